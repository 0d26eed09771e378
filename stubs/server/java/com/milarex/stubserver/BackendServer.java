// Stand-in for the app's backend, for runs and tests: one HTTP server on loopback, reached through the
// http.proxyHost/http.proxyPort JVM settings, that answers every backend host name from its own state
// (seeded from stubs/server/seed.json) and serves the pages, images and media its answers name.
package com.milarex.stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

public class BackendServer {
	static final String IMG = "http://im.app-server.example/";
	static final String MEDIA = "http://media.example";
	static final String PAGES = "http://im.reader.example/index.php?case=archive&act=";
	static final String EVENTS = "http://im.events.example/index.php?case=archive&act=activity&id=";
	static final String LOADMORE = "http://im.app-service.example/index.php?case=comment&act=loadMore&ComID=";
	static final int PAGE = 4;

	static class User {
		String phone, password, nickname, email, avatar = "images/head.png", expired = "", usersign = "0",
				number = "0", usernumber, signDay = "", bankNum = "", bankHolder = "", bankName = "";
		int sex, seenReplies;
		long coins;
		List<Integer> events = new ArrayList<>();
	}

	static class Article {
		int id, catid;
		String cls, title, intro, image, audio, video, body;
		Set<String> likes = new HashSet<>();
	}

	static class Comment {
		int id, aid, root, replyTo;
		String user, time, content;
		Set<String> likes = new HashSet<>();
	}

	static class Activity {
		int id;
		String title, address, date, image, video, body;
	}

	static class Fav {
		int id, aid;
		String user;
	}

	static class Notice {
		String user, from, time, content, type, url;
	}

	static class Price {
		String id, brief;
		long price;
		int months;
	}

	static class Order {
		String id, user, priceId;
		boolean paid;
	}

	final Map<String, User> users = new LinkedHashMap<>();
	final List<Article> articles = new ArrayList<>();
	final List<Comment> comments = new ArrayList<>();
	final List<Activity> activities = new ArrayList<>();
	final List<Fav> favs = new ArrayList<>();
	final List<Notice> notices = new ArrayList<>();
	final List<Price> prices = new ArrayList<>();
	final Map<String, Order> orders = new LinkedHashMap<>();
	final Map<String, String> smsCodes = new HashMap<>();
	final Map<String, byte[]> uploads = new HashMap<>();
	int nextId = 1000, nextNumber = 10001;
	final File smsLog = new File(System.getProperty("backend.smsLog", "target/backend-sms.log"));
	HttpServer http;
	ExecutorService pool;

	/** Starts on the given port (0 = any free port) with the seed file stubs/server/seed.json (or -Dbackend.seed). */
	public static BackendServer start(int port) throws Exception {
		return start(port, System.getProperty("backend.seed", "stubs/server/seed.json"));
	}

