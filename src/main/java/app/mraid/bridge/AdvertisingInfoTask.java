/*
 * Fetches the device's advertising identifier from Google Play services on an AsyncTask worker
 * thread and hands the result to an AdvertisingInfoListener on the UI thread. start() builds and
 * runs the task. doInBackground calls fetchAdvertisingInfo and stores the map in the info field.
 * onPostExecute then passes that field, the context and the caller id to the listener. When Play
 * services yields no Info, the map falls back to the Settings.Secure ANDROID_ID. reset() drops the
 * listener and the map, so a later delivery reaches no one.
 */
package app.mraid.bridge;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.Settings;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.common.GooglePlayServicesUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.WeakHashMap;

public class AdvertisingInfoTask extends AsyncTask
{
  /**
   * Set true in doWork and cleared by deliver and reset.
   */
  private Boolean                            running = false;
  private AdvertisingInfoListener            listener;
  private Context                            context = null;
  private String                             callerId = null;
  /**
   * Written on the worker thread by doWork and read in deliver on the UI thread; AsyncTask runs
   * these in that order, so the listener gets the fetched map, which may be null.
   */
  private HashMap<String,String>             info    = new HashMap<String,String>();

  public AdvertisingInfoTask( AdvertisingInfoListener listener, Context context,String callerId )
  {
    this.listener = listener;
    this.context = context;
    this.callerId = callerId;
  }

  /**
   * Returns a map with AdvertisingId and LimitedAdTracking when Play services supplies an Info.
   * Otherwise it returns a map holding only DeviceId, or null when the SDK is 8 or lower or the
   * fallback throws. Every failure of the Play services calls is logged and falls through to the
   * fallback instead of propagating.
   */
  @SuppressLint("UseValueOf")
  public static HashMap<String, String> fetchAdvertisingInfo( Context context )
  {

    if (android.os.Build.VERSION.SDK_INT <= 8)
        return null;
   AdvertisingIdClient.Info adInfo = null;

   try { 

       // getAdvertisingIdInfo blocks, and the library rejects calls from the main thread with
       // IllegalStateException, one of the cases caught below, so this method belongs on a worker
       // thread.
       if (GooglePlayServicesUtil.isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS)  {
    	   adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
       } else {
    	   if (RfmLog.isWarnEnabled()) {
			  RfmLog.logWarn("GooglePlayServicesTask", "fetchadvertizingInfo", "GooglePlayServices is not Available");
		   }
       }
   } catch ( IOException exception ) {
          // Each catch logs the same error event. The specific exceptions come before the general
          // Exception, as Java requires for the more specific catches to be reachable.
          if( RfmLog.isDebugEnabled() )
            exception.printStackTrace();
          WeakHashMap<String,String> errorParams = new WeakHashMap<String,String>( );
          errorParams.put("desc", "Failed to fetch Advertizing info from GooglePlayServices on device with Andorid version:"+ Build.VERSION.SDK_INT );
          errorParams.put("error", exception.getMessage() );
          RfmLog.logEvent("GooglePlayServicesTask", "error", errorParams, 1);
    	   
    	 
   } catch( GooglePlayServicesNotAvailableException exception ) {
	        if( RfmLog.isDebugEnabled() )
	          exception.printStackTrace();
	        WeakHashMap<String,String> errorParams = new WeakHashMap<String,String>( );
	        errorParams.put("desc", "Failed to fetch Advertizing info from GooglePlayServices on device with Andorid version:"+ Build.VERSION.SDK_INT );
	        errorParams.put("error", exception.getMessage() );
	        RfmLog.logEvent("GooglePlayServicesTask", "error", errorParams, 1);

   } catch( IllegalStateException exception ) {
	        if( RfmLog.isDebugEnabled() )
	            exception.printStackTrace();
	          WeakHashMap<String,String> errorParams = new WeakHashMap<String,String>( );
	          errorParams.put("desc", "Failed to fetch Advertizing info from GooglePlayServices on device with Andorid version:"+ Build.VERSION.SDK_INT );
	          errorParams.put("error", exception.getMessage() );
	          RfmLog.logEvent("GooglePlayServicesTask", "error", errorParams, 1);
	          
   } catch( GooglePlayServicesRepairableException exception ) {
           if( RfmLog.isDebugEnabled() )
               exception.printStackTrace();
          	 WeakHashMap<String,String> errorParams = new WeakHashMap<String,String>( );
          	 errorParams.put("desc", "Failed to fetch Advertizing info from GooglePlayServices on device with Andorid version:"+ Build.VERSION.SDK_INT );
          	 errorParams.put("error", exception.getMessage() );
          	 RfmLog.logEvent("GooglePlayServicesTask", "error", errorParams, 1);
   } catch (Exception exception) {
        	  if( RfmLog.isDebugEnabled() )
                  exception.printStackTrace();
             	 WeakHashMap<String,String> errorParams = new WeakHashMap<String,String>( );
             	 errorParams.put("desc", "Failed to fetch Advertizing info from GooglePlayServices on device with Andorid version:"+ Build.VERSION.SDK_INT );
             	 errorParams.put("error", exception.getMessage() );
             	 RfmLog.logEvent("GooglePlayServicesTask", "error", errorParams, 1);
   }
   
   if (adInfo != null) {
	    String googleAdId = adInfo.getId();
	    // True when the user has limited ad tracking; it is stored under LimitedAdTracking as the
	    // text "true" or "false".
	    boolean googleTrackingEnabled = adInfo.isLimitAdTrackingEnabled();
	    
	    HashMap<String, String> params = new HashMap<String, String>();
		params.put("AdvertisingId", googleAdId);
		params.put("LimitedAdTracking", Boolean.toString(googleTrackingEnabled));
		if (RfmLog.isWarnEnabled()) {
			// The success map is logged as an event only when warn logging is on; it is returned
			// either way.
			RfmLog.logEvent("GooglePlayServicesTask", "deviceInfo", params, 3);
		}
		return params;
	} else {
	      try
	      {
	        HashMap<String, String> params = new HashMap<String, String>();
	        // The fallback map has no AdvertisingId or LimitedAdTracking key, so a listener must
	        // check which key is present.
	        String deviceId = fetchDeviceId( context );
	        if (RfmLog.isWarnEnabled()) {
				RfmLog.logWarn("GooglePlayServicesTask",
						"deviceInfo",
						"Failed to obtain device info from GooglePlayServerice, using device Id" + deviceId);
			}
	        params.put("DeviceId",deviceId);
	        return params;
	      }
	      catch ( Exception ex )
	      {
	        if (RfmLog.isDebugEnabled()) {
				ex.printStackTrace();
			}
	        WeakHashMap<String, String> errorParams = new WeakHashMap<String, String>();
			errorParams
					.put("desc",
							"Failed to device Id on device with Andorid version:"
									+ Build.VERSION.SDK_INT);
			errorParams.put("error", ex.getMessage());
			RfmLog.logEvent("GooglePlayServicesTask", "error",
					errorParams, 1);
	        // Null reaches the listener as the info map when even the device id lookup throws.
	        return null;
	      }
	}
  }

