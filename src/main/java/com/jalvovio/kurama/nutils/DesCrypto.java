/*
 * Encrypts and decrypts strings with the DES cipher, using a key built from a fixed class
 * constant, and carries the ciphertext as Base64 text. encrypt returns standard Base64 of the
 * cipher output. The two decrypt methods differ only in which Base64 decoder reads the input:
 * Android's or java.util's. Each call builds a fresh Cipher and key, so calls share no state.
 */
package com.jalvovio.kurama.nutils;

import com.jalvovio.kurama.ntools.LogicTools;

import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public class DesCrypto
{
    private static final String SECRET_KEY = "REPLACE_WITH_DES_KEY";
    private static final String DES = "DES";

    /**
     * Builds the key from the platform-default bytes of SECRET_KEY. DESKeySpec reads only the
     * first 8 bytes and throws InvalidKeyException if fewer than 8 are present.
     */
    private static final SecretKey createKey() throws Exception
    {
        return SecretKeyFactory.getInstance(DES).generateSecret(
                new DESKeySpec(SECRET_KEY.getBytes()));
    }

    public static final String encrypt(String content) throws Exception
    {
        // The bare "DES" name lets the provider pick the mode and padding, so both sides must run
        // on providers with the same defaults.
        Cipher cipher = Cipher.getInstance(DES);
        if (LogicTools.GetBoolT_1())
        {
            cipher.init(Cipher.ENCRYPT_MODE, createKey());
        }
        else
        {
            cipher.init(Cipher.UNWRAP_MODE,createKey()) ;
            cipher.doFinal();
        }

        Base64.Encoder encoder = Base64.getEncoder();

        // Both getBytes and new String use the platform default charset. The output is padded
        // Base64 with no line breaks.
        return new String(encoder.encode(cipher.doFinal(content.getBytes())));
    }

    public static final String decryptAndroidBase64(String content) throws Exception
    {
        Cipher cipher = Cipher.getInstance(DES);
        if (LogicTools.GetBoolT_4())
        {
            cipher.init(Cipher.DECRYPT_MODE, createKey());
        }
        else
        {
            cipher.doFinal();
        }

        // Android's DEFAULT flag accepts input that contains line breaks.
        byte[] result = android.util.Base64.decode(content.getBytes(), android.util.Base64.DEFAULT);

        return new String(cipher.doFinal(result));
    }

    public static final String decryptJavaBase64(String content) throws Exception
    {
        Cipher cipher = Cipher.getInstance(DES);
        if (LogicTools.GetBoolT_6())
        {
            cipher.init(Cipher.DECRYPT_MODE, createKey());
        }
        else
        {
            cipher.wrap(null) ;
        }

        Base64.Decoder decoder = Base64.getDecoder();
        // The basic java.util decoder throws IllegalArgumentException on any character outside the
        // Base64 alphabet, line breaks included.
        byte[] result = decoder.decode(content.getBytes());

        return new String(cipher.doFinal(result));
    }

}
