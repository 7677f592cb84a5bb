package com.jalvovio.kuramautils;

/**
 * Base64 text of keys and signatures, on the JDK's codec.
 */
public class Base64 {

    public static byte[] decode(String text) {
        // The MIME decoder skips line breaks and other characters outside the alphabet, so wrapped
        // key text decodes as well.
        return java.util.Base64.getMimeDecoder().decode(text);
    }

    public static String encode(byte[] data) {
        // Output is a single line with no breaks, unlike the wrapped text decode accepts.
        return java.util.Base64.getEncoder().encodeToString(data);
    }
}
