package net.jalvovia;

import java.io.IOException;

/**
 * Decides whether a request is tried again, and how long to wait first.
 */
public class RetryPolicy {

  public static final RetryPolicy DEFAULT = new RetryPolicy();

  static final long firstWaitMillis = 100;

  /**
   * Server errors (5xx) and 429 Too Many Requests are retried.
   */
  public boolean retryOnResponse(HttpResponse<?> response) {
    return response.code >= 500 || response.code == 429;
  }

  /**
   * Failures caused by an IOException (connection refused, reset, timed out) are retried.
   */
  public boolean retryOnException(HttpException e) {
    return e.getCause() instanceof IOException;
  }

  /**
   * Waits 100 ms before the first retry, doubling for each one after it.
   */
  public void waitBeforeRetry(int count) {
    try {
      // The wait is 100 ms shifted left by count, so count 0 waits 100 ms, count 1 waits 200 ms
      // and count 3 waits 800 ms.
      Thread.sleep(firstWaitMillis << count);
    } catch (InterruptedException e) {
      // Catching the exception clears the interrupt flag, so it is set again for the caller to
      // see.
      Thread.currentThread().interrupt();
    }
  }
}
