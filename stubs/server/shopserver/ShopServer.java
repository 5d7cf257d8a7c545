/*
 * A small working replacement for the shop server (https://www.shop.example/api/ios), which can't
 * be had here. It serves the app's API on 127.0.0.1 from catalog.json beside this file, keeps what
 * users change (accounts, sessions, likes, carts, addresses, coupons, VIP levels, orders, stock)
 * in memory, and computes every answer from that.
 *
 * Payment is a billing service and is not rebuilt: the pay page is a stand-in that answers unpaid,
 * and only a test's own call to markPaid changes an order's state.
 */
package shopserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

public final class ShopServer {
	static final String API = "/api/ios";

	private final HttpServer http;
	private final JSONObject catalog;
	private final JSONObject regionNames;
	private final long startSeconds = System.currentTimeMillis() / 1000;
	private final int pageSize;
	private final Map<Integer, JSONObject> products = new LinkedHashMap<Integer, JSONObject>();
	private final Map<Integer, Integer> stock = new HashMap<Integer, Integer>();
	private final Map<String, Account> accounts = new LinkedHashMap<String, Account>();
	private final Map<String, Account> sessions = new HashMap<String, Account>();
	private int nextId = 1;

	static final class Account {
		int id;
		String email, password, username, weiboUid;
		JSONObject level;
		boolean levelInUse;
		final Set<Integer> likes = new HashSet<Integer>();
		final List<int[]> cart = new ArrayList<int[]>(); // {line id, product id, sub id, quantity}
		final List<JSONObject> addresses = new ArrayList<JSONObject>();
		final List<JSONObject> coupons = new ArrayList<JSONObject>();
		final List<JSONObject> orders = new ArrayList<JSONObject>();
		int selectedCoupon;
	}

	static final class Refusal extends Exception {
		Refusal(String info) {
			super(info);
		}
	}

	private ShopServer(JSONObject catalog, JSONObject regionNames) throws IOException, JSONException {
		this.catalog = catalog;
		this.regionNames = regionNames;
		pageSize = catalog.getInt("pagesize");
		JSONArray list = catalog.getJSONArray("products");
		for (int i = 0; i < list.length(); i++) {
			JSONObject p = list.getJSONObject(i);
			products.put(p.getInt("id"), p);
			JSONArray sizes = p.getJSONArray("sizes");
			for (int j = 0; j < sizes.length(); j++) {
				stock.put(sizes.getJSONObject(j).getInt("id"), sizes.getJSONObject(j).getInt("quantity"));
			}
		}
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		http.createContext("/", this::handle);
		http.start();
	}

