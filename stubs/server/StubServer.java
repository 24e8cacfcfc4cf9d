/*
 * Stub server: stand-in for the app's servers, which can't be had here. It answers on 127.0.0.1
 * the requests the app sends to
 *  - the store's server (WostoreConstants.DEFAULT_BASIC_URL): appstore_agent/unistore/servicedata.do
 *    and appstore_agent/serviceCode.do by "serviceid", wclient/service.do by "key" (backup and
 *    restore: backupcompare, backupapp, recoverapp, backupcontacts, recovercontacts);
 *  - the browser's API (okhttp ApiClient): wclient/service.do with the request's "key"
 *    (ClientUpgrade, QueryHomePage, QueryNews, QueryHomeNav, GetUserOrderInfo, GetFlowInfo,
 *    FlowInfoReport), answering {"body":{"respCode","respDesc","data"}};
 *  - the analytics log server (LogAgent): POST <base>/<eventKey>, answering SUCCESS;
 * and serves the files it hands out (apps, videos, wallpapers, songs, the client update) and placeholder
 * images; apps, the client and plug-ins are APK archives made with aapt (on the PATH, as for the
 * build). Data comes from the JSON files in stubs/server/data; accounts, SMS codes, comments,
 * credits, gifts, flow reports and analytics events are kept in memory while it runs.
 * Billing and subscriptions answer "not ordered"; only a test's own call (setOrdered/setPaid or
 * /stub/order, /stub/paid) changes that. Test hooks: events(), smsCode(), GET /stub/events,
 * GET /stub/sms?phone=.
 * Only the JDK is used (com.sun.net.httpserver).
 */
package server;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

public final class StubServer {

	private static final String DATA_PROPERTY = "stub.data";

	private final HttpServer http;
	private final ExecutorService pool;
	private final Map<String, Object> catalog;
	private final Map<String, Object> content;
	private final Random random = new Random();

	/* ---- state kept while the server runs ---- */
	private final Map<String, User> users = new HashMap<>();
	private final Map<String, String> smsCodes = new HashMap<>();
	private final List<Map<String, Object>> events = new ArrayList<>();
	private final Map<String, List<Map<String, Object>>> comments = new HashMap<>();
	private final Map<String, Long> downloads = new HashMap<>();
	private final Map<String, byte[]> apks = new HashMap<>();
	private final Map<String, Integer> giftStock = new HashMap<>();
	private final Map<String, Long> flowUsed = new HashMap<>();
	private final Set<String> ordered = new HashSet<>();
	private final Set<String> paid = new HashSet<>();
	private final Map<String, Credits> credits = new HashMap<>();
	private final Set<String> vpnReserved = new HashSet<>();
	private int userSeq = 1000;

