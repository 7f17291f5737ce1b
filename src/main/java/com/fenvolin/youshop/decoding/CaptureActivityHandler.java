/*
 * Drives one decode loop per scan on the main thread. The constructor starts the preview, draws
 * the viewfinder and asks CameraManager for one frame; each frame arrives as a DECODE message and
 * is decoded here, and a miss asks for the next frame. The running flag stops the loop once a code
 * is found or quit is called. Without an opened camera, the preview and frame requests do nothing,
 * so no frame ever arrives.
 */
package com.fenvolin.youshop.decoding;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.fenvolin.rekber.act.CaptureActivity;
import com.fenvolin.youshop.camera.CameraManager;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Runs the scan for CaptureActivity: starts the preview, decodes each preview frame it asks for
 * (on the main thread) and hands the first code found to the activity; a frame without a code
 * asks for the next one.
 */
public final class CaptureActivityHandler extends Handler {

	private static final int DECODE = 1;

	private final CaptureActivity activity;
	private final MultiFormatReader multiFormatReader;
	private boolean running;

	public CaptureActivityHandler(CaptureActivity activity, Vector<BarcodeFormat> decodeFormats,
			String characterSet) {
		super(Looper.getMainLooper());
		this.activity = activity;
		// The hints limit the reader to the given formats and, when one is given, to that text
		// charset.
		Hashtable<DecodeHintType, Object> hints = new Hashtable<DecodeHintType, Object>();
		hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);
		if (characterSet != null) {
			hints.put(DecodeHintType.CHARACTER_SET, characterSet);
		}
		multiFormatReader = new MultiFormatReader();
		multiFormatReader.setHints(hints);
		running = true;
		CameraManager.get().startPreview();
		activity.drawViewfinder();
		CameraManager.get().requestPreviewFrame(this, DECODE);
	}

	@Override
	public void handleMessage(Message message) {
		// A frame already queued when decoding stopped, or when quit was called, is dropped here.
		if (message.what == DECODE && running) {
			decode((byte[]) message.obj, message.arg1, message.arg2);
		}
	}

	private void decode(byte[] data, int width, int height) {
		// The crop is the whole frame (offset 0,0, full width and height), unmirrored; width and
		// height are the preview size CameraManager put in arg1 and arg2.
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0,
				width, height, false);
		Result rawResult = null;
		try {
			rawResult = multiFormatReader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
		} catch (ReaderException re) {
			// no code in this frame
		} finally {
			// The reader is reset after every attempt, whether a code was found or not, because
			// decodeWithState keeps state between calls.
			multiFormatReader.reset();
		}

		if (rawResult != null) {
			// Clearing the flag before the hand-off means no further frame is requested or decoded
			// for this scan.
			running = false;
			Bitmap barcode = Bitmap.createBitmap(source.renderThumbnail(), source.getThumbnailWidth(),
					source.getThumbnailHeight(), Bitmap.Config.ARGB_8888);
			activity.handleDecode(rawResult, barcode);
		} else {
			CameraManager.get().requestPreviewFrame(this, DECODE);
		}
	}

	/**
	 * Stops the loop and the preview; removeMessages drops a frame message that is already queued.
	 */
	public void quit() {
		running = false;
		CameraManager.get().stopPreview();
		removeMessages(DECODE);
	}
}
