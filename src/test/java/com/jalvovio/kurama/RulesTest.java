/*
 * Checks, under Robolectric, the rules the SDK's helpers keep: encryption and signing, saved
 * accounts, the old-game prefs file on external storage, form and state-code messages, the parsing
 * of server answers, URL building, and the login and pay flows that rest on them. Most tests first
 * start the game through Host, either via launched() or through a Host they keep for page
 * commands. They then call SDK singletons such as AccountUserMgr, PayTools, LoginTools and SbaBase
 * directly. Those singletons keep their fields between calls, so the parsing tests set
 * PayTools.mPayInfo to a new map before parsing and read what the parsers wrote into it
 * afterwards.
 */
package com.jalvovio.kurama;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.os.Environment;

import com.jalvovio.kurama.nutils.DesCrypto;
import com.jalvovio.kuramasdk.bean.BindInfo;
import com.jalvovio.kuramasdk.bean.UserMsg;
import com.jalvovio.kuramasdk.sdktools.kuramaImpl;
import com.jalvovio.kuramasdk.supportmanger.AccountUserMgr;
import com.jalvovio.kuramasdk.supportmanger.HTTPTools;
import com.jalvovio.kuramasdk.supportmanger.IntentWorkUtils;
import com.jalvovio.kuramasdk.supportmanger.LoginBindTools;
import com.jalvovio.kuramasdk.supportmanger.LoginTools;
import com.jalvovio.kuramasdk.supportmanger.PayTools;
import com.jalvovio.kuramasdk.supportmanger.SbaBase;
import com.jalvovio.kuramautils.BasicUtil;
import com.jalvovio.kuramautils.BasicUtilFirst;
import com.jalvovio.kuramautils.JsonParserTools;
import com.jalvovio.kuramautils.PerfenceTools;
import com.jalvovio.kuramautils.SignUtils;
import com.jalvovio.kuramautils.StateCodeUtil;
import com.jalvovio.kuramautils.StringConfigs;
import com.jalvovio.kuramautils.kuramaFileTools;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The rules the jobs rest on, and the utilities' job. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    /** The public half of the key the SDK signs with (Contents.SIGN_APPKEY). */
    private static final String SIGN_PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCsjqXiukkZAOCYNdoQI+YAXpDXOVUy+db8gY6WfHgmPNQF/Ysn1hSb5O8ASIPwB1YVtZh2zMBPb7DlnjcSUBzTkn2QnFiZDb8iMWKJs9FyJjU2JPrxIqc3kUGnm6GD3H4tO0O6UOn1qZZ7ZmbstIjqwx5nClMpGvQfuys2afRRSwIDAQAB";

    /**
     * Starts a fresh Host and returns the game activity it launched; tests that need the activity
     * only as a Context, or need the SDK started before they call its singletons, use this and
     * drop the Host.
     */
    private static Activity launched() throws Exception {
        return new Host().launch();
    }

    @Test
    public void desRoundTripsThroughBothBase64Decoders() throws Exception {
        // One ciphertext must decrypt the same through both Base64 paths, so the Base64 form that
        // encrypt writes has to be one that both decoders read.
        String secret = DesCrypto.encrypt("player-42:token");
        // The ciphertext must differ from the plaintext, which rules out an encrypt that hands its
        // input back.
        assertNotEquals("player-42:token", secret);
        assertEquals("player-42:token", DesCrypto.decryptJavaBase64(secret));
        assertEquals("player-42:token", DesCrypto.decryptAndroidBase64(secret));
    }

    @Test
    public void requestSignaturesCoverTheSortedNonEmptyValuesAndVerify() {
        Map<String, String> params = new HashMap<>();
        params.put("b", "2");
        params.put("a", "1");
        // c is empty and d is null; neither may take part in the signed string.
        params.put("c", "");
        params.put("d", null);
        String sign = BasicUtil.getMd5Sign(params);

        // The signature must verify against exactly a=1&b=2: keys sorted, pairs joined with & and
        // key and value with =, c and d left out, even though b was put into the map first.
        assertTrue(SignUtils.doCheck("a=1&b=2", sign, SIGN_PUBLIC_KEY, "utf-8"));
        // A changed value breaks the signature.
        assertFalse(SignUtils.doCheck("a=1&b=3", sign, SIGN_PUBLIC_KEY, "utf-8"));
        // The same pairs in another order fail too, so the order is part of what is signed.
        assertFalse(SignUtils.doCheck("b=2&a=1", sign, SIGN_PUBLIC_KEY, "utf-8"));
    }

    @Test
    public void savedAccountsKeepTheLastUsedFirstAndPersist() throws Exception {
        launched();
        AccountUserMgr accounts = AccountUserMgr.getInstance();
        // With the last added account first and a repeated name replacing its old entry, the list
        // goes [ann], [ben, ann], then [ann with n3, ben], which the count, the default and the
        // order below check.
        accounts.addDefault(new AccountUserMgr.Account("ann", "o1", "n1", "0"));
        accounts.addDefault(new AccountUserMgr.Account("ben", "o2", "n2", "0"));
        accounts.addDefault(new AccountUserMgr.Account("ann", "o3", "n3", "0"));
        assertEquals(2, accounts.getAccCnt());
        assertEquals("n3", accounts.getDefault().new_pwd);

        // Clears the saved password of the default account only; after the relaunch it must read
        // back as an empty string, not null, while ben keeps his place.
        accounts.delDefaultPwd();
        // The relaunch makes the asserts below read the accounts as saved, not only as held in
        // memory.
        launched();
        AccountUserMgr reloaded = AccountUserMgr.getInstance();
        assertEquals("ann", reloaded.getAt(0).account);
        assertEquals("", reloaded.getAt(0).new_pwd);
        assertEquals("ben", reloaded.getAt(1).account);
    }

    @Test
    public void anOldGameReadsAndClearsItsSdcardPrefs() throws Exception {
        Activity game = launched();
        // Marks external storage as mounted so the code under test sees the directory under
        // getExternalStorageDirectory as usable.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File dir = new File(Environment.getExternalStorageDirectory(), StringConfigs.EG_SDK_SDCARD_DIR);
        dir.mkdirs();
        // substring(1) leaves out the first character of the configured file name before it is
        // joined to the directory.
        File file = new File(dir, StringConfigs.EG_SDK_SDCARD_FILE.substring(1));
        // Entries are key=value separated by |; =x has an empty key and empty= an empty value, and
        // the rewrite below must drop both.
        Files.write(file.toPath(), "deviceid=dev-9|=x|empty=|login_type=2".getBytes(StandardCharsets.UTF_8));
        // isOldGame is not set yet, so deviceid reads as "" although the file holds dev-9; the
        // file is only consulted for an old game.
        assertEquals("", kuramaFileTools.readString(game, "deviceid"));

        SbaBase.getInstance().isOldGame = true;
        // With isOldGame set, the file is read and login_type=2 comes back as the int 2.
        assertEquals(2, kuramaFileTools.readInt(game, "login_type", 0));
        // The file must afterwards hold only login_type=2|: deviceid is removed rather than
        // written with the new value, the empty-key and empty-value entries are gone, and each
        // kept entry ends in |.
        kuramaFileTools.updateFileByKey("deviceid", "ignored");
        assertEquals("login_type=2|", new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        // deviceid now reads as "" because its entry is gone.
        assertEquals("", kuramaFileTools.readString(game, "deviceid"));
        // clearPrefs empties the file but leaves it in place, since reading it back must still
        // succeed and give "".
        kuramaFileTools.clearPrefs(game);
        assertEquals("", new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void formChecksReturnTheFirstProblem() throws Exception {
        Activity game = launched();
        // The checks run in a fixed order and return the first message: an empty name is reported
        // even though the password is fine.
        assertEquals("Please enter a user name.", BasicUtil.checkLoginNamePwd(game, "", "secret"));
        // Name a is too short and the empty password is never reached; ab passes the length check,
        // so a login name of 2 characters is allowed.
        assertEquals("The user name is too short.", BasicUtil.checkLoginNamePwd(game, "a", ""));
        // With the name valid, 12 fails as a password and 123 passes on the next line, so a login
        // password of 3 characters is accepted.
        assertEquals("The password is not valid.", BasicUtil.checkLoginNamePwd(game, "ab", "12"));
        assertNull(BasicUtil.checkLoginNamePwd(game, "ab", "123"));
        // Register checks are stricter: a 5-character password such as 12345 is too short, a
        // 19-character name is too long and an underscore is refused, while abcdef with secret1
        // passes.
        assertEquals("Please enter a password.", BasicUtil.checkRegisterPwd(game, "abcdef", ""));
        assertEquals("The user name is too long.", BasicUtil.checkRegisterPwd(game, "abcdefghijklmnopqrs", "secret1"));
        assertEquals("The password is too short.", BasicUtil.checkRegisterPwd(game, "abcdef", "12345"));
        assertEquals("The user name may only hold letters and digits.", BasicUtil.checkRegisterPwd(game, "abc_def", "secret1"));
        assertNull(BasicUtil.checkRegisterPwd(game, "abcdef", "secret1"));
        assertEquals("Please enter a valid email address.", BasicUtil.checkEmail(game, "a@b"));
        assertNull(BasicUtil.checkEmail(game, "a.b@c.org"));
    }

    @Test
    public void stateCodesBecomeMessages() throws Exception {
        Activity game = launched();
        // Known codes map to their own text; -200 is the code the parsers below give for a
        // Disconnet answer, so it reads as the network message.
        assertEquals("Wrong password.", StateCodeUtil.getStringByCode(game, 2007));
        assertEquals("Please check your network.", StateCodeUtil.getStringByCode(game, -200));
        assertEquals("This user name is taken.", StateCodeUtil.getStringByCode(game, 2004));
        // 2029 gets the server-busy text with the code itself appended after Code:.
        assertEquals("The server is busy, please try again later. Code: 2029", StateCodeUtil.getStringByCode(game, 2029));
    }

    @Test
    public void postAnswersParseToCodesAndResults() throws Exception {
        Activity game = launched();
        // A null answer to parserGGJson gives false rather than throwing.
        assertFalse(JsonParserTools.parserGGJson(null, game));
        // parserPostJson writes into mPayInfo, which is read at goods_price below, so the map is
        // set fresh before the first parse.
        PayTools.getInstance().mPayInfo = new HashMap<>();
        assertEquals(-1, JsonParserTools.parserPostJson(null).code);
        // Disconnet is the text HTTPTools.doGet returns when it cannot connect, and it parses to
        // -200, while null and an answer without a code both give -1.
        assertEquals(-200, JsonParserTools.parserPostJson("Disconnet").code);
        assertEquals(-1, JsonParserTools.parserPostJson("{\"reason\":\"no code\"}").code);
        // A non-zero code is passed through, and the reason text becomes the result.
        IntentWorkUtils.NetworkResult refused = JsonParserTools.parserPostJson("{\"code\":\"2004\",\"reason\":\"taken\"}");
        assertEquals(2004, refused.code);
        assertEquals("taken", refused.result);
        // For code 0 the result is the orderId EG1, and the price is copied into mPayInfo under
        // goods_price.
        assertEquals("EG1", JsonParserTools.parserPostJson("{\"code\":\"0\",\"result\":{\"orderId\":\"EG1\",\"price\":\"0.99\"}}").result);
        assertEquals("0.99", PayTools.getInstance().mPayInfo.get("goods_price"));
        // When android_id is present, it becomes the result in place of the orderId.
        assertEquals("dev", JsonParserTools.parserPostJson("{\"code\":\"0\",\"result\":{\"orderId\":\"EG1\",\"android_id\":\"dev\"}}").result);
    }

    @Test
    public void getAnswersSortThePayListByPriority() throws Exception {
        launched();
        PayTools pay = PayTools.getInstance();
        pay.mPayInfo = new HashMap<>();
        // The pay list travels as a JSON string inside the answer, so its quotes are escaped once
        // more: each \\\" in the source becomes \" in the string, a quote escaped inside the outer
        // JSON value.
        String list = "[{\\\"paytype_id\\\":7,\\\"icon\\\":\\\"\\\",\\\"name\\\":\\\"Card\\\",\\\"app_id\\\":1,\\\"priority\\\":2,\\\"sale\\\":0.9},"
                + "{\\\"paytype_id\\\":6,\\\"icon\\\":\\\"\\\",\\\"name\\\":\\\"PayPal\\\",\\\"app_id\\\":1,\\\"priority\\\":1,\\\"sale\\\":1}]";
        IntentWorkUtils.NetworkResult result = JsonParserTools.parserGetResult(
                "{\"code\":\"0\",\"result\":{\"third_pay\":\"yes\",\"paylist\":\"" + list + "\",\"pre_goods_price\":\"4.99\"}}");
        // The result is the third_pay value.
        assertEquals("yes", result.result);
        // Entries sort by ascending priority: PayPal (id 6, priority 1) comes before Card (id 7,
        // priority 2), though Card is listed first.
        assertEquals(6, pay.paylist.get(0).getTypeId());
        assertEquals(7, pay.paylist.get(1).getTypeId());
        assertEquals("4.99", pay.mPayInfo.get("pre_goods_price"));

        // A paylist that is not an array leaves the earlier list of two in place and is kept only
        // as the raw string under payliststr.
        JsonParserTools.parserGetResult("{\"code\":\"0\",\"result\":{\"paylist\":\"not\"}}");
        assertEquals(2, pay.paylist.size());
        assertEquals("not", pay.mPayInfo.get("payliststr"));
        // An array whose entry lacks the fields gives -1 for the whole answer.
        assertEquals(-1, JsonParserTools.parserGetResult("{\"code\":\"0\",\"result\":{\"paylist\":\"[{}]\"}}").code);
    }

    @Test
    public void loginAndBindAnswersParse() throws Exception {
        UserMsg user = JsonParserTools.parserLoginJson("{\"code\":\"0\",\"result\":{\"userinfo\":{\"isBindEmail\":\"0\","
                + "\"isBindEgAccount\":\"1\",\"isRegistEvent\":\"1\",\"isVisitor\":\"0\",\"shortUid\":\"7\",\"uid\":\"1007\","
                + "\"username\":\"amy\",\"accessToken\":\"t\"}}}");
        // longUid comes from uid 1007, not shortUid 7; isBindEgAccount 1 sets isAccountBand, and
        // isBindEmail 0 leaves emailBand false.
        assertEquals("1007", user.longUid);
        assertTrue(user.isAccountBand);
        assertFalse(user.emailBand);
        assertEquals(-200, JsonParserTools.parserLoginJson("Disconnet").code);
        // Code 0 without userinfo counts as a failed parse (-1), while a non-zero code such as
        // 2002 is passed through.
        assertEquals(-1, JsonParserTools.parserLoginJson("{\"code\":\"0\",\"result\":{}}").code);
        assertEquals(2002, JsonParserTools.parserLoginJson("{\"code\":\"2002\"}").code);

        // bind_info keys are kept as the strings given, so the map holds 0 and 4 as keys.
        BindInfo info = JsonParserTools.parseBindInfoJson("{\"code\":\"0\",\"result\":{\"bind_info\":{\"0\":\"amy\",\"4\":\"Amy G\"}}}");
        assertEquals("amy", info.getMaps().get("0"));
        assertEquals("Amy G", info.getMaps().get("4"));
        // An empty answer gives -1 and Disconnet gives -200, and an error answer still carries an
        // empty map, not null.
        assertEquals(-1, JsonParserTools.parseBindInfoJson("").getCode());
        assertEquals(-200, JsonParserTools.parseBindInfoJson("Disconnet").getCode());
        assertTrue(JsonParserTools.parseBindInfoJson("{\"code\":\"2002\"}").getMaps().isEmpty());
    }

    @Test
    public void urlHelpersCutTheHostAndKeepParametersWithoutAValue() {
        assertEquals("//127.0.0.1:8080", BasicUtilFirst.getsubString("http://127.0.0.1:8080/center"));
        Map<String, String> params = new HashMap<>();
        params.put("a", "");
        params.put("b", "2");
        params.put("c", "");
        // Both getKeyByUrl versions must agree: a= and a bare c both map to "", and b maps to 2.
        assertEquals(params, BasicUtilFirst.getKeyByUrl("http://h/p?a=&b=2&c"));
        assertEquals(params, BasicUtil.getKeyByUrl("http://h/p?a=&b=2&c"));
    }

    @Test
    public void noConnectionAnswersDisconnetAndEmptyValuesAreLeftOut() {
        // Port 1 on the loopback address is expected to refuse the connection, and doGet must
        // answer with the text Disconnet rather than throw.
        assertEquals("Disconnet", HTTPTools.doGet("http://127.0.0.1:1/none"));
        Map<String, String> params = new HashMap<>();
        params.put("a", null);
        params.put("b", "x y");
        // The null value is left out and the space is form-encoded as +, giving ?b=x+y.
        assertEquals("http://h/p?b=x+y", HTTPTools.pingGetUrl("http://h/p", params));
    }

    @Test
    public void autoLoginReplaysTheLastLoginType() throws Exception {
        Host host = new Host();
        Activity game = host.launch();
        LoginTools.getInstance().setAutoLogin(true);

        // Type -1 has nothing to replay, so login opens FragsAllActivity on the Loginentry screen.
        LoginTools.getInstance().setLastLoginType(-1);
        host.page("{\"cmd\":\"login\"}");
        assertEquals("[FragsAllActivity Loginentry]", host.screens().toString());

        // Type 0 turns auto login off and adds no screen, and no dialog holding progress_tv_guge
        // may still be showing.
        LoginTools.getInstance().setLastLoginType(0);
        host.page("{\"cmd\":\"login\"}");
        assertFalse(LoginTools.getInstance().isAutoLogin());
        assertEquals(2, host.screens().size());
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse(dialog.findViewById(R.id.progress_tv_guge) != null && dialog.isShowing());
        }

        // Type 0 cleared the flag, so it is set again before the next replays.
        LoginTools.getInstance().setAutoLogin(true);
        LoginTools.getInstance().setLastLoginType(2);
        host.page("{\"cmd\":\"login\"}");
        // Types 2 and 4 leave the app: 2 starts the Facebook login activity and 4 the Google
        // sign-in hub, recorded in that order in host.outside.
        assertEquals("com.facebook.FacebookActivity", host.outside.get(0).getComponent().getClassName());

        LoginTools.getInstance().setLastLoginType(4);
        host.page("{\"cmd\":\"login\"}");
        assertEquals("com.google.android.gms.auth.api.signin.internal.SignInHubActivity",
                host.outside.get(1).getComponent().getClassName());

        // Type 1 replays a guest login: the game gets onLoginSuccess, the user is a guest and no
        // screen is added.
        LoginTools.getInstance().setLastLoginType(1);
        host.page("{\"cmd\":\"login\"}");
        assertTrue(host.until(() -> host.messages().toString().contains("onLoginSuccess")));
        assertTrue(LoginTools.getInstance().isGuest());
        assertEquals(2, host.screens().size());
    }

    @Test
    public void guestsSeeTheBindTipsOnceTheirLoginsPassTheServersBindTimes() throws Exception {
        Host host = new Host();
        Activity game = host.launch();
        // Waits until the server's bind-times value has been saved as 3 after launch.
        assertTrue(host.until(() -> PerfenceTools.getGuestServerTimes(game).equals("3")));
        // Tips show only when the guest login count is above the server's 3: count 3 gives false,
        // count 4 gives true.
        PerfenceTools.setGuestLoginCount(game, 3);
        assertFalse(LoginBindTools.getInstance().isShowBindTips(game));
        PerfenceTools.setGuestLoginCount(game, 4);
        assertTrue(LoginBindTools.getInstance().isShowBindTips(game));

        // A guest login at count 4 shows the bind tips view, and while the tips show the game has
        // had no message yet.
        host.page("{\"cmd\":\"login\"}");
        host.screen("loginguest");
        assertTrue(host.until(() -> host.view("btn_band_guest_tips_content_mu") != null));
        assertTrue(host.messages().isEmpty());
    }

    @Test
    public void payInfoMissingAFieldFailsAtOnce() throws Exception {
        launched();
        List<Integer> results = new ArrayList<>();
        Map<String, String> params = new HashMap<>();
        params.put("goods_id", "gold_60");
        params.put("goods_name", "Gold");
        params.put("role_id", "r1");
        params.put("server_id", "s1");
        // pay_description is missing, so preparePay returns 2 at once and hands 2 to the callback.
        assertEquals(2, PayTools.getInstance().preparePay(params, results::add));
        params.put("pay_description", "cp-1");
        // With every field present it returns 0 and does not call back, so results still holds
        // only the 2 from the first call.
        assertEquals(0, PayTools.getInstance().preparePay(params, results::add));
        assertEquals("[2]", results.toString());
    }
}
