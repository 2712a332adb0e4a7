/*
 * Parses sample answers with JsonHelper.fromJson into the exact types that callers cast to, so a
 * wrong shape fails here as a ClassCastException. With Object values, nested objects come back as
 * Gson's LinkedHashTreeMap, arrays as ArrayList and numbers as Double. With String values, numbers
 * come back as their text.
 */
package com.mx.talbetia.lord.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.internal.LinkedHashTreeMap;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;

import java.util.ArrayList;
import java.util.HashMap;

/** The shapes that the screens and tasks cast server answers to. */
public class JsonHelperTest {

	@Test
	@SuppressWarnings("unchecked")
	public void nestedObjectsComeBackAsLinkedHashTreeMapAndCodesParse() {
		String answer = "{\"code\":1000,\"result\":[{\"iurl\":\"http://localhost/a.png\",\"good\":[{\"id\":\"7\","
				+ "\"proM\":{\"id\":\"3\",\"value\":\"red\"}}]}],\"danmuad\":{\"src\":\"s\",\"title\":\"t\"}}";
		HashMap<String, Object> map = JsonHelper.fromJson(answer, new TypeToken<HashMap<String, Object>>() {
		});

		// The Double 1000 prints as "1000.0", so the code is parsed as a double and then truncated
		// to int.
		assertEquals(1000, (int) Double.parseDouble(map.get("code").toString()));
		assertEquals("t", ((LinkedHashTreeMap<String, Object>) map.get("danmuad")).get("title"));
		// Reaching the advert takes two casts: the result array is an ArrayList, and its element
		// is a LinkedHashTreeMap.
		LinkedHashTreeMap<String, Object> advert = (LinkedHashTreeMap<String, Object>) ((ArrayList<Object>) map
				.get("result")).get(0);
		assertEquals("http://localhost/a.png", advert.get("iurl"));
		LinkedHashTreeMap<String, Object> good = (LinkedHashTreeMap<String, Object>) ((ArrayList<Object>) advert
				.get("good")).get(0);
		assertEquals("red", ((LinkedHashTreeMap<String, Object>) good.get("proM")).get("value"));
	}

	@Test
	public void stringMapsTakeNumbersAsTheirText() {
		ArrayList<LinkedHashTreeMap<String, String>> cart = JsonHelper.fromJson(
				"[{\"id\":\"1\",\"count\":3,\"price\":12.50},{\"id\":\"2\",\"count\":\"4\",\"price\":\"9.90\"}]",
				new TypeToken<ArrayList<LinkedHashTreeMap<String, String>>>() {
				});

		assertEquals(3, (int) Integer.valueOf(cart.get(0).get("count")));
		// "12.50" keeps its trailing zero: the text stays as written rather than passing through a
		// Double, which would print 12.5.
		assertEquals("12.50", cart.get(0).get("price"));
		// A count sent as the string "4" and one sent as the number 3 both arrive as text that
		// Integer.valueOf reads.
		assertEquals(4, (int) Integer.valueOf(cart.get(1).get("count")));
		assertTrue(cart.get(1) instanceof LinkedHashTreeMap);
	}
}
