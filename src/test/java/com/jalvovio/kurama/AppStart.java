package com.jalvovio.kurama;

import android.webkit.WebView;

import com.jalvovio.kuramasdk.sdktools.kuramaSdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: launches H6muonc in Robolectric with the SDK server stand-in running, then plays the
 * page's and the player's part from the file named by -Dscript, one action a line:
 *
 *   {"cmd":"login"}                   the page sends a command to native
 *   screen METHOD [ARG...]            the open SDK screen's page calls its interface
 *   type VIEW TEXT                    text typed into the view with that resource name
 *   click VIEW                        a click on the view with that resource name
 *   item VIEW POSITION                a click on that row of the list view with that resource name
 *   google-signin ID NAME             the Google sign-in screen answers with this account
 *   pay-page ADDRESS                  the pay page's browser arrives at this address
 *   sdk pay GOODS ROLE_LEVEL          the game calls kuramaSdk.pay; its listener's codes are printed
 *   sdk METHOD [ARG...]               the game calls another kuramaSdk method (getGoogleSubs,
 *                                     sceenShotToShare, egLogout, loggerLevel, logEvent, onPause...)
 *   # ...                             a comment
 *
 * It prints, in order, each message native sends the page, each screen opened or closed, each
 * outside screen started, each toast shown and each answer of the SDK server. Not part of the test suite's default run.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void run() throws Exception {
        // The script file comes from the -Dscript system property; with no property, Paths.get
        // throws before anything runs.
        List<String> lines = Files.readAllLines(Paths.get(System.getProperty("script")), StandardCharsets.UTF_8);
        Host host = new Host();
        int printed = 0;
        say("sdk server: " + Host.server().url());
        say("launch H6muonc");
        host.launch();
        // printed is the index of the next unprinted Host.log entry, so each entry prints once,
        // after the action that caused it.
        printed = print(printed);
        for (String line : lines) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            say("> " + line);
            // Actions are split on runs of whitespace, so only the text of "type" may contain
            // spaces.
            List<String> words = Arrays.asList(line.split("\\s+"));
            Object answer = null;
            if (line.startsWith("{")) {
                answer = host.page(line);
            } else if (words.get(0).equals("screen")) {
                answer = host.screen(words.get(1), words.subList(2, words.size()).toArray());
            } else if (words.get(0).equals("type")) {
                // The text is all that follows the view name, trimmed: "type name_edit Big Bob"
                // types "Big Bob".
                host.type(words.get(1), line.substring(line.indexOf(words.get(1)) + words.get(1).length()).trim());
            } else if (words.get(0).equals("click")) {
                host.click(words.get(1));
            } else if (words.get(0).equals("item")) {
                host.clickItem(words.get(1), Integer.parseInt(words.get(2)));
            } else if (words.get(0).equals("google-signin")) {
                host.signInWithGoogle(words.get(1), words.get(2));
            } else if (words.get(0).equals("pay-page")) {
                WebView page = Host.webView(host.top());
                // This calls onPageFinished directly, as if the pay page's browser had reached
                // that address.
                shadowOf(page).getWebViewClient().onPageFinished(page, words.get(1));
                host.settle();
            } else if (words.get(0).equals("sdk")) {
                callSdk(words.subList(1, words.size()));
                // settle lets the work the SDK call queued run before its log lines are printed.
                host.settle();
            } else {
                say("unknown action: " + line);
            }
            // Only page commands and screen calls have an answer to print; a null answer prints
            // nothing.
            if (answer != null) {
                say("native answers: \"" + answer + "\"");
            }
            printed = print(printed);
        }
    }

    /** The game calls the SDK; what its callbacks answer is logged. */
    private static void callSdk(List<String> words) throws Exception {
        kuramaSdk sdk = kuramaSdk.getInstance();
        String name = words.get(0);
        if (name.equals("pay")) {
            Map<String, String> params = new HashMap<>();
            // The goods id doubles as the goods name, and role and server are fixed, so only GOODS
            // and ROLE_LEVEL vary between scripts.
            params.put("goods_id", words.get(1));
            params.put("goods_name", words.get(1));
            params.put("role_id", "role-1");
            params.put("role_level", words.get(2));
            params.put("server_id", "server-1");
            params.put("pay_description", "cp-order-" + System.currentTimeMillis());
            params.put("goods_type", "inapp");
            sdk.pay(params, code -> Host.log.add("pay listener: " + code));
        } else if (name.equals("getGoogleSubs")) {
            sdk.getGoogleSubs(code -> Host.log.add("subs callback: " + code));
        } else if (name.equals("sceenShotToShare")) {
            sdk.sceenShotToShare(code -> Host.log.add("feed callback: " + code));
        } else {
            for (Method method : kuramaSdk.class.getMethods()) {
                // The first public method with this name and argument count is used, so an
                // overload with the same count is never reached.
                if (method.getName().equals(name) && method.getParameterCount() == words.size() - 1) {
                    Object[] args = new Object[method.getParameterCount()];
                    for (int i = 0; i < args.length; i++) {
                        Class<?> type = method.getParameterTypes()[i];
                        String word = words.get(i + 1);
                        // Only int and double arguments are converted; any other parameter type
                        // receives the raw string, and invoke fails unless it takes a String.
                        args[i] = type == int.class ? Integer.valueOf(word) : type == double.class ? Double.valueOf(word) : word;
                    }
                    method.invoke(sdk, args);
                    return;
                }
            }
            say("no such SDK call: " + name);
        }
    }

    private static int print(int printed) {
        // Callbacks can add to Host.log from other threads, so reading it locks the same object
        // the log uses.
        synchronized (Host.log) {
            for (; printed < Host.log.size(); printed++) {
                say(Host.log.get(printed));
            }
        }
        return printed;
    }

    private static void say(String text) {
        System.out.println("[start] " + text);
    }
}
