/*
 * Bridge object exposed to page JavaScript: it passes extracted smart tag values to a callback and
 * writes page messages to the debug log.
 */
package com.syrodex.sdk;

import android.webkit.JavascriptInterface;

import app.mraid.bridge.RfmLog;

public class SmartTagJavaScript {
    
    private SmartTagJSCallback callback = null;
    
    public SmartTagJavaScript(SmartTagJSCallback callback) {
        this.callback = callback;
    }
    
    @JavascriptInterface
    public void getSmartTagContent(String htmlBody , String api , String cType) {
        // A null callback drops the values silently.
        if (callback != null) {
            this.callback.processJavaScript(htmlBody, api, cType);
        }
    }
    
    @JavascriptInterface
    public void logMessage(String message) {
        // Null messages and messages sent while debug logging is off are ignored.
        if (RfmLog.isDebugEnabled() && message != null) {
            RfmLog.logDebug("SmartTagJavascriptInterface", "jsinterfacelog",message);
        }
    }
}
