// Stand-in for the Umeng push SDK, not served here: what UploadToken calls.
package com.umeng.message;

import android.content.Context;
import android.content.SharedPreferences;

public class UmengRegistrar {
    static final String KEY = "registration_id";

    /** The device's push registration id, or "" while the device is not registered. */
    public static String getRegistrationId(Context context) {
        return preferences(context).getString(KEY, "");
    }

    static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences("umeng_push", Context.MODE_PRIVATE);
    }
}
