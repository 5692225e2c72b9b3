/*
 * Runs MainActivity under Robolectric and feeds it plugin calls the way the page would. launch
 * sets ANDROID_ID and brings the activity up, exec sends one call and idles the main looper until
 * the result is queued, and idle lets posted work run. The start test takes one call from system
 * properties and prints its result.
 */
package com.syretro.littlesociumapp;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.provider.Settings;

import java.lang.reflect.Field;

import org.apache.cordova.CordovaWebView;
import org.apache.cordova.NativeToJsMessageQueue;
import org.apache.cordova.engine.SystemWebView;
import org.apache.cordova.engine.SystemWebViewEngine;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Starts the app under Robolectric and sends it one call, as the page's cordova.exec does:
 * mvn -q test -Dtest=Start -Dservice=SocialShare -Daction=wx '-Dargs=[{"title":"Hi"}]'
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    /** Starts MainActivity on a device that has an ANDROID_ID, as a real one does. */
    public static ActivityController<MainActivity> launch() {
        // UploadTokenTest expects exactly this value as the uploaded deviceid.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "5e1f0a2b9c3d4e67");
        // setup() takes the activity through create, start and resume, so onCreate has already
        // loaded the page and the plugins.
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    /** Sends the call through the app's PluginManager and idles the main looper until its result comes, for 5 s at most. */
    public static String exec(MainActivity app, String service, String action, String args) throws Exception {
        // 100 is the id CordovaActivity gives its web view.
        CordovaWebView view = ((SystemWebView) app.findViewById(100)).getCordovaWebView();
        // Results go to the engine's private queue rather than back to the caller, so the queue is
        // reached by reflection.
        Field field = SystemWebViewEngine.class.getDeclaredField("nativeToJsMessageQueue");
        field.setAccessible(true);
        NativeToJsMessageQueue queue = (NativeToJsMessageQueue) field.get(view.getEngine());
        // Mode 0 is the engine's no-op bridge, which leaves results in the queue for popAndEncode
        // instead of sending them to the page.
        queue.setBridgeMode(0);
        view.getPluginManager().exec(service, action, "cb1", args);
        String result = null;
        for (long end = System.currentTimeMillis() + 5000; result == null && System.currentTimeMillis() < end; ) {
            idle(10);
            // Gives null while the queue is empty. A result reads "S01 cb1": S or F, the
            // keep-callback flag, the status (1 OK, 7 INVALID_ACTION), the callback id, then the
            // payload.
            result = queue.popAndEncode(false);
        }
        return result;
    }

    /** Lets the app's work go on for the given time, idling the main looper. */
    public static void idle(long millis) throws InterruptedException {
        // Zero millis runs no pass; otherwise it idles and then sleeps 10 ms until the time is up.
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; Thread.sleep(10)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void start() throws Exception {
        ActivityController<MainActivity> app = launch();
        String args = System.getProperty("args", "[]");
        System.out.println("Result: " + exec(app.get(), System.getProperty("service"), System.getProperty("action"), args));
        // The wait lets late work, such as toasts or uploads, print before destroy.
        idle(Long.getLong("wait", 3000));
        app.destroy();
    }
}
