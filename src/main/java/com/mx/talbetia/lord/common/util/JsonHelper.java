package com.mx.talbetia.lord.common.util;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.google.gson.internal.$Gson$Types;
import com.google.gson.internal.LinkedHashTreeMap;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * JSON to and from the server. Every JSON object read into a Map or an Object slot comes back as
 * a {@link LinkedHashTreeMap} (the screens cast nested objects to it), every array as an
 * ArrayList, and numbers in Object slots as Double; a String slot takes any scalar as its text.
 */
public class JsonHelper {
	private static final Gson gson = new Gson();

	public static String toJson(Object object) {
		return gson.toJson(object);
	}

	@SuppressWarnings("unchecked")
	public static <T> T fromJson(String json, TypeToken<T> token) {
		return (T) convert(new JsonParser().parse(json), token.getType());
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private static Object convert(JsonElement element, Type type) {
		if (element == null || element.isJsonNull()) {
			return null;
		}
		Class<?> raw = $Gson$Types.getRawType(type);
		if (element.isJsonObject() && (raw == Object.class || Map.class.isAssignableFrom(raw))) {
			Map map = raw == HashMap.class ? new HashMap() : new LinkedHashTreeMap();
			Type valueType = typeArgument(type, 1);
			for (Map.Entry<String, JsonElement> entry : ((JsonObject) element).entrySet()) {
				map.put(entry.getKey(), convert(entry.getValue(), valueType));
			}
			return map;
		}
		if (element.isJsonArray() && (raw == Object.class || Collection.class.isAssignableFrom(raw))) {
			List list = new ArrayList();
			Type elementType = typeArgument(type, 0);
			for (JsonElement item : (JsonArray) element) {
				list.add(convert(item, elementType));
			}
			return list;
		}
		if (element.isJsonPrimitive() && raw == String.class) {
			return element.getAsString();
		}
		if (element.isJsonPrimitive() && raw == Object.class) {
			JsonPrimitive primitive = (JsonPrimitive) element;
			if (primitive.isNumber()) {
				return primitive.getAsDouble();
			}
			return primitive.isBoolean() ? (Object) primitive.getAsBoolean() : primitive.getAsString();
		}
		return gson.fromJson(element, type);
	}

	private static Type typeArgument(Type type, int index) {
		if (type instanceof ParameterizedType) {
			Type[] arguments = ((ParameterizedType) type).getActualTypeArguments();
			if (index < arguments.length) {
				return arguments[index];
			}
		}
		return Object.class;
	}
}
