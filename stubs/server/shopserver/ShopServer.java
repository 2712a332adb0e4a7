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
		Row(Object... kv) {
			for (int i = 0; i < kv.length; i += 2)
				put((String) kv[i], kv[i + 1]);
		}

		String s(String k) {
			Object v = get(k);
			return v == null ? "" : v.toString();
		}

		double d(String k) {
			return s(k).isEmpty() ? 0 : Double.parseDouble(s(k));
		}

		int i(String k) {
			return (int) d(k);
		}

		@SuppressWarnings("unchecked")
		<T> List<T> l(String k) {
			return get(k) instanceof List ? (List<T>) get(k) : new ArrayList<T>();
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
		seed = (Row) conv(new JsonParser().parse(new InputStreamReader(res("seed.json"), StandardCharsets.UTF_8)), true);
		png = res("goods.png").readAllBytes();
		set = (Row) seed.get("settings");
		goods = seed.l("goods");
		events = seed.l("events");
		stores = seed.l("stores");
		for (Row r : seed.<Row>l("users")) {
			User u = new User();
			u.phone = r.s("phone");
			u.pwd = r.s("pwd");
			u.addresses.addAll(r.l("addresses"));
			if (r.i("points") > 0)
				points(u, r.i("points"), 1);
			users.put(u.phone, u);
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
		Row o = anyOrder(oid);
		if (o == null || !o.s("mstatus").equals("1"))
			return false;
		o.put("mstatus", "2");
		o.put("comname", set.s("courier"));
		o.put("typenu", "LE" + o.s("ocode"));
		log(o, "Shipped by " + set.s("courier"));
		return true;
	}

	/** The shop logs a repair of an order's goods on its warranty card; false if there is no such line. */
	public synchronized boolean repair(String oid, String gid, String info) {
		Row o = anyOrder(oid);
		if (o != null)
			for (Row it : o.<Row>l("goods"))
				if (it.s("gid").equals(gid)) {
					if (it.get("m_log") == null)
						it.put("m_log", new ArrayList<Row>());
					it.<Row>l("m_log").add(new Row("addtime", now(), "info", info));
					return true;
				}
		return false;
	}

	/** The shop answers a user's question; false if there is no such question. */
	public synchronized boolean reply(String messageId, String text) {
		for (User u : users.values())
			for (Row m : u.messages)
				if (m.s("id").equals(messageId)) {
					m.put("an_content", text);
					m.put("an_time", now());
					return true;
				}
		return false;
	}

	private static InputStream res(String name) {
		return ShopServer.class.getResourceAsStream(name);
	}

	/** Turns parsed JSON into rows, lists and strings; seed strings "@path" become server addresses. */
	private static Object conv(JsonElement e, boolean seed) {
		if (e.isJsonObject()) {
			Row r = new Row();
			for (Map.Entry<String, JsonElement> x : e.getAsJsonObject().entrySet())
				r.put(x.getKey(), conv(x.getValue(), seed));
			return r;
		}
		if (e.isJsonArray()) {
			List<Object> l = new ArrayList<>();
			for (JsonElement x : e.getAsJsonArray())
				l.add(conv(x, seed));
			return l;
		}
		if (e.isJsonNull())
			return null;
		String s = e.getAsString();
		return seed && s.startsWith("@") ? new Url(s.substring(1)) : s;
	}

	/** A deep copy for an answer, with server addresses completed from the request's root. */
	private static Object out(Object o, String root) {
		if (o instanceof Map) {
			Row r = new Row();
			((Map<?, ?>) o).forEach((k, v) -> r.put((String) k, out(v, root)));
			return r;
		}
		if (o instanceof List) {
			List<Object> l = new ArrayList<>();
			for (Object x : (List<?>) o)
				l.add(out(x, root));
			return l;
		}
		return o instanceof Url ? root + ((Url) o).path : o;
	}

	private void serve(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath(), host = ex.getRequestHeaders().getFirst("Host");
			String root = "http://" + (host != null ? host : "localhost:" + port()) + "/", type = "text/html; charset=utf-8";
			byte[] body;
			int status = 200;
			if (path.equals("/api") || path.equals("/award")) {
				Row p = new Row();
				String name = "AWARD";
				if (path.equals("/award")) {
					for (String kv : String.valueOf(ex.getRequestURI().getRawQuery()).split("&"))
						p.put(URLDecoder.decode(kv.replaceAll("=.*", ""), "UTF-8"), URLDecoder.decode(kv.replaceAll("^[^=]*=?", ""), "UTF-8"));
				} else {
					name = null;
					try {
						Row req = (Row) conv(new JsonParser().parse(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)), false);
						name = req.s("request");
						if (req.get("param") instanceof Row)
							p = (Row) req.get("param");
					} catch (RuntimeException e) {
						// a body that is no JSON object is answered as a bad request below
					}
				}
				body = GSON.toJson(out(answer(name, p), root)).getBytes(StandardCharsets.UTF_8);
				type = "application/json; charset=utf-8";
			} else if (path.startsWith("/pic/")) {
				body = png;
				type = "image/png";
			} else if (path.equals("/apk/store.apk")) {
				body = new byte[] { 'P', 'K', 5, 6, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
				type = "application/vnd.android.package-archive";
			} else {
				String page = page(path, root);
				status = page == null ? 404 : 200;
				body = (page == null ? html("Not found", "<p>No such page.</p>") : page).getBytes(StandardCharsets.UTF_8);
			}
			ex.getResponseHeaders().set("Content-Type", type);
			ex.sendResponseHeaders(status, body.length);
			ex.getResponseBody().write(body);
		} finally {
			ex.close();
		}
	}

	/** The HTML pages: goods detail, share page and video page; null for an unknown address. */
	private synchronized String page(String path, String root) {
		Matcher m = Pattern.compile("/goods/detail/uid/[^/]+/id/([^/]+)").matcher(path);
		Row shop = (Row) seed.get("shop");
		if (m.matches()) {
			Row g = find(goods, "id", m.group(1), false);
			return g == null ? null : html(g.s("name"), "<img src=\"" + out(g.get("picture"), root) + "\" width=\"100%\"><p>"
					+ esc(g.s("description")) + "</p>");
		}
		if (path.startsWith("/share/uid/"))
			return html(shop.s("app_name"), "<p>" + esc(((List<?>) seed.get("about")).get(1).toString()) + "</p><p><a href=\"" + root
					+ "apk/store.apk\">Download the app</a></p>");
		if (path.equals("/video"))
			return html("Video", "<video id=\"v\" width=\"100%\" controls poster=\"" + root + "pic/video.png\"></video>"
					+ "<script>function myFunction(){var v=document.getElementById('v');if(v.play)v.play();}</script>");
		return null;
	}

	private static String html(String title, String body) {
		return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(title) + "</title></head><body><h3>" + esc(title) + "</h3>"
				+ body + "</body></html>";
	}

	private static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	/** The whole answer body for a request: {"code","msg","result"}, or the raw bodies of ADVERT and VERSION. */
	private synchronized Row answer(String name, Row p) {
		try {
			if (name == null)
				throw new Fail(1005, "bad request");
			if (name.equals("ADVERT")) {
				return new Row("code", 1000, "msg", "ok", "result", advertsOn ? seed.get("adverts") : new ArrayList<Row>(), "danmuad", seed.get("danmuad"),
						"video", seed.get("video"));
			}
			if (name.equals("VERSION"))
				return new Row("code", 1000, "msg", "ok", "jf", set.s("jf"), "result", new Row("app_module", set.s("app_module"), "url",
						new Url("apk/store.apk"), "version", set.s("version"), "info", set.s("info")));
			return new Row("code", 1000, "msg", "ok", "result", call(name, p));
		} catch (Fail f) {
			Row r = new Row("code", f.code, "msg", f.getMessage());
			if (f.code == 1001)
				r.put("result", new ArrayList<>());
			return r;
		} catch (RuntimeException e) {
			return new Row("code", 1005, "msg", "bad input: " + e.getMessage());
		}
	}

	private Object call(String name, Row p) {
		User u;
		Row g, o;
		switch (name) {
		case "ULOGIN":
			u = users.get(p.s("phone"));
			if (u == null || !u.pwd.equalsIgnoreCase(p.s("pwd")))
				throw new Fail(1002, "wrong phone or password");
			String token = UUID.randomUUID().toString().replace("-", "");
			tokens.put(token, u);
			return new Row("token", token, "phone", u.phone);
		case "UREG":
			if (users.containsKey(p.s("phone")))
				throw new Fail(1002, "phone already registered");
			if (p.s("phone").length() < 11 || p.s("pwd").isEmpty())
				throw new Fail(1005, "phone or password missing");
			u = new User();
			u.phone = p.s("phone");
			u.pwd = p.s("pwd");
			users.put(u.phone, u);
			return new Row("jf", bonus() > 0 ? "Y" : "N", "jfnum", "N");
		case "AWARD":
			u = user(p);
			if (bonus() <= 0 || u.awarded)
				throw new Fail(1005, "no registration bonus to give");
			u.awarded = true;
			points(u, bonus(), 1);
			return new Row();
		case "UPWD":
			u = user(p);
			if (!u.pwd.equalsIgnoreCase(p.s("oldpwd")))
				throw new Fail(1002, "old password wrong");
			if (p.s("pwd").isEmpty())
				throw new Fail(1005, "new password missing");
			u.pwd = p.s("pwd");
			return new Row();
		case "UINFO":
			u = tokens.get(p.s("token"));
			if (u != null) {
				u.longi = p.s("longi");
				u.lati = p.s("lati");
			}
			return new Row();
		case "SHOP":
			Row shop = (Row) seed.get("shop");
			Row r = pick(shop, "app_name", "brand", "pic", "indexpic", "wechatshareid", "wechatsharesecret", "aid");
			r.put("paytype", set.s("paytype"));
			r.put("count", "" + goods.size());
			return r;
		case "SERVICE":
			return seed.get("service");
		case "ABOUT":
			return seed.get("about");
		case "ATTR":
			Row attr = new Row();
			String[] keys = { "today_list", "week_list", "ulike_list" };
			for (int i = 0; i < 3; i++) {
				String a = "" + (i + 1);
				List<Row> l = pick(filter(x -> x.l("attr").contains(a)), GOODS_KEYS);
				if (!l.isEmpty())
					attr.put(keys[i], l);
			}
			return attr;
		case "INDEX":
			return goodsPage(x -> true, p);
		case "DGLIST":
			return goodsPage(x -> x.s("jifen").equals("0") && x.d("dprice") > 0, p);
		case "JLIST":
			return goodsPage(x -> x.s("jifen").equals("1"), p);
		case "PEOBUY":
			return goodsPage(x -> x.s("direct").equals("1"), p);
		case "GLIST":
			if (!p.s("cid").isEmpty()) {
				Set<String> cids = new LinkedHashSet<>();
				under(seed.l("categories"), p.s("cid"), false, cids);
				if (cids.isEmpty())
					throw new Fail(1004, "unknown category");
				return goodsPage(x -> cids.contains(x.s("cid")), p);
			}
			String word = p.s("name").trim().toLowerCase(Locale.ROOT);
			return goodsPage(x -> x.s("name").toLowerCase(Locale.ROOT).contains(word)
					&& (p.s("attr").isEmpty() || x.l("attr").contains(p.s("attr"))), p);
		case "INFO":
			g = goodsRow(p.s("id"));
			Row info = pick(g, "name", "price", "dprice", "balance", "jifen", "samount", "amount", "shopaddress", "shopphone", "warrant", "description");
			info.put("uid", set.s("uid"));
			info.put("shareLink", new Url("goods/detail/uid/" + set.s("uid") + "/id/" + g.s("id")));
			if (!g.l("pro").isEmpty()) {
				info.put("pro", pick(g.l("pro"), "id", "value"));
				info.put("proM", pick(option(g, p.s("pid")), "id", "value"));
			}
			List<Object> pics = new ArrayList<>(g.l("pics"));
			if (pics.isEmpty())
				pics.add(g.get("picture"));
			return new Row("info", info, "pics", pics);
		case "CLIST":
			if (p.s("id").isEmpty() || p.s("id").equals("0"))
				return seed.get("categories");
			Row cat = category(seed.l("categories"), p.s("id"));
			if (cat == null)
				throw new Fail(1004, "unknown category");
			return cat.l("children");
		case "ACTIVITY":
			List<Row> evs = new ArrayList<>();
			for (Row e : page(events, "id", p, "id"))
				evs.add(event(e));
			return list(evs);
		case "AINFO":
			return event(find(events, "id", p.s("id"), true));
		case "AROUND":
			double lo = p.s("longi").isEmpty() ? set.d("longi") : p.d("longi"), la = p.s("lati").isEmpty() ? set.d("lati") : p.d("lati");
			List<Row> near = new ArrayList<>();
			for (Row s : stores)
				if (s.s("name").toLowerCase(Locale.ROOT).contains(p.s("name").trim().toLowerCase(Locale.ROOT))) {
					Row v = pick(s, "id", "name", "picture", "address", "phone");
					v.put("length", money(km(lo, la, s.d("longi"), s.d("lati"))));
					near.add(v);
				}
			near.sort(Comparator.comparingDouble(v -> v.d("length")));
			return list(page(near, "length", p, "length"));
		case "UFA":
			u = user(p);
			g = goodsRow(p.s("gid"));
			String pid = option(g, p.s("pid")).s("id");
			if (line(u.favs, g.s("id"), pid) == null)
				u.favs.add(0, new Row("id", id(), "gid", g.s("id"), "pid", pid));
			return new Row();
		case "UFL":
			u = user(p);
			return list(lines(u.favs, false));
		case "UFD":
			u = user(p);
			u.favs.remove(find(u.favs, "id", p.s("id"), true));
			return new Row();
		case "UCA":
			u = user(p);
			g = goodsRow(p.s("gid"));
			forSale(g);
			pid = option(g, p.s("pid")).s("id");
			Row c = line(u.cart, g.s("id"), pid);
			int count = c == null ? 1 : c.i("count") + 1;
			if (count > g.i("amount"))
				throw new Fail(1005, "not enough stock");
			if (c == null)
				u.cart.add(c = new Row("id", id(), "gid", g.s("id"), "pid", pid));
			c.put("count", "" + count);
			return new Row();
		case "UCL":
			u = user(p);
			return list(lines(u.cart, true));
		case "UCU":
			u = user(p);
			c = find(u.cart, "id", p.s("id"), true);
			count = Integer.parseInt(p.s("count"));
			if (count < 1 || count > goodsRow(c.s("gid")).i("amount"))
				throw new Fail(1005, "count must be between 1 and the stock");
			c.put("count", "" + count);
			return new Row();
		case "UCD":
			u = user(p);
			u.cart.remove(find(u.cart, "id", p.s("id"), true));
			return new Row();
		case "MLIST":
			List<Row> msgs = new ArrayList<>();
			if (noticeOn)
				msgs.addAll(seed.l("notices"));
			if (tokens.get(p.s("token")) != null)
				msgs.addAll(tokens.get(p.s("token")).messages);
			return list(msgs);
		case "UASK":
			u = user(p);
			if (p.s("ask").trim().isEmpty())
				throw new Fail(1005, "empty question");
			u.messages.add(0, new Row("id", id(), "content", p.s("ask"), "addtime", now(), "an_content", "", "an_time", ""));
			return new Row();
		case "CJFD":
			return list(user(p).records);
		case "UAL":
			return list(user(p).addresses);
		case "UAI":
			return find(user(p).addresses, "id", p.s("id"), true);
		case "UAA":
			u = user(p);
			address(u, new Row("id", id()), p);
			return new Row();
		case "UAU":
			u = user(p);
			address(u, find(u.addresses, "id", p.s("id"), true), p);
			return new Row();
		case "UAD":
			u = user(p);
			u.addresses.remove(find(u.addresses, "id", p.s("id"), true));
			fixDefault(u);
			return new Row();
		case "UOA":
			return order(user(p), p);
		case "UOL":
			List<Row> ol = new ArrayList<>();
			for (Row x : page(user(p).orders, "id", p, "id")) {
				Row v = pick(x, "ocode", "mstatus", "type", "paytype", "sum", "addtime", "goods");
				v.put("oid", x.s("id"));
				ol.add(v);
			}
			return list(ol);
		case "UOI":
			o = find(user(p).orders, "id", p.s("oid"), true);
			return new Row("order", pick(o, "id", "ocode", "type", "paytype", "mstatus", "sum", "kd", "use", "get", "addtime", "description"),
					"address", o.get("address"), "goods", o.get("goods"));
		case "UOD":
			u = user(p);
			o = find(u.orders, "id", p.s("oid"), true);
			if (!o.s("mstatus").equals("1") || !o.s("type").equals("0"))
				throw new Fail(1005, "only an unpaid placed order can be cancelled");
			o.put("mstatus", "0");
			for (Row it : o.<Row>l("goods")) {
				g = goodsRow(it.s("gid"));
				g.put("amount", "" + (g.i("amount") + it.i("count")));
				g.put("samount", "" + (g.i("samount") - it.i("count")));
			}
			if (o.i("use") > 0)
				points(u, o.i("use"), 1);
			log(o, "Order cancelled");
			return new Row();
		case "SRECEIPT":
			u = user(p);
			o = find(u.orders, "id", p.s("oid"), true);
			if (!o.s("mstatus").equals("2") || o.s("paytype").equals("2") && o.s("type").equals("0"))
				throw new Fail(1005, "the order is not awaiting receipt");
			o.put("mstatus", "3");
			o.put("type", "1");
			if (o.i("get") > 0)
				points(u, o.i("get"), 1);
			log(o, "Received by the buyer");
			return new Row();
		case "DELORD":
			u = user(p);
			o = find(u.orders, "ocode", p.s("order_code"), true);
			if (o.s("mstatus").matches("[12]"))
				throw new Fail(1005, "an open order cannot be deleted");
			u.orders.remove(o);
			return new Row();
		case "ALIPAY":
			o = find(user(p).orders, "id", p.s("oid"), true);
			if (!o.s("mstatus").matches("[12]") || !o.s("type").equals("0"))
				throw new Fail(1005, "the order is not open for payment");
			if (p.s("paytype").equals("1")) {
				o.put("paytype", "1");
				log(o, "Cash on delivery chosen");
				return new Row();
			}
			Matcher st = Pattern.compile("resultStatus\\W*(\\d+)").matcher(p.s("data"));
			if (!st.find() || !st.group(1).equals("9000"))
				throw new Fail(1005, "payment not completed");
			o.put("type", "1");
			o.put("paytype", "2");
			log(o, "Paid with Alipay");
			return new Row();
		case "LOGIS":
			o = anyOrder(p.s("id"));
			if (o == null)
				throw new Fail(1004, "unknown order");
			return pick(o, "comname", "typenu", "logistics");
		case "UFIXS":
			List<Row> cards = new ArrayList<>();
			for (Row x : user(p).orders)
				if (x.s("mstatus").equals("3"))
					for (Row it : x.<Row>l("goods"))
						if (!it.s("warrant").matches("0?"))
							cards.add(new Row("goods_name", it.s("name"), "good_unique", x.s("ocode") + "-" + it.s("gid"), "addtime", x.s("addtime"),
									"warrant", it.s("warrant"), "description", it.s("description"), "gid", it.s("gid"),
									"m_log", it.get("m_log") != null ? it.get("m_log") : new ArrayList<>()));
			return list(cards);
		default:
			throw new Fail(1005, "unknown request " + name);
		}
	}

	/** UOA: an order from one goods (buy now, points exchange) or from cart lines. */
	private Row order(User u, Row p) {
		String from = p.s("from");
		List<Row> lines = new ArrayList<>();
		if (from.equals("2")) {
			for (String id : p.s("ids").split(","))
				lines.add(find(u.cart, "id", id.trim(), true));
		} else if (from.equals("1") || from.equals("exchange")) {
			Row g = goodsRow(p.s("gid"));
			if (from.equals("exchange") && !g.s("jifen").equals("1"))
				throw new Fail(1005, "not a points goods");
			lines.add(new Row("gid", g.s("id"), "pid", option(g, p.s("pid")).s("id"), "count", "1"));
		} else
			throw new Fail(1005, "unknown order source");
		Row a = null;
		for (Row x : u.addresses)
			if (p.s("aid").isEmpty() ? x.s("isdefault").equals("1") : x.s("id").equals(p.s("aid")))
				a = x;
		if (a == null)
			throw new Fail(1004, "no address");
		if (!p.s("paytype").matches("[12]"))
			throw new Fail(1005, "unknown payment type");
		double sum = set.d("kd");
		int use = 0, get = 0;
		Map<String, Integer> need = new HashMap<>();
		List<Row> items = new ArrayList<>();
		for (Row c : lines) {
			Row g = goodsRow(c.s("gid"));
			int n = c.i("count");
			forSale(g);
			if (need.merge(g.s("id"), n, Integer::sum) > g.i("amount"))
				throw new Fail(1005, "not enough stock");
			boolean pts = g.s("jifen").equals("1");
			sum += n * (pts || g.d("dprice") <= 0 ? g.d("price") : g.d("dprice"));
			use += pts ? n * g.i("balance") : 0;
			get += pts ? 0 : n * g.i("balance");
			Row it = pick(g, "name", "description", "price", "dprice", "balance", "jifen", "picture", "warrant");
			it.put("gid", g.s("id"));
			it.put("value", option(g, c.s("pid")).s("value"));
			it.put("count", "" + n);
			items.add(it);
		}
		if (use > u.points)
			throw new Fail(1005, "not enough points");
		for (Row it : items) {
			Row g = goodsRow(it.s("gid"));
			g.put("amount", "" + (g.i("amount") - it.i("count")));
			g.put("samount", "" + (g.i("samount") + it.i("count")));
		}
		if (use > 0)
			points(u, use, 2);
		if (from.equals("2"))
			u.cart.removeAll(lines);
		String oid = id();
		Row o = new Row("id", oid, "ocode", new SimpleDateFormat("yyyyMMdd").format(new Date()) + oid, "type", "0", "paytype", p.s("paytype"),
				"mstatus", "1", "sum", money(sum), "kd", money(set.d("kd")), "use", "" + use, "get", "" + get, "addtime", now(), "description",
				p.s("description"), "address", pick(a, "receiver", "phone", "address"), "goods", items, "comname", "", "typenu", "",
				"logistics", new ArrayList<Row>());
		log(o, "Order placed");
		u.orders.add(0, o);
		return new Row("oid", oid, "ocode", o.s("ocode"));
	}

	/** UAA/UAU: fills an address from the request, keeping one default. */
	private void address(User u, Row a, Row p) {
		String[] keys = { "receiver", "phone", "address" };
		for (String k : keys)
			if (p.s(k).trim().isEmpty())
				throw new Fail(1005, k + " missing");
		for (String k : keys)
			a.put(k, p.s(k));
		boolean def = p.s("isdefault").equals("1");
		if (def)
			for (Row x : u.addresses)
				x.put("isdefault", "0");
		a.put("isdefault", def ? "1" : "0");
		if (!u.addresses.contains(a))
			u.addresses.add(a);
		fixDefault(u);
	}

	private static void fixDefault(User u) {
		if (!u.addresses.isEmpty() && u.addresses.stream().noneMatch(x -> x.s("isdefault").equals("1")))
			u.addresses.get(0).put("isdefault", "1");
	}

	/** Cart lines (with count and stock) or favourites, joined with their goods. */
	private List<Row> lines(List<Row> l, boolean cart) {
		List<Row> v = new ArrayList<>();
		for (Row x : l) {
			Row g = goodsRow(x.s("gid")), r = pick(g, "name", "picture", "jifen", "price", "dprice", "balance");
			r.putAll(pick(x, "id", "gid", "pid"));
			r.put("value", option(g, x.s("pid")).s("value"));
			if (cart) {
				r.put("count", x.s("count"));
				r.put("amount", g.s("amount"));
			}
			v.add(r);
		}
		return v;
	}

	private static Row line(List<Row> l, String gid, String pid) {
		for (Row x : l)
			if (x.s("gid").equals(gid) && x.s("pid").equals(pid))
				return x;
		return null;
	}

	/** The goods' attribute with this id, its first one when pid is empty, or an empty one when it has none. */
	private static Row option(Row g, String pid) {
		List<Row> pro = g.l("pro");
		if (pid.isEmpty())
			return pro.isEmpty() ? new Row() : pro.get(0);
		return find(pro, "id", pid, true);
	}

	private static void forSale(Row g) {
		if (g.s("jifen").equals("1") ? g.d("balance") <= 0 : g.d("price") <= 0 && g.d("dprice") <= 0)
			throw new Fail(1005, "not for sale");
	}

	private Row event(Row e) {
		Row v = pick(e, "id", "title", "addtime", "picture");
		List<Row> l = new ArrayList<>();
		for (Object gid : e.l("goods"))
			l.add(pick(goodsRow(gid.toString()), GOODS_KEYS));
		v.put("good", l);
		return v;
	}

	private static void under(List<Row> cats, String cid, boolean in, Set<String> acc) {
		for (Row c : cats) {
			boolean hit = in || c.s("id").equals(cid);
			if (hit)
				acc.add(c.s("id"));
			under(c.l("children"), cid, hit, acc);
		}
	}

	private static Row category(List<Row> cats, String id) {
		for (Row c : cats) {
			Row hit = c.s("id").equals(id) ? c : category(c.l("children"), id);
			if (hit != null)
				return hit;
		}
		return null;
	}

	private List<Row> filter(Predicate<Row> f) {
		List<Row> l = new ArrayList<>();
		for (Row g : goods)
			if (f.test(g))
				l.add(g);
		return l;
	}

	private List<Row> goodsPage(Predicate<Row> f, Row p) {
		return list(pick(page(filter(f), "id", p, "id"), GOODS_KEYS));
	}

	/** Ten items after the cursor (the last item's key value) on "DOWN", else the first ten. */
	private static List<Row> page(List<Row> l, String key, Row p, String cursor) {
		int from = 0;
		if (p.s("action").equals("DOWN") && !p.s(cursor).isEmpty()) {
			from = -1;
			for (int i = 0; i < l.size(); i++)
				if (l.get(i).s(key).equals(p.s(cursor)))
					from = i + 1;
			if (from < 0)
				throw new Fail(1004, "unknown " + cursor);
		}
		return l.subList(Math.min(from, l.size()), Math.min(from + PAGE, l.size()));
	}

	/** A list answer: code 1001 with an empty list when there is nothing (more). */
	private static <T> List<T> list(List<T> l) {
		if (l.isEmpty())
			throw new Fail(1001, "nothing (more)");
		return l;
	}

	private static Row pick(Row r, String... keys) {
		Row v = new Row();
		for (String k : keys)
			v.put(k, r.get(k) == null ? "" : r.get(k));
		return v;
	}

	private static List<Row> pick(List<Row> l, String... keys) {
		List<Row> v = new ArrayList<>();
		for (Row r : l)
			v.add(pick(r, keys));
		return v;
	}

	private static Row find(List<Row> l, String key, String value, boolean must) {
		for (Row r : l)
			if (r.s(key).equals(value))
				return r;
		if (must)
			throw new Fail(1004, "unknown " + key + " " + value);
		return null;
	}

	private Row goodsRow(String id) {
		return find(goods, "id", id, true);
	}

	private Row anyOrder(String oid) {
		for (User u : users.values()) {
			Row o = find(u.orders, "id", oid, false);
			if (o != null)
				return o;
		}
		return null;
	}

	private User user(Row p) {
		User u = tokens.get(p.s("token"));
		if (u == null)
			throw new Fail(1003, "please log in");
		return u;
	}

	/** The registration bonus in points (0 = none, also while points are off). */
	private int bonus() {
		return set.s("jf").equals("1000") ? set.i("regjf") : 0;
	}

	/** Books points in (type 1) or out (type 2), newest record first. */
	private void points(User u, int num, int type) {
		u.points += type == 1 ? num : -num;
		u.records.add(0, new Row("balance", "" + u.points, "addtime", now(), "type", "" + type, "num", "" + num));
	}

	private void log(Row o, String text) {
		o.<Row>l("logistics").add(0, new Row("context", text, "time", now()));
	}

	private String id() {
		return "" + ++next;
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	private static String money(double v) {
		return String.format(Locale.ROOT, "%.2f", v);
	}

	private static double km(double lo1, double la1, double lo2, double la2) {
		double r = Math.PI / 180, a = Math.pow(Math.sin((la2 - la1) * r / 2), 2)
				+ Math.cos(la1 * r) * Math.cos(la2 * r) * Math.pow(Math.sin((lo2 - lo1) * r / 2), 2);
		return 12742 * Math.asin(Math.sqrt(a));
	}
}
