/*
 * Callback that receives the advertising or device-id map, plus the caller's context and id.
 */
package app.mraid.bridge;

import android.content.Context;

import java.util.HashMap;

public interface AdvertisingInfoListener
{
  void sendAdvertisingInfo( HashMap<String,String> response, Context context,String callerId );
}
