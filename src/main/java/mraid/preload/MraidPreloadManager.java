package mraid.preload;

import android.content.Context;

import mobile.ads.sdk.core.errors.ClientErrorType;
import mobile.ads.sdk.core.model.ad.Ad;
import webview.powersave.PowerSaveModeListener;

import com.hyprmx.android.sdk.analytics.ClientErrorControllerIf;
import com.hyprmx.android.sdk.assert_.ThreadAssert;
import com.hyprmx.android.sdk.model.ParameterCollectorIf;
import com.hyprmx.android.sdk.utility.HyprMXLog;

import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 *
 * Handles the preloading of MRAID ads.
 *
 */
public final class MraidPreloadManager implements MraidWebView.MraidWebViewListener {

   public final Context applicationContext;
   public final Set<MraidWebView> mraidWebViews;
   public final ParameterCollectorIf queryParams;
   public final ClientErrorControllerIf clientErrorController;
   public final PowerSaveModeListener powerSaveModeListener;
   public final ThreadAssert threadAssert;

   /**
    *
    * Preload a MRAID ad, or restart the timers of the existing web view if it already holds this ad.
    *
    * @param ad the ad to preload
    * @param placementName the name of the placement
    * @param placementId the id of the placement
    * @param existingWebView the web view that may already hold the ad
    *
    * @return The [MraidWebView] instance for this MRAID ad if it was not already created, else null
    */
   public final MraidWebView preloadAd(Ad ad, String placementName, long placementId, MraidWebView existingWebView) {
      // A view is reused only when the new ad has a non-null reward token equal to the view's. A
      // null token never matches, so a new view is built.
      if (existingWebView != null && ad.preloadSettings.getRewardToken() != null && ad.preloadSettings.getRewardToken().equals(existingWebView.getRewardToken$HyprMX_Mobile_Android_SDK_release())) {
         HyprMXLog.d("Mraid ad is already preloaded or is being preloaded");
         // Both timeouts are multiplied by 1000 before they reach the handler. For example, a hold
         // timeout of 30 becomes a 30000 delay.
         existingWebView.getMraidPreloadHandler().startHoldTimer(ad.preloadSettings.getHoldTimeout() * 1000);
         // The page-ready timer is rearmed only while the page has not yet reported ready.
         if (!existingWebView.getPageReadyCalled()) {
            existingWebView.getMraidPreloadHandler().startPageReadyTimer(ad.pageReadyTimeout * 1000);
         }
         // Null tells the caller that no new view was created and the existing one stays in use.
         return null;
      } else if (existingWebView != null) {
         // A view holding a different ad is removed, and its page-ready timer cancelled, before
         // its replacement is built.
         removePreloadedWebView(existingWebView);
      }
      // 16 selects the default value of the fifth constructor argument.
      MraidWebView mraidWebView = new MraidWebView(this.applicationContext, placementName, new MraidTimerHandler(this.threadAssert), this, null, this.queryParams, placementId, this.powerSaveModeListener, 16);
      // The new view stays in the set until removePreloadedWebView takes it out.
      this.mraidWebViews.add(mraidWebView);
      return mraidWebView;
   }

   /**
    * Given a placement id, pull the [MraidWebView] from the set.
    * @param placementId the placement id to fetch the matching view for.
    * @return [MraidWebView] instance for this placement id, or null
    */
   public final MraidWebView findByPlacementId(long placementId) {
      // This is a linear scan that returns the first match in the set's iteration order. With the
      // default LinkedHashSet that is insertion order.
      Iterator<MraidWebView> iterator = mraidWebViews.iterator();
      while (iterator.hasNext()) {
         MraidWebView webView = iterator.next();
         if (webView.getPlacementId() == placementId) {
            return webView;
         }
      }
      return null;
   }

   /**
    *
    * Forward the catalogFrameParams to the preloaded ad.
    *
    * @param ad          the ad
    * @param catalogFrameParams  the catalog frame parameters to forward.
    */
   public final void forwardCatalogFrame(Ad ad, String placementName, String catalogFrameParams, MraidWebView preloadedWebView) {
      if (preloadedWebView != null) {
         preloadedWebView.loadCatalogFrame(ad, catalogFrameParams);
      }
   }

   @Override
   public void removePreloadedWebView(MraidWebView mraidPreloadedWebView) {
      HyprMXLog.d("removing preloaded MRAID ad from set for " + mraidPreloadedWebView.getPlacementName());
      // Cancel the page-ready message before dropping the view, so a view no longer in the set
      // cannot report a page-ready timeout.
      mraidPreloadedWebView.getMraidPreloadHandler().finishPageReadyTimeout();
      this.mraidWebViews.remove(mraidPreloadedWebView);
   }

   @Override
   public void reportPageReadyTimeout(String placementName) {
      this.clientErrorController.sendClientError(ClientErrorType.HYPRErrorTypeUnspecified, "Page load timeout. pageReady was not called for placement name - " + placementName + '.', 3);
   }

   public MraidPreloadManager(Context applicationContext, Set<MraidWebView> mraidWebViews, ParameterCollectorIf queryParams, ClientErrorControllerIf clientErrorController, PowerSaveModeListener powerSaveModeListener, ThreadAssert threadAssert, int defaultsMask) {
      // Bit 2 of the mask asks for a new, empty set.
      if ((defaultsMask & 2) != 0) {
         // Any set passed in is ignored in this case.
         mraidWebViews = new LinkedHashSet<>();
      }
      this.applicationContext = applicationContext;
      this.mraidWebViews = mraidWebViews;
      this.queryParams = queryParams;
      this.clientErrorController = clientErrorController;
      this.powerSaveModeListener = powerSaveModeListener;
      this.threadAssert = threadAssert;
   }
}
