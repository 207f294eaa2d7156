/*
 * Robolectric tests of the in-app web screens. A page on the app's host is loaded into the WebView
 * and gets the script interface registered under `WebH5Activity.JS_NAME`; each call on that
 * interface starts the screen it names with the id or key as an extra. A page from another site
 * gets no interface. Links from a host page to other sites leave the WebView through an
 * `ACTION_VIEW` intent. `opened()` takes the next started intent and checks its target class, so
 * the checks must follow the same order as the calls.
 */
package com.seldeno.mls.events;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.seldeno.mls.R;
import com.seldeno.mls.TestSupport;
import com.seldeno.mls.activity.ComSignActivity;
import com.seldeno.mls.activity.EventDetailsActivity;
import com.seldeno.mls.activity.MatchDetailActivity;
import com.seldeno.mls.activity.RiliActivity;
import com.seldeno.mls.activity.SearchActivity;
import com.seldeno.mls.activity.TestWebActivity;
import com.seldeno.mls.activity.WebH5Activity;
import com.seldeno.mls.utils.WebAppInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import static com.seldeno.mls.TestSupport.fetch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The H5 pages: the server's page is shown, and its script's calls open the screens they name. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WebPagesTest {

    /**
     * Removes the intent it returns, so each call checks exactly one started screen.
     */
    private static Intent opened(Activity activity, Class<?> screen) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void thePageCallsOpenTheScreensTheyName() throws Exception {
        TestSupport.backend();
        // The URL is built from the app's own host string, so the page counts as one on the host
        // and gets the script interface.
        String host = org.robolectric.RuntimeEnvironment.getApplication().getString(R.string.host);
        String notice = host + "/events/2/notice";
        Activity activity = Robolectric.buildActivity(TestWebActivity.class,
                new Intent().putExtra("target", notice)).setup().get();
        WebView webView = activity.findViewById(R.id.webview);
        // The screen must load the target exactly as given in the extra.
        assertEquals(notice, shadowOf(webView).getLastLoadedUrl());

        // What the page's script calls, as the server serves it.
        String page = fetch(notice);
        // The page itself is the assertion message, so a failure prints what the server returned.
        assertTrue(page, page.contains("android.eventDetail('2')") && page.contains("android.signUp('EVENT','2')")
                && page.contains("android.search('马拉松')") && page.contains("android.setEvent("));
        // The test calls the interface object directly, the way the page's script would call
        // `android.*`.
        WebAppInterface script = (WebAppInterface) shadowOf(webView).getJavascriptInterface(WebH5Activity.JS_NAME);
        script.setEvent("{\"id\":2,\"name\":\"上海城市半程马拉松2026\",\"type\":\"EVENT\"}");
        // Idling the main looper runs anything setEvent queued on the main thread before the title
        // text and the stored event are checked.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(TestSupport.texts(activity).contains("上海城市半程马拉松2026"));
        assertEquals(2, ((TestWebActivity) activity).getEvent().getId());
        TestSupport.screenshot(activity, "events-web");

        // The string id '2' arrives as an int extra 2; the later applicationDetail(7) call yields
        // a long extra, hence 7L.
        script.eventDetail("2");
        assertEquals(2, opened(activity, MatchDetailActivity.class).getIntExtra("id", 0));
        script.signUp("EVENT", "2");
        assertEquals(2, opened(activity, ComSignActivity.class).getIntExtra("id", 0));
        script.search("马拉松");
        assertEquals("马拉松", opened(activity, SearchActivity.class).getStringExtra("key"));
        script.calendar();
        opened(activity, RiliActivity.class);
        script.applicationDetail(7);
        assertEquals(7L, opened(activity, EventDetailsActivity.class).getLongExtra("id", 0));

        // The calendar page of the home tag links each event and the calendar screen.
        String calendar = fetch(host + "/page/calendar");
        // The calendar page is fetched only; nothing here loads it into the view.
        assertTrue(calendar, calendar.contains("android.calendar()") && calendar.contains("android.eventDetail('1')"));

        // Back goes back through the page's links first, then leaves.
        shadowOf(webView).setCanGoBack(true);
        // While the view can go back, the back key goes back one page (one goBack call) and the
        // screen stays open; once it cannot, the same key finishes the screen.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
        assertTrue(!activity.isFinishing());
        shadowOf(webView).setCanGoBack(false);
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void pagesFromOtherSitesCannotCallTheApp() {
        // A URL on another site, loaded through the same kind of intent as a host page.
        String outside = "https://example.com/ad";
        Activity banner = Robolectric.buildActivity(WebH5Activity.class,
                new Intent().putExtra("target", outside)).setup().get();
        WebView bannerView = banner.findViewById(R.id.webview);
        assertEquals(outside, shadowOf(bannerView).getLastLoadedUrl());
        // For a target on another site, no interface is registered under the script name.
        assertNull(shadowOf(bannerView).getJavascriptInterface(WebH5Activity.JS_NAME));

        // From a page on the host, its links stay in the view; another site's open in the browser.
        String host = org.robolectric.RuntimeEnvironment.getApplication().getString(R.string.host);
        Activity activity = Robolectric.buildActivity(TestWebActivity.class,
                new Intent().putExtra("target", host + "/events/2/notice")).setup().get();
        WebView webView = activity.findViewById(R.id.webview);
        // false means the WebView loads the host URL itself; true means the screen handled it,
        // here by starting the browser intent checked below.
        assertFalse(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, host + "/page/calendar"));
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, outside));
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(outside, browser.getDataString());
    }
}
