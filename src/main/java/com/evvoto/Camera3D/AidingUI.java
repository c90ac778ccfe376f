package com.evvoto.Camera3D;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

/**
 * Transparent overlay drawn by its own thread. It always draws the view window, and draws the tilt
 * cross and rotation cross only when aim is on.
 */
public class AidingUI extends SurfaceView implements SurfaceHolder.Callback
{
	// If control Bar appears on the bottom, it will be adjusted.
	private int				iControlAreaInPx = 0; 

	private int 			iRawWidth;
	private int 			iRawHeight;

	private int 			iWidth;
	private int 			iHeight;
	private boolean			bViewWindowOn;
	private UIRotation		uiRotation;
	private UICross 		uiCross;
	private UIViewWindow 	uiViewWindow;
	private boolean 		bAimOn;

	private int 			iPreviousWindow_HalfWidth;
	private int 			iPreviousWindow_HalfHeight;

	// Thread & Timing realted
	private DrawViewThread	threadDrawView; 
	
	// A 'canvas' is actually only a drawable surface, used for display
	private Canvas			canvas;
	
	// 'holder' is like a view. It is used to draw the canvas
	// For each SurfaceView, there will be one associated holder
	private SurfaceHolder	theHolder;
		
	// For FPS only.
	int iDrawCounter = 0;
	long	lStartDrawTime;
	double dDrawPerSec;	
	
	/**
	 * Standard View constructor. In order to render something, we
	 * ask for a Holder using SurfaceHolder.addCallback.
	 */
	public AidingUI(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
				
		// Need to claim surface lifecycle events
		theHolder = getHolder();
		getHolder().addCallback(this);
        
		setFocusable(true);
		requestFocus();
			
		// The instances of the touch board
		uiRotation 	  = new UIRotation();
		uiCross       = new UICross();		
		uiViewWindow  = new UIViewWindow();
		
		// By Default
		bAimOn = false;		
		
		iPreviousWindow_HalfWidth = uiViewWindow.getWindowHalfWidth();
		iPreviousWindow_HalfHeight = uiViewWindow.getWindowHalfHeight();		
	}
	
    /**
     * Moves the origin to the middle of the area above the control bar, so the UI parts can draw
     * around zero. For example, 720x1280 with a 160 px bar puts the origin at (360, 560).
     */
    public void drawUIBoard(Canvas canvas) 
    {
    	if(canvas != null)
    	{
    		// Clean up
    		canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
    		
        	// Set to Board - Center
        	canvas.translate((iWidth/2), (iRawHeight - iControlAreaInPx)/2);
        	        	
        	uiViewWindow.draw(canvas);
        	
        	if(bAimOn)
        	{
            	// The rotation cross goes last because it rotates the canvas without restoring it.
            	// Anything drawn after it would be rotated too.
            	uiCross.draw(canvas);
            	uiRotation.draw(canvas);
        	}
    	}
    }
    
    /**
     * This resets iHeight to the full height and drops the control-area offset.
     * setCanvasOffsetInPx rebuilds the offset from iRawHeight, so it must be called again after
     * every size change.
     */
    @Override
    public void onSizeChanged(int w, int h, int oldW, int oldH) 
    {
    	// Canvas size
    	iRawWidth = w;
    	iRawHeight = h;
    	
    	iWidth = iRawWidth;
    	iHeight = iRawHeight;
    	
    	uiCross.setCanvasSize(iWidth, iHeight);
    	uiViewWindow.setCanvasSize(iWidth, iHeight);    	
    }
    
    /**
     * Reserves px at the bottom: the usable height becomes raw height minus px, and the cross and
     * view window are resized to it. It reads iRawHeight, so it only gives a valid height after
     * onSizeChanged.
     */
    public void setCanvasOffsetInPx(int px)
    {
    	iControlAreaInPx = px;
    	
    	iHeight = iRawHeight - iControlAreaInPx;
    	
    	uiCross.setCanvasSize(iWidth, iHeight);
    	uiViewWindow.setCanvasSize(iWidth, iHeight);
    }
   
