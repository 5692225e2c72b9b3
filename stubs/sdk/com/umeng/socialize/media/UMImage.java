// Stand-in for the Umeng social SDK, not served here: what SocialShare calls.
package com.umeng.socialize.media;

import android.content.Context;

/** An image given by a resource of the app or by a URL. */
public class UMImage {
    private final String source;

    public UMImage(Context context, int resId) {
        // Keeps only the resource name; the real class loads the image.
        source = context.getResources().getResourceName(resId);
    }

    public UMImage(Context context, String url) {
        source = url;
    }

    @Override
    public String toString() {
        return source;
    }
}
