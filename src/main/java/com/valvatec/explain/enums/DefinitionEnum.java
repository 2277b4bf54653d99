/*
 * Audio quality levels, with conversion to and from their lowercase names.
 */
package com.valvatec.explain.enums;

/**
 * 音频质量
 *
 */
public enum DefinitionEnum {
	standard,hd;

	/**
	 * A null input returns null. The trailing "standard" is reached only if a constant has no
	 * branch.
	 */
	public static String enumToString(DefinitionEnum definitionEnum) {
		if (definitionEnum == null) {
			return null;
		}
		if (definitionEnum == DefinitionEnum.standard) {
			return "standard";
		} else if (definitionEnum == DefinitionEnum.hd) {
			return "hd";
		}
		return "standard";
	}

	/**
	 * Matching is exact and case-sensitive, so "HD", null or any other text returns null.
	 */
	public static DefinitionEnum stringToEnum(String str) {

		if ("standard".equals(str)) {
			return DefinitionEnum.standard;
		} else if ("hd".equals(str)) {
			return DefinitionEnum.hd;
		}
		return  null;
	}
}
