package net.jalvovia;

import java.io.File;
import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One request of an {@link HttpClient}, set up with the fluent setters below and run by
 * {@link #execute(Class)}, for example:
 *
 * <pre>
 *     String text = client.request("/races").method(HttpRequest.Method.GET).param("page", 2).execute(String.class).getBody();
 * </pre>
 */
public class HttpRequest {

  public enum Method {
    GET, POST, PUT, DELETE
  }

  final HttpClient client;
  final String url;
  Method method;

  Map<String, Object> params;
  Map<String, Object> headers;

  int retries;
  boolean waitBetweenRetries = true;
  boolean validateResponse;
  Boolean followRedirects;
  boolean useCaches;
  Integer connectTimeout;
  Integer readTimeout;
  Long ifModifiedSince;
  boolean gzip;

  /**
   * A JSONObject, JSONArray, String or byte[]; a File or InputStream is kept as the stream body.
   */
  Object body;
  boolean hasStreamBody;
  Object bodyStream;

  HttpRequest(HttpClient client, Method method, String url) {
    this.client = client;
    this.method = method;
    this.url = url;
    this.followRedirects = client.followRedirects;
  }

  public HttpRequest method(Method method) {
    this.method = method;
    return this;
  }

  /**
   * A GET sends its params in the query; other methods without a body send them as a form.
   */
  public HttpRequest param(String name, Object value) {
    if (null == this.params) {
      this.params = new LinkedHashMap<String, Object>();
    }

    this.params.put(name, value);
    return this;
  }

  /**
   * Request headers win over the client's headers of the same name.
   */
  public HttpRequest header(String name, Object value) {
    if (null == this.headers) {
      this.headers = new LinkedHashMap<String, Object>();
    }

    this.headers.put(name, value);
    return this;
  }

  public HttpRequest body(Object body) {
    this.hasStreamBody = body instanceof File || body instanceof InputStream;
    this.bodyStream = this.hasStreamBody ? body : null;
    this.body = this.hasStreamBody ? null : body;
    return this;
  }

  public HttpRequest retries(int retries) {
    this.retries = retries;
    return this;
  }

  public HttpRequest waitBetweenRetries(boolean waitBetweenRetries) {
    this.waitBetweenRetries = waitBetweenRetries;
    return this;
  }

  public HttpRequest validateResponse(boolean validateResponse) {
    this.validateResponse = validateResponse;
    return this;
  }

  public HttpRequest followRedirects(boolean followRedirects) {
    this.followRedirects = followRedirects;
    return this;
  }

  public HttpRequest useCaches(boolean useCaches) {
    this.useCaches = useCaches;
    return this;
  }

  public HttpRequest connectTimeout(int connectTimeout) {
    this.connectTimeout = connectTimeout;
    return this;
  }

  public HttpRequest readTimeout(int readTimeout) {
    this.readTimeout = readTimeout;
    return this;
  }

  public HttpRequest ifModifiedSince(long ifModifiedSince) {
    this.ifModifiedSince = ifModifiedSince;
    return this;
  }

  /**
   * Compresses the body with gzip.
   */
  public HttpRequest gzip(boolean gzip) {
    this.gzip = gzip;
    return this;
  }

  /**
   * Runs the request, with its retries, and reads the body as the given type: String, byte[],
   * JSONObject, JSONArray, or an InputStream that the caller closes.
   */
  public <T> HttpResponse<T> execute(Class<T> type) {
    return this.client.executeWithRetry(this, type);
  }
}
