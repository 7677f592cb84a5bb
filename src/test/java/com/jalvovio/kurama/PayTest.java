/*
 * Robolectric tests of the pay flows, started from page commands, from the SDK's public pay calls
 * and from PayTools. Each test logs in a fresh user through Host. It then queues the next purchase
 * state on BillingClient when Google Play pay is involved and drives the flow. Last, it checks the
 * codes given to the shared listener, the user's orders on the SDK server, the purchases still
 * owned, and Host's log of screens, toasts and server requests. Orders are read through
 * myOrders(), which needs the logged-in uid.
 */
package com.jalvovio.kurama;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.jalvovio.kuramaserver.SdkServer;
import com.jalvovio.kuramasdk.activitysnow.FragsAllActivity;
import com.jalvovio.kuramasdk.kuramacallbacks.payListener;
import com.jalvovio.kuramasdk.sdktools.kuramaSdk;
import com.jalvovio.kuramasdk.supportmanger.LoginTools;
import com.jalvovio.kuramasdk.supportmanger.PayTools;
import com.jalvovio.kuramautils.Contents;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/** The pay jobs: Google Play pay, official pay, entering the game, and the SDK's pay calls. */
@RunWith(RobolectricTestRunner.class)
public class PayTest {

    /**
     * JUnit makes a new test instance per test, so each test starts with an empty list of listener
     * codes.
     */
    private final List<Integer> results = new ArrayList<>();
    private final payListener listener = code -> results.add(code);

    private static String payCommand(String cmd, String goods, int level) {
        // Goods and level go into the JSON unescaped, and the level as a string, as in the page's
        // own commands.
        return "{\"cmd\":\"" + cmd + "\",\"goods_id\":\"" + goods + "\",\"goods_name\":\"Gold\",\"role_id\":\"r1\","
                + "\"role_level\":\"" + level + "\",\"server_id\":\"s1\",\"ext\":\"cp-1\","
                + "\"notify_cp_url\":\"https://cp.example/notify\",\"role_vip\":\"0\"}";
    }

    private static Map<String, String> payParams(String goods, int level) {
        Map<String, String> params = new HashMap<>();
        params.put("goods_id", goods);
        params.put("goods_name", "Gold");
        params.put("role_id", "r1");
        params.put("role_level", String.valueOf(level));
        params.put("server_id", "s1");
        params.put("pay_description", "cp-2");
        params.put("goods_type", "inapp");
        return params;
    }

    /**
     * Filters all server orders, including those of earlier tests, down to the user logged in now.
     */
    private static List<SdkServer.Order> myOrders() {
        List<SdkServer.Order> mine = new ArrayList<>();
        for (SdkServer.Order order : Host.server().orders()) {
            if (order.uid.equals(LoginTools.getInstance().getUserInfo().longUid)) {
                mine.add(order);
            }
        }
        return mine;
    }

    /**
     * Counts the in-app purchases a new client reports; 0 after a flow means the purchase was
     * consumed.
     */
    private static int owned() {
        return BillingClient.newBuilder(RuntimeEnvironment.getApplication()).build()
                .queryPurchases("inapp").getPurchasesList().size();
    }

    private static Host loggedIn() throws Exception {
        Host host = new Host();
        host.launch();
        host.registerAndLogIn(Host.newName("pay"));
        return host;
    }

    @Test
    public void googlePayGetsAnOrderAndEndsUnpaid() throws Exception {
        Host host = loggedIn();

        host.page(payCommand("doPay", "gold_60", 5));

        assertTrue(host.until(() -> !ShadowLog.getLogsForTag("PayTools").isEmpty()));
        // The first PayTools log line carries the final result; the order exists on the server but
        // stays unverified.
        assertEquals("Aili------notifyPayFinalResult:1", ShadowLog.getLogsForTag("PayTools").get(0).msg);
        assertEquals(1, myOrders().size());
        assertEquals("1", myOrders().get(0).type);
        assertFalse(myOrders().get(0).verified);
    }

    @Test
    public void aPaidPurchaseIsVerifiedWithTheServerAndConsumed() throws Exception {
        Host host = loggedIn();
        // The next purchase comes back as purchased, so the flow verifies it with the server and
        // consumes it, giving code 0.
        BillingClient.deliverNextPurchase(Purchase.PurchaseState.PURCHASED);

        kuramaSdk.getInstance().cpGooglepay(payParams("gold_330", 5), listener);

        assertTrue(host.until(() -> !results.isEmpty()));
        assertEquals("[0]", results.toString());
        assertTrue(myOrders().get(0).verified);
        assertEquals(0, owned());
    }

    @Test
    public void aPendingPurchaseWaitsBlocksBuyingAgainAndIsReplayedWhenTheGameIsEntered() throws Exception {
        Host host = loggedIn();
        host.page("{\"cmd\":\"onEnterGame\",\"roleId\":\"r1\",\"roleName\":\"Hank\",\"zoneId\":\"s1\",\"roleLvl\":5}");
        // Entering the game before paying sets the role used later, when entering again replays
        // the pending purchase.
        BillingClient.deliverNextPurchase(Purchase.PurchaseState.PENDING);

        kuramaSdk.getInstance().cpGooglepay(payParams("gold_60", 5), listener);
        assertTrue(host.until(() -> host.toasts().contains("Your payment is pending.")));
        // The pending purchase stays owned, no code reaches the listener, and its order is not
        // verified.
        assertEquals(1, owned());
        assertTrue(results.isEmpty());
        assertFalse(myOrders().get(0).verified);

        Thread.sleep(1000);
        // Buying the same goods again while the pending one is owned ends at once with code 2 and
        // a toast.
        kuramaSdk.getInstance().cpGooglepay(payParams("gold_60", 5), listener);
        assertTrue(host.until(() -> !results.isEmpty()));
        assertEquals("[2]", results.toString());
        assertTrue(host.toasts().contains("You already own this item."));

        results.clear();
        // Entering the game again, here at level 6, replays the pending purchase: it is verified,
        // consumed and reported as 0.
        host.page("{\"cmd\":\"onEnterGame\",\"roleId\":\"r1\",\"roleName\":\"Hank\",\"zoneId\":\"s1\",\"roleLvl\":6}");
        assertTrue(host.until(() -> !results.isEmpty()));
        assertEquals("[0]", results.toString());
        assertTrue(myOrders().get(0).verified);
        assertEquals(0, owned());
    }