	/** Starts on 127.0.0.1 on a free port, naming regions from the city data that the app ships. */
	public static ShopServer start() throws IOException {
		InputStream in = ShopServer.class.getResourceAsStream("catalog.json");
		try {
			return new ShopServer(new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)),
					new JSONObject(new String(Files.readAllBytes(Paths.get("src/main/assets/city_name.json")), "GBK")));
		} catch (JSONException e) {
			throw new IOException(e);
		}
	}

	/** The address the app's server setting takes. */
	public String baseUrl() {
		return "http://127.0.0.1:" + http.getAddress().getPort() + API;
	}

	public void stop() {
		http.stop(0);
	}

	/** A test's own call: the billing service reports this order paid. */
	public synchronized void markPaid(String ordersn) throws JSONException {
		for (Account a : accounts.values()) {
			for (JSONObject o : a.orders) {
				if (o.getString("ordersn").equals(ordersn)) {
					o.put("paystatus", 1);
				}
			}
		}
	}

	private synchronized void handle(HttpExchange ex) throws IOException {
		byte[] body;
		String type = "application/json; charset=utf-8";
		try {
			String path = ex.getRequestURI().getRawPath();
			if (!path.startsWith(API + "/")) {
				throw new Refusal("not found");
			}
			// Each segment is decoded on its own, so an escaped "/" stays inside its value.
			String[] seg = path.substring(API.length() + 1).split("/");
			for (int i = 0; i < seg.length; i++) {
				seg[i] = URLDecoder.decode(seg[i], "UTF-8");
			}
			Map<String, String> args = new HashMap<String, String>();
			for (int i = 1; i + 1 < seg.length; i += 2) {
				args.put(seg[i], seg[i + 1]);
			}
			if (seg.length == 2) {
				args.put("", seg[1]);
			}
			parseForm(ex.getRequestURI().getRawQuery(), args);
			parseForm(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), args);
			if (seg[0].equals("img")) {
				type = "image/png";
				body = png(imageColor(seg[1]));
			} else if (seg[0].equals("article") || seg[0].equals("pay")) {
				type = "text/html; charset=utf-8";
				body = page(seg[0], args).getBytes(StandardCharsets.UTF_8);
			} else {
				Object data = api(seg[0], args, ex);
				body = new JSONObject().put("status", 1).put("data", data).toString().getBytes(StandardCharsets.UTF_8);
			}
		} catch (Refusal r) {
			body = refusal(r.getMessage());
		} catch (JSONException | RuntimeException e) {
			body = refusal(String.valueOf(e));
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(200, body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}

	/** A colour's swatch comes in the colour it names; other images take a colour from their name. */
	private int imageColor(String file) throws JSONException {
		JSONArray colors = catalog.getJSONArray("colors");
		for (int i = 0; i < colors.length(); i++) {
			if (file.equals("color" + colors.getJSONObject(i).getInt("id") + ".png")) {
				return Integer.parseInt(colors.getJSONObject(i).getString("rgb"), 16);
			}
		}
		return file.hashCode();
	}

	private static byte[] refusal(String info) {
		try {
			return new JSONObject().put("status", 0).put("info", info).toString().getBytes(StandardCharsets.UTF_8);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	private static void parseForm(String form, Map<String, String> args) throws IOException {
		if (form == null || form.isEmpty()) {
			return;
		}
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				args.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
	}

	private Object api(String name, Map<String, String> a, HttpExchange ex) throws JSONException, Refusal {
		switch (name) {
		case "insert": return register(a, ex);
		case "checklogin": return login(a, ex);
		case "weibo": return weiboLogin(a, ex);
		case "logout": sessions.remove(sessionId(ex)); return new JSONObject();
		case "resetemail": return resetEmail(a);
		case "getadvert": return adverts();
		case "snapup": return snapUps();
		case "sales": return sales(num(a, "p", 1));
		case "sale": return sale(num(a, "id", 0));
		case "product": return product(num(a, "id", 0), user(ex));
		case "getclasses": return categories(num(a, "p", 1));
		// "#" starts a URL's fragment, so the "#" group arrives with no initial.
		case "brands": return brands(a.containsKey("o") ? a.get("o") : "#", num(a, "p", 1));
		case "brand": return brand(num(a, "id", 0), num(a, "o", 1), num(a, "p", 1));
		case "feed": return feed(num(a, "p", 1), user(ex));
		case "getsearch": case "searchkeyword": case "specialprice": return search(name, a);
		default: return userApi(name, a, loggedIn(ex));
		}
	}

	private Object userApi(String name, Map<String, String> a, Account u) throws JSONException, Refusal {
		switch (name) {
		case "addlike": return like(u, num(a, "id", 0));
		case "cart": return cart(u);
		case "addcart": return addCart(u, num(a, "id", 0), num(a, "subid", 0), num(a, "num", 1));
		case "updatecart": return updateCart(u, num(a, "id", 0), num(a, "subid", 0), num(a, "num", 1));
		case "deletecart": return deleteCart(u, num(a, "id", 0));
		case "addaddress": return addAddress(u, a);
		case "selectaddress": return selectAddress(u, num(a, "id", 0));
		case "checkout": return checkout(u);
		case "selectcredit": return selectCredit(u, a);
		case "selectlevel": return selectLevel(u, num(a, "act", 0));
		case "checkvipcode": return checkVipCode(u, a.get("code"));
		case "credits": return new JSONObject().put("credits", new JSONArray(u.coupons));
		case "addorder": return addOrder(u, a.get("remark"));
		case "orders": return new JSONObject().put("list", new JSONArray(u.orders)).put("templist", new JSONArray());
		default: throw new Refusal("unknown request " + name);
		}
	}

	private static int num(Map<String, String> a, String key, int fallback) {
		String v = a.get(key);
		return v == null || v.isEmpty() ? fallback : (int) Double.parseDouble(v);
	}

	private static String sessionId(HttpExchange ex) {
		List<String> cookies = ex.getRequestHeaders().get("Cookie");
		if (cookies != null) {
			for (String header : cookies) {
				for (String c : header.split(";")) {
					if (c.trim().startsWith("session=")) {
						return c.trim().substring("session=".length());
					}
				}
			}
		}
		return null;
	}

	private Account user(HttpExchange ex) {
		return sessions.get(sessionId(ex));
	}

	private Account loggedIn(HttpExchange ex) throws Refusal {
		Account u = user(ex);
		if (u == null) {
			throw new Refusal("请先登录");
		}
		return u;
	}

	// ---- accounts

	private JSONObject openSession(Account u, HttpExchange ex) throws JSONException {
		String id = UUID.randomUUID().toString();
		sessions.put(id, u);
		ex.getResponseHeaders().add("Set-Cookie", "session=" + id + "; Path=/");
		JSONObject json = new JSONObject().put("id", u.id).put("email", u.email).put("username", u.username);
		if (u.level != null) {
			json.put("userlevel", u.level);
		}
		return json;
	}

	private Object register(Map<String, String> a, HttpExchange ex) throws JSONException, Refusal {
		String email = a.get("email");
		if (email == null || !email.contains("@")) {
			throw new Refusal("请输入正确的邮箱");
		}
		if (accounts.containsKey(email)) {
			throw new Refusal("该邮箱已注册");
		}
		Account u = new Account();
		u.id = nextId++;
		u.email = email;
		u.weiboUid = a.get("weibouid");
		u.password = a.get("password");
		if (u.weiboUid == null && (u.password == null || u.password.isEmpty())) {
			throw new Refusal("请输入密码");
		}
		u.username = a.containsKey("weiboname") ? a.get("weiboname") : email.substring(0, email.indexOf('@'));
		JSONArray coupons = catalog.getJSONArray("coupons");
		long now = now();
		for (int i = 0; i < coupons.length(); i++) {
			JSONObject c = coupons.getJSONObject(i);
			u.coupons.add(new JSONObject(c.toString()).put("id", nextId++).put("couponid", c.getInt("id")).put("createat", now)
					.put("overat", now + c.getLong("days") * 86400).put("useat", 0));
		}
		accounts.put(email, u);
		return openSession(u, ex);
	}

	private Object login(Map<String, String> a, HttpExchange ex) throws JSONException, Refusal {
		Account u = accounts.get(a.get("email"));
		if (u == null || u.password == null || !u.password.equals(a.get("password"))) {
			throw new Refusal("邮箱或密码错误");
		}
		return openSession(u, ex);
	}

	private Object weiboLogin(Map<String, String> a, HttpExchange ex) throws JSONException, Refusal {
		for (Account u : accounts.values()) {
			if (u.weiboUid != null && u.weiboUid.equals(a.get("weibouid"))) {
				return openSession(u, ex);
			}
		}
		throw new Refusal("该微博账号尚未注册");
	}

	private Object resetEmail(Map<String, String> a) throws JSONException, Refusal {
		if (!accounts.containsKey(a.get("email"))) {
			throw new Refusal("该邮箱未注册");
		}
		return new JSONObject().put("info", "重置密码的邮件已发送到 " + a.get("email"));
	}

	// ---- catalogue

	private long now() {
		return System.currentTimeMillis() / 1000;
	}

	private String img(String name) {
		return baseUrl() + "/img/" + name + ".png";
	}

	private JSONObject find(String list, int id) throws JSONException, Refusal {
		JSONArray all = catalog.getJSONArray(list);
		for (int i = 0; i < all.length(); i++) {
			if (all.getJSONObject(i).getInt("id") == id) {
				return all.getJSONObject(i);
			}
		}
		throw new Refusal("没有找到 " + list + " " + id);
	}

	private long saleEnd(JSONObject sale) throws JSONException {
		return startSeconds + sale.getLong("hours") * 3600;
	}

	/** One page of items and the page after it, 0 on the last. */
	private JSONObject page(List<JSONObject> items, int p, String key) throws JSONException {
		int from = Math.min(items.size(), (p - 1) * pageSize), to = Math.min(items.size(), p * pageSize);
		return new JSONObject().put(key, new JSONArray(items.subList(from, to))).put("next", to < items.size() ? p + 1 : 0);
	}

	private JSONObject adverts() throws JSONException, Refusal {
		JSONObject ads = catalog.getJSONObject("ads"), result = new JSONObject();
		for (String kind : new String[] { "banner", "flash" }) {
			JSONArray list = ads.getJSONArray(kind), out = new JSONArray();
			for (int i = 0; i < list.length(); i++) {
				JSONObject ad = new JSONObject(list.getJSONObject(i).toString()).put("id", i + 1).put("img", img(kind + i));
				if (ad.getInt("type") == 0) {
					ad.put("link", baseUrl() + "/article/id/" + ad.getString("link"));
				} else if (ad.getInt("type") == 1) {
					ad.put("endat", saleEnd(find("sales", ad.getInt("link"))));
				}
				out.put(ad);
			}
			result.put(kind, out);
		}
		return result;
	}

	private JSONObject snapUps() throws JSONException {
		JSONArray list = catalog.getJSONArray("snapups"), out = new JSONArray();
		for (int i = 0; i < list.length(); i++) {
			JSONObject p = products.get(list.getJSONObject(i).getInt("product"));
			out.put(new JSONObject().put("id", p.getInt("id")).put("productname", p.getString("productname"))
					.put("img", img("p" + p.getInt("id"))).put("endat", saleEnd(list.getJSONObject(i)))
					.put("shopprice", p.getDouble("shopprice")).put("retailprice", p.getDouble("retailprice")));
		}
		return new JSONObject().put("productlist", out);
	}

	private List<JSONObject> saleList() throws JSONException {
		List<JSONObject> list = new ArrayList<JSONObject>();
		JSONArray sales = catalog.getJSONArray("sales");
		for (int i = 0; i < sales.length(); i++) {
			JSONObject s = sales.getJSONObject(i);
			list.add(new JSONObject().put("id", s.getInt("id")).put("name", s.getString("name")).put("title", s.getString("title"))
					.put("img", img("sale" + s.getInt("id"))).put("endat", saleEnd(s)));
		}
		return list;
	}

	private JSONObject sales(int p) throws JSONException {
		return page(saleList(), p, "salelist");
	}

	private JSONObject saleProduct(JSONObject p) throws JSONException {
		return new JSONObject().put("id", p.getInt("id")).put("name", p.getString("productname")).put("img", img("p" + p.getInt("id")))
				.put("shopprice", p.getDouble("shopprice")).put("retailprice", p.getDouble("retailprice"));
	}

	private List<JSONObject> productsWhere(String key, int value) throws JSONException {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject p : products.values()) {
			if (value == 0 || p.getInt(key) == value) {
				list.add(p);
			}
		}
		return list;
	}

	private JSONArray saleProducts(List<JSONObject> list) throws JSONException {
		JSONArray out = new JSONArray();
		for (JSONObject p : list) {
			out.put(saleProduct(p));
		}
		return out;
	}

	private JSONObject sale(int id) throws JSONException, Refusal {
		JSONObject s = find("sales", id);
		List<JSONObject> list = productsWhere("sale", id);
		JSONObject info = new JSONObject().put("id", id).put("salename", s.getString("name")).put("saletitle", s.getString("title"))
				.put("saledescription", s.getString("saledescription")).put("curator", s.getString("curator"))
				.put("curatorimg", img("curator" + id)).put("curatordescription", s.getString("curatordescription"))
				.put("saleimg", img("sale" + id)).put("endat", saleEnd(s)).put("quantity", list.size()).put("status", 1)
				.put("shareinfo", share(s.getString("name"), img("sale" + id), "/sale/id/" + id));
		return new JSONObject().put("saleinfo", info).put("productlist", saleProducts(list));
	}

	private JSONObject share(String title, String image, String path) throws JSONException {
		return new JSONObject().put("title", title).put("img", image).put("slink", baseUrl() + path);
	}

	private int likes(int productId, Account except) {
		int n = 0;
		for (Account a : accounts.values()) {
			if (a != except && a.likes.contains(productId)) {
				n++;
			}
		}
		return n;
	}

	private JSONObject product(int id, Account u) throws JSONException, Refusal {
		JSONObject p = products.get(id);
		if (p == null) {
			throw new Refusal("商品不存在");
		}
		JSONArray subs = new JSONArray(), sizes = p.getJSONArray("sizes");
		int total = 0;
		for (int i = 0; i < sizes.length(); i++) {
			JSONObject s = sizes.getJSONObject(i);
			int left = stock.get(s.getInt("id"));
			total += left;
			subs.put(new JSONObject().put("id", s.getInt("id")).put("size", s.getString("size")).put("sku", s.getString("sku"))
					.put("quantity", left).put("productid", id));
		}
		JSONObject brand = find("brands", p.getInt("brandid"));
		JSONObject d = new JSONObject(p.toString());
		d.remove("sizes");
		return d.put("brandname", brand.getString("brandname")).put("img", img("p" + id))
				.put("gallery", new JSONArray().put(new JSONObject().put("img", img("p" + id))).put(new JSONObject().put("img", img("p" + id + "b")))
						.put(new JSONObject().put("img", img("p" + id + "c"))))
				.put("discount", p.getDouble("shopprice") / p.getDouble("retailprice")).put("status", 1)
				.put("likenum", p.getInt("likenum") + likes(id, u)).put("liked", u != null && u.likes.contains(id) ? 1 : 0)
				.put("quantity", total).put("productsub", subs)
				.put("shareinfo", share(p.getString("productname"), img("p" + id), "/product/id/" + id));
	}

	private JSONObject categories(int p) throws JSONException {
		List<JSONObject> list = new ArrayList<JSONObject>();
		JSONArray all = catalog.getJSONArray("categories");
		for (int i = 0; i < all.length(); i++) {
			list.add(new JSONObject(all.getJSONObject(i).toString()).put("img", img("cat" + all.getJSONObject(i).getInt("id"))));
		}
		return page(list, p, "data");
	}

	private JSONObject brandJson(JSONObject b) throws JSONException {
		return new JSONObject(b.toString()).put("img", img("brand" + b.getInt("id")));
	}

	private JSONObject brands(String initial, int p) throws JSONException {
		List<JSONObject> list = new ArrayList<JSONObject>();
		JSONArray all = catalog.getJSONArray("brands");
		for (int i = 0; i < all.length(); i++) {
			if (all.getJSONObject(i).getString("initial").equalsIgnoreCase(initial)) {
				list.add(brandJson(all.getJSONObject(i)));
			}
		}
		return page(list, p, "brandlist");
	}

	/** Brand order: 1 popularity, 0 newest first, 2 price up. */
	private JSONObject brand(int id, int order, int p) throws JSONException, Refusal {
		JSONObject b = find("brands", id);
		List<JSONObject> list = productsWhere("brandid", id);
		sort(list, order == 1 ? 3 : order == 2 ? 1 : 4);
		JSONObject result = page(list, p, "productlist");
		result.put("productlist", saleProducts(toList(result.getJSONArray("productlist"))));
		return result.put("brandinfo", brandJson(b));
	}

	private static List<JSONObject> toList(JSONArray array) throws JSONException {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (int i = 0; i < array.length(); i++) {
			list.add(array.getJSONObject(i));
		}
		return list;
	}

	private JSONObject feed(int p, Account u) throws JSONException {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject product : products.values()) {
			if (product.getBoolean("feed")) {
				int id = product.getInt("id");
				list.add(new JSONObject().put("id", id).put("productname", product.getString("productname")).put("img", img("p" + id))
						.put("shopprice", product.getDouble("shopprice")).put("likenum", product.getInt("likenum") + likes(id, u))
						.put("saleid", product.getInt("sale")).put("liked", u != null && u.likes.contains(id) ? 1 : 0));
			}
		}
		return page(list, p, "list");
	}

	/** Sorts: 0 catalogue order, 1 price up, 2 price down, 3 popularity, 4 newest first. */
	private void sort(List<JSONObject> list, int sort) {
		Comparator<JSONObject> by;
		switch (sort) {
		case 1: by = Comparator.comparingDouble(p -> p.optDouble("shopprice")); break;
		case 2: by = Comparator.comparingDouble((JSONObject p) -> p.optDouble("shopprice")).reversed(); break;
		case 3: by = Comparator.comparingInt((JSONObject p) -> p.optInt("likenum") + likes(p.optInt("id"), null)).reversed(); break;
		case 4: by = Comparator.comparingInt((JSONObject p) -> p.optInt("id")).reversed(); break;
		default: return;
		}
		list.sort(by);
	}

	private boolean matches(JSONObject p, String keyword) throws JSONException, Refusal {
		String k = keyword.toLowerCase(Locale.ROOT);
		return p.getString("productname").toLowerCase(Locale.ROOT).contains(k)
				|| p.getString("description").toLowerCase(Locale.ROOT).contains(k)
				|| find("brands", p.getInt("brandid")).getString("brandname").toLowerCase(Locale.ROOT).contains(k);
	}

	private static boolean hasColor(JSONObject p, int color) throws JSONException {
		JSONArray colors = p.getJSONArray("colors");
		for (int i = 0; i < colors.length(); i++) {
			if (colors.getInt(i) == color) {
				return true;
			}
		}
		return false;
	}

	private Object search(String name, Map<String, String> a) throws JSONException, Refusal {
		int shop = num(a, "shop", 0), cat = num(a, "cat", 0), color = num(a, "color", 0), sort = num(a, "sort", 0), p = num(a, "p", 1);
		String keyword = a.get("keyword");
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject product : products.values()) {
			boolean in = name.equals("specialprice") ? product.getBoolean("special")
					: name.equals("searchkeyword") ? matches(product, keyword)
					: (shop == 0 || product.getInt("category") == shop) && (cat == 0 || product.getInt("subcategory") == cat);
			if (in) {
				found.add(product);
			}
		}
		// The colours offered are those of every match, whichever colour is chosen.
		JSONArray colors = new JSONArray(), all = catalog.getJSONArray("colors");
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (int i = 0; i < all.length(); i++) {
			int id = all.getJSONObject(i).getInt("id");
			for (JSONObject product : found) {
				if (hasColor(product, id)) {
					colors.put(new JSONObject(all.getJSONObject(i).toString()).put("img", img("color" + id)));
					break;
				}
			}
		}
		for (JSONObject product : found) {
			if (color == 0 || hasColor(product, color)) {
				list.add(product);
			}
		}
		sort(list, sort);
		JSONObject result = page(list, p, "productlist");
		result.put("productlist", saleProducts(toList(result.getJSONArray("productlist"))));
		JSONObject apilist = new JSONObject().put("shop", shop).put("cat", cat).put("color", color).put("sort", sort).put("p", p)
				.put("discount", num(a, "discount", 0));
		if (keyword != null) {
			apilist.put("keyword", keyword);
		}
		return result.put("colorids", colors).put("apilist", apilist);
	}

	private JSONObject like(Account u, int id) throws JSONException, Refusal {
		if (!products.containsKey(id)) {
			throw new Refusal("商品不存在");
		}
		if (!u.likes.remove(id)) {
			u.likes.add(id);
		}
		return new JSONObject().put("likestatus", u.likes.contains(id) ? 1 : 0);
	}

	// ---- cart and checkout

	private JSONObject sizeOf(int productId, int subId) throws JSONException, Refusal {
		JSONObject p = products.get(productId);
		JSONArray sizes = p == null ? new JSONArray() : p.getJSONArray("sizes");
		for (int i = 0; i < sizes.length(); i++) {
			if (sizes.getJSONObject(i).getInt("id") == subId) {
				return sizes.getJSONObject(i);
			}
		}
		throw new Refusal("没有这个尺码");
	}

	private JSONObject cartItem(int[] line) throws JSONException, Refusal {
		JSONObject p = products.get(line[1]);
		double price = p.getDouble("shopprice");
		return new JSONObject().put("id", line[0]).put("productid", line[1]).put("subid", line[2]).put("quantity", line[3])
				.put("selectnum", stock.get(line[2])).put("storage", stock.get(line[2])).put("size", sizeOf(line[1], line[2]).getString("size"))
				.put("productname", p.getString("productname")).put("img", img("p" + line[1])).put("brandid", p.getInt("brandid"))
				.put("saleid", p.getInt("sale")).put("shopprice", price).put("retailprice", p.getDouble("retailprice"))
				.put("totalprice", price * line[3]).put("cost", price * line[3]).put("totalcost", price * line[3]).put("status", 1);
	}

	private double amount(Account u) throws JSONException {
		double sum = 0;
		for (int[] line : u.cart) {
			sum += products.get(line[1]).getDouble("shopprice") * line[3];
		}
		return sum;
	}

	private JSONObject cart(Account u) throws JSONException, Refusal {
		JSONArray list = new JSONArray();
		int quantity = 0;
		for (int[] line : u.cart) {
			list.put(cartItem(line));
			quantity += line[3];
		}
		double amount = amount(u);
		return new JSONObject().put("list", list)
				.put("total", new JSONObject().put("quantity", quantity).put("productamount", amount).put("cost", amount));
	}

	private JSONObject addCart(Account u, int productId, int subId, int num) throws JSONException, Refusal {
		sizeOf(productId, subId);
		int left = stock.get(subId);
		if (left <= 0) {
			throw new Refusal("该尺码已售罄");
		}
		for (int[] line : u.cart) {
			if (line[2] == subId) {
				line[3] = Math.min(left, line[3] + num);
				return cart(u);
			}
		}
		u.cart.add(new int[] { nextId++, productId, subId, Math.min(left, Math.max(1, num)) });
		return cart(u);
	}

	private JSONObject updateCart(Account u, int productId, int subId, int num) throws JSONException, Refusal {
		for (int[] line : u.cart) {
			if (line[1] == productId && line[2] == subId) {
				line[3] = Math.max(1, Math.min(stock.get(subId), num));
				return cart(u);
			}
		}
		throw new Refusal("购物车中没有这件商品");
	}

	private JSONObject deleteCart(Account u, int lineId) throws JSONException, Refusal {
		for (Iterator<int[]> it = u.cart.iterator(); it.hasNext();) {
			if (it.next()[0] == lineId) {
				it.remove();
				return cart(u);
			}
		}
		throw new Refusal("购物车中没有这件商品");
	}

	private JSONObject addAddress(Account u, Map<String, String> a) throws JSONException, Refusal {
		for (String key : new String[] { "consignee", "address", "mobile" }) {
			if (a.get(key) == null || a.get(key).isEmpty()) {
				throw new Refusal("请填写 " + key);
			}
		}
		for (JSONObject old : u.addresses) {
			old.put("isdefault", 0);
		}
		JSONObject address = new JSONObject().put("id", nextId++).put("consignee", a.get("consignee")).put("address", a.get("address"))
				.put("alladdress", regionNames.optString(a.get("province")) + " " + regionNames.optString(a.get("city")) + " "
						+ regionNames.optString(a.get("district")) + " " + a.get("address"))
				.put("mobile", a.get("mobile")).put("isdefault", 1);
		u.addresses.add(address);
		return new JSONObject().put("list", address);
	}

	private JSONObject selectAddress(Account u, int id) throws JSONException, Refusal {
		boolean found = false;
		for (JSONObject address : u.addresses) {
			found |= address.getInt("id") == id;
			address.put("isdefault", address.getInt("id") == id ? 1 : 0);
		}
		if (!found) {
			throw new Refusal("地址不存在");
		}
		return new JSONObject();
	}

	private static String shipCode(JSONObject p) throws JSONException {
		return p.getString("ship").equals("braveza") ? "20" : "1" + p.getInt("brandid");
	}

	/** Freight a ship group, waived from the free shipping amount up. */
	private Map<String, Double> freights(Account u) throws JSONException {
		Map<String, Double> groupAmount = new LinkedHashMap<String, Double>();
		for (int[] line : u.cart) {
			JSONObject p = products.get(line[1]);
			groupAmount.merge(shipCode(p), p.getDouble("shopprice") * line[3], Double::sum);
		}
		Map<String, Double> freight = new LinkedHashMap<String, Double>();
		for (Map.Entry<String, Double> e : groupAmount.entrySet()) {
			freight.put(e.getKey(), e.getValue() >= catalog.getDouble("freeshipping") ? 0 : catalog.getDouble("freight"));
		}
		return freight;
	}

	private double freight(Account u) throws JSONException {
		double sum = 0;
		for (double f : freights(u).values()) {
			sum += f;
		}
		return sum;
	}

	private JSONObject coupon(Account u, int id) throws JSONException {
		for (JSONObject c : u.coupons) {
			if (c.getInt("id") == id) {
				return c;
			}
		}
		return null;
	}

	private boolean usable(JSONObject c, double amount) throws JSONException {
		return c.getLong("useat") == 0 && c.getLong("overat") > now() && amount >= c.getDouble("minimum");
	}

	private double creditAmount(Account u) throws JSONException {
		JSONObject c = coupon(u, u.selectedCoupon);
		return c == null ? 0 : c.getDouble("amount");
	}

	private double levelAmount(Account u) throws JSONException {
		return u.levelInUse && u.level != null ? Math.round(amount(u) * (1 - u.level.getDouble("discount")) * 100) / 100.0 : 0;
	}

	private double payAmount(Account u) throws JSONException {
		return amount(u) + freight(u) - creditAmount(u) - levelAmount(u);
	}

	private JSONObject checkout(Account u) throws JSONException, Refusal {
		if (u.cart.isEmpty()) {
			throw new Refusal("购物车是空的");
		}
		u.selectedCoupon = 0;
		u.levelInUse = false;
		JSONObject shipping = new JSONObject(), list = new JSONObject();
		for (Map.Entry<String, Double> e : freights(u).entrySet()) {
			shipping.put(e.getKey(), new JSONObject().put("shipcode", e.getKey()).put("freight", e.getValue()));
			list.put(e.getKey(), new JSONArray());
		}
		int quantity = 0;
		for (int[] line : u.cart) {
			list.getJSONArray(shipCode(products.get(line[1]))).put(cartItem(line));
			quantity += line[3];
		}
		JSONArray credits = new JSONArray();
		for (JSONObject c : u.coupons) {
			if (usable(c, amount(u))) {
				credits.put(c);
			}
		}
		JSONObject total = new JSONObject().put("quantity", quantity).put("productamount", amount(u)).put("cost", amount(u))
				.put("freight", freight(u)).put("creditamount", 0).put("payamount", payAmount(u));
		return new JSONObject().put("total", total).put("shippingdata", shipping).put("list", list)
				.put("addresslist", new JSONArray(u.addresses)).put("credit", credits);
	}

	/** type is "couponType_couponId", or "-1_" for none. */
	private JSONObject selectCredit(Account u, Map<String, String> a) throws JSONException, Refusal {
		String type = a.get("type");
		String id = type == null ? "" : type.substring(type.indexOf('_') + 1);
		JSONObject c = id.isEmpty() ? null : coupon(u, Integer.parseInt(id));
		if (!id.isEmpty() && (c == null || !usable(c, amount(u)))) {
			throw new Refusal("优惠券不可用");
		}
		u.selectedCoupon = c == null ? 0 : c.getInt("id");
		return new JSONObject().put("type", c == null ? -1 : c.getInt("type")).put("couponnumberid", u.selectedCoupon)
				.put("num", num(a, "num", 1)).put("creditamount", creditAmount(u)).put("payamount", payAmount(u))
				.put("showfreight", freight(u));
	}

	/** act 1 uses the user's VIP level, 0 stops using it. */
	private JSONObject selectLevel(Account u, int act) throws JSONException, Refusal {
		if (u.level == null) {
			throw new Refusal("您还不是VIP会员");
		}
		u.levelInUse = act == 1;
		if (u.levelInUse) {
			// The level replaces the coupon, as the checkout shows.
			u.selectedCoupon = 0;
		}
		return new JSONObject().put("levelamout", levelAmount(u)).put("payamount", payAmount(u)).put("showfreight", freight(u));
	}

	private JSONObject checkVipCode(Account u, String code) throws JSONException, Refusal {
		JSONObject codes = catalog.getJSONObject("vipcodes");
		if (code == null || !codes.has(code)) {
			throw new Refusal("邀请码无效");
		}
		JSONObject level = new JSONObject(codes.getJSONObject(code).toString());
		level.put("levelstartat", String.valueOf(now())).put("levelendat", String.valueOf(now() + level.getLong("days") * 86400));
		u.level = level;
		return level;
	}

	private JSONObject addOrder(Account u, String remark) throws JSONException, Refusal {
		if (u.cart.isEmpty()) {
			throw new Refusal("购物车是空的");
		}
		if (u.addresses.isEmpty()) {
			throw new Refusal("请先添加收货地址");
		}
		int id = nextId++;
		String sn = new SimpleDateFormat("yyyyMMdd", Locale.ROOT).format(new Date()) + id;
		JSONArray items = new JSONArray();
		for (int[] line : u.cart) {
			JSONObject item = cartItem(line);
			items.put(new JSONObject().put("id", line[1]).put("productname", item.getString("productname")).put("img", item.getString("img"))
					.put("size", item.getString("size")).put("quantity", line[3]).put("shopprice", item.getDouble("shopprice")));
			stock.put(line[2], stock.get(line[2]) - line[3]);
		}
		JSONObject order = new JSONObject().put("id", id).put("ordersn", sn).put("payonline", baseUrl() + "/pay/sn/" + sn)
				.put("orderamount", payAmount(u) - freight(u)).put("productamount", amount(u)).put("freight", freight(u))
				.put("creditamount", creditAmount(u) + levelAmount(u)).put("createat", now()).put("limittime", 86400).put("paystatus", 0)
				.put("shipstatus", 0).put("remark", remark).put("shipping", new JSONArray().put(new JSONObject().put("product", items)));
		for (JSONObject address : u.addresses) {
			if (address.getInt("isdefault") == 1) {
				for (String key : new String[] { "consignee", "address", "alladdress", "mobile" }) {
					order.put(key, address.getString(key));
				}
			}
		}
		JSONObject c = coupon(u, u.selectedCoupon);
		if (c != null) {
			c.put("useat", now());
		}
		u.orders.add(0, order);
		u.cart.clear();
		u.selectedCoupon = 0;
		u.levelInUse = false;
		return new JSONObject().put("payonline", order.getString("payonline"));
	}

	// ---- pages

	private String page(String kind, Map<String, String> a) throws JSONException, Refusal {
		if (kind.equals("article")) {
			JSONArray article = catalog.getJSONObject("articles").optJSONArray(String.valueOf(num(a, "id", -1)));
			if (article == null) {
				throw new Refusal("没有这篇文章");
			}
			return "<html><head><title>" + article.getString(0) + "</title></head><body><h1>" + article.getString(0) + "</h1><p>"
					+ article.getString(1) + "</p></body></html>";
		}
		String sn = a.get("sn");
		for (Account u : accounts.values()) {
			for (JSONObject o : u.orders) {
				if (o.getString("ordersn").equals(sn)) {
					// The billing stand-in: the payment is never made here.
					return "<html><head><title>支付</title></head><body><p>订单 " + sn + " 应付 " + String.format(Locale.ROOT, "%.2f", o.getDouble("orderamount") + o.getDouble("freight"))
							+ "</p><p>支付服务不可用，订单尚未支付。</p></body></html>";
				}
			}
		}
		throw new Refusal("订单不存在");
	}

	/** A small solid image whose colour follows the seed. */
	static byte[] png(int seed) throws IOException {
		int w = 16, h = 16;
		byte[] raw = new byte[h * (1 + w * 3)];
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				raw[y * (1 + w * 3) + 1 + x * 3] = (byte) (seed >> 16);
				raw[y * (1 + w * 3) + 2 + x * 3] = (byte) (seed >> 8);
				raw[y * (1 + w * 3) + 3 + x * 3] = (byte) seed;
			}
		}
		Deflater deflater = new Deflater();
		deflater.setInput(raw);
		deflater.finish();
		ByteArrayOutputStream idat = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		while (!deflater.finished()) {
			idat.write(buf, 0, deflater.deflate(buf));
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' });
		chunk(out, "IHDR", new byte[] { 0, 0, 0, (byte) w, 0, 0, 0, (byte) h, 8, 2, 0, 0, 0 });
		chunk(out, "IDAT", idat.toByteArray());
		chunk(out, "IEND", new byte[0]);
		return out.toByteArray();
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
		byte[] t = type.getBytes(StandardCharsets.US_ASCII);
		out.write(new byte[] { (byte) (data.length >> 24), (byte) (data.length >> 16), (byte) (data.length >> 8), (byte) data.length });
		out.write(t);
		out.write(data);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(data);
		long c = crc.getValue();
		out.write(new byte[] { (byte) (c >> 24), (byte) (c >> 16), (byte) (c >> 8), (byte) c });
	}
}
