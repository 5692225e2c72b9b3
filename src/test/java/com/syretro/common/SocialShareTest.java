/*
 * Drives the SocialShare plugin through Start.exec and checks what the stub SDKs print together
 * with the encoded callback result. Each test gets a fresh activity, and System.out is swapped for
 * a buffer before launch and restored after destroy. share() clears the buffer first, so an
 * assertion sees only one call's output.
 */
package com.syretro.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.syretro.littlesociumapp.MainActivity;
import com.syretro.littlesociumapp.Start;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SocialShareTest {
    private static final String ITEM = "[{\"title\":\"T\",\"content\":\"C\",\"imgurl\":\"http://i.test/p.png\",\"url\":\"http://u.test/\"}]";
    /**
     * The form the stub BaseShareContent prints: title, text, url, then the image, which here is
     * ITEM's imgurl.
     */
    private static final String SHARED = "title=T, text=C, url=http://u.test/, image=http://i.test/p.png";

    private final PrintStream stdout = System.out;
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private ActivityController<MainActivity> app;

    @Before
    public void start() {
        System.setOut(new PrintStream(out, true));
        app = Start.launch();
    }

    @After
    public void stop() {
        app.destroy();
        System.setOut(stdout);
    }

    /** What the platforms printed and the callback's result. */
    private String share(String action, String args) throws Exception {
        out.reset();
        String result = Start.exec(app.get(), "SocialShare", action, args);
        // Printed output comes first, then the encoded result; a result that never came shows as
        // "null".
        return out + "" + result;
    }

    private static void assertHas(String expected, String shown) {
        assertTrue(shown, shown.contains(expected));
    }

    @Test
    public void sharesToWeChat() throws Exception {
        String shown = share("wx", ITEM);
        assertHas("Umeng shared to WEIXIN as app wx0000000000000000: " + SHARED, shown);
        // A success with status OK for callback cb1, so the plugin answered.
        assertHas("S01 cb1", shown);
    }

    @Test
    public void sharesToWeChatMoments() throws Exception {
        assertHas("Umeng shared to WEIXIN_CIRCLE as app wx0000000000000000: " + SHARED, share("wxcircle", ITEM));
    }

    @Test
    public void sharesTheContentToWeibo() throws Exception {
        // The trailing newline shows the text is exactly C: Weibo gets only the content, not the
        // title, url or image.
        assertHas("Umeng shared to SINA: text=C\n", share("weibo", ITEM));
    }

    @Test
    public void sharesToQzone() throws Exception {
        String shown = share("qqzone", ITEM);
        assertHas("QQ app 100000000 shared to QZONE: type=1, title=T, summary=C, url=http://u.test/, images=[http://i.test/p.png]", shown);
        assertHas("S01 cb1", shown);
    }

    @Test
    public void missingContentLeavesTheTextUnsetAndMissingImageSharesTheIcon() throws Exception {
        String item = "[{\"title\":\"T\",\"content\":\"\",\"url\":\"http://u.test/\"}]";
        // Empty content reaches the share as null, and the missing imgurl becomes the app's icon,
        // printed by resource name.
        String expected = "title=T, text=null, url=http://u.test/, image=com.syretro.littlesociumapp:drawable/icon";
        assertHas("WEIXIN as app wx0000000000000000: " + expected, share("wx", item));
        assertHas("WEIXIN_CIRCLE as app wx0000000000000000: " + expected, share("wxcircle", item));
    }

    @Test
    public void noArgsReuseTheLastObjectAndAnUnknownActionIsInvalid() throws Exception {
        share("wx", ITEM);
        // Empty args make the plugin reuse the item from the wx call before it, so Weibo still
        // gets C.
        assertHas("SINA: text=C\n", share("weibo", "[]"));
        // A failure with status 7, INVALID_ACTION, carrying "Invalid action" as a string payload.
        assertHas("F07 cb1 sInvalid action", share("facebook", ITEM));
    }

    @Test
    public void aFailedQzoneShareShowsAToast() throws Exception {
        // With no url the stub Tencent calls onError, yet the callback still reports success.
        assertHas("S01 cb1", share("qqzone", "[{\"title\":\"T\"}]"));
        Start.idle(50);
        assertEquals("分享QZONE失败，请检查QQ版本是否为最新版", ShadowToast.getTextOfLatestToast());
    }
}
