/*
 * Launches the app and checks that Cordova's PluginManager, taken from the web view with id 100,
 * maps the service names SocialShare and UploadToken to those plugin classes. Since getPlugin
 * creates a plugin when it is first asked for, this also shows that both can be built.
 */
package com.syretro.littlesociumapp;

import static org.junit.Assert.assertTrue;

import com.syretro.common.SocialShare;
import com.syretro.common.UploadToken;

import org.apache.cordova.PluginManager;
import org.apache.cordova.engine.SystemWebView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void startsWithBothPluginsRegistered() {
        ActivityController<MainActivity> app = Start.launch();
        PluginManager plugins = ((SystemWebView) app.get().findViewById(100)).getCordovaWebView().getPluginManager();
        assertTrue(plugins.getPlugin("SocialShare") instanceof SocialShare);
        assertTrue(plugins.getPlugin("UploadToken") instanceof UploadToken);
        app.destroy();
    }
}
