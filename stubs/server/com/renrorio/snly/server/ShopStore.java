// Data store of the shop-server stand-in: seeded from stubs/shop-data.json, computes each api/NAME answer in the shape the app's Utils and screens read.
package com.renrorio.snly.server;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Predicate;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class ShopStore {
	private static final String[] KINDS = {"", "merchants", "goods", "news"}, PICS = {"", "m", "g", "n"};
	private final String base;
	private JSONObject data;
	private int seq;
	volatile boolean failing;
	private final Map<String, String> areaCity = new HashMap<String, String>(), parent = new HashMap<String, String>();

	ShopStore(String base) {
		this.base = base;
		reset();
	}

	synchronized void reset() {
		try {
			data = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/shop-data.json")), StandardCharsets.UTF_8));
			seq = 1000;
			failing = false;
			for (JSONObject c : all("cities")) for (JSONObject a : list(c, "areas")) areaCity.put(a.getString("id"), c.getString("id"));
			for (JSONObject c : all("classes")) for (JSONObject s : list(c, "sub")) parent.put(s.getString("id"), c.getString("id"));
		} catch (Exception e) {
			throw new IllegalStateException("cannot read stubs/shop-data.json", e);
		}
	}

	synchronized String api(String name, Map<String, String> p) throws JSONException {
		String uid = param(p, "uid"), id = param(p, "id"), type = param(p, "type"), me = param(p, "coordinates"), order = param(p, "order");
		JSONObject user = get("users", uid);
		List<JSONObject> rows = new ArrayList<JSONObject>();
		switch (name) {
		case "getCityList":
			for (JSONObject c : all("cities")) rows.add(json("id", c.get("id"), "diming", c.get("name")));
			return wrap("getThree", rows);
		case "getCityAreaList": {
			JSONObject c = city(id);
			if (c != null) {
				rows.add(json("id", c.get("id"), "name", "全部", "count", "" + goods(g -> inCity(area(g), c.optString("id"))).size()));
				for (JSONObject a : list(c, "areas")) rows.add(json("id", a.get("id"), "name", a.get("name"), "count", "" + goods(g -> area(g).equals(a.optString("id"))).size()));
			}
			return wrap("getCityAreaList", rows);
		}
		case "goods_classification":
			rows.add(json("id", "-1", "name", "全部", "count", "" + all("goods").size(), "path", pic("c", "0", 0)));
			for (JSONObject c : all("classes")) rows.add(json("id", c.get("id"), "name", c.get("name"), "count", "" + goods(g -> inClass(g, c.optString("id"))).size(), "path", pic("c", c.optString("id"), 0)));
			return wrap("goods_classification", rows);
		case "getGoodsMultilevelClassification": {
			JSONObject c = city(param(p, "city"));
			rows.add(json("id", "-1", "name", "全部", "count", "" + goods(g -> c == null || inCity(area(g), c.optString("id"))).size()));
			for (JSONObject cl : all("classes")) {
				JSONArray sub = new JSONArray().put(classItem(cl.getString("id"), "全部", c));
				for (JSONObject sc : list(cl, "sub")) sub.put(classItem(sc.getString("id"), sc.getString("name"), c));
				rows.add(classItem(cl.getString("id"), cl.getString("name"), c).put("subclass", sub));
			}
			return wrap("getGoodsMultilevelClassification", rows);
		}
		case "getInforClassList":
			rows.add(json("id", "-1", "name", "全部", "count", "" + all("news").size()));
			for (JSONObject c : all("newsClasses")) rows.add(json("id", c.get("id"), "name", c.get("name"), "count", "" + count("news", n -> n.optString("class").equals(c.optString("id")))));
			return wrap("getInforClassList", rows);
		case "goods_list": {
			String cid = param(p, "cid"), city = param(p, "city"), e = param(p, "e_uid");
			List<JSONObject> gl = goods(g -> inClass(g, cid) && (city.isEmpty() || inCity(area(g), city)) && (e.isEmpty() || e.equals(g.optString("e_uid"))));
			if ("1".equals(order) || "2".equals(order)) gl.sort(Comparator.comparingDouble(g -> ("1".equals(order) ? 1 : -1) * num(g.optString("price"))));
			else if ("3".equals(order)) gl.sort(Comparator.comparingInt(g -> -comments("2", g.optString("id")).size()));
			else gl.sort(Comparator.comparingDouble(g -> dist(me, merchant(g).optString("coordinates"))));
			for (JSONObject g : page(gl, p)) rows.add(goodsItem(g, me));
			return wrap("goods_list", rows);
		}
		case "goods_info": {
			JSONObject g = get("goods", id);
			if (g == null) return "";
			JSONObject m = merchant(g);
			return wrap("goods_info", one(json("id", g.get("id"), "name", g.get("name"), "details", g.get("details"), "company", m.optString("company"),
					"attribute", g.get("attribute"), "tel", m.optString("tel"), "collect", collected(uid, "2", id) ? "1" : "2", "price", g.get("price"),
					"e_uid", g.get("e_uid"), "discount", g.get("discount"), "originalPrice", g.get("originalPrice"), "nature", g.get("nature"),
					"postage", g.get("postage"), "path", pic("g", id, 0), "commentList", new JSONArray(commentItems(comments("2", id), 3)))));
		}
		case "get_fiel": {
			int k = kind(type);
			JSONObject it = get(KINDS[k], param(p, "type_id"));
			for (int i = 0; it != null && i < it.optInt("pics", 1); i++) rows.add(json("id", "" + (i + 1), "path", pic(PICS[k], it.optString("id"), i), "name", it.get("id")));
			return wrap("get_fiel", rows);
		}
		case "comment_list":
			return wrap("comment_list", commentItems(comments(type, param(p, "type_id")), 1000));
		case "enterprise_subbranch_list": {
			String city = param(p, "city");
			List<JSONObject> ml = filter("merchants", m -> city.isEmpty() || inCity(m.optString("area"), city));
			if ("1".equals(order)) ml.sort(Comparator.comparingInt(m -> -comments("1", m.optString("id")).size()));
			else if ("2".equals(order)) ml.sort(Comparator.comparingDouble(m -> -num(m.optString("id"))));
			else ml.sort(Comparator.comparingDouble(m -> dist(me, m.optString("coordinates"))));
			for (JSONObject m : page(ml, p)) rows.add(json("id", m.get("id"), "path", pic("m", m.optString("id"), 0), "platform_id", param(p, "platform_id"), "address", m.get("address"),
					"admin", m.get("admin"), "business_id", param(p, "business_id"), "company", m.get("company"), "tel", m.get("tel"), "intro", m.get("intro")));
			return wrap("enterprise_list", rows);
		}
		case "subbranch_info": {
			JSONObject m = get("merchants", id);
			if (m == null) return "";
			return wrap("subbranch_info", one(json("id", m.get("id"), "company", m.get("company"), "business_id", param(p, "business_id"), "coordinates", m.get("coordinates"),
					"address", m.get("address"), "path", pic("m", id, 0), "platform_id", param(p, "platform_id"), "tel", m.get("tel"), "collect", collected(uid, "1", id) ? "1" : "2",
					"intro", m.get("intro"), "details", m.get("details"), "commentList", new JSONArray(commentItems(comments("1", id), 3)))));
		}
		case "dynamic_list": {
			String cl = param(p, "class");
			List<JSONObject> nl = filter("news", n -> cl.isEmpty() || "-1".equals(cl) || cl.equals(n.optString("class")));
			nl.sort(Comparator.comparingDouble(n -> -num(n.optString("time"))));
			for (JSONObject n : page(nl, p)) rows.add(newsItem(n));
			return wrap("dynamic_list", rows);
		}
		case "dynamic_info": {
			JSONObject n = get("news", id);
			if (n == null) return "";
			return wrap("dynamic_info", one(newsItem(n).put("collect", collected(uid, "3", id) ? "1" : "2")));
		}
		case "advertisement": {
			List<JSONObject> ads = all("ads");
			for (int i = 0; i < ads.size(); i++) rows.add(json("type_id", ads.get(i).get("type_id"), "path", pic("ad", "" + i, 0), "type", ads.get(i).get("type"), "title", ads.get(i).get("title")));
			return wrap("advertisement", rows);
		}
		case "getPlatformAd": {
			List<JSONObject> ads = all("platformAds");
			for (int i = 0; i < ads.size(); i++) rows.add(json("name", ads.get(i).get("name"), "path", pic("pad", "" + i, 0), "jumpurl", base + ads.get(i).optString("jump"), "showonce", "2", "hour", ads.get(i).get("hour")));
			return wrap("getPlatformAd", rows);
		}
		case "get_version": {
			JSONObject v = data.getJSONObject("version");
			return wrap("get_version", one(json("p_uid", param(p, "platform_id"), "name", v.get("name"), "version", v.get("version"), "versionintro", v.get("versionintro"), "path", apk())));
		}
		case "regarding": {
			JSONObject a = data.getJSONObject("about");
			return wrap("regarding", one(json("id", "1", "path", pic("about", "1", 0), "content", a.get("content"), "contact", a.get("contact"), "tel", a.get("tel"), "email", a.get("email"))));
		}
		case "share":
			return wrap("share", one(json("content", data.getJSONObject("about").get("share"), "path", apk())));
		case "search": {
			String w = param(p, "name").trim();
			boolean any = type.isEmpty() || "0".equals(type);
			if (any || "1".equals(type)) for (JSONObject m : filter("merchants", m -> m.optString("company").contains(w))) rows.add(json("id", m.get("id"), "type", "1", "name", m.get("company")));
			if (any || "2".equals(type)) for (JSONObject g : goods(g -> g.optString("name").contains(w))) rows.add(json("id", g.get("id"), "type", "2", "name", g.get("name")));
			if (any || "3".equals(type)) for (JSONObject n : filter("news", n -> n.optString("title").contains(w))) rows.add(json("id", n.get("id"), "type", "3", "name", n.get("title")));
			return rows.isEmpty() ? "null" : wrap("search", rows);
		}
		case "login":
			for (JSONObject u : all("users"))
				if (u.optString("tel").equals(param(p, "tel")) && u.optString("pwd").equals(param(p, "pwd")))
					return wrap("login", one(json("callback", "1", "id", u.get("id"), "name", u.get("name"), "tel", u.get("tel"), "platform_id", param(p, "platform_id"), "business_id", param(p, "business_id"))));
			return wrap("login", one(json("callback", "2")));
		case "register": {
			String tel = param(p, "tel"), nm = param(p, "name");
			if (tel.isEmpty() || nm.isEmpty() || param(p, "pwd").isEmpty()) return callback("4");
			if (count("users", u -> tel.equals(u.optString("tel"))) > 0) return callback("2");
			if (count("users", u -> nm.equals(u.optString("name"))) > 0) return callback("1");
			add("users", json("id", next(), "name", nm, "tel", tel, "pwd", param(p, "pwd")));
			return callback("3");
		}
		case "collect": {
			String tid = param(p, "type_id");
			if (user == null || get(KINDS[kind(type)], tid) == null) return callback("0");
			if (collected(uid, type, tid)) return callback("2");
			add("collects", json("uid", uid, "type", type, "type_id", tid, "time", now(), "seq", next()));
			return callback("1");
		}
		case "delete_collect":
			for (JSONObject c : all("collects"))
				if (c.optString("uid").equals(uid) && c.optString("type").equals(type) && c.optString("type_id").equals(id)) {
					remove("collects", c);
					return callback("1");
				}
			return callback("2");
		case "collect_list": {
			List<JSONObject> cl = filter("collects", c -> c.optString("uid").equals(uid));
			cl.sort(Comparator.comparingDouble(c -> -num(c.optString("seq"))));
			for (JSONObject c : cl) {
				String t = c.optString("type"), tid = c.optString("type_id");
				JSONObject it = get(KINDS[kind(t)], tid);
				if (it == null) continue;
				JSONObject x = json("type_id", tid, "type", t, "path", pic(PICS[kind(t)], tid, 0));
				if ("1".equals(t)) x.put("name", it.get("company")).put("addr_price", it.get("address")).put("tel_intro", it.get("intro"));
				else if ("2".equals(t)) x.put("name", it.get("name")).put("addr_price", it.get("price")).put("tel_intro", it.get("intro")).put("discount", it.get("discount")).put("originalPrice", it.get("originalPrice"));
				else x.put("name", it.get("title")).put("addr_price", it.get("time")).put("tel_intro", it.get("content"));
				rows.add(x);
			}
			return wrap("collect_list", rows);
		}
		case "submitCart": {
			List<JSONObject> items = list(new JSONObject().put("a", new JSONArray(param(p, "cartInfo", "[]"))), "a");
			if (user == null || items.isEmpty()) return callback("2");
			for (JSONObject it : items) if (get("goods", it.optString("gid")) == null || it.optInt("number", 1) < 1) return callback("2");
			boolean merged = false;
			for (JSONObject it : items) {
				JSONObject c = cartOf(uid, it.optString("gid"));
				if (c != null) {
					c.put("number", "" + (c.optInt("number") + it.optInt("number", 1)));
					merged = true;
				} else add("carts", json("id", next(), "uid", uid, "gid", it.optString("gid"), "number", "" + it.optInt("number", 1), "time", now()));
			}
			return callback(merged ? "3" : "1");
		}
		case "getCartList": {
			Map<String, List<JSONObject>> groups = new LinkedHashMap<String, List<JSONObject>>();
			for (JSONObject c : filter("carts", c -> c.optString("uid").equals(uid)))
				groups.computeIfAbsent(get("goods", c.optString("gid")).optString("e_uid"), k -> new ArrayList<JSONObject>()).add(c);
			for (Map.Entry<String, List<JSONObject>> e : groups.entrySet()) {
				double total = 0, post = 0;
				JSONArray items = new JSONArray();
				for (JSONObject c : e.getValue()) {
					JSONObject g = get("goods", c.optString("gid"));
					total += num(g.optString("price")) * c.optInt("number");
					post = Math.max(post, num(g.optString("postage")));
					items.put(json("id", c.get("id"), "e_uid", e.getKey(), "gid", g.get("id"), "uid", uid, "nature", g.get("nature"), "goodsName", g.get("name"), "number", c.get("number"),
							"time", c.get("time"), "state", "1", "path", pic("g", g.optString("id"), 0), "price", g.get("price"), "className", className(g)));
				}
				rows.add(json("name", get("merchants", e.getKey()).get("company"), "e_uid", e.getKey(), "totalPrice", money(total), "postage", money(post), "pay", "0", "orderNum", "", "cartInfo", items));
			}
			return wrap("getCartList", rows);
		}
		case "changeCart":
		case "deleteCart": {
			List<JSONObject> items = list(new JSONObject().put("a", new JSONArray(param(p, "cartInfo", "[]"))), "a");
			if (items.isEmpty()) return callback("2");
			for (JSONObject it : items) if (cartById(uid, it.optString("id")) == null) return callback("2");
			for (JSONObject it : items) {
				JSONObject c = cartById(uid, it.optString("id"));
				if (name.equals("deleteCart") || it.optInt("number", 1) < 1) remove("carts", c);
				else c.put("number", "" + it.optInt("number", 1));
			}
			return callback("1");
		}
		case "submitOrder":
			return wrap("submitOrder", one(submitOrder(p, user)));
		case "getOrderList": {
			List<JSONObject> ol = filter("orders", x -> x.optString("uid").equals(uid) && ("1".equals(type) ? !"1".equals(x.optString("pay"))
					: "1".equals(x.optString("pay")) && ("2".equals(type) != "1".equals(x.optString("used")))));
			ol.sort(Comparator.comparingDouble(x -> -num(x.optString("id"))));
			for (JSONObject x : ol) rows.add(orderItem(x));
			return wrap("getOrderList", rows);
		}
		case "getOrderInfo": {
			JSONObject x = get("orders", param(p, "orderId"));
			if (x != null) rows.add(orderItem(x));
			return wrap("getOrderInfo", rows);
		}
		case "deleteOrder":
			for (JSONObject x : all("orders"))
				if (x.optString("uid").equals(uid) && x.optString("orderNum").equals(param(p, "orderNum"))) {
					remove("orders", x);
					return callback("1");
				}
			return callback("2");
		case "comment": {
			String tid = param(p, "type_id"), info = param(p, "infoId"), content = param(p, "content").trim();
			if (user == null || content.isEmpty() || get(KINDS[kind(type)], tid) == null) return callback("2");
			add("comments", json("id", next(), "type", type, "type_id", tid, "uid", uid, "name", param(p, "name", user.optString("name")), "content", content, "time", now()));
			for (JSONObject x : filter("orders", x -> x.optString("uid").equals(uid)))
				for (JSONObject it : list(x, "items")) if (it.optString("infoId").equals(info)) it.put("comment", "1");
			return callback("1");
		}
		case "feedback":
			if (param(p, "content").trim().isEmpty()) return callback("2");
			add("feedback", json("id", next(), "uid", uid, "content", param(p, "content"), "time", now()));
			return callback("1");
		case "getAddressList": {
			List<JSONObject> al = filter("addresses", a -> a.optString("uid").equals(uid));
			al.sort(Comparator.comparingInt(a -> "1".equals(a.optString("def")) ? 0 : 1));
			for (JSONObject a : al) {
				rows.add(json("id", a.get("id"), "contact", a.get("contact"), "area", a.get("area"), "address", a.get("address"), "tel", a.get("tel"), "def", a.get("def")));
				if ("1".equals(param(p, "def"))) break;
			}
			return wrap("getAddressList", rows);
		}
		case "addAddress":
		case "changeAddress": {
			String[] f = {"contact", "area", "address", "tel"};
			for (String k : f) if (param(p, k).trim().isEmpty()) return callback("2");
			JSONObject a = name.equals("addAddress") ? null : address(uid, id);
			if (user == null || (a == null && name.equals("changeAddress"))) return callback("2");
			for (JSONObject b : filter("addresses", b -> b.optString("uid").equals(uid) && !b.optString("id").equals(id)))
				if (b.optString("contact").equals(param(p, "contact").trim()) && b.optString("area").equals(param(p, "area").trim())
						&& b.optString("address").equals(param(p, "address").trim()) && b.optString("tel").equals(param(p, "tel").trim())) return callback("3");
			if (a == null) {
				a = json("id", next(), "uid", uid, "def", count("addresses", b -> b.optString("uid").equals(uid)) == 0 ? "1" : "0");
				add("addresses", a);
			}
			for (String k : f) a.put(k, param(p, k).trim());
			return callback("1");
		}
		case "deleteAddress": {
			JSONObject a = address(uid, id);
			if (a == null) return callback("2");
			remove("addresses", a);
			List<JSONObject> rest = filter("addresses", b -> b.optString("uid").equals(uid));
			if ("1".equals(a.optString("def")) && !rest.isEmpty()) rest.get(0).put("def", "1");
			return callback("1");
		}
		default:
			return null;
		}
	}

	// 下单：orderInfo=[{e_uid,gid,number}]，fromCart=1 时从购物车扣掉这些商品
	private JSONObject submitOrder(Map<String, String> p, JSONObject user) throws JSONException {
		JSONObject fail = json("state", "2");
		String uid = param(p, "uid"), claim = param(p, "claim");
		List<JSONObject> info = list(new JSONObject().put("a", new JSONArray(param(p, "orderInfo", "[]"))), "a");
		if (user == null || info.isEmpty()) return fail;
		JSONArray items = new JSONArray();
		Map<String, Double> posts = new HashMap<String, Double>();
		double total = 0, post = 0;
		for (JSONObject it : info) {
			JSONObject g = get("goods", it.optString("gid"));
			int n = it.optInt("number", 0);
			if (g == null || n < 1) return fail;
			items.put(json("infoId", next(), "gid", g.get("id"), "number", "" + n, "price", g.get("price"), "comment", "0"));
			total += num(g.optString("price")) * n;
			// 运费同 getCartList：每个商家取其商品的最高运费，再按商家相加
			if ("2".equals(claim)) posts.merge(g.optString("e_uid"), num(g.optString("postage")), Math::max);
		}
		for (double v : posts.values()) post += v;
		String addr = "";
		if ("2".equals(claim)) {
			JSONObject a = address(uid, param(p, "address"));
			if (a == null) return fail;
			addr = a.optString("contact") + " " + a.optString("tel") + " " + a.optString("area") + " " + a.optString("address");
		}
		StringBuilder remark = new StringBuilder();
		if (!param(p, "remark").isEmpty()) {
			JSONObject r = new JSONObject(param(p, "remark"));
			for (java.util.Iterator<String> k = r.keys(); k.hasNext();) remark.append(remark.length() > 0 ? " " : "").append(r.optString(k.next()));
		}
		if ("1".equals(param(p, "fromCart")))
			for (JSONObject it : info) {
				JSONObject c = cartOf(uid, it.optString("gid"));
				if (c == null) continue;
				int left = c.optInt("number") - it.optInt("number");
				if (left > 0) c.put("number", "" + left);
				else remove("carts", c);
			}
		String e = get("goods", info.get(0).optString("gid")).optString("e_uid"), id = next(), orderNum = "SN" + now() + id;
		add("orders", json("id", id, "orderNum", orderNum, "uid", uid, "e_uid", e, "time", now(), "pay", "0", "used", "0", "claim", claim, "address", addr,
				"remark", remark.toString(), "tel", param(p, "tel"), "postage", money(post), "items", items));
		return json("state", "1", "orderNum", orderNum, "totalPrice", money(total + post), "name", get("merchants", e).get("company"));
	}

	private JSONObject orderItem(JSONObject x) throws JSONException {
		JSONObject m = get("merchants", x.optString("e_uid"));
		JSONArray items = new JSONArray();
		double total = num(x.optString("postage"));
		for (JSONObject it : list(x, "items")) {
			JSONObject g = get("goods", it.optString("gid"));
			total += num(it.optString("price")) * it.optInt("number");
			items.put(json("gid", it.get("gid"), "uid", x.get("uid"), "comment", it.get("comment"), "e_uid", x.get("e_uid"), "goodsName", g == null ? "" : g.get("name"),
					"number", it.get("number"), "time", x.get("time"), "state", "1", "infoId", it.get("infoId"), "path", pic("g", it.optString("gid"), 0),
					"price", it.get("price"), "className", g == null ? "" : className(g), "used", x.get("used"), "pay", x.get("pay")));
		}
		return json("id", x.get("id"), "time", x.get("time"), "orderId", x.get("id"), "totalPrice", money(total), "e_uid", x.get("e_uid"), "tel", m.get("tel"),
				"name", m.get("company"), "used", x.get("used"), "postage", x.get("postage"), "remark", x.get("remark"), "address", x.get("address"),
				"pay", x.get("pay"), "claim", x.get("claim"), "orderNum", x.get("orderNum"), "orderInfo", items);
	}

	private JSONObject goodsItem(JSONObject g, String me) throws JSONException {
		return json("id", g.get("id"), "name", g.get("name"), "path", pic("g", g.optString("id"), 0), "intro", g.get("intro"), "price", g.get("price"), "type", "1",
				"discount", g.get("discount"), "originalPrice", g.get("originalPrice"), "juli", "" + Math.max(0, Math.round(dist(me, merchant(g).optString("coordinates")))));
	}

	private JSONObject newsItem(JSONObject n) throws JSONException {
		return json("id", n.get("id"), "title", n.get("title"), "content", n.get("content"), "time", n.get("time"), "new", n.get("new"), "path", pic("n", n.optString("id"), 0));
	}

	// 分类条目：数量及各区域(含整个城市)的数量
	private JSONObject classItem(String cid, String name, JSONObject city) throws JSONException {
		List<JSONObject> gl = goods(g -> inClass(g, cid) && (city == null || inCity(area(g), city.optString("id"))));
		JSONArray areas = new JSONArray();
		if (city != null) {
			areas.put(json("id", city.get("id"), "count", "" + gl.size()));
			for (JSONObject a : list(city, "areas")) areas.put(json("id", a.get("id"), "count", "" + gl.stream().filter(g -> area(g).equals(a.optString("id"))).count()));
		}
		return json("id", cid, "name", name, "count", "" + gl.size(), "path", pic("c", cid, 0), "cityidlist", areas);
	}

	// 商品评论(type 2)；商家评论(type 1)含其商品的评论；新的在前
	private List<JSONObject> comments(String type, String tid) {
		List<JSONObject> l = filter("comments", c -> c.optString("type").equals(type) && c.optString("type_id").equals(tid)
				|| "1".equals(type) && "2".equals(c.optString("type")) && tid.equals(merchant(get("goods", c.optString("type_id"))).optString("id")));
		l.sort(Comparator.comparingDouble(c -> -num(c.optString("time")) - num(c.optString("id")) / 1e6));
		return l;
	}

	private List<JSONObject> commentItems(List<JSONObject> cs, int max) throws JSONException {
		List<JSONObject> l = new ArrayList<JSONObject>();
		for (JSONObject c : cs.subList(0, Math.min(max, cs.size())))
			l.add(json("id", c.get("id"), "content", c.get("content"), "name", c.get("name"), "time", c.get("time"), "icon", pic("u", c.optString("uid"), 0)));
		return l;
	}

	private boolean collected(String uid, String type, String tid) {
		return count("collects", c -> c.optString("uid").equals(uid) && c.optString("type").equals(type) && c.optString("type_id").equals(tid)) > 0;
	}

	private JSONObject cartOf(String uid, String gid) {
		List<JSONObject> l = filter("carts", c -> c.optString("uid").equals(uid) && c.optString("gid").equals(gid));
		return l.isEmpty() ? null : l.get(0);
	}

	private JSONObject cartById(String uid, String id) {
		JSONObject c = get("carts", id);
		return c != null && c.optString("uid").equals(uid) ? c : null;
	}

	private JSONObject address(String uid, String id) {
		JSONObject a = get("addresses", id);
		return a != null && a.optString("uid").equals(uid) ? a : null;
	}

	private JSONObject city(String nameOrId) {
		for (JSONObject c : all("cities")) if (c.optString("name").equals(nameOrId) || c.optString("id").equals(nameOrId)) return c;
		return null;
	}

	private JSONObject merchant(JSONObject g) {
		JSONObject m = g == null ? null : get("merchants", g.optString("e_uid"));
		return m == null ? new JSONObject() : m;
	}

	private String area(JSONObject g) {
		return merchant(g).optString("area");
	}

	private boolean inCity(String area, String city) {
		return city.equals(area) || city.equals(areaCity.get(area));
	}

	private boolean inClass(JSONObject g, String cid) {
		String c = g.optString("cid");
		return cid.isEmpty() || "-1".equals(cid) || cid.equals(c) || cid.equals(parent.get(c));
	}

	private String className(JSONObject g) {
		for (JSONObject c : all("classes")) for (JSONObject sc : list(c, "sub")) if (sc.optString("id").equals(g.optString("cid"))) return sc.optString("name");
		return "";
	}

	// 两个"经度,纬度"之间的米数；缺坐标时为 -1
	private static double dist(String a, String b) {
		try {
			String[] x = a.split(","), y = b.split(",");
			double la1 = Math.toRadians(Double.parseDouble(x[1])), la2 = Math.toRadians(Double.parseDouble(y[1]));
			double dLo = Math.toRadians(Double.parseDouble(y[0]) - Double.parseDouble(x[0]));
			double h = Math.pow(Math.sin((la2 - la1) / 2), 2) + Math.cos(la1) * Math.cos(la2) * Math.pow(Math.sin(dLo / 2), 2);
			return 2 * 6371000 * Math.asin(Math.sqrt(h));
		} catch (RuntimeException e) {
			return -1;
		}
	}

	private static <T> List<T> page(List<T> l, Map<String, String> p) {
		int n = (int) num(param(p, "page_num", "10")), from = (int) num(param(p, "now_page", "0")) * n;
		return l.subList(Math.max(0, Math.min(from, l.size())), Math.max(0, Math.min(from + n, l.size())));
	}

	private List<JSONObject> goods(Predicate<JSONObject> f) {
		return filter("goods", f);
	}

	private List<JSONObject> filter(String key, Predicate<JSONObject> f) {
		List<JSONObject> l = new ArrayList<JSONObject>();
		for (JSONObject o : all(key)) if (f.test(o)) l.add(o);
		return l;
	}

	private int count(String key, Predicate<JSONObject> f) {
		return filter(key, f).size();
	}

	private List<JSONObject> all(String key) {
		return list(data, key);
	}

	private static List<JSONObject> list(JSONObject o, String key) {
		List<JSONObject> l = new ArrayList<JSONObject>();
		JSONArray a = o.optJSONArray(key);
		for (int i = 0; a != null && i < a.length(); i++) if (a.optJSONObject(i) != null) l.add(a.optJSONObject(i));
		return l;
	}

	private JSONObject get(String key, String id) {
		for (JSONObject o : all(key)) if (o.optString("id").equals(id)) return o;
		return null;
	}

	private void add(String key, JSONObject o) throws JSONException {
		if (!data.has(key)) data.put(key, new JSONArray());
		data.getJSONArray(key).put(o);
	}

	private void remove(String key, JSONObject o) {
		JSONArray a = data.optJSONArray(key);
		for (int i = 0; i < a.length(); i++) if (a.opt(i) == o) { a.remove(i); return; }
	}

	private String pic(String kind, String id, int i) {
		return base + "img/" + kind + id + "_" + i + ".png";
	}

	private String apk() {
		return base + "files/snly-" + data.optJSONObject("version").optString("version") + ".apk";
	}

	private String next() {
		return "" + ++seq;
	}

	private static int kind(String type) {
		return "1".equals(type) ? 1 : "3".equals(type) ? 3 : 2;
	}

	private static String now() {
		return "" + System.currentTimeMillis() / 1000;
	}

	private static double num(String v) {
		try { return Double.parseDouble(v); } catch (RuntimeException e) { return 0; }
	}

	private static String money(double v) {
		return String.format(Locale.US, "%.2f", v);
	}

	private static String param(Map<String, String> p, String k) {
		return param(p, k, "");
	}

	private static String param(Map<String, String> p, String k, String def) {
		String v = p.get(k);
		return v == null || v.isEmpty() || "null".equals(v) ? def : v;
	}

	private static JSONObject json(Object... kv) throws JSONException {
		JSONObject j = new JSONObject();
		for (int i = 0; i < kv.length; i += 2) j.put((String) kv[i], kv[i + 1]);
		return j;
	}

	private static List<JSONObject> one(JSONObject o) {
		List<JSONObject> l = new ArrayList<JSONObject>();
		l.add(o);
		return l;
	}

	private static String wrap(String key, List<JSONObject> l) throws JSONException {
		return new JSONObject().put(key, new JSONArray(l)).toString();
	}

	private static String callback(String v) throws JSONException {
		return wrap("callback", one(json("callback", v)));
	}
}
