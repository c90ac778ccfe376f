/*
 * Draws an aiming circle and cross whose position follows the X and Z offsets in degrees, in
 * coordinates centred on the canvas. The position is held inside a MARGIN-wide border. The circle
 * is translucent yellow when both offsets lie within their acceptance ranges and translucent red
 * otherwise. setCanvasSize must run before draw, since the clamping limits come from it.
 */
package com.evvoto.Camera3D;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

public class UICross 
{
	// For Control	
	final int ACCEPT_RANGE_X = 5;
	final int ACCEPT_RANGE_Z = 3;	

	final int MARGIN = 50;

	/**
	 * CANVAS_DEGREE degrees of offset map to the full canvas width or height.
	 */
	final int CANVAS_DEGREE = 60;

	final int RADIUS = 70;
	final int CROSS_LENGTH = 40;

	private int iOffSetDegree_X;
	private int iOffSetDegree_Z;
	
	private Paint paintBad;
	private Paint paintGood;

	private Paint paintYellow;
	private Paint paintRed;
	
	private Paint paintWhite;

	private int iCross_X;
	private int iCross_Y;

	private int iCanvasWidth;
	private int iCanvasHeight;

	private int iTop;
	private int iBottom;

	private int iLeft;
	private int iRight;	

	private int iTopLimit;
	private int iBottomLimit;

	private int iLeftLimit;
	private int iRightLimit;
	
	private boolean bInRange;
	
	public UICross()
	{
		paintBad = new Paint();
		paintBad.setColor(Color.RED);
		
		paintGood = new Paint();
		paintGood.setColor(Color.GREEN);
		
		paintYellow = new Paint();
		paintYellow.setColor(Color.argb(128, 173, 240, 45));
		
		paintRed = new Paint();
		paintRed.setColor(Color.argb(128, 237, 100, 100));
				
		paintWhite = new Paint();
		paintWhite.setColor(Color.WHITE);
		paintWhite.setStrokeWidth(5);
		paintWhite.setStyle(Paint.Style.STROKE);
	}
	
	public void setCanvasSize(int w, int h)
	{
	   	// Canvas size
    	iCanvasWidth = w;
    	iCanvasHeight = h;    
    	    	
    	// The bounds are half sizes around a centred origin. For example, a width of 1080 gives
    	// -540 to 540, and with MARGIN the limits are -490 to 490.
    	iTop 	= -iCanvasHeight / 2 ;
		iBottom = iCanvasHeight / 2 ;
		
		iLeft 	= -iCanvasWidth / 2;
		iRight	= iCanvasWidth / 2;
		
		iTopLimit 		= iTop 		+ MARGIN;
		iBottomLimit 	= iBottom 	- MARGIN;
		
		iLeftLimit 		= iLeft 	+ MARGIN;
		iRightLimit 	= iRight 	- MARGIN;
	}
	
	/**
	 * @param x : in degree
	 * @param z : in degree
	 */
	public void update(int x, int z)
	{
		iOffSetDegree_X = x;
		iOffSetDegree_Z = z;
	}
	
	public void draw(Canvas canvas)
	{
		// The Z offset moves the cross horizontally and the X offset moves it vertically.
		// Multiplying before dividing keeps the integer precision. For example, width 1080 and Z =
		// 10 give 1080*10/60 = 180.
		iCross_X = iCanvasWidth * iOffSetDegree_Z/ CANVAS_DEGREE;
		iCross_Y = iCanvasHeight * iOffSetDegree_X / CANVAS_DEGREE;		

		// The cross moves opposite to the offset, so 180 becomes -180.
		iCross_X *= -1;										
		iCross_Y *= -1;
		
		if(iCross_X < iLeftLimit)
		{
			iCross_X =	iLeftLimit;
		}				
		else if(iCross_X > iRightLimit)
		{
			iCross_X =	iRightLimit;
		}	
		
		if (iCross_Y < iTopLimit)
		{
			iCross_Y =	iTopLimit;
		}
		else if(iCross_Y > iBottomLimit)
		{
			iCross_Y =	iBottomLimit;
		}
		
		// The bounds are inclusive: |X| ≤ 5 and |Z| ≤ 3 count as in range.
		bInRange = true;
		
		if (iOffSetDegree_X < -ACCEPT_RANGE_X)
			bInRange = false;
		else if (iOffSetDegree_X > ACCEPT_RANGE_X)
			bInRange = false;
		
		if(iOffSetDegree_Z < -ACCEPT_RANGE_Z)
			bInRange = false;
		else if (iOffSetDegree_Z > ACCEPT_RANGE_Z)
			bInRange = false;
		
		if(bInRange)
			canvas.drawCircle(iCross_X, iCross_Y, RADIUS, paintYellow);
		else
			canvas.drawCircle(iCross_X, iCross_Y, RADIUS, paintRed);
		
	   	// Cross
    	canvas.drawLine((iCross_X - CROSS_LENGTH), iCross_Y, (iCross_X + CROSS_LENGTH), 	 iCross_Y, paintWhite);
    	canvas.drawLine(iCross_X, (iCross_Y - CROSS_LENGTH), iCross_X,	 (iCross_Y + CROSS_LENGTH), paintWhite);    	
	}
}
