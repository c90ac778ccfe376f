package com.evvoto.Camera3D;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.TextView;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Preview as Android starts it, on a capture of real JPEGs; image i is 10 + i px wide.
 */
@RunWith(RobolectricTestRunner.class)
public class PreviewTest
{
	private ActivityController<Preview> controller;
	private TextView	tvDisplay;
	private ImageView	ivPreview;

	/** Creates Preview on a capture of iCount images; bPlay also resumes it and shows it. */
	private void open(int iCount, boolean bPlay) throws Exception
	{
		File dir = new File(Environment.getExternalStorageDirectory(), ".Camera3D/Camera3DGallery/cap");
		dir.mkdirs();
		for(int i = 0; i < iCount; i++)
			ImageIO.write(new BufferedImage(10 + i, 8, BufferedImage.TYPE_INT_RGB), "jpg",
					new File(dir, String.format("%03d.jpg", i)));

		Intent intent = new Intent().putExtra("Picture", "cap");
		controller = Robolectric.buildActivity(Preview.class, intent);
		if(bPlay)
			controller.setup();
		else
			controller.create();
		tvDisplay = (TextView) controller.get().findViewById(R.id.tvDisplay);
		ivPreview = (ImageView) controller.get().findViewById(R.id.ivPreview);
	}

	private String counter()
	{
		shadowOf(Looper.getMainLooper()).idle();
		return tvDisplay.getText().toString();
	}

	/** Runs what the threads post until the counter reads strText, for lMaxMs at most. */
	private boolean waitFor(String strText, long lMaxMs) throws Exception
	{
		long lEnd = System.currentTimeMillis() + lMaxMs;
		while(!counter().equals(strText))
		{
			if(System.currentTimeMillis() > lEnd)
				return false;
			Thread.sleep(10);
		}
		return true;
	}

	/** Sleeps lMs and tells whether the counter stood still meanwhile. */
	private boolean standsStill(long lMs) throws Exception
	{
		String strBefore = counter();
		Thread.sleep(lMs);
		return counter().equals(strBefore);
	}

	private void touch(int iAction, float fX)
	{
		ivPreview.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), iAction, fX, 50, 0));
	}

	/** Drags from fFrom to fTo and lets go. */
	private void fling(float fFrom, float fTo)
	{
		touch(MotionEvent.ACTION_DOWN, fFrom);
		touch(MotionEvent.ACTION_MOVE, fTo);
		touch(MotionEvent.ACTION_UP, fTo);
	}

	private int shownWidth()
	{
		return ((BitmapDrawable) ivPreview.getDrawable()).getBitmap().getWidth();
	}

	@Test
	public void opensAtTheFirstImageAndCountsTheFiles() throws Exception
	{
		open(3, false);

		assertEquals("1/3", counter());
		assertEquals(10, shownWidth());
	}

	@Test
	public void autoPlayStepsEvery4000OverNMs() throws Exception
	{
		open(4, true);
		long lStart = System.currentTimeMillis();

		// The first step comes at once, the next one 1000 ms later
		assertTrue(waitFor("2/4", 500));
		assertTrue(waitFor("3/4", 2000));
		assertTrue(System.currentTimeMillis() - lStart >= 800);
		assertEquals(12, shownWidth());

		controller.pause();
	}

	@Test
	public void dragStepsEvery20PxAndWrapsBothWays() throws Exception
	{
		open(3, false);

		touch(MotionEvent.ACTION_DOWN, 100);
		touch(MotionEvent.ACTION_MOVE, 90);
		assertEquals("1/3", counter());
		touch(MotionEvent.ACTION_MOVE, 79);
		assertEquals("2/3", counter());
		touch(MotionEvent.ACTION_MOVE, 58);
		touch(MotionEvent.ACTION_MOVE, 37);
		assertEquals("1/3", counter());
		assertEquals(10, shownWidth());

		touch(MotionEvent.ACTION_MOVE, 58);
		assertEquals("3/3", counter());
		assertEquals(12, shownWidth());
	}

	@Test
	public void anyTouchStopsAutoPlay() throws Exception
	{
		open(4, true);
		assertTrue(waitFor("2/4", 500));

		touch(MotionEvent.ACTION_DOWN, 100);

		assertTrue(standsStill(1500));
		controller.pause();
	}

	@Test
	public void releaseKeepsStepping8TimesInTheDragDirection() throws Exception
	{
		open(10, true);
		assertTrue(waitFor("2/10", 500));

		fling(100, 79);

		// From 3/10, 8 steps forward wrap to 1/10 and stop there
		assertTrue(waitFor("1/10", 2000));
		assertTrue(standsStill(500));

		// Dragged right: steps back, and a new touch stops it
		fling(100, 121);
		assertTrue(waitFor("8/10", 1000));
		touch(MotionEvent.ACTION_DOWN, 121);
		assertTrue(standsStill(600));
		controller.pause();
	}

	@Test
	public void pauseStopsBothThreadsAndResumePlaysAgain() throws Exception
	{
		open(4, true);
		assertTrue(waitFor("2/4", 500));
		fling(100, 79);
		controller.pause();

		assertTrue(standsStill(1200));

		String strPaused = counter();
		controller.resume();
		Thread.sleep(300);
		assertNotEquals(strPaused, counter());
		controller.pause();
	}
}
