/*
 * Runs two timeouts for a preloaded MRAID web view, page-ready and hold, as delayed messages on
 * this Handler, one message code each. Starting a timer first removes any pending message with the
 * same code, so a restart replaces the deadline instead of adding a second one. When a message
 * arrives, handleMessage calls the matching listener method. setListener must be called before a
 * timer fires.
 */
package mraid.preload;

import android.os.Handler;
import android.os.Message;

import com.hyprmx.android.sdk.assert_.ThreadAssert;
import com.hyprmx.android.sdk.utility.HyprMXLog;

import java.lang.ref.WeakReference;

public final class MraidTimerHandler extends Handler {
   /**
    * These codes are what removeMessages cancels and handleMessage matches on, so the two values
    * must stay distinct.
    */
   public final int pageReadyWhat = 1;
   public final int holdWhat = 2;
   /**
    * Held weakly, so the handler does not keep the listener alive; once it is collected, a firing
    * timeout is simply dropped.
    */
   public WeakReference<MraidTimerListener>  listenerRef;
   public long holdDuration;
   public long holdStartTime;
   public final ThreadAssert threadAssert;

   @Override
   public void handleMessage(Message msg) {
      this.threadAssert.runningOnMainThread();
      HyprMXLog.d("handleMessage " + msg.what);
      int what = msg.what;
      if (what == this.pageReadyWhat) {
         HyprMXLog.d("MRAID load timeout");
         MraidTimerListener listener = this.listenerRef.get();
         if (listener != null) {
            listener.onPageReadyTimeout();
         }
      } else if (what == this.holdWhat) {
         HyprMXLog.d("MRAID hold timeout");
         MraidTimerListener listener = this.listenerRef.get();
         if (listener != null) {
            listener.onHoldTimeout();
         }
      }
   }

   public final void startPageReadyTimer(int timeoutMillis) {
      this.threadAssert.runningOnMainThread();
      HyprMXLog.d("startPageReadyTimerForPreloadedMraid: " + timeoutMillis);
      finishPageReadyTimeout();
      sendEmptyMessageDelayed(this.pageReadyWhat, timeoutMillis);
   }

   public final void finishPageReadyTimeout() {
      this.threadAssert.runningOnMainThread();
      HyprMXLog.d("finishPageReadyTimeoutForPreloadedMraid");
      removeMessages(this.pageReadyWhat);
   }

   public final void startHoldTimer(int timeoutMillis) {
      this.threadAssert.runningOnMainThread();
      HyprMXLog.d("startHoldTimerForPreloadedMraid: " + timeoutMillis);
      // Cancel any pending hold timeout first.
      this.threadAssert.runningOnMainThread();
      HyprMXLog.d("finishHoldTimeoutForPreloadedMraid");
      removeMessages(this.holdWhat);
      sendEmptyMessageDelayed(this.holdWhat, timeoutMillis);
      // Recorded only so getRemainingHoldSeconds can work out how much of the hold is left.
      this.holdDuration = timeoutMillis;
      this.holdStartTime = System.currentTimeMillis();
   }

   public final long getRemainingHoldSeconds() {
      // Milliseconds left, divided by 1000 with truncation: a 30000 ms hold started 12500 ms ago
      // gives 17500 / 1000 = 17.
      return (this.holdDuration - (System.currentTimeMillis() - this.holdStartTime)) / 1000;
   }

   public final void setListener(MraidTimerListener mraidHandlerListener) {
      this.listenerRef = new WeakReference<>(mraidHandlerListener);
   }

   /**
    * The implicit Handler() constructor binds to the Looper of the calling thread, so create this
    * on the main thread.
    */
   public MraidTimerHandler(ThreadAssert threadAssert) {
      this.threadAssert = threadAssert;
   }

   public interface MraidTimerListener {
      void onHoldTimeout();

      void onPageReadyTimeout();
   }
}
