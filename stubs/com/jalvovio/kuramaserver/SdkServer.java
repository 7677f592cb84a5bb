/*
 * Stand-in for the kurama SDK server, which can't be had here: a small HTTP server on loopback
 * that keeps accounts, bindings, orders, settings and events in memory and answers each of the
 * SDK's requests (the addresses in Contents) from what was sent and what it holds, in the JSON
 * shapes JsonParserTools reads. Requests must carry a signature made with the SDK's key.
 */
package com.jalvovio.kuramaserver;

import android.text.TextUtils;

import com.jalvovio.kuramautils.BasicUtil;
import com.jalvovio.kuramautils.IOStreamTools;
import com.jalvovio.kuramautils.SignUtils;
import com.jalvovio.kuramautils.StringConfigs;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.regex.Pattern;

public class SdkServer {

    /** The public half of the key the SDK signs its requests with (Contents.SIGN_APPKEY). */
    private static final String SIGN_PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCsjqXiukkZAOCYNdoQI+YAXpDXOVUy+db8gY6WfHgmPNQF/Ysn1hSb5O8ASIPwB1YVtZh2zMBPb7DlnjcSUBzTkn2QnFiZDb8iMWKJs9FyJjU2JPrxIqc3kUGnm6GD3H4tO0O6UOn1qZZ7ZmbstIjqwx5nClMpGvQfuys2afRRSwIDAQAB";

    /** Goods: id, price and name. */
    private static final String[][] GOODS = {
            {"gold_60", "0.99", "60 Gold"},
            {"gold_330", "4.99", "330 Gold"},
            {"gold_1280", "19.99", "1280 Gold"},
            {"vip_month", "9.99", "VIP Month"},
    };

    /** Third-party pay types: paytype_id, name, priority and sale (1 is no discount). */
    private static final Object[][] PAY_TYPES = {
            {6, "PayPal", 1, 1.0},
            {7, "Card", 2, 0.9},
            {8, "Wallet", 4, 0.8},
            {1, "Google Play", 3, 1.0},
    };

    /** The online settings the SDK reads back. */
    private static final String[][] SETTINGS = {
            {"thirdpay", "yes"},
            {"rolelevel", "10"},
            {"bind_times", "3"},
    };

    private static final String GOOGLE_KEY = "REPLACE_WITH_GOOGLE_PLAY_LICENSE_KEY";

    private static final Pattern EMAIL = Pattern.compile(StringConfigs.email_contianis);

    private static final int OK = 0;
    private static final int PARAM_ERROR = 2001;
    private static final int NO_USER = 2002;
    private static final int NAME_TAKEN = 2004;
    private static final int EMAIL_TAKEN = 2006;
    private static final int PWD_ERROR = 2007;
    private static final int NO_EMAIL = 2016;
    private static final int EMAIL_ERROR = 2017;
    private static final int ACCOUNT_BOUND = 2026;
    private static final int THIRD_TAKEN = 2027;
    private static final int THIRD_BOUND = 2028;
    private static final int LAST_LOGIN = 2029;
    private static final int TOKEN_ERROR = 3000;
    private static final int SIGN_ERROR = 3001;
    private static final int VERIFY_ERROR = 4010;
    private static final int NO_PRICE = 4017;

    /** One account on the server. */
    public static class User {
        public final String uid;
        public final String shortUid;
        public String username;
        public String password;
        public String email;
        public String token;
        public boolean fromDevice;
        public boolean newUser = true;
        /** Bound third-party logins: type to {id, name}. */
        public final Map<String, String[]> thirds = new HashMap<String, String[]>();

        User(String uid, String shortUid) {
            this.uid = uid;
            this.shortUid = shortUid;
        }

        boolean isVisitor() {
            return fromDevice && username == null && thirds.isEmpty();
        }
    }

    /** An order the server issued. */
    public static class Order {
        public final String id;
        public final String uid;
        public final String goodsId;
        public final String type;
        public boolean verified;

        Order(String id, String uid, String goodsId, String type) {
            this.id = id;
            this.uid = uid;
            this.goodsId = goodsId;
            this.type = type;
        }
    }

    private final HttpServer server;
    private final Map<String, User> users = new LinkedHashMap<String, User>();
    private final Map<String, User> byName = new HashMap<String, User>();
    private final Map<String, User> byDevice = new HashMap<String, User>();
    private final Map<String, User> byThird = new HashMap<String, User>();
    private final Map<String, Order> orders = new LinkedHashMap<String, Order>();
    private final List<String> events = new ArrayList<String>();
    private final List<String> paidPurchases = new ArrayList<String>();
    private final List<String> requests = new ArrayList<String>();
    private int nextUid = 10001;

