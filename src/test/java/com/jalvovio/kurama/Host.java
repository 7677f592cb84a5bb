/*
 * Runs the app inside Robolectric and plays the parts that Android, the launcher and the web pages
 * would play. Activities the app starts are built through ActivityControllers, and finishing ones
 * are destroyed. The queued main-looper work is run, and the pages' JavaScript interfaces are
 * called by reflection. Everything seen is appended to the static log as prefixed lines: scripts
 * sent to pages (via PageShadow), toasts (via ToastShadow), screens opened and closed, outside
 * intents and server requests. messages(), toasts() and screens() then filter that log by prefix.
 * settle() and until() are the pumps that move the app forward, and most actions end with settle()
 * so that their effects are logged before the test reads them.
 */
package com.jalvovio.kurama;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvovio.kuramaserver.SdkServer;
import com.jalvovio.kuramautils.ResUtils;
import com.jalvovio.kuramautils.StringConfigs;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Plays Android's and the page's part around the app in Robolectric: starts the activities the
 * app starts, runs queued work, calls the pages' interfaces and records what the app shows: the
 * messages native sends the page, the screens opened, the toasts and the outside screens started.
 */
public class Host {

    /**
     * Shared by every Host in the run; created lazily by server(), which startStartedActivities
     * relies on having been called, as the constructor does.
     */
    private static SdkServer server;

    /**
     * Everything shown, in order: "page <- json", "screen: ...", "closed: ...", "toast: ...",
     * "started: ..." and the SDK server's answers, "server: path code".
     */
    public static final List<String> log = Collections.synchronizedList(new ArrayList<String>());

    /** Records each script native runs in a page. */
    @Implements(WebView.class)
    public static class PageShadow extends ShadowWebView {
        @Implementation
        protected void evaluateJavascript(String script, ValueCallback<String> callback) {
            super.evaluateJavascript(script, callback);
            // Strips the "javascript:jsBridge.callJs('...')" wrapper and unescapes quotes and
            // backslashes, so callJs('{"a":"it\'s"}') is logged as {"a":"it's"}; other scripts are
            // logged whole.
            log.add("page <- " + script.replaceFirst("^javascript:jsBridge\\.callJs\\('(.*)'\\)$", "$1")
                    .replace("\\'", "'").replace("\\\\", "\\"));
        }
    }

    /** Records each toast shown. */
    @Implements(Toast.class)
    public static class ToastShadow extends ShadowToast {
        @Implementation
        protected void show() {
            super.show();
            // Reads the text back from ShadowToast after super.show() has recorded this toast as
            // the latest.
            log.add("toast: " + ShadowToast.getTextOfLatestToast());
        }
    }

    /**
     * Every activity started, in start order; index 0 is the activity from launch(), which page()
     * addresses.
     */
    private final List<ActivityController<? extends Activity>> controllers = new ArrayList<>();
    /**
     * Index into the server's request list up to which entries are already copied into the log.
     */
    private int requestsSeen;
    /**
     * Intents for activities outside the app's package, kept so deliverResult can answer the last
     * one.
     */
    public final List<Intent> outside = new ArrayList<>();

    private static int names;

    /** A user name no other test has used. */
    public static synchronized String newName(String prefix) {
        // The prefix, then the last five digits of the current milliseconds, then a counter:
        // "bind" at a millisecond value ending 12345 with a counter reaching 1 gives "bind123451".
        return prefix + System.currentTimeMillis() % 100000 + (++names);
    }

    public static String base64(String text) {
        return android.util.Base64.encodeToString(text.getBytes(), android.util.Base64.NO_WRAP);
    }

    /** From the login command on, a new account registers and is logged in. */
    public void registerAndLogIn(String name) throws Exception {
        page("{\"cmd\":\"login\"}");
        // The registration page passes the name and a Base64 password, matching what the reg
        // interface takes.
        screen("reg", name, base64("secret1"));
        until(() -> messages().toString().contains("onLoginSuccess"));
    }

