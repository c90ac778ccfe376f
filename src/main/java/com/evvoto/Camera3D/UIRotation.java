/*
 * Draws a white cross CROSS_LENGTH long in each direction from the canvas origin, turned by the Y
 * offset in degrees.
 */
package com.evvoto.Camera3D;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

public class UIRotation 
{
	final int HALF_WIDTH 	= 25;	
	final int ACCEPT_RANGE 	= 5;
	final int CROSS_LENGTH 	= 90;
	
	private Paint paintBad;
	private Paint paintGood;
	private Paint paintWhite;

	private int iOffSetDegree;	
	
	public UIRotation()
	{		
		paintBad 	= new Paint();
		paintBad.setColor(Color.RED);
		paintBad.setStyle(Paint.Style.STROKE);
		
		paintGood 	= new Paint();
		paintGood.setColor(Color.GREEN);
		paintGood.setStyle(Paint.Style.STROKE);
					
		paintWhite  = new Paint();
		paintWhite.setColor(Color.WHITE);
		paintWhite.setStrokeWidth(3);
		paintWhite.setStyle(Paint.Style.STROKE);
	}
	
	/**
	 * 
	 * @param y : in degree
	 */
	public void update(int y)
	{
		iOffSetDegree = y;		
	}
	
	public void draw(Canvas canvas)
	{
		// The rotation is applied to the canvas itself, so anything drawn on this canvas afterward
		// is rotated too.
		canvas.rotate(iOffSetDegree);
		
		// Static
		canvas.drawLine(-CROSS_LENGTH, 0, 	CROSS_LENGTH, 0, paintWhite);
		canvas.drawLine(0, -CROSS_LENGTH,   0, CROSS_LENGTH, paintWhite);
	}
}
