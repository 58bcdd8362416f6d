// Stand-in for brinetec's payment screen (the billing UI with its keyboards, camera and upload), the PaymentHost
// that the JS bridge calls: it takes each call and keeps it, in order, as "method:callbackId/params". When created, it
// does the screen's location part: the device's last known position, from the first enabled provider that has one,
// goes into LocationManager (a missing permission or no fix leaves it as it is).
package com.brinetec.android.plugin.loading.ui;

import android.app.Activity;
import android.location.Location;
import android.os.Bundle;

import com.brinetec.android.plugin.pub.location.LocationManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class PaymentActivity extends Activity implements PaymentHost
{
	public final List<String> calls = new ArrayList<String>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		android.location.LocationManager service = (android.location.LocationManager) getSystemService(LOCATION_SERVICE);
		try
		{
			for(String provider : service.getProviders(true))
			{
				Location fix = service.getLastKnownLocation(provider);
				if(fix != null)
				{
					LocationManager.getInstance().latitude = fix.getLatitude();
					LocationManager.getInstance().longitude = fix.getLongitude();
					break;
				}
			}
		}
		catch(SecurityException e)
		{
			// no location permission: the position stays as it is
		}
	}
	
	@Override
	public void showPasswordKeyboard(JSONObject params, String callbackId)
	{
		calls.add("showPasswordKeyboard:" + callbackId + "/" + params);
	}
	
	@Override
	public void showCreditKeyboard(JSONObject params, String callbackId)
	{
		calls.add("showCreditKeyboard:" + callbackId + "/" + params);
	}
	
	@Override
	public void showNumberKeyboard(JSONObject params, String callbackId)
	{
		calls.add("showNumberKeyboard:" + callbackId + "/" + params);
	}
	
	@Override
	public void startCamera(JSONObject params, String callbackId)
	{
		calls.add("startCamera:" + callbackId + "/" + params);
	}
	
	@Override
	public void notifyPayResult(String params)
	{
		calls.add("notifyPayResult:" + params);
	}
	
	@Override
	public void repay()
	{
		calls.add("repay:");
	}
	
	@Override
	public void upFile(JSONObject params, String callbackId)
	{
		calls.add("upFile:" + callbackId + "/" + params);
	}
	
	// leaves the payment screen
	@Override
	public String goBack()
	{
		calls.add("goBack:");
		finish();
		return "{\"errCode\":0}";
	}
}
