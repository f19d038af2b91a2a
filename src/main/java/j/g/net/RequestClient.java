/*
 * Contract for a blocking HTTP client that returns response bodies as text and releases
 * connections.
 */
package j.g.net;

import java.util.List;

import org.apache.http.NameValuePair;

public interface RequestClient {

  enum HttpMethod {
    GET, POST
  }

  String request(String url, HttpMethod method,
      List<NameValuePair> urlParameters, String postData) throws Exception;

  void close();
}
