package mraid.preload;

import android.annotation.SuppressLint;
import android.content.Context;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import mobile.ads.sdk.core.model.ad.Ad;
import webview.powersave.PowerSaveModeListener;

import com.hyprmx.android.sdk.assert_.ThreadAssert;
import com.hyprmx.android.sdk.model.ParameterCollectorIf;
import com.hyprmx.android.sdk.utility.HyprMXLog;

/**
 * A web view that preloads a MRAID ad's page. It is removed when its page does not call pageReady in
 * time, or when it has been held for its hold timeout.
 */
@SuppressLint("ViewConstructor")
public final class MraidWebView extends WebView implements MraidTimerHandler.MraidTimerListener {
   public final String placementName;
   public final MraidTimerHandler mraidPreloadHandler;
   public final MraidWebViewListener listener;
   public final ThreadAssert threadAssert;
   public final ParameterCollectorIf queryParams;
   public final long placementId;
   public final PowerSaveModeListener powerSaveModeListener;
   public String rewardToken;
   public boolean pageReadyCalled;

   /**
    * Bit 16 of the mask takes the default of the fifth argument, a new [ThreadAssert].
    */
   @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
   public MraidWebView(Context context, String placementName, MraidTimerHandler mraidPreloadHandler, MraidWebViewListener listener, ThreadAssert threadAssert, ParameterCollectorIf queryParams, long placementId, PowerSaveModeListener powerSaveModeListener, int defaultsMask) {
      super(context);
      if ((defaultsMask & 16) != 0) {
         threadAssert = new ThreadAssert();
      }
      this.placementName = placementName;
      this.mraidPreloadHandler = mraidPreloadHandler;
      this.listener = listener;
      this.threadAssert = threadAssert;
      this.queryParams = queryParams;
      this.placementId = placementId;
      this.powerSaveModeListener = powerSaveModeListener;

      mraidPreloadHandler.setListener(this);
      powerSaveModeListener.setWebView(this);
      getSettings().setJavaScriptEnabled(true);
      addJavascriptInterface(this, "mraidPreload");
   }

   /**
    * Load the ad's page with the catalog frame params, and start its hold and page-ready timers.
    */
   public final void loadCatalogFrame(Ad ad, String catalogFrameParams) {
      this.threadAssert.runningOnMainThread();
      this.rewardToken = ad.preloadSettings.getRewardToken();
      this.mraidPreloadHandler.startHoldTimer(ad.preloadSettings.getHoldTimeout() * 1000);
      this.mraidPreloadHandler.startPageReadyTimer(ad.pageReadyTimeout * 1000);
      loadUrl(ad.url + "?" + catalogFrameParams);
   }

   /**
    * Called by the page. JavaScript calls arrive off the main thread, so the timer is stopped on it.
    */
   @JavascriptInterface
   public final void pageReady() {
      this.mraidPreloadHandler.post(() -> {
         HyprMXLog.d("pageReady called for " + this.placementName);
         this.pageReadyCalled = true;
         this.mraidPreloadHandler.finishPageReadyTimeout();
      });
   }

   @Override
   public void onPageReadyTimeout() {
      this.listener.reportPageReadyTimeout(this.placementName);
      this.listener.removePreloadedWebView(this);
   }

   @Override
   public void onHoldTimeout() {
      this.listener.removePreloadedWebView(this);
   }

   public final String getRewardToken$HyprMX_Mobile_Android_SDK_release() {
      return this.rewardToken;
   }

   public final MraidTimerHandler getMraidPreloadHandler() {
      return this.mraidPreloadHandler;
   }

   public final boolean getPageReadyCalled() {
      return this.pageReadyCalled;
   }

   public final long getPlacementId() {
      return this.placementId;
   }

   public final String getPlacementName() {
      return this.placementName;
   }

   public interface MraidWebViewListener {
      void removePreloadedWebView(MraidWebView mraidWebView);

      void reportPageReadyTimeout(String placementName);
   }
}
