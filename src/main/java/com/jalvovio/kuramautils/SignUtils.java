/*
 * Signs, verifies and decrypts data with RSA, with keys, signatures and ciphertext passed as
 * Base64 text and decoded by the package's Base64 class. Private keys must be PKCS#8 and public
 * keys X.509 encoded. Signing and checking use SHA1WithRSA unless the three-argument sign is given
 * another algorithm. The sign and doCheck methods catch every exception, print it, and return null
 * or false; decrypt and getPrivateKey let exceptions reach the caller.
 */
package com.jalvovio.kuramautils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public class SignUtils {

	/**
	 * JCA signature algorithm name used by the two-argument sign and by doCheck.
	 */
	public static final String SIGN_ALGORITHMS = "SHA1WithRSA";
	/**
	 * RSA签名
	 * @param content 待签名数据
	 * @param privateKey 私钥
	 * @return 签名值
	 */
	public static String sign(String content, String privateKey)
	{
        try 
        {
        	PKCS8EncodedKeySpec priPKCS8 	= new PKCS8EncodedKeySpec( Base64.decode(privateKey) );
        	KeyFactory keyf 				= KeyFactory.getInstance("RSA");
        	PrivateKey priKey 				= keyf.generatePrivate(priPKCS8);

        	java.security.Signature signature = java.security.Signature
                .getInstance(SIGN_ALGORITHMS);

        	signature.initSign(priKey);
        	// Content is hashed as UTF-8 bytes, so a verifier must check against the same
        	// encoding.
        	signature.update( content.getBytes("utf-8") );

        	byte[] signed = signature.sign();
        	
        	return Base64.encode(signed).toString();
        }
        catch (Exception e) 
        {
        	e.printStackTrace();
        }
        
        // Reached only when an exception was caught, e.g. bad Base64 or a key that is not PKCS#8.
        return null;
	}


	//使用指定算法的RSA签名
	public static String sign(String content, String privateKey, String signAlgorithms)
	{
		// Same steps as the two-argument sign, but signAlgorithms can be any JCA name such as
		// SHA256WithRSA; an unknown name is caught and gives null.
		String charset = "utf-8";
		try
		{
			PKCS8EncodedKeySpec priPKCS8 = new PKCS8EncodedKeySpec( Base64.decode(privateKey) );
			KeyFactory keyf = KeyFactory.getInstance("RSA");
			PrivateKey priKey = keyf.generatePrivate(priPKCS8);

			java.security.Signature signature = java.security.Signature
					.getInstance(signAlgorithms);

			signature.initSign(priKey);
			signature.update( content.getBytes(charset) );

			byte[] signed = signature.sign();

			return Base64.encode(signed).toString();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * RSA验签名检查
	 * @param content 待签名数据
	 * @param sign 签名值
	 * @param ali_public_key 公钥
	 * @param input_charset 编码格式
	 * @return 布尔值
	 */
	public static boolean doCheck(String content, String sign, String ali_public_key, String input_charset)
	{
		try 
		{
			KeyFactory keyFactory = KeyFactory.getInstance("RSA");
			byte[] encodedKey = Base64.decode(ali_public_key);
			// The decoded public key must be X.509 SubjectPublicKeyInfo, or generatePublic throws
			// and the method returns false.
			PublicKey pubKey = keyFactory.generatePublic( new X509EncodedKeySpec(encodedKey) );

		
			java.security.Signature signature = java.security.Signature
			.getInstance(SIGN_ALGORITHMS);
		
			signature.initVerify(pubKey);
			// input_charset must match the encoding used when signing; both sign methods use
			// UTF-8.
			signature.update( content.getBytes(input_charset) );
		
			boolean bverify = signature.verify( Base64.decode(sign) );
			return bverify;
		}catch(Exception e)
		{
			e.printStackTrace();
		}
		
		// False covers both a signature that does not match and any exception, so callers cannot
		// tell the two apart.
		return false;
	}



	/**
	 * RSA解密
	 *
	 * @param content 密文
	 * @param private_key 私钥
	 * @return 解密后的字符串
	 */
	public static String decrypt(String content, String private_key) throws Exception
	{
		PrivateKey prikey 						= getPrivateKey(private_key);

		// The transformation is just "RSA", so mode and padding are the provider's defaults, which
		// must match those used to encrypt.
		Cipher cipher 							= Cipher.getInstance("RSA");
		cipher.init(Cipher.DECRYPT_MODE, prikey);

		InputStream ins 						= new ByteArrayInputStream( Base64.decode(content) );
		ByteArrayOutputStream writer 			= new ByteArrayOutputStream();
		//将需要解密的内容按128字节拆开解密
		byte[] buf 								= new byte[128];
		int bufl;

		// Each 128-byte chunk is decrypted as one RSA block, which is the ciphertext size for a
		// 1024-bit key; e.g. 256 bytes of ciphertext give two doFinal calls.
		while ( (bufl = ins.read(buf)) != -1)
		{
			byte[] block 						= null;

			// A full read reuses the buffer; a short final read is copied into an array of exactly
			// bufl bytes so stale bytes from the previous block are left out.
			if (buf.length == bufl)
			{
				block 							= buf;
			}
			else
			{
				block 							= new byte[bufl];
				for (int i = 0; i < bufl; i++)
				{
					block[i] 					= buf[i];
				}
			}

			// doFinal resets the cipher, so one cipher serves every block and the plaintexts are
			// appended in order.
			writer.write(cipher.doFinal(block));
		}

		// The joined plaintext bytes are decoded as UTF-8.
		return new String(writer.toByteArray(), "utf-8");
	}

	/**
	 * Same PKCS#8 decoding as the sign methods, but failures are thrown to the caller rather than
	 * caught.
	 */
	public static PrivateKey getPrivateKey( String privateKey ) throws Exception
	{
		byte[] keyBytes;

		keyBytes = Base64.decode(privateKey);
		PKCS8EncodedKeySpec keySpec 	= new PKCS8EncodedKeySpec(keyBytes);
		KeyFactory keyFactory 			= KeyFactory.getInstance("RSA");
		PrivateKey key 					= keyFactory.generatePrivate(keySpec);

		return key;
	}
}
