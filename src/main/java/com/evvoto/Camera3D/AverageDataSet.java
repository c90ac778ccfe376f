/*
 * Keeps a sliding window of the latest ten x, y, z samples in three parallel lists and reports
 * each axis's mean. push adds to and trims all three lists together, so they always hold the same
 * number of entries, and only the X list's size is checked.
 */
package com.evvoto.Camera3D;

import java.util.ArrayList;
import java.util.List;

public class AverageDataSet 
{
	final int AVERAGING_SIZE = 10;

	final int X_AXIS = 0;
	final int Y_AXIS = 1; 
	final int Z_AXIS = 2;
	
	List<Float>[] reading;
		
	// ----- Standard Method ------
	
	public AverageDataSet()
	{
		reading = new List[3];
		
		reading[X_AXIS] = new ArrayList<Float>();
		reading[Y_AXIS] = new ArrayList<Float>();
		reading[Z_AXIS] = new ArrayList<Float>();
	}
	
	/**
	 * The average is a plain float mean; an empty list gives 0f/0, which is NaN.
	 */
	private float getAverage(List<Float> theList)
	{
		float fSum = 0;
		
		for(float f : theList)
		{
			fSum += f;
		}
		
		return fSum / theList.size();
	}
	
	public float getX()
	{
		return getAverage(reading[X_AXIS]);
	}
	
	public float getY()
	{
		return getAverage(reading[Y_AXIS]);
	}
	
	public float getZ()
	{
		return getAverage(reading[Z_AXIS]);
	}
	
	public void push(float fNewX, float fNewY, float fNewZ)
	{
		// Once the window holds ten entries, the oldest is dropped before the new one is added, so
		// the size never exceeds AVERAGING_SIZE.
		if(reading[X_AXIS].size() == AVERAGING_SIZE)
		{
			reading[X_AXIS].remove(0);
			reading[Y_AXIS].remove(0);
			reading[Z_AXIS].remove(0);
		}
		
		reading[X_AXIS].add(fNewX);
		reading[Y_AXIS].add(fNewY);
		reading[Z_AXIS].add(fNewZ);
	}
	
	public void clear()
	{
		reading[X_AXIS].clear();
		reading[Y_AXIS].clear();
		reading[Z_AXIS].clear();	
		
		// Fill initial value. Avoid weird calculations!!
    	reading[X_AXIS].add(1000F);
    	reading[Y_AXIS].add(1000F);
    	reading[Z_AXIS].add(1000F);  
	}    
}
