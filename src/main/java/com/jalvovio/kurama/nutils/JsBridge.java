/*
 * Passes messages between native code and a WebView page. Outbound, a JsonParams object is
 * serialized and wrapped in a javascript: call to jsBridge.callJs as a single-quoted string.
 * Inbound, a command is dispatched by looking up its "cmd" field in a name-to-Method map and
 * invoking that method reflectively with the params. The caller owns that map, fills it first
 * through registerClassMethods or registerMethod, and supplies the target object that receives the
 * calls.
 */
package com.jalvovio.kurama.nutils;

import android.os.Build;
import android.util.Log;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.jalvovio.kurama.ntools.LogicTools;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;

public class JsBridge
{
    public static void sendToJs(JsonParams params, WebView webView)
    {
        // escape backslashes and quotes so the JSON stays inside the single-quoted JS string
        String json = params.toJsonString().replace("\\", "\\\\").replace("'", "\\'");
        // Example: a cmd of it's serializes as {"cmd":"it's"} and becomes
        // jsBridge.callJs('{"cmd":"it\'s"}').
        String cmd = "javascript:jsBridge.callJs('" + json + "')";

        int apiVersion = Build.VERSION.SDK_INT;
        if (LogicTools.Get0(0) > -1)
        {
            // evaluateJavascript exists only from API 19. Below that, loadUrl with the javascript:
            // scheme runs the script. From 19 on, the result passed to the callback is ignored.
            if (apiVersion < 19)
            {
                webView.loadUrl(cmd);
            }
            else
            {
                webView.evaluateJavascript(cmd, new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {
                    }
                });
            }
        }
    }

    /**
     * Wraps a bare command name as {"cmd": cmd} and sends it through the JsonParams overload, but
     * only when LogicTools.GetBoolT_2() returns true.
     */
    public static void sendToJs(String cmd, WebView webView)
    {
        if (LogicTools.GetBoolT_2())
        {
            JsonParams params = new JsonParams();
            params.put("cmd", cmd);
            sendToJs(params, webView);
        }
    }

    public static void logDebug(String str)
    {
        Log.d("native_java", str);
    }

    /**
     * Calls the method with params as its only argument, so target may be null for a static
     * method. Reflection failures are printed and turn into "".
     */
    private static String invokeNative(Object target, Method method, JsonParams params)
    {
        if (LogicTools.GetBoolT_1())
        {
            try
            {
                return (String) method.invoke(target, params);

            }
            catch (IllegalAccessException e)
            {
                e.printStackTrace();
            }
            catch (IllegalArgumentException e)
            {
                e.printStackTrace();
            }
            catch (InvocationTargetException e)
            {
                e.printStackTrace();
            }

        }

        return "";
    }


    /**
     * Returns the registered method's String result for the params' "cmd" value, or "" when that
     * command is not in the map. A missing "cmd" field reads as "" through getString.
     */
    public static String callMethod(Object target, Map<String, Method> map, JsonParams params)
    {
        String cmd = params.getString("cmd");
        if (LogicTools.GetBoolT_2() && map.containsKey(cmd))
        {
            Method method = map.get(cmd);
            String ret = invokeNative(target, method, params);
            logDebug("ret:" + ret);
            return ret;
        }
        logDebug(cmd + " func  not  found  in  native");
        return "";
    }


    public static void registerClassMethods(Map<String, Method> map, String className)
    {
        Class<?> classType = null;
        try
        {
            classType = Class.forName(className);
        }
        catch (ClassNotFoundException e)
        {
            e.printStackTrace();
            return;
        }
        // getMethods lists only public methods, inherited ones included. Overloads share a name,
        // so the last one found replaces earlier ones in the map.
        Method[] methods = classType.getMethods();
        for (int i = 0; i < methods.length; ++i)
        {
            Method method = methods[i];
            Class<?>[] params = method.getParameterTypes();
            // Matches any first-parameter type whose fully qualified class name contains
            // "JsonParams".
            if (params.length >= 1 && params[0].getName().indexOf("JsonParams") >= 0)
            {
                logDebug("method:" + method.getName());
                map.put(method.getName(), method);
            }
        }

    }


    /**
     * Lets a command name differ from the method name. getMethod needs a public method taking
     * exactly one JsonParams. On failure the map is left unchanged.
     */
    public static void registerMethod(String className, Map<String, Method> map, String cmd, String methodName)
    {
        try
        {
            map.put(cmd, Class.forName(className).getMethod(methodName, JsonParams.class));

        }
        catch (ClassNotFoundException e)
        {
            e.printStackTrace();
        }
        catch (NoSuchMethodException e)
        {
            e.printStackTrace();
        }
    }

}
