/*
 * Robolectric tests that drive the binding flows the way the page and the user would. Each test
 * builds a fresh Host and launches the game activity. It then sends JSON commands to the native
 * bridge, presses views or calls the open screen's page interface. Last, it checks Host's log of
 * page messages, toasts and screens against the SDK server's user record. Server checks go through
 * current(), which reads the uid the SDK holds as logged in, so they only work after a login.
 * Results that appear after later looper turns or server round trips are awaited with until()
 * rather than read at once.
 */
package com.jalvovio.kurama;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.jalvovio.kurama.Host.last;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.jalvovio.kuramaserver.SdkServer;
import com.jalvovio.kuramasdk.supportmanger.LoginTools;
import com.jalvovio.kuramautils.DateTools;
import com.jalvovio.kuramautils.PerfenceTools;
import com.jalvovio.kuramautils.StringConfigs;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;


/** The binding jobs: bind account, bind email, bind and unbind Google or Facebook. */
@RunWith(RobolectricTestRunner.class)
public class BindTest {

    /**
     * Looks up the server's record for the long uid held by LoginTools, so each call sees the
     * latest server state; the user info must already be set by a login.
     */
    private static SdkServer.User current() {
        return Host.server().userByUid(LoginTools.getInstance().getUserInfo().longUid);
    }

    /**
     * The login command opens the login screen, whose page then calls "loginguest"; the first
     * message native sends the page marks the login as finished.
     */
    private static void loginGuest(Host host) throws Exception {
        host.page("{\"cmd\":\"login\"}");
        host.screen("loginguest");
        host.until(() -> !host.messages().isEmpty());
    }

    @Test
    public void guestBindsAnAccountOnTheBindScreens() throws Exception {
        Host host = new Host();
        host.launch();
        loginGuest(host);

        host.page("{\"cmd\":\"doBindAccount\",\"type\":\"bindAccount\"}");
        assertEquals("FragsAllActivity BindAll", last(host.screens()));
        host.click("btn_bind_user_account_bind_mu");
        String name = Host.newName("bind");
        host.type("edit_band_user_banding_reg_mu", name);
        host.type("edit_reg_banding_input_pwd_et_edit", "secret1");
        host.click("btn_reg_or_banding_btn_go_band_mu");
        // Without accepting the terms the bind is refused with a toast, and the server user still
        // has no username, so no request changed it.
        assertEquals("Please accept the terms of service.", last(host.toasts()));
        assertNull(current().username);

        // This view accepts the terms; the second press of the bind button then goes through.
        host.click("btn_reg_or_mu_banding_btn_go_banding_select");
        host.click("btn_reg_or_banding_btn_go_band_mu");

        assertTrue(host.until(() -> host.messages().toString().contains("onBindAccount")));
        assertEquals(name, current().username);
        // Each onBindAccount message must equal the expected JSON as text, so key order counts as
        // well as values. Here isBindAccount is "1" and isBindEmail "0", since only the account
        // was bound.
        for (String message : host.messages()) {
            if (message.contains("onBindAccount")) {
                assertEquals(new JSONObject().put("cmd", "onBindAccount").put("plat_uid", current().shortUid)
                        .put("isBindAccount", "1").put("isBindEmail", "0").toString(), message);
            }
        }
    }

    @Test
    public void bindingWithoutLoginOnlyShowsAToast() throws Exception {
        Host host = new Host();
        host.launch();

        host.page("{\"cmd\":\"doBindAccount\",\"type\":\"bindAccount\"}");

        // The whole toast list is compared, so exactly one toast may appear, and no screen may
        // open.
        assertEquals("[You are not logged in.]", host.toasts().toString());
        assertTrue(host.screens().isEmpty());
    }

    @Test
    public void emailIsBoundOnceTheAccountIsAndThenReportedBound() throws Exception {
        Host host = new Host();
        host.launch();
        host.registerAndLogIn(Host.newName("mail"));
        host.page("{\"cmd\":\"doBindAccount\",\"type\":\"email\"}");
        assertTrue(host.until(() -> "FragsAllActivity BindEmail".equals(last(host.screens()))));
        // The screen's page interface gets a malformed address, which is refused by a toast before
        // anything reaches the server.
        host.screen("bindemail", "not-an-address");
        assertEquals("Please enter a valid email address.", last(host.toasts()));
        String email = Host.newName("p") + "@example.com";
        host.screen("bindemail", email);
        assertTrue(host.until(() -> email.equals(current().email)));
        assertTrue(host.until(() -> "Email bound.".equals(last(host.toasts()))));

        // With the email bound, the same command answers the page with onBindAccount and
        // isBindEmail "1" instead of the bind screen.
        host.page("{\"cmd\":\"doBindAccount\",\"type\":\"email\"}");
        assertTrue(host.until(() -> last(host.messages()).contains("onBindAccount")));
        assertTrue(last(host.messages()).contains("\"isBindEmail\":\"1\""));

        // After logout and a guest login the user has no account, so the email command opens the
        // account binding screen instead.
        host.page("{\"cmd\":\"logout\"}");
        host.screen("loginguest");
        assertTrue(host.until(() -> LoginTools.getInstance().isGuest()));
        host.page("{\"cmd\":\"doBindAccount\",\"type\":\"email\"}");
        assertEquals("Please bind an account before binding an email.", last(host.toasts()));
        assertEquals("FragsAllActivity BindAccount", last(host.screens()));
    }

