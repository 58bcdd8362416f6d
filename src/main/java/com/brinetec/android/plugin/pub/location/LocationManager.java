package com.brinetec.android.plugin.pub.location;

// the last known position of the device, written by whoever receives the location fixes (the payment screen)
public class LocationManager
{
	private static final LocationManager instance = new LocationManager();
	
	public volatile double latitude;
	public volatile double longitude;
	
	private LocationManager()
	{
		
	}
	
	public static LocationManager getInstance()
	{
		return instance;
	}
}
