/*
 * Sends HTTP requests through HttpURLConnection and fills an HttpResponse from each reply.
 * executeWithRetry runs executeRequest once or repeatedly under a RetryPolicy and may validate the
 * final response; executeRequest builds the URL, applies SSL settings, timeouts and merged
 * headers, writes any body, then reads the body by the requested type. Static defaults are shared
 * by all clients and overridden by instance fields. Connections are released after each call,
 * except for InputStream results, which disconnect when the caller closes the stream.
 */
package net.jalvovia;

import java.io.File;
import java.io.FileInputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * HTTP client. Create an instance of {@link HttpClient}, for example:
 *
 * <pre>
 *     HttpClient client = HttpClient.create();
 * </pre>
 */
public class HttpClient {

  /**
   * Used by resolveUrl for every client whose own baseUrl is null.
   */
  static String defaultBaseUrl;

  static final Map<String, Object> defaultHeaders = new LinkedHashMap<>();
  static Integer defaultConnectTimeout = 10000;
  static Integer defaultReadTimeout = 180000;

  static int defaultMode = -1;

  String baseUrl;

  Map<String, Object> headers;

  SSLSocketFactory sslSocketFactory;
  HostnameVerifier hostnameVerifier;

  /**
   * Stays null until the first request with retries, which fills it with RetryPolicy.DEFAULT.
   */
  RetryPolicy retryPolicy;

  Boolean followRedirects;

  protected HttpClient() {
  }

  <T> HttpResponse<T> executeWithRetry(HttpRequest request, Class<T> type) {
    HttpResponse<T> response = null;

    if (0 == request.retries) {
      response = this.executeRequest(request, type);
    } else {
      if (null == retryPolicy) {
        this.retryPolicy = RetryPolicy.DEFAULT;
      }

      // retries counts extra attempts, so retries = 2 allows count 0, 1 and 2, three attempts in
      // all; on the last one the loop ends whatever the policy says.
      for (int count = 0; count <= request.retries; count++) {
        try {
          response = this.executeRequest(request, type);
          if (count >= request.retries || !this.retryPolicy.retryOnResponse(response)) {
            break;
          }
          // A retried response is not handed on, so its connection is released here.
          response.connection.disconnect();
        } catch (HttpException e) {
          // A failure on the last attempt, or one the policy won't retry, is rethrown; otherwise
          // it is dropped and the loop tries again.
          if (count >= request.retries || !this.retryPolicy.retryOnException(e)) {
            throw e;
          }
        }

        if (request.waitBetweenRetries) {
          this.retryPolicy.waitBeforeRetry(count);
        }
      }
    }

    if (null == response) {
      throw new IllegalStateException();
    }

    // Only the final response is validated, so the retry policy judges responses before any
    // validation.
    if (request.validateResponse) {
      response.validate();
    }

    return response;
  }

  private <T> HttpResponse<T> executeRequest(HttpRequest request, Class<T> type) {
    HttpURLConnection connection = null;
    HttpResponse<T> response = new HttpResponse<T>(request);
    InputStream inputStream = null;
    boolean completed = false;

    try {
      String url = request.url;
      if (request.method == HttpRequest.Method.GET
          && null != request.params && !request.params.isEmpty()) {
        url += (url.contains("?") ? "&" : "?") + HttpUtil.buildQuery(request.params);
      }

      // A GET's params start the query, or join the query the URL already carries with "&".
      connection = (HttpURLConnection)new URL(url).openConnection();

      this.applySslSettings(connection);

      connection.setRequestMethod(request.method.name());
      if (null != request.followRedirects) {
        connection.setInstanceFollowRedirects(request.followRedirects);
      }

      connection.setUseCaches(request.useCaches);

      this.applyTimeouts(request, connection);

      if (null != request.ifModifiedSince) {
        connection.setIfModifiedSince(request.ifModifiedSince);
      }

      HttpUtil.setHeaders(connection, this.mergeHeaders(request.headers));

      /*
       * Ask for JSON when a JSON object or array was requested.
       */
      if (type == JSONObject.class || type == JSONArray.class) {
        HttpUtil.setHeader(connection, "Accept", "application/json");
      }

      // GET and DELETE never send a body; for other methods a null result from encodeBody means
      // nothing is written and getResponseCode opens the connection itself.
      if (request.method == HttpRequest.Method.GET || request.method == HttpRequest.Method.DELETE) {
        connection.connect();
      } else if (request.hasStreamBody) {
        HttpUtil.applyBodyHeaders(connection, request, request.gzip);
        connection.setDoOutput(true);
        this.writeStream(connection, request.bodyStream, request.gzip);
      } else {
        byte[] bytes = HttpUtil.encodeBody(connection, request, request.gzip, defaultMode);
        if (null != bytes) {
          connection.setDoOutput(true);
          this.writeBytes(connection, bytes);
        }
      }

      response.connection = connection;
      response.code = connection.getResponseCode();
      response.message = connection.getResponseMessage();

      inputStream = response.isSuccessful() ? connection.getInputStream() : connection.getErrorStream();
      inputStream = HttpUtil.decodeStream(connection.getContentEncoding(), inputStream);

      // Wrapping ties disconnect to the caller's close, since the finally block below leaves
      // stream results open.
      if (type == InputStream.class) {
        inputStream = new ClosingInputStream(connection, inputStream);
      }

      if (response.isSuccessful()) {
        HttpUtil.readBody(type, response, inputStream);
      } else {
        HttpUtil.readErrorBody(type, response, inputStream);
      }
      // Set only after the body is read, so a failure at any earlier step makes the finally block
      // release the stream and connection.
      completed = true;
    } catch (HttpException e) {
      throw e;
    } catch (Exception e) {
      throw new HttpException(e);
    } finally {
      // Stream responses stay open for the caller unless the request failed.
      if (!completed || type != InputStream.class) {
        if (null != inputStream) {
          try {
            inputStream.close();
          } catch (Exception ignored) {
          }
        }

        if (null != connection) {
          try {
            connection.disconnect();
          } catch (Exception ignored) {
          }
        }
      }
    }

    return response;
  }

