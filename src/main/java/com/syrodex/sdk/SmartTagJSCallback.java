/*
 * Receives smart tag content, API and content type from JavaScript.
 */
package com.syrodex.sdk;

public interface SmartTagJSCallback {
     void processJavaScript( final String htmlBody , final String api , final String cType);


}
