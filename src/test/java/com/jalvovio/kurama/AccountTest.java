/*
 * Checks the login screen's outcomes end to end in Robolectric. Each test launches H6muonc through
 * Host and acts as the page or as the login screen's page. It then compares the messages native
 * sent the page, the toasts and the SdkServer's records against the LoginTools and AccountUserMgr
 * state. Asynchronous results are awaited with host.until, and newName keeps account names unique
 * so that tests sharing the server do not collide. The Google and Facebook tests check which
 * outside activity was started, and only the Google test completes a sign-in.
 */
package com.jalvovio.kurama;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.jalvovio.kurama.Host.last;

import android.content.Intent;

import com.jalvovio.kuramaserver.SdkServer;
import com.jalvovio.kuramasdk.supportmanger.AccountUserMgr;
import com.jalvovio.kuramasdk.supportmanger.LoginTools;
import com.jalvovio.kuramautils.BasicUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


/** The login screen's jobs: account login, register, guest, Google and Facebook login. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    @Test
    public void accountLoginTellsThePageAndSavesTheAccountButAWrongPasswordDoesNot() throws Exception {
        String name = Host.newName("acc");
        Host host = new Host();
        host.launch();
        host.registerAndLogIn(name);
        // Logging out first makes the screen logins below start logged out; the message count is
        // taken afterwards, so the wrong-password case can show that nothing new was sent.
        host.page("{\"cmd\":\"logout\"}");
        int messages = host.messages().size();

        // The password goes in base64-encoded, the form in which the screen's page passes it.
        host.screen("login", name, Host.base64("wrong1"));
        assertTrue(host.until(() -> "Wrong password.".equals(last(host.toasts()))));
        assertEquals(messages, host.messages().size());
        assertFalse(LoginTools.getInstance().isLogined());

        host.screen("login", name, Host.base64("secret1"));
        // Waits for any new message rather than a fixed count, then checks the last one exactly.
        assertTrue(host.until(() -> host.messages().size() > messages));
        SdkServer.User user = Host.server().user(name);
        // An account login reports isBindAccount "1"; the guest test below expects "0".
        assertEquals(new JSONObject().put("cmd", "onLoginSuccess").put("plat_uid", user.shortUid)
                .put("isBindAccount", "1").put("isBindEmail", "0").toString(), last(host.messages()));
        assertEquals(name + ",welcome!", last(host.toasts()));
        assertEquals(name, AccountUserMgr.getInstance().getDefault().account);
        // The saved password is the MD5 of the plain text, not the base64 form that the screen
        // passed.
        assertEquals(BasicUtil.md5("secret1"), AccountUserMgr.getInstance().getDefault().new_pwd);
        assertTrue(LoginTools.getInstance().isAutoLogin());
    }

    @Test
    public void registerMakesTheAccountAndATakenNameIsRefused() throws Exception {
        String name = Host.newName("reg");
        Host host = new Host();
        host.launch();

        host.registerAndLogIn(name);
        assertNotNull(Host.server().user(name));
        // plat_uid carries the server's short uid, not the long uid that LoginTools holds.
        assertTrue(last(host.messages()).contains("\"plat_uid\":\"" + Host.server().user(name).shortUid + "\""));

        host.page("{\"cmd\":\"logout\"}");
        host.screen("reg", name, Host.base64("secret2"));
        assertTrue(host.until(() -> "This user name is taken.".equals(last(host.toasts()))));
        // registerAndLogIn used "secret1", as the first test's successful login shows, so an
        // unchanged MD5 proves the refused register did not overwrite the password.
        assertEquals(BasicUtil.md5("secret1"), Host.server().user(name).password);
    }

    @Test
    public void guestLogsInAsTheDevicesVisitor() throws Exception {
        Host host = new Host();
        host.launch();

        host.page("{\"cmd\":\"login\"}");
        host.screen("loginguest");

        assertTrue(host.until(() -> !host.messages().isEmpty()));
        // The visitor is looked up on the server through the long uid that LoginTools keeps after
        // login.
        String uid = LoginTools.getInstance().getUserInfo().longUid;
        SdkServer.User user = Host.server().userByUid(uid);
        assertTrue(user.fromDevice);
        assertEquals(new JSONObject().put("cmd", "onLoginSuccess").put("plat_uid", user.shortUid)
                .put("isBindAccount", "0").put("isBindEmail", "0").toString(), last(host.messages()));
        // Guest login is recorded as type 1, while the Google test expects 4.
        assertEquals(1, LoginTools.getInstance().getLastLoginType());
    }

    @Test
    public void googleLoginStartsSignInAndRegistersTheResultAsType4() throws Exception {
        Host host = new Host();
        host.launch();
        host.page("{\"cmd\":\"login\"}");

        host.screen("loginGoogle");
        // host.outside collects the intents for outside activities; the last one must target
        // Google's sign-in hub.
        Intent signIn = last(host.outside);
        assertEquals("com.google.android.gms.auth.api.signin.internal.SignInHubActivity",
                signIn.getComponent().getClassName());

        String googleId = Host.newName("g-");
        host.signInWithGoogle(googleId, "Dana");

        assertTrue(host.until(() -> !host.messages().isEmpty()));
        SdkServer.User user = Host.server().userByUid(LoginTools.getInstance().getUserInfo().longUid);
        // thirds maps the login type "4" to an array whose first element is the Google id used to
        // sign in.
        assertEquals(googleId, user.thirds.get("4")[0]);
        assertTrue(last(host.messages()).startsWith("{\"cmd\":\"onLoginSuccess\",\"plat_uid\":\"" + user.shortUid));
        assertEquals(4, LoginTools.getInstance().getLastLoginType());
    }

    @Test
    public void facebookLoginStartsFacebook() throws Exception {
        Host host = new Host();
        host.launch();
        host.page("{\"cmd\":\"login\"}");

        host.screen("loginfb");

        assertEquals("com.facebook.FacebookActivity", last(host.outside).getComponent().getClassName());
        // Only Facebook's screen is started and no answer is delivered, so no user info exists
        // yet.
        assertNull(LoginTools.getInstance().getUserInfo());
    }
}
