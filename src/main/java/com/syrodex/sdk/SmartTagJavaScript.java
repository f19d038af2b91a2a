package com.syrodex.sdk;

import android.webkit.JavascriptInterface;

import app.mraid.bridge.SdkLog;

public class SmartTagJavaScript {
    
    private SmartTagJSCallback callback = null;
    
    public SmartTagJavaScript(SmartTagJSCallback callback) {
        this.callback = callback;
    }
    
    @JavascriptInterface
    public void getSmartTagContent(String htmlBody , String api , String cType) {
        if (callback != null) {
            this.callback.processJavaScript(htmlBody, api, cType);
        }
    }
    
    @JavascriptInterface
    public void logMessage(String message) {
        if (SdkLog.isDebugEnabled() && message != null) {
            SdkLog.logDebug("SmartTagJavascriptInterface", "jsinterfacelog",message);
        }
    }
}
