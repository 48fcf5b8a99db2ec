/*
 * Unchecked exception raised for request failures; being a RuntimeException, it needs no throws
 * clause and can wrap any underlying cause.
 */
package net.jalvovia;

/**
 * HTTP exception thrown by this library.
 */
public class HttpException extends RuntimeException {

  public HttpException(String message) {
    super(message);
  }

  public HttpException(String message, HttpResponse response) {
    super(message);
  }

  public HttpException(String message, Throwable cause) {
    super(message, cause);
  }

  public HttpException(Throwable cause) {
    super(cause);
  }
}