    public void setAimOn(boolean b)
    {
    	bAimOn = b;
    }
    
    /**
     * Off saves the current window half-sizes and opens the window to the whole canvas. On
     * restores the saved half-sizes. Turning it off twice in a row overwrites the saved half-sizes
     * with the full size.
     */
    public void setViewWindowOn(boolean b)
    {
    	bViewWindowOn = b;
    	
    	if(bViewWindowOn)
    	{
    		// Recall previous size
        	uiViewWindow.setWindowHalfWidth(iPreviousWindow_HalfWidth);
        	uiViewWindow.setWindowHalfHeight(iPreviousWindow_HalfHeight);
    	}
    	else
    	{
    		// Back up previous size
    		iPreviousWindow_HalfWidth = uiViewWindow.getWindowHalfWidth();
    		iPreviousWindow_HalfHeight = uiViewWindow.getWindowHalfHeight();
    		    		
    		// Full size
    		uiViewWindow.setWindowHalfWidth(iWidth/2);
    		uiViewWindow.setWindowHalfHeight(iHeight/2);
    	}
    }
    
    /**
     * @param iOffSet_X : in degree
     * @param iOffSet_Z : in degree
     * @param iOffSet_Y : in degree
     */
    public void updateAim(int iOffSet_X, int iOffSet_Z, int iOffSet_Y)
    {
    	// Update UI : Cross
    	uiCross.update(iOffSet_X, iOffSet_Z);
    		
		// Update UI : RotationUI
		uiRotation.update(iOffSet_Y);
    }
    
    /**
     * Deltas are full-size changes, halved with integer division toward zero. A delta of 5 or -5
     * changes the half-size by 2 or -2.
     */
    public void updateWindowSize(int iDelta_Width, int iDelta_Height)
    {
    	int iNew_HalfWidth  = uiViewWindow.getWindowHalfWidth() + iDelta_Width/2;
    	int iNew_HalfHeight = uiViewWindow.getWindowHalfHeight() + iDelta_Height/2;
    	
		uiViewWindow.setWindowHalfWidth(iNew_HalfWidth);
		uiViewWindow.setWindowHalfHeight(iNew_HalfHeight);  	
    }
    
    public boolean getAimOn()
    {
    	return bAimOn;
    }
    
    public boolean getViewWindowOn()
    {
    	return bViewWindowOn;
    }
    
    public int getWindowHalfWidth()
    {
    	return uiViewWindow.getWindowHalfWidth();
    }
    
    public int getWindowHalfHeight()
    {
    	return uiViewWindow.getWindowHalfHeight();
    }        
    
    public int getCanvasWidth()
    {
    	return iWidth;
    }
    
    public int getCanvasHeight()
    {
    	return iHeight;
    }
	
	/* Callback invoked when the Surface has been created and is ready to be used. */
    public void surfaceCreated(SurfaceHolder holder)
    {
        Log.d("UI", "surfaceCreated");
    }
    
    /* Callback invoked when the Surface has been changed. */
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
    {
        Log.d("UI", "surfaceChanged");

    	theHolder = holder;
    }
    
    /* Callback invoked when the Surface has been destroyed and must no longer
     * be touched. WARNING: after this method returns, the Surface/Canvas must
     * never be touched again! */
    public void surfaceDestroyed(SurfaceHolder holder)
    {
    	// Stop drawing
    	pause();
    	
        Log.d("UI", "surfaceDestroyed");
    } 
    