    private SdkServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
    }

    /** Starts a server on a free loopback port. */
    public static SdkServer start() throws IOException {
        SdkServer sdkServer = new SdkServer();
        sdkServer.server.start();
        return sdkServer;
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public synchronized User user(String name) {
        return byName.get(name);
    }

    public synchronized User userByUid(String uid) {
        return users.get(uid);
    }

    public synchronized List<Order> orders() {
        return new ArrayList<Order>(orders.values());
    }

    /** Each request answered, as its path and the answer's code. */
    public synchronized List<String> requests() {
        return new ArrayList<String>(requests);
    }

    public synchronized List<String> events() {
        return new ArrayList<String>(events);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String body;
        int status = 200;
        try {
            Map<String, String> params = parse(exchange.getRequestURI().getRawQuery());
            params.putAll(parse(IOStreamTools.readStringFromStream(exchange.getRequestBody())));
            JSONObject answer = answer(exchange.getRequestURI().getPath(), params);
            synchronized (this) {
                requests.add(exchange.getRequestURI().getPath() + " " + answer.getString("code"));
            }
            body = answer.toString();
        } catch (Exception e) {
            status = 500;
            body = String.valueOf(e);
        }
        byte[] bytes = body.getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private synchronized JSONObject answer(String path, Map<String, String> p) throws JSONException {
        if (!signed(p)) {
            return fail(SIGN_ERROR, "sign error");
        }
        switch (path) {
            case "/user/register":
                return register(p);
            case "/user/login":
                return login(p);
            case "/user/deviceLogin":
                return deviceLogin(p);
            case "/user/genId":
                return ok(new JSONObject().put("android_id", UUID.randomUUID().toString()));
            case "/user/thirdLogin":
                return thirdLogin(p.get("third_type"), p.get("third_id"), p.get("third_name"));
            case "/user/fbLogin":
                return thirdLogin("2", p.get("third_id"), p.get("third_name"));
            case "/bind/register":
                return bindRegister(p);
            case "/bind/getEmail":
                return getEmail(p);
            case "/bind/email":
                return bindEmail(p);
            case "/bind/info":
                return bindInfo(p);
            case "/bind/third":
                return bindThird(p);
            case "/bind/remove":
                return removeBind(p);
            case "/pay/orderId":
            case "/pay/googleOrderId":
                return orderId(p);
            case "/pay/thirdPayUser":
                return thirdPayUser(p);
            case "/pay/googleVerify":
                return googleVerify(p);
            case "/config/online":
                return onlineConfig();
            case "/config/googleKey":
                return ok(new JSONObject().put("key", GOOGLE_KEY));
            case "/event/insert":
            case "/event/create":
                events.add(p.get("event_name"));
                return ok(null);
            default:
                return fail(PARAM_ERROR, "unknown request " + path);
        }
    }

    private JSONObject register(Map<String, String> p) throws JSONException {
        String name = p.get("username");
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(p.get("password"))) {
            return fail(PARAM_ERROR, "name and password are needed");
        }
        if (byName.containsKey(name)) {
            return fail(NAME_TAKEN, "name taken");
        }
        User user = newUser();
        setAccount(user, name, p.get("password"));
        return ok(null);
    }

    private JSONObject login(Map<String, String> p) throws JSONException {
        User user = byName.get(p.get("login_name"));
        if (user == null) {
            return fail(NO_USER, "no such user");
        }
        if (!user.password.equals(p.get("password"))) {
            return fail(PWD_ERROR, "wrong password");
        }
        return loggedIn(user);
    }

    private JSONObject deviceLogin(Map<String, String> p) throws JSONException {
        String newId = p.get("new_device_id");
        String oldId = p.get("old_device_id");
        User user = TextUtils.isEmpty(newId) ? null : byDevice.get(newId);
        if (user == null && !TextUtils.isEmpty(oldId)) {
            user = byDevice.get(oldId);
        }
        if (user == null) {
            user = newUser();
            user.fromDevice = true;
        }
        if (!TextUtils.isEmpty(newId)) {
            byDevice.put(newId, user);
        }
        return loggedIn(user);
    }

    private JSONObject thirdLogin(String type, String id, String name) throws JSONException {
        if (TextUtils.isEmpty(type) || TextUtils.isEmpty(id)) {
            return fail(PARAM_ERROR, "no third-party id");
        }
        User user = byThird.get(type + ":" + id);
        if (user == null) {
            user = newUser();
            bind(user, type, id, name);
        }
        return loggedIn(user);
    }

    private JSONObject bindRegister(Map<String, String> p) throws JSONException {
        User user = authorised(p);
        if (user == null) {
            return fail(TOKEN_ERROR, "token error");
        }
        if (user.username != null) {
            return fail(ACCOUNT_BOUND, "account already bound");
        }
        String name = p.get("username");
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(p.get("password"))) {
            return fail(PARAM_ERROR, "name and password are needed");
        }
        if (byName.containsKey(name)) {
            return fail(NAME_TAKEN, "name taken");
        }
        setAccount(user, name, p.get("password"));
        return ok(null);
    }

    private JSONObject getEmail(Map<String, String> p) throws JSONException {
        User user = users.get(p.get("uid"));
        if (user == null) {
            return fail(NO_USER, "no such user");
        }
        if (user.email == null) {
            return fail(NO_EMAIL, "no email bound");
        }
        return ok(new JSONObject().put("email", user.email));
    }

    private JSONObject bindEmail(Map<String, String> p) throws JSONException {
        User user = users.get(p.get("uid"));
        String email = p.get("email");
        if (user == null) {
            return fail(NO_USER, "no such user");
        }
        if (TextUtils.isEmpty(email) || !EMAIL.matcher(email).matches()) {
            return fail(EMAIL_ERROR, "bad email");
        }
        for (User other : users.values()) {
            if (other != user && email.equalsIgnoreCase(other.email)) {
                return fail(EMAIL_TAKEN, "email in use");
            }
        }
        user.email = email;
        return ok(null);
    }

    private JSONObject bindInfo(Map<String, String> p) throws JSONException {
        User user = users.get(p.get("uid"));
        if (user == null) {
            return fail(NO_USER, "no such user");
        }
        JSONObject info = new JSONObject();
        if (user.username != null) {
            info.put("0", user.username);
        }
        for (Map.Entry<String, String[]> third : user.thirds.entrySet()) {
            info.put(third.getKey(), third.getValue()[1] == null ? "" : third.getValue()[1]);
        }
        return ok(new JSONObject().put("bind_info", info));
    }

    private JSONObject bindThird(Map<String, String> p) throws JSONException {
        User user = users.get(p.get("uid"));
        String type = p.get("third_type");
        String id = p.get("third_id");
        if (user == null) {
            return fail(NO_USER, "no such user");
        }
        if (TextUtils.isEmpty(type) || TextUtils.isEmpty(id)) {
            return fail(PARAM_ERROR, "no third-party id");
        }
        User owner = byThird.get(type + ":" + id);
        if (owner != null && owner != user) {
            return fail(THIRD_TAKEN, "third-party account bound elsewhere");
        }
        if (user.thirds.containsKey(type)) {
            return fail(THIRD_BOUND, "already bound to this kind of account");
        }
        bind(user, type, id, p.get("third_name"));
        return ok(null);
    }

    private JSONObject removeBind(Map<String, String> p) throws JSONException {
        User user = users.get(p.get("uid"));
        String type = p.get("third_type");
        if (user == null) {
            return fail(NO_USER, "no such user");
        }
        if (!user.thirds.containsKey(type)) {
            return fail(PARAM_ERROR, "not bound");
        }
        int logins = user.thirds.size() + (user.username == null ? 0 : 1);
        if (logins <= 1) {
            return fail(LAST_LOGIN, "the only login can't be removed");
        }
        byThird.remove(type + ":" + user.thirds.remove(type)[0]);
        return ok(null);
    }

    private JSONObject orderId(Map<String, String> p) throws JSONException {
        User user = authorised(p);
        if (user == null) {
            return fail(TOKEN_ERROR, "token error");
        }
        String[] goods = goods(p.get("goods_id"));
        if (goods == null) {
            return fail(NO_PRICE, "no price for these goods");
        }
        Order order = new Order("EG" + System.nanoTime(), user.uid, goods[0], p.get("order_type"));
        orders.put(order.id, order);
        return ok(new JSONObject().put("orderId", order.id).put("price", goods[1]));
    }

    private JSONObject thirdPayUser(Map<String, String> p) throws JSONException {
        if (users.get(p.get("uid")) == null) {
            return fail(NO_USER, "no such user");
        }
        String[] goods = goods(p.get("goods_id"));
        if (goods == null) {
            return fail(NO_PRICE, "no price for these goods");
        }
        JSONArray list = new JSONArray();
        for (Object[] type : PAY_TYPES) {
            list.put(new JSONObject().put("paytype_id", type[0]).put("icon", "")
                    .put("name", type[1]).put("app_id", BasicUtil.str2Int(p.get("app_id"), 0))
                    .put("priority", type[2]).put("sale", type[3]));
        }
        return ok(new JSONObject().put("third_pay", setting("thirdpay"))
                .put("paylist", list.toString())
                .put("pre_goods_price", goods[1]).put("pre_goods_name", goods[2]));
    }

    private JSONObject googleVerify(Map<String, String> p) throws JSONException {
        User user = authorised(p);
        JSONObject purchase;
        try {
            purchase = new JSONObject(p.get("signed_data"));
        } catch (Exception e) {
            return fail(VERIFY_ERROR, "unreadable purchase");
        }
        String purchaseId = purchase.optString("orderId");
        Order order = orders.get(p.get("eg_order_id"));
        if (user == null || order == null || order.verified || !order.uid.equals(user.uid)
                || !order.goodsId.equals(purchase.optString("productId"))
                || paidPurchases.contains(purchaseId)) {
            return fail(VERIFY_ERROR, "purchase not verified");
        }
        order.verified = true;
        paidPurchases.add(purchaseId);
        return ok(null);
    }

    private JSONObject onlineConfig() throws JSONException {
        JSONArray list = new JSONArray();
        for (String[] setting : SETTINGS) {
            try {
                list.put(new JSONObject().put("paramKey", setting[0])
                        .put("paramValue", URLEncoder.encode(setting[1], "UTF-8")));
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return ok(new JSONObject().put("paramInfoList", list));
    }

    private User newUser() {
        int n = nextUid++;
        User user = new User(String.valueOf(1000000000L + n), String.valueOf(n));
        users.put(user.uid, user);
        return user;
    }

    private void setAccount(User user, String name, String password) {
        user.username = name;
        user.password = password;
        byName.put(name, user);
    }

    private void bind(User user, String type, String id, String name) {
        user.thirds.put(type, new String[]{id, name});
        byThird.put(type + ":" + id, user);
    }

    private JSONObject loggedIn(User user) throws JSONException {
        user.token = UUID.randomUUID().toString();
        JSONObject info = new JSONObject()
                .put("isBindEmail", user.email == null ? "0" : "1")
                .put("isBindEgAccount", user.username == null ? "0" : "1")
                .put("isRegistEvent", user.newUser ? "1" : "0")
                .put("isVisitor", user.isVisitor() ? "1" : "0")
                .put("shortUid", user.shortUid)
                .put("uid", user.uid)
                .put("accessToken", user.token);
        if (user.username != null) {
            info.put("username", user.username);
        }
        user.newUser = false;
        return ok(new JSONObject().put("userinfo", info));
    }

    /** The user the request names by uid, when its access token is that user's. */
    private User authorised(Map<String, String> p) {
        User user = users.get(p.get("uid"));
        return user != null && user.token != null && user.token.equals(p.get("access_token")) ? user : null;
    }

    private String setting(String key) {
        for (String[] setting : SETTINGS) {
            if (setting[0].equals(key)) {
                return setting[1];
            }
        }
        return null;
    }

    private static String[] goods(String id) {
        for (String[] goods : GOODS) {
            if (goods[0].equals(id)) {
                return goods;
            }
        }
        return null;
    }

    /** Checks the request's RSA signature over its other non-empty values, sorted by name. */
    private static boolean signed(Map<String, String> p) {
        String sign = p.get("sign");
        if (TextUtils.isEmpty(sign)) {
            return false;
        }
        StringBuilder src = new StringBuilder();
        for (Map.Entry<String, String> entry : new TreeMap<String, String>(p).entrySet()) {
            if (entry.getKey().equals("sign") || TextUtils.isEmpty(entry.getValue())) {
                continue;
            }
            src.append(src.length() > 0 ? "&" : "").append(entry.getKey()).append('=').append(entry.getValue());
        }
        return SignUtils.doCheck(src.toString(), sign, SIGN_PUBLIC_KEY, "UTF-8");
    }

    private static JSONObject ok(JSONObject result) throws JSONException {
        JSONObject answer = new JSONObject().put("code", "0");
        if (result != null) {
            answer.put("result", result);
        }
        return answer;
    }

    private static JSONObject fail(int code, String reason) throws JSONException {
        return new JSONObject().put("code", String.valueOf(code)).put("reason", reason);
    }

    private static Map<String, String> parse(String encoded) throws IOException {
        Map<String, String> params = new HashMap<String, String>();
        if (TextUtils.isEmpty(encoded)) {
            return params;
        }
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                        URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return params;
    }
}
