/*
 * Performs the SDK's HttpURLConnection requests: a GET, a form-encoded POST, an image download,
 * and the building of encoded queries. Each request opens its connection through open, which sets
 * the timeouts, reads through readBody and disconnects in finally, whatever the outcome. One
 * String carries three outcomes: the body on HTTP 200, null on any other status, and DISCONNECT
 * when an IOException is thrown, so callers must test for both null and the marker. encodeParams
 * serves both POST bodies and pingGetUrl, so both leave out null values the same way.
 */
package com.jalvovio.kuramasdk.supportmanger;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.jalvovio.kuramautils.BasicUtil;
import com.jalvovio.kuramautils.IOStreamTools;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * The SDK's HTTP calls. A request that can't reach the server answers "Disconnet", one the server
 * fails answers null, as JsonParserTools expects.
 */
public class HTTPTools {

    private static final String TAG = HTTPTools.class.getSimpleName();
    /**
     * Returned for any IOException, including timeouts and a malformed URL, which keeps it apart
     * from the null returned for a non-200 status.
     */
    private static final String DISCONNECT = "Disconnet";
    /**
     * Applies to the connect and the read separately, so a stalled request can take about 30
     * seconds before it answers DISCONNECT.
     */
    private static final int TIMEOUT_MS = 15000;

    public enum Method {
        GET, POST
    }

    public static String doGet(String url) {
        HttpURLConnection conn = null;
        try {
            conn = open(url);
            return readBody(conn);
        } catch (IOException e) {
            BasicUtil.log(TAG, "doGet " + url + " " + e);
            return DISCONNECT;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    public static String doPost(String url, Map<String, String> params) {
        HttpURLConnection conn = null;
        try {
            conn = open(url);
            // POST and output must be enabled before getOutputStream; the body is written and
            // closed before readBody asks for the response code.
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = conn.getOutputStream();
            // A null map, or one whose values are all null, sends an empty body.
            out.write(encodeParams(params).getBytes("UTF-8"));
            IOStreamTools.closeOutputStream(out);
            return readBody(conn);
        } catch (IOException e) {
            BasicUtil.log(TAG, "doPost " + url + " " + e);
            return DISCONNECT;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * The url with the parameters as its query; parameters without a value are left out.
     */
    public static String pingGetUrl(String url, Map<String, String> params) {
        String query = encodeParams(params);
        // For example, "a/b" with {x=1} gives "a/b?x=1" and "a/b?y=2" gives "a/b?y=2&x=1", while
        // an empty or null map returns the url unchanged.
        if (query.length() == 0) {
            return url;
        }
        return url + (url.contains("?") ? "&" : "?") + query;
    }

    public static String URLEncode(String text) {
        if (text == null) {
            return null;
        }
        try {
            // Form-style encoding turns spaces into '+', so "a b" becomes "a+b".
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is a charset every Java platform must support, so this unencoded fallback is
            // not expected to be reached.
            return text;
        }
    }

    public static Bitmap getBitmapforUrl(String url) {
        HttpURLConnection conn = null;
        try {
            conn = open(url);
            // A non-200 status answers null without opening the input stream.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = conn.getInputStream();
            // decodeStream itself returns null when the bytes do not form an image, so null covers
            // that case as well.
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            IOStreamTools.closeInputStream(in);
            return bitmap;
        } catch (IOException e) {
            BasicUtil.log(TAG, "getBitmapforUrl " + url + " " + e);
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private static HttpURLConnection open(String url) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(TIMEOUT_MS);
        conn.setReadTimeout(TIMEOUT_MS);
        return conn;
    }

    private static String readBody(HttpURLConnection conn) throws IOException {
        // getResponseCode sends the request if it has not gone out yet and waits for the status
        // line.
        if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
            return null;
        }
        return IOStreamTools.readStringFromStream(conn.getInputStream());
    }

    private static String encodeParams(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        if (params == null) {
            return "";
        }
        // Pairs follow the map's iteration order, so a HashMap gives no fixed parameter order.
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (entry.getValue() == null) {
                continue;
            }
            // The '&' is added only before a pair that is written, so skipped null values leave no
            // stray separator.
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(URLEncode(entry.getKey())).append('=').append(URLEncode(entry.getValue()));
        }
        return sb.toString();
    }
}
