/*
 * Static helpers: dialogs and toasts posted to the activity's UI thread, network and
 * installed-package checks, memory queries, garbage-collection requests, and packing boolean flags
 * into an int bit mask and back.
 */
package com.garberex.android.tools3;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import java.util.List;

public class Tools {

	    /**
	     * Runs on the UI thread, so callers may be on any thread; title, message and icon are
	     * skipped when passed as "" or 0, and the OK button has no listener, so it only dismisses.
	     */
	    public static void MessageBox(final Activity activity,final String title,final String message,final int icon)
	    {

	        activity.runOnUiThread(new Runnable() { 
	        public void run() { 
	        	 AlertDialog.Builder _alertDialog = new AlertDialog.Builder(activity);
	        	 if(title!=""){
	        		 _alertDialog.setTitle(title);
	        	 }
	        	 if(message!="")
	        		 _alertDialog.setMessage(message);
	        		 
	        	 if(icon!=0)
	        		 _alertDialog.setIcon(icon);
	        	 
	        		_alertDialog.setPositiveButton(activity.getString(android.R.string.ok), null);
	               _alertDialog.show();
	            }
	        });	    
	        }
	    
	    /**
	     * The empty title and zero icon are skipped by the checks above.
	     */
	    public static void MessageBox(Activity activity,String message)
	    {
	    	MessageBox(activity,"",message,0);
	    }
	    
	    /**
	     * Posts the toast to the UI thread so worker threads can call it.
	     */
	    public static void Toast(final Activity activity, final String message, final int duration)
	    {
	        activity.runOnUiThread(new Runnable() { 
	        public void run() { 
                Toast.makeText(activity.getApplicationContext(),
                        message,
                        duration)
                        .show();
	            }
	        });
	    }

	    public static void Toast(Activity activity,String message)
	    {
	    	// Duration 0 equals Toast.LENGTH_SHORT.
	    	Toast(activity,message,0);
	    }
	 
	    /**
	     * Any exception is swallowed and the count so far is returned, e.g. 1 if mobile was
	     * connected before the Wi-Fi lookup failed.
	     */
	    public static int IsNetworkOnline(Context context)
	     {
	        int _result = 0; // Returns connection type. 0: none; 1: mobile data; 2: wifi; 3: both
	        try
	         {
	            ConnectivityManager _cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
	            NetworkInfo _netInfo = _cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

	            if (_netInfo != null && _netInfo.getState() == NetworkInfo.State.CONNECTED)
	            {
	                _result++;
	            }
	            _netInfo = _cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
	            if (_netInfo != null && _netInfo.getState() == NetworkInfo.State.CONNECTED)
	            {
	                _result += 2;
	            }
	        }
	        catch (Exception ex)
	        {
	        }
	        return _result;
	    }
	    /**
	     * Linear scan of installed applications by exact package name, stopping at the first
	     * match.
	     */
	    public static boolean IsPackageExists(Context context,String targetPackage){ 
            PackageManager pm=context.getPackageManager();
            boolean found=false;
            List<ApplicationInfo> packages = pm.getInstalledApplications(0); 
            for (ApplicationInfo packageInfo : packages) { 
                if(packageInfo.packageName.equals(targetPackage)){
                	found= true; 
                	break;
                }
            } 
            return found; 
        }

    	/**
    	 * Runs pending finalizers, then requests garbage collection twice.
    	 */
    	public static void freeMemory() {
    		System.runFinalization();
    		Runtime.getRuntime().gc();
    		System.gc();
    	}
    	
    	/**
    	 * Sets bit i when booleans[i] is true, e.g. {true,false,true} gives 1+4 = 5.
    	 */
    	public static int BooleansToInt(boolean[] booleans){

    		int _result = 0;
    		for (int _i = 0; _i < booleans.length; _i++){
    			if (booleans[_i])
    				_result += 1<< _i ; 
    		}	
    		return _result;
    	} 
    	
    	/**
    	 * Inverse of BooleansToInt: overwrites every slot from bit i, e.g. 5 into a length-3 array
    	 * gives {true,false,true}.
    	 */
    	public static void IntToBooleans(int value, boolean[] booleans){

    		for (int _i = 0; _i < booleans.length; _i++){
    			booleans[_i]= ((1 << _i) & value)!=0;
    		}	
    	} 
    	
    	/**
    	 * Returns a new MemoryInfo filled by the system ActivityManager.
    	 */
    	public static ActivityManager.MemoryInfo MemeoryInfo(Context context){

    		ActivityManager.MemoryInfo _mi = new ActivityManager.MemoryInfo();
    		
    		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
    		 
    		activityManager.getMemoryInfo(_mi);
    		
    		return _mi;
    	}
    	
}
