/*
 * Robolectric tests of the launcher activity and the commands its bridge answers. Many checks
 * count lines in the Android log under the tag native_java through logged. That makes them depend
 * on the SDK's exact log text, including its doubled spaces. Other checks read the SdkServer's
 * recorded events, the messages sent to the page, the list of opened screens and the codes
 * delivered to callbacks. Log counts accumulate within one test, so a second launch in the same
 * test adds to the same counters.
 */
package com.jalvovio.kurama;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.jalvovio.kuramasdk.sdktools.kuramaImpl;
import com.jalvovio.kuramasdk.sdktools.kuramaSdk;
import com.jalvovio.kuramasdk.thirdnow.facebook.Fb;
import com.jalvovio.kuramasdk.supportmanger.LoginTools;
import com.jalvovio.kuramautils.PerfenceTools;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The launcher's jobs: start, login entry, logout, the other commands, analytics and share. */
@RunWith(RobolectricTestRunner.class)
public class AppTest {

    /**
     * Counts exact matches only; a message that differs in spacing or carries a suffix counts as
     * zero.
     */
    private static int logged(String text) {
        int n = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("native_java")) {
            n += item.msg.equals(text) ? 1 : 0;
        }
        return n;
    }

    @Test
    public void startLoadsThePageAttachesTheBridgeAndTracksTheInstallOnce() throws Exception {
        Host host = new Host();
        // The install count is read before launch, so the check compares against it rather than
        // against zero.
        int installs = Collections.frequency(Host.server().events(), "app_install");
        H6muonc game = host.launch();

        android.widget.FrameLayout center = game.findViewById(R.id.h22yv_center);
        assertSame(Host.webView(game), center.getChildAt(0));
        assertEquals(game.getString(R.string.game_url), shadowOf(Host.webView(game)).getLastLoadedUrl());
        assertNotNull(shadowOf(Host.webView(game)).getJavascriptInterface(H6muonc.NATIVE_INTERFACE));
        assertSame(game, kuramaImpl.getInstance().getContext());
        // Start also stores the online settings: third pay must read "yes" and a Google key must
        // be present.
        assertTrue(host.until(() -> "yes".equals(PerfenceTools.getCfgThirdPay(game))
                && PerfenceTools.getCfgGoogleKey(game) != null));
        assertTrue(host.until(() -> Collections.frequency(Host.server().events(), "app_install") == installs + 1));
        // The install event must reach AppsFlyer and Facebook once each; the second launch below
        // must not log either again.
        assertEquals(1, logged("Trigger AppsFlyer :af_app_install"));
        assertEquals(1, logged("fb  logger  eventStrapp_install"));

        // A second launch on a fresh Host counts as an open: the server's install count stays the
        // same, while the open logs reach two, one for each launch.
        new Host().launch();
        assertEquals(installs + 1, Collections.frequency(Host.server().events(), "app_install"));
        assertEquals(1, logged("Trigger AppsFlyer :af_app_install"));
        assertEquals(2, logged("Trigger AppsFlyer :af_app_open"));
        assertEquals(2, logged("fb  logger  eventStrapp_open"));
    }

    @Test
    public void loginOpensTheLoginScreenUnlessAutoLoginReplaysTheSavedAccount() throws Exception {
        Host host = new Host();
        host.launch();
        host.registerAndLogIn(Host.newName("auto"));
        // After registering, the opened screens are the SDK's fragment host and its login entry.
        assertEquals("[FragsAllActivity Loginentry]", host.screens().toString());

        Host next = new Host();
        next.launch();
        // The new Host finds the saved account and logs in straight away, with no screen opened.
        next.page("{\"cmd\":\"login\"}");
        assertTrue(next.until(() -> next.messages().toString().contains("onLoginSuccess")));
        assertTrue(next.screens().isEmpty());
    }

    @Test
    public void logoutTellsThePageAndShowsTheLoginScreenAgain() throws Exception {
        Host host = new Host();
        host.launch();
        host.registerAndLogIn(Host.newName("out"));

        host.page("{\"cmd\":\"logout\"}");

        List<String> messages = host.messages();
        assertEquals("{\"cmd\":\"onLoginOut\"}", messages.get(messages.size() - 1));
        // There are two login entry screens: the one from registering and the one that logout
        // opens.
        assertEquals(2, Collections.frequency(host.screens(), "FragsAllActivity Loginentry"));
        assertFalse(LoginTools.getInstance().isLogined());
    }

    @Test
    public void otherCommandsAnswerEmptyAndAnUnknownOneIsNotFound() throws Exception {
        Host host = new Host();
        host.launch();

        // Known commands with nothing to return answer the empty string, and so does an unknown
        // command, which only its log line tells apart.
        assertEquals("", host.page("{\"cmd\":\"exit\"}"));
        assertEquals("", host.page("{\"cmd\":\"OnCreateRole\"}"));
        assertEquals("", host.page("{\"cmd\":\"noSuchCommand\"}"));
        assertEquals(1, logged("noSuchCommand func  not  found  in  native"));
    }

    @Test
    public void analyticsCommandsReachFacebookAndAppsFlyer() throws Exception {
        Host host = new Host();
        host.launch();

        host.page("{\"cmd\":\"onCustomEvent\",\"event\":\"level_start\",\"market\":\"FB\"}");
        host.page("{\"cmd\":\"onCustomEvent\",\"event\":\"boss_down\",\"market\":\"AF\"}");
        // Market "XX" matches neither FB nor AF, so nothing may be logged for this event.
        host.page("{\"cmd\":\"onCustomEvent\",\"event\":\"dropped\",\"market\":\"XX\"}");
        host.page("{\"cmd\":\"onRechargeSuccess\",\"cost\":4.99,\"currency\":\"USD\",\"goods_name\":\"330 Gold\"}");
        host.page("{\"cmd\":\"onRoleLvlUp\",\"level\":7}");
        host.page("{\"cmd\":\"onTutorial\"}");

        assertEquals(1, logged("fb  logger  eventStrlevel_start"));
        assertEquals(1, logged("Trigger AppsFlyer :boss_down"));
        assertEquals(0, logged("fb  logger  eventStrdropped") + logged("Trigger AppsFlyer :dropped"));
        // The recharge is checked through its money and currency log line, which leaves out
        // goods_name.
        assertEquals(1, logged("money:4.99 currency:USD"));
        assertEquals(1, logged("fb  logger  level7"));
        assertEquals(1, logged("fb  logger  tutorial"));
    }

    @Test
    public void feedStartsFacebook() throws Exception {
        Host host = new Host();
        host.launch();

        host.page("{\"cmd\":\"doFeed\",\"url\":\"https://game.example/share\"}");

        // Host.log records each started activity as "started: " followed by its class name.
        assertTrue(Host.log.contains("started: com.facebook.FacebookActivity"));
    }

    @Test
    public void aFailedFacebookStepAnswersThePendingActionsOwnCallback() throws Exception {
        Host host = new Host();
        host.launch();
        List<Integer> feeds = new ArrayList<>();
        List<Integer> invites = new ArrayList<>();

        Fb.getInstance().request("Join me", null, invites::add);
        host.settle();
        // A cancelled result answers -1 to the pending invite's callback.
        host.deliverResult(Activity.RESULT_CANCELED, null);
        assertEquals("[-1]", invites.toString());

        // With a feed now pending, the second cancel must reach only the feed callback; the invite
        // list keeping its single entry shows the earlier callback is not called again.
        kuramaSdk.getInstance().feed(Collections.singletonMap("Url", "https://game.example/share"), feeds::add);
        host.settle();
        host.deliverResult(Activity.RESULT_CANCELED, null);
        assertEquals("[-1]", feeds.toString());
        assertEquals("[-1]", invites.toString());
    }
}
