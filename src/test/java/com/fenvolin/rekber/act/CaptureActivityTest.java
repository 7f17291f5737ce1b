/*
 * Checks the barcode scanner screen by feeding synthetic camera preview frames through the shadow
 * camera. A blank frame leaves the screen open. A frame with a Code 128 barcode finishes it with
 * RESULT_OK and the decoded text in the "barcode" extra.
 */
package com.fenvolin.rekber.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.hardware.Camera;
import android.os.Looper;
import android.view.SurfaceView;

import com.fenvolin.rekber.R;
import com.fenvolin.youshop.camera.CameraManager;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.Code128Writer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

/** J30: preview frames are decoded until one holds a code, which goes back to the caller. */
@RunWith(RobolectricTestRunner.class)
public class CaptureActivityTest {

	/**
	 * Builds a 640x480 NV21 frame: the first 640*480 bytes are luma and the last half of that
	 * again is chroma. A null text gives an all-white image, and otherwise the bars are black on
	 * white.
	 */
	private static byte[] frame(String text) throws Exception {
		byte[] nv21 = new byte[640 * 480 * 3 / 2];
		// 128 is neutral chroma, so only the luma written below carries the picture.
		Arrays.fill(nv21, (byte) 128);
		BitMatrix bars = text == null ? new BitMatrix(640, 480) : new Code128Writer().encode(text, BarcodeFormat.CODE_128, 640, 480);
		for (int y = 0; y < 480; y++) {
			for (int x = 0; x < 640; x++) {
				nv21[y * 640 + x] = bars.get(x, y) ? 0 : (byte) 255;
			}
		}
		return nv21;
	}

	@Test
	public void aFrameHoldingACodeReturnsItsText() throws Exception {
		// Gives every media source a duration so the shadow media player can prepare a sound
		// instead of failing.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
		CaptureActivity activity = Robolectric.buildActivity(CaptureActivity.class).setup().get();
		// The surface callback is invoked by hand because no real surface is created here. It is
		// what opens the camera and starts the preview.
		activity.surfaceCreated(((SurfaceView) activity.findViewById(R.id.preview_view)).getHolder());
		// The camera is only reachable through CameraManager's private field, read by reflection.
		Camera camera = ReflectionHelpers.getField(CameraManager.get(), "camera");
		assertTrue(shadowOf(camera).isPreviewing());

		shadowOf(camera).invokePreviewCallback(frame(null));
		// Decoding results are posted to the main looper, so it is drained before checking whether
		// the screen finished.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(activity.isFinishing());

		shadowOf(camera).invokePreviewCallback(frame("JX1234567890ID"));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertEquals("JX1234567890ID", shadowOf(activity).getResultIntent().getStringExtra("barcode"));
	}
}
