// Stand-in for the Umeng social SDK, not served here: what SocialShare calls.
package com.umeng.socialize.controller.listener;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;

public class SocializeListeners {
    public interface SnsPostListener {
        void onStart();

        /** eCode is 200 when the platform took the share. */
        void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity);
    }
}
