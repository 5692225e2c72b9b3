// Stand-in for the Tencent QQ SDK, not served here: what SocialShare calls.
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError e);

    void onCancel();
}
