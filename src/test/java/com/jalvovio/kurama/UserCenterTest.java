/*
 * Drives the personal centre under Robolectric through Host. A doOpenCenter page command opens
 * PersonalCenterActivity, whose web view loads the user-centre URL with the logged-in user's uid
 * and token. The centre page's own calls, made through host.screen by name, then read the token,
 * copy text, store hidden banners, open links, log out or cancel. Opening the centre needs a
 * login: without one the command only toasts, so the tests register and log in before opening it.
 */
package com.jalvovio.kurama;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.webkit.SslErrorHandler;

import com.jalvovio.kuramasdk.activitysnow.PersonalCenterActivity;
import com.jalvovio.kuramasdk.bean.UserMsg;
import com.jalvovio.kuramasdk.supportmanger.LoginTools;
import com.jalvovio.kuramautils.Contents;
import com.jalvovio.kuramautils.PerfenceTools;
import com.jalvovio.kuramautils.kuramaWebChromeClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** The user centre job: the centre page and its eg_user calls. */
@RunWith(RobolectricTestRunner.class)
public class UserCenterTest {

    @Test
    public void theCentreLoadsWithUidAndTokenAndItsPageCallsWork() throws Exception {
        Host host = new Host();
        H6muonc game = host.launch();
        host.registerAndLogIn(Host.newName("uc"));
        UserMsg user = LoginTools.getInstance().getUserInfo();
        // The chrome client refuses the file chooser, returning false, even with a null callback
        // and null parameters.
        assertFalse(new kuramaWebChromeClient(game, 1, 100).onShowFileChooser(Host.webView(game), null, null));

        host.page("{\"cmd\":\"doOpenCenter\"}");
        Activity centre = host.top();
        assertTrue(centre instanceof PersonalCenterActivity);
        String url = shadowOf(Host.webView(centre)).getLastLoadedUrl();
        // The query must carry the user's longUid as uid and the user's token.
        assertTrue(url, url.startsWith(Contents.CENTER_HOST_USER_CENTER_URL + "?"));
        assertTrue(url, url.contains("uid=" + user.longUid));
        assertTrue(url, url.contains("token=" + user.token));
        // Starting a page load hides the native header.
        shadowOf(Host.webView(centre)).getWebViewClient().onPageStarted(Host.webView(centre), url, null);
        assertEquals(View.GONE, host.view("rela_personal_center_header_mu").getVisibility());

        List<String> ssl = new ArrayList<>();
        // The handler records the choice made; the SSL error shows an AlertDialog, and pressing
        // its positive button must cancel the load, never proceed.
        shadowOf(Host.webView(centre)).getWebViewClient().onReceivedSslError(Host.webView(centre), new SslErrorHandler() {
            @Override
            public void proceed() {
                ssl.add("proceed");
            }

            @Override
            public void cancel() {
                ssl.add("cancel");
            }
        }, null);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the click's effect run before the record is checked.
        host.settle();
        assertEquals("[cancel]", ssl.toString());

        // getToken returns the logged-in user's token to the page.
        assertEquals(user.token, host.screen("getToken"));
        host.screen("toCopy", "CODE-1");
        // toCopy puts the text on the clipboard and toasts it followed by copied.
        assertEquals("CODE-1 copied.", host.toasts().get(host.toasts().size() - 1));
        ClipboardManager clipboard = (ClipboardManager) centre.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("CODE-1", clipboard.getText().toString());
        // noMoreShow with true stores the banner id among the saved adv keys, and with false
        // removes it again.
        host.screen("noMoreShow", "banner-7", true);
        assertTrue(PerfenceTools.getAdvAllKey(centre).containsKey("banner-7"));
        host.screen("noMoreShow", "banner-7", false);
        assertFalse(PerfenceTools.getAdvAllKey(centre).containsKey("banner-7"));
        // clickBanner with browser opens a chooser whose wrapped intent has the link rewritten:
        // uid=x becomes the user's longUid, lang=y becomes en-US and the empty from= is dropped.
        host.screen("clickBanner", "browser", "https://game.example/news?uid=x&lang=y&from=");
        Intent chooser = host.outside.get(host.outside.size() - 1);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("https://game.example/news?uid=" + user.longUid + "&lang=" + "en-US", view.getDataString());

        // logout finishes the centre and sends onLoginOut to the game as the last message.
        host.screen("logout");
        assertTrue(centre.isFinishing());
        assertEquals("{\"cmd\":\"onLoginOut\"}", host.messages().get(host.messages().size() - 1));
    }

    @Test
    public void theCentreCancelsAndNeedsALogin() throws Exception {
        Host host = new Host();
        host.launch();
        host.page("{\"cmd\":\"doOpenCenter\"}");
        // Without a login the centre does not open: a toast says so and no screen is shown.
        assertEquals("[You are not logged in.]", host.toasts().toString());
        assertTrue(host.screens().isEmpty());

        host.registerAndLogIn(Host.newName("uc"));
        host.page("{\"cmd\":\"doOpenCenter\"}");
        Activity centre = host.top();
        // cancel closes the centre but keeps the user logged in.
        host.screen("cancel");
        assertTrue(centre.isFinishing());
        assertTrue(LoginTools.getInstance().isLogined());
    }
}
