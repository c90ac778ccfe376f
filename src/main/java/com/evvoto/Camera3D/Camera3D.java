package com.evvoto.Camera3D;

import android.app.Activity;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ToggleButton;

/**
 * The aiming screen: feeds the averaged orientation to the overlay, and its control bar switches
 * the aim and the view window. Dragging on the overlay resizes the window.
 */
public class Camera3D extends Activity implements SensorEventListener, View.OnTouchListener,
		CompoundButton.OnCheckedChangeListener, ViewTreeObserver.OnGlobalLayoutListener
{
	private AidingUI		uiAid;
	private LinearLayout	llControl;
	private ToggleButton	tbAim;
	private ToggleButton	tbWindow;

	private SensorManager	sensorManager;
	private AverageDataSet	dataSet;

	// Averages held when Aim was switched on
	private float			fBaseX;
	private float			fBaseY;
	private float			fBaseZ;

	// Touch - last point
	private float			fLastX;
	private float			fLastY;

	// --------------Activity Related ---------------

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.main);

		sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
		dataSet = new AverageDataSet();

		uiAid = (AidingUI) findViewById(R.id.uiAid);
		uiAid.setOnTouchListener(this);
		// onSizeChanged drops the offset, so it is set again after every layout
		uiAid.getViewTreeObserver().addOnGlobalLayoutListener(this);

		llControl = (LinearLayout) findViewById(R.id.llControl);

		tbAim = (ToggleButton) findViewById(R.id.tbAim);
		tbAim.setOnCheckedChangeListener(this);

		tbWindow = (ToggleButton) findViewById(R.id.tbWindow);
		tbWindow.setOnCheckedChangeListener(this);
	}

	@Override
	public void onResume()
	{
		super.onResume();

		dataSet.clear();
		sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION),
				SensorManager.SENSOR_DELAY_UI);

		uiAid.resume();
	}

	@Override
	public void onPause()
	{
		super.onPause();

		sensorManager.unregisterListener(this);

		uiAid.pause();
	}

	// --------------UI ---------------

	@Override
	public void onGlobalLayout()
	{
		uiAid.setCanvasOffsetInPx(llControl.getHeight());
	}

	@Override
	public void onCheckedChanged(CompoundButton button, boolean bChecked)
	{
		if(button == tbAim)
		{
			// The cross shows how far the phone has left the attitude held now
			if(bChecked)
			{
				fBaseX = dataSet.getX();
				fBaseY = dataSet.getY();
				fBaseZ = dataSet.getZ();
			}

			uiAid.setAimOn(bChecked);
		}
		else
		{
			uiAid.setViewWindowOn(bChecked);
		}
	}

	// --------------Sensor ---------------

	/**
	 * Orientation in degrees: values[0] azimuth (about z), values[1] pitch (about x), values[2]
	 * roll (about y).
	 */
	@Override
	public void onSensorChanged(SensorEvent event)
	{
		dataSet.push(event.values[1], event.values[2], event.values[0]);

		uiAid.updateAim((int) (dataSet.getX() - fBaseX), (int) (dataSet.getZ() - fBaseZ),
				(int) (dataSet.getY() - fBaseY));
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int iAccuracy)
	{
	}

	// --------------Touch Method ---------------

	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		switch(event.getAction())
		{
			case MotionEvent.ACTION_MOVE:

				// Both edges move, so the full size changes by twice the finger's travel
				uiAid.updateWindowSize((int) (2 * (event.getX() - fLastX)),
						(int) (2 * (event.getY() - fLastY)));

				// Fall through: keep the point
			case MotionEvent.ACTION_DOWN:

				fLastX = event.getX();
				fLastY = event.getY();

				break;
		}

		return true;
	}
}
