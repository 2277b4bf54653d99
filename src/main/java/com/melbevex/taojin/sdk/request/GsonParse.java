/*
 * Turns server response strings into bean objects. Each method URL-decodes the text as UTF-8,
 * returns null for that endpoint's empty markers, and deserializes the rest with a new Gson and a
 * TypeToken for the target type. Every exception, whether from decoding or from malformed JSON, is
 * printed and then turned into a null result. Callers therefore get null for empty input,
 * unparsable input and failures alike, and must check for it. A null argument also ends in null,
 * because the decoder's exception is caught.
 */
package com.melbevex.taojin.sdk.request;

import com.melbevex.taojin.sdk.bean.MessageVO;
import com.melbevex.taojin.sdk.bean.MyMoney;
import com.melbevex.taojin.sdk.bean.PoiUpRecord;
import com.melbevex.taojin.sdk.bean.PoiVo;
import com.melbevex.taojin.sdk.bean.RankVo;
import com.melbevex.taojin.sdk.bean.StreetVo;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.net.URLDecoder;
import java.util.List;

public class GsonParse {

	/**
	 * An empty body gives null. The inner catch already handles JsonSyntaxException and leaves
	 * list null, so the outer catch only sees decoding errors. The result is null in both cases.
	 */
	public static List<StreetVo> getStreetVO(String str) {
		try {
			String strContent = URLDecoder.decode(str, "utf-8");

			if (!strContent.equals("")) {
				Gson gson = new Gson();
				List<StreetVo> list = null;
				try {
					list = gson.fromJson(strContent,
							new TypeToken<List<StreetVo>>() {
							}.getType());
				} catch (JsonSyntaxException e1) {
					e1.printStackTrace();
				}

				return list;
			} else {
				return null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * Follows the same path as getStreetVO but has no inner catch, so a JSON syntax error reaches
	 * the outer handler. The caller still receives null.
	 */
	public static List<PoiVo> getPoiVO(String str) {
		try {
			String strContent = URLDecoder.decode(str, "utf-8");

			if (!strContent.equals("")) {
				Gson gson = new Gson();
				List<PoiVo> list = (List<PoiVo>) gson.fromJson(strContent,
						new TypeToken<List<PoiVo>>() {
						}.getType());
				return list;
			} else {
				return null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	public static List<StreetVo> getPaijiedaoVO(String str) {
		try {
			String strContent = URLDecoder.decode(str, "utf-8");

			// This endpoint uses different markers: the literal body 102 and the text [] (compared
			// without regard to case) both give null. An empty string is not treated as a marker
			// here and is passed on to Gson.
			if (!strContent.equals("102") && !strContent.equalsIgnoreCase("[]")) {
				Gson gson = new Gson();
				List<StreetVo> list = null;
				try {
					list = gson.fromJson(strContent,
							new TypeToken<List<StreetVo>>() {
							}.getType());
				} catch (JsonSyntaxException e1) {
					e1.printStackTrace();
				}
				return list;
			} else {
				return null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	public static List<PoiUpRecord> reported(String str) {
		try {
			String strContent = URLDecoder.decode(str, "utf-8");

			// Both an empty string and the exact text [] give null, so an empty array reaches the
			// caller as null rather than as an empty list.
			if (!strContent.equals("") && !strContent.equals("[]")) {
				Gson gson = new Gson();
				List<PoiUpRecord> list = (List<PoiUpRecord>) gson.fromJson(
						strContent, new TypeToken<List<PoiUpRecord>>() {
						}.getType());
				return list;
			} else {
				return null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * Parses a single object rather than a list. For this non-generic type the TypeToken resolves
	 * to the same type as MyMoney.class.
	 */
	public static MyMoney getMyMoney(String str) {
		try {
			String strContent = URLDecoder.decode(str, "utf-8");

			if (!strContent.equals("")) {

				Gson gson = new Gson();
				MyMoney myMoney = gson.fromJson(strContent,
						new TypeToken<MyMoney>() {
						}.getType());

				return myMoney;
			} else {
				return null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * Uses the same single-object path as getMyMoney, here for RankVo. The local variable name is
	 * carried over from that method.
	 */
	public static RankVo getRank(String str) {
		try {
			String strContent = URLDecoder.decode(str, "utf-8");

			if (!strContent.equals("")) {

				Gson gson = new Gson();
				RankVo myMoney = gson.fromJson(strContent,
						new TypeToken<RankVo>() {
						}.getType());

				return myMoney;
			} else {
				return null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * Uses the list path without special handling for [], so an empty array comes back as an empty
	 * list, not null.
	 */
	public static List<MessageVO> getMessage(String str) {
		try {
			String strContent = URLDecoder.decode(str, "utf-8");

			if (!strContent.equals("")) {

				Gson gson = new Gson();
				List<MessageVO> myMoney = gson.fromJson(strContent,
						new TypeToken<List<MessageVO>>() {
						}.getType());

				return myMoney;
			} else {
				return null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

}
