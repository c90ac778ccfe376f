/*
 * Runs the real Camera3D activity under Robolectric on a 720 by 1280 mdpi screen with a fake
 * orientation sensor. Readings enter through the shadow sensor manager, and drawing is captured by
 * calling drawUIBoard on a RecordingCanvas. The tests check the dimmed board and its draw thread,
 * the aim cross fed by averaged readings, the window toggle and drag resize, and the canvas height
 * kept above the control bar.
 */
package com.evvoto.Camera3D;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

/**
 * The aiming screen as Android starts it, with an orientation sensor.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w720dp-h1280dp-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Camera3DTest
{
	private ActivityController<Camera3D> controller;
	private ShadowSensorManager	shadowSensorManager;
	private Sensor		sensor;
	private AidingUI	uiAid;
	private View		llControl;

	@Before
	public void setUp()
	{
		// The sensor is added after create but before resume, because onResume looks up the
		// default orientation sensor when it registers the listener.
		controller = Robolectric.buildActivity(Camera3D.class).create();
		sensor = ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION);
		shadowSensorManager = shadowOf((SensorManager) controller.get().getSystemService(Context.SENSOR_SERVICE));
		shadowSensorManager.addSensor(sensor);
		controller.start().resume().visible();
		// Idling the main looper lets layout finish, so onGlobalLayout has set the canvas offset
		// before any test reads sizes.
		shadowOf(Looper.getMainLooper()).idle();

		uiAid = (AidingUI) controller.get().findViewById(R.id.uiAid);
		llControl = controller.get().findViewById(R.id.llControl);
	}

	@After
	public void tearDown()
	{
		// Pausing unregisters the listener and stops the draw thread, so neither outlives the
		// test.
		controller.pause();
	}

	/** Sends iTimes orientation readings: azimuth (about z), pitch (about x), roll (about y). */
	private void send(int iTimes, float fAzimuth, float fPitch, float fRoll)
	{
		for(int i = 0; i < iTimes; i++)
			shadowSensorManager.sendSensorEventToListeners(SensorEventBuilder.newBuilder()
					.setSensor(sensor).setValues(new float[] {fAzimuth, fPitch, fRoll}).build());
	}

	private RecordingCanvas draw()
	{
		// Draws once on the test thread into a bitmap the size of the whole view, so each call
		// records only its own circles and rotation.
		RecordingCanvas canvas = new RecordingCanvas(uiAid.getWidth(), uiAid.getHeight());
		uiAid.drawUIBoard(canvas);
		return canvas;
	}

	private void click(int iId)
	{
		controller.get().findViewById(iId).performClick();
	}

	private void drag(float fFromX, float fFromY, float fToX, float fToY)
	{
		long lNow = SystemClock.uptimeMillis();
		// The down event stores the start point; the move then resizes by twice the travel from
		// it.
		uiAid.dispatchTouchEvent(MotionEvent.obtain(lNow, lNow, MotionEvent.ACTION_DOWN, fFromX, fFromY, 0));
		uiAid.dispatchTouchEvent(MotionEvent.obtain(lNow, lNow, MotionEvent.ACTION_MOVE, fToX, fToY, 0));
	}

	private static boolean drawThreadAlive()
	{
		for(Thread thread : Thread.getAllStackTraces().keySet())
			if(thread.getName().equals("DrawViewThread") && thread.isAlive())
				return true;
		return false;
	}

	@Test
	public void drawsADimmedCanvasAroundAClearWindowOnItsOwnThread()
	{
		assertTrue(drawThreadAlive());

		RecordingCanvas canvas = draw();
		int iCentreX = uiAid.getWidth() / 2;
		int iCentreY = uiAid.getCanvasHeight() / 2;
		// With the default half sizes of 150 and 200, a point 145 right and 195 down stays clear,
		// while 155 right or 205 up falls in the dimmed area.
		assertEquals(0, canvas.bitmap.getPixel(iCentreX + 145, iCentreY + 195));
		assertEquals(Color.argb(205, 255, 255, 255), canvas.bitmap.getPixel(iCentreX + 155, iCentreY));
		assertEquals(Color.argb(205, 255, 255, 255), canvas.bitmap.getPixel(iCentreX, iCentreY - 205));
		assertEquals(0, canvas.iCircles);

		controller.pause();
		assertFalse(drawThreadAlive());
		controller.resume();
		assertTrue(drawThreadAlive());
	}

	@Test
	public void aimOnDrawsTheTiltCrossAndTurnsTheRotationCross()
	{
		// Ten readings push the seed left by clear out of the average, so the aim is held at zero.
		send(10, 0, 0, 0);
		click(R.id.tbAim);
		send(10, -3, 6, 30);

		RecordingCanvas canvas = draw();
		// The averages become pitch 6, azimuth −3 and roll 30: the −3 sets the horizontal offset,
		// the 6 passes the 5-degree limit and gives the out-of-range colour, and the roll turns
		// the canvas by 30.
		assertEquals(uiAid.getCanvasWidth() * 3 / 60, canvas.fCircleX, 0);
		assertEquals(-uiAid.getCanvasHeight() * 6 / 60, canvas.fCircleY, 0);
		assertEquals(RecordingCanvas.OUT_OF_RANGE, canvas.iCircleColor);
		assertEquals(30, canvas.fDegrees, 0);

		click(R.id.tbAim);
		assertEquals(0, draw().iCircles);
	}

	@Test
	public void sensorFeedAveragesTheLast10AgainstTheAttitudeHeldAtAimOn()
	{
		send(10, 0, 20, 0);
		click(R.id.tbAim);
		// One more equal reading keeps all 10 in the window at 20, so the difference from the held
		// base is zero.
		send(1, 0, 20, 0);

		RecordingCanvas canvas = draw();
		assertEquals(0, canvas.fCircleY, 0);
		assertEquals(RecordingCanvas.IN_RANGE, canvas.iCircleColor);

		// Half of the last 10 readings are 12 degrees further: 6 on average
		send(5, 0, 32, 0);
		assertEquals(-uiAid.getCanvasHeight() * 6 / 60, draw().fCircleY, 0);
	}

	@Test
	public void windowOffOpensToTheCanvasAboveTheBarAndOnRestoresIt()
	{
		click(R.id.tbWindow);
		assertEquals(uiAid.getWidth() / 2, uiAid.getWindowHalfWidth());
		assertEquals((uiAid.getHeight() - llControl.getHeight()) / 2, uiAid.getWindowHalfHeight());

		click(R.id.tbWindow);
		assertEquals(150, uiAid.getWindowHalfWidth());
		assertEquals(200, uiAid.getWindowHalfHeight());
	}

	@Test
	public void dragResizesTheWindowByTwiceTheFingersTravel()
	{
		// Travel of +30 and −20 doubles to +60 and −40, which moves the half sizes by half of
		// that: 150 + 30 = 180 and 200 − 20 = 180.
		drag(100, 100, 130, 80);
		assertEquals(180, uiAid.getWindowHalfWidth());
		assertEquals(180, uiAid.getWindowHalfHeight());
	}

	@Test
	public void controlBarKeepsTheDrawingAboveItAfterEachSizeChange()
	{
		assertTrue(llControl.getHeight() > 0);
		assertEquals(uiAid.getHeight() - llControl.getHeight(), uiAid.getCanvasHeight());

		// Resizing the view triggers a new layout, after which the offset must be set again for
		// the canvas height to follow.
		uiAid.getLayoutParams().height = 900;
		uiAid.requestLayout();
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(900, uiAid.getHeight());
		assertEquals(900 - llControl.getHeight(), uiAid.getCanvasHeight());
	}
}
