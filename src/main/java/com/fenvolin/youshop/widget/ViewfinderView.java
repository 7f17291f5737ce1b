/*
 * Draws a scanning overlay on every pass through onDraw: a centered frame three quarters of the
 * view's width and half as tall as it is wide, a translucent mask over all the area around it, and
 * a white two-pixel border. Until a result bitmap is set, a red line two pixels tall crosses the
 * frame's middle. setResultBitmap puts the bitmap there instead, scaled into the frame.
 * clearResultBitmap brings the line back. Both setters call invalidate so the view redraws with
 * the new state.
 */
package com.fenvolin.youshop.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

/**
 * Laid over the camera preview: darkens all but a wide frame in the middle, where the barcode is
 * aimed, and shows the scanned frame there once a code is found.
 */
public final class ViewfinderView extends View {

	private static final int MASK_COLOR = 0x60000000;
	private static final int FRAME_COLOR = 0xFFFFFFFF;
	private static final int LASER_COLOR = 0xFFFF0000;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Bitmap resultBitmap;

	public ViewfinderView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int width = getWidth();
		int height = getHeight();
		// For a 1080 by 1920 view the frame is 810 by 405; left is (1080-810)/2 = 135, and top is
		// (1920-405)/2 = 757 after integer division.
		int frameWidth = width * 3 / 4;
		int frameHeight = frameWidth / 2;
		int left = (width - frameWidth) / 2;
		int top = (height - frameHeight) / 2;
		Rect frame = new Rect(left, top, left + frameWidth, top + frameHeight);

		paint.setStyle(Paint.Style.FILL);
		paint.setColor(MASK_COLOR);
		// The four rectangles cover the area around the frame without overlapping, so no part of
		// the mask is darkened twice.
		canvas.drawRect(0, 0, width, frame.top, paint);
		canvas.drawRect(0, frame.top, frame.left, frame.bottom, paint);
		canvas.drawRect(frame.right, frame.top, width, frame.bottom, paint);
		canvas.drawRect(0, frame.bottom, width, height, paint);

		if (resultBitmap != null) {
			canvas.drawBitmap(resultBitmap, null, frame, paint);
		} else {
			paint.setColor(LASER_COLOR);
			int middle = frame.centerY();
			canvas.drawRect(frame.left + 2, middle - 1, frame.right - 2, middle + 1, paint);
		}
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(2);
		paint.setColor(FRAME_COLOR);
		canvas.drawRect(frame, paint);
	}

	public void setResultBitmap(Bitmap bitmap) {
		resultBitmap = bitmap;
		invalidate();
	}

	public void clearResultBitmap() {
		resultBitmap = null;
		invalidate();
	}
}
