// Stand-in for the Umeng social SDK, not served here: what SocialShare calls.
package com.umeng.socialize.controller;

public class UMServiceFactory {
    public static UMSocialService getUMSocialService(String descriptor) {
        return new UMSocialService();
    }
}
