// Stand-in for the Umeng push SDK, not served here: what UploadToken calls.
package com.umeng.message;

import android.content.Context;

import java.util.UUID;

public class PushAgent {
    private final Context context;

    private PushAgent(Context context) {
        this.context = context;
    }

    public static PushAgent getInstance(Context context) {
        return new PushAgent(context);
    }

    /**
     * Registers the device for pushes. As with a push server, the registration id comes a moment
     * later on another thread; it is kept for the app, so that a later start has it at once.
     */
    public void enable() {
        if (!UmengRegistrar.getRegistrationId(context).isEmpty()) {
            return;
        }
        new Thread(() -> {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                return;
            }
            // The id is made up here; the real SDK gets it from Umeng's server.
            UmengRegistrar.preferences(context).edit()
                    .putString(UmengRegistrar.KEY, UUID.randomUUID().toString().replace("-", "")).commit();
        }).start();
    }
}
