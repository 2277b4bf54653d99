/*
 * Encrypts and decrypts strings with DESede in CBC mode with PKCS5 padding. encode builds the key
 * from secretKey, uses the IV from getIv, encrypts the UTF-8 bytes and Base64-encodes the result
 * with Base64Util. decode runs the same steps in reverse. Both sides must share the same key, IV
 * and encoding; changing any one of them makes previously encoded strings undecodable.
 */
package com.cmcc.nqweather.util;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * 
 * 3DES加密工具类
 * 
 * 
 */
public class TripleDESUtil {
	// 密钥
	private final static String secretKey = "YOUR_3DES_KEY_PLACEHOLDER";
	// 加密字符串编码，请不要动
	private final static String encoding = "utf-8";

	/**
	 * 加密
	 *
	 * @param src
	 *            加密前的字符串
	 * @return 3des加密后的字符串
	 * @throws Exception
	 *             加密过程中的异常信息
	 */
	public static String encode(String src) throws Exception {
		// DESedeKeySpec needs at least 24 key bytes and uses only the first 24; a shorter key
		// throws InvalidKeyException.
		byte[] bytesKey = secretKey.getBytes();
		// --创建一个密钥工程
		DESedeKeySpec spec = new DESedeKeySpec(bytesKey);
		// --通过密钥工程创建一个密钥工厂
		SecretKeyFactory factory = SecretKeyFactory.getInstance("desede");
		// --通过密钥工厂，将密钥工程生成一个密钥
		SecretKey deskey = factory.generateSecret(spec);

		// --加密--
		// --3D加密模板，初始化
		Cipher cipher = Cipher.getInstance("desede/CBC/PKCS5Padding");
		// 使用CBC加密需要提供初始化向量
		IvParameterSpec ips = new IvParameterSpec(getIv());
		// A CBC IV for DESede must be 8 bytes long, one cipher block.
		cipher.init(Cipher.ENCRYPT_MODE, deskey, ips);

		// --加密byte数组，生成加密后的东东
		byte[] encryptResult = cipher.doFinal(src.getBytes(encoding));

		// -- //base64编码一下--
		String result = Base64Util.encode(encryptResult);

		return result;
	}

	// 生成初始化向量
	private static byte[] getIv() {
		// Returns the same IV on every call, which is needed so decode can reverse encode.
		return new String("01234567").getBytes();
	}

	/**
	 * 解密
	 *
	 * @param src
	 *            需要解密的字符串
	 * @return 解密后的字符串
	 * @throws Exception
	 *             解密过程中的异常信息
	 */
	public static String decode(String src) throws Exception {
		byte[] bytesKey = secretKey.getBytes();
		// --创建一个密钥工程
		DESedeKeySpec spec = new DESedeKeySpec(bytesKey);

		// --通过密钥工程创建一个密钥工厂
		SecretKeyFactory factory = SecretKeyFactory.getInstance("desede");

		// --通过密钥工厂，将密钥工程生成一个密钥
		SecretKey deskey = factory.generateSecret(spec);

		// --解密--
		// --3D解密模板，初始化
		Cipher cipher = Cipher.getInstance("desede/CBC/PKCS5Padding");
		// 使用CBC解密需要提供初始化向量
		IvParameterSpec ips = new IvParameterSpec(getIv());
		cipher.init(Cipher.DECRYPT_MODE, deskey, ips);

		// --base64解码一下
		byte[] encryptResult = Base64Util.decode(src);

		// --解密byte数组
		byte[] decoderbytes = cipher.doFinal(encryptResult);

		// Decodes with the same charset that encode used to produce the bytes.
		String result = new String(decoderbytes, encoding);
		return result;
	}

}
