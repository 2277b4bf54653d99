package com.autonavi.baselib.serialize;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * 对象与字节数组互转（Java序列化），出错时抛出IllegalArgumentException
 */
public class SerializeHelper {

	public static byte[] serialize(Object value) {
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			ObjectOutputStream out = new ObjectOutputStream(bos);
			out.writeObject(value);
			out.close();
			return bos.toByteArray();
		} catch (IOException e) {
			throw new IllegalArgumentException("无法序列化：" + value, e);
		}
	}

	public static Object deserialize(byte[] data) {
		if (data == null) {
			return null;
		}
		try {
			ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(data));
			try {
				return in.readObject();
			} finally {
				in.close();
			}
		} catch (IOException e) {
			throw new IllegalArgumentException("无法反序列化", e);
		} catch (ClassNotFoundException e) {
			throw new IllegalArgumentException("无法反序列化", e);
		}
	}
}
