// Stand-in for the Umeng social SDK, not served here: what SocialShare calls.
package com.umeng.socialize.controller;

import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners.SnsPostListener;
import com.umeng.socialize.media.BaseShareContent;
import com.umeng.socialize.weixin.controller.UMWXHandler;

/** Keeps the share media and text set on it, and posts them to a platform. */
public class UMSocialService {
    private final SocializeEntity entity = new SocializeEntity();
    private BaseShareContent media;
    private String text;

    public void setShareMedia(BaseShareContent media) {
        this.media = media;
    }

    public void setShareContent(String text) {
        this.text = text;
    }

    /** WeChat platforms go through the handler registered for them; SINA takes the share text. */
    public void postShare(Context context, SHARE_MEDIA platform, SnsPostListener listener) {
        listener.onStart();
        // This stub reports 200 after only printing; the real service reports the platform's own
        // result.
        int code = 200;
        if (platform == SHARE_MEDIA.SINA) {
            System.out.println("Umeng shared to SINA: text=" + text);
        } else {
            UMWXHandler handler = UMWXHandler.registered(platform);
            if (handler == null) {
                code = 40000;
                System.out.println("Umeng has no handler for " + platform + ": not shared");
            } else {
                System.out.println("Umeng shared to " + platform + " as app " + handler.appId + ": " + media);
            }
        }
        listener.onComplete(platform, code, entity);
    }
}
