/*
 * Adapts AdModule to the f0 calls by splitting the work among four inner controllers for rewarded
 * video, interstitial, offer wall and banner. Each controller keeps its own listener object, and
 * its callbacks report back to the one shared AdCallback. Most of those callbacks post their work
 * to SharedState.mainHandler, so the rewarded reward/close bookkeeping runs on that handler's
 * thread in posting order. A rewarded result pairs a close callback with a reward callback that
 * may arrive in either order, with a two-second wait to cover the gap. The banner runs a
 * three-state machine (idle, pending show, showing) and rebuilds its view with each activity's
 * creation and destruction.
 */
package com.welletec.android.modules;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.welletec.fatapptrunk.SharedState;
import com.welletec.fatapptrunk.lifecycle.ActivityCallbacks;

import f.f.d.f0;
import f.f.d.g0;
import f.f.d.n1.c_2;
import f.f.d.p1.l;
import f.f.d.q1.k_2;
import f.f.d.q1.p;
import f.f.d.q1.r;

// main IronSource adapter class
// (the 'sub-controllers' are defined at the end of this file)
public class IronSourceAdModule implements AdModule {
    /**
     * Every controller reports to this callback. Inner controllers whose own field is also named
     * listener must reach it as IronSourceAdModule.this.listener.
     */
    private final AdCallback listener;
    /**
     * Fixed in the constructor. When false, log() drops every message and the interstitial
     * readiness re-check after two seconds is not scheduled.
     */
    private final boolean debugLogging;

    final BannerController banner;
    final InterstitialController interstitial;
    final RewardedVideoController rewardedVideo;
    final OfferWallController offerWall;

    @Override
    public boolean hasName(String placement) {
        return !f0.e(placement);
    }

    @Override
    public boolean hasPlacement(String placement) {
        if (f0.h(placement)) {
            return false;
        }

        return true;
    }

    @Override
    public boolean isInterstitialReady() {
        return interstitial.isReady();
    }

    /**
     * All four controllers are built before the two fields are assigned. The BannerController
     * constructor registers its lifecycle and layout listeners immediately.
     */
    IronSourceAdModule(AdCallback cb, boolean logging) {
        rewardedVideo = new RewardedVideoController();
        interstitial = new InterstitialController();
        offerWall = new OfferWallController();
        banner = new BannerController();

        listener = cb;
        debugLogging = logging;
    }

    /**
     * Writes at info level under the FatApp tag, and only when debugLogging is on.
     */
    void log(String s) {
        if (debugLogging) {
            Log.i("FatApp", s);
        }
    }


    // request a banner load
    void loadBanner() {
        banner.load();
    }

    // hide banner
    void hideBanner() {
        banner.hide();
    }

    // show banner at the top or bottom
    void showBannerAt(boolean flag) {
        // A true flag places the banner at the bottom, because the value becomes
        // BannerController.atBottom.
        banner.showAt(flag);
    }

    @Override
    public void requestRewardedAvailability() {
        rewardedVideo.requestAvailability();
    }

    @Override
    public void launchRewardedVideo(String p,String user, String placement) {
        rewardedVideo.launchRewardedVideo(p,user,placement);
    }

    @Override
    public void loadInterstitial() {
        interstitial.loadInterstitial();
    }

    @Override
    public void showInterstitial(String p, String placement) {
        interstitial.showInterstitial(p,placement);
    }

    @Override
    public void requestOfferWallCredits(String p) {
        // The credit results come back through offerWallListener.m, which forwards them to
        // checkAdAvailable.
        offerWall.requestCredits();
    }

    @Override
    public void showOfferWall(String p) {
        offerWall.show();
    }

    // no-ops for ironSource
    @Override
    public void onPause() {}
    @Override
    public void onBannerStatus(int visibility) {}
    @Override
    public void onVisibilityChanged(int visibility) {}

    // sub-controllers

    class RewardedVideoController {
        /**
         * Set when the close handler found no stored reward and started its two-second wait.
         * Whichever of the reward handler or that timer sees it true first clears it and reports,
         * so a single result is reported.
         */
        boolean rewardPending;
        /**
         * Holds the reward object from the reward handler until the close handler reports it. It
         * is cleared after reporting and at each launch that passes f0.g().
         */
        l pendingReward;

