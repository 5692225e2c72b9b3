// Stand-in for the Umeng social SDK, not served here: what SocialShare calls.
package com.umeng.socialize.bean;

public class SocializeEntity {
}
