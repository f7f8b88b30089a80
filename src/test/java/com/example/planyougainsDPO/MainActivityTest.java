/*
 * Robolectric tests that build MainActivity anew before each test and drive it directly. Each test
 * uses the activity's WebView, the JavaScript bridge object registered as "JSInterface" and the
 * notification manager. They check the first page load and the notification channel, the break-end
 * notification from a timed countdown and from a direct call, pull-to-refresh reloading the last
 * finished page, and back presses walking the WebView history. Because the setup method runs again
 * for every test, no notification, history entry or loaded page carries over between tests.
 */
package com.example.planyougainsDPO;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.service.notification.StatusBarNotification;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.lang.reflect.Method;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private MainActivity activity;
    private WebView webView;
    private ShadowWebView shadowWebView;
    private JavaScriptInterface page;
    private NotificationManager notificationManager;

    @Before
    public void start() {
        // setup() takes the activity through create, start and resume, so the WebView and its
        // bridge exist before the lookups below.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        webView = activity.findViewById(R.id.pygWebview);
        shadowWebView = shadowOf(webView);
        // A null result here is not caught by the cast; it is caught by the assertNotNull in the
        // start-up test.
        page = (JavaScriptInterface) shadowWebView.getJavascriptInterface("JSInterface");
        notificationManager = activity.getSystemService(NotificationManager.class);
    }

    @Test
    public void startLoadsTheWebAppWithJavaScriptAndTheBridge() {
        assertEquals("https://app.example/login/?isApp", shadowWebView.getLastLoadedUrl());
        assertTrue(webView.getSettings().getJavaScriptEnabled());
        assertNotNull(page);
        assertNotNull(notificationManager.getNotificationChannel("PYG Notification"));
    }

    @Test
    public void countdownShowsBreakEndOnlyWhenTimeHasRunOut() throws Exception {
        // The bridge hands a page's number only to a primitive parameter.
        JavaScriptInterface.class.getMethod("startCountdown", int.class).invoke(page, 90000);
        // 89 of the 90,000 ms pass on the main looper clock, so no notification is shown yet; the
        // next 2 seconds bring the total to 91 s, past the 90 s mark.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(89));
        assertEquals(0, notificationManager.getActiveNotifications().length);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertBreakEndShown();
    }

    @Test
    public void endCountDownShowsBreakEndAtOnceAndReplacesIt() {
        page.endCountDown(90000, "Beine");
        assertBreakEndShown();
        // A second call with the same values must still leave exactly one active notification, so
        // a repeat replaces the first rather than adding to it.
        page.endCountDown(90000, "Beine");
        assertBreakEndShown();
    }

    private void assertBreakEndShown() {
        StatusBarNotification[] shown = notificationManager.getActiveNotifications();
        assertEquals(1, shown.length);
        // A fixed id of 1 is what lets a later post replace the earlier one.
        assertEquals(1, shown[0].getId());
        Notification notification = shown[0].getNotification();
        assertEquals("Pause ist nun vorbei!", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("PYG Notification", notification.getChannelId());
        assertEquals(R.drawable.notification_icon, notification.getSmallIcon().getResId());
    }

    @Test
    public void pullReloadsTheLastFinishedPageAndAFinishedPageEndsTheSpinner() throws Exception {
        SwipeRefreshLayout swipeRefreshLayout = activity.findViewById(R.id.srf);
        WebViewClient client = shadowWebView.getWebViewClient();
        client.onPageFinished(webView, "https://app.example/plan/");
        // This load is never reported as finished, so the reload asserted below must come from the
        // last finished URL, not the last requested one.
        webView.loadUrl("https://app.example/stats/");
        for (int[] event : new int[][] {{MotionEvent.ACTION_DOWN, 0}, {MotionEvent.ACTION_MOVE, 200},
                {MotionEvent.ACTION_MOVE, 400}, {MotionEvent.ACTION_UP, 400}}) {
            // Each event is taken at x 10 and the given y: a press at 0, moves to 200 and then
            // 400, and a release at 400. This is a drag long enough to start a refresh.
            swipeRefreshLayout.dispatchTouchEvent(MotionEvent.obtain(0, 0, event[0], 10, event[1], 0));
        }
        // No frame is drawn here: end the spinner's (child 1) animation as a frame would.
        Method onAnimationEnd = View.class.getDeclaredMethod("onAnimationEnd");
        onAnimationEnd.setAccessible(true);
        // The refresh listener runs from this animation end, so the reload and the refreshing
        // state asserted below depend on this call.
        onAnimationEnd.invoke(swipeRefreshLayout.getChildAt(1));

        assertEquals("https://app.example/plan/", shadowWebView.getLastLoadedUrl());
        assertTrue(swipeRefreshLayout.isRefreshing());
        // Reporting a finished page is what stops the spinner.
        client.onPageFinished(webView, "https://app.example/plan/");
        assertFalse(swipeRefreshLayout.isRefreshing());
    }

    @Test
    public void backWalksTheWebViewHistoryThenLeaves() {
        shadowWebView.pushEntryToHistory("https://app.example/login/?isApp");
        shadowWebView.pushEntryToHistory("https://app.example/plan/");
        // With two entries, the first press steps back once and keeps the activity open. The
        // second press finds nothing to go back to and finishes the activity.
        activity.onBackPressed();
        assertEquals(1, shadowWebView.getGoBackInvocations());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
