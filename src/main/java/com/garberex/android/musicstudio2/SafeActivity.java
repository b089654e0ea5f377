/*
 * An activity that flags the application object as enabled, shows its layout, hides the system UI
 * each time its window gains focus, and 750 ms after creation runs a delayed task built from this
 * activity.
 */
package com.garberex.android.musicstudio2;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;

import ir.tapsell.plus.AppUtils;
import ir.tapsell.plus.DelayedTaskRunnable;

import garberex.android.MainApplication;

public class SafeActivity extends Activity
{
	@Override
	public final void onWindowFocusChanged(boolean hasFocus)
	{
		super.onWindowFocusChanged(hasFocus) ;
		if(hasFocus)
			AppUtils.hideSystemUi(getWindow().getDecorView());
	}
	@Override
	public final void onCreate(Bundle savedInstanceState)
	{
		// If the application is not a MainApplication, or anything else fails, the exception is
		// ignored so creation still proceeds.
		try
		{
			((MainApplication)(getApplication())).enabled = true ;
		}
		catch (Exception ignored) {}
		
		super.onCreate(savedInstanceState);
		this.setContentView(com.garberex.android.resource.R.layout.activity_safe);
		
		(new Handler()).postDelayed(new DelayedTaskRunnable(this, (byte) 23), 750) ;	
	}
}
