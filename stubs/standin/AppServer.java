package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

/**
 * Stand-in for the app server of com.tellelin.sns (Global's calls), which is not here. It keeps
 * its state in memory, seeded from stubs/appserver.json, and answers each call at
 * "/sns/&lt;call&gt;" from that state and the request, in the envelope {"result": 1|0, "msg": ...}.
 * A request's parameters come as the form field "json" (with the signed-in user as "uid"), and its
 * files as multipart parts "files0".."filesN"; files are kept under uploads and served at
 * "/files/".
 */
public class AppServer {
	interface Call {
		JSONObject answer(Request r) throws Exception;
	}

	static class Request {
		/** The query's and the form's fields. */
		Map<String, String> q = new HashMap<String, String>();
		JSONObject p;
		JSONObject user;
		/** Field name ("files0"...) to the stored file's URL. */
		Map<String, String> files = new TreeMap<String, String>();
	}

	private final HttpServer server;
	private final File uploads;
	private final JSONObject users = new JSONObject();
	private final JSONArray categories;
	private final JSONArray businesses;
	private final JSONArray bundles;
	private final JSONArray gifts;
	/** The published activities. */
	private final JSONArray activities = new JSONArray();
	private final Map<String, Call> calls = new HashMap<String, Call>();
	private int stored;

	public AppServer(File seed, File uploads) throws Exception {
		this.uploads = uploads;
		JSONObject data = new JSONObject(new String(Files.readAllBytes(seed.toPath()), StandardCharsets.UTF_8));
		JSONArray list = data.getJSONArray("users");
		for (int i = 0; i < list.length(); i++) {
			users.put(list.getJSONObject(i).getString("user"), list.getJSONObject(i));
		}
		categories = data.getJSONArray("categories");
		businesses = data.getJSONArray("businesses");
		calls.put("getCategoryList", r -> new JSONObject().put("status", "OK").put("categories", categories));
		calls.put("getBusiness", this::getBusiness);
		bundles = data.getJSONArray("bundles");
		calls.put("getTtqjhBusinessBundle", this::getTtqjhBusinessBundle);
		gifts = data.getJSONArray("gifts");
		calls.put("giftslist", r -> ok("").put("data", gifts));
		calls.put("giveGift", this::giveGift);
		calls.put("account", this::account);
		calls.put("getMoney", this::getMoney);
		calls.put("findpwd", this::findpwd);
		calls.put("delFriend", this::delFriend);
		calls.put("newPublishActivitys", r -> publish(r, "title"));
		calls.put("newPublishActivitys2", r -> publish(r, "theme"));
		calls.put("thirdLogin", this::thirdLogin);
		calls.put("getBusinessState", r -> ok("").put("data", signedIn(r).optString("business_state", "0")));
		calls.put("registerBusiness", this::registerBusiness);
		calls.put("submitPackageInfo", r -> add(approved(r), "packages", record(r)));
		calls.put("submitBusinessAdPic", this::submitBusinessAdPic);
		calls.put("exclusiveConnection", r -> present(approved(r).optString("link"), "暂无专属链接"));
		calls.put("getBusinessWebInfo", r -> present(approved(r).optJSONObject("web"), "暂无账号信息"));
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/sns/", this::handle);
		server.createContext("/files/", this::file);
		server.createContext("/sns/business", this::businessPage);
		server.createContext("/sns/myorder", this::orderPage);
		server.start();
	}

