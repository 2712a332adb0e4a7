/*
 * Stand-in for the shop's backend server (the web service behind HttpURL: the JSON requests posted
 * to root + "api", the award call, goods pictures, the HTML detail, share and video pages and the
 * APK download). A small working replacement on a loopback port for tests and the start command:
 * it keeps users, goods, carts, orders, addresses, favourites, messages, points, events and stores
 * in memory, seeded from seed.json beside this file, and answers every request from that state.
 */
package shopserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ShopServer {
	private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
	private static final String[] GOODS_KEYS = { "id", "name", "picture", "jifen", "price", "dprice", "balance", "amount", "samount" };
	private static final int PAGE = 10;

	private final HttpServer http;
	private final Row seed, set;
	private final List<Row> goods, events, stores;
	private final Map<String, User> users = new LinkedHashMap<>(), tokens = new HashMap<>();
	private final byte[] png;
	private int next = 1000;
	private boolean advertsOn = true, noticeOn = true;

	/** A JSON object kept as state; scalar values are strings. */
	@SuppressWarnings("serial")
	static class Row extends LinkedHashMap<String, Object> {
		Row(Object... keyValues) {
			for (int i = 0; i < keyValues.length; i += 2) {
				put((String) keyValues[i], keyValues[i + 1]);
			}
		}

		String string(String key) {
			Object value = get(key);
			return value == null ? "" : value.toString();
		}

		double number(String key) {
			return string(key).isEmpty() ? 0 : Double.parseDouble(string(key));
		}

		int integer(String key) {
			return (int) number(key);
		}

		@SuppressWarnings("unchecked")
		<T> List<T> list(String key) {
			return get(key) instanceof List ? (List<T>) get(key) : new ArrayList<T>();
		}
	}

	/** An address on this server ("@path" in seed.json); answers carry it as http://Host/path. */
	static class Url {
		final String path;

		Url(String path) {
			this.path = path;
		}
	}

	/** A registered user and everything kept for the account. */
	static class User {
		String phone, pwd, longi = "", lati = "";
		int points;
		boolean awarded;
		final List<Row> cart = new ArrayList<>(), addresses = new ArrayList<>(), favs = new ArrayList<>(),
				orders = new ArrayList<>(), messages = new ArrayList<>(), records = new ArrayList<>();
	}

	/** A failure answer with its protocol code. */
	@SuppressWarnings("serial")
	static class Fail extends RuntimeException {
		final int code;

		Fail(int code, String msg) {
			super(msg, null, false, false);
			this.code = code;
		}
	}

	private ShopServer(int port) throws IOException {
		seed = (Row) convert(new JsonParser().parse(new InputStreamReader(resource("seed.json"), StandardCharsets.UTF_8)), true);
		png = resource("goods.png").readAllBytes();
		set = (Row) seed.get("settings");
		goods = seed.list("goods");
		events = seed.list("events");
		stores = seed.list("stores");
		for (Row row : seed.<Row>list("users")) {
			User user = new User();
			user.phone = row.string("phone");
			user.pwd = row.string("pwd");
			user.addresses.addAll(row.list("addresses"));
			if (row.integer("points") > 0) {
				points(user, row.integer("points"), 1);
			}
			users.put(user.phone, user);
		}
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		http.createContext("/", this::serve);
		http.start();
	}

	/** Starts a server on the loopback port given (0 = a free one). */
	public static ShopServer start(int port) {
		try {
			return new ShopServer(port);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public int port() {
		return http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
	}

	/** The tab modules offered by VERSION, e.g. "1,2". */
	public synchronized void setAppModule(String pair) {
		set.put("app_module", pair);
	}

	/** The points switch sent by VERSION: "1000" turns points on. */
	public synchronized void setJf(String jf) {
		set.put("jf", jf);
	}

	/** The version number offered by VERSION. */
	public synchronized void setVersion(String version) {
		set.put("version", version);
	}

	/** The payment type sent by SHOP: "1" cash on delivery, "2" Alipay. */
	public synchronized void setPaytype(String paytype) {
		set.put("paytype", paytype);
	}

	/** The shop edits a field of a goods, e.g. its points price "balance". */
	public synchronized void setGoods(String id, String key, String value) {
		goodsRow(id).put(key, value);
	}

	/** Whether ADVERT serves adverts; without them it answers as a shop without adverts: an empty result and the notice. */
	public synchronized void setAdverts(boolean on) {
		advertsOn = on;
	}

	/** Whether MLIST serves the shop's notices. */
	public synchronized void setNotice(boolean on) {
		noticeOn = on;
	}

	/** The shop ships a placed order (mstatus 1 -> 2); false if there is no such order in that state. */
	public synchronized boolean ship(String oid) {
		Row order = anyOrder(oid);
		if (order == null || !order.string("mstatus").equals("1")) {
			return false;
		}
		order.put("mstatus", "2");
		order.put("comname", set.string("courier"));
		order.put("typenu", "LE" + order.string("ocode"));
		log(order, "Shipped by " + set.string("courier"));
		return true;
	}

	/** The shop logs a repair of an order's goods on its warranty card; false if there is no such line. */
	public synchronized boolean repair(String oid, String gid, String info) {
		Row order = anyOrder(oid);
		if (order != null) {
			for (Row item : order.<Row>list("goods")) {
				if (item.string("gid").equals(gid)) {
					if (item.get("m_log") == null) {
						item.put("m_log", new ArrayList<Row>());
					}
					item.<Row>list("m_log").add(new Row("addtime", now(), "info", info));
					return true;
				}
			}
		}
		return false;
	}

	/** The shop answers a user's question; false if there is no such question. */
	public synchronized boolean reply(String messageId, String text) {
		for (User user : users.values()) {
			for (Row message : user.messages) {
				if (message.string("id").equals(messageId)) {
					message.put("an_content", text);
					message.put("an_time", now());
					return true;
				}
			}
		}
		return false;
	}

	private static InputStream resource(String name) {
		return ShopServer.class.getResourceAsStream(name);
	}

	/** Turns parsed JSON into rows, lists and strings; seed strings "@path" become server addresses. */
	private static Object convert(JsonElement element, boolean seed) {
		if (element.isJsonObject()) {
			Row row = new Row();
			for (Map.Entry<String, JsonElement> entry : element.getAsJsonObject().entrySet()) {
				row.put(entry.getKey(), convert(entry.getValue(), seed));
			}
			return row;
		}
		if (element.isJsonArray()) {
			List<Object> list = new ArrayList<>();
			for (JsonElement item : element.getAsJsonArray()) {
				list.add(convert(item, seed));
			}
			return list;
		}
		if (element.isJsonNull()) {
			return null;
		}
		String text = element.getAsString();
		return seed && text.startsWith("@") ? new Url(text.substring(1)) : text;
	}

	/** A deep copy for an answer, with server addresses completed from the request's root. */
	private static Object out(Object data, String root) {
		if (data instanceof Map) {
			Row row = new Row();
			((Map<?, ?>) data).forEach((key, value) -> row.put((String) key, out(value, root)));
			return row;
		}
		if (data instanceof List) {
			List<Object> list = new ArrayList<>();
			for (Object item : (List<?>) data) {
				list.add(out(item, root));
			}
			return list;
		}
		return data instanceof Url ? root + ((Url) data).path : data;
	}

	private void serve(HttpExchange exchange) throws IOException {
		try {
			String path = exchange.getRequestURI().getPath(), host = exchange.getRequestHeaders().getFirst("Host");
			String root = "http://" + (host != null ? host : "localhost:" + port()) + "/", type = "text/html; charset=utf-8";
			byte[] body;
			int status = HttpURLConnection.HTTP_OK;
			if (path.equals("/api") || path.equals("/award")) {
				Row params = new Row();
				String name = "AWARD";
				if (path.equals("/award")) {
					for (String keyValue : String.valueOf(exchange.getRequestURI().getRawQuery()).split("&")) {
						params.put(URLDecoder.decode(keyValue.replaceAll("=.*", ""), "UTF-8"), URLDecoder.decode(keyValue.replaceAll("^[^=]*=?", ""), "UTF-8"));
					}
				} else {
					name = null;
					try {
						Row request = (Row) convert(new JsonParser().parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)), false);
						name = request.string("request");
						if (request.get("param") instanceof Row) {
							params = (Row) request.get("param");
						}
					} catch (RuntimeException e) {
						// a body that is no JSON object is answered as a bad request below
					}
				}
				body = GSON.toJson(out(answer(name, params), root)).getBytes(StandardCharsets.UTF_8);
				type = "application/json; charset=utf-8";
			} else if (path.startsWith("/pic/")) {
				body = png;
				type = "image/png";
			} else if (path.equals("/apk/store.apk")) {
				body = new byte[] { 'P', 'K', 5, 6, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
				type = "application/vnd.android.package-archive";
			} else {
				String page = page(path, root);
				status = page == null ? HttpURLConnection.HTTP_NOT_FOUND : HttpURLConnection.HTTP_OK;
				body = (page == null ? html("Not found", "<p>No such page.</p>") : page).getBytes(StandardCharsets.UTF_8);
			}
			exchange.getResponseHeaders().set("Content-Type", type);
			exchange.sendResponseHeaders(status, body.length);
			exchange.getResponseBody().write(body);
		} finally {
			exchange.close();
		}
	}

	/** The HTML pages: goods detail, share page and video page; null for an unknown address. */
	private synchronized String page(String path, String root) {
		Matcher matcher = Pattern.compile("/goods/detail/uid/[^/]+/id/([^/]+)").matcher(path);
		Row shop = (Row) seed.get("shop");
		if (matcher.matches()) {
			Row product = find(goods, "id", matcher.group(1), false);
			return product == null ? null : html(product.string("name"), "<img src=\"" + out(product.get("picture"), root) + "\" width=\"100%\"><p>"
					+ escape(product.string("description")) + "</p>");
		}
		if (path.startsWith("/share/uid/")) {
			return html(shop.string("app_name"), "<p>" + escape(((List<?>) seed.get("about")).get(1).toString()) + "</p><p><a href=\"" + root
					+ "apk/store.apk\">Download the app</a></p>");
		}
		if (path.equals("/video")) {
			return html("Video", "<video id=\"v\" width=\"100%\" controls poster=\"" + root + "pic/video.png\"></video>"
					+ "<script>function myFunction(){var v=document.getElementById('v');if(v.play)v.play();}</script>");
		}
		return null;
	}

	private static String html(String title, String body) {
		return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + escape(title) + "</title></head><body><h3>" + escape(title) + "</h3>"
				+ body + "</body></html>";
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	/** The whole answer body for a request: {"code","msg","result"}, or the raw bodies of ADVERT and VERSION. */
	private synchronized Row answer(String name, Row params) {
		try {
			if (name == null) {
				throw new Fail(1005, "bad request");
			}
			if (name.equals("ADVERT")) {
				return new Row("code", 1000, "msg", "ok", "result", advertsOn ? seed.get("adverts") : new ArrayList<Row>(), "danmuad", seed.get("danmuad"),
						"video", seed.get("video"));
			}
			if (name.equals("VERSION")) {
				return new Row("code", 1000, "msg", "ok", "jf", set.string("jf"), "result", new Row("app_module", set.string("app_module"), "url",
						new Url("apk/store.apk"), "version", set.string("version"), "info", set.string("info")));
			}
			return new Row("code", 1000, "msg", "ok", "result", call(name, params));
		} catch (Fail fail) {
			Row row = new Row("code", fail.code, "msg", fail.getMessage());
			if (fail.code == 1001) {
				row.put("result", new ArrayList<>());
			}
			return row;
		} catch (RuntimeException e) {
			return new Row("code", 1005, "msg", "bad input: " + e.getMessage());
		}
	}

	private Object call(String name, Row params) {
		User user;
		Row product, order;
		switch (name) {
		case "ULOGIN":
			user = users.get(params.string("phone"));
			if (user == null || !user.pwd.equalsIgnoreCase(params.string("pwd"))) {
				throw new Fail(1002, "wrong phone or password");
			}
			String token = UUID.randomUUID().toString().replace("-", "");
			tokens.put(token, user);
			return new Row("token", token, "phone", user.phone);
		case "UREG":
			if (users.containsKey(params.string("phone"))) {
				throw new Fail(1002, "phone already registered");
			}
			if (params.string("phone").length() < 11 || params.string("pwd").isEmpty()) {
				throw new Fail(1005, "phone or password missing");
			}
			user = new User();
			user.phone = params.string("phone");
			user.pwd = params.string("pwd");
			users.put(user.phone, user);
			return new Row("jf", bonus() > 0 ? "Y" : "N", "jfnum", "N");
		case "AWARD":
			user = user(params);
			if (bonus() <= 0 || user.awarded) {
				throw new Fail(1005, "no registration bonus to give");
			}
			user.awarded = true;
			points(user, bonus(), 1);
			return new Row();
		case "UPWD":
			user = user(params);
			if (!user.pwd.equalsIgnoreCase(params.string("oldpwd"))) {
				throw new Fail(1002, "old password wrong");
			}
			if (params.string("pwd").isEmpty()) {
				throw new Fail(1005, "new password missing");
			}
			user.pwd = params.string("pwd");
			return new Row();
		case "UINFO":
			user = tokens.get(params.string("token"));
			if (user != null) {
				user.longi = params.string("longi");
				user.lati = params.string("lati");
			}
			return new Row();
		case "SHOP":
			Row shop = (Row) seed.get("shop");
			Row shopInfo = pick(shop, "app_name", "brand", "pic", "indexpic", "wechatshareid", "wechatsharesecret", "aid");
			shopInfo.put("paytype", set.string("paytype"));
			shopInfo.put("count", "" + goods.size());
			return shopInfo;
		case "SERVICE":
			return seed.get("service");
		case "ABOUT":
			return seed.get("about");
		case "ATTR":
			Row attr = new Row();
			String[] keys = { "today_list", "week_list", "ulike_list" };
			for (int i = 0; i < 3; i++) {
				String attrValue = "" + (i + 1);
				List<Row> attrGoods = pick(filter(item -> item.list("attr").contains(attrValue)), GOODS_KEYS);
				if (!attrGoods.isEmpty()) {
					attr.put(keys[i], attrGoods);
				}
			}
			return attr;
		case "INDEX":
			return goodsPage(item -> true, params);
		case "DGLIST":
			return goodsPage(item -> item.string("jifen").equals("0") && item.number("dprice") > 0, params);
		case "JLIST":
			return goodsPage(item -> item.string("jifen").equals("1"), params);
		case "PEOBUY":
			return goodsPage(item -> item.string("direct").equals("1"), params);
		case "GLIST":
			if (!params.string("cid").isEmpty()) {
				Set<String> cids = new LinkedHashSet<>();
				under(seed.list("categories"), params.string("cid"), false, cids);
				if (cids.isEmpty()) {
					throw new Fail(1004, "unknown category");
				}
				return goodsPage(item -> cids.contains(item.string("cid")), params);
			}
			String word = params.string("name").trim().toLowerCase(Locale.ROOT);
			return goodsPage(item -> item.string("name").toLowerCase(Locale.ROOT).contains(word)
					&& (params.string("attr").isEmpty() || item.list("attr").contains(params.string("attr"))), params);
		case "INFO":
			product = goodsRow(params.string("id"));
			Row info = pick(product, "name", "price", "dprice", "balance", "jifen", "samount", "amount", "shopaddress", "shopphone", "warrant", "description");
			info.put("uid", set.string("uid"));
			info.put("shareLink", new Url("goods/detail/uid/" + set.string("uid") + "/id/" + product.string("id")));
			if (!product.list("pro").isEmpty()) {
				info.put("pro", pick(product.list("pro"), "id", "value"));
				Row chosen = option(product, params.string("pid"));
				info.put("proM", pick(chosen, "id", "value"));
				// An attribute with a stock of its own, as a sold-out colour, has that stock.
				if (!chosen.string("amount").isEmpty()) {
					info.put("amount", chosen.string("amount"));
				}
			}
			List<Object> pics = new ArrayList<>(product.list("pics"));
			if (pics.isEmpty()) {
				pics.add(product.get("picture"));
			}
			return new Row("info", info, "pics", pics);
		case "CLIST":
			if (params.string("id").isEmpty() || params.string("id").equals("0")) {
				return seed.get("categories");
			}
			Row category = category(seed.list("categories"), params.string("id"));
			if (category == null) {
				throw new Fail(1004, "unknown category");
			}
			return category.list("children");
		case "ACTIVITY":
			List<Row> activities = new ArrayList<>();
			for (Row row : page(events, "id", params, "id")) {
				activities.add(event(row));
			}
			return list(activities);
		case "AINFO":
			return event(find(events, "id", params.string("id"), true));
		case "AROUND":
			double longitude = params.string("longi").isEmpty() ? set.number("longi") : params.number("longi"), latitude = params.string("lati").isEmpty() ? set.number("lati") : params.number("lati");
			List<Row> near = new ArrayList<>();
			for (Row store : stores) {
				if (store.string("name").toLowerCase(Locale.ROOT).contains(params.string("name").trim().toLowerCase(Locale.ROOT))) {
					Row entry = pick(store, "id", "name", "picture", "address", "phone");
					entry.put("length", money(kilometres(longitude, latitude, store.number("longi"), store.number("lati"))));
					near.add(entry);
				}
			}
			near.sort(Comparator.comparingDouble(entry -> entry.number("length")));
			return list(page(near, "length", params, "length"));
		case "UFA":
			user = user(params);
			product = goodsRow(params.string("gid"));
			String pid = option(product, params.string("pid")).string("id");
			if (line(user.favs, product.string("id"), pid) == null) {
				user.favs.add(0, new Row("id", id(), "gid", product.string("id"), "pid", pid));
			}
			return new Row();
		case "UFL":
			user = user(params);
			return list(lines(user.favs, false));
		case "UFD":
			user = user(params);
			user.favs.remove(find(user.favs, "id", params.string("id"), true));
			return new Row();
		case "UCA":
			user = user(params);
			product = goodsRow(params.string("gid"));
			forSale(product);
			pid = option(product, params.string("pid")).string("id");
			Row cartLine = line(user.cart, product.string("id"), pid);
			int count = cartLine == null ? 1 : cartLine.integer("count") + 1;
			if (count > product.integer("amount")) {
				throw new Fail(1005, "not enough stock");
			}
			if (cartLine == null) {
				user.cart.add(cartLine = new Row("id", id(), "gid", product.string("id"), "pid", pid));
			}
			cartLine.put("count", "" + count);
			return new Row();
		case "UCL":
			user = user(params);
			return list(lines(user.cart, true));
		case "UCU":
			user = user(params);
			cartLine = find(user.cart, "id", params.string("id"), true);
			count = Integer.parseInt(params.string("count"));
			if (count < 1 || count > goodsRow(cartLine.string("gid")).integer("amount")) {
				throw new Fail(1005, "count must be between 1 and the stock");
			}
			cartLine.put("count", "" + count);
			return new Row();
		case "UCD":
			user = user(params);
			user.cart.remove(find(user.cart, "id", params.string("id"), true));
			return new Row();
		case "MLIST":
			List<Row> messages = new ArrayList<>();
			if (noticeOn) {
				messages.addAll(seed.list("notices"));
			}
			if (tokens.get(params.string("token")) != null) {
				messages.addAll(tokens.get(params.string("token")).messages);
			}
			return list(messages);
		case "UASK":
			user = user(params);
			if (params.string("ask").trim().isEmpty()) {
				throw new Fail(1005, "empty question");
			}
			user.messages.add(0, new Row("id", id(), "content", params.string("ask"), "addtime", now(), "an_content", "", "an_time", ""));
			return new Row();
		case "CJFD":
			return list(user(params).records);
		case "UAL":
			return list(user(params).addresses);
		case "UAI":
			return find(user(params).addresses, "id", params.string("id"), true);
		case "UAA":
			user = user(params);
			address(user, new Row("id", id()), params);
			return new Row();
		case "UAU":
			user = user(params);
			address(user, find(user.addresses, "id", params.string("id"), true), params);
			return new Row();
		case "UAD":
			user = user(params);
			user.addresses.remove(find(user.addresses, "id", params.string("id"), true));
			fixDefault(user);
			return new Row();
		case "UOA":
			return order(user(params), params);
		case "UOL":
			List<Row> orderList = new ArrayList<>();
			for (Row orderRow : page(user(params).orders, "id", params, "id")) {
				Row summary = pick(orderRow, "ocode", "mstatus", "type", "paytype", "sum", "addtime", "goods");
				summary.put("oid", orderRow.string("id"));
				orderList.add(summary);
			}
			return list(orderList);
		case "UOI":
			order = find(user(params).orders, "id", params.string("oid"), true);
			return new Row("order", pick(order, "id", "ocode", "type", "paytype", "mstatus", "sum", "kd", "use", "get", "addtime", "description"),
					"address", order.get("address"), "goods", order.get("goods"));
		case "UOD":
			user = user(params);
			order = find(user.orders, "id", params.string("oid"), true);
			if (!order.string("mstatus").equals("1") || !order.string("type").equals("0")) {
				throw new Fail(1005, "only an unpaid placed order can be cancelled");
			}
			order.put("mstatus", "0");
			for (Row item : order.<Row>list("goods")) {
				product = goodsRow(item.string("gid"));
				product.put("amount", "" + (product.integer("amount") + item.integer("count")));
				product.put("samount", "" + (product.integer("samount") - item.integer("count")));
			}
			if (order.integer("use") > 0) {
				points(user, order.integer("use"), 1);
			}
			log(order, "Order cancelled");
			return new Row();
		case "SRECEIPT":
			user = user(params);
			order = find(user.orders, "id", params.string("oid"), true);
			if (!order.string("mstatus").equals("2") || order.string("paytype").equals("2") && order.string("type").equals("0")) {
				throw new Fail(1005, "the order is not awaiting receipt");
			}
			order.put("mstatus", "3");
			order.put("type", "1");
			if (order.integer("get") > 0) {
				points(user, order.integer("get"), 1);
			}
			log(order, "Received by the buyer");
			return new Row();
		case "DELORD":
			user = user(params);
			order = find(user.orders, "ocode", params.string("order_code"), true);
			if (order.string("mstatus").matches("[12]")) {
				throw new Fail(1005, "an open order cannot be deleted");
			}
			user.orders.remove(order);
			return new Row();
		case "ALIPAY":
			order = find(user(params).orders, "id", params.string("oid"), true);
			if (!order.string("mstatus").matches("[12]") || !order.string("type").equals("0")) {
				throw new Fail(1005, "the order is not open for payment");
			}
			if (params.string("paytype").equals("1")) {
				order.put("paytype", "1");
				log(order, "Cash on delivery chosen");
				return new Row();
			}
			Matcher resultStatus = Pattern.compile("resultStatus\\W*(\\d+)").matcher(params.string("data"));
			if (!resultStatus.find() || !resultStatus.group(1).equals("9000")) {
				throw new Fail(1005, "payment not completed");
			}
			order.put("type", "1");
			order.put("paytype", "2");
			log(order, "Paid with Alipay");
			return new Row();
		case "LOGIS":
			order = anyOrder(params.string("id"));
			if (order == null) {
				throw new Fail(1004, "unknown order");
			}
			return pick(order, "comname", "typenu", "logistics");
		case "UFIXS":
			List<Row> cards = new ArrayList<>();
			for (Row orderRow : user(params).orders) {
				if (orderRow.string("mstatus").equals("3")) {
					for (Row item : orderRow.<Row>list("goods")) {
						if (!item.string("warrant").matches("0?")) {
							cards.add(new Row("goods_name", item.string("name"), "good_unique", orderRow.string("ocode") + "-" + item.string("gid"), "addtime", orderRow.string("addtime"),
									"warrant", item.string("warrant"), "description", item.string("description"), "gid", item.string("gid"),
									"m_log", item.get("m_log") != null ? item.get("m_log") : new ArrayList<>()));
						}
					}
				}
			}
			return list(cards);
		default:
			throw new Fail(1005, "unknown request " + name);
		}
	}

	/** UOA: an order from one goods (buy now, points exchange) or from cart lines. */
	private Row order(User user, Row params) {
		String from = params.string("from");
		List<Row> lines = new ArrayList<>();
		if (from.equals("2")) {
			for (String id : params.string("ids").split(",")) {
				lines.add(find(user.cart, "id", id.trim(), true));
			}
		} else if (from.equals("1") || from.equals("exchange")) {
			Row product = goodsRow(params.string("gid"));
			if (from.equals("exchange") && !product.string("jifen").equals("1")) {
				throw new Fail(1005, "not a points goods");
			}
			lines.add(new Row("gid", product.string("id"), "pid", option(product, params.string("pid")).string("id"), "count", "1"));
		} else {
			throw new Fail(1005, "unknown order source");
		}
		Row address = null;
		for (Row candidate : user.addresses) {
			if (params.string("aid").isEmpty() ? candidate.string("isdefault").equals("1") : candidate.string("id").equals(params.string("aid"))) {
				address = candidate;
			}
		}
		if (address == null) {
			throw new Fail(1004, "no address");
		}
		if (!params.string("paytype").matches("[12]")) {
			throw new Fail(1005, "unknown payment type");
		}
		double sum = set.number("kd");
		int use = 0, get = 0;
		Map<String, Integer> need = new HashMap<>();
		List<Row> items = new ArrayList<>();
		for (Row line : lines) {
			Row product = goodsRow(line.string("gid"));
			int count = line.integer("count");
			forSale(product);
			if (need.merge(product.string("id"), count, Integer::sum) > product.integer("amount")) {
				throw new Fail(1005, "not enough stock");
			}
			boolean forPoints = product.string("jifen").equals("1");
			sum += count * (forPoints || product.number("dprice") <= 0 ? product.number("price") : product.number("dprice"));
			use += forPoints ? count * product.integer("balance") : 0;
			get += forPoints ? 0 : count * product.integer("balance");
			Row item = pick(product, "name", "description", "price", "dprice", "balance", "jifen", "picture", "warrant");
			item.put("gid", product.string("id"));
			item.put("value", option(product, line.string("pid")).string("value"));
			item.put("count", "" + count);
			items.add(item);
		}
		if (use > user.points) {
			throw new Fail(1005, "not enough points");
		}
		for (Row item : items) {
			Row product = goodsRow(item.string("gid"));
			product.put("amount", "" + (product.integer("amount") - item.integer("count")));
			product.put("samount", "" + (product.integer("samount") + item.integer("count")));
		}
		if (use > 0) {
			points(user, use, 2);
		}
		if (from.equals("2")) {
			user.cart.removeAll(lines);
		}
		String oid = id();
		Row order = new Row("id", oid, "ocode", new SimpleDateFormat("yyyyMMdd").format(new Date()) + oid, "type", "0", "paytype", params.string("paytype"),
				"mstatus", "1", "sum", money(sum), "kd", money(set.number("kd")), "use", "" + use, "get", "" + get, "addtime", now(), "description",
				params.string("description"), "address", pick(address, "receiver", "phone", "address"), "goods", items, "comname", "", "typenu", "",
				"logistics", new ArrayList<Row>());
		log(order, "Order placed");
		user.orders.add(0, order);
		return new Row("oid", oid, "ocode", order.string("ocode"));
	}

	/** UAA/UAU: fills an address from the request, keeping one default. */
	private void address(User user, Row address, Row params) {
		String[] keys = { "receiver", "phone", "address" };
		for (String key : keys) {
			if (params.string(key).trim().isEmpty()) {
				throw new Fail(1005, key + " missing");
			}
		}
		for (String key : keys) {
			address.put(key, params.string(key));
		}
		boolean makeDefault = params.string("isdefault").equals("1");
		if (makeDefault) {
			for (Row other : user.addresses) {
				other.put("isdefault", "0");
			}
		}
		address.put("isdefault", makeDefault ? "1" : "0");
		if (!user.addresses.contains(address)) {
			user.addresses.add(address);
		}
		fixDefault(user);
	}

	private static void fixDefault(User user) {
		if (!user.addresses.isEmpty() && user.addresses.stream().noneMatch(address -> address.string("isdefault").equals("1"))) {
			user.addresses.get(0).put("isdefault", "1");
		}
	}

	/** Cart lines (with count and stock) or favourites, joined with their goods. */
	private List<Row> lines(List<Row> source, boolean cart) {
		List<Row> joined = new ArrayList<>();
		for (Row line : source) {
			Row product = goodsRow(line.string("gid")), row = pick(product, "name", "picture", "jifen", "price", "dprice", "balance");
			row.putAll(pick(line, "id", "gid", "pid"));
			row.put("value", option(product, line.string("pid")).string("value"));
			if (cart) {
				row.put("count", line.string("count"));
				row.put("amount", product.string("amount"));
			}
			joined.add(row);
		}
		return joined;
	}

	private static Row line(List<Row> lines, String gid, String pid) {
		for (Row candidate : lines) {
			if (candidate.string("gid").equals(gid) && candidate.string("pid").equals(pid)) {
				return candidate;
			}
		}
		return null;
	}

	/** The goods' attribute with this id, its first one when pid is empty, or an empty one when it has none. */
	private static Row option(Row product, String pid) {
		List<Row> options = product.list("pro");
		if (pid.isEmpty()) {
			return options.isEmpty() ? new Row() : options.get(0);
		}
		return find(options, "id", pid, true);
	}

	private static void forSale(Row product) {
		if (product.string("jifen").equals("1") ? product.number("balance") <= 0 : product.number("price") <= 0 && product.number("dprice") <= 0) {
			throw new Fail(1005, "not for sale");
		}
	}

	private Row event(Row event) {
		Row row = pick(event, "id", "title", "addtime", "picture");
		List<Row> eventGoods = new ArrayList<>();
		for (Object gid : event.list("goods")) {
			eventGoods.add(pick(goodsRow(gid.toString()), GOODS_KEYS));
		}
		row.put("good", eventGoods);
		return row;
	}

	private static void under(List<Row> categories, String cid, boolean inside, Set<String> found) {
		for (Row category : categories) {
			boolean hit = inside || category.string("id").equals(cid);
			if (hit) {
				found.add(category.string("id"));
			}
			under(category.list("children"), cid, hit, found);
		}
	}

	private static Row category(List<Row> categories, String id) {
		for (Row candidate : categories) {
			Row hit = candidate.string("id").equals(id) ? candidate : category(candidate.list("children"), id);
			if (hit != null) {
				return hit;
			}
		}
		return null;
	}

	private List<Row> filter(Predicate<Row> condition) {
		List<Row> matching = new ArrayList<>();
		for (Row product : goods) {
			if (condition.test(product)) {
				matching.add(product);
			}
		}
		return matching;
	}

	private List<Row> goodsPage(Predicate<Row> condition, Row params) {
		return list(pick(page(filter(condition), "id", params, "id"), GOODS_KEYS));
	}

	/** Ten items after the cursor (the last item's key value) on "DOWN", else the first ten. */
	private static List<Row> page(List<Row> rows, String key, Row params, String cursor) {
		int from = 0;
		if (params.string("action").equals("DOWN") && !params.string(cursor).isEmpty()) {
			from = -1;
			for (int i = 0; i < rows.size(); i++) {
				if (rows.get(i).string(key).equals(params.string(cursor))) {
					from = i + 1;
				}
			}
			if (from < 0) {
				throw new Fail(1004, "unknown " + cursor);
			}
		}
		return rows.subList(Math.min(from, rows.size()), Math.min(from + PAGE, rows.size()));
	}

	/** A list answer: code 1001 with an empty list when there is nothing (more). */
	private static <T> List<T> list(List<T> items) {
		if (items.isEmpty()) {
			throw new Fail(1001, "nothing (more)");
		}
		return items;
	}

	private static Row pick(Row row, String... keys) {
		Row picked = new Row();
		for (String key : keys) {
			picked.put(key, row.get(key) == null ? "" : row.get(key));
		}
		return picked;
	}

	private static List<Row> pick(List<Row> rows, String... keys) {
		List<Row> picked = new ArrayList<>();
		for (Row row : rows) {
			picked.add(pick(row, keys));
		}
		return picked;
	}

	private static Row find(List<Row> rows, String key, String value, boolean must) {
		for (Row row : rows) {
			if (row.string(key).equals(value)) {
				return row;
			}
		}
		if (must) {
			throw new Fail(1004, "unknown " + key + " " + value);
		}
		return null;
	}

	private Row goodsRow(String id) {
		return find(goods, "id", id, true);
	}

	private Row anyOrder(String oid) {
		for (User user : users.values()) {
			Row order = find(user.orders, "id", oid, false);
			if (order != null) {
				return order;
			}
		}
		return null;
	}

	private User user(Row params) {
		User user = tokens.get(params.string("token"));
		if (user == null) {
			throw new Fail(1003, "please log in");
		}
		return user;
	}

	/** The registration bonus in points (0 = none, also while points are off). */
	private int bonus() {
		return set.string("jf").equals("1000") ? set.integer("regjf") : 0;
	}

	/** Books points in (type 1) or out (type 2), newest record first. */
	private void points(User user, int num, int type) {
		user.points += type == 1 ? num : -num;
		user.records.add(0, new Row("balance", "" + user.points, "addtime", now(), "type", "" + type, "num", "" + num));
	}

	private void log(Row order, String text) {
		order.<Row>list("logistics").add(0, new Row("context", text, "time", now()));
	}

	private String id() {
		return "" + ++next;
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	private static String money(double amount) {
		return String.format(Locale.ROOT, "%.2f", amount);
	}

	private static double kilometres(double longitude1, double latitude1, double longitude2, double latitude2) {
		double radian = Math.PI / 180, haversine = Math.pow(Math.sin((latitude2 - latitude1) * radian / 2), 2)
				+ Math.cos(latitude1 * radian) * Math.cos(latitude2 * radian) * Math.pow(Math.sin((longitude2 - longitude1) * radian / 2), 2);
		return 12742 * Math.asin(Math.sqrt(haversine));
	}
}
