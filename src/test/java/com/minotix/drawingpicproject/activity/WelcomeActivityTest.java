/*
 * Robolectric tests of the launch screen's version check against a local MockWebServer: StartApp
 * stores the server URL as the config URL, starts the launcher and waits for the screen it opens.
 * Version 2.0.0 with a web jump address leads to HtmlActivity loading that address. Version 1.0.0,
 * a file jump or a body that is not JSON leads to DrawingActivity, as does an unreachable server,
 * 2 s after the failure.
 */
package com.minotix.drawingpicproject.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.minotix.browser.HtmlActivity;
import com.minotix.drawingpicproject.StartApp;

import java.time.Duration;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {
    @Rule
    public final MockWebServer server = new MockWebServer();

    private String answer(String version, String jump) {
        // The configuration is itself JSON, carried as the string value of yl, so it has to be
        // parsed in two steps. For version 2.0.0 the inner text starts {"android_version":"2.0.0",
        // and each of its quotes becomes \" inside the outer value.
        String conf = "{\"android_version\":\"" + version + "\",\"jump\":\"" + jump + "\"}";
        return "{\"yl\": \"" + conf.replace("\"", "\\\"") + "\"}";
    }

    @Test
    public void otherVersionOpensJumpPage() throws Exception {
        server.enqueue(new MockResponse().setBody(answer("2.0.0", "http://example.com/page")));
        Intent intent = StartApp.launch(server.url("/index/index/api").toString());

        // The request goes to exactly the configured URL's path.
        assertEquals("/index/index/api", server.takeRequest().getPath());
        assertEquals(HtmlActivity.class.getName(), intent.getComponent().getClassName());
        HtmlActivity html = Robolectric.buildActivity(HtmlActivity.class, intent).setup().get();
        // HtmlActivity's content view is the WebView itself, so it is the first child of the
        // content frame.
        WebView webView = (WebView) ((ViewGroup) html.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("http://example.com/page", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void currentVersionLocalJumpOrBadBodyOpensDrawing() throws Exception {
        // Three bodies in turn: version 1.0.0, a file jump, and text that is not JSON. Each must
        // end on DrawingActivity, and the body is the assertion message, so a failure shows which
        // one broke.
        for (String body : new String[]{answer("1.0.0", "http://example.com/page"),
                answer("2.0.0", "file:///sdcard/page.html"), "not json"}) {
            server.enqueue(new MockResponse().setBody(body));
            Intent intent = StartApp.launch(server.url("/index/index/api").toString());

            assertEquals(body, DrawingActivity.class.getName(), intent.getComponent().getClassName());
        }
    }

    @Test
    public void slowBodyIsReadOffTheMainThread() throws Exception {
        // The body is held back for 2 s after the headers are sent.
        server.enqueue(new MockResponse().setBody(answer("2.0.0", "http://example.com/page"))
                .setBodyDelay(2, TimeUnit.SECONDS));
        ShadowActivity activity = StartApp.start(server.url("/index/index/api").toString());
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        server.takeRequest();
        // Gives the client time to receive the headers before main-thread time is advanced.
        Thread.sleep(500);

        looper.idleFor(Duration.ofSeconds(2));
        // Two seconds of main-looper time pass without a screen opening, because the delay before
        // opening counts from when the body is read, not from start; next() then waits for the
        // real body.
        assertNull(activity.getNextStartedActivity());
        assertEquals(HtmlActivity.class.getName(), StartApp.next(activity).getComponent().getClassName());
    }

    @Test
    public void noServerOpensDrawingAfterTheDelay() throws Exception {
        String url = server.url("/index/index/api").toString();
        server.shutdown();
        ShadowActivity activity = StartApp.start(url);
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // Waits up to about 5 s for the failed request to queue its delayed task; a zero next task
        // time means nothing is queued yet.
        for (int i = 0; i < 100 && looper.getNextScheduledTaskTime().isZero(); i++) {
            Thread.sleep(50);
        }

        // 1900 ms opens nothing and 100 ms more opens DrawingActivity, so the delay after a failed
        // request is 2 s.
        looper.idleFor(Duration.ofMillis(1900));
        assertNull(activity.getNextStartedActivity());
        looper.idleFor(Duration.ofMillis(100));
        assertEquals(DrawingActivity.class.getName(), activity.getNextStartedActivity().getComponent().getClassName());
    }
}