        /**
         * Because this field is named listener, code inside this controller reaches the module's
         * callback through IronSourceAdModule.this.listener.
         */
        final r listener = new r() {
            @Override
            public void e(final c_2 ironSourceError) {
                // Logs the error and posts checkAdapter(FALSE) to the main handler.
                log("AdFramework-ironSource:RewardedVideo:onRewardedVideoShowFail:" + ironSourceError);
                SharedState.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        IronSourceAdModule.this.listener.checkAdapter(Boolean.FALSE);
                    }
                });
            }

            // here we get notifications as to whether the Rewarded Availability status has changed.
            @Override
            public void k(boolean isAvailable) {
                // Both branches post controlAdapter for slot 1 and differ only in the Boolean
                // passed. The interstitial controller reports under slot 2 and the banner under
                // slot 3.
                if (isAvailable) {
                    SharedState.mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            IronSourceAdModule.this.listener.controlAdapter(AdCallback.ironSourceIndex, 1, Boolean.TRUE);
                        }
                    });
                } else {
                    SharedState.mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            IronSourceAdModule.this.listener.controlAdapter(AdCallback.ironSourceIndex, 1, Boolean.FALSE);
                        }
                    });
                }
            }

            @Override
            public void onRewardedVideoAdOpened() {}

            // we need to figure out whether the reward was given.
            @Override
            public void onRewardedVideoAdClosed() {
                log("AdFramework-ironSource:RewardedVideo:onRewardedVideoAdClosed");

                // The reward bookkeeping runs only inside posted runnables, so this runnable and
                // the reward handler's runnable never interleave.
                SharedState.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // When isEnabled() is true nothing is reported, and any stored reward
                        // stays in pendingReward.
                        if (!IronSourceAdModule.this.listener.isEnabled()) {
                            if (pendingReward == null) {
                                // Example with close arriving first: rewardPending becomes true.
                                // If the reward handler's runnable runs within 2000 ms, it reports
                                // and clears the flag, and the timer then finds it false and does
                                // nothing. Otherwise the timer reports checkAdapter(TRUE) itself.
                                rewardPending = true;
                                // if there is no reward event, wait a couple of seconds
                                SharedState.mainHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (rewardPending) {
                                            rewardPending = false;
                                            IronSourceAdModule.this.listener.checkAdapter(Boolean.TRUE);

                                            // no reward event arrived, so report without one
                                            if (!IronSourceAdModule.this.listener.isConsentGiven()) {
                                                // Without consent the revenue argument is 0 here,
                                                // against 1 when a reward did arrive. With consent
                                                // the timer reports only checkAdapter(TRUE).
                                                IronSourceAdModule.this.listener.reportRevenue(0, IronSourceAdModule.this.listener.lastName, null, false);
                                            }
                                        }
                                    }
                                }, 2000);
                            } else {
                                // The reward arrived before close, so it is reported now with the
                                // same consent split as the reward handler. It is then dropped so
                                // it cannot be reported twice.
                                if (pendingReward != null && !rewardPending) {
                                    IronSourceAdModule.this.listener.checkAdapter(Boolean.TRUE);

                                    // as we receive this before the close event, fix this here
                                    if (!IronSourceAdModule.this.listener.isConsentGiven()) {
                                        IronSourceAdModule.this.listener.reportRevenue(1, IronSourceAdModule.this.listener.lastName, null, false);
                                    } else {
                                        // With consent, both arguments come from the stored l
                                        // object's d() and e().
                                        IronSourceAdModule.this.listener.reportRevenue(pendingReward.d(), pendingReward.e(), null, false);
                                    }

                                    pendingReward = null;
                                }
                            }
                        }
                    }
                });
            }

            @Override
            public void q(final l placement) {
                log("AdFramework-ironSource:RewardedVideo:onRewardedVideoAdClicked:"+placement);
            }

            @Override
            public void p(final l placement) {
                // Stores the reward first. It is reported at once only if the close handler is
                // already waiting; otherwise the close handler reports it later.
                log("AdFramework-ironSource:RewardedVideo:onRewardedVideoAdRewarded:"+placement);

                SharedState.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // put this into the holding tank.
                        pendingReward = placement;
                        if (rewardPending) {
                            rewardPending = false;
                            IronSourceAdModule.this.listener.checkAdapter(Boolean.TRUE);

                            if (!IronSourceAdModule.this.listener.isConsentGiven()) {
                                IronSourceAdModule.this.listener.reportRevenue(1, IronSourceAdModule.this.listener.lastName, null, false);
                            } else {
                                IronSourceAdModule.this.listener.reportRevenue(pendingReward.d(), pendingReward.e(), null, false);
                            }

                            pendingReward = null;
                        }
                    }
                });
            }

            @Override
            public void d() {}

            @Override
            public void o() {}
        };

        void launchRewardedVideo(String p, String user, String placement) {
            // placement must be non-null, because length() is called on it. An empty string is
            // turned into null, which selects f0.x() over f0.y(placement).
            if (placement.length()<=0) {
                placement = null;
            }

            // Cleared before the show call, so a wait left over from an earlier close ends without
            // reporting.
            rewardPending = false;

            // When f0.g() is false, no show call is made and checkAdapter(FALSE) is posted
            // instead.
            if (f0.g()) {
                pendingReward = null;

                if (placement == null) {
                    f0.x();
                } else {
                    f0.y(placement);
                }

                log("AdFramework-ironSource:launchRewardedVideoWithCurrency:RewardedVideo auto");

            } else {
                SharedState.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        IronSourceAdModule.this.listener.checkAdapter(Boolean.FALSE);
                    }
                });
                log("AdFramework-ironSource:launchRewardedVideoWithCurrency:Unavailable");
            }
        }

        void requestAvailability() {

            log("AdFramework-ironSource:requestAvailability:RewardedVideo auto");

            // Posts slot 1 TRUE only when f0.g() is true and posts nothing otherwise. In this file
            // a FALSE for slot 1 comes only from k(false).
            if (f0.g()) {
                SharedState.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        IronSourceAdModule.this.listener.controlAdapter(AdCallback.ironSourceIndex, 1, Boolean.TRUE);
                    }
                });
            }
        }
    }


    class InterstitialController {
        /**
         * True from showInterstitial until the next loadInterstitial. While it is set, g reports a
         * show failure; after that, failures are only logged.
         */
        boolean pendingShow;
        /**
         * Set by n's posted runnable and passed by i as the checkAdapter result. Each show and
         * load call resets it.
         */
        boolean shown;

        /**
         * Called directly, so it runs on whichever thread calls it: the main handler for listener
         * callbacks, or the caller's thread for showInterstitial.
         */
        private void notifyInterstitialResult(boolean success) {
            IronSourceAdModule.this.listener.controlAdapter(AdCallback.ironSourceIndex, 2, success);
        }

        boolean isReady() {
            return f0.f();
        }

        void showInterstitial(String p,String placement) {
            pendingShow = true;
            shown = false;

            // placement must be non-null. An empty string selects f0.u(); otherwise
            // f0.v(placement) is called, and slot 2 is then reported false synchronously.
            if (placement.length() > 0) {
                f0.v(placement);
            } else {
                f0.u();
            }

            notifyInterstitialResult(false);
        }

        void loadInterstitial() {
            // Resets both flags before f0.j(). This method also runs one second after each i
            // callback.
            pendingShow = false;
            shown = false;

            log("AdFramework-ironSource:requestInterstitial:Interstitial request");
            f0.j();
        }

        /**
         * This field shadows the module's listener, which is why the code below calls checkAdapter
         * through IronSourceAdModule.this.listener.
         */
        final k_2 listener = new k_2() {

            @Override
            public void j() {
            }

            @Override
            public void c() {
                // Reports slot 2 true on the main handler and logs the isReady() value at that
                // moment.
                SharedState.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        InterstitialController.this.notifyInterstitialResult(true);

                        log("AdFramework-ironSource:Interstitial:onInterstitialAdReadyA IsReallyReady: " + (isReady() ? " YES" : " NO"));
                    }
                });

                // when debug logging, check readiness again after a delay
                if (debugLogging) {
                    SharedState.mainHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            log("AdFramework-ironSource:Interstitial:onInterstitialAdReadyB IsReallyReady: " + (isReady() ? " YES" : " NO"));
                        }
                    }, 2000);
                }
            }

            @Override
            public void onInterstitialAdClicked() {
            }

            @Override
            public void a(final c_2 ironSourceError) {
                log("AdFramework-ironSource:Interstitial:onInterstitialLoadFailed:"+ironSourceError);
                // A load failure reports slot 2 false on the main handler.
                SharedState.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        InterstitialController.this.notifyInterstitialResult(false);
                    }
                });
            }

            @Override
            public void n() {
                log("AdFramework-ironSource:Interstitial:onInterstitialShowSuccess");
                // shown is set inside a posted runnable, so an i callback whose runnable is posted
                // later reads the updated value.
                SharedState.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        shown = true;
                    }
                });
            }

            @Override
            public void g(final c_2 ironSourceError) {
                log("AdFramework-ironSource:Interstitial:onInterstitialShowFailed:"+ironSourceError);
                SharedState.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (pendingShow) {
                            IronSourceAdModule.this.listener.checkAdapter(Boolean.FALSE);
                        }
                    }
                });
            }

            @Override
            public void i() {
                log("AdFramework-ironSource:Interstitial:onInterstitialClose");
                SharedState.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // This runnable is posted before the delayed reload, so it reads shown
                        // before loadInterstitial resets it.
                        IronSourceAdModule.this.listener.checkAdapter(shown);
                    }
                });

                // request the next ad after a second
                SharedState.mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadInterstitial();
                    }
                }, 1000);
            }
        };
    }


    class OfferWallController {
        void show() {
            f0.b();
        }

        void requestCredits() {
            f0.w();
        }

        final p offerWallListener = new p() {

            @Override
            public void h() {
                // Posts checkAdapter(TRUE). The failure callback below posts FALSE instead.
                SharedState.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        IronSourceAdModule.this.listener.checkAdapter(Boolean.TRUE);
                    }
                });
            }

            @Override
            public void f(final c_2 ironSourceError) {
                log("AdFramework-ironSource:OfferWall:onOfferwallShowFail:" + ironSourceError);
                SharedState.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        IronSourceAdModule.this.listener.checkAdapter(Boolean.FALSE);
                    }
                });
            }

            @Override
            public boolean m(int credits, int totalCredits, boolean totalCreditsFlag) {
                // Unlike the posting callbacks, this forwards the credits on the calling thread,
                // and it always returns true.
                IronSourceAdModule.this.listener.checkAdAvailable(credits, totalCredits, totalCreditsFlag);
                return true;
            }

            @Override
            public void r(c_2 ironSourceError) {
                log("AdFramework-ironSource:OfferWall:onGetOfferwallCreditsFail:" + ironSourceError);
            }

            @Override
            public void l() {}

            @Override
            public void s(boolean available) {}
        };
    }

    // since iron source has its own *view* and *additional context*, we have to manage this more carefully
    class BannerController implements View.OnLayoutChangeListener {
        /**
         * Largest width and height found by the last measureViewGroup pass. onLayoutChange zeroes
         * them at the start of each pass.
         */
        int maxWidth = 0;
        int maxHeight = 0;

        private static final int STATE_IDLE=0;
        private static final int STATE_PENDING_SHOW=1;
        private static final int STATE_SHOWING=2;

        /**
         * IDLE: nothing shown or pending. PENDING_SHOW: requestBanner ran and completePendingShow
         * has not yet resolved it. SHOWING: set by showBanner until rebuildBanner or onDestroy
         * returns to IDLE.
         */
        private int state = STATE_IDLE;

        /**
         * The constructor creates no view. This is assigned in onCreate and rebuildBanner, and set
         * to null in onDestroy.
         */
        g0 bannerView;
        /**
         * True from f0.i(bannerView) until the n or b callback, a rebuild or onDestroy.
         */
        boolean loading;
        /**
         * True after a successful load until showBanner consumes it or the view is rebuilt or
         * destroyed.
         */
        boolean loaded;
        /**
         * Set by showAt and cleared only by hide. It survives activity recreation, so onCreate can
         * show the banner again.
         */
        boolean showRequested;
        boolean atBottom;

        /**
         * Walks the tree depth first. Example: a 1080x168 group counts; a 300x600 group does not,
         * and neither does a 1080x600 group, since 600 is not under 500. Non-ViewGroup children
         * are only logged, so their sizes never count.
         */
        private void measureViewGroup(ViewGroup vg) {
            int height = vg.getHeight();
            int width = vg.getWidth();

            // only count drawn views wider than tall and under 500px high
            if (!vg.willNotDraw() && height < width && height < 500) {
                maxHeight = maxHeight < height ? height : maxHeight;
                maxWidth = maxWidth < width ? width : maxWidth;
            }

            for (int idx = 0, cc = vg.getChildCount(); idx < cc; ++ idx) {
                View child = vg.getChildAt(idx);
                if (child instanceof ViewGroup) {
                    measureViewGroup((ViewGroup) child);
                } else {
                    log("AdFramework-IronSource:Banner:Non Viewgroup Item:" + child);
                }
            }
        }

        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            int newHeight = bottom - top;

            // The container is remeasured only while the banner is showing and the height is
            // positive; other layout passes leave it unchanged.
            if (newHeight > 0 && state == STATE_SHOWING) {
                // Zeroed first so sizes from an earlier pass cannot carry over. If no group
                // qualifies, both stay 0 and the container is sized 0 by 0.
                maxHeight = 0;
                maxWidth = 0;

                log("AdFramework-IronSource:Banner:Reported Height:" + newHeight);

                // v is the container this controller registered on, which holds bannerView through
                // addView, so the ViewGroup cast holds.
                measureViewGroup((ViewGroup) v);

                log("AdFramework-IronSource:Banner:Recalculated Height:" + maxHeight);

                // The container takes the measured maxima, centred horizontally. The height
                // reported to the callback is maxHeight, not newHeight.
                LinearLayout.LayoutParams vp = new LinearLayout.LayoutParams(maxWidth, maxHeight);
                vp.gravity = Gravity.CENTER_HORIZONTAL;
                v.setLayoutParams(vp);

                notifyBannerShowing(true, atBottom, maxHeight);
            }
        }

        void notifyBannerShowing(boolean showing, boolean atBottom, int height) {
            log("AdFramework-IronSource:Banner:onBannerAdShowing:" + (showing ? "Yes" : "No") + " with height:" + height);
            // Calls the module's AdCallback directly on the current thread; no field in this
            // controller shadows listener.
            listener.onBannerShowing(showing, atBottom, height);
        }

        // show the banner at the requested position, loading it first if needed
        void showAt(boolean flag) {
            // In PENDING_SHOW only showRequested changes: completePendingShow shows the banner
            // when the load finishes, at the atBottom value set when the request began.
            showRequested = true;

            // While showing, only a change of position is passed on to the container.
            if (state == STATE_SHOWING) {
                if (atBottom != flag) {
                    ADFBannerAdView.setBannerPosition(flag);
                    atBottom = flag;
                }
            }

            // From idle, a banner that loaded earlier without a show request is shown at once;
            // otherwise a load is started.
            if (state == STATE_IDLE) {
                atBottom = flag;
                if (loaded) {
                    showBanner();
                } else {
                    requestBanner();
                }
            }
        }

        // tear down and recreate the banner view unless it is already idle
        private void rebuildBanner(boolean cancel) {
            // With cancel false, an idle banner is kept as it is, including one that is loaded but
            // not shown. In every case the state ends at IDLE.
            if (state != STATE_IDLE || cancel) {
                //make sure everything is hidden
                ADFBannerAdView.hideBannerView();

                //remove and regenerate the unpleasant sizing etc
                ADFBannerAdView.getBannerView().removeView(bannerView);
                f0.a(bannerView);

                //fire the banner showing (no)
                notifyBannerShowing(false, atBottom, 0);

                loading = false;
                loaded = false;

                // The replacement view gets the same bannerListener and layout as in onCreate, at
                // index 0 of the container.
                bannerView = FormFactorHelper.createSizeContext(SharedState.activity);
                bannerView.setBannerListener(bannerListener);
                FrameLayout.LayoutParams rvg = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                rvg.gravity = Gravity.CENTER_HORIZONTAL;

                ADFBannerAdView.getBannerView().addView(bannerView, 0, rvg);
            }

            state = STATE_IDLE;
        }

        /**
         * Called from both load callbacks, and does nothing unless a request is pending. Example:
         * a successful load with showRequested false leaves loaded true in IDLE, which a later
         * showAt shows at once.
         */
        private void completePendingShow() {
            // check whether we have an ad request
            if (state == STATE_PENDING_SHOW) {
                // clear request state (this might mean we lose the request)
                state = STATE_IDLE;

                // check whether ad loaded OK
                if (loaded) {
                    if (showRequested) {
                        showBanner();
                    }
                } else {
                    // A failed load recreates the view with cancel true, since the state has
                    // already been set to IDLE.
                    rebuildBanner(true);
                }
            }
        }

        /**
         * Clearing loaded means a banner hidden after being shown needs a new load before it can
         * be shown again.
         */
        private void showBanner() {
            // show the banner view
            state = STATE_SHOWING;
            ADFBannerAdView.setBannerPosition(atBottom);
            ADFBannerAdView.showBannerView();

            loaded = false;
        }

        private void requestBanner() {
            // Sets PENDING_SHOW even when a load is already running, so that load's callback
            // completes the show.
            state = STATE_PENDING_SHOW;

            log("AdFramework-IronSource:Banner:requestBanner");

            if (!loading) {
                log("AdFramework-IronSource:Banner:requestBanner:not loading");
                if (!loaded) {
                    loading = true;
                    log("AdFramework-IronSource:Banner:requestBanner:loadBanner");
                    f0.i(bannerView);
                } else {
                    if (showRequested) {
                        showBanner();
                    }
                }
            }
        }

        // if the banner is not already loading/loaded or displayed, make a request.
        void load() {
                // Does nothing while a load is running, while a loaded ad is waiting, or while a
                // banner is showing.
                if (!loading && !loaded && state != STATE_SHOWING) {
                    requestBanner();
                }
        }

        // hide the banner
        void hide() {
            // Clearing showRequested also stops onCreate from showing the banner again after the
            // activity is recreated.
            showRequested = false;
            rebuildBanner(false);
        }

        //listener for the low-level calls from the controller
        final f.f.d.q1.a bannerListener = new f.f.d.q1.a() {
            // mapping these calls between the state machine and the interface (although we are only interested in loading/clicking)

            @Override
            public void n() {
                // Runs on the calling thread without posting. It records the load, reports slot 3
                // true, and then lets completePendingShow decide whether to show.
                log("AdFramework-IronSource:Banner:onBannerAdLoaded");
                loading = false;
                loaded = true;

                listener.controlAdapter(AdCallback.ironSourceIndex, 3, Boolean.TRUE);

                completePendingShow();
            }

            @Override
            public void b(final c_2 ironSourceError) {
                // A failure during a pending request makes completePendingShow rebuild the view.
                log("AdFramework-IronSource:Banner:onBannerAdLoadFailed:"+ironSourceError);
                loading = false;
                loaded = false;

                listener.controlAdapter(AdCallback.ironSourceIndex, 3, Boolean.FALSE);

                completePendingShow();
            }

            @Override
            public void m() {
            }

            @Override
            public void f() {
            }

            @Override
            public void h() {
            }

            @Override
            public void l() {
            }
        };

        /**
         * The container listener is added here and moves to each activity's new container, while
         * the banner view itself is replaced on each activity creation.
         */
        BannerController() {
            // the banner view is bound to the current activity, so create it on
            // each activity creation and release it on destruction

            SharedState.lifecycleHub.addListener(new ActivityCallbacks() {
                @Override
                public void onCreate(Bundle b) {
                    // create the banner view for this context
                    Activity currentActivity = SharedState.activity;
                    // Uses SharedState.activity rather than a parameter. The new view goes at
                    // index 0 of the container with full width, wrap-content height and centred.
                    bannerView = FormFactorHelper.createSizeContext(currentActivity);
                    bannerView.setBannerListener(bannerListener);

                    FrameLayout.LayoutParams rvg = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    rvg.gravity = Gravity.CENTER_HORIZONTAL;

                    ADFBannerAdView.getBannerView().addView(bannerView, 0, rvg);
                    // Each activity has a new container, so the size listener moves to it.
                    ADFBannerAdView.getBannerView().removeOnLayoutChangeListener(BannerController.this);
                    ADFBannerAdView.getBannerView().addOnLayoutChangeListener(BannerController.this);

                    // A banner shown or asked for before the activity was recreated is requested again.
                    if (showRequested) {
                        showAt(atBottom);
                    }
                }

                @Override
                public void onDestroy() {
                    // showRequested and atBottom are left unchanged, so onCreate's
                    // showAt(atBottom) reuses them.
                    ADFBannerAdView.getBannerView().removeView(bannerView);
                    f0.a(bannerView);
                    loaded = false;
                    // The destroyed view's load or show ends with it.
                    loading = false;
                    state = STATE_IDLE;

                    bannerView = null;
                }
            });

            // Removing before adding keeps the controller registered once, even if the container
            // already had it.
            ADFBannerAdView.getBannerView().removeOnLayoutChangeListener(BannerController.this);
            ADFBannerAdView.getBannerView().addOnLayoutChangeListener(BannerController.this);
        }

    }
}