	public static BackendServer start(int port, String seedPath) throws Exception {
		BackendServer s = new BackendServer();
		s.seed(new JSONObject(new String(Files.readAllBytes(new File(seedPath).toPath()), StandardCharsets.UTF_8)));
		s.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		s.pool = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "backend-stub");
			t.setDaemon(true);
			return t;
		});
		s.http.setExecutor(s.pool);
		s.http.createContext("/", s::handle);
		s.http.start();
		return s;
	}

	public int port() {
		return http.getAddress().getPort();
	}

	/** Points this JVM's plain-HTTP traffic at the server. */
	public BackendServer setAsHttpProxy() {
		System.setProperty("http.proxyHost", "localhost");
		System.setProperty("http.proxyPort", String.valueOf(port()));
		return this;
	}

	public void stop() {
		http.stop(0);
		pool.shutdownNow();
	}

	/** The last SMS code "sent" to a phone, or null. */
	public synchronized String lastSmsCode(String phone) {
		return smsCodes.get(phone);
	}

	/** The id of the newest order of a user, or null. */
	public synchronized String lastOrderId(String phone) {
		String id = null;
		for (Order o : orders.values())
			if (o.user.equals(phone)) id = o.id;
		return id;
	}

	/** Marks an unpaid order as paid and extends its user's membership; false if unknown or paid already. */
	public synchronized boolean payOrder(String orderId) {
		Order o = orders.get(orderId);
		User u = o == null ? null : users.get(o.user);
		Price p = o == null ? null : price(o.priceId);
		if (o == null || o.paid || u == null || p == null) return false;
		o.paid = true;
		String today = day(new Date());
		String from = u.expired.length() == 8 && u.expired.compareTo(today) >= 0 ? u.expired : today;
		try {
			Calendar c = Calendar.getInstance();
			c.setTime(new SimpleDateFormat("yyyyMMdd").parse(from));
			c.add(Calendar.MONTH, p.months);
			u.expired = day(c.getTime());
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		Notice n = new Notice();
		n.user = u.phone; n.from = "系统消息"; n.time = now(); n.type = "0"; n.url = "";
		n.content = "会员开通成功，有效期至" + u.expired;
		notices.add(n);
		return true;
	}

	/** Makes a user VIP the only way there is: creates an order for the first price and pays it. Returns the order id. */
	public synchronized String makeVip(String phone) {
		Order o = newOrder(phone, prices.get(0).id);
		return o != null && payOrder(o.id) ? o.id : null;
	}

	public static void main(String[] args) throws Exception {
		BackendServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8099,
				args.length > 1 ? args[1] : System.getProperty("backend.seed", "stubs/server/seed.json"));
		System.out.println("Backend stand-in listening on localhost:" + s.port());
		System.out.println("Point the app's JVM at it: -Dhttp.proxyHost=localhost -Dhttp.proxyPort=" + s.port());
		System.out.println("SMS codes are logged here and in " + s.smsLog.getAbsolutePath());
	}

	// ---------------------------------------------------------------- seed

	void seed(JSONObject s) throws Exception {
		JSONArray a = s.getJSONArray("users");
		for (int i = 0; i < a.length(); i++) {
			JSONObject o = a.getJSONObject(i);
			User u = newUser(o.getString("phone"), o.getString("password"), o.getString("nickname"), o.optString("email"));
			u.sex = o.optInt("sex");
			u.coins = o.optLong("shubi");
			u.expired = o.optString("expiredtime");
			JSONArray ev = o.optJSONArray("events");
			for (int j = 0; ev != null && j < ev.length(); j++) u.events.add(ev.getInt(j));
		}
		a = s.getJSONArray("prices");
		for (int i = 0; i < a.length(); i++) {
			JSONObject o = a.getJSONObject(i);
			Price p = new Price();
			p.id = o.getString("PriceID"); p.brief = o.getString("PriceBrief"); p.price = o.getLong("Price"); p.months = o.getInt("months");
			prices.add(p);
		}
		a = s.getJSONArray("articles");
		for (int i = 0; i < a.length(); i++) {
			JSONObject o = a.getJSONObject(i);
			Article r = new Article();
			r.id = o.getInt("id"); r.catid = o.getInt("catid"); r.cls = o.getString("class"); r.title = o.getString("title");
			r.intro = o.getString("intro"); r.image = o.getString("image"); r.audio = o.optString("audio");
			r.video = o.optString("video"); r.body = o.getString("body");
			addAll(r.likes, o.optJSONArray("likes"));
			articles.add(r);
		}
		a = s.getJSONArray("activities");
		for (int i = 0; i < a.length(); i++) {
			JSONObject o = a.getJSONObject(i);
			Activity r = new Activity();
			r.id = o.getInt("id"); r.title = o.getString("title"); r.address = o.getString("address"); r.date = o.getString("date");
			r.image = o.getString("image"); r.video = o.getString("video"); r.body = o.getString("body");
			activities.add(r);
		}
		a = s.getJSONArray("comments");
		for (int i = 0; i < a.length(); i++) {
			JSONObject o = a.getJSONObject(i);
			Comment c = new Comment();
			c.id = o.getInt("id"); c.aid = o.getInt("aid"); c.user = o.getString("user"); c.time = o.getString("time");
			c.content = o.getString("content"); c.root = o.getInt("root"); c.replyTo = o.getInt("replyTo");
			addAll(c.likes, o.optJSONArray("likes"));
			comments.add(c);
			nextId = Math.max(nextId, c.id + 1);
		}
		a = s.getJSONArray("favorites");
		for (int i = 0; i < a.length(); i++) addFav(a.getJSONObject(i).getString("user"), a.getJSONObject(i).getInt("aid"));
		a = s.getJSONArray("notices");
		for (int i = 0; i < a.length(); i++) {
			JSONObject o = a.getJSONObject(i);
			Notice n = new Notice();
			n.user = o.getString("user"); n.from = o.getString("from"); n.time = o.getString("time");
			n.content = o.getString("content"); n.type = o.getString("type"); n.url = o.getString("url");
			notices.add(n);
		}
	}

	static void addAll(Set<String> set, JSONArray a) throws Exception {
		for (int i = 0; a != null && i < a.length(); i++) set.add(a.getString(i));
	}

	User newUser(String phone, String password, String nickname, String email) {
		User u = new User();
		u.phone = phone; u.password = password; u.nickname = nickname.isEmpty() ? phone : nickname; u.email = email;
		u.usernumber = String.valueOf(nextNumber++);
		users.put(phone, u);
		return u;
	}

	Fav addFav(String user, int aid) {
		Fav f = new Fav();
		f.id = nextId++; f.user = user; f.aid = aid;
		favs.add(f);
		return f;
	}

	Order newOrder(String phone, String priceId) {
		if (!users.containsKey(phone) || price(priceId) == null) return null;
		Order o = new Order();
		o.id = "O" + (nextId++); o.user = phone; o.priceId = priceId;
		orders.put(o.id, o);
		return o;
	}

	Price price(String id) {
		for (Price p : prices) if (p.id.equals(id)) return p;
		return null;
	}

	Article article(String id) {
		for (Article a : articles) if (String.valueOf(a.id).equals(id)) return a;
		return null;
	}

	Comment comment(String id) {
		for (Comment c : comments) if (String.valueOf(c.id).equals(id)) return c;
		return null;
	}

	Fav fav(String user, int aid) {
		for (Fav f : favs) if (f.user.equals(user) && f.aid == aid) return f;
		return null;
	}

	// ---------------------------------------------------------------- HTTP

	static class Reply {
		final int code;
		final String type;
		final byte[] body;
		Reply(int code, String type, byte[] body) { this.code = code; this.type = type; this.body = body; }
	}

	void handle(HttpExchange ex) {
		Reply r;
		try {
			URI uri = ex.getRequestURI();
			// the request line arrives as ISO-8859-1 chars; raw UTF-8 in a query (e.g. tgname=...) is turned back into text
			String q = uri.getRawQuery();
			Map<String, String> p = form(q == null ? null : new String(q.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
			byte[] body = readAll(ex.getRequestBody());
			String ct = ex.getRequestHeaders().getFirst("Content-Type");
			Map<String, byte[]> files = new HashMap<>();
			if (ct != null && ct.toLowerCase().startsWith("multipart/form-data")) multipart(body, ct, p, files);
			else p.putAll(form(new String(body, StandardCharsets.UTF_8)));
			synchronized (this) {
				r = route(uri.getRawPath() == null ? "/" : uri.getRawPath(), p, files);
			}
			if (r == null) r = new Reply(404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
		} catch (Exception e) {
			e.printStackTrace();
			r = new Reply(500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
		try {
			ex.getResponseHeaders().set("Content-Type", r.type);
			ex.sendResponseHeaders(r.code, r.body.length == 0 ? -1 : r.body.length);
			OutputStream out = ex.getResponseBody();
			out.write(r.body);
			out.close();
		} catch (Exception e) {
			// the client went away
		} finally {
			ex.close();
		}
	}

	Reply route(String path, Map<String, String> p, Map<String, byte[]> files) throws Exception {
		String lower = path.toLowerCase();
		if (lower.endsWith(".png") || lower.endsWith(".jpg") || lower.endsWith(".jpeg") || lower.endsWith(".gif")) {
			byte[] up = uploads.get(path.substring(1));
			if (up != null) return new Reply(200, up.length > 1 && up[1] == 'P' ? "image/png" : "image/jpeg", up);
			return new Reply(200, "image/png", Png.solid(64, 64, path.hashCode() & 0xffffff));
		}
		if (lower.endsWith(".mp4")) return new Reply(200, "video/mp4", MP4);
		if (lower.endsWith(".mp3")) return new Reply(200, "audio/mpeg", MP3);
		if (path.equals("/pay/price.php")) return prices();
		if (path.equals("/qrcode/index.php") || path.equals("/qrcode/")) return qrPage(p);
		if (!path.equals("/index.php") && !path.equals("/")) return null;
		if ("getprofile".equals(p.get("app_action")))
			return html("关于我们", "<p>名仕读书会：一起读书，一起成长。</p><p>版本 1.0</p>");
		User u = users.get(p.getOrDefault("username", ""));
		String cs = p.get("case") + "/" + p.get("act");
		switch (cs) {
		case "archive/list": return "json".equals(p.get("ver")) ? articleList(p, u) : catPage(p.get("catid"));
		case "archive/show": case "archive/share": return articlePage(cs.endsWith("share"), p);
		case "archive/activity": return eventPage(p.get("id"));
		case "archive/activityList": return activityList(p);
		case "archive/favorites": return favorite(u, article(p.get("aid")));
		case "archive/thumbup_json": return likeArticle(u, article(p.get("aid")));
		case "comment/newList": case "comment/list": return commentList(article(p.get("aid")), u);
		case "comment/loadMore": return loadMore(comment(p.get("ComID")), u);
		case "comment/add_comment": return addComment(u, article(p.get("aid")), null, p.get("content"));
		case "comment/replyAddComment": return addComment(u, null, comment(p.get("ComID")), p.get("content"));
		case "comment/thumbup_json": return likeComment(u, comment(p.get("id")));
		case "user/login": return u != null && u.password.equals(p.get("password")) ? userJson(u) : status("Fail");
		case "user/userinfo": return u != null ? userJson(u) : status("Fail");
		case "user/register": return register(p);
		case "user/SendSms": return sendSms(p);
		case "user/NewGetPass": return resetPass(u, p.get("password"), p.get("verifycode"));
		case "user/editProfile": return editProfile(u, p);
		case "user/uploadAvatar": return uploadAvatar(u, files.get("avatar"));
		case "user/Sign": return sign(u);
		case "user/add_usersign": return addUserSign(u);
		case "user/exchange": return exchange(u);
		case "user/bind_bank": return bindBank(u, p);
		case "user/unbind_bank": return unbindBank(u);
		case "user/withdrawals": return withdraw(u, p.get("shubi"));
		case "user/favoritesList": return favoritesList(u);
		case "user/delFavorites": return delFavorite(p.get("favId"), p.get("aid"));
		case "user/replyNot": return repliesToMe(u, page(p));
		case "user/noticeRemin": return noticeList(u);
		case "user/Myactivity": return myEvents(u, page(p));
		case "pay/order": return order(u, p.get("priceid"));
		default: return null;
		}
	}

	// ---------------------------------------------------------------- articles and events

	Reply articleList(Map<String, String> p, User u) throws Exception {
		List<Article> list = new ArrayList<>();
		for (Article a : articles) if (String.valueOf(a.catid).equals(p.get("catid"))) list.add(a);
		JSONArray arr = new JSONArray();
		for (Article a : page(list, page(p))) arr.put(articleJson(a, u));
		return json(new JSONObject().put("Articles", arr));
	}

	JSONObject articleJson(Article a, User u) throws Exception {
		String me = u == null ? "" : u.phone;
		int count = 0;
		for (Comment c : comments) if (c.aid == a.id) count++;
		return new JSONObject().put("ArcID", String.valueOf(a.id)).put("ArcFaceImage", IMG + a.image)
				.put("ArcTitle", a.title).put("ArcIntroduce", a.intro).put("ArcClass", a.cls)
				.put("ArcCommentNum", String.valueOf(count)).put("ArcLikeNum", String.valueOf(a.likes.size()))
				.put("ArcVideos", "{\"V1\":\"" + a.video + "\"}").put("ArcAudio", a.audio)
				.put("ArcUrl", PAGES + "show&aid=" + a.id).put("ArcLikeClicked", a.likes.contains(me) ? "1" : "0")
				.put("ArcFavorites", fav(me, a.id) != null ? "1" : "0").put("ArcFavImage", IMG + a.image)
				.put("ArcShareUrl", PAGES + "share&aid=" + a.id);
	}

	Reply articlePage(boolean share, Map<String, String> p) {
		Article a = article(p.get("aid"));
		if (a == null) return null;
		boolean locked = a.catid == 3 && !"1".equals(p.get("vip"));
		String media = a.video.isEmpty() ? "" : "<video src=\"" + MEDIA + a.video + "\"></video>";
		return html(a.title, "<img src=\"" + IMG + a.image + "\"/><p>" + esc(a.intro) + "</p>" + media
				+ (locked ? "<p>会员专享内容，开通会员后阅读全文。</p>" : "<p>" + esc(a.body) + "</p>")
				+ (share ? "<p>来自名仕读书会</p>" : ""));
	}

	Reply catPage(String catid) {
		if ("19".equals(catid)) return html("用户注册协议", "<p>注册即表示您同意遵守读书会的用户协议与隐私政策。</p>");
		if ("21".equals(catid)) return html("二维码推广协议", "<p>会员可通过专属二维码邀请好友，推广所得书币可提现。</p>");
		if ("22".equals(catid)) {
			StringBuilder b = new StringBuilder("<p>诚邀您参加读书会的线下活动：</p><ul>");
			for (Activity a : activities)
				b.append("<li><a href=\"").append(EVENTS).append(a.id).append("\">").append(esc(a.title)).append("</a> ")
						.append(esc(a.date)).append(" ").append(esc(a.address)).append("</li>");
			return html("活动邀请", b.append("</ul>").toString());
		}
		return null;
	}

	Reply eventPage(String id) {
		for (Activity a : activities)
			if (String.valueOf(a.id).equals(id))
				return html(a.title, "<img src=\"" + IMG + a.image + "\"/><p>" + esc(a.date) + " " + esc(a.address)
						+ "</p><p>" + esc(a.body) + "</p>");
		return null;
	}

	Reply activityList(Map<String, String> p) throws Exception {
		JSONArray arr = new JSONArray();
		for (Activity a : page(activities, page(p))) arr.put(activityJson(a));
		return json(new JSONObject().put("ActivityArrayCount", String.valueOf(activities.size())).put("ActivityArray", arr));
	}

	JSONObject activityJson(Activity a) throws Exception {
		return new JSONObject().put("ActivityImage", IMG + a.image).put("ActivityTitle", a.title)
				.put("ActivityAddress", a.address).put("ActivityDate", a.date).put("ActivityVideo", MEDIA + a.video)
				.put("ActivityDesc", EVENTS + a.id).put("ArcFaceImage", IMG + a.image).put("ArcTitle", a.title);
	}

	Reply myEvents(User u, int page) throws Exception {
		List<Activity> mine = new ArrayList<>();
		for (Activity a : activities) if (u != null && u.events.contains(a.id)) mine.add(a);
		JSONArray arr = new JSONArray();
		for (Activity a : page(mine, page)) arr.put(activityJson(a));
		return json(new JSONObject().put("Articles", arr));
	}

	Reply favorite(User u, Article a) throws Exception {
		if (u == null || a == null) return status("Fail");
		Fav f = fav(u.phone, a.id);
		if (f != null) favs.remove(f);
		else addFav(u.phone, a.id);
		return json(new JSONObject().put("Status", "Success").put("ArcFavorites", f == null ? "1" : "0"));
	}

	Reply favoritesList(User u) throws Exception {
		JSONArray arr = new JSONArray();
		for (int i = favs.size() - 1; i >= 0; i--) {
			Fav f = favs.get(i);
			Article a = article(String.valueOf(f.aid));
			if (u != null && f.user.equals(u.phone) && a != null) arr.put(articleJson(a, u).put("FavId", String.valueOf(f.id)));
		}
		return json(new JSONObject().put("Status", "Success").put("Articles", arr));
	}

	Reply delFavorite(String favId, String aid) throws Exception {
		for (Fav f : favs)
			if (String.valueOf(f.id).equals(favId) && (aid == null || String.valueOf(f.aid).equals(aid))) {
				favs.remove(f);
				return status("Success");
			}
		return status("Fail");
	}

	Reply likeArticle(User u, Article a) throws Exception {
		if (u == null || a == null)
			return json(new JSONObject().put("Status", "Fail").put("ArcLikeNum", String.valueOf(a == null ? 0 : a.likes.size())));
		boolean liked = a.likes.add(u.phone) || !a.likes.remove(u.phone);
		return json(new JSONObject().put("Status", liked ? "Success" : "Cancel").put("ArcLikeNum", String.valueOf(a.likes.size())));
	}

	// ---------------------------------------------------------------- comments

	JSONObject commentJson(Comment c, User me, String type) throws Exception {
		User w = users.get(c.user);
		return new JSONObject().put("ComID", String.valueOf(c.id))
				.put("ComReplyId", String.valueOf(c.root == 0 ? c.id : c.root)).put("ReplyId", String.valueOf(c.replyTo))
				.put("ComUser", w == null ? c.user : w.nickname).put("ComTime", c.time).put("ComContent", c.content)
				.put("ComLikeNum", String.valueOf(c.likes.size()))
				.put("ComLikeClicked", me != null && c.likes.contains(me.phone) ? "1" : "0")
				.put("ComUserAvatar", IMG + (w == null ? "images/head.png" : w.avatar)).put("type", type);
	}

	List<Comment> replies(Comment root) {
		List<Comment> l = new ArrayList<>();
		for (Comment c : comments) if (c.root == root.id) l.add(c);
		return l;
	}

	Reply commentList(Article a, User u) throws Exception {
		if (a == null) return status("Fail");
		List<Comment> tops = new ArrayList<>();
		for (Comment c : comments) if (c.aid == a.id && c.root == 0) tops.add(0, c);
		List<Comment> hot = new ArrayList<>();
		for (Comment c : tops) if (!c.likes.isEmpty()) hot.add(c);
		hot.sort((x, y) -> y.likes.size() - x.likes.size());
		JSONArray hotArr = new JSONArray(), all = new JSONArray();
		for (Comment c : hot.subList(0, Math.min(3, hot.size()))) hotArr.put(commentJson(c, u, "0"));
		for (Comment c : tops) {
			all.put(commentJson(c, u, "0"));
			List<Comment> rs = replies(c);
			for (int i = 0; i < rs.size() && i < 2; i++) all.put(commentJson(rs.get(i), u, i == 1 && rs.size() > 2 ? "2" : "1"));
		}
		return json(new JSONObject().put("Status", "Success").put("ArcTitle", a.title).put("ArcIntroduce", a.intro)
				.put("HotComments", hotArr).put("Comments", all));
	}

	Reply loadMore(Comment c, User u) throws Exception {
		if (c == null) return status("Fail");
		Comment root = c.root == 0 ? c : comment(String.valueOf(c.root));
		JSONArray arr = new JSONArray().put(commentJson(root, u, "0"));
		for (Comment r : replies(root)) arr.put(commentJson(r, u, "1"));
		return json(new JSONObject().put("Status", "Success").put("Comments", arr));
	}

	Reply addComment(User u, Article a, Comment to, String content) throws Exception {
		if (u == null || (a == null && to == null) || content == null || content.trim().isEmpty()) return status("Fail");
		Comment c = new Comment();
		c.id = nextId++; c.user = u.phone; c.time = now(); c.content = content;
		c.aid = to == null ? a.id : to.aid;
		c.root = to == null ? 0 : (to.root == 0 ? to.id : to.root);
		c.replyTo = to == null ? 0 : to.id;
		comments.add(c);
		return json(new JSONObject().put("Status", "Success").put("ComID", String.valueOf(c.id)));
	}

	Reply likeComment(User u, Comment c) throws Exception {
		if (u == null || c == null) return status("Fail");
		boolean liked = c.likes.add(u.phone) || !c.likes.remove(u.phone);
		return json(new JSONObject().put("Status", "Success").put("ComLikeClicked", liked ? "1" : "0")
				.put("ComLikeNum", String.valueOf(c.likes.size())));
	}

	List<Comment> repliesTo(User u) {
		List<Comment> l = new ArrayList<>();
		for (Comment c : comments) {
			Comment t = c.replyTo == 0 ? null : comment(String.valueOf(c.replyTo));
			if (u != null && t != null && t.user.equals(u.phone) && !c.user.equals(u.phone)) l.add(0, c);
		}
		return l;
	}

	Reply repliesToMe(User u, int page) throws Exception {
		List<Comment> all = repliesTo(u);
		if (u != null && page == 1) u.seenReplies = all.size();
		JSONArray arr = new JSONArray();
		for (Comment c : page(all, page)) {
			Comment t = comment(String.valueOf(c.replyTo));
			arr.put(commentJson(c, u, "1").put("ComContent", t.content).put("ComReplyContent", c.content)
					.put("ComloadMore", LOADMORE + (c.root == 0 ? c.id : c.root) + "&ver=json").put("ArcId", String.valueOf(c.aid)));
		}
		return json(new JSONObject().put("Status", u == null ? "Fail" : "Success").put("Comments", arr));
	}

	Reply noticeList(User u) throws Exception {
		JSONArray arr = new JSONArray();
		for (int i = notices.size() - 1; i >= 0; i--) {
			Notice n = notices.get(i);
			if (n.user.equals("*") || (u != null && n.user.equals(u.phone)))
				arr.put(new JSONObject().put("User", n.from).put("Time", n.time).put("Content", n.content)
						.put("UserAvatar", IMG + "images/logo.png").put("type", n.type).put("url", n.url));
		}
		return json(new JSONObject().put("Status", "Success").put("noticeRemin", arr));
	}

	// ---------------------------------------------------------------- users

	Reply userJson(User u) throws Exception {
		String today = day(new Date());
		boolean vip = u.expired.length() == 8 && u.expired.compareTo(today) >= 0;
		return json(new JSONObject().put("Status", "Success").put("userid", u.phone).put("username", u.nickname)
				.put("expiredtime", u.expired).put("usersign", u.usersign).put("useremail", u.email)
				.put("useravatar", u.avatar).put("usersex", u.sex).put("shubi", String.valueOf(u.coins))
				.put("vip", vip ? 1 : 0).put("usersignstatus", today.equals(u.signDay) ? "1" : "0")
				.put("usernumber", u.usernumber).put("number", u.number)
				.put("replyNotCount", String.valueOf(Math.max(0, repliesTo(u).size() - u.seenReplies))));
	}

	static boolean isPhone(String s) {
		return s != null && s.matches("1\\d{10}");
	}

	Reply sendSms(Map<String, String> p) throws Exception {
		String phone = p.get("mobile"), code = p.get("verifycode"), kind = p.get("status");
		String word;
		if (!isPhone(phone) || code == null || code.isEmpty()) word = "Fail";
		else if ("1".equals(kind)) word = users.containsKey(phone) ? "Success" : "Invisible";
		else if ("2".equals(kind)) word = users.containsKey(phone) ? "Visible" : "Success";
		else word = "Fail";
		// Unlike a real SMS service, nothing is sent here. The code the app itself chose is kept
		// in smsCodes, where register and resetPass compare against it. It is also printed and
		// appended to smsLog, so a tester can read it from there.
		if (word.equals("Success")) {
			smsCodes.put(phone, code);
			String line = now() + " SMS to " + phone + ": code " + code + ("1".equals(kind) ? " (reset password)" : " (register)");
			System.out.println(line);
			try {
				if (smsLog.getAbsoluteFile().getParentFile() != null) smsLog.getAbsoluteFile().getParentFile().mkdirs();
				try (FileWriter w = new FileWriter(smsLog, StandardCharsets.UTF_8, true)) {
					w.write(line + "\n");
				}
			} catch (Exception e) {
				System.out.println("cannot write " + smsLog + ": " + e);
			}
		}
		return json(new JSONObject().put("status", word));
	}

	Reply register(Map<String, String> p) throws Exception {
		String phone = p.get("username"), pw = p.get("password");
		if (!isPhone(phone) || users.containsKey(phone) || pw == null || pw.isEmpty()
				|| !smsCodes.containsKey(phone) || !smsCodes.get(phone).equals(p.get("verifycode")))
			return json(new JSONObject().put("status", "Fail"));
		newUser(phone, pw, p.getOrDefault("nickname", ""), p.getOrDefault("e_mail", ""));
		return json(new JSONObject().put("status", "Success"));
	}

	Reply resetPass(User u, String pw, String code) throws Exception {
		if (u == null || pw == null || pw.isEmpty() || code == null || !code.equals(smsCodes.get(u.phone)))
			return status("Fail");
		u.password = pw;
		return status("Success");
	}

	Reply editProfile(User u, Map<String, String> p) throws Exception {
		String nick = p.getOrDefault("nickname", ""), email = p.getOrDefault("email", ""), sex = p.getOrDefault("sex", "0");
		String err = u == null ? "用户不存在" : nick.trim().isEmpty() ? "昵称不能为空"
				: !email.isEmpty() && !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+") ? "邮箱格式错误"
				: !sex.matches("[012]") ? "性别有误" : null;
		if (err != null) return json(new JSONObject().put("Status", "Fail").put("Message", err));
		u.nickname = nick; u.email = email; u.sex = Integer.parseInt(sex);
		return status("Success");
	}

	Reply uploadAvatar(User u, byte[] file) throws Exception {
		if (u == null || file == null || file.length == 0) return status("Fail");
		u.avatar = "images/avatar/" + u.phone + ".png";
		uploads.put(u.avatar, file);
		return json(new JSONObject().put("Status", "Success").put("useravatar", u.avatar));
	}

	Reply sign(User u) throws Exception {
		String today = day(new Date());
		if (u == null) return json(new JSONObject().put("Status", "Fail").put("SignUrl", "请先登录"));
		if (today.equals(u.signDay)) return json(new JSONObject().put("Status", "Fail").put("SignUrl", "今天已经签到过了"));
		u.signDay = today;
		return json(new JSONObject().put("Status", "Success").put("SignUrl", "签到成功"));
	}

	Reply addUserSign(User u) throws Exception {
		String today = day(new Date());
		if (u == null || u.expired.length() != 8 || u.expired.compareTo(today) < 0) return status("Fail");
		u.usersign = "1";
		return status("Success");
	}

	Reply qrPage(Map<String, String> p) {
		User u = users.get(p.getOrDefault("tgid", ""));
		if (u == null) return html("二维码", "<p>用户不存在</p>");
		return html("我的推广二维码", "<p>" + esc(p.getOrDefault("tgname", u.nickname)) + " 邀请您加入名仕读书会</p>"
				+ "<img src=\"" + IMG + "qrcode/qr_" + u.phone + ".png\" width=\"200\" height=\"200\"/>");
	}

	// ---------------------------------------------------------------- coins, card, prices, orders

	Reply exchange(User u) throws Exception {
		boolean bound = u != null && !u.bankNum.isEmpty();
		return json(new JSONObject().put("Status", bound ? "Success" : "Fail").put("bank_num", bound ? u.bankNum : "")
				.put("cardholder_name", bound ? u.bankHolder : "").put("my_shubi", u == null ? 0 : u.coins));
	}

	Reply bindBank(User u, Map<String, String> p) throws Exception {
		String num = p.getOrDefault("bank_num", ""), holder = p.getOrDefault("cardholder_name", ""), bank = p.getOrDefault("bank_name", "");
		int msg = u == null || num.isEmpty() || holder.isEmpty() || bank.isEmpty() ? 5 : !u.bankNum.isEmpty() ? 0
				: holder.trim().length() < 2 ? 3 : !num.matches("\\d{16,19}") || !bank.contains("银行") ? 4 : 1;
		if (msg == 1) { u.bankNum = num; u.bankHolder = holder; u.bankName = bank; }
		return json(new JSONObject().put("Status", msg == 1 ? "Success" : "Fail").put("Message", msg));
	}

	Reply unbindBank(User u) throws Exception {
		if (u == null || u.bankNum.isEmpty()) return json(new JSONObject().put("Status", "Fail").put("Message", 6));
		u.bankNum = ""; u.bankHolder = ""; u.bankName = "";
		return json(new JSONObject().put("Status", "Success").put("Message", 0));
	}

	Reply withdraw(User u, String amount) throws Exception {
		long n = -1;
		try { n = Long.parseLong(amount); } catch (Exception e) { /* stays -1 */ }
		String err = u == null ? "用户不存在" : n < 0 ? "参数有误" : u.bankNum.isEmpty() ? "请先绑定银行卡"
				: n > u.coins ? "书币余额不足" : n < 150 ? "书币提现金额过小" : null;
		if (err != null) return json(new JSONObject().put("Status", "Fail").put("Message", err));
		u.coins -= n;
		return json(new JSONObject().put("Status", "Success").put("Message", "提现申请已提交，剩余书币" + u.coins));
	}

	Reply prices() throws Exception {
		JSONArray arr = new JSONArray();
		for (Price p : prices) arr.put(new JSONObject().put("PriceID", p.id).put("PriceBrief", p.brief).put("Price", p.price));
		return json(new JSONObject().put("PriceList", arr));
	}

	Reply order(User u, String priceId) throws Exception {
		Order o = u == null ? null : newOrder(u.phone, priceId);
		if (o == null) return status("Fail");
		String nonce = Long.toHexString(Double.doubleToLongBits(Math.random()));
		// Unlike WeChat Pay, where an app payment needs a prepay id from the unified-order API and
		// a keyed signature over these fields, this prepayid is just "wx" plus the order id. The
		// sign is the upper-case hex String.hashCode of the order id and nonce. Only the
		// WXApiStandIn, which checks neither, accepts it.
		return json(new JSONObject().put("Status", "Success").put("OrderID", o.id).put("appid", "wx0000000000000000")
				.put("partnerid", "1900000109").put("prepayid", "wx" + o.id).put("noncestr", nonce)
				.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000)).put("package", "Sign=WXPay")
				.put("sign", Integer.toHexString((o.id + nonce).hashCode()).toUpperCase()));
	}

	// ---------------------------------------------------------------- helpers

	static final byte[] MP4 = { 0, 0, 0, 0x18, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0, 'i', 's', 'o', 'm', 'm', 'p', '4', '1' };
	static final byte[] MP3 = { 'I', 'D', '3', 3, 0, 0, 0, 0, 0, 0, (byte) 0xff, (byte) 0xfb, (byte) 0x90, 0x64, 0, 0, 0, 0 };

	static <T> List<T> page(List<T> l, int page) {
		int from = (page - 1) * PAGE;
		return from >= l.size() || from < 0 ? Collections.<T>emptyList() : l.subList(from, Math.min(l.size(), from + PAGE));
	}

	static int page(Map<String, String> p) {
		try {
			return Math.max(1, Integer.parseInt(p.getOrDefault("page", "1")));
		} catch (NumberFormatException e) {
			return 1;
		}
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
	}

	static String day(Date d) {
		return new SimpleDateFormat("yyyyMMdd").format(d);
	}

	static Reply json(JSONObject o) {
		return new Reply(200, "application/json; charset=utf-8", o.toString().getBytes(StandardCharsets.UTF_8));
	}

	static Reply status(String s) throws Exception {
		return json(new JSONObject().put("Status", s));
	}

	static Reply html(String title, String body) {
		String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(title) + "</title></head><body><h1>"
				+ esc(title) + "</h1>" + body + "</body></html>";
		return new Reply(200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
	}

	static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	static Map<String, String> form(String s) {
		Map<String, String> m = new HashMap<>();
		if (s == null) return m;
		for (String pair : s.split("&")) {
			if (pair.isEmpty()) continue;
			int i = pair.indexOf('=');
			m.put(decode(i < 0 ? pair : pair.substring(0, i)), i < 0 ? "" : decode(pair.substring(i + 1)));
		}
		return m;
	}

	static String decode(String s) {
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (Exception e) {
			return s;
		}
	}

	static byte[] readAll(InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
		return out.toByteArray();
	}

	/** Splits a multipart/form-data body: text parts into fields, parts with a file name into files (by field name). */
	static void multipart(byte[] body, String contentType, Map<String, String> fields, Map<String, byte[]> files) {
		String boundary = contentType.substring(contentType.indexOf("boundary=") + 9).replace("\"", "").trim();
		byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		byte[] sep = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
		int at = indexOf(body, delim, 0);
		while (at >= 0) {
			int start = at + delim.length;
			if (start + 2 <= body.length && body[start] == '-' && body[start + 1] == '-') break;
			int headEnd = indexOf(body, sep, start);
			int next = indexOf(body, ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1), headEnd < 0 ? start : headEnd);
			if (headEnd < 0 || next < 0) break;
			String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
			byte[] data = java.util.Arrays.copyOfRange(body, headEnd + 4, next);
			String name = attr(head, "name");
			if (name != null) {
				if (attr(head, "filename") != null) files.put(name, data);
				else fields.put(name, new String(data, StandardCharsets.UTF_8));
			}
			at = next + 2;
		}
	}

	static String attr(String head, String key) {
		int i = head.indexOf(" " + key + "=\"");
		if (i < 0) i = head.indexOf(";" + key + "=\"");
		if (i < 0) return null;
		int s = i + key.length() + 3;
		return head.substring(s, head.indexOf('"', s));
	}

	static int indexOf(byte[] hay, byte[] needle, int from) {
		outer:
		for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
			for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
			return i;
		}
		return -1;
	}
}
