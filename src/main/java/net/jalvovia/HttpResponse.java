package net.jalvovia;

import java.net.HttpURLConnection;

/**
 * The response to an {@link HttpRequest}: its status, and its body as the requested type, or the
 * error body's text when the request did not succeed.
 */
public class HttpResponse<T> {

  final HttpRequest request;

  HttpURLConnection connection;
  int code;
  String message;
  T body;
  String errorBody;

  HttpResponse(HttpRequest request) {
    this.request = request;
  }

  public boolean isSuccessful() {
    return this.code >= 200 && this.code < 300;
  }

  public void validate() {
    if (!this.isSuccessful()) {
      throw new HttpException(this.code + " " + this.message, this);
    }
  }

  public int getCode() {
    return this.code;
  }

  public String getMessage() {
    return this.message;
  }

  public T getBody() {
    return this.body;
  }

  public String getErrorBody() {
    return this.errorBody;
  }
}