	private StubServer(int port) throws IOException {
		catalog = Json.parseObject(readData("catalog.json"));
		content = Json.parseObject(readData("content.json"));
		for (Map<String, Object> app : apps()) {
			String id = str(app.get("id"));
			List<Map<String, Object>> list = new ArrayList<>();
			for (Map<String, Object> c : maps(app.get("comments"))) {
				list.add(new LinkedHashMap<>(c));
			}
			comments.put(id, list);
			downloads.put(id, num(app.get("downloads")));
			for (Map<String, Object> g : maps(app.get("gifts"))) {
				giftStock.put(str(g.get("giftid")), (int) num(g.get("stock")));
			}
		}
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		pool = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "stub-server");
			t.setDaemon(true);
			return t;
		});
		http.setExecutor(pool);
		http.createContext("/", this::handle);
		http.start();
	}

	/** Starts the server on 127.0.0.1; port 0 picks a free port. */
	public static StubServer start(int port) throws IOException {
		return new StubServer(port);
	}

	public int port() {
		return http.getAddress().getPort();
	}

	/** Base URL, e.g. http://127.0.0.1:8080 (the store's DEFAULT_BASIC_URL form, no trailing slash). */
	public String url() {
		return "http://127.0.0.1:" + port();
	}

	/** The analytics log server's base URL as LogAgent takes it. */
	public String logUrl() {
		return url() + "/logserver/getlog";
	}

	public void stop() {
		http.stop(0);
		pool.shutdownNow();
	}

	/** Analytics and activity events received so far, oldest first: {key, data, time}. */
	public synchronized List<Map<String, Object>> events() {
		return new ArrayList<>(events);
	}

	/** The last SMS code issued to a phone number, or null. */
	public synchronized String smsCode(String phone) {
		return smsCodes.get(phone);
	}

	/** Test-only: marks the subscription of a phone (as the request sends it) ordered or not. */
	public synchronized void setOrdered(String phone, boolean isOrdered) {
		if (isOrdered) {
			ordered.add(phone);
		} else {
			ordered.remove(phone);
		}
	}

	/** Test-only: marks a paid app as bought by a user name. */
	public synchronized void setPaid(String userName, String productIndex) {
		paid.add(userName + "/" + productIndex);
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
		StubServer server = start(port);
		System.out.println("Stub server listening on " + server.url()
				+ " (store base URL " + server.url() + ", log server " + server.logUrl() + ")");
	}

	/* =================================================================== */
	/* HTTP plumbing                                                        */
	/* =================================================================== */

	/** One request: query parameters, parsed JSON body (if any), headers and the base URL. */
	private static final class Req {
		final Map<String, String> p;
		final Map<String, Object> body;
		final Headers headers;
		final String base;

		Req(Map<String, String> p, Map<String, Object> body, Headers headers, String base) {
			this.p = p;
			this.body = body;
			this.headers = headers;
			this.base = base;
		}

		String get(String key) {
			String v = p.get(key);
			if (v == null && body.get(key) != null) {
				v = str(body.get(key));
			}
			return v == null ? "" : v;
		}

		int getInt(String key, int def) {
			try {
				return Integer.parseInt(get(key).trim());
			} catch (NumberFormatException e) {
				return def;
			}
		}

		/** The logged-in user name the store sends in its "handphone" header. */
		String handphone() {
			String h = headers.getFirst("handphone");
			return h == null ? "" : h;
		}
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			byte[] raw = readAll(ex.getRequestBody());
			String bodyText = new String(raw, StandardCharsets.UTF_8);
			Map<String, String> params = parseQuery(ex.getRequestURI().getRawQuery());
			String ct = ex.getRequestHeaders().getFirst("Content-Type");
			if (ct != null && ct.contains("x-www-form-urlencoded") && !bodyText.trim().startsWith("{")) {
				params.putAll(parseQuery(bodyText));
			}
			String host = ex.getRequestHeaders().getFirst("Host");
			String base = "http://" + (host == null ? "127.0.0.1:" + port() : host);
			Req req = new Req(params, Json.parseObject(bodyText), ex.getRequestHeaders(), base);

			if (path.endsWith("/servicedata.do") || path.endsWith("/serviceCode.do")) {
				sendJson(ex, store(req.get("serviceid"), req));
			} else if (path.endsWith("/wclient/service.do")) {
				String key = req.p.containsKey("key") ? req.p.get("key") : str(req.body.get("key"));
				sendJson(ex, client(key, req));
			} else if (path.startsWith("/logserver/getlog/")) {
				record(path.substring("/logserver/getlog/".length()), bodyText);
				send(ex, 200, "text/plain", "SUCCESS".getBytes(StandardCharsets.UTF_8));
			} else if (path.startsWith("/stub/file/")) {
				serveFile(ex, path.substring("/stub/file/".length()));
			} else if (path.startsWith("/stub/img/")) {
				send(ex, 200, "image/png", png(path.substring("/stub/img/".length())));
			} else if (path.startsWith("/stub/page/")) {
				serveFile(ex, "page/" + path.substring("/stub/page/".length()));
			} else if (path.equals("/stub/events")) {
				sendJson(ex, filterEvents(req.get("key")));
			} else if (path.equals("/stub/sms")) {
				sendJson(ex, map("phone", req.get("phone"), "code", smsCode(req.get("phone"))));
			} else if (path.equals("/stub/order")) {
				setOrdered(req.get("phone"), !"0".equals(req.get("status")));
				sendJson(ex, map("phone", req.get("phone"), "ordered", !"0".equals(req.get("status"))));
			} else if (path.equals("/stub/paid")) {
				setPaid(req.get("userName"), req.get("productIndex"));
				sendJson(ex, map("userName", req.get("userName"), "productIndex", req.get("productIndex")));
			} else {
				send(ex, 404, "text/plain", ("no such path: " + path).getBytes(StandardCharsets.UTF_8));
			}
		} catch (RuntimeException e) {
			send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		} finally {
			ex.close();
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int n;
		while ((n = in.read(buf)) > 0) {
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}

	private static Map<String, String> parseQuery(String raw) {
		Map<String, String> m = new LinkedHashMap<>();
		if (raw == null || raw.isEmpty()) {
			return m;
		}
		for (String pair : raw.split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq);
			String v = eq < 0 ? "" : pair.substring(eq + 1);
			try {
				k = URLDecoder.decode(k, "UTF-8");
				v = URLDecoder.decode(v, "UTF-8");
			} catch (IOException | IllegalArgumentException e) {
				// keeps the raw text when it is not valid percent-encoding
			}
			// The store adds pageNum/count after the query it built; the last value wins.
			m.put(k, v);
		}
		return m;
	}

	private void sendJson(HttpExchange ex, Object value) throws IOException {
		send(ex, 200, "application/json;charset=UTF-8", Json.write(value).getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(bytes);
		}
	}

	/* =================================================================== */
	/* Store server: servicedata.do / serviceCode.do by serviceid           */
	/* =================================================================== */

	private Object store(String serviceid, Req r) {
		switch (serviceid) {
		case "backupcompare":
		case "backupapp":
		case "recoverapp":
		case "backupcontacts":
		case "recovercontacts":
			return backup(serviceid, r);
		/* ---- start, activity, analytics ---- */
		case "userActive":
			record("userActive", Json.write(map("flag", r.get("flag"), "type", r.get("type"))));
			return result(0, "ok");
		case "appRecordUpload":
		case "fsend":
			record(serviceid, Json.write(r.body));
			return result(0, "ok");
		case "probe":
			return map("musicLinkURL", r.base + "/stub/page/music.html", "searchLinkURL", r.base + "/stub/page/search.html");
		case "ADList":
			return map("WOSTORE", adverts(r));
		case "ADListNew":
			List<Map<String, Object>> ads = adverts(r);
			// the tab tags (channels 2 and 3) read isShow 1 as hidden, the welcome image (7) reads 0 as hidden
			boolean tags = "2".equals(r.get("channel")) || "3".equals(r.get("channel"));
			return map("isShow", ads.isEmpty() == tags ? 1 : 0, "RANKINGAPP", ads);
		case "appTag":
			return appTags(r);
		case "activityList":
			return floatActivities(r);
		case "activityEntrance":
			return activityEntrance(r);
		case "OpeanGuide":
			return map("result", 0, "iconURL", img(r, "guide"));

		/* ---- accounts ---- */
		case "phonePass":
		case "getVACVerifyCode":
			return issueCode(r.get("phonePass".equals(serviceid) ? "userName" : "phoneNumber"));
		case "verifyCodeCheck":
			return checkCode(r.get("userCode"), r.get("verifyCode"), false);
		case "register":
			return register(r);
		case "login":
			return login(r);
		case "ptRegister":
			return imsiLogin(r);
		case "modifyPassword":
			return modifyPassword(r);
		case "modifyUserInfo":
			return modifyUserInfo(r);
		case "userInfo":
			return userInfo(r.handphone());
		case "getProfile":
			return profile(r);
		case "GetUserInfo":
			return phoneNumber(r);

		/* ---- catalogue ---- */
		case "appList":
		case "listAllType":
			return appList(r);
		case "productDetail":
			return detail(r);
		case "relatedAppList":
			return relatedApps(r);
		case "categoryList":
			return categories(r);
		case "rankingList":
			return rankings(r);
		case "areaList":
			return areaList(r);
		case "areaDetail":
			return areaDetail(r);
		case "download":
			return downloadUrl(r);
		case "batchVersionUpgrade":
			return batchUpgrade(r);
		case "activeAppList":
			return activeApps(r);
		case "commentsList":
		case "netProductDetail":
			return commentList(r);
		case "commentsGet":
			return postComment(r);

		/* ---- search ---- */
		case "searchApp":
			return searchApp(r);
		case "searchresultapp":
			return searchResultApp(r);
		case "searchkeywordapp":
		case "searchAssociativeWord":
			return associate(r, "searchkeywordapp".equals(serviceid) ? r.get("keyword") : r.get("keyWord"));
		case "searchboxwords":
			return searchBoxWords();
		case "searchcatlist":
			return hotWords(r);
		case "digitalSearch":
			return digitalSearch(r);

		/* ---- credits, gifts, flow ---- */
		case "getCredits":
			return addCredits(r);
		case "getFlowCoin":
			return flowCoin(r);
		case "GetNewGift":
			return getGift(r);
		case "shareData":
			return share(r);
		case "flow":
			return flowState(r);
		case "flowList":
			return flowTasks(r);
		case "trafficAD":
			return map("iconURL", img(r, "traffic"), "linkURL", r.base + "/stub/page/traffic.html");
		case "lifeList":
			return mobileLife(r);

		/* ---- orders: always unpaid unless a test set it ---- */
		case "getVIPOrderState":
			return result(isOrdered(r.get("userName")) ? 0 : 1, isOrdered(r.get("userName")) ? "ordered" : "not ordered");
		case "appConsume":
			return result(1, "not paid");
		case "orderRequest":
			return map("ID", r.get("ID"), "status", isOrdered(r.get("IMSI")) ? 1 : 0);
		case "myVPN":
			return map("firstDesc", "VPN not ordered", "secondDesc", "");
		case "vpnAd":
			return map("WOSTORE", new ArrayList<>());
		case "vpnReserveOrder":
			synchronized (this) {
				vpnReserved.add(r.get("userId"));
			}
			return map("result", "0", "status", "1");
		case "vpnReserveQuery":
			synchronized (this) {
				return map("result", "0", "status", vpnReserved.contains(r.get("userId")) ? "1" : "0");
			}
		case "siteNotice":
			return map("WOSTORE", new ArrayList<>());
		case "weixinShare":
			return map("appID", "", "appSecret", "");
		case "getPlugin":
			return map("downloadURL", r.base + "/stub/file/plugin/reader-" + r.get("type") + ".apk");

		/* ---- entertainment ---- */
		case "listEntertainment":
			return entertainment(r);
		case "digitalContentList":
			return digitalContent(r);
		case "videoAD":
			return videoBanners(r);
		case "videoCategory":
			return videoHot(r);
		case "videoList":
			return videoList(r);
		case "digitalVideoCategory":
			return videoCategories(r);
		case "videoDetail":
			return videoDetail(r);
		case "videoEpisode":
			return videoEpisodes(r);
		case "digitalDownloadURL":
			return videoDownload(r);
		case "wallpaperList":
			return wallpaperList(r);
		case "wallpaperDetail":
			return wallpaperDetail(r);
		case "wallpaperCategoryList":
			return wallpaperCategories(r);
		case "wallpaperSpecificList":
			return wallpaperSpecific(r);
		case "wallpaperDailyList":
			return wallpaperDaily(r);
		case "ebookSelectedList":
			return map("RANKINGAPP", books(r, null));
		case "ebookCategoryList":
			return bookCategories(r);
		case "ebookSpecificList":
			return paged(r, books(r, r.get("subCategoryID")), "RANKINGAPP");
		case "ebookDetail":
			return bookDetail(r);
		case "ebookDirectory":
			return bookDirectory(r);
		case "ebookProbation":
			return bookTryRead(r);
		default:
			return result(-1, "unknown serviceid " + serviceid);
		}
	}

	/* ---- analytics ---- */

	private synchronized void record(String key, String data) {
		events.add(map("key", key, "data", data, "time", System.currentTimeMillis()));
	}

	private synchronized List<Map<String, Object>> filterEvents(String key) {
		List<Map<String, Object>> out = new ArrayList<>();
		for (Map<String, Object> e : events) {
			if (key.isEmpty() || key.equals(e.get("key"))) {
				out.add(e);
			}
		}
		return out;
	}

	/* ---- accounts ---- */

	private static final class User {
		String userName;
		String password; // as the client sends it (an MD5 hex of the clear password)
		String userId;
		int userType;
		String nickName;
		Map<String, Object> profile = new LinkedHashMap<>();
	}

	private synchronized Object issueCode(String phone) {
		if (phone.isEmpty()) {
			return result(1, "phone number missing");
		}
		String code = String.format(Locale.ROOT, "%06d", random.nextInt(1000000));
		smsCodes.put(phone, code);
		record("sms", Json.write(map("phone", phone, "code", code)));
		return result(0, "verify code sent");
	}

	private synchronized Map<String, Object> checkCode(String phone, String code, boolean consume) {
		String expected = smsCodes.get(phone);
		if (expected == null || !expected.equals(code)) {
			return result(1, "wrong verify code");
		}
		if (consume) {
			smsCodes.remove(phone);
		}
		return result(0, "ok");
	}

	private synchronized Object register(Req r) {
		String name = r.get("userName");
		if (name.isEmpty()) {
			return result(1, "user name missing");
		}
		if (users.containsKey(name)) {
			return result(2, "user exists");
		}
		if (!r.get("loginPass").equals(r.get("confirmPass"))) {
			return result(3, "passwords differ");
		}
		Map<String, Object> check = checkCode(name, r.get("verifyCode"), true);
		if (((Integer) check.get("result")) != 0) {
			return check;
		}
		User u = newUser(name, r.get("loginPass"), r.getInt("userType", 0));
		if (!r.get("nickName").isEmpty()) {
			u.nickName = r.get("nickName");
		}
		Map<String, Object> m = result(0, "registered");
		m.put("phoneNumber", name);
		m.put("userID", u.userId);
		return m;
	}

	private User newUser(String name, String password, int userType) {
		User u = new User();
		u.userName = name;
		u.password = password;
		u.userType = userType;
		u.userId = String.valueOf(++userSeq);
		u.nickName = name;
		users.put(name, u);
		return u;
	}

	private synchronized Object login(Req r) {
		User u = users.get(r.get("userName"));
		if (u == null) {
			return result(1, "no such user");
		}
		if (!u.password.equals(r.get("password"))) {
			return result(2, "wrong password");
		}
		Map<String, Object> m = result(0, "login ok");
		m.put("phoneNumber", u.userName);
		m.put("userID", u.userId);
		return m;
	}

	/** Carrier IMSI login: the first call registers the number, later calls must match the password. */
	private synchronized Object imsiLogin(Req r) {
		String name = r.get("userName");
		if (name.isEmpty()) {
			return result(1, "user name missing");
		}
		User u = users.get(name);
		if (u == null) {
			u = newUser(name, r.get("loginPass"), 1);
		} else if (!u.password.equals(r.get("loginPass"))) {
			return result(2, "wrong password");
		}
		Map<String, Object> m = result(0, "login ok");
		m.put("phoneNumber", name);
		m.put("userID", u.userId);
		return m;
	}

	private synchronized Object modifyPassword(Req r) {
		User u = users.get(r.handphone());
		if (u == null) {
			return result(1, "not logged in");
		}
		if (!u.password.equals(r.get("oldPassword"))) {
			return result(2, "wrong old password");
		}
		if (!r.get("newPassword").equals(r.get("verifyPassword"))) {
			return result(3, "passwords differ");
		}
		u.password = r.get("newPassword");
		return result(0, "password changed");
	}

	private synchronized Object modifyUserInfo(Req r) {
		String name = r.handphone();
		if (r.body.get("userName") != null) {
			name = str(r.body.get("userName"));
		}
		User u = users.get(name);
		if (u == null) {
			return result(1, "not logged in");
		}
		for (Map.Entry<String, Object> e : r.body.entrySet()) {
			String k = e.getKey();
			if ("nickName".equalsIgnoreCase(k) || "nickname".equals(k)) {
				u.nickName = str(e.getValue());
			} else if (!"userName".equals(k) && !"password".equalsIgnoreCase(k)) {
				u.profile.put(k, e.getValue());
			}
		}
		return result(0, "saved");
	}

	private synchronized Object userInfo(String name) {
		User u = users.get(name);
		if (u == null) {
			return result(1, "not logged in");
		}
		Credits c = credits(u.userId);
		Map<String, Object> m = map("result", 0, "userName", u.userName, "account", u.userName, "userId", u.userId,
				"nickName", u.nickName, "nickname", u.nickName, "point", c.total - c.used, "level", 1 + (c.total / 100));
		m.putAll(u.profile);
		return m;
	}

	private synchronized Object profile(Req r) {
		User u = users.get(r.get("userName"));
		Map<String, Object> m = map("gender", "", "age", "", "preference", "", "vocation", "", "active", "",
				"category", "", "consumption", "");
		if (u != null) {
			for (String k : new ArrayList<>(m.keySet())) {
				if (u.profile.containsKey(k)) {
					m.put(k, str(u.profile.get(k)));
				}
			}
		}
		return m;
	}

	private synchronized Object phoneNumber(Req r) {
		for (User u : users.values()) {
			if (u.userId.equals(r.get("userID"))) {
				return map("phoneNum", u.userName);
			}
		}
		return map("phoneNum", r.get("phoneNum"));
	}

	/* ---- catalogue ---- */

	@SuppressWarnings("unchecked")
	private List<Map<String, Object>> apps() {
		return (List<Map<String, Object>>) (List<?>) catalog.getOrDefault("apps", new ArrayList<>());
	}

	private Map<String, Object> app(String id) {
		for (Map<String, Object> a : apps()) {
			if (str(a.get("id")).equals(id) || str(a.get("package")).equals(id)) {
				return a;
			}
		}
		return null;
	}

	private int categoryOfSub(long sub) {
		for (Map<String, Object> c : maps(catalog.get("categories"))) {
			for (Map<String, Object> s : maps(c.get("subs"))) {
				if (num(s.get("id")) == sub) {
					return (int) num(c.get("id"));
				}
			}
		}
		return -1;
	}

	private String categoryName(long id) {
		for (Map<String, Object> c : maps(catalog.get("categories"))) {
			if (num(c.get("id")) == id) {
				return str(c.get("name"));
			}
		}
		return "";
	}

	/** Items of a type ("app", "game", "all"), in a category (0 = any), sorted by a key. */
	private List<Map<String, Object>> select(String type, long category, String sort) {
		List<Map<String, Object>> out = new ArrayList<>();
		long parent = category > 0 && categoryOfSub(category) > 0 ? categoryOfSub(category) : category;
		for (Map<String, Object> a : apps()) {
			if (!"all".equals(type) && !type.equals(a.get("type"))) {
				continue;
			}
			if (parent > 0 && num(a.get("category")) != parent) {
				continue;
			}
			if ("gift".equals(sort) && maps(a.get("gifts")).isEmpty()) {
				continue;
			}
			out.add(a);
		}
		Comparator<Map<String, Object>> cmp;
		switch (sort) {
		case "new":
			cmp = Comparator.comparing((Map<String, Object> a) -> str(a.get("id"))).reversed();
			break;
		case "rate":
			cmp = Comparator.comparingLong((Map<String, Object> a) -> num(a.get("rate"))).reversed()
					.thenComparing(Comparator.comparingLong((Map<String, Object> a) -> downloadsOf(a)).reversed());
			break;
		case "recommend":
			cmp = Comparator.comparingLong((Map<String, Object> a) -> num(a.get("rate")) * downloadsOf(a)).reversed();
			break;
		default:
			cmp = Comparator.comparingLong((Map<String, Object> a) -> downloadsOf(a)).reversed();
		}
		out.sort(cmp);
		return out;
	}

	private synchronized long downloadsOf(Map<String, Object> a) {
		return downloads.getOrDefault(str(a.get("id")), 0L);
	}

	/** One catalogue item under every key the list beans read (app lists, ranks, areas, search). */
	private Map<String, Object> appItem(Map<String, Object> a, Req r, int position) {
		String id = str(a.get("id"));
		String icon = img(r, "icon-" + id);
		String size = str(a.get("size"));
		String count = String.valueOf(downloadsOf(a));
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("productIndex", id);
		m.put("ID", id);
		m.put("appID", id);
		m.put("appName", a.get("name"));
		m.put("name", a.get("name"));
		m.put("packageName", a.get("package"));
		m.put("iconURL", icon);
		m.put("size", size);
		m.put("desc", a.get("desc"));
		m.put("rate", num(a.get("rate")));
		m.put("downloadCount", count);
		m.put("price", a.get("price"));
		m.put("versionName", a.get("versionName"));
		m.put("versionCode", num(a.get("versionCode")));
		m.put("position", position);
		m.put("referer", str(a.get("category")));
		m.put("appType", "0");
		m.put("isBigPic", 0);
		m.put("showType", "0");
		m.put("linkPage", "");
		m.put("smallPic", "");
		m.put("giftCode", maps(a.get("gifts")).isEmpty() ? "" : str(maps(a.get("gifts")).get(0).get("giftid")));
		m.put("appTagExt", String.join(",", strings(a.get("tags"))));
		m.put("catagory", categoryName(num(a.get("category"))));
		// search result keys
		m.put("prdindex", id);
		m.put("prdname", a.get("name"));
		m.put("prdcatname", categoryName(num(a.get("category"))));
		m.put("prddesc", a.get("desc"));
		m.put("packagename", a.get("package"));
		m.put("filesize", size);
		m.put("iconurl", icon);
		m.put("versionname", a.get("versionName"));
		m.put("isResult", "0");
		m.put("type", "0");
		m.put("weight", position);
		return m;
	}

	private List<Map<String, Object>> items(List<Map<String, Object>> list, Req r) {
		List<Map<String, Object>> out = new ArrayList<>();
		int pos = 1;
		for (Map<String, Object> a : list) {
			out.add(appItem(a, r, pos++));
		}
		return out;
	}

	/** {totalCount, <arrayKey>: the page asked for by pageNum/count}. */
	private static Map<String, Object> paged(Req r, List<Map<String, Object>> all, String arrayKey) {
		int pageNum = Math.max(1, r.getInt("pageNum", 1));
		int count = Math.max(1, r.getInt("count", 20));
		int from = Math.min(all.size(), (pageNum - 1) * count);
		int to = Math.min(all.size(), from + count);
		return map("totalCount", all.size(), "pageNum", pageNum, arrayKey, new ArrayList<>(all.subList(from, to)));
	}

	private Object appList(Req r) {
		Map<String, Object> ch = mapOf(mapOf(catalog.get("channels")).get(r.get("channel")));
		String type = ch.isEmpty() ? "all" : str(ch.get("type"));
		String sort = ch.isEmpty() ? "downloads" : str(ch.get("sort"));
		long category = r.getInt("categoryID", 0);
		if (category > 0 && !ch.isEmpty() && !"gift".equals(sort)) {
			type = "all";
		}
		return paged(r, items(select(type, category, sort), r), "WOSTORE");
	}

	private Object detail(Req r) {
		Map<String, Object> a = app(r.get("productIndex"));
		if (a == null) {
			return result(1, "no such product");
		}
		Map<String, Object> m = appItem(a, r, 0);
		m.put("des", a.get("desc"));
		m.put("versioncode", num(a.get("versionCode")));
		for (int i = 1; i <= 4; i++) {
			m.put("screenshots" + i, img(r, "shot-" + a.get("id") + "-" + i));
		}
		List<Map<String, Object>> gifts = new ArrayList<>();
		for (Map<String, Object> g : maps(a.get("gifts"))) {
			gifts.add(giftItem(g, r));
		}
		m.put("giftpart", gifts);
		m.put("flowpart", new ArrayList<>());
		m.put("yiyuanpart", new ArrayList<>());
		m.put("flowPartTitle", "");
		m.put("giftPartTitle", gifts.isEmpty() ? "" : "Gifts");
		m.put("yiyuanbaoParttitle", "");
		m.put("yiyuanbaoPartTitle", "");
		m.put("commentCount", commentsOf(str(a.get("id"))).size());
		return m;
	}

	private synchronized Map<String, Object> giftItem(Map<String, Object> g, Req r) {
		String id = str(g.get("giftid"));
		return map("giftid", id, "getgiftid", id, "giftdesc", g.get("giftdesc"), "gifticonurl", img(r, "gift-" + id),
				"giftbuttonname", giftStock.getOrDefault(id, 0) > 0 ? "Get" : "Gone", "giftweight", "1",
				"flowCoin", str(g.get("flowCoin")), "prizetype", g.get("prizetype"), "stock", giftStock.getOrDefault(id, 0));
	}

	private Object relatedApps(Req r) {
		Map<String, Object> a = app(r.get("productIndex"));
		List<Map<String, Object>> out = new ArrayList<>();
		if (a != null) {
			for (Map<String, Object> b : select(str(a.get("type")), num(a.get("category")), "downloads")) {
				if (b != a) {
					out.add(b);
				}
			}
		}
		return map("WOSTORE", items(out, r));
	}

	private Object categories(Req r) {
		String type = str(mapOf(catalog.get("categoryChannels")).getOrDefault(r.get("channel"), "app"));
		List<Map<String, Object>> out = new ArrayList<>();
		for (Map<String, Object> c : maps(catalog.get("categories"))) {
			if (!type.equals(c.get("type"))) {
				continue;
			}
			List<Map<String, Object>> subs = new ArrayList<>();
			for (Map<String, Object> s : maps(c.get("subs"))) {
				subs.add(map("subCategoryID", num(s.get("id")), "subCategoryName", s.get("name")));
			}
			out.add(map("categoryID", num(c.get("id")), "categoryName", c.get("name"), "iconURL", img(r, "cat-" + c.get("id")),
					"type", type, "count", select(type, num(c.get("id")), "downloads").size(), "RANKINGAPP", subs));
		}
		return map("RANKINGLIST", out);
	}

	private Object rankings(Req r) {
		List<Map<String, Object>> groups = maps(mapOf(catalog.get("rankings")).get(r.get("channel")));
		if (groups.isEmpty()) {
			groups = maps(mapOf(catalog.get("rankings")).get("0"));
		}
		List<Map<String, Object>> out = new ArrayList<>();
		for (Map<String, Object> g : groups) {
			out.add(map("rankingName", g.get("name"), "RANKINGAPP",
					items(select(str(g.get("type")), 0, str(g.get("sort"))), r)));
		}
		return map("RANKINGLIST", out);
	}

	private Object areaList(Req r) {
		List<Map<String, Object>> out = new ArrayList<>();
		for (Map<String, Object> a : maps(catalog.get("areas"))) {
			out.add(map("areaID", num(a.get("areaID")), "areaName", a.get("areaName"),
					"iconURL", img(r, "area-" + a.get("areaID")), "browseCount", str(a.get("browseCount"))));
		}
		return paged(r, out, "WOSTORE");
	}

	private Object areaDetail(Req r) {
		for (Map<String, Object> a : maps(catalog.get("areas"))) {
			if (str(a.get("areaID")).equals(r.get("areaID"))) {
				List<Map<String, Object>> list = new ArrayList<>();
				for (String id : strings(a.get("apps"))) {
					if (app(id) != null) {
						list.add(app(id));
					}
				}
				return map("areaName", a.get("areaName"), "areaIconURL", img(r, "area-" + a.get("areaID")),
						"browseCount", str(a.get("browseCount")), "RANKINGAPP", items(list, r));
			}
		}
		return map("areaName", "", "RANKINGAPP", new ArrayList<>());
	}

	/** Hands out a download URL for the product, counting the download; paid apps need a purchase. */
	private Object downloadUrl(Req r) {
		Map<String, Object> a = app(r.get("productIndex"));
		if (a == null) {
			return result(1, "no such product");
		}
		String id = str(a.get("id"));
		boolean free = "0".equals(str(a.get("price"))) || str(a.get("price")).isEmpty();
		synchronized (this) {
			if (!free && !paid.contains(r.handphone() + "/" + id)) {
				return result(2, "not ordered");
			}
			downloads.merge(id, 1L, Long::sum);
		}
		record("download", Json.write(map("productIndex", id, "channel", r.get("channel"), "update", r.get("update"))));
		Map<String, Object> m = result(0, "ok");
		m.put("downURL", r.base + "/stub/file/app/" + id + ".apk");
		m.put("downloadURL", m.get("downURL"));
		m.put("productIndex", id);
		return m;
	}

	/** Body {RANKINGAPP:[{packageName, versionName, versionCode}]}: result 1 where the store holds a newer version. */
	private Object batchUpgrade(Req r) {
		List<Map<String, Object>> out = new ArrayList<>();
		for (Map<String, Object> local : maps(r.body.get("RANKINGAPP"))) {
			Map<String, Object> a = app(str(local.get("packageName")));
			if (a == null) {
				continue;
			}
			boolean newer = num(a.get("versionCode")) > num(local.get("versionCode"))
					|| compareVersions(str(a.get("versionName")), str(local.get("versionName"))) > 0;
			Map<String, Object> m = appItem(a, r, 0);
			m.put("version", a.get("versionName")); // the modp checker reads the new version here
			m.put("result", newer ? 1 : 0);
			out.add(m);
		}
		return map("WOSTORE", out);
	}

	private Object activeApps(Req r) {
		return map("WOSTORE", items(select("all", 0, "recommend"), r));
	}

	private synchronized List<Map<String, Object>> commentsOf(String id) {
		return comments.computeIfAbsent(id, k -> new ArrayList<>());
	}

	private Object commentList(Req r) {
		String id = r.get("productIndex");
		List<Map<String, Object>> list;
		synchronized (this) {
			list = new ArrayList<>(commentsOf(id));
		}
		Collections.reverse(list); // newest first
		for (int i = 0; i < list.size(); i++) {
			Map<String, Object> c = new LinkedHashMap<>(list.get(i));
			c.put("date", millis(str(c.get("date"))));
			list.set(i, c);
		}
		Map<String, Object> m = paged(r, list, "RANKINGAPP");
		m.put("productIndex", id);
		return m;
	}

	/** A comment's date as CommentList reads it, epoch milliseconds: kept so, or a data file's "yyyy-MM-dd" (local midnight). */
	private static long millis(String date) {
		if (date.matches("\\d+")) {
			return Long.parseLong(date);
		}
		try {
			return new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).parse(date).getTime();
		} catch (java.text.ParseException e) {
			return 0;
		}
	}

	/** Stores the comment under the user the request names (its "handphone" header). */
	private Object postComment(Req r) {
		String id = r.get("productIndex");
		String text = r.get("comments").trim();
		if (app(id) == null) {
			return result(1, "no such product");
		}
		if (text.isEmpty()) {
			return result(2, "empty comment");
		}
		int star = Math.max(1, Math.min(5, r.getInt("rate", 5)));
		String nick;
		synchronized (this) {
			User u = users.get(r.handphone());
			nick = u != null ? u.nickName : r.handphone().isEmpty() ? "guest" : r.handphone();
			commentsOf(id).add(map("nickName", nick, "comment", text, "userStar", star,
					"date", String.valueOf(System.currentTimeMillis())));
		}
		return result(0, "comment saved");
	}

	/* ---- search ---- */

	private List<Map<String, Object>> match(String keyword) {
		String k = keyword.trim().toLowerCase(Locale.ROOT);
		List<Map<String, Object>> out = new ArrayList<>();
		if (k.isEmpty()) {
			return out;
		}
		for (Map<String, Object> a : select("all", 0, "downloads")) {
			String hay = (a.get("name") + " " + a.get("package") + " " + a.get("desc") + " "
					+ String.join(" ", strings(a.get("tags"))) + " " + categoryName(num(a.get("category"))))
					.toLowerCase(Locale.ROOT);
			if (hay.contains(k)) {
				out.add(a);
			}
		}
		return out;
	}

	private Object searchApp(Req r) {
		return paged(r, items(match(r.get("keyWord")), r), "WOSTORE");
	}

	/** Matches for the keyword; with none, the recommended items flagged isResult "1". */
	private Object searchResultApp(Req r) {
		List<Map<String, Object>> found = items(match(r.get("keyword")), r);
		if (found.isEmpty()) {
			found = items(select("all", 0, "recommend"), r);
			for (Map<String, Object> m : found) {
				m.put("isResult", "1");
			}
		}
		for (Map<String, Object> m : found) {
			m.put("type", "1"); // rows are apps (SearchResultAdapter type 1)
		}
		return paged(r, found, "WOSTORE");
	}

	private Object associate(Req r, String keyword) {
		List<Map<String, Object>> found = match(keyword);
		List<String> words = new ArrayList<>();
		for (Map<String, Object> a : found) {
			words.add(str(a.get("name")));
		}
		List<Map<String, Object>> wordItems = new ArrayList<>();
		for (String w : words) {
			wordItems.add(map("word", w, "name", w));
		}
		Map<String, Object> m = map("associativeWord", String.join("|", words), "RANKINGAPP", items(found, r));
		m.put("WORDS", wordItems);
		return m;
	}

	private Object searchBoxWords() {
		List<Map<String, Object>> out = new ArrayList<>();
		for (String w : strings(catalog.get("searchBoxWords"))) {
			out.add(map("wordName", w, "showType", "0", "linkPage", ""));
		}
		return map("WOSTORE", out);
	}

	/** Hot words as keyword entries (type "1", the word in wordname and prdname): a tap searches the word. */
	private Object hotWords(Req r) {
		List<Map<String, Object>> out = new ArrayList<>();
		for (Map<String, Object> c : maps(catalog.get("hotWords"))) {
			List<Map<String, Object>> words = new ArrayList<>();
			for (String w : strings(c.get("words"))) {
				words.add(map("wordname", w, "type", "1", "prdindex", "", "prdname", w, "iconurl", "", "linkurl", "",
						"background", ""));
			}
			out.add(map("catname", c.get("catname"), "RANKINGAPP", words));
		}
		return map("RANKINGLIST", out);
	}

	/** Search in videos (type 1), books (2) or songs (3). */
	private Object digitalSearch(Req r) {
		String k = r.get("keyWords").trim().toLowerCase(Locale.ROOT);
		String type = r.get("type");
		String listKey = "2".equals(type) ? "books" : "3".equals(type) ? "songs" : "videos";
		List<Map<String, Object>> out = new ArrayList<>();
		for (Map<String, Object> it : maps(content.get(listKey))) {
			if (!k.isEmpty() && (str(it.get("name")) + " " + str(it.get("desc")) + " " + str(it.get("singer")))
					.toLowerCase(Locale.ROOT).contains(k)) {
				String id = str(it.containsKey("videoID") ? it.get("videoID") : it.containsKey("ID") ? it.get("ID") : it.get("id"));
				out.add(map("isResult", "0", "ID", id, "name", it.get("name"), "iconURL", img(r, listKey + "-" + id),
						"desc", str(it.get("desc")), "type", type));
			}
		}
		return paged(r, out, "WOSTORE");
	}

	/* ---- credits, gifts, flow ---- */

	private static final class Credits {
		long total;
		long used;
		long last;
		String lastDate = "";
		Set<String> done = new HashSet<>();
		Set<String> gifts = new HashSet<>();
	}

	private synchronized Credits credits(String userId) {
		return credits.computeIfAbsent(userId, k -> new Credits());
	}

	private static String creditUser(Req r) {
		String id = r.get("userID");
		return id.isEmpty() || "null".equals(id) ? r.handphone() : id;
	}

	/** Awards the credits of a task (type, product, activity, task) once per user. */
	private synchronized Object addCredits(Req r) {
		String user = creditUser(r);
		if (user.isEmpty()) {
			return map("result", 1, "respCode", "1", "tipDesc", "not logged in");
		}
		long amount = num(mapOf(content.get("creditTasks")).getOrDefault(r.get("type"), 0L));
		if (amount <= 0) {
			return map("result", 1, "respCode", "2", "tipDesc", "unknown task");
		}
		Credits c = credits(user);
		String task = r.get("type") + "/" + r.get("productIndex") + "/" + r.get("actID") + "/" + r.get("taskID");
		if (!c.done.add(task)) {
			return map("result", 1, "respCode", "3", "tipDesc", "already rewarded");
		}
		c.total += amount;
		c.last = amount;
		c.lastDate = new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(new Date());
		return map("result", 0, "respCode", "0", "tipDesc", "+" + amount + " MB, total " + (c.total - c.used) + " MB");
	}

	private synchronized Object flowCoin(Req r) {
		Credits c = credits(creditUser(r));
		long remain = c.total - c.used;
		return map("currentFlow", String.valueOf(remain), "registerFlow", "0", "lastFlow", String.valueOf(c.last),
				"remainFlow", String.valueOf(remain), "totalFlow", String.valueOf(c.total),
				"usedFlow", String.valueOf(c.used), "lastDate", c.lastDate);
	}

	/** Claims a gift: one per user, while stock lasts, paying its flow coins from the user's credits. */
	private synchronized Object getGift(Req r) {
		String giftId = r.get("getgiftid");
		Map<String, Object> gift = null;
		for (Map<String, Object> a : apps()) {
			for (Map<String, Object> g : maps(a.get("gifts"))) {
				if (str(g.get("giftid")).equals(giftId)) {
					gift = g;
				}
			}
		}
		if (gift == null) {
			return map("resultCode", "1", "prizeCode", "", "desc", "no such gift");
		}
		String user = creditUser(r);
		if (user.isEmpty()) {
			return map("resultCode", "5", "prizeCode", "", "desc", "not logged in");
		}
		Credits c = credits(user);
		if (c.gifts.contains(giftId)) {
			return map("resultCode", "2", "prizeCode", "", "desc", "already taken");
		}
		if (giftStock.getOrDefault(giftId, 0) <= 0) {
			return map("resultCode", "3", "prizeCode", "", "desc", "none left");
		}
		long cost = num(gift.get("flowCoin"));
		if (c.total - c.used < cost) {
			return map("resultCode", "4", "prizeCode", "", "desc", "not enough flow coins");
		}
		c.used += cost;
		c.gifts.add(giftId);
		giftStock.merge(giftId, -1, Integer::sum);
		String code = giftId.toUpperCase(Locale.ROOT) + "-" + user + "-" + String.format(Locale.ROOT, "%04d", random.nextInt(10000));
		return map("resultCode", "0", "prizeCode", code, "desc", "ok");
	}

	private Object share(Req r) {
		Map<String, Object> a = app(r.get("productIndex"));
		Credits c = credits(creditUser(r));
		long remain;
		synchronized (this) {
			remain = c.total - c.used;
		}
		String name = a == null ? "Wo store" : str(a.get("name"));
		return map("taskId", "share", "actId", "share", "type", r.getInt("type", 0), "flowData", "5",
				"shareTitle", name, "shareDesc", a == null ? "" : a.get("desc"),
				"iconUrl", img(r, "icon-" + (a == null ? "store" : a.get("id"))),
				"linkUrl", r.base + "/stub/page/share-" + (a == null ? "store" : a.get("id")) + ".html",
				"lastFlow", String.valueOf(remain), "percent", "0");
	}

	/** Data usage of the user from the flow reports received, against the ordered package (none unless a test set it). */
	private synchronized Object flowState(Req r) {
		String user = r.get("userName");
		long used = flowUsed.getOrDefault(user, 0L);
		long total = ordered.contains(user) ? num(mapOf(content.get("flowPackage")).get("trafficKB")) * 1024 : 0;
		return map("result", "0", "imfUrl", r.base + "/stub/page/flow.html", "imfdesc", "data used this month",
				"imfName", user, "usedGPRS", String.valueOf(used), "unusedGPRS", String.valueOf(Math.max(0, total - used)));
	}

	private Object flowTasks(Req r) {
		List<Map<String, Object>> out = new ArrayList<>();
		int i = 0;
		for (Map<String, Object> t : maps(content.get("flowTasks"))) {
			Map<String, Object> m = new LinkedHashMap<>(t);
			m.put("iconURL", img(r, "task-" + i));
			m.put("linkURL", r.base + "/stub/page/task-" + (i++) + ".html");
			m.put("color", "#3388cc");
			out.add(m);
		}
		return map("WOSTORE", out);
	}

	private Object mobileLife(Req r) {
		List<Map<String, Object>> out = new ArrayList<>();
		for (Map<String, Object> t : maps(content.get("mobileLife"))) {
			Map<String, Object> m = new LinkedHashMap<>(t);
			m.put("iconURL", img(r, "life-" + t.get("ID")));
			m.put("linkURL", r.base + "/stub/page/life-" + t.get("ID") + ".html");
			m.put("isBigPic", "0");
			m.put("isFlow", 0);
			m.put("color", "#44aa66");
			out.add(m);
		}
		return map("WOSTORE", out);
	}

	/* ---- banners, tags, activities ---- */

	private List<Map<String, Object>> adverts(Req r) {
		List<Map<String, Object>> out = new ArrayList<>();
		int i = 0;
		for (Map<String, Object> ad : maps(mapOf(catalog.get("adverts")).get(r.get("channel")))) {
			Map<String, Object> m = new LinkedHashMap<>(ad);
			m.put("iconURL", img(r, "banner-" + ad.get("ID")));
			m.put("linkURL", link(r, ad.get("linkURL")));
			m.put("advIndex", i++);
			m.put("isShowSmallPic", "0");
			out.add(m);
		}
		return out;
	}

	private Object appTags(Req r) {
		List<Map<String, Object>> out = new ArrayList<>();
		List<String> tags = strings(mapOf(catalog.get("appTags")).get(r.get("channel")));
		for (String t : tags) {
			out.add(map("appTag", t, "linkURL", ""));
		}
		return map("WOSTORE", out);
	}

	private Object floatActivities(Req r) {
		List<Map<String, Object>> out = new ArrayList<>();
		for (Map<String, Object> a : maps(content.get("floatActivities"))) {
			Map<String, Object> m = new LinkedHashMap<>(a);
			m.put("iconURL", img(r, "act-" + a.get("ID")));
			m.put("linkURL", r.base + "/stub/page/act-" + a.get("ID") + ".html");
			out.add(m);
		}
		return map("iconURL1", img(r, "entrance-1"), "iconURL2", img(r, "entrance-2"), "timeInternal", "0", "RANKINGAPP", out);
	}

	/** The store's entrance float: per page, its link (a page of the store or an activity's web page) and a tip image. */
	private Object activityEntrance(Req r) {
		List<Map<String, Object>> out = new ArrayList<>();
		for (Map<String, Object> a : maps(content.get("activityEntrance"))) {
			Map<String, Object> m = new LinkedHashMap<>(a);
			if ("2".equals(a.get("type"))) {
				m.put("linkPage", r.base + "/stub/page/act-" + a.get("linkPage") + ".html");
			}
			if (a.get("tipstime") != null) {
				m.put("tipContent", img(r, "tip-" + a.get("currentPage")));
			}
			out.add(m);
		}
		return map("iconURL1", img(r, "entrance-1"), "iconURL2", img(r, "entrance-2"), "timeInternal", "500", "RANKINGAPP", out);
	}

	/* ---- entertainment: videos, wallpapers, books ---- */

	private Object entertainment(Req r) {
		List<Map<String, Object>> out = new ArrayList<>();
		for (Map<String, Object> e : maps(content.get("entertainment"))) {
			Map<String, Object> m = new LinkedHashMap<>(e);
			m.put("iconURL", img(r, "ent-" + e.get("categoryID")));
			m.put("linkURL", "");
			out.add(m);
		}
		return map("WOSTORE", out);
	}

	private Object digitalContent(Req r) {
		List<Map<String, Object>> out = new ArrayList<>();
		for (Map<String, Object> e : maps(content.get("entertainment"))) {
			out.add(map("ID", e.get("categoryID"), "name", e.get("categoryName"), "type", e.get("type"),
					"iconURL", img(r, "ent-" + e.get("categoryID")), "linkURL", ""));
		}
		return map("WOSTORE", out);
	}

	/** A video's episode vids, "v1-1|v1-2|…". */
	private static String episodeVids(Map<String, Object> v) {
		List<String> vids = new ArrayList<>();
		for (int i = 1; i <= num(v.get("episodes")); i++) {
			vids.add(v.get("videoID") + "-" + i);
		}
		return String.join("|", vids);
	}

	private Map<String, Object> videoItem(Map<String, Object> v, Req r) {
		String id = str(v.get("videoID"));
		return map("videoID", id, "videoName", v.get("name"), "name", v.get("name"), "vid", episodeVids(v), "sid", id,
				"resource", "stub", "type", v.containsKey("type") ? str(v.get("type")) : "1", "typeID", id, "iconURL", img(r, "videos-" + id),
				"desc", v.get("desc"), "albumDesc", v.get("desc"), "playCount", "0",
				"videoURL", r.base + "/stub/file/video/" + id + "-1.mp4", "linkURL", "");
	}

	private Object videoBanners(Req r) {
		List<Map<String, Object>> out = new ArrayList<>();
		for (Map<String, Object> v : maps(content.get("videos"))) {
			out.add(videoItem(v, r));
		}
		return map("WOSTORE", out);
	}

	private Object videoHot(Req r) {
		List<Map<String, Object>> out = new ArrayList<>();
		for (Map<String, Object> c : maps(content.get("videoCategories"))) {
			List<Map<String, Object>> items = new ArrayList<>();
			for (Map<String, Object> v : maps(content.get("videos"))) {
				if (str(v.get("category")).equals(c.get("categoryID"))) {
					items.add(videoItem(v, r));
				}
			}
			out.add(map("categoryID", c.get("categoryID"), "categoryName", c.get("categoryName"),
					"updateCount", String.valueOf(items.size()), "RANKINGAPP", items));
		}
		return map("RANKINGLIST", out);
	}

	private Object videoList(Req r) {
		List<Map<String, Object>> out = new ArrayList<>();
		for (Map<String, Object> v : maps(content.get("videos"))) {
			if (r.get("categoryID").isEmpty() || str(v.get("category")).equals(r.get("categoryID"))) {
				out.add(videoItem(v, r));
			}
		}
		return paged(r, out, "WOSTORE");
	}

	private Object videoCategories(Req r) {
		List<Map<String, Object>> out = new ArrayList<>();
		for (Map<String, Object> c : maps(content.get("videoCategories"))) {
			Map<String, Object> m = new LinkedHashMap<>(c);
			m.put("iconURL", img(r, "vcat-" + c.get("categoryID")));
			out.add(m);
		}
		return map("WOSTORE", out);
	}

	private Map<String, Object> video(String id) {
		return item("videos", "videoID", id);
	}

	/** The entry of a content list whose key holds the id, or null. */
	private Map<String, Object> item(String list, String key, String id) {
		for (Map<String, Object> m : maps(content.get(list))) {
			if (str(m.get(key)).equals(id)) {
				return m;
			}
		}
		return null;
	}

	private Object videoDetail(Req r) {
		Map<String, Object> v = video(r.get("videoID"));
		if (v == null) {
			return result(1, "no such video");
		}
		Map<String, Object> m = videoItem(v, r);
		m.put("albumName", v.get("name"));
		m.put("director", v.get("director"));
		m.put("actor", v.get("actor"));
		m.put("score", v.get("score"));
		return m;
	}

	private Object videoEpisodes(Req r) {
		Map<String, Object> v = video(r.get("videoID"));
		if (v == null) {
			return result(1, "no such video");
		}
		// One object for the series: its episodes' vids and page URLs joined by '|', in order.
		List<String> urls = new ArrayList<>();
		for (int i = 1; i <= num(v.get("episodes")); i++) {
			urls.add(r.base + "/stub/page/video-" + v.get("videoID") + "-" + i + ".html");
		}
		return map("video_name", v.get("name"), "hor_original_pic", img(r, "videos-" + v.get("videoID")), "site", "1",
				"vid", episodeVids(v), "url_html5", String.join("|", urls), "url_PC", String.join("|", urls));
	}

	private Object videoDownload(Req r) {
		String vid = r.get("vid");
		String base = vid.contains("-") ? vid.substring(0, vid.indexOf('-')) : vid;
		Map<String, Object> v = video(base);
		if (v == null) {
			return map("result", "1", "downloadURL", "");
		}
		String order = vid.contains("-") ? vid.substring(vid.indexOf('-') + 1) : "1";
		return map("result", "0", "downloadURL", r.base + "/stub/file/video/" + base + "-" + order + ".mp4",
				"videoTitle", v.get("name"), "cid", str(v.get("category")), "sid", base, "videoOrder", order,
				"duration", str(v.get("duration")));
	}

	private Map<String, Object> wallpaperItem(Map<String, Object> w, Req r) {
		String id = str(w.get("ID"));
		return map("ID", id, "name", w.get("name"), "wallpaperName", w.get("name"),
				"thumbnail", img(r, "wallpapers-" + id + "-thumb"), "iconURL", img(r, "wallpapers-" + id + "-thumb"),
				"preview", img(r, "wallpapers-" + id), "type", "0", "thumbnailType", "0", "engine_version", "1",
				"downloadURL", r.base + "/stub/file/wallpaper/" + id + ".png");
	}

	private List<Map<String, Object>> wallpapersOf(String category) {
		List<Map<String, Object>> out = new ArrayList<>();
		for (Map<String, Object> w : maps(content.get("wallpapers"))) {
			if (category.isEmpty() || str(w.get("category")).equals(category)) {
				out.add(w);
			}
		}
		return out;
	}

	private Object wallpaperList(Req r) {
		List<Map<String, Object>> out = new ArrayList<>();
		for (Map<String, Object> c : maps(content.get("wallpaperCategories"))) {
			out.add(map("categoryID", c.get("categoryID"), "categoryName", c.get("categoryName"),
					"iconURL", img(r, "wcat-" + c.get("categoryID")), "desc", c.get("desc")));
		}
		return map("WOSTORE", out);
	}

	private Object wallpaperDetail(Req r) {
		if (!r.get("ID").isEmpty()) {
			for (Map<String, Object> w : wallpapersOf("")) {
				if (str(w.get("ID")).equals(r.get("ID"))) {
					return wallpaperItem(w, r);
				}
			}
			return result(1, "no such wallpaper");
		}
		List<Map<String, Object>> out = new ArrayList<>();
		for (Map<String, Object> w : wallpapersOf(r.get("categoryID"))) {
			out.add(wallpaperItem(w, r));
		}
		return paged(r, out, "WOSTORE");
	}

	private Object wallpaperCategories(Req r) {
		List<Map<String, Object>> out = new ArrayList<>();
		for (Map<String, Object> c : maps(content.get("wallpaperCategories"))) {
			out.add(map("categoryID", c.get("categoryID"), "categoryName", c.get("categoryName"),
					"categoryThumbnail", img(r, "wcat-" + c.get("categoryID")), "thumbnailType", "0",
					"tag", c.get("tag"), "isSubCategory", "0", "RANKINGAPP", new ArrayList<>()));
		}
		return map("RANKINGLIST", out);
	}

	private Object wallpaperSpecific(Req r) {
		String category = "";
		for (Map<String, Object> c : maps(content.get("wallpaperCategories"))) {
			if (str(c.get("tag")).equals(r.get("tag")) || str(c.get("categoryID")).equals(r.get("tag"))) {
				category = str(c.get("categoryID"));
			}
		}
		List<Map<String, Object>> out = new ArrayList<>();
		if (!category.isEmpty()) {
			for (Map<String, Object> w : wallpapersOf(category)) {
				out.add(wallpaperItem(w, r));
			}
		}
		return map("WOSTORE", out);
	}

	/** Wallpapers grouped by day, newest day first; dateNum days per page. */
	private Object wallpaperDaily(Req r) {
		Map<String, List<Map<String, Object>>> byDay = new java.util.TreeMap<>(Collections.reverseOrder());
		for (Map<String, Object> w : wallpapersOf("")) {
			byDay.computeIfAbsent(str(w.get("date")), k -> new ArrayList<>()).add(wallpaperItem(w, r));
		}
		List<Map<String, Object>> days = new ArrayList<>();
		for (Map.Entry<String, List<Map<String, Object>>> e : byDay.entrySet()) {
			String d = e.getKey();
			String week = "";
			try {
				week = new SimpleDateFormat("EEEE", Locale.ROOT).format(new SimpleDateFormat("yyyyMMdd", Locale.ROOT).parse(d));
			} catch (java.text.ParseException ignored) {
				// leaves the weekday empty
			}
			days.add(map("year", d.substring(0, 4), "month", d.substring(4, 6), "day", d.substring(6, 8), "week", week,
					"RANKINGAPP", e.getValue()));
		}
		int per = Math.max(1, r.getInt("dateNum", 7));
		int page = Math.max(1, r.getInt("pageNum", 1));
		int from = Math.min(days.size(), (page - 1) * per);
		return map("totalCount", days.size(), "RANKINGLIST", days.subList(from, Math.min(days.size(), from + per)));
	}

	/** A book; its type places it on the book home (1 banner, 2 this week, 3 hot, 4 hot keyword), status "03" is finished. */
	private Map<String, Object> bookItem(Map<String, Object> b, Req r) {
		String id = str(b.get("id"));
		int words = 0;
		for (Map<String, Object> c : maps(b.get("chapters"))) {
			words += str(c.get("content")).length();
		}
		return map("id", id, "ID", id, "name", b.get("name"), "iconUrl", img(r, "books-" + id), "iconURL", img(r, "books-" + id),
				"author", b.get("author"), "category", bookCategoryName(str(b.get("category"))), "wordCount", String.valueOf(words),
				"status", b.get("status"), "price", b.get("price"), "desc", b.get("desc"), "tags", b.get("tags"), "type", str(b.get("type")));
	}

	private List<Map<String, Object>> books(Req r, String category) {
		List<Map<String, Object>> out = new ArrayList<>();
		for (Map<String, Object> b : maps(content.get("books"))) {
			if (category == null || category.isEmpty() || str(b.get("category")).equals(category)) {
				out.add(bookItem(b, r));
			}
		}
		return out;
	}

	private Map<String, Object> book(String id) {
		return item("books", "id", id);
	}

	/** The name ebookCategoryList gives a book category id. */
	private String bookCategoryName(String id) {
		for (Map<String, Object> c : maps(content.get("bookCategories"))) {
			for (Map<String, Object> s : maps(c.get("subs"))) {
				if (str(s.get("categoryID")).equals(id)) {
					return str(s.get("categoryName"));
				}
			}
		}
		return "";
	}

	private Object bookCategories(Req r) {
		List<Map<String, Object>> out = new ArrayList<>();
		for (Map<String, Object> c : maps(content.get("bookCategories"))) {
			List<Map<String, Object>> subs = new ArrayList<>();
			for (Map<String, Object> s : maps(c.get("subs"))) {
				subs.add(map("categoryID", s.get("categoryID"), "categoryName", s.get("categoryName"),
						"iconURL", img(r, "bookcat-" + s.get("categoryID"))));
			}
			out.add(map("categoryName", c.get("categoryName"), "RANKINGAPP", subs));
		}
		return map("RANKINGLIST", out);
	}

	private Object bookDetail(Req r) {
		Map<String, Object> b = book(r.get("ID"));
		return b == null ? result(1, "no such book") : bookItem(b, r);
	}

	private Object bookDirectory(Req r) {
		Map<String, Object> b = book(r.get("ID"));
		List<Map<String, Object>> out = new ArrayList<>();
		if (b != null) {
			int i = 1;
			for (Map<String, Object> c : maps(b.get("chapters"))) {
				out.add(map("chapterId", String.valueOf(i), "chapterName", chapterName(i, c), "position", i,
						"status", "1")); // 1 free, 2 paid
				i++;
			}
		}
		return map("RANKINGAPP", out);
	}

	/** A chapter's title as the reader cuts it, up to "章": "第2章 Land". */
	private static String chapterName(int i, Map<String, Object> c) {
		return "第" + i + "章 " + c.get("chapterName");
	}

	private Object bookTryRead(Req r) {
		Map<String, Object> b = book(r.get("ID"));
		String ch = r.get("chapterID");
		if (b != null) {
			int i = 1;
			for (Map<String, Object> c : maps(b.get("chapters"))) {
				if (ch.equals(String.valueOf(i))) {
					return map("chapterName", chapterName(i, c), "content", c.get("content"));
				}
				i++;
			}
		}
		return result(1, "no such chapter");
	}

	/* =================================================================== */
	/* wclient/service.do: client upgrade, browser API, order/flow info     */
	/* =================================================================== */

	private Object client(String key, Req r) {
		if (key == null) {
			key = "";
		}
		switch (key) {
		case "ClientUpgrade":
			return clientUpgrade(r);
		case "GetUserOrderInfo":
			synchronized (this) {
				boolean isOrdered = ordered.contains(r.get("phone"));
				return body("0", map("orderStatus", isOrdered ? "1" : "0", "proxyInfo", new ArrayList<>()));
			}
		case "GetFlowInfo":
			return flowInfo(r);
		case "FlowInfoReport":
			return flowReport(r);
		case "QueryHomePage":
			return homePage(r);
		case "QueryHomeNav":
			return homeNav(r);
		case "QueryNews":
			return news(r);
		default:
			return body("1", null);
		}
	}

	private static Map<String, Object> body(String respCode, Object data) {
		return map("body", map("respCode", respCode, "respDesc", "0".equals(respCode) ? "success" : "failed", "data", data));
	}

	/** Offers the catalogue's client version when it is newer than the "clientVersion" sent. */
	private Object clientUpgrade(Req r) {
		Map<String, Object> c = mapOf(catalog.get("client"));
		String sent = r.get("clientVersion").isEmpty() ? r.get("version") : r.get("clientVersion");
		String latest = str(c.get("versionName"));
		boolean newer = !sent.isEmpty() && (sent.matches("\\d+") && !latest.equals(sent)
				? num(c.get("versionCode")) > Long.parseLong(sent) : compareVersions(latest, sent) > 0);
		return body("0", map("updateFlag", newer ? "1" : "0", "newVersion", latest, "newDesc", c.get("desc"),
				"url", r.base + "/stub/file/client/wostore-" + latest + ".apk", "picURL", r.base + "/stub/img/client-" + latest + ".png"));
	}

	/** The package ordered for the phone (none unless a test set it; traffic in KB) and the KB reported used so far. */
	private synchronized Object flowInfo(Req r) {
		String phone = r.get("phone");
		List<Map<String, Object>> packs = new ArrayList<>();
		if (ordered.contains(phone)) {
			Map<String, Object> p = mapOf(content.get("flowPackage"));
			packs.add(map("flowType", str(p.get("flowType")), "traffic", str(p.get("trafficKB")),
					"flowLeftOverDays", str(p.get("leftOverDays"))));
		}
		return body("0", map("flowInfo", packs, "flowUsedReport", String.valueOf(flowUsed.getOrDefault(phone, 0L))));
	}

	/** Adds the reported increment to the phone's total. */
	private synchronized Object flowReport(Req r) {
		String phone = r.get("phone");
		long inc;
		try {
			inc = Long.parseLong(r.get("increment_used").trim());
		} catch (NumberFormatException e) {
			return body("2", null);
		}
		if (phone.isEmpty() || inc < 0) {
			return body("2", null);
		}
		long total = flowUsed.merge(phone, inc, Long::sum);
		return body("0", map("flowUsedReport", String.valueOf(total)));
	}

	/** Home page areas; "types" (e.g. [3]) picks AREA_3 and so on, none picks all. */
	@SuppressWarnings("unchecked")
	private Object homePage(Req r) {
		Map<String, Object> all = mapOf(content.get("homePage"));
		Map<String, Object> data = new LinkedHashMap<>();
		Object types = r.body.get("types");
		if (types == null && r.body.get("type") != null) {
			types = r.body.get("type");
		}
		List<Object> wanted = types instanceof List ? (List<Object>) types
				: types == null ? new ArrayList<>() : new ArrayList<>(List.of(types));
		for (Map.Entry<String, Object> e : all.entrySet()) {
			if (wanted.isEmpty() || wanted.stream().anyMatch(t -> e.getKey().equals("AREA_" + str(t)))) {
				List<Map<String, Object>> sites = new ArrayList<>();
				int i = 0;
				for (Map<String, Object> s : maps(e.getValue())) {
					Map<String, Object> m = new LinkedHashMap<>(s);
					m.put("iconUrl", img(r, "site-" + (i++)));
					m.put("url", link(r, s.get("url")));
					m.put("linkUrl", m.get("url"));
					sites.add(m);
				}
				data.put(e.getKey(), sites);
			}
		}
		return body("0", data);
	}

	/** Site directory: categories with their sites, and the dataVersion the client compares. */
	private Object homeNav(Req r) {
		Map<String, Object> nav = mapOf(content.get("homeNav"));
		List<Map<String, Object>> cats = new ArrayList<>();
		int i = 0;
		for (Map<String, Object> c : maps(nav.get("navList"))) {
			List<Map<String, Object>> sites = new ArrayList<>();
			int j = 0;
			for (Map<String, Object> s : maps(c.get("itemList"))) {
				sites.add(map("title", s.get("title"), "linkUrl", link(r, s.get("linkUrl")), "catName", c.get("catName"),
						"iconUrl", img(r, "nav-" + i + "-" + (j++))));
			}
			cats.add(map("catName", c.get("catName"), "catIconUrl", img(r, "navcat-" + (i++)), "itemList", sites));
		}
		return body("0", map("dataVersion", num(nav.get("dataVersion")), "navList", cats));
	}

	/** A link from the data files: a path starting with "/" points at this server. */
	private static String link(Req r, Object url) {
		String u = str(url);
		return u.startsWith("/") ? r.base + u : u;
	}

	/** News of a category (catCode, default the first), pageNo with 10 a page, and the category list. */
	private Object news(Req r) {
		List<Map<String, Object>> cats = maps(content.get("newsCategories"));
		String cat = r.get("catCode").isEmpty() && !cats.isEmpty() ? str(cats.get(0).get("catCode")) : r.get("catCode");
		List<Map<String, Object>> list = new ArrayList<>();
		int i = 0;
		for (Map<String, Object> n : maps(content.get("news"))) {
			i++;
			if (!str(n.get("catCode")).equals(cat)) {
				continue;
			}
			String url = r.base + "/stub/page/news-" + i + ".html";
			list.add(map("content", map("title", n.get("title"), "src", n.get("src"), "url", url,
					"thumbnails_pic", map("qqnews_thu_big", img(r, "news-" + i)))));
		}
		int pageNo = Math.max(1, r.getInt("pageNo", 1));
		int size = Math.max(1, r.getInt("pageSize", 10));
		int from = Math.min(list.size(), (pageNo - 1) * size);
		return body("0", map("categorys", cats, "catCode", cat, "pageNo", pageNo, "total", list.size(),
				"news", list.subList(from, Math.min(list.size(), from + size))));
	}

	/* =================================================================== */
	/* Files and images it hands out                                       */
	/* =================================================================== */

	/**
	 * Serves app/<id>.apk, video/<vid>.mp4, wallpaper/<id>.png, music/<id>.wav, client/<name>.apk, plugin/<name>,
	 * page/<name>.html (Range supported); page/music.html lists the songs with links to their files.
	 */
	private void serveFile(HttpExchange ex, String name) throws IOException {
		byte[] bytes;
		String type = "application/octet-stream";
		if (name.startsWith("app/") && name.endsWith(".apk")) {
			Map<String, Object> a = app(name.substring(4, name.length() - 4));
			if (a == null) {
				send(ex, 404, "text/plain", "no such app".getBytes(StandardCharsets.UTF_8));
				return;
			}
			bytes = apk(str(a.get("package")), num(a.get("versionCode")), str(a.get("versionName")), str(a.get("name")), (int) num(a.get("size")));
			type = "application/vnd.android.package-archive";
		} else if (name.startsWith("client/")) {
			Map<String, Object> c = mapOf(catalog.get("client"));
			bytes = apk("com.ixrivik.wobrowser", num(c.get("versionCode")), str(c.get("versionName")), "沃浏览器", (int) num(c.get("size")));
			type = "application/vnd.android.package-archive";
		} else if (name.startsWith("plugin/")) {
			bytes = apk("org.stub.reader", 1, "1.0", "Chinese Reader", (int) num(mapOf(catalog.get("client")).get("size")));
			type = "application/vnd.android.package-archive";
		} else if (name.startsWith("video/")) {
			bytes = filler("STUB-VIDEO " + name + "\n", 16384);
			type = "video/mp4";
		} else if (name.startsWith("wallpaper/")) {
			bytes = png(name.substring("wallpaper/".length()));
			type = "image/png";
		} else if (name.startsWith("music/") && name.endsWith(".wav")) {
			Map<String, Object> song = item("songs", "id", name.substring(6, name.length() - 4));
			if (song == null) {
				send(ex, 404, "text/plain", "no such song".getBytes(StandardCharsets.UTF_8));
				return;
			}
			bytes = wav(220 + 110 * maps(content.get("songs")).indexOf(song));
			type = "audio/wav";
		} else if (name.startsWith("page/")) {
			String title = name.substring(5).replace(".html", "");
			StringBuilder links = new StringBuilder();
			if ("music".equals(title)) {
				for (Map<String, Object> m : maps(content.get("songs"))) {
					links.append("<p><a href=\"/stub/file/music/").append(m.get("id")).append(".wav\">").append(m.get("name"))
							.append(" - ").append(m.get("singer")).append("</a></p>");
				}
			}
			bytes = ("<html><head><title>" + title + "</title></head><body><h1>" + title + "</h1>" + links + "</body></html>")
					.getBytes(StandardCharsets.UTF_8);
			type = "text/html;charset=UTF-8";
		} else {
			send(ex, 404, "text/plain", "no such file".getBytes(StandardCharsets.UTF_8));
			return;
		}
		String range = ex.getRequestHeaders().getFirst("Range");
		if (range != null && range.startsWith("bytes=")) {
			String[] se = range.substring(6).split("-", -1);
			int start = se[0].isEmpty() ? 0 : Integer.parseInt(se[0].trim());
			int end = se.length > 1 && !se[1].trim().isEmpty() ? Math.min(bytes.length - 1, Integer.parseInt(se[1].trim())) : bytes.length - 1;
			if (start >= bytes.length || start > end) {
				ex.getResponseHeaders().set("Content-Range", "bytes */" + bytes.length);
				send(ex, 416, "text/plain", new byte[0]);
				return;
			}
			byte[] part = java.util.Arrays.copyOfRange(bytes, start, end + 1);
			ex.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + end + "/" + bytes.length);
			ex.getResponseHeaders().set("Accept-Ranges", "bytes");
			send(ex, 206, type, part);
			return;
		}
		ex.getResponseHeaders().set("Accept-Ranges", "bytes");
		send(ex, 200, type, bytes);
	}

	/** One second of a tone as a playable WAV file (8 kHz, 8-bit mono PCM). */
	static byte[] wav(int hz) {
		int rate = 8000;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		java.nio.ByteBuffer h = java.nio.ByteBuffer.allocate(44).order(java.nio.ByteOrder.LITTLE_ENDIAN);
		h.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + rate).put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII))
				.putInt(16).putShort((short) 1).putShort((short) 1).putInt(rate).putInt(rate).putShort((short) 1)
				.putShort((short) 8).put("data".getBytes(StandardCharsets.US_ASCII)).putInt(rate);
		out.write(h.array(), 0, 44);
		for (int i = 0; i < rate; i++) {
			out.write(128 + (int) (60 * Math.sin(2 * Math.PI * hz * i / rate)));
		}
		return out.toByteArray();
	}

	/**
	 * An APK archive the package manager reads: aapt packages a manifest with the package, version and
	 * label; the archive's comment pads it to the size in KB that the store shows (catalogue sizes stay
	 * under 64 KB). Kept by package and version, so a resumed download gets the same bytes.
	 */
	private synchronized byte[] apk(String pkg, long versionCode, String versionName, String label, int sizeKb) throws IOException {
		String key = pkg + "/" + versionCode;
		if (!apks.containsKey(key)) {
			File dir = Files.createTempDirectory("stub-apk").toFile();
			File manifest = new File(dir, "AndroidManifest.xml");
			File out = new File(dir, "app.apk");
			Files.write(manifest.toPath(), ("<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\" package=\"" + pkg
					+ "\" android:versionCode=\"" + versionCode + "\" android:versionName=\"" + versionName
					+ "\"><application android:label=\"" + label + "\"/></manifest>").getBytes(StandardCharsets.UTF_8));
			try {
				if (new ProcessBuilder("aapt", "package", "-f", "-M", manifest.getPath(), "-I",
						"/usr/share/android-framework-res/framework-res.apk", "-F", out.getPath()).inheritIO().start().waitFor() != 0) {
					throw new IOException("aapt could not package " + pkg);
				}
			} catch (InterruptedException e) {
				throw new IOException(e);
			}
			byte[] zip = Files.readAllBytes(out.toPath());
			manifest.delete();
			out.delete();
			dir.delete();
			// the archive ends with its end record, whose last two bytes are the comment's length (0)
			int pad = Math.max(0, sizeKb * 1024 - zip.length);
			byte[] bytes = java.util.Arrays.copyOf(zip, zip.length + pad);
			bytes[zip.length - 2] = (byte) pad;
			bytes[zip.length - 1] = (byte) (pad >> 8);
			apks.put(key, bytes);
		}
		return apks.get(key);
	}

	/** A file of the given length starting with a header line, the rest repeating bytes. */
	private static byte[] filler(String header, int length) {
		byte[] h = header.getBytes(StandardCharsets.UTF_8);
		byte[] out = new byte[Math.max(length, h.length)];
		System.arraycopy(h, 0, out, 0, h.length);
		for (int i = h.length; i < out.length; i++) {
			out[i] = (byte) (i % 251);
		}
		return out;
	}

	/** A 48x48 PNG in one solid colour taken from the name, so distinct images look distinct. */
	static byte[] png(String name) {
		int w = 48;
		int h = 48;
		int hash = name.hashCode();
		byte rC = (byte) (64 + ((hash >> 16) & 0x7f));
		byte gC = (byte) (64 + ((hash >> 8) & 0x7f));
		byte bC = (byte) (64 + (hash & 0x7f));
		byte[] rawImg = new byte[h * (1 + w * 3)];
		int k = 0;
		for (int y = 0; y < h; y++) {
			rawImg[k++] = 0;
			for (int x = 0; x < w; x++) {
				rawImg[k++] = rC;
				rawImg[k++] = gC;
				rawImg[k++] = bC;
			}
		}
		Deflater d = new Deflater();
		d.setInput(rawImg);
		d.finish();
		ByteArrayOutputStream z = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		while (!d.finished()) {
			z.write(buf, 0, d.deflate(buf));
		}
		d.end();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'}, 0, 8);
		byte[] ihdr = {0, 0, 0, (byte) w, 0, 0, 0, (byte) h, 8, 2, 0, 0, 0};
		chunk(out, "IHDR", ihdr);
		chunk(out, "IDAT", z.toByteArray());
		chunk(out, "IEND", new byte[0]);
		return out.toByteArray();
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
		byte[] t = type.getBytes(StandardCharsets.US_ASCII);
		int n = data.length;
		out.write(new byte[] {(byte) (n >>> 24), (byte) (n >>> 16), (byte) (n >>> 8), (byte) n}, 0, 4);
		out.write(t, 0, 4);
		out.write(data, 0, n);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(data);
		long c = crc.getValue();
		out.write(new byte[] {(byte) (c >>> 24), (byte) (c >>> 16), (byte) (c >>> 8), (byte) c}, 0, 4);
	}

	private static String img(Req r, String name) {
		return r.base + "/stub/img/" + name + ".png";
	}

	/* =================================================================== */
	/* Small helpers                                                        */
	/* =================================================================== */

	private boolean isOrdered(String who) {
		synchronized (this) {
			return ordered.contains(who);
		}
	}

	/* ---- backup and restore (ZBackupOrRecoverRequest): app lists and contacts kept per IMEI ---- */

	private final Map<String, List<Map<String, Object>>> backedApps = new HashMap<>();
	private final Map<String, Object> backedContacts = new HashMap<>();

	/** Answers {"result":1 ok / 0 none,"desc",...}: compare finds the installed packages the store holds. */
	private synchronized Object backup(String serviceid, Req r) {
		String user = r.get("IMEI");
		Map<String, Object> m = result(1, "ok");
		switch (serviceid) {
		case "backupcompare": {
			List<Map<String, Object>> found = new ArrayList<>();
			for (Map<String, Object> local : maps(r.body.get("app"))) {
				Map<String, Object> a = app(str(local.get("packageName")));
				if (a != null) {
					found.add(map("appName", a.get("name"), "packageName", a.get("package"), "versionName",
							a.get("versionName"), "category", categoryName(num(a.get("category"))), "appSize",
							num(a.get("size")) * 1024, "productIndex", a.get("id"), "iconURL",
							r.base + "/stub/img/" + a.get("id") + ".png"));
				}
			}
			m.put("appNum", found.size());
			m.put("app", found);
			return m;
		}
		case "backupapp":
			backedApps.put(user, maps(r.body.get("app")));
			m.put("successNum", backedApps.get(user).size());
			return m;
		case "recoverapp": {
			List<Map<String, Object>> apps = backedApps.getOrDefault(user, new ArrayList<>());
			m.put("appNum", apps.size());
			m.put("app", apps);
			return m;
		}
		case "backupcontacts":
			backedContacts.put(user, r.body.get("contacts"));
			return m;
		default:
			if (!backedContacts.containsKey(user)) {
				return result(0, "no backup");
			}
			m.put("contacts", backedContacts.get(user));
			return m;
		}
	}

	private static Map<String, Object> result(int code, String desc) {
		return map("result", code, "desc", desc);
	}

	static Map<String, Object> map(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (int i = 0; i + 1 < kv.length; i += 2) {
			m.put(String.valueOf(kv[i]), kv[i + 1]);
		}
		return m;
	}

	@SuppressWarnings("unchecked")
	private static Map<String, Object> mapOf(Object o) {
		return o instanceof Map ? (Map<String, Object>) o : new LinkedHashMap<>();
	}

	@SuppressWarnings("unchecked")
	private static List<Map<String, Object>> maps(Object o) {
		List<Map<String, Object>> out = new ArrayList<>();
		if (o instanceof List) {
			for (Object e : (List<Object>) o) {
				if (e instanceof Map) {
					out.add((Map<String, Object>) e);
				}
			}
		}
		return out;
	}

	private static List<String> strings(Object o) {
		List<String> out = new ArrayList<>();
		if (o instanceof List) {
			for (Object e : (List<?>) o) {
				out.add(str(e));
			}
		}
		return out;
	}

	private static String str(Object o) {
		if (o == null) {
			return "";
		}
		if (o instanceof Double && (Double) o == Math.rint((Double) o)) {
			return String.valueOf(((Double) o).longValue());
		}
		return o.toString();
	}

	private static long num(Object o) {
		if (o instanceof Number) {
			return ((Number) o).longValue();
		}
		try {
			return Long.parseLong(str(o).trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** Compares dotted versions numerically ("6.10" > "6.9"); missing parts count as 0. */
	static int compareVersions(String a, String b) {
		String[] x = a.trim().split("[^0-9]+");
		String[] y = b.trim().split("[^0-9]+");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			long p = i < x.length && !x[i].isEmpty() ? Long.parseLong(x[i]) : 0;
			long q = i < y.length && !y[i].isEmpty() ? Long.parseLong(y[i]) : 0;
			if (p != q) {
				return p < q ? -1 : 1;
			}
		}
		return 0;
	}


	/** Reads a data file from -Dstub.data, the class path (server/data/) or stubs/server/data. */
	private static String readData(String name) throws IOException {
		String dir = System.getProperty(DATA_PROPERTY);
		if (dir != null && new File(dir, name).isFile()) {
			return new String(Files.readAllBytes(new File(dir, name).toPath()), StandardCharsets.UTF_8);
		}
		InputStream in = StubServer.class.getResourceAsStream("data/" + name);
		if (in != null) {
			try (InputStream i = in) {
				return new String(readAll(i), StandardCharsets.UTF_8);
			}
		}
		for (String base : new String[] {"stubs/server/data", "../stubs/server/data"}) {
			File f = new File(base, name);
			if (f.isFile()) {
				return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
			}
		}
		throw new IOException("data file not found: " + name + " (set -D" + DATA_PROPERTY + "=<dir>)");
	}

	/** Random codes; SecureRandom so tests can't guess them, they read them through smsCode(). */
	private static final class Random {
		private final SecureRandom r = new SecureRandom();

		synchronized int nextInt(int bound) {
			return r.nextInt(bound);
		}
	}
}
