/*
 * Performs one GET request on whatever thread calls run() and reports the body or error to a
 * TaskResponseListener on that same thread. The listener gets the URL as it stands after
 * RFMPvtUtils.decodeUrl.
 */
package app.mraid.bridge;

import com.syrodex.sdk.RFMPvtUtils;

import java.util.List;

import j.g.net.RequestClient.HttpMethod;
import j.g.net.UrlConnectionClient;

import org.apache.http.NameValuePair;

public class FetchUrlTask implements Runnable {

	String url;
	List<NameValuePair> params;
	UrlConnectionClient connection = null;
	TaskResponseListener listener;
	String responseBody;
	String errorMessage;

	public FetchUrlTask(String url, List<NameValuePair> params,
			TaskResponseListener listener) {

		this.url = url;
		this.params = params;
		this.listener = listener;
	}

	protected void fetch() {
		// A missing URL is only logged; the request is still attempted, and its exception, if any,
		// ends up in errorMessage.
		if (url == null || url.length() == 0) {
			if (RfmLog.isWarnEnabled())
				RfmLog.logWarn("FetchURLTask", "adRequestStatus",
						"Failed to fire URL, missing URL " + url);
		}
		connection = null;
		try {
			// A null user agent is passed, which also replaces the shared user agent held by
			// UrlConnectionClient.
			connection = new UrlConnectionClient(null);
			url = RFMPvtUtils.decodeUrl(url);
			responseBody = connection.request(url, HttpMethod.GET, params,
					null);
		} catch (Exception e) {
			// On failure the body is null and errorMessage holds the exception message, so the
			// listener can tell the two outcomes apart.
			e.printStackTrace();
			responseBody = null;
			errorMessage = e.getMessage();
		} finally {
			if (connection != null) {
				connection.close();
				connection = null;
			}
		}

		// The listener is called after the connection is closed, on the caller's thread.
		if (listener != null) {
			listener.sendTaskResponse(url, responseBody, errorMessage);
		}
	}

	@Override
	public void run() {
		fetch();
	}

}
