/*
 * Plays a numbered series of JPEG frames from a folder named by the "Picture" intent extra, with a
 * counter showing the current frame. While resumed, a RotateThread steps forward through all
 * frames in about PLAY_PERIOD. Touching stops that playback, and dragging steps one frame per
 * SENSITIVITY pixels. Releasing starts a DecelerateThread that keeps stepping in the last drag
 * direction, with growing pauses between steps. Both threads post frame changes to ivPreview, so
 * iCurrent and the views are only changed on the UI thread.
 */
package com.evvoto.Camera3D;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;

public class Preview extends Activity implements View.OnTouchListener
{	
	private TextView		tvDisplay;
	private ImageView 		ivPreview;	
		
	private int 			iCurrent;
	/**
	 * iFirstImg and iLastImg bound iCurrent, and stepping past either end wraps around to the
	 * other.
	 */
	private int 			iFirstImg;
	private int 			iLastImg;
	private int 			iFragment;
	
	// For Timing
	private long 			lImgDisplayTime;
	private long 			PLAY_PERIOD 			= 4000;	
	
	// For Deceleration
	private DecelerateThread threadDecelerate;
	private RotateThread	threadRotate;

	float	SLOW_RATE 			= 1.1f;

	// For Touch
	final float CONVERSION_CONSTANT = 10000f;
	
	// Touch - Started from / To
	private float 	fLastX;
	private float 	fLastUpdatedX;	
	
	private float 	fDeltaUpdatedX;	
	
	// For Image
	final long MIN_SPF = 50;
	final long MAX_SPF = 200;
		
	final String FOLDER_NAME = ".Camera3D";
	File mediaStorageDir = new File(Environment.getExternalStorageDirectory(), 
			FOLDER_NAME);	
	String strBasePath = mediaStorageDir.getPath() +"/Camera3DGallery/";
		
	final int SENSITIVITY = 20;
	
	private boolean bToLeft;

	// --------------Activity Related ---------------
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
				
		// The extra is appended to the gallery root, and getUri then adds a separator and the
		// frame file name.
		strBasePath += getIntent().getStringExtra("Picture");
		
		setContentView(R.layout.preview);
				
