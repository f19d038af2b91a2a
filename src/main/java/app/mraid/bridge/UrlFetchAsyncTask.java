/*
 * Runs a single GET on an AsyncTask worker thread and delivers the URL, body and error message to
 * a TaskResponseListener on the UI thread. The execute arguments are the URL string first and,
 * optionally, a List of NameValuePair query parameters second. After one delivery the listener is
 * dropped, so each task reports at most once.
 */
package app.mraid.bridge;

import android.os.AsyncTask;

import com.syrodex.sdk.RFMPvtUtils;

import java.util.ArrayList;
import java.util.List;

import j.g.net.RequestClient.HttpMethod;
import j.g.net.UrlConnectionClient;

import org.apache.http.NameValuePair;

public class UrlFetchAsyncTask extends AsyncTask
{
   
  private Boolean              running      = false;
  private TaskResponseListener listener;
  private String               errorMessage = null;
  private String               url          = null;
  private UrlConnectionClient  connection   = null;
  
  public UrlFetchAsyncTask( TaskResponseListener listener ) {
    this.listener = listener;
  }
  
  protected String doRequest( Object... params )
  {
    // With no arguments the result is an empty string and url stays null.
    if( params == null || params.length == 0 ) {
      return new String();
    }
    
    url = (String) params[0];

    running = true;
    List<NameValuePair> urlParameters = new ArrayList<NameValuePair>();

    // Parameters are used only when exactly two arguments are given; a third argument makes the
    // list be ignored.
    if ( params.length == 2 && params[1] != null )
    {
    	if (RfmLog.isDebugEnabled()) {
        String str = "URL, "+url + " Params length = " + params.length;
        String s = " Params Second param,"+params[1];
        
        
      }
      urlParameters = (List<NameValuePair>) params[1];
    }
      
    // An empty or null URL gives an empty-string result with errorMessage set to INVALID_REQUEST.
    if (url == null || url.length() == 0)
    {
      errorMessage = "INVALID_REQUEST";
    }
    else
    {
    	String str = null;
      connection = null;
      try
      {
        connection = new UrlConnectionClient(null);
        
        url = RFMPvtUtils.decodeUrl(url);
        return connection.request( url, HttpMethod.GET,
            urlParameters, null );
      }
      catch ( Exception e )
      {
        e.printStackTrace();
        errorMessage = e.getMessage();
        // A failed request yields a null result with errorMessage holding the exception message;
        // an empty string instead means an invalid request.
        return str;
      }
      finally
      {
        if ( connection != null )
        {
          connection.close();
          connection = null;
        }
      }
    }

    return new String();
  }
  
  protected Object doInBackground( Object[] params )
  {
    return doRequest( params );
  }

  
  protected void onPostExecute( Object result )
  {
    deliverResult( (String) result );

  }
  
  /**
   * Runs on the UI thread; the URL passed on is the decoded one when the request got as far as
   * decoding.
   */
  protected void deliverResult( String result )
  {
    if (listener != null)
    {

      listener.sendTaskResponse(url, result, errorMessage);
    }
    else
    {
    	RfmLog.isWarnEnabled();
    }

    // Clearing the listener makes any later call deliver nothing.
    listener = null;
  }
  
  public void reset () {
    synchronized( running ) {
      running = false;
      listener = null;
      errorMessage = null;
    }
  }
  
}