  /**
   * The params are ignored and null is returned; the result travels through the info field instead
   * of the AsyncTask result.
   */
  protected String doWork( String... params )
  {
    running = true;
    info = fetchAdvertisingInfo( context );
    return null;
  }
  
  protected Object doInBackground( Object[] params )
   {
     return doWork( (String[]) params );
   }

   
   /**
    * Runs on the UI thread after doInBackground; the result is always null here, so the cast
    * cannot fail.
    */
   protected void onPostExecute( Object result )
   {
     deliver( (String) result );

   }
  
  /**
   * Calls the listener only if reset has not cleared it; after reset, info is null as well.
   */
  protected void deliver( String result )
  {
    synchronized ( running )
    {
      running = false;
      if( listener != null )
        listener.sendAdvertisingInfo( info, context,callerId );
    }
  }

  /**
   * Reads the platform ANDROID_ID setting through the context's content resolver.
   */
  protected static String fetchDeviceId( Context context )
  {
    String android_id = Settings.Secure.getString( context.getContentResolver(),
        Settings.Secure.ANDROID_ID );
    return android_id;
  }
  
  /**
   * Clearing listener and info makes a pending deliver skip the callback instead of reporting
   * stale data.
   */
  public void reset () {
    synchronized ( running )
    {
      running = false;
      listener = null;
      info = null;
    }
  }
  
  /**
   * Returns null without running anything below SDK 8; otherwise it returns the task even when
   * execute threw, and that failure is only logged. Example: on SDK 8 the task runs, but
   * fetchAdvertisingInfo returns null at its first check, so the listener receives a null map.
   */
  @TargetApi(Build.VERSION_CODES.HONEYCOMB)
  public static AdvertisingInfoTask start( AdvertisingInfoListener listener, Context context,String callerId )
  {
    if (android.os.Build.VERSION.SDK_INT >= 8) 
      { 
      AdvertisingInfoTask task= new AdvertisingInfoTask( listener, context,callerId );
       try
      {
        if ( android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB )
        {
          // From Honeycomb on, plain execute() runs AsyncTasks one after another, so the thread
          // pool executor lets this fetch run alongside other tasks.
          task.executeOnExecutor( AsyncTask.THREAD_POOL_EXECUTOR, new String[0] );
        }
        else
          task.execute(new String [] {});
      }
      catch ( Exception e )
      {
        if (RfmLog.isDebugEnabled()) {
				e.printStackTrace();
			}
	        WeakHashMap<String, String> errorParams = new WeakHashMap<String, String>();
			errorParams
					.put("desc",
							"Failed to fetch Advertizing info from GooglePlayServices on device with Andorid version:"
									+ Build.VERSION.SDK_INT);
			errorParams.put("error", e.getMessage());
			RfmLog.logEvent("GooglePlayServicesTask", "error",
					errorParams, 1);
      }
          return task;
        } 

    return null;
  }
  
}
