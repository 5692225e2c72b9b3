// Stand-in for the Umeng social SDK, not served here: what SocialShare calls.
package com.umeng.socialize.weixin.media;

import com.umeng.socialize.media.BaseShareContent;

/** A share to a WeChat chat. */
public class WeiXinShareContent extends BaseShareContent {
}