    @Test
    public void officialPayOpensThePayPageWithTheOrderAndReportsItsEnd() throws Exception {
        Host host = loggedIn();

        host.page(payCommand("doThirdPay", "gold_330", 12));
        assertTrue(host.until(() -> "FragsAllActivity paythirdone".equals(Host.last(host.screens()))));
        assertEquals("PayPal", ((TextView) host.view("eg_new_btn_one_pay")).getText().toString());
        // The page command carries no listener, so the test puts its own on PayTools to see the
        // codes.
        PayTools.getInstance().mPayListener = listener;
        host.click("eg_new_one_pay");

        assertTrue(host.until(() -> host.screens().contains("h5PayActivity")));
        SdkServer.Order order = myOrders().get(0);
        // The pay URL carries this order's id and the amount for gold_330, 4.99.
        assertEquals("6", order.type);
        Intent payIntent = host.top().getIntent();
        assertTrue(payIntent.getStringExtra("pay_url").contains("cpOrderId=" + order.id));
        assertTrue(payIntent.getStringExtra("pay_url").contains("amount=4.99"));

        WebView page = Host.webView(host.top());
        assertEquals(payIntent.getStringExtra("pay_url"), shadowOf(page).getLastLoadedUrl());
        // The header shows while the pay URL loads and hides once the page moves to the pay centre
        // URL.
        shadowOf(page).getWebViewClient().onPageStarted(page, payIntent.getStringExtra("pay_url"), null);
        assertEquals(View.VISIBLE, host.view("rela_personal_center_header_mu").getVisibility());
        shadowOf(page).getWebViewClient().onPageStarted(page, Contents.CENTER_HOST_H5_PAY_URL, null);
        assertEquals(View.GONE, host.view("rela_personal_center_header_mu").getVisibility());
        // A finished page with status=101 reports code 2; status=100 in the second round reports 0
        // and closes the pay activity on the next settle.
        shadowOf(page).getWebViewClient().onPageFinished(page, "https://checkout.example/success.php?status=101");
        assertEquals("[2]", results.toString());

        host.page(payCommand("doThirdPay", "gold_330", 12));
        assertTrue(host.until(() -> "FragsAllActivity paythirdone".equals(Host.last(host.screens()))));
        PayTools.getInstance().mPayListener = listener;
        host.click("eg_new_one_pay");
        assertTrue(host.until(() -> "h5PayActivity".equals(Host.last(host.screens()))));
        page = Host.webView(host.top());
        shadowOf(page).getWebViewClient().onPageFinished(page, "https://checkout.example/success.php?status=100");
        assertEquals("[2, 0]", results.toString());
        host.settle();
        assertTrue(Host.log.contains("closed: h5PayActivity"));
    }

    @Test
    public void sdkPayChoosesThePayWayByRoleLevelAndLogoutEndsTheSession() throws Exception {
        Host host = loggedIn();

        // At role level 12 the payment choice screen opens with Google Pay offered, and no order
        // or code appears yet. At level 10, and with no role_level at all, an order is created at
        // once.
        kuramaSdk.getInstance().pay(payParams("gold_60", 12), listener);
        assertTrue(host.until(() -> host.screens().contains("FragsAllActivity GooglePay")));
        host.settle();
        assertTrue(results.isEmpty());
        assertTrue(host.top() instanceof FragsAllActivity);
        assertEquals(View.VISIBLE, host.view("eg_new_choose_payment_google_pay_btn").getVisibility());
        assertTrue(myOrders().isEmpty());

        kuramaSdk.getInstance().pay(payParams("gold_60", 10), listener);
        assertTrue(host.until(() -> myOrders().size() == 1));
        Thread.sleep(1000);
        Map<String, String> noRoleLevel = payParams("gold_60", 12);
        noRoleLevel.remove("role_level");
        kuramaSdk.getInstance().pay(noRoleLevel, listener);
        assertTrue(host.until(() -> myOrders().size() == 2));

        List<Integer> subs = new ArrayList<>();
        // The listener is called during the call itself, so the code is already there when it
        // returns.
        kuramaSdk.getInstance().getGoogleSubs(subs::add);
        assertEquals("[2]", subs.toString());

        // The first logout tells the page onLoginOut; the second, with nobody logged in, only
        // shows the not-logged-in toast.
        kuramaSdk.getInstance().egLogout();
        host.settle();
        assertEquals("{\"cmd\":\"onLoginOut\"}", host.messages().get(host.messages().size() - 1));
        kuramaSdk.getInstance().egLogout();
        host.settle();
        assertEquals("You are not logged in.", host.toasts().get(host.toasts().size() - 1));

        Thread.sleep(1000);
        // Paying after logout still reaches the server, which logs the request path together with
        // its answer code.
        PayTools.getInstance().payGoogle();
        assertTrue(host.until(() -> Host.log.contains("server: /pay/googleOrderId 3000")));
    }
}
