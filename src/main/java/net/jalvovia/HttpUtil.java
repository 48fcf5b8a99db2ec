package net.jalvovia;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;
import java.util.zip.InflaterInputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Encoding and decoding of queries, headers and bodies for {@link HttpClient}.
 */
final class HttpUtil {

  private HttpUtil() {
  }

  /**
   * URL-encoded name=value pairs joined by "&amp;", in the map's order.
   */
  static String buildQuery(Map<String, Object> params) throws UnsupportedEncodingException {
    StringBuilder query = new StringBuilder();
    for (Map.Entry<String, Object> param : params.entrySet()) {
      if (query.length() > 0) {
        query.append('&');
      }

      query.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
          .append(URLEncoder.encode(String.valueOf(param.getValue()), "UTF-8"));
    }

    return query.toString();
  }

  static void setHeaders(HttpURLConnection connection, Map<String, Object> headers) {
    if (null != headers) {
      for (Map.Entry<String, Object> header : headers.entrySet()) {
        setHeader(connection, header.getKey(), String.valueOf(header.getValue()));
      }
    }
  }

  static void setHeader(HttpURLConnection connection, String name, String value) {
    connection.setRequestProperty(name, value);
  }

  /**
   * A Content-Type set by the caller is kept.
   */
  private static void setContentType(HttpURLConnection connection, String contentType) {
    if (null == connection.getRequestProperty("Content-Type")) {
      setHeader(connection, "Content-Type", contentType);
    }
  }

  /**
   * A File's content type is guessed from its name; any other stream is application/octet-stream.
   */
  static void applyBodyHeaders(HttpURLConnection connection, HttpRequest request, boolean gzip) {
    String contentType = null;
    if (request.bodyStream instanceof File) {
      contentType = URLConnection.guessContentTypeFromName(((File)request.bodyStream).getName());
    }

    setContentType(connection, null == contentType ? "application/octet-stream" : contentType);

    if (gzip) {
      setHeader(connection, "Content-Encoding", "gzip");
    }
  }

  /**
   * Returns the body's bytes, gzipped when asked, with its Content-Type set, or null when there
   * is nothing to send. A mode of -1 sends them with a fixed length; another mode is the chunk
   * length for chunked streaming.
   */
  static byte[] encodeBody(HttpURLConnection connection, HttpRequest request, boolean gzip, int mode)
      throws IOException {
    Object body = request.body;
    byte[] bytes;

    if (body instanceof JSONObject || body instanceof JSONArray) {
      bytes = body.toString().getBytes(StandardCharsets.UTF_8);
      setContentType(connection, "application/json; charset=utf-8");
    } else if (body instanceof String) {
      bytes = ((String)body).getBytes(StandardCharsets.UTF_8);
      setContentType(connection, "text/plain; charset=utf-8");
    } else if (body instanceof byte[]) {
      bytes = (byte[])body;
      setContentType(connection, "application/octet-stream");
    } else if (null == body && null != request.params && !request.params.isEmpty()) {
      bytes = buildQuery(request.params).getBytes(StandardCharsets.UTF_8);
      setContentType(connection, "application/x-www-form-urlencoded; charset=utf-8");
    } else {
      return null;
    }

    if (gzip) {
      ByteArrayOutputStream compressed = new ByteArrayOutputStream();
      try (GZIPOutputStream out = new GZIPOutputStream(compressed)) {
        out.write(bytes);
      }
      bytes = compressed.toByteArray();
      setHeader(connection, "Content-Encoding", "gzip");
    }

    if (-1 == mode) {
      connection.setFixedLengthStreamingMode(bytes.length);
    } else {
      connection.setChunkedStreamingMode(mode);
    }

    return bytes;
  }

  static InputStream decodeStream(String encoding, InputStream in) throws IOException {
    if (null == in) {
      return null;
    } else if ("gzip".equalsIgnoreCase(encoding)) {
      return new GZIPInputStream(in);
    } else if ("deflate".equalsIgnoreCase(encoding)) {
      return new InflaterInputStream(in);
    }

    return in;
  }

  /**
   * Reads the body as the response's type. An InputStream is handed on as it is, left open for
   * the caller.
   */
  static <T> void readBody(Class<T> type, HttpResponse<T> response, InputStream in)
      throws IOException, JSONException {
    if (type == InputStream.class || null == in) {
      response.body = type.cast(in);
    } else if (type == byte[].class) {
      response.body = type.cast(readBytes(in));
    } else if (type == String.class) {
      response.body = type.cast(readText(in));
    } else if (type == JSONObject.class) {
      response.body = type.cast(new JSONObject(readText(in)));
    } else if (type == JSONArray.class) {
      response.body = type.cast(new JSONArray(readText(in)));
    } else {
      throw new IllegalArgumentException("Unsupported response type " + type.getName());
    }
  }

  /**
   * Keeps the error body's text and closes the stream, whatever the response's type.
   */
  static <T> void readErrorBody(Class<T> type, HttpResponse<T> response, InputStream in) throws IOException {
    if (null != in) {
      try {
        response.errorBody = readText(in);
      } finally {
        in.close();
      }
    }
  }

  private static byte[] readBytes(InputStream in) throws IOException {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    copy(in, out);
    return out.toByteArray();
  }

  private static String readText(InputStream in) throws IOException {
    return new String(readBytes(in), StandardCharsets.UTF_8);
  }

  static void copy(InputStream in, OutputStream out) throws IOException {
    byte[] buffer = new byte[8192];
    for (int read; -1 != (read = in.read(buffer)); ) {
      out.write(buffer, 0, read);
    }
  }
}
