/*
 * Turns intercepted bridge URLs into native actions and builds the JavaScript that sends results
 * back to the page. handleRequestUrl parses a URL into a command name, taken from its path, and a
 * map of query parameters. dispatchCommand then routes a known command to the DeviceInfoListener
 * given at construction. buildDeviceInfoScript later turns the gathered values, or an error text,
 * into a "javascript:" string that calls the page's rfm_js.sdkBridge, and every inserted value
 * goes through escapeJsString. buildConsoleLogResponse and createCssResponse produce a fixed
 * fallback response for an intercepted request.
 */
package app.mraid.bridge;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.webkit.WebResourceResponse;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;

public class JsCommandHandler {

    /**
     * Called with the decoded query parameters of a getDeviceInfo command.
     */
    public interface DeviceInfoListener {
        public boolean processGetDeviceInfo(HashMap<String, String> params);
    }

    /**
     * May be null; dispatchCommand still reports getDeviceInfo as handled in that case.
     */
    protected DeviceInfoListener listener;

    public JsCommandHandler(DeviceInfoListener l) {
        listener = l;
    }

    /*
     * Default response, returns a simple consolelog message to indicate a URL was intercepted
     * and the full URL that was intercepted.
     */
    public static WebResourceResponse buildConsoleLogResponse(String url) {
        // The URL is escaped so that quotes or line breaks in it cannot end the string literal
        // early.
        String text = "console.log('intercepted rfm js url," + escapeJsString(url) + "')";
        InputStream in = null;
        try {
            in = new ByteArrayInputStream(new String(text).getBytes("UTF-8"));
            // The script text is served as a UTF-8 body with mime type text/css.
            return createCssResponse(in);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return null;
    }

    /*
     * Interpret the RequestURl to generate a response object.
     */
    public boolean handleRequestUrl(String url) {
        URI cmdUri = null;
        try {
            // URI.create throws IllegalArgumentException for characters such as a raw space; the
            // exception is caught so the retry below can run.
            cmdUri = URI.create(url);
        } catch (Exception e) {
        	String s = " Could not create URI object of request URL " + url;
            e.printStackTrace();
        }

        if (cmdUri == null) {
            try {
                cmdUri = URI.create(url.replace(" ", "%20"));
            } catch (Exception e) {
                e.printStackTrace();
                if (RfmLog.isErrorEnabled()) {
                    String s = " Could not create URI object of encoded request URL " + url;
                }
            }
        }

        if (cmdUri == null) {
            if (RfmLog.isErrorEnabled()) {
                String s = "Could not process mraid request Url = " + url;
            }

            // Returns false when neither form parses, so the caller knows the URL was not handled.
            return false;
        }

        String commandPath = cmdUri.getPath();
        // Strips one leading slash, so the path "/getDeviceInfo" becomes "getDeviceInfo". An
        // opaque URI yields a null path, and dispatchCommand treats that as an unknown command.
        if (commandPath != null && commandPath.indexOf("/") == 0)
            commandPath = commandPath.substring(1);

        HashMap<String, String> map = new HashMap<String, String>();

        if (RfmLog.isDebugEnabled()) {
            String s = "rfmjs command uri:" + url + " commandType = " + commandPath;
        }


        // Query pairs are decoded as UTF-8. If a name repeats, the later value overwrites the
        // earlier one in the map.
        List<NameValuePair> lsParams = URLEncodedUtils.parse(cmdUri, "UTF-8");
        for (NameValuePair pair : lsParams) {
            map.put(pair.getName(), pair.getValue());
            if (RfmLog.isDebugEnabled()) {
                String s = "mrd param key:" + pair.getName() + ":val:" + pair.getValue();
            }
        }

        return dispatchCommand(commandPath, map);
    }

    /*
     * Direct calls to the appropriate handler
     */
    @SuppressLint("NewApi")
    private boolean dispatchCommand(String command, HashMap<String,String>map) {
    	boolean commandHandled = false;
        // A switch on a null String throws NullPointerException. Null is therefore mapped to "",
        // which falls to default and returns false.
        switch(command == null ? "" : command) {
            case "getDeviceInfo":
                if (listener != null) {
                    listener.processGetDeviceInfo(map);
                }
                // Reported as handled even when no listener is set.
                commandHandled = true;
                break;
            default:
                if (RfmLog.isErrorEnabled()) {
                    String s = "cannot process rfmjs command:" + command;
                }
                break;
        }

        return commandHandled;
    }

    /*
     * Jscommand handlers generate a javascript string
     * for adding to the webView as a supplemental script for use by the html pages
     * in the form of a synchronous response to jscommands.
     */
    public String buildDeviceInfoScript(HashMap<String,String>commandMap, String errorMessage) {
        String id = "";
        String idType = "";
        String isLimitTracking = "";

        if (commandMap != null) {
            // AdvertisingId wins over DeviceId when both are present. The type tag, "gaid" or
            // "udid", follows whichever key was used.
            if (commandMap.containsKey("AdvertisingId")) {
                id = commandMap.get("AdvertisingId");
                idType = "gaid";
            } else if (commandMap.containsKey("DeviceId")) {
                id = commandMap.get("DeviceId");
                idType = "udid";
            }

            if (commandMap.containsKey("LimitedAdTracking")) {
                isLimitTracking = commandMap.get("LimitedAdTracking");
            }
        }

        StringBuilder s = new StringBuilder();

        // A key that is present with a null or empty value counts as no id, so it takes the error
        // branch.
        if (id != null && id.length() > 0) {	// send back object with all the values
            s.append("javascript:");
            s.append("if(rfm_js.sdkBridge){");
                // For id "abc" with no tracking flag the result is
                // javascript:if(rfm_js.sdkBridge){rfm_js.sdkBridge.nativeCallComplete(eval({id:'abc',type:'gaid',limittrack:''}));}
                s.append("rfm_js.sdkBridge.nativeCallComplete(eval({");
                    s.append("id:'"); s.append(escapeJsString(id)); s.append("',");
                    s.append("type:'"); s.append(escapeJsString(idType)); s.append("',");
                    s.append("limittrack:'"); s.append(escapeJsString(isLimitTracking)); s.append("'");
                s.append("}));");
                s.append("}");
        } else { // send back fireEvent with error
            if (errorMessage == null || errorMessage.length() == 0)
                errorMessage = "Device Information not available";

            s.append("javascript:");
            s.append("if(rfm_js.sdkBridge){");
            // Reports the failure as an 'error' event through the page bridge. The if guard means
            // nothing runs when rfm_js.sdkBridge is absent.
            s.append("rfm_js.sdkBridge.nativeFireEvent('error',");
                s.append("'");  s.append(escapeJsString(errorMessage));  s.append("'");
            s.append(");");
            s.append("}");
        }

        return s.toString();
    }


    /*
     * Encodes a value for use inside a quoted javascript string literal.
     */
    private static String escapeJsString(String value) {
        // String.valueOf turns a null value into the text "null" instead of throwing.
        String text = String.valueOf(value);
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            // Escapes quotes, backslash, the HTML-significant characters, percent, control
            // characters, DEL, and the line and paragraph separators that JavaScript may treat as
            // line ends.
            if (c == '\\' || c == '\'' || c == '"' || c == '<' || c == '>' || c == '&' || c == '%'
                    || c < 0x20 || c == 0x7f || c == (char) 0x2028 || c == (char) 0x2029) {
                String hex = Integer.toHexString(c);
                sb.append("\\u");
                for (int j = hex.length(); j < 4; j++) {
                    sb.append('0');
                }
                sb.append(hex);
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /*
     * Wraps the given stream in a text/css response.
     */
    @TargetApi(11)
    public static WebResourceResponse createCssResponse(InputStream in) {
        // @TargetApi marks that this constructor needs API level 11.
        return new WebResourceResponse("text/css", "UTF-8", in);
    }

}
