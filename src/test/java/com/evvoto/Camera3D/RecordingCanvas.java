/*
 * Wraps a real bitmap canvas and records the circle count, the last circle and the last rotation,
 * so tests can assert the cross's position, colour and tilt.
 */
package com.evvoto.Camera3D;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

/**
 * A canvas over a bitmap that also keeps the circles drawn on it and the last rotation.
 */
class RecordingCanvas extends Canvas
{
	/**
	 * The colours the cross's circle is expected to use inside and outside the aim range.
	 */
	static final int IN_RANGE 		= Color.argb(128, 173, 240, 45);
	static final int OUT_OF_RANGE 	= Color.argb(128, 237, 100, 100);

	final Bitmap	bitmap;

	int		iCircles;
	float	fCircleX;
	float	fCircleY;
	int		iCircleColor;
	float	fDegrees;

	RecordingCanvas(int iWidth, int iHeight)
	{
		bitmap = Bitmap.createBitmap(iWidth, iHeight, Bitmap.Config.ARGB_8888);
		setBitmap(bitmap);
	}

	@Override
	public void drawCircle(float fX, float fY, float fRadius, Paint paint)
	{
		// Drawing through to super keeps the pixels in bitmap for getPixel checks.
		super.drawCircle(fX, fY, fRadius, paint);
		iCircles++;
		fCircleX = fX;
		fCircleY = fY;
		iCircleColor = paint.getColor();
	}

	@Override
	public void rotate(float fDegrees)
	{
		super.rotate(fDegrees);
		this.fDegrees = fDegrees;
	}
}
