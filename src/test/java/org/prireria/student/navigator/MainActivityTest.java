/*
 * Robolectric tests that call two Cordova plugins through the main activity's plugin manager,
 * follow the activity each plugin starts for a result, close that activity and check the message
 * sent back to the plugin callback. exec records the started intent that open and close then read,
 * so within a test exec must come first. results collects callback results across every call in a
 * test, and close reads only the newest one. The shadow controller lets the Cordova web view be
 * set up under Robolectric.
 */
package org.prireria.student.navigator;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.ServiceWorkerClient;
import android.webkit.ServiceWorkerController;
import android.webkit.ServiceWorkerWebSettings;
import android.webkit.WebView;
import android.widget.VideoView;

import info.androidvideo.plugins.custom.videoplayerplugin.VideoPlayer;
import info.taldaro.plugins.custom.scormplayerplugin.ScormPlayer;

import java.util.ArrayList;
import java.util.List;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.apache.cordova.engine.SystemWebView;
import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = MainActivityTest.ShadowServiceWorkerController.class)
public class MainActivityTest {

    // Robolectric leaves ServiceWorkerController.getInstance() unimplemented; Cordova's web view client calls it.
    @Implements(ServiceWorkerController.class)
    public static class ShadowServiceWorkerController {
        /**
         * Returns a controller whose settings getter gives null and whose client setter does
         * nothing, which is enough for the web view setup to finish.
         */
        @Implementation
        protected static ServiceWorkerController getInstance() {
            return new ServiceWorkerController() {
                public ServiceWorkerWebSettings getServiceWorkerWebSettings() { return null; }
                public void setServiceWorkerClient(ServiceWorkerClient client) { }
            };
        }
    }

    private MainActivity main;
    /**
     * Intent and request code of the latest activity the main activity started for a result, or
     * null when exec found none.
     */
    private IntentForResult started;
    /**
     * Every result sent to an exec callback during the test, in arrival order.
     */
    private final List<PluginResult> results = new ArrayList<>();

    @Before
    public void startApp() {
        // setup() runs create, start and resume, so onCreate has already loaded the launch URL.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private boolean exec(String service, String action, String arg) throws Exception {
        // Looks up the plugin by service name on the web view that has view id 100.
        CordovaPlugin plugin = ((SystemWebView) main.findViewById(100)).getCordovaWebView().getPluginManager().getPlugin(service);
        // The overridden sendPluginResult stores each result in results, so it never reaches a web
        // view.
        boolean taken = plugin.execute(action, new JSONArray().put(arg), new CallbackContext("1", null) {
            @Override
            public void sendPluginResult(PluginResult result) { results.add(result); }
        });
        // Takes the next queued start, so an action that starts nothing leaves started as null.
        started = shadowOf(main).getNextStartedActivityForResult();
        return taken;
    }

    private <T extends Activity> T open(Class<T> player, int requestCode) {
        assertEquals(requestCode, started.requestCode);
        assertEquals(player.getName(), started.intent.getComponent().getClassName());
        // Builds the player from the recorded intent, so it receives the extras that the plugin
        // put there.
        return Robolectric.buildActivity(player, started.intent).setup().get();
    }

    private String close(Activity player, int button) {
        player.findViewById(button).performClick();
        assertTrue(player.isFinishing());
        // Hands the player's result code and intent back to the main activity, which is how the
        // plugin gets its answer.
        shadowOf(main).receiveResult(started.intent, shadowOf(player).getResultCode(), shadowOf(player).getResultIntent());
        PluginResult result = results.get(results.size() - 1);
        assertEquals(PluginResult.Status.OK.ordinal(), result.getStatus());
        return result.getMessage();
    }

    @Test
    public void scormPlayerLoadsUrlAndAnswersTimeSpent() throws Exception {
        assertTrue(exec("ScormPlayerPlugin", "playScorm", "https://localhost/course.html"));
        // Taken after exec, so the time the player reports can't be longer than the time elapsed
        // since this point.
        long opened = System.currentTimeMillis();
        ScormPlayer player = open(ScormPlayer.class, 100);
        WebView web = player.findViewById(R.id.webView);
        assertEquals("https://localhost/course.html", shadowOf(web).getLastLoadedUrl());
        assertTrue(web.getSettings().getJavaScriptEnabled());
        // The message must parse as a number that lies between zero and the elapsed milliseconds.
        float timeSpent = Float.parseFloat(close(player, R.id.back));
        assertEquals("Player Closed", ShadowToast.getTextOfLatestToast());
        assertTrue(timeSpent >= 0 && timeSpent <= System.currentTimeMillis() - opened);

        // Reuses the intent from the first exec, because started is never cleared, and checks that
        // back press gives 101.
        player = open(ScormPlayer.class, 100);
        player.onBackPressed();
        assertEquals(101, shadowOf(player).getResultCode());
    }

    @Test
    public void videoPlayerAnswersWhetherTheVideoCompleted() throws Exception {
        assertTrue(exec("VideoPlayerPlugin", "playVideo", "intro"));
        VideoPlayer player = open(VideoPlayer.class, 101);
        VideoView video = player.findViewById(R.id.vdVw);
        // The URI is made from the package name followed by the argument.
        assertEquals("android.resource://org.prireria.student.navigator/intro", shadowOf(video).getVideoURIString());
        assertEquals("0", close(player, R.id.imageButton));

        exec("VideoPlayerPlugin", "playVideo", "intro");
        player = open(VideoPlayer.class, 101);
        // Fires the completion listener by hand, as if playback ended, which changes the answer
        // from "0" to "1".
        shadowOf((VideoView) player.findViewById(R.id.vdVw)).getOnCompletionListener().onCompletion(null);
        assertEquals("1", close(player, R.id.imageButton));
    }

    @Test
    public void unknownActionIsRefused() throws Exception {
        // Each plugin gets the other plugin's action, so both must refuse it, start nothing and
        // send no result.
        assertFalse(exec("ScormPlayerPlugin", "playVideo", "x"));
        assertFalse(exec("VideoPlayerPlugin", "playScorm", "x"));
        assertNull(started);
        assertTrue(results.isEmpty());
    }
}
