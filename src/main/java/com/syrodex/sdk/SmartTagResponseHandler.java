/*
 * Receives cleaned smart tag content, API and type; content may be null.
 */
package com.syrodex.sdk;

public interface SmartTagResponseHandler {
   
  void processSmartTag(String content, String api, String cType);
  
}