    /** The SDK server stand-in, started once; the SDK is pointed at it before it first loads. */
    public static synchronized SdkServer server() {
        if (server == null) {
            try {
                server = SdkServer.start();
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
            // Both URLs are set before any SDK code reads them, since server() runs first in every
            // Host constructor.
            StringConfigs.EG_HOST_URL = server.url();
            StringConfigs.EG_HOST_CENTER_MAIN_URL = server.url() + "/center";
        }
        return server;
    }

    public Host() throws Exception {
        // Requests made in earlier tests are skipped, so the log starts with this test's traffic.
        requestsSeen = server().requests().size();
        resetSingletons();
        log.clear();
        // Makes ActivityManager report one running task whose top activity is the game activity,
        // for any app code that asks which activity is on top.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(RuntimeEnvironment.getApplication(), H6muonc.class);
        ActivityManager am = (ActivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(am).setTasks(Collections.singletonList(task));
    }

    /** Launches the app as the launcher would and lets its start-up work run. */
    public H6muonc launch() {
        H6muonc game = start(H6muonc.class, new Intent(RuntimeEnvironment.getApplication(), H6muonc.class));
        settle();
        return game;
    }

    /** The page sends a command to native; the answer is returned. */
    public String page(String json) throws Exception {
        // Needs launch() first; the bridge lives on the game activity's web view whatever screen
        // is on top.
        H6muonc game = (H6muonc) controllers.get(0).get();
        Object bridge = shadowOf(webView(game)).getJavascriptInterface(H6muonc.NATIVE_INTERFACE);
        String answer = (String) call(bridge, "ToCallFunc", json);
        settle();
        return answer;
    }

    /** The open SDK screen's page calls its interface ("android", or "eg_user" in the user centre). */
    public Object screen(String method, Object... args) throws Exception {
        Object result = null;
        // Tries "android" and then "eg_user" on the top activity's web view and calls the first
        // one found. When neither is present, the result is null and only the queued work runs.
        for (String name : new String[]{"android", "eg_user"}) {
            Object api = shadowOf(webView(top())).getJavascriptInterface(name);
            if (api != null) {
                result = call(api, method, args);
                break;
            }
        }
        settle();
        return result;
    }

    /** The web view of an activity, or the first one in its view tree. */
    public static WebView webView(Activity activity) {
        return find(activity.getWindow().getDecorView(), WebView.class);
    }

    public void click(String viewName) {
        view(viewName).performClick();
        settle();
    }

    public void clickItem(String listName, int position) {
        android.widget.ListView list = (android.widget.ListView) view(listName);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        settle();
    }

    /**
     * No settle() here: typing has no side effects that need to run before the next step.
     */
    public void type(String viewName, String text) {
        ((TextView) view(viewName)).setText(text);
    }

    public View view(String viewName) {
        Activity top = top();
        // The id is looked up by name in the top activity only, so a view from a screen underneath
        // gives null.
        return top.findViewById(ResUtils.getViewId(top, viewName));
    }

    /** The activity on top: the last one started that is not finishing. */
    public Activity top() {
        for (int i = controllers.size() - 1; i >= 0; i--) {
            Activity activity = controllers.get(i).get();
            if (!activity.isFinishing()) {
                return activity;
            }
        }
        // If every activity is finishing, the launched one is returned; with none started this
        // throws.
        return controllers.get(0).get();
    }

    /** The Google sign-in screen started last answers with this account. */
    public void signInWithGoogle(String id, String name) throws Exception {
        String account = new org.json.JSONObject().put("id", id).put("displayName", name)
                .put("expirationTime", 4102444800L).put("obfuscatedIdentifier", id)
                .put("grantedScopes", new org.json.JSONArray()).toString();
        // -1 is Activity.RESULT_OK; the account is built from the JSON above and answers the last
        // outside intent.
        deliverResult(-1, new Intent().putExtra("googleSignInAccount",
                com.google.android.gms.auth.api.signin.GoogleSignInAccount.zaa(account)));
    }

    public static <T> T last(List<T> list) {
        return list.isEmpty() ? null : list.get(list.size() - 1);
    }

    /** Delivers the result of the last outside screen started for a result to the top activity. */
    public void deliverResult(int resultCode, Intent data) {
        // Requires at least one outside start; the result goes to the top activity, not
        // necessarily the one that asked.
        Intent request = outside.get(outside.size() - 1);
        shadowOf(top()).receiveResult(request, resultCode, data);
        settle();
    }

    /** Lets queued work run until nothing more happens for a while. */
    public void settle() {
        int quiet = 0;
        int seen = -1;
        // Each round idles the main looper, starts new activities and counts a quiet round only
        // when the log did not grow and the looper is idle. Any new entry resets the count to 0,
        // so it ends after 15 quiet rounds in a row, at least about 300 ms with the 20 ms sleeps.
        // The sleeps give the app's background threads and server calls time to post their work.
        while (quiet < 15) {
            shadowOf(Looper.getMainLooper()).idle();
            startStartedActivities();
            int now = log.size();
            quiet = now == seen && shadowOf(Looper.getMainLooper()).isIdle() ? quiet + 1 : 0;
            seen = now;
            sleep(20);
        }
    }

    /** Runs queued work until the condition holds, for 10 seconds at most. */
    public boolean until(BooleanSupplier condition) {
        // Polls every 10 ms and gives false after 10 seconds; false only fails a test where it is
        // asserted.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            startStartedActivities();
            if (condition.getAsBoolean()) {
                return true;
            }
            sleep(10);
        }
        return false;
    }

    /** The messages native sent the page, as JSON text. */
    public List<String> messages() {
        return entries("page <- ");
    }

    public List<String> toasts() {
        return entries("toast: ");
    }

    public List<String> screens() {
        return entries("screen: ");
    }

    private List<String> entries(String prefix) {
        List<String> found = new ArrayList<>();
        // Iterating a synchronized list needs the lock held by hand, since other threads add to
        // the log.
        synchronized (log) {
            for (String entry : log) {
                if (entry.startsWith(prefix)) {
                    found.add(entry.substring(prefix.length()));
                }
            }
        }
        return found;
    }

    private void startStartedActivities() {
        // New server answers go into the log first, so settle() sees them as activity and keeps
        // waiting.
        List<String> requests = server.requests();
        for (; requestsSeen < requests.size(); requestsSeen++) {
            log.add("server: " + requests.get(requestsSeen));
        }
        // A copy is iterated because start() below may add controllers. Finishing activities are
        // destroyed only once, as isDestroyed guards, and logged as closed.
        for (ActivityController<? extends Activity> controller : new ArrayList<>(controllers)) {
            if (controller.get().isFinishing() && !controller.get().isDestroyed()) {
                controller.pause().stop().destroy();
                log.add("closed: " + controller.get().getClass().getSimpleName());
            }
        }
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            ComponentName component = intent.getComponent();
            // Only classes under the app's package that load count as its own activities and are
            // started here; every other intent is recorded as an outside start.
            Class<? extends Activity> own = component == null ? null : ownActivity(component.getClassName());
            if (own == null) {
                outside.add(intent);
                log.add("started: " + (component != null ? component.getClassName() : intent.getAction()));
            } else {
                String action = intent.getStringExtra("Action");
                // The "Action" extra is appended, giving entries such as "FragsAllActivity
                // BindAll".
                log.add("screen: " + own.getSimpleName() + (action == null ? "" : " " + action));
                start(own, intent);
            }
        }
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> ownActivity(String className) {
        if (!className.startsWith("com.jalvovio.")) {
            return null;
        }
        try {
            return (Class<? extends Activity>) Class.forName(className);
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    private <T extends Activity> T start(Class<T> activityClass, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(activityClass, intent);
        // Added before setup() so top() sees it while its start-up work runs; setup() takes it
        // through create, start and resume.
        controllers.add(controller);
        controller.setup();
        return controller.get();
    }

    /**
     * Depth-first search in child order; the first match wins, or null when there is none.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static Object call(Object target, String name, Object... args) throws Exception {
        for (Method method : target.getClass().getMethods()) {
            // The first public method with this name and argument count is used. Arguments for
            // boolean and int parameters are parsed from their text, so "true" or "5" work; others
            // are passed as they are.
            if (method.getName().equals(name) && method.getParameterCount() == args.length) {
                Class<?>[] types = method.getParameterTypes();
                Object[] values = new Object[args.length];
                for (int i = 0; i < args.length; i++) {
                    values[i] = types[i] == boolean.class ? Boolean.valueOf(String.valueOf(args[i]))
                            : types[i] == int.class ? Integer.valueOf(String.valueOf(args[i])) : args[i];
                }
                return method.invoke(target, values);
            }
        }
        throw new NoSuchMethodException(name);
    }

    private static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            // Keeps the interrupt flag set so a caller can still see it.
            Thread.currentThread().interrupt();
        }
    }

    /**
     * A new process: the SDK's singletons and its other static state start empty. Robolectric
     * keeps static fields between tests in one run.
     */
    private static void resetSingletons() throws Exception {
        String[] classes = {
                "com.jalvovio.kuramasdk.sdktools.kuramaSdk", "com.jalvovio.kuramasdk.sdktools.kuramaImpl",
                "com.jalvovio.kuramasdk.supportmanger.LoginTools", "com.jalvovio.kuramasdk.supportmanger.SbaBase",
                "com.jalvovio.kuramasdk.supportmanger.PayTools", "com.jalvovio.kuramasdk.supportmanger.LoginBindTools",
                "com.jalvovio.kuramasdk.supportmanger.IntentWorkUtils", "com.jalvovio.kuramasdk.supportmanger.AccountUserMgr",
                "com.jalvovio.kuramasdk.pays.gp.GooglePay", "com.jalvovio.kuramasdk.thirdnow.google.Gp",
                "com.jalvovio.kuramasdk.thirdnow.facebook.Fb", "com.jalvovio.kuramasdk.activitysnow.FragsAllActivity",
                "com.jalvovio.kuramautils.DialogTools", "com.android.billingclient.api.BillingClient",
        };
        // For each static non-primitive field of the listed classes, lists are cleared in place,
        // which also works for final ones. Non-final fields typed as their own class (a singleton
        // instance) or as Dialog are set to null. Other static fields keep their values.
        for (String name : classes) {
            for (Field field : Class.forName(name).getDeclaredFields()) {
                int modifiers = field.getModifiers();
                if (!Modifier.isStatic(modifiers) || field.getType().isPrimitive()) {
                    continue;
                }
                field.setAccessible(true);
                Object value = field.get(null);
                if (value instanceof List) {
                    ((List<?>) value).clear();
                } else if (!Modifier.isFinal(modifiers) && (field.getType() == field.getDeclaringClass()
                        || field.getType() == android.app.Dialog.class)) {
                    field.set(null, null);
                }
            }
        }
    }
}
