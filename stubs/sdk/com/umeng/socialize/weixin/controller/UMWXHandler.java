// Stand-in for the Umeng social SDK, not served here: what SocialShare calls.
package com.umeng.socialize.weixin.controller;

import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.EnumMap;
import java.util.Map;

/** Serves WeChat chats, or WeChat Moments after setToCircle(true), under a WeChat app id. */
public class UMWXHandler {
    private static final Map<SHARE_MEDIA, UMWXHandler> HANDLERS = new EnumMap<>(SHARE_MEDIA.class);

    public final String appId;
    private boolean circle;

    /**
     * Context and appSecret are ignored here; the real handler uses them.
     */
    public UMWXHandler(Context context, String appId, String appSecret) {
        this.appId = appId;
    }

    public void setToCircle(boolean circle) {
        this.circle = circle;
    }

    public void addToSocialSDK() {
        HANDLERS.put(circle ? SHARE_MEDIA.WEIXIN_CIRCLE : SHARE_MEDIA.WEIXIN, this);
    }

    /** The handler that addToSocialSDK registered for the platform, or null. */
    public static UMWXHandler registered(SHARE_MEDIA platform) {
        return HANDLERS.get(platform);
    }
}
