// Stand-in for the Umeng social SDK, not served here: what SocialShare calls.
package com.umeng.socialize.media;

/** What a WeChat share carries. */
public class BaseShareContent {
    private String content;
    private String title;
    private String targetUrl;
    private UMImage image;

    public void setShareContent(String content) {
        this.content = content;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }

    public void setShareImage(UMImage image) {
        this.image = image;
    }

    @Override
    public String toString() {
        return "title=" + title + ", text=" + content + ", url=" + targetUrl + ", image=" + image;
    }
}