		// The frame count is the number of entries in the folder, which assumes it holds only the
		// frames 000.jpg to (n-1).jpg.
		iFragment = countFiles();
		iCurrent = 0;
		iFirstImg = 0;
		iLastImg = iFragment - 1;
		initializeUI();
		// Integer division spreads the period over the frames. For example, 40 frames give 4000/40
		// = 100 ms each; with no frames the delay is 0.
		lImgDisplayTime = (iFragment != 0) ? (PLAY_PERIOD/iFragment) : 0;		
	}

	// --------------UI & Handler---------------

	private void initializeUI()
	{
		ivPreview = (ImageView) findViewById(R.id.ivPreview);
		ivPreview.setOnTouchListener(this);
		ivPreview.setImageURI(getUri(0));
					
		tvDisplay = (TextView) findViewById(R.id.tvDisplay);
		tvDisplay.setText(String.format("%d/%d", (iCurrent +1), iFragment));	
	}	
	
	@Override
	public void onPause()
	{
		super.onPause();
				
		// The threads only check their flags between sleeps, so each may still show one more frame
		// after this.
		if(threadRotate != null)
			threadRotate.stopRotating();
		
		if(threadDecelerate != null)
			threadDecelerate.stopDecelerating();		
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		
		// A new thread is made on each resume because a stopped Thread cannot be started again.
		threadRotate = new RotateThread();
		threadRotate.start();
	}
		
	private void prevImg()
	{
		if(iCurrent <= iFirstImg)
		{
			iCurrent = iLastImg;		
			ivPreview.setImageURI(getUri(iCurrent));
		}
		else
		{
			iCurrent--;
			ivPreview.setImageURI(getUri(iCurrent));
		}
		Log.d("Preview", "prevImg() " + iCurrent);
		
		tvDisplay.setText(String.format("%d/%d", (iCurrent +1), iFragment));	
	}
	
	private void nextImg()
	{
		if(iCurrent >= iLastImg)
		{
			iCurrent = iFirstImg;		
			ivPreview.setImageURI(getUri(iCurrent));
		}
		else
		{
			iCurrent++;
			ivPreview.setImageURI(getUri(iCurrent));
		}
		Log.d("Preview", "nextImg() " + iCurrent);

		tvDisplay.setText(String.format("%d/%d", (iCurrent +1), iFragment));	
	}
	
	// Accepted by only String!
	private Uri getUri(int iIndex)
	{
		// Indices are zero-padded to three digits, so index 7 becomes ".../007.jpg".
		return Uri.parse(String.format("%s%s%03d.jpg", strBasePath, File.separator, iIndex));
	}
	
	private int countFiles()
	{
		return new File(strBasePath).list().length;
	}
	
	// --------------Touch Method ---------------
	
	@Override
	public boolean onTouch(View v, MotionEvent event) 
	{
		float fInitialDisplayTime;
		float fX;
		float fDeltaX;
		
		// Any touch stops automatic playback, and it resumes only with the next onResume.
		if(threadRotate != null)
			threadRotate.stopRotating();
		
		switch(event.getAction())
		{
			case MotionEvent.ACTION_DOWN:
			
				// Init values
				fLastX = fLastUpdatedX = event.getX();

				if(threadDecelerate != null)
					threadDecelerate.stopDecelerating();
				
				break;
				
			case MotionEvent.ACTION_MOVE:

				fX = event.getX();
				
				// fDeltaX is the motion since the last event, and fDeltaUpdatedX is the motion
				// since the anchor. An event with no x change takes the leftward branch.
				fDeltaX = fX - fLastX;				
				fDeltaUpdatedX = fX - fLastUpdatedX;
								
				// Going to right									
				if (fX > fLastX)
				{
					// dir: Left --> Right
					bToLeft = false;
					
					// Decelerating?
					if(fDeltaUpdatedX >= fDeltaX)
					{
						// Start to Accelerate
						if(fDeltaUpdatedX > SENSITIVITY)
						{
							// Dragging right shows earlier frames. For example, with the anchor at
							// 100, a move to 125 gives 25 > 20, so the view steps back one frame
							// and the anchor moves to 125.
							prevImg();
												
							// Reset
							fLastUpdatedX = fX;
						}
					}
					else // Not accelerating
					{
						// Here the anchor lies ahead of the previous position, which happens right
						// after the drag reverses. Resetting it to fLastX restarts the count from
						// the turning point.
						fLastUpdatedX = fLastX;
					}
				}
				// Going to left
				else
				{	
					// dir : Right --> Left
					bToLeft = true;
					
					// Decelerating?
					if(fDeltaUpdatedX <= fDeltaX)
					{
						if(fDeltaUpdatedX < -SENSITIVITY)
						{
							// Dragging left by more than 20 px from the anchor advances one frame.
							nextImg();
																				
							// Reset
							fLastUpdatedX = fX;
						}						
					}	
					else // Not decelerating
					{
						fLastUpdatedX = fLastX;
					}
				}

				fLastX = fX;
				
				break;
				
			case MotionEvent.ACTION_UP:
				
				fInitialDisplayTime = 100;
		
				// The coast always starts at 100 ms per frame, whatever the drag speed, and
				// follows the last drag direction.
				threadDecelerate = new DecelerateThread(fInitialDisplayTime, bToLeft);
				threadDecelerate.start();
	
				break;
		}
		
		return true;
	}
			
	// ---------------- Thread -----------
	
	class DecelerateThread extends Thread
	{
		/**
		 * The pause between coasting steps is clamped to at least MIN_SPF and grows by SLOW_RATE
		 * each step.
		 */
		float fDisplayTimeInDece;
		volatile boolean bKeepDecelerating;
		boolean bToLeft;
		
		public DecelerateThread(float fInitialDisplayTime, boolean bInitialToLeft)
		{
			bKeepDecelerating = true;
			fDisplayTimeInDece = fInitialDisplayTime;
			
			if(fDisplayTimeInDece < MIN_SPF)
			{
				fDisplayTimeInDece = MIN_SPF;
				Log.d("decelerateThread", "Too short: " + fInitialDisplayTime + " --> " + fDisplayTimeInDece);
			}
			
			bToLeft = bInitialToLeft;
		}
		
		@Override
		public void run()
		{
			while(bKeepDecelerating)
			{
				// From 100 ms, the pauses are 100, 110, 121, 133.1, 146.41, 161.05, 177.16 and
				// 194.87 ms, so eight frames are shown before 214.36 reaches MAX_SPF and the loop
				// ends.
				if(fDisplayTimeInDece >= MAX_SPF)
				{
					Log.d("decelerateThread", "Too slow: " + fDisplayTimeInDece);
					break;
				}	 
				
				ivPreview.post(new Runnable() 
				{					
					@Override
					public void run()
					{
						// This field shadows the activity's bToLeft; true advances with nextImg,
						// matching a leftward drag.
						if(bToLeft)
							nextImg();
						else
							prevImg();
					}
				});		
				
				Log.d("decelerateThread", "Display Time: " + fDisplayTimeInDece);
				
				try
				{
					sleep((long) fDisplayTimeInDece);
				}
				catch (InterruptedException e)
				{
					e.printStackTrace();
				}
			
				// Slow Down
				fDisplayTimeInDece *= SLOW_RATE;
			}
		}
		
		public void stopDecelerating()
		{
			bKeepDecelerating = false;
		}	
	}
	
	class RotateThread extends Thread
	{
		volatile boolean bKeepRotating;
		
		public RotateThread()
		{
			bKeepRotating = true;
		}
		
		@Override
		public void run()
		{
			while(bKeepRotating)
			{
				// Views may only be touched from the UI thread
				ivPreview.post(new Runnable() 
				{					
					@Override
					public void run()
					{
						nextImg();
					}
				});						
				
				try
				{
					// With the 0 delay that an empty folder gives, this loop posts steps with no
					// pause.
					sleep(lImgDisplayTime);
				}
				catch (InterruptedException e)
				{
					e.printStackTrace();
				}
			}
		}
		
		public void stopRotating()
		{
			bKeepRotating = false;
		}
	}	
}
