/*
 * Drives AverageDataSet, UIViewWindow and UICross without the activity to pin the numbers the
 * aiming screen rests on: a 10-reading average seeded by clear, half sizes clamped between 100 and
 * half the canvas, and a cross coloured by range and kept inside the edges.
 */
package com.evvoto.Camera3D;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The rules the aiming screen rests on: the averaging window, the window's clamps and the cross.
 */
@RunWith(RobolectricTestRunner.class)
public class AimRulesTest
{
	@Test
	public void averageKeepsTheLast10ReadingsAndClearLeavesOneSeed()
	{
		AverageDataSet dataSet = new AverageDataSet();
		dataSet.clear();
		assertEquals(1000f, dataSet.getX(), 0);

		// After clear, each axis averages against a seed of 1000: (1000 + 0) / 2 = 500, (1000 + 2)
		// / 2 = 501 and (1000 + 4) / 2 = 502.
		dataSet.push(0, 2, 4);
		assertEquals(500f, dataSet.getX(), 0);
		assertEquals(501f, dataSet.getY(), 0);
		assertEquals(502f, dataSet.getZ(), 0);

		// Ten more readings push out both the seed and the first reading, leaving (1 + ... + 10) /
		// 10 = 5.5.
		for(int i = 1; i <= 10; i++)
			dataSet.push(i, 0, 0);
		assertEquals(5.5f, dataSet.getX(), 0);
	}

	@Test
	public void windowStaysBetween100AndTheCanvasHalf()
	{
		UIViewWindow uiViewWindow = new UIViewWindow();
		// The odd height gives an upper half-height clamp of 1001 / 2 = 500 in integer division,
		// while 720 / 2 = 360 bounds the half width.
		uiViewWindow.setCanvasSize(720, 1001);

		uiViewWindow.setWindowHalfWidth(99);
		uiViewWindow.setWindowHalfHeight(501);
		assertEquals(100, uiViewWindow.getWindowHalfWidth());
		assertEquals(500, uiViewWindow.getWindowHalfHeight());

		uiViewWindow.setWindowHalfWidth(361);
		uiViewWindow.setWindowHalfHeight(99);
		assertEquals(360, uiViewWindow.getWindowHalfWidth());
		assertEquals(100, uiViewWindow.getWindowHalfHeight());
	}

	@Test
	public void crossIsInRangeOnlyWithin5DegreesOfXAnd3OfZ()
	{
		int[][] aiCases = { {5, 3, RecordingCanvas.IN_RANGE}, {-5, -3, RecordingCanvas.IN_RANGE},
				{6, 0, RecordingCanvas.OUT_OF_RANGE}, {-6, 0, RecordingCanvas.OUT_OF_RANGE},
				{0, 4, RecordingCanvas.OUT_OF_RANGE}, {0, -4, RecordingCanvas.OUT_OF_RANGE} };
		UICross uiCross = new UICross();
		uiCross.setCanvasSize(720, 1280);

		for(int[] aiCase : aiCases)
		{
			RecordingCanvas canvas = new RecordingCanvas(720, 1280);
			uiCross.update(aiCase[0], aiCase[1]);
			uiCross.draw(canvas);
			assertEquals(aiCase[2], canvas.iCircleColor);
		}
	}

	@Test
	public void crossStays50PxInsideEachEdgeOnBothAxes()
	{
		UICross uiCross = new UICross();
		uiCross.setCanvasSize(720, 1280);
		RecordingCanvas canvas = new RecordingCanvas(720, 1280);

		// Here 310 is 720 / 2 − 50 and 590 is 1280 / 2 − 50, and a positive tilt moves the circle
		// toward negative coordinates.
		uiCross.update(40, 40);
		uiCross.draw(canvas);
		assertEquals(-310, canvas.fCircleX, 0);
		assertEquals(-590, canvas.fCircleY, 0);

		uiCross.update(-40, -40);
		uiCross.draw(canvas);
		assertEquals(310, canvas.fCircleX, 0);
		assertEquals(590, canvas.fCircleY, 0);
	}
}
