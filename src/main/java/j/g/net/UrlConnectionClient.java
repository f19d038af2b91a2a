/*
 * Sends HTTP requests through HttpURLConnection and returns the response body as text. request
 * stores the URL and parameters in fields. openConnection then builds the connection from those
 * fields and saves its input stream, and readResponse reads the body from that saved stream, so
 * the three steps must run in that order on one instance. The user agent is a static field,
 * overwritten each time an instance is constructed and shared by every instance. postData takes a
 * separate path that posts a JSON body on its own connection, and isNetworkConnected queries
 * Android connectivity.
 */
package j.g.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import app.mraid.bridge.RfmLog;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

public class UrlConnectionClient implements RequestClient {

  /**
   * Static, so the value from the most recently constructed instance is sent by all instances.
   */
  private static String userAgent;
  private String url = null;
  private HttpURLConnection connection = null;
  private InputStream responseStream = null;
  List<NameValuePair> params = null;
  /**
   * While true, request returns null without touching the network; it is cleared in request's
   * finally block.
   */
  boolean inProgress = false;

  public UrlConnectionClient(String userAgent) {
    UrlConnectionClient.userAgent = userAgent;
  }

  public static String getUserAgent() {
    return userAgent;
  }

  /**
   * Returns the body for status 200 or 201, and null for any other status or when a request is
   * already running. url and params are overwritten before the busy check, so a rejected call
   * still replaces them.
   */
  public String request(String url, HttpMethod method,
      List<NameValuePair> urlParameters, String postData) throws Exception {

    this.url = url;
    this.params = urlParameters;

    if (inProgress) {
      return null;
    }
    if (RfmLog.isInfoEnabled()) {
      String str = this.url + "?";
      String s = null;
      
      if (this.params != null) {
         for (NameValuePair param : this.params) {
            str += param.getName() + "=" + param.getValue() + "&";
         }
      }
      s = str.substring(0, str.length() - 1);
      if (RfmLog.isInfoEnabled()) {
         RfmLog.logInfo("RFMUrlConnection", "networkrequest", "url:" + s);
      }
    }

    String response = null;
    try {
      inProgress = true;
      openConnection(method, postData);
      response = readResponse();
    } catch (Exception e) {
      if (RfmLog.isDebugEnabled()) {
        e.printStackTrace();
      }
      if (RfmLog.isErrorEnabled()) {
        Map<String, String> infoMap = new WeakHashMap<String, String>();
        infoMap
            .put(
                "desc",
                "Failed to request data from network, check network connectivity / url validity ");
        infoMap.put("url", this.url);
        infoMap.put("error", e.toString());
        RfmLog.logEvent("RFMUrlConnection", "networkerror", infoMap, 1);
      }
      // The failure is logged at error level and then rethrown unchanged to the caller.
      throw e;
    } finally {
      // Each request disconnects its connection here, so no connection is reused across calls.
      inProgress = false;
      if (connection != null) {
        connection.disconnect();
      }
    }

    inProgress = false;
    return response;

  }

  /**
   * Disconnects and also nulls the field, unlike the disconnect in request's finally block.
   */
  public synchronized void close() {
    if (connection != null) {
      connection.disconnect();
      connection = null;
    }
  }

  /**
   * Form-encodes pairs as UTF-8 and joins them with "&"; [("q","a b"),("n","1")] gives
   * "q=a+b&n=1", and a null or empty list gives "".
   */
  private String encodeParams(List<NameValuePair> params)
      throws UnsupportedEncodingException {
    StringBuilder encoded = new StringBuilder();
    if (params == null || params.size() == 0) {
      return encoded.toString();
    }

    boolean first = true;
    for (NameValuePair nvp : params) {
      if (!first) {
        encoded.append("&");
      } else {
        first = false;
      }
      encoded.append(URLEncoder.encode(nvp.getName(), "UTF-8"));
      encoded.append("=");
      encoded.append(URLEncoder.encode(nvp.getValue(), "UTF-8"));
    }

    return encoded.toString();
  }

  private InputStream openConnection(HttpMethod method, String postData) throws Exception {

    BufferedOutputStream bos = null;
    BufferedWriter writer = null;
    try {
      try {
        boolean query = (method == HttpMethod.GET || postData != null) && params != null && params.size() > 0;
        connection = (HttpURLConnection) new URL(query ? url + (url.contains("?") ? "&" : "?") + encodeParams(params) : url).openConnection();
      } catch (Exception ex) {
        Map<String, String> infoMap = new WeakHashMap<String, String>();
        infoMap.put("url", url);
        infoMap.put("error", ex.toString());
        RfmLog.logEvent("RFMUrlConnection", "networkerror", infoMap, 1);
        return null;
      }

      if (Build.VERSION.SDK_INT < 11) {
        connection.setDoOutput(true);
      }
      // Connect and read timeouts of 3000 ms each.
      connection.setConnectTimeout(3000);
      connection.setReadTimeout(3000);

      if (userAgent != null && userAgent.length() > 0) {
        connection.setRequestProperty("User-Agent", userAgent);
      }
      // Any method other than POST is sent as GET.
      if (method.toString().equalsIgnoreCase(HttpMethod.POST.toString())) {
        connection.setRequestMethod("POST");
      } else if (method.toString().equalsIgnoreCase(HttpMethod.GET.toString())) {
        connection.setRequestMethod("GET");
      } else {
        connection.setRequestMethod("GET");
      }

      // A body is written only for POST, and postData takes precedence over the encoded params.
      if (method == HttpMethod.POST && (postData != null || params != null && params.size() > 0)) {
        connection.setDoOutput(true);
        bos = new BufferedOutputStream(connection.getOutputStream());
        writer = new BufferedWriter(new OutputStreamWriter(bos, "UTF-8"));
        writer.write(postData != null ? postData : encodeParams(params));
        writer.flush();
      }

      connection.connect();

      // HttpURLConnection throws from getInputStream on error statuses, so such responses reach
      // request as exceptions rather than a null body.
      responseStream = connection.getInputStream();
      return responseStream;
    } finally {
      // Closing the writer flushes and closes the buffered stream beneath it.
      if (writer != null) {
        writer.close();
      }
      if (bos != null) {
        bos.close();
      }
    }
  }

