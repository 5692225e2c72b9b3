// Stand-in for the Umeng social SDK, not served here: what SocialShare calls.
package com.umeng.socialize.weixin.media;

import com.umeng.socialize.media.BaseShareContent;

/** A share to WeChat Moments. */
public class CircleShareContent extends BaseShareContent {
}