	/** The base that Global.SERVER takes. */
	public String base() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/sns";
	}

	public void stop() {
		server.stop(0);
	}

	/** The published activities, oldest first. */
	public synchronized JSONArray activities() {
		return activities;
	}

	/** A user's record as the stand-in holds it now. */
	public synchronized JSONObject user(String uid) {
		return users.optJSONObject(uid);
	}

	private synchronized void handle(HttpExchange ex) throws IOException {
		String call = ex.getRequestURI().getPath().substring("/sns/".length());
		try {
			Request r = new Request();
			String type = ex.getRequestHeaders().getFirst("Content-Type");
			if (type != null && type.startsWith("multipart/form-data")) {
				Map<String, byte[]> files = new TreeMap<String, byte[]>();
				Map<String, String> names = new HashMap<String, String>();
				Forms.decode(ex.getRequestURI().getRawQuery(), r.q);
				Forms.multipart(Forms.body(ex), type, r.q, files, names);
				for (Map.Entry<String, byte[]> f : files.entrySet()) {
					r.files.put(f.getKey(), store(f.getValue(), names.get(f.getKey())));
				}
			} else {
				r.q = Forms.fields(ex);
			}
			r.p = new JSONObject(r.q.containsKey("json") ? r.q.get("json") : "{}");
			r.user = users.optJSONObject(r.p.optString("uid"));
			Call c = calls.get(call);
			if (c == null) {
				Forms.send(ex, 404, "text/plain", new byte[0]);
				return;
			}
			Forms.sendJson(ex, c.answer(r).toString());
		} catch (Refusal e) {
			Forms.sendJson(ex, "{\"result\":0,\"msg\":" + JSONObject.quote(e.getMessage()) + "}");
		} catch (Exception e) {
			Forms.send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	private void file(HttpExchange ex) throws IOException {
		File f = new File(uploads, new File(ex.getRequestURI().getPath()).getName());
		if (f.isFile()) {
			Forms.send(ex, 200, "application/octet-stream", Files.readAllBytes(f.toPath()));
		} else {
			Forms.send(ex, 404, "text/plain", new byte[0]);
		}
	}

	private String store(byte[] content, String name) throws IOException {
		String stored = (++this.stored) + "_" + new File(name).getName();
		Files.write(new File(uploads, stored).toPath(), content);
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/files/" + stored;
	}

	/** A refused call: answered with result 0 and this message. */
	static class Refusal extends Exception {
		Refusal(String msg) {
			super(msg);
		}
	}

	static JSONObject ok(String msg) throws Exception {
		return new JSONObject().put("result", 1).put("msg", msg);
	}

	static JSONObject present(Object data, String whenMissing) throws Exception {
		if (data == null || "".equals(data)) {
			throw new Refusal(whenMissing);
		}
		return ok("").put("data", data);
	}

	static JSONObject signedIn(Request r) throws Refusal {
		if (r.user == null) {
			throw new Refusal("请先登录");
		}
		return r.user;
	}

	/** The signed-in user, when the merchant application has passed. */
	static JSONObject approved(Request r) throws Refusal {
		JSONObject u = signedIn(r);
		if (!"2".equals(u.optString("business_state"))) {
			throw new Refusal("商家未通过审核");
		}
		return u;
	}

	/** The request's parameters, without the user, and its files as "photos". */
	static JSONObject record(Request r) throws Exception {
		JSONObject rec = new JSONObject(r.p.toString());
		rec.remove("uid");
		rec.put("photos", new JSONArray(r.files.values()));
		return rec;
	}

	static JSONObject add(JSONObject owner, String list, JSONObject item) throws Exception {
		if (!owner.has(list)) {
			owner.put(list, new JSONArray());
		}
		item.put("id", String.valueOf(owner.getJSONArray(list).length() + 1));
		owner.getJSONArray(list).put(item);
		return ok("提交成功");
	}

	/** A user's fields that the app reads. */
	static JSONObject shown(JSONObject u) throws Exception {
		JSONObject out = new JSONObject();
		for (String k : new String[] { "user", "user_name", "head_image", "gold_coin" }) {
			out.put(k, u.optString(k));
		}
		return out;
	}

	private JSONObject thirdLogin(Request r) throws Exception {
		String type = r.p.optString("type"), id = r.p.optString("id");
		if (type.isEmpty() || id.isEmpty() || r.p.optString("token").isEmpty()) {
			throw new Refusal("授权失败,请重新登录");
		}
		JSONObject found = null;
		for (Iterator<String> it = users.keys(); it.hasNext();) {
			JSONObject u = users.getJSONObject(it.next());
			if ((type + ":" + id).equals(u.optString("third"))) {
				found = u;
			}
		}
		if (found == null) {
			String uid = "u" + (2000 + users.length());
			found = new JSONObject().put("user", uid).put("user_name", type + "用户" + id).put("head_image", "")
					.put("gold_coin", "0").put("third", type + ":" + id).put("business_state", "0");
			users.put(uid, found);
		}
		return ok("登录成功").put("data", shown(found));
	}

	private JSONObject registerBusiness(Request r) throws Exception {
		JSONObject u = signedIn(r);
		String state = u.optString("business_state", "0");
		if ("1".equals(state) || "2".equals(state)) {
			throw new Refusal("1".equals(state) ? "申请正在审核中" : "已是认证商家");
		}
		u.put("business", record(r));
		u.put("business_state", "1");
		return ok("提交成功");
	}

	private JSONObject submitBusinessAdPic(Request r) throws Exception {
		JSONObject u = approved(r);
		if (r.files.isEmpty()) {
			throw new Refusal("请选择广告图片");
		}
		JSONArray pics = new JSONArray();
		for (int i = 0; i < 5; i++) {
			pics.put(r.files.containsKey("files" + i) ? r.files.get("files" + i) : "");
		}
		u.put("ad_pics", pics);
		return ok("提交成功");
	}

	private JSONObject business(String id) throws Exception {
		for (int i = 0; i < businesses.length(); i++) {
			if (businesses.getJSONObject(i).getString("business_id").equals(id)) {
				return businesses.getJSONObject(i);
			}
		}
		return null;
	}

	/** A business's page, at SINGLEBUSINESS + its id. */
	private synchronized void businessPage(HttpExchange ex) throws IOException {
		try {
			JSONObject b = business(Forms.fields(ex).get("id"));
			if (b == null) {
				Forms.send(ex, 404, "text/html; charset=utf-8", "<html><body>没有这家商家</body></html>".getBytes(StandardCharsets.UTF_8));
				return;
			}
			String html = "<html><head><meta charset=\"utf-8\"><title>" + b.getString("name") + "</title></head><body><h1>"
					+ b.getString("name") + "</h1><p>" + b.getString("address") + "</p><p>人均 " + b.optString("avg_price")
					+ " 元</p></body></html>";
			Forms.send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
		} catch (Exception e) {
			Forms.send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	private static double number(String s) {
		try {
			return Double.parseDouble(s);
		} catch (Exception e) {
			return Double.NaN;
		}
	}

	/** Metres between two points on the earth. */
	static double distance(double lat1, double lon1, double lat2, double lon2) {
		double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
		double a = Math.pow(Math.sin(dLat / 2), 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
		return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}

	/**
	 * The directory's search: category, keyword, has_deal "1" and, when a position is given, the
	 * radius around it (nearest first) filter it; limit and page (from 1) page it.
	 */
	private JSONObject getBusiness(Request r) throws Exception {
		String category = r.q.getOrDefault("category", ""), keyword = r.q.getOrDefault("keyword", "");
		double lat = number(r.q.get("latitude")), lon = number(r.q.get("longitude"));
		double radius = number(r.q.getOrDefault("radius", ""));
		boolean located = !Double.isNaN(lat) && !Double.isNaN(lon);
		java.util.List<JSONObject> found = new java.util.ArrayList<JSONObject>();
		for (int i = 0; i < businesses.length(); i++) {
			JSONObject b = new JSONObject(businesses.getJSONObject(i).toString());
			String categories = b.getJSONArray("categories").toString();
			if (!category.isEmpty() && !categories.contains("\"" + category + "\"")) {
				continue;
			}
			if (!keyword.isEmpty() && !(b.getString("name") + b.getString("address") + categories).contains(keyword)) {
				continue;
			}
			if ("1".equals(r.q.get("has_deal")) && !b.optBoolean("has_deal")) {
				continue;
			}
			String metres = "";
			if (located) {
				double d = distance(lat, lon, b.getDouble("latitude"), b.getDouble("longitude"));
				if (!Double.isNaN(radius) && d > radius) {
					continue;
				}
				metres = String.valueOf(Math.round(d));
			}
			b.put("distance", metres);
			b.put("business_url", base() + "/business?id=" + b.getString("business_id"));
			b.put("photo_url", "");
			b.put("s_photo_url", "");
			found.add(b);
		}
		if (located) {
			found.sort((a, b) -> Long.compare(Long.parseLong(a.optString("distance")), Long.parseLong(b.optString("distance"))));
		}
		int limit = (int) number(r.q.getOrDefault("limit", "20")), page = (int) number(r.q.getOrDefault("page", "1"));
		JSONArray out = new JSONArray();
		for (int i = (page - 1) * limit; i >= 0 && i < found.size() && i < page * limit; i++) {
			out.put(found.get(i));
		}
		return new JSONObject().put("status", "OK").put("total_count", found.size()).put("count", out.length())
				.put("businesses", out);
	}

	/** Stores a published activity of the signed-in user, with its photo if it has one. */
	private JSONObject publish(Request r, String titleField) throws Exception {
		JSONObject u = signedIn(r);
		if (r.p.optString(titleField).isEmpty()) {
			throw new Refusal("活动主题不能为空");
		}
		JSONObject a = record(r);
		a.put("user", u.getString("user"));
		a.put("id", String.valueOf(activities.length() + 1));
		activities.put(a);
		return ok("发布成功").put("id", a.getString("id"));
	}

	/** The party packages after the one of the cursor's business, 4 a page; none gives no "data". */
	private JSONObject getTtqjhBusinessBundle(Request r) throws Exception {
		String cursor = r.p.optString("cursor");
		int from = cursor.isEmpty() ? 0 : bundles.length();
		for (int i = 0; i < bundles.length(); i++) {
			if (bundles.getJSONObject(i).getString("business_id").equals(cursor)) {
				from = i + 1;
			}
		}
		JSONArray page = new JSONArray();
		for (int i = from; i < bundles.length() && page.length() < 4; i++) {
			JSONObject b = new JSONObject(bundles.getJSONObject(i).toString());
			b.put("business_url", base() + "/business?id=" + b.getString("business_id"));
			page.put(b);
		}
		JSONObject answer = ok("");
		return page.length() == 0 ? answer : answer.put("data", page);
	}

	/** The account records after the cursor lmt ("" for the newest), 10 a page, with the balance. */
	private JSONObject account(Request r) throws Exception {
		JSONObject u = signedIn(r);
		JSONArray records = u.optJSONArray("account") == null ? new JSONArray() : u.getJSONArray("account");
		String lmt = r.p.optString("lmt");
		int from = 0;
		for (int i = 0; i < records.length(); i++) {
			if (records.getJSONObject(i).getString("id").equals(lmt)) {
				from = i + 1;
			}
		}
		JSONArray page = new JSONArray();
		for (int i = from; i < records.length() && page.length() < 10; i++) {
			page.put(records.getJSONObject(i));
		}
		String next = page.length() == 0 ? lmt : page.getJSONObject(page.length() - 1).getString("id");
		return ok("").put("data", page).put("id", next).put("money", u.optString("money", "0"));
	}

	/** A withdrawal: at most the balance, which it takes; a record of it is added. */
	private JSONObject getMoney(Request r) throws Exception {
		JSONObject u = signedIn(r);
		java.math.BigDecimal num, money = new java.math.BigDecimal(u.optString("money", "0"));
		try {
			num = new java.math.BigDecimal(r.p.optString("num"));
		} catch (NumberFormatException e) {
			throw new Refusal("金额不正确");
		}
		if (num.signum() <= 0) {
			throw new Refusal("金额不正确");
		}
		if (num.compareTo(money) > 0) {
			throw new Refusal("余额不足");
		}
		u.put("money", money.subtract(num).setScale(2).toPlainString());
		if (!u.has("account")) {
			u.put("account", new JSONArray());
		}
		JSONArray records = u.getJSONArray("account");
		JSONObject rec = new JSONObject().put("id", "w" + System.nanoTime()).put("title", "提现申请")
				.put("money", "-" + num.setScale(2).toPlainString())
				.put("time", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(new java.util.Date()));
		JSONArray withNew = new JSONArray().put(rec);
		for (int i = 0; i < records.length(); i++) {
			withNew.put(records.get(i));
		}
		u.put("account", withNew);
		return ok("提款申请已提交");
	}

	/** Gives num of a gift: the sender pays its price in gold, the receiver gets its charm. */
	private JSONObject giveGift(Request r) throws Exception {
		JSONObject u = signedIn(r), to = users.optJSONObject(r.p.optString("touser"));
		JSONObject gift = null;
		for (int i = 0; i < gifts.length(); i++) {
			if (gifts.getJSONObject(i).getString("id").equals(r.p.optString("giftid"))) {
				gift = gifts.getJSONObject(i);
			}
		}
		int num = (int) number(r.p.optString("num"));
		if (to == null || gift == null || num < 1) {
			throw new Refusal("赠送失败");
		}
		int cost = Integer.parseInt(gift.getString("gift_price")) * num;
		int gold = Integer.parseInt(u.optString("gold_coin", "0"));
		if (cost > gold) {
			throw new Refusal("金币不足");
		}
		u.put("gold_coin", String.valueOf(gold - cost));
		to.put("charm", to.optInt("charm") + Integer.parseInt(gift.getString("gift_charm")) * num);
		add(to, "gifts_received", new JSONObject().put("from", u.getString("user")).put("gift", gift.getString("id"))
				.put("num", num));
		return ok("赠送成功").put("gold_coin", u.getString("gold_coin"));
	}

	/** Sends the password e-mail to the user whose address it is. */
	private JSONObject findpwd(Request r) throws Exception {
		String email = r.p.optString("email");
		for (Iterator<String> it = users.keys(); it.hasNext();) {
			JSONObject u = users.getJSONObject(it.next());
			if (!email.isEmpty() && email.equalsIgnoreCase(u.optString("email"))) {
				add(u, "pwd_mails", new JSONObject().put("to", email));
				return ok("重置密码的邮件已发送");
			}
		}
		throw new Refusal("该邮箱未注册");
	}

	/** A user's group-buy orders page, at URL_MYORDER + the user's id. */
	private synchronized void orderPage(HttpExchange ex) throws IOException {
		try {
			JSONObject u = users.optJSONObject(Forms.fields(ex).getOrDefault("uid", ""));
			if (u == null) {
				Forms.send(ex, 404, "text/html; charset=utf-8", "<html><body>没有这个用户</body></html>".getBytes(StandardCharsets.UTF_8));
				return;
			}
			StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>我的团购</title></head><body><ul>");
			JSONArray orders = u.optJSONArray("orders") == null ? new JSONArray() : u.getJSONArray("orders");
			for (int i = 0; i < orders.length(); i++) {
				JSONObject o = orders.getJSONObject(i);
				html.append("<li>").append(o.getString("title")).append(" ").append(o.getString("price")).append("元 ")
						.append(o.getString("state")).append("</li>");
			}
			html.append(orders.length() == 0 ? "<li>暂无团购订单</li>" : "").append("</ul></body></html>");
			Forms.send(ex, 200, "text/html; charset=utf-8", html.toString().getBytes(StandardCharsets.UTF_8));
		} catch (Exception e) {
			Forms.send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	/** Removes a friend of the signed-in user. */
	private JSONObject delFriend(Request r) throws Exception {
		JSONObject u = signedIn(r);
		JSONArray friends = u.optJSONArray("friends") == null ? new JSONArray() : u.getJSONArray("friends");
		JSONArray left = new JSONArray();
		for (int i = 0; i < friends.length(); i++) {
			if (!friends.getString(i).equals(r.p.optString("friend"))) {
				left.put(friends.getString(i));
			}
		}
		if (left.length() == friends.length()) {
			throw new Refusal("对方不是你的好友");
		}
		u.put("friends", left);
		return ok("删除成功");
	}
}