  /**
   * Reads with the platform default charset and appends "\n" after every line, so a non-empty body
   * always ends with a newline.
   */
  private String readResponse() throws IOException {

    BufferedReader reader = null;
    if (connection == null) {
      return null;
    }
    StringBuilder result = new StringBuilder();

    try {
      int responseCode = connection.getResponseCode();

      if (responseCode == HttpURLConnection.HTTP_OK) {

        // Uses the stream openConnection saved, falling back to a fresh getInputStream only when
        // none was stored.
        if (responseStream != null) {
          reader = new BufferedReader(new InputStreamReader(responseStream));
        } else {
          reader = new BufferedReader(new InputStreamReader(connection
              .getInputStream()));
        }

        String line = null;

        while ((line = reader.readLine()) != null) {
          result.append(line + "\n");
        }

        reader.close();

        return result.toString();
      } else if (responseCode == HttpURLConnection.HTTP_CREATED) {

        if (responseStream != null) {
          reader = new BufferedReader(new InputStreamReader(responseStream));
        } else {
          reader = new BufferedReader(new InputStreamReader(connection
              .getInputStream()));
        }

        String line = null;

        while ((line = reader.readLine()) != null) {
          result.append(line);
          result.append("\n");
        }
        reader.close();

        return result.toString();
      } else {
        return null;
      }
    } catch (Exception e) {
      if (RfmLog.isDebugEnabled()) {
        String msg = e.toString();
      }
      throw e;
    } finally {
      if (reader != null) {
        reader.close();
      }
    }
  }

  /**
   * Returns true as soon as any network reports CONNECTED, and false when the service or its list
   * is null.
   */
  public static boolean isNetworkConnected(Context context) {

    ConnectivityManager connectivityManager = (ConnectivityManager) context
        .getSystemService(Context.CONNECTIVITY_SERVICE);

    if (connectivityManager != null) {
      NetworkInfo[] netInfo = connectivityManager.getAllNetworkInfo();

      if (netInfo != null) {
        for (NetworkInfo ni : netInfo) {
          if (ni.getState() == NetworkInfo.State.CONNECTED) {
            return true;
          }
        }
      }
    }
    return false;
  }
  
  /**
   * Posts on its own connection, ignoring the shared fields, user agent and busy flag, with
   * 30-second timeouts. A JSONObject and any other object are both written via toString(). A 200
   * response returns the body with "\n" after each line; any other status returns "" or, when
   * postData was null, the empty-request marker.
   */
  public String postData(String url, Object postData) throws Exception  {
  	HttpURLConnection conn = null;
  	BufferedWriter wr = null;
  	String postResponse = "";
  	try {

  		
  		if (RfmLog.isDebugEnabled()) {
  			RfmLog.logDebug("RFMUrlConnection","network", "Into postDataToServer - for URL =  "
  					+ url);
  		}
  		
  	  URL urlObj = new URL(url);
  	  conn = (HttpURLConnection) urlObj.openConnection();
  	  conn.setDoOutput(true);
  	  conn.setDoInput(true);
  	  conn.setRequestProperty("Content-Type", "application/json;");
  	  conn.setRequestProperty("Accept","application/json");
  	  conn.setRequestProperty("Method", "POST");
  	  conn.setRequestMethod("POST");
  	  conn.setConnectTimeout(30000);
  	  conn.setReadTimeout(30000);
  	    
  	  
  	  wr = new BufferedWriter(new OutputStreamWriter( conn.getOutputStream()));
  	  if (postData != null) {
  		  if (RfmLog.isDebugEnabled()) {
  			  RfmLog.logDebug("RFMUrlConnection","network", "Writing postObject to OutputStreamWriter");
  		  }
  		  if ( postData instanceof JSONObject ) {
  			  JSONObject postObject = (JSONObject)postData;
  			  wr.write( postObject.toString() );
  		  } else {
  			  wr.write( postData.toString() );
  		  }
  		  wr.flush();
  	  } else {
  		  // Nothing is written in this case, yet the response code is still read below, and a 200
  		  // reply replaces this marker.
  		  postResponse = "INVALID REQUEST, EMPTY REQUEST";
  	  }
  	  StringBuilder sb = new StringBuilder();  
  	  int HttpResult =conn.getResponseCode();  
  	  if(HttpResult ==HttpURLConnection.HTTP_OK){  
  		  BufferedReader br = new BufferedReader(  
  				  new InputStreamReader(conn.getInputStream(),"utf-8"));  
  		  String line = null;  
  		  while ((line = br.readLine()) != null) {  
  			  sb.append(line).append("\n");
  		  }
  		  br.close();  
  		  postResponse = sb.toString();

  	  }else{ 
		  if (RfmLog.isDebugEnabled()) {
			  RfmLog.logDebug("RFMUrlConnection", "network", "Response Code is = "+HttpResult+" Message = "+conn.getResponseMessage());
		  }
  	  }

  	}catch(Exception ex) { 
  		throw ex;
  	}   
  	return postResponse;
  	
  }


}