    @Test
    public void googleIsBoundButNotUnboundWithinTheHourThenUnbound() throws Exception {
        String name = Host.newName("gp");
        Host host = new Host();
        host.launch();
        host.registerAndLogIn(name);
        // The bind screen shows the logged-in name in its account label, which tells the screen
        // has loaded the user.
        host.page("{\"cmd\":\"doBindAccount\",\"type\":\"bindAccount\"}");
        assertTrue(host.until(() -> ((TextView) host.view("eg_new_bind_all_eg_tv")).getText()
                .toString().equals("Account: " + name)));

        host.click("btn_bind_all_google_bind_guge");
        String googleId = Host.newName("g-");
        host.signInWithGoogle(googleId, "Gina");
        // The Google sign-in adds a thirds entry under "4" on the server, whose first element is
        // the Google id given above.
        assertTrue(host.until(() -> current().thirds.containsKey("4")));
        assertEquals(googleId, current().thirds.get("4")[0]);
        // Once bound, the Google bind button gives way to its remove button, while the Facebook
        // buttons keep their unbound state.
        assertTrue(host.until(() -> host.view("eg_new_bind_all_gp_remove_bind_btn").getVisibility() == View.VISIBLE));
        assertEquals(View.GONE, host.view("btn_bind_all_google_bind_guge").getVisibility());
        assertEquals(View.VISIBLE, host.view("btn_bind_all_fb_bind_mu").getVisibility());
        assertEquals(View.GONE, host.view("btn__bind_all_fb_remove_bind_btn_lianshu").getVisibility());

        // Unbinding right after binding is refused by a toast and the server entry stays.
        host.click("eg_new_bind_all_gp_remove_bind_btn");
        assertEquals("You can unbind only one hour after binding.", last(host.toasts()));
        assertTrue(current().thirds.containsKey("4"));

        Activity screen = host.top();
        // Stores the bind time for key "4" as one second more than an hour before now, so the hour
        // rule from the toast no longer blocks the next press.
        PerfenceTools.saveByPref(screen, "4bind_time", String.valueOf(DateTools.getCurrentUnixTimestamp() - 3601),
                StringConfigs.EG_PREF_BIND_TIME);
        host.click("eg_new_bind_all_gp_remove_bind_btn");
        assertTrue(host.until(() -> !current().thirds.containsKey("4")));
        assertTrue(host.until(() -> "Unbound.".equals(last(host.toasts()))));
        assertTrue(host.until(() -> host.view("btn_bind_all_google_bind_guge").getVisibility() == View.VISIBLE));
        assertEquals(View.GONE, host.view("eg_new_bind_all_gp_remove_bind_btn").getVisibility());
    }

    /**
     * A user who logged in only by Google has no other login, so unbinding it must be refused even
     * once the hour rule passes.
     */
    @Test
    public void theOnlyLoginIsNotUnbound() throws Exception {
        Host host = new Host();
        host.launch();
        host.page("{\"cmd\":\"login\"}");
        host.screen("loginGoogle");
        host.signInWithGoogle(Host.newName("g-"), "Gina");
        assertTrue(host.until(() -> !host.messages().isEmpty()));

        host.page("{\"cmd\":\"doBindAccount\",\"type\":\"bindAccount\"}");
        // A bind time of "0" lies far in the past, so only the only-login rule can stop the unbind
        // here.
        PerfenceTools.saveByPref(host.top(), "4bind_time", "0", StringConfigs.EG_PREF_BIND_TIME);
        host.click("eg_new_bind_all_gp_remove_bind_btn");

        // The refusal comes as a dialog, not a toast; its text is read from the platform message
        // view, and the server entry must remain.
        assertTrue(host.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("This is your only login, it cannot be unbound.",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertTrue(current().thirds.containsKey("4"));
    }
}
