/*
 * Checks the UploadToken plugin against a TokenServer on port 8089 and the stub push SDK, whose
 * registration id appears about a second after launch. While the id is not ready, calls succeed at
 * once and the upload waits on polling that runs on the main looper. Once the id is ready, a call
 * sends it without the looper. The upload carries the id, the device's ANDROID_ID, devicetype 1
 * and data "littlesocium".
 */
package com.syretro.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;
import com.syretro.littlesociumapp.MainActivity;
import com.syretro.littlesociumapp.Start;
import com.umeng.message.UmengRegistrar;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import tokenserver.TokenServer;

@RunWith(RobolectricTestRunner.class)
public class UploadTokenTest {
    @Test
    public void uploadsTheTokenOnceRegisteredAndAReadyTokenAtOnce() throws Exception {
        HttpServer server = TokenServer.start(8089);
        ActivityController<MainActivity> app = Start.launch();
        try {
            assertTrue(Start.exec(app.get(), "UploadToken", "UploadTokenTask", "[]").contains("S01 cb1"));
            // A second call while the token is not ready polls anew.
            assertTrue(Start.exec(app.get(), "UploadToken", "UploadTokenTask", "[]").contains("S01 cb1"));
            // Still empty: the stub PushAgent writes the id only after a one-second sleep on its
            // own thread.
            assertEquals("", UmengRegistrar.getRegistrationId(app.get()));
            // Polling runs on the main looper, so it goes on only while the looper idles.
            for (long end = System.currentTimeMillis() + 5000; TokenServer.RECEIVED.isEmpty() && System.currentTimeMillis() < end; ) {
                Start.idle(20);
            }
            String token = UmengRegistrar.getRegistrationId(app.get());
            // The two calls made while waiting give one upload, not two.
            assertEquals(1, TokenServer.RECEIVED.size());
            // The deviceid is the ANDROID_ID that Start.launch put into Settings.Secure.
            assertEquals(Map.of("token", token, "deviceid", "5e1f0a2b9c3d4e67", "devicetype", "1", "data", "littlesocium"),
                    TokenServer.RECEIVED.get(0));
            // Now the token is ready at once: it is sent without the looper's help.
            Start.exec(app.get(), "UploadToken", "UploadTokenTask", "[]");
            // This loop only sleeps and never idles the looper, so an upload here proves the ready
            // path sends on its own.
            for (long end = System.currentTimeMillis() + 5000; TokenServer.RECEIVED.size() < 2 && System.currentTimeMillis() < end; ) {
                Thread.sleep(20);
            }
            assertEquals(token, TokenServer.RECEIVED.get(1).get("token"));
        } finally {
            app.destroy();
            server.stop(0);
        }
    }
}