  /**
   * Builds headers in rising priority: static defaults, then client headers, then request headers,
   * each putAll replacing equal names while LinkedHashMap keeps first-insertion order. With
   * defaults {A:1}, client {A:2} and request {B:3} the result is {A:2, B:3}. Returns null when no
   * level has headers.
   */
  Map<String, Object> mergeHeaders(Map<String, Object> requestHeaders) {
    Map<String, Object> headers = null;

    if (!defaultHeaders.isEmpty()) {
      (headers = new LinkedHashMap<String, Object>()).putAll(defaultHeaders);
    }

    if (null != this.headers) {
      if (null == headers) {
        headers = new LinkedHashMap<String, Object>();
      }

      headers.putAll(this.headers);
    }

    if (null != requestHeaders) {
      if (null == headers) {
        // With no defaults or client headers the request's own map is returned as it is, not a
        // copy.
        headers = requestHeaders;
      } else {
        headers.putAll(requestHeaders);
      }
    }

    return headers;
  }

  /**
   * Plain HTTP connections ignore these settings; for HTTPS each is set only when the client has
   * one, leaving the connection's defaults otherwise.
   */
  private void applySslSettings(HttpURLConnection connection) {
    if ((null != this.hostnameVerifier || null != this.sslSocketFactory)
        && connection instanceof HttpsURLConnection) {
      HttpsURLConnection httpsConnection = (HttpsURLConnection)connection;

      if (null != this.hostnameVerifier) {
        httpsConnection.setHostnameVerifier(this.hostnameVerifier);
      }

      if (null != this.sslSocketFactory) {
        httpsConnection.setSSLSocketFactory(this.sslSocketFactory);
      }
    }
  }

  /**
   * A request value wins over the static default; if both are null the connection keeps its own
   * timeout.
   */
  private void applyTimeouts(HttpRequest request, HttpURLConnection connection) {
    if (null != request.connectTimeout || null != defaultConnectTimeout) {
      connection.setConnectTimeout(null == request.connectTimeout ? defaultConnectTimeout : request.connectTimeout);
    }

    if (null != request.readTimeout || null != defaultReadTimeout) {
      connection.setReadTimeout(null == request.readTimeout ? defaultReadTimeout : request.readTimeout);
    }
  }

  /**
   * Accepts a File or an InputStream; a File is opened and closed here, while a caller's
   * InputStream is left open for its owner.
   */
  private void writeStream(HttpURLConnection connection, Object stream, boolean compress)
      throws IOException {
    boolean isFile = false;
    if (stream instanceof File) {
      stream = new FileInputStream((File)stream);
      isFile = true;
    }

    OutputStream outputStream = null;
    InputStream inputStream = (InputStream)stream;

    try {
      outputStream = connection.getOutputStream();
      // Closing the GZIPOutputStream below writes the gzip trailer, so the close is needed for a
      // complete compressed body.
      outputStream = compress ? new GZIPOutputStream(outputStream) : outputStream;
      HttpUtil.copy(inputStream, outputStream);
      outputStream.flush();
    } finally {
      if (null != outputStream) {
        try {
          outputStream.close();
        } catch (Exception ignored) {
        }
      }

      if (null != inputStream && isFile) {
        try {
          inputStream.close();
        } catch (Exception ignored) {
        }
      }
    }
  }

  private void writeBytes(HttpURLConnection connection, byte[] bytes) throws IOException {
    OutputStream outputStream = null;
    try {
      outputStream = connection.getOutputStream();
      outputStream.write(bytes);
      outputStream.flush();
    } finally {
      if (null != outputStream) {
        try {
          outputStream.close();
        } catch (Exception ignored) {
        }
      }
    }
  }

  /**
   * Absolute http or https URLs pass through; anything else is appended to the client's baseUrl,
   * else the static default, by plain concatenation, so base B and path /x give B/x. With no base
   * the input comes back unchanged.
   */
  private String resolveUrl(String pathOrUri) {
    if (null == pathOrUri) {
      throw new IllegalArgumentException("pathOrUri must not be null");
    }

    if (pathOrUri.startsWith("http://") || pathOrUri.startsWith("https://")) {
      return pathOrUri;
    } else {
      String baseUrl = null == this.baseUrl ? defaultBaseUrl : this.baseUrl;
      if (null != baseUrl) {
        return baseUrl + pathOrUri;
      }
    }

    return pathOrUri;
  }

  public static HttpClient create() {
    return new HttpClient();
  }

  public HttpRequest request(String pathOrUri) {
    return new HttpRequest(this, HttpRequest.Method.POST, this.resolveUrl(pathOrUri));
  }

  /**
   * This class is used for {@link InputStream} responses to be able to disconnect {@link HttpURLConnection}
   * externally after the stream has been fully consumed.
   */
  private static class ClosingInputStream extends FilterInputStream {

    private final HttpURLConnection connection;

    protected ClosingInputStream(HttpURLConnection connection, InputStream delegateStream) {
      super(delegateStream);
      this.connection = connection;
    }

    /**
     * Disconnect runs in finally so the connection is released even if closing the wrapped stream
     * throws.
     */
    @Override
    public void close() throws IOException {
      try {
        super.close();
      } finally {
        this.connection.disconnect();
      }
    }
  }
}