    /**
     * Clears the thread's flag, then waits for its current pass to end: up to the 150 ms sleep, or
     * the 3 s first wait. After this returns, no canvas is locked. With no thread running, only
     * the field is reset.
     */
    public void pause()
    {    	
        if(threadDrawView != null)
        {
        	Log.d("UI", "pauseDrawing");
        	threadDrawView.setRunning(false);
        }
        
        try {
			if(threadDrawView != null)
				threadDrawView.join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		threadDrawView = null;
		
		Log.d("UI", "threadDrawView = null");
    }    
    
    /**
     * Starts a fresh draw thread. An existing thread only has its flag cleared and is not joined.
     */
    public void resume()
    {
    	// Should be only executed once.
        Log.d("UI", "pauseDrawing");
        if(threadDrawView != null)
        	threadDrawView.setRunning(false);
        
        threadDrawView = new DrawViewThread();
        threadDrawView.setRunning(true);
        threadDrawView.start();
        
        Log.d("UI", "resumeDrawing");
    }
    
    @Override
    protected void onAttachedToWindow() 
    {
       super.onAttachedToWindow();
       Log.d("UI", "uiAid onAttachedToWindow()");
    }     
    
    @Override
    protected void onDetachedFromWindow() 
    {
       super.onDetachedFromWindow();
       Log.d("UI", "uiAid onDetachedToWindow()");
    }
    
    @Override
    protected void onWindowVisibilityChanged(int visibility) 
    { 
       super.onWindowVisibilityChanged(visibility); 
       
       switch (visibility) 
       {
	       case View.VISIBLE    : Log.d("UI", "uiAid onWindowVisibilityChanged(VISIBLE)");   break;
	       case View.GONE       : Log.d("UI", "uiAid onWindowVisibilityChanged(GONE)");      break;
	       case View.INVISIBLE  : Log.d("UI", "uiAid onWindowVisibilityChanged(INVISIBLE)"); break;
	       default : Log.d("UI", "uiAid onWindowVisibilityChanged(UNKNOWN)"); break;
	   }
    } 
   	
	public class DrawViewThread extends Thread
	{		
		private volatile boolean bRunning;
		
		boolean bFirstTime;
		
		public DrawViewThread()
		{
			bRunning = true;
			bFirstTime = true;
			
			this.setName("DrawViewThread");
		}
		
		public void setRunning(boolean bRun)
		{
			this.bRunning = bRun;
			Log.d("canvas thread", "bRunning = " + bRun);
		}
		
		/**
		 * Each resume builds a new thread, so bFirstTime is always true here and every resume
		 * waits 3 s before the first frame. The FPS clock starts after that wait.
		 */
		public void run()
		{
			// Wait before the first drawing
			if(bFirstTime)
			{
				try 
				{
					Thread.sleep(3000);
					
					lStartDrawTime = System.currentTimeMillis();
				} 
				catch (InterruptedException e) 
				{
					e.printStackTrace();
				}

				bFirstTime = false;
			}			
			
			while(bRunning)
			{					
				try 
				{
						// lockCanvas can return null when the surface is not available.
						// drawUIBoard skips a null canvas, and the finally block only posts a
						// canvas that was locked.
						canvas = theHolder.lockCanvas(null);
						synchronized (theHolder)
						{
							drawUIBoard(canvas);
						}
									
						// Timing & Speed debug 
						iDrawCounter++;
						// Average rate since the first wait ended; for example, 20 draws over 3000
						// ms gives 6.67 per second. The 150 ms sleep keeps it below about 6.7.
						dDrawPerSec = (double)iDrawCounter / (double)(System.currentTimeMillis() - lStartDrawTime) * 1000;	            
		            	Log.d("timing", "Draw/Sec: " + dDrawPerSec);
				
						sleep(150);
				} 
				catch (InterruptedException e) 
				{
					e.printStackTrace();
				}
				finally 
				{
					// do this in a finally so that if an exception is thrown
					// during the above, we don't leave the Surface in an
					// inconsistent state
					if (canvas != null) 
					{
						theHolder.unlockCanvasAndPost(canvas);
					}
				}
			}
		}			
	}
}
