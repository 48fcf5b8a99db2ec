/*
 * Exercises several ad SDK pieces under Robolectric. The MRAID preload manager is checked with its
 * page-load and hold timeouts, and the local storage bridge through a WebView. The page load
 * tracker posts its timing to a local HTTP server, and the video progress tracker forwards
 * milestones. Interface callbacks are captured into the shared calls list by a dynamic proxy. Time
 * moves only when a test idles the main looper or sleeps on the system clock, so delayed work runs
 * only when a test advances the clock.
 */
package mobile.ads.sdk.core;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.webkit.WebView;

import com.hyprmx.android.sdk.assert_.ThreadAssert;
import com.sun.net.httpserver.HttpServer;

import mobile.ads.sdk.core.events.EventReporter;
import mobile.ads.sdk.core.js.WebViewJsEngine;
import mobile.ads.sdk.core.model.ad.Ad;
import mraid.preload.MraidPreloadManager;
import mraid.preload.MraidWebView;
import net.jalvovia.HttpClient;
import storage.local.LocalStorageBridge;
import tracking.pageload.PageLoadTrackerFactory;
import tracking.pageload.PageTracker;
import tracking.pageload.ProgressTracker;
import tracking.pageload.VideoProgressTracker;
import webview.powersave.PowerSaveModeListener;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class AdSdkPiecesTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Filled in call order by every recorder the test makes; JUnit builds a new instance for each
     * test, so the list starts empty.
     */
    private final List<Object> calls = new ArrayList<>();

    // Records each call made on the interface as its name and first argument.
    private <T> T recorder(Class<T> type) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            // Only the first argument is kept, so a call with several arguments records just its
            // name and that one value.
            calls.add(method.getName() + (args == null ? "" : " " + args[0]));
            return null;
        }));
    }

    private static void wait(int seconds) {
        // Moves the main looper's clock forward and runs everything due by then, which is how the
        // timeouts below fire.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void mraidPreloadManagerKeepsOneViewPerPlacementAndDropsItOnTimeouts() {
        List<String> errors = new ArrayList<>();
        // Errors are collected by message text only, which is what the later checks compare.
        MraidPreloadManager manager = new MraidPreloadManager(context, null, null, (type, message, severity) -> errors.add(message),
                recorder(PowerSaveModeListener.class), new ThreadAssert(), 2);
        Ad ad = new Ad("https://ads.example/catalog", new Ad.PreloadSettings("token-1", 30), 5);
        MraidWebView view = manager.preloadAd(ad, "level_end", 7, null);
        // Preloading hands the new view to the power save listener, recorded as setWebView with
        // that view.
        assertEquals(List.of("setWebView " + view), calls);
        // Views are found by placement id: 7 finds this view and 8 finds nothing.
        assertSame(view, manager.findByPlacementId(7));
        assertNull(manager.findByPlacementId(8));

        manager.forwardCatalogFrame(ad, "level_end", "lang=en", view);
        // Forwarding the catalog frame loads the ad url with the query appended after "?" and
        // starts a hold of 30 seconds from the preload settings, checked to within one second.
        assertEquals("https://ads.example/catalog?lang=en", shadowOf(view).getLastLoadedUrl());
        assertEquals(30, view.getMraidPreloadHandler().getRemainingHoldSeconds(), 1);
        wait(4);
        // Preloading placement 7 again while passing the held view returns null instead of a
        // second view.
        assertNull(manager.preloadAd(ad, "level_end", 7, view));
        wait(4);
        // At 8 seconds nothing has failed; the page load timeout fires between 8 and 9 seconds,
        // reports an error naming the placement and removes the view.
        assertEquals(List.of(), errors);
        wait(1);
        assertEquals(List.of("Page load timeout. pageReady was not called for placement name - level_end."), errors);
        assertNull(manager.findByPlacementId(7));

        MraidWebView held = manager.preloadAd(ad, "level_end", 7, null);
        // A preload with a new token for the same placement, given the held view, replaces it,
        // leaving only the new view in the manager's list.
        MraidWebView replaced = manager.preloadAd(new Ad(ad.url, new Ad.PreloadSettings("token-2", 30), 5), "level_end", 7, held);
        assertEquals(List.of(replaced), new ArrayList<>(manager.mraidWebViews));
        manager.forwardCatalogFrame(ad, "level_end", "", replaced);
        ((MraidWebView) shadowOf(replaced).getJavascriptInterface("mraidPreload")).pageReady();
        // Calling pageReady through the "mraidPreload" JavaScript interface stops the page load
        // timeout, so 29 seconds later no new error exists.
        wait(29);
        assertTrue(replaced.getPageReadyCalled());
        assertEquals(1, errors.size());
        assertSame(replaced, manager.findByPlacementId(7));
        // The view is dropped once the 30-second hold runs out, between 29 and 30 seconds.
        wait(1);
        assertNull(manager.findByPlacementId(7));
    }

    @Test
    public void localStorageBridgeKeepsItemsForThePage() {
        WebView webView = new WebView(context);
        LocalStorageBridge bridge = new LocalStorageBridge(context, new WebViewJsEngine(webView));
        // The bridge registers itself as a JavaScript interface on the WebView that was passed in.
        assertSame(bridge, shadowOf(webView).getJavascriptInterface("hyprMXLocalStorage"));
        // ad_id_opted_out reads "false" before any set and an unknown key reads null; setItem then
        // overwrites both.
        assertEquals("false", bridge.getItem("ad_id_opted_out"));
        assertNull(bridge.getItem("theme"));
        bridge.setItem("ad_id_opted_out", "true");
        bridge.setItem("theme", "dark");
        assertEquals("true", bridge.getItem("ad_id_opted_out"));
        assertEquals("dark", bridge.getItem("theme"));
    }

    @Test
    public void pageLoadTrackerMovesTimeBetweenRecordersAndPostsItsData() throws Exception {
        CompletableFuture<String> posted = new CompletableFuture<>();
        // Port 0 lets the system pick a free port, read back when the tracking url is built.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // The handler joins the method and the body with a space, so the test can split them again
        // at the first space.
        server.createContext("/", exchange -> {
            posted.complete(exchange.getRequestMethod() + " " + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            // Status 204 with length -1 sends no response body.
            exchange.sendResponseHeaders(204, -1);
            exchange.close();
        });
        server.start();
        // Reports go out on a background thread, so the test waits on the future rather than on
        // the looper.
        EventReporter reporter = new EventReporter(HttpClient.create(), Executors.newSingleThreadExecutor());
        PageTracker tracker = new PageLoadTrackerFactory(reporter)
                .createTracker("http://127.0.0.1:" + server.getAddress().getPort() + "/track");

        // One second in the foreground, then half a second in the background and half a second in
        // the foreground again before the load ends.
        SystemClock.sleep(1000);
        tracker.onForegroundChanged(true);
        SystemClock.sleep(500);
        tracker.onForegroundChanged(false);
        SystemClock.sleep(500);
        tracker.end(PageTracker.TrackingEndReason.CLOSED);
        // Only the first end counts, so the posted reason is "closed", not "error".
        tracker.end(PageTracker.TrackingEndReason.ERROR);
        SystemClock.sleep(500);
        tracker.sendTrackingData();

        String[] request = posted.get(10, TimeUnit.SECONDS).split(" ", 2);
        server.stop(0);
        JSONObject data = new JSONObject(request[1]);
        assertEquals("POST", request[0]);
        assertEquals("closed", data.getString("reason"));
        // Load time splits by state: 1.0 plus 0.5 gives 1.5 s foreground and 0.5 s background; the
        // half second after end is not counted, so time on page stays 0.0.
        assertEquals(1.5, data.getJSONObject("page_load_time").getDouble("foreground"), 0);
        assertEquals(0.5, data.getJSONObject("page_load_time").getDouble("background"), 0);
        assertEquals(0.0, data.getJSONObject("time_on_page").getDouble("foreground"), 0);
    }

    @Test
    public void videoProgressTrackerForwardsMilestonesOnce() {
        VideoProgressTracker video = new VideoProgressTracker();
        video.addTracker(recorder(ProgressTracker.class));
        // The first two calls together give onStarted and second 0; with 10000 ms, 900 adds
        // nothing, 2600 passes the first quartile at 2500 and reports only second 2, skipping
        // second 1, and 8000 adds midpoint, third quartile and second 8.
        video.onProgress(0, 0);
        video.onProgress(10000, 0);
        video.onProgress(10000, 900);
        video.onProgress(10000, 2600);
        video.onProgress(10000, 8000);
        // Over two passes paused, skipped, completed and stopped are forwarded once each, resumed,
        // muted and unmuted every time, and onSkipClicked in neither pass.
        for (int i = 0; i < 2; i++) {
            video.onPaused();
            video.onResumed();
            video.onMuted();
            video.onUnmuted();
            video.onSkipped();
            video.onSkipClicked();
            video.onCompleted();
            video.onStopped();
        }
        assertEquals(List.of("onStarted", "onSecond 0", "onFirstQuartile", "onSecond 2", "onMidpoint", "onThirdQuartile", "onSecond 8",
                "onPaused", "onResumed", "onMuted", "onUnmuted", "onSkipped", "onCompleted", "onStopped",
                "onResumed", "onMuted", "onUnmuted"), calls);
    }
}
