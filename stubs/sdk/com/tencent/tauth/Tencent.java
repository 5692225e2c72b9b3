// Stand-in for the Tencent QQ SDK, not served here: what SocialShare calls.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

public class Tencent {
    private final String appId;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    /** Shares to QQ Zone and tells the listener on the calling thread before it returns. */
    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        String targetUrl = params.getString("targetUrl");
        if (targetUrl == null || targetUrl.isEmpty()) {
            listener.onError(new UiError(-6, "an image-text share to QQ Zone needs a targetUrl"));
            return;
        }
        System.out.println("QQ app " + appId + " shared to QZONE: type=" + params.getInt("req_type")
                + ", title=" + params.getString("title") + ", summary=" + params.getString("summary")
                + ", url=" + targetUrl + ", images=" + params.getStringArrayList("imageUrl"));
        // The real SDK hands the share to QQ; this stub prints it and completes at once.
        listener.onComplete(params);
    }
}
