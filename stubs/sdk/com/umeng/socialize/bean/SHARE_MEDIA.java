// Stand-in for the Umeng social SDK, not served here: what SocialShare calls.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    /**
     * The real enum has many more platforms.
     */
    WEIXIN, WEIXIN_CIRCLE, SINA
}
