/*
 * Runs an ad response's creative markup in a WebView that is never attached to the screen, then
 * extracts the smart tag result through a JavaScript bridge. processRevvSmartTag loads the HTML,
 * registers SmartTagJavaScript as "SMT_TAG_IFC" and arms a 3-second timeout. When the page
 * finishes, the WebViewClient injects a script that reads the page's rtbcapi and cTyp meta values
 * and its rtbad or jsonContent element. The script passes them to getSmartTagContent, then
 * processJavaScript, then processSmartTagContent. That last step moves to the main handler, strips
 * CDATA markers, forwards the result to the SmartTagResponseHandler and cancels the timeout. If
 * the timeout fires first, loading stops and null content is forwarded. The timeout handler exists
 * only after processRevvSmartTag has run, so that call must come first.
 */
package com.syrodex.sdk;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.webkit.ConsoleMessage;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.mraid.bridge.RfmLog;

import java.util.WeakHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SmartTagHandler implements SmartTagJSCallback {
    
    /**
     * Result of the current run: reset to empty at load, replaced with the stripped text or null,
     * and read when forwarding. If stripping throws, it keeps the empty value from the reset.
     */
    private String smartTagContent = "";
    private SmartTagResponseHandler responseHandler = null;
    SmartTagWebViewClient webViewClient;
    /**
     * Bound to the Looper of the thread that builds this handler, so construction must happen on a
     * thread with a Looper, normally the main thread.
     */
    Handler mainHandler = new Handler();

    private Handler timeoutHandler;
    private Runnable timeoutRunnable;

    /**
     * Time in milliseconds that the page has to report its content before a null result is sent.
     */
    private final long timeoutMillis = 3000L;

    public SmartTagHandler(SmartTagResponseHandler tHandler) {
       responseHandler = tHandler;
    }
    
    public void processJavaScript(final String content,final String api,final String cType){
        // Entry point for the JavaScript bridge; it hands straight to the main-thread processing
        // step.
        processSmartTagContent(content, api, cType);
    }
    /**
     * Method to execute Revive smarttag
     * @param rfmAdResponse
     * @param context
     */
    @SuppressLint("SetJavaScriptEnabled")
    protected void processRevvSmartTag(AdResponse rfmAdResponse,Context context) {
           // A null response does nothing: no WebView is built and no timeout is armed.
           if(rfmAdResponse == null){
               return;
           }          
           WebView mWebView =  new WebView(context);
           // Clears the previous run's result before the new page loads.
           smartTagContent = "";
           mWebView.getSettings().setDomStorageEnabled(true);
           mWebView.getSettings().setGeolocationEnabled(true);
           mWebView.getSettings().setJavaScriptEnabled(true);
           mWebView.getSettings().setBuiltInZoomControls(true);
           mWebView.getSettings().setLoadWithOverviewMode(true);
           mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
           
           mWebView.getSettings().setDatabaseEnabled(true);
           // Enables cookies on the app-wide CookieManager, not only on this WebView.
           CookieManager.getInstance().setAcceptCookie(true);
           if(RfmLog.isDebugEnabled()) {
               if(rfmAdResponse.getCreativeCode()!=null){
                   if(RfmLog.isDebugEnabled()) {
                       WeakHashMap<String, String> event = new WeakHashMap<String, String>();
                       event.put("type", "load smarttag");
                       event.put("desc", rfmAdResponse.getCreativeCode().toString());
                       RfmLog.logEvent("SmartTagHandler", "adRequestStatus", event, 5);
                   }
               }
           }
           // Marks the response's creative API as "rfm" before its markup is loaded.
           rfmAdResponse.setCreativeApi("rfm");
           // The name "SMT_TAG_IFC" must match the name the injected script looks up; otherwise
           // the script does nothing and only the timeout ends the run.
           mWebView.addJavascriptInterface(new SmartTagJavaScript(this), "SMT_TAG_IFC");
           // One client instance is created lazily and reused by every WebView this handler
           // builds.
           if(webViewClient == null){
               webViewClient = new SmartTagWebViewClient();
           }
           mWebView.setWebViewClient(webViewClient);
           // Alerts and console messages are reported as handled, so the page shows no dialogs and
           // writes nothing to the log.
           mWebView.setWebChromeClient(new WebChromeClient(){
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                return true;
            }
            
            @Override
           public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                return true;
            }
           });
           // With a null base URL the markup loads with no origin of its own, as an about:blank
           // document.
           mWebView.loadDataWithBaseURL(null, rfmAdResponse.getCreativeCode().toString(),"text/html", "utf-8", null);
          
            // A fresh handler and runnable replace the previous ones on each call, so
            // cancelTimeout affects only the latest load.
            timeoutHandler = new Handler();
            timeoutRunnable = new Runnable() {
                @Override
                public void run() {
                    if (RfmLog.isDebugEnabled()) {
                        WeakHashMap<String, String> event = new WeakHashMap<String, String>();
                        event.put("type", "load smarttag");
                        event.put("desc","timedout, no response within " + timeoutMillis + " milliseconds");
                        RfmLog.logEvent("SmartTagHandler", "adRequestStatus",event, 5);
                    }
                    // Stops the page first, then forwards a null result so the response handler
                    // learns that nothing arrived in time.
                    mWebView.stopLoading();
                    processSmartTagContent(null, null, null);
                }
            };
            timeoutHandler.postDelayed(timeoutRunnable, timeoutMillis);

    }


    private void cancelTimeout() {
        timeoutHandler.removeCallbacks(timeoutRunnable);
    }
    /**
     * Strips CDATA markers from the smart tag content and passes it to the response handler
     * @param htmlBody
     */
    @JavascriptInterface
    private void processSmartTagContent( final String htmlBody ,
                                         final String api ,
                                         final String cType) {
        // Debug-only event with the raw values as received, before any CDATA stripping.
        if(RfmLog.isDebugEnabled()) {
            WeakHashMap<String, String> event = new WeakHashMap<String, String>();
            event.put("type", "load smarttag");
            event.put("api",api);
            event.put("cType", cType);
            event.put("htmlBody", htmlBody);
            RfmLog.logEvent("SmartTagHandler", "adRequestStatus", event, 5);
        }
        // The bridge calls in on a background thread, so the result is posted to the main handler
        // before it touches shared state or the response handler.
        mainHandler.post( new Runnable() {
            @Override
            public void run() {
                if (htmlBody != null){
                    try{
                        Pattern patern = Pattern.compile("(/\\*<!\\[(CDATA)\\[)|(/\\*<!--\\[(CDATA)\\[)|(<!\\[(CDATA)\\[)|(<!--\\[(CDATA)\\[)|(\\]\\]>\\*/)|(\\]\\]-->\\*/)|(\\]\\]>)|(\\]\\]-->)");
                        Matcher matcher = patern.matcher(htmlBody);
                        smartTagContent = matcher.replaceAll("");
                    }catch(Exception e){
                        if (RfmLog.isErrorEnabled()) {
                            WeakHashMap<String, String> event = new WeakHashMap<String, String>();
                            event.put("type", "process smarttag");
                            event.put("error", e.toString());
                            RfmLog.logEvent("SmartTagHandler", "error",event, 1);
                        }
                    }
                }else{
                    // Null content marks a timeout or a failed extraction, and the response
                    // handler receives it as null.
                    smartTagContent = null;
                }
                if ( responseHandler != null ){
                    responseHandler.processSmartTag (smartTagContent, api, cType);
                }
                // Cancelling after delivery stops the timeout from sending a second, null result;
                // if the timeout already fired, this does nothing.
                cancelTimeout();
            }});
    }    


    
    /**
     * Keeps navigation on the page and, once loading finishes, injects the extraction script that
     * calls back through the bridge.
     */
    private class SmartTagWebViewClient extends WebViewClient {

        public SmartTagWebViewClient() {
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            boolean accEss = false;
            try {
                    Uri uri = Uri.parse(url);
                    String scheme = uri.getScheme();
                    // Links with the "rtb" scheme are reported as handled and so are not loaded;
                    // any other URL loads normally.
                    if("rtb".equals(scheme)){
                        accEss = true;
                    }
            } catch (NullPointerException e) {
                if (RfmLog.isErrorEnabled()) {
                    WeakHashMap<String, String> event = new WeakHashMap<String, String>();
                    event.put("type", "load smarttag");
                    event.put("error", e.toString());
                    RfmLog.logEvent("SmartTagHandler", "error",event, 1);
                }
            }
             return accEss;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode,String description, String failingUrl) {
            // Load errors are only logged; the run is still ended by the page's callback or by the
            // timeout.
            if(RfmLog.isErrorEnabled()) {
                WeakHashMap<String, String> event = new WeakHashMap<String, String>();
                event.put("type", "load smarttag");
                event.put("error", description);
                RfmLog.logEvent("SmartTagHandler", "error",event, 1);
            }
        }
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon){
           
        }
        
        @Override
        public void onPageFinished(WebView view, String url) {
            // Without a view or URL nothing is injected, so only the timeout can end the run.
            if(view != null && url !=null){
                try {
                    // The script does nothing unless the bridge is present. It reads the "rtbcapi"
                    // meta value, and only when that exists reads "cTyp" and takes the outerHTML
                    // of #rtbad or else the innerHTML of #jsonContent. It then always calls
                    // getSmartTagContent, passing null for anything not found.
                    String rtbContent = 
                            "javascript:if(window['SMT_TAG_IFC'] != undefined )"+ 
                            "{  var rtbcapi = null;"+
                            "\tvar rtbAd = null;"+
                            "var cType = null;"+
                            "if( document.getElementsByName('rtbcapi')[0]){"+
                            "rtbcapi=document.getElementsByName('rtbcapi')[0].getAttribute('content');"+
                            "window.SMT_TAG_IFC.logMessage('printing rtbcapi '+rtbcapi);"+
                            "if(document.getElementsByName('cTyp')[0]){cType =document.getElementsByName('cTyp')[0].getAttribute('content');}"+
                            "if(document.getElementById('rtbad')){rtbAd = document.getElementById('rtbad').outerHTML;"+
                            "window.SMT_TAG_IFC.logMessage('case 1=');"+
                            
                            "}else if (document.getElementById('jsonContent')){"+
                            "rtbAd = document.getElementById('jsonContent').innerHTML;"+
                            "window.SMT_TAG_IFC.logMessage('case 2='+rtbAd);}}"+
                            "window.SMT_TAG_IFC.logMessage(rtbAd);"+
                            "window.SMT_TAG_IFC.logMessage('end of content');"+
                            "window.SMT_TAG_IFC.getSmartTagContent(rtbAd,rtbcapi,cType);}";
                    // A "javascript:" URL runs the script inside the loaded page instead of
                    // navigating away.
                    view.loadUrl(rtbContent);
                    view.removeAllViews();
                } catch (Exception e) {
                    if (RfmLog.isDebugEnabled()) {
                        e.printStackTrace();
                    }
                    // If injection throws, a null result is forwarded at once instead of waiting
                    // for the timeout.
                    processSmartTagContent(null, null, null);
                }
            }

        }
    }

    
    /**
     * Repeats SmartTagWebViewClient's URL, error and page-finished handling in a second
     * WebViewClient subclass.
     */
    private class SmartTagWebChromeClient extends WebViewClient {
        
        public SmartTagWebChromeClient() {
        }
        
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            boolean accEss = false;
            try {
                    Uri uri = Uri.parse(url);
                    String scheme = uri.getScheme();
                    // Only "rtb" links are reported as handled, exactly as in
                    // SmartTagWebViewClient.
                    if("rtb".equals(scheme)){
                        accEss = true;
                    }
            } catch (NullPointerException e) {
                if (RfmLog.isErrorEnabled()) {
                    WeakHashMap<String, String> event = new WeakHashMap<String, String>();
                    event.put("type", "load smarttag");
                    event.put("error", e.toString());
                    RfmLog.logEvent("SmartTagHandler", "error",event, 1);
                }
            }
             return accEss;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode,String description, String failingUrl) {
            if(RfmLog.isErrorEnabled()) {
                WeakHashMap<String, String> event = new WeakHashMap<String, String>();
                event.put("type", "load smarttag");
                event.put("error", description);
                RfmLog.logEvent("SmartTagHandler", "error",event, 1);
            }
        }
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon){
           
        }
        
        @Override
        public void onPageFinished(WebView view, String url) {
            if(view != null && url !=null){
                try {
                    // Same extraction script as in SmartTagWebViewClient; the call happens only if
                    // the page exposes the bridge.
                    String rtbContent = 
                            "javascript:if(window['SMT_TAG_IFC'] != undefined )"+ 
                            "{  var rtbcapi = null;"+
                            "\tvar rtbAd = null;"+
                            "var cType = null;"+
                            "if( document.getElementsByName('rtbcapi')[0]){"+
                            "rtbcapi=document.getElementsByName('rtbcapi')[0].getAttribute('content');"+
                            "window.SMT_TAG_IFC.logMessage('printing rtbcapi '+rtbcapi);"+
                            "if(document.getElementsByName('cTyp')[0]){cType =document.getElementsByName('cTyp')[0].getAttribute('content');}"+
                            "if(document.getElementById('rtbad')){rtbAd = document.getElementById('rtbad').outerHTML;"+
                            "window.SMT_TAG_IFC.logMessage('case 1=');"+
                            
                            "}else if (document.getElementById('jsonContent')){"+
                            "rtbAd = document.getElementById('jsonContent').innerHTML;"+
                            "window.SMT_TAG_IFC.logMessage('case 2='+rtbAd);}}"+
                            "window.SMT_TAG_IFC.logMessage(rtbAd);"+
                            "window.SMT_TAG_IFC.logMessage('end of content');"+
                            "window.SMT_TAG_IFC.getSmartTagContent(rtbAd,rtbcapi,cType);}";
                    view.loadUrl(rtbContent);
                    view.removeAllViews();
                } catch (Exception e) {
                    if (RfmLog.isDebugEnabled()) {
                        e.printStackTrace();
                    }
                    // An injection failure forwards a null result immediately.
                    processSmartTagContent(null, null, null);
                }
            }

        }
    }
}
