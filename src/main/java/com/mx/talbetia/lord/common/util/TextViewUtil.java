package com.mx.talbetia.lord.common.util;

/** Cleans server text before it is shown. */
public class TextViewUtil {

	/**
	 * Turns full-width letters, digits and punctuation (and the ideographic space) into their
	 * half-width forms, so mixed text lines up, turns 【】 into [], drops the corner quotes 『』「」
	 * and trims the ends.
	 */
	public static String StringFilter(String text) {
		char[] chars = text.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			if (chars[i] == '\u3000') {
				chars[i] = ' ';
			} else if (chars[i] >= '\uFF01' && chars[i] <= '\uFF5E') {
				chars[i] = (char) (chars[i] - 0xFEE0);
			}
		}
		return new String(chars).replace('【', '[').replace('】', ']').replaceAll("[『』「」]", "").trim();
	}
}
