// Stand-in for the app's backend, for tests only: the RPC service https://api.example/interface/dataService,
// the upload service http://files.example/FileUploadService/upload, the files they hand out (/files/...) and
// the shop's hot-search list https://store.example/mobile/interface.php?act=hotsearch. One server on ports 80 and 443 (https) of the
// address stubs/hosts gives api.example (127.0.0.1). State lives in memory; what it only hands out comes from stubs/data.json.
package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.security.KeyStore;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public class ApiServer {

	private static final Object LOCK = new Object();
	private static boolean started;
	private static JSONObject data;
	private static final Map<String, byte[]> files = new HashMap<String, byte[]>();
	private static final Map<String, String> smsCodes = new HashMap<String, String>();
	private static final Map<String, User> byMobile = new HashMap<String, User>();
	private static final Map<String, User> byUid = new HashMap<String, User>();
	private static final List<JSONObject> prizeRecords = new ArrayList<JSONObject>();
	private static final Map<String, JSONArray> records = new HashMap<String, JSONArray>();
	private static final Random random = new Random();
	private static int seq = 1000, nextUid = 10001, shakeNext;
	private static boolean maintain;

	private static class User {
		String uid, token, mobile, password, username = "", name = "", birthday = "", avatar = "";
		int gender, score, cartNum, signDays, lastReward;
		LocalDate lastSign;
		double bonus, totalBonus;
		List<JSONObject> orders = new ArrayList<JSONObject>(), cash = new ArrayList<JSONObject>();
		Map<String, JSONObject> interacts = new LinkedHashMap<String, JSONObject>();
		Set<String> claimed = new HashSet<String>(), shared = new HashSet<String>(), judged = new HashSet<String>();
		Map<String, Integer> shakes = new HashMap<String, Integer>();
		Map<String, String> third = new HashMap<String, String>();
	}

	/** A refusal: returnCode + returnDesc, no payload. */
	private static class Refuse extends RuntimeException {
		final int code;

		Refuse(int code, String desc) {
			super(desc);
			this.code = code;
		}
	}

	// ---------------------------------------------------------------- what tests call

	/** Starts the server once (127.0.0.1:80 and :443, daemon threads); later calls do nothing. */
	public static void start() {
		synchronized (LOCK) {
			if (started) {
				return;
			}
			try {
				// a server left by another Robolectric sandbox (other class loader) holds the port: stop it
				Object old = System.getProperties().get("stub.ApiServer.stop");
				if (old instanceof Runnable) {
					((Runnable) old).run();
				}
				load();
				files.put("loading.png", png(64, 96));
				files.put("pic.png", png(64, 64));
				byte[] apk = new byte[64 * 1024];
				new Random(7).nextBytes(apk);
				files.put("yyl.apk", apk);
				InetAddress address = InetAddress.getByName("api.example");
				final HttpServer server = HttpServer.create(new InetSocketAddress(address, 80), 50);
				// https on 443 with the build's key (target/tls/stub.p12, the tests' trust store too)
				final HttpsServer secure = HttpsServer.create(new InetSocketAddress(address, 443), 50);
				KeyStore keys = KeyStore.getInstance("PKCS12");
				char[] pass = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
				try (InputStream in = Files.newInputStream(Paths.get(System.getProperty("javax.net.ssl.trustStore")))) {
					keys.load(in, pass);
				}
				KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
				kmf.init(keys, pass);
				SSLContext tls = SSLContext.getInstance("TLS");
				tls.init(kmf.getKeyManagers(), null, null);
				secure.setHttpsConfigurator(new HttpsConfigurator(tls));
				for (HttpServer s : new HttpServer[] { server, secure }) {
					s.createContext("/", ApiServer::handle);
					s.setExecutor(Executors.newCachedThreadPool(r -> {
						Thread t = new Thread(r, "stub-api");
						t.setDaemon(true);
						return t;
					}));
					// the dispatcher thread inherits daemon from the thread that starts it
					Thread t = new Thread(s::start);
					t.setDaemon(true);
					t.start();
					t.join();
				}
				System.getProperties().put("stub.ApiServer.stop", (Runnable) () -> {
					server.stop(0);
					secure.stop(0);
				});
				started = true;
			} catch (Exception e) {
				throw new IllegalStateException("stub server could not start", e);
			}
		}
	}

	/** The live data (stubs/data.json, or the file named by -Dstub.data); a test may edit it. */
	public static JSONObject data() {
		synchronized (LOCK) {
			if (data == null) {
				load();
			}
			return data;
		}
	}

	/** The SMS code last "sent" to this mobile by pushSMSCode (null if none is pending). */
	public static String smsCode(String mobile) {
		synchronized (LOCK) {
			return smsCodes.get(mobile);
		}
	}

	/** Indexes into data.shake.outcomes that the next shakes hand out, from the first (then cycling). */
	public static void shakeOrder(int... order) {
		synchronized (LOCK) {
			JSONArray a = new JSONArray();
			for (int i : order) {
				a.put(i);
			}
			try {
				data().getJSONObject("shake").put("order", a);
			} catch (JSONException e) {
				throw new IllegalStateException(e);
			}
			shakeNext = 0;
		}
	}

	/** What was stored by a write-only call (addFeedback, userComment, addBaoLiao, appRunCount, getPageview, ...): its form fields. */
	public static JSONArray records(String method) {
		synchronized (LOCK) {
			JSONArray a = records.get(method);
			return a == null ? new JSONArray() : a;
		}
	}

	/** While on, every RPC call is answered with returnCode 997 (server under maintenance). */
	public static void maintain(boolean on) {
		synchronized (LOCK) {
			maintain = on;
		}
	}

	/** A file the server hands out or received by upload, by the name in its URL (.../files/NAME). */
	public static byte[] file(String name) {
		synchronized (LOCK) {
			return files.get(name);
		}
	}

	/** The payment backend's notice that a lottery order was paid (UnionPay tells the server, not the app): its ticket is out. */
	public static void paid(String orderNo) {
		synchronized (LOCK) {
			for (User u : byUid.values()) {
				for (JSONObject o : u.orders) {
					if (o.optString("orderNo").equals(orderNo)) {
						try {
							o.put("status", 2);
						} catch (JSONException e) {
							throw new IllegalStateException(e);
						}
					}
				}
			}
		}
	}

	// ---------------------------------------------------------------- HTTP

	private static void load() {
		try {
			data = new JSONObject(new String(Files.readAllBytes(Paths.get(System.getProperty("stub.data", "stubs/data.json"))), UTF_8));
		} catch (Exception e) {
			throw new IllegalStateException("stub data file", e);
		}
	}

	private static void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			synchronized (LOCK) {
				if (path.equals("/interface/dataService") && ex instanceof HttpsExchange) { // the RPC only over https
					api(ex);
				} else if (path.equals("/FileUploadService/upload")) {
					upload(ex);
				} else if (path.startsWith("/files/") && files.containsKey(path.substring(7))) {
					file(ex, path.substring(7));
				} else if (path.equals("/mobile/interface.php")) {
					Map<String, String> q = new HashMap<String, String>();
					form(ex.getRequestURI().getRawQuery(), q);
					String list = "hotsearch".equals(q.get("act")) ? data.getJSONArray("hotSearch").toString() : "[]";
					send(ex, 200, "application/json; charset=UTF-8", list.getBytes(UTF_8));
				} else {
					send(ex, 404, "text/plain", "not found".getBytes(UTF_8));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			try {
				ex.sendResponseHeaders(500, -1);
			} catch (IOException ignored) {
			}
		} finally {
			ex.close();
		}
	}

	private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		boolean head = ex.getRequestMethod().equals("HEAD");
		ex.getResponseHeaders().set("Content-Type", type);
		if (head) {
			ex.getResponseHeaders().set("Content-Length", String.valueOf(body.length));
		}
		ex.sendResponseHeaders(code, head || body.length == 0 ? -1 : body.length);
		if (!head) {
			ex.getResponseBody().write(body);
		}
	}

	/** GET/HEAD of a file, with a single "Range: bytes=a-b" for multi-threaded downloaders. */
	private static void file(HttpExchange ex, String name) throws IOException {
		byte[] b = files.get(name);
		// pictures too go as octet-stream: the JVM's URL.getContent() (AsyncImageLoader) gives a stream only for that
		String type = name.endsWith(".apk") ? "application/vnd.android.package-archive" : "application/octet-stream";
		ex.getResponseHeaders().set("Accept-Ranges", "bytes");
		String range = ex.getRequestHeaders().getFirst("Range");
		if (range != null && range.startsWith("bytes=")) {
			String[] se = range.substring(6).split("-", 2);
			int from = Integer.parseInt(se[0].trim());
			int to = se[1].trim().isEmpty() ? b.length - 1 : Math.min(b.length - 1, Integer.parseInt(se[1].trim()));
			ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + b.length);
			send(ex, 206, type, Arrays.copyOfRange(b, from, to + 1));
		} else {
			send(ex, 200, type, b);
		}
	}

	/** multipart/form-data with the file in field "filedata"; answers the file's URL as plain text. */
	private static void upload(HttpExchange ex) throws IOException {
		String ct = ex.getRequestHeaders().getFirst("Content-Type");
		String body = new String(ex.getRequestBody().readAllBytes(), ISO_8859_1);
		int b = ct == null ? -1 : ct.indexOf("boundary=");
		String url = "";
		if (b >= 0) {
			String boundary = "--" + ct.substring(b + 9).split(";")[0].replace("\"", "").trim();
			for (String part : body.split(Pattern.quote(boundary))) {
				int h = part.indexOf("\r\n\r\n");
				if (h < 0 || !part.substring(0, h).contains("name=\"filedata\"")) {
					continue;
				}
				Matcher fn = Pattern.compile("filename=\"([^\"]*)\"").matcher(part.substring(0, h));
				String given = fn.find() ? fn.group(1).replaceAll(".*[/\\\\]", "") : "file";
				String name = (++seq) + "_" + given.replaceAll("[^A-Za-z0-9._-]", "_");
				files.put(name, part.substring(h + 4, Math.max(h + 4, part.length() - 2)).getBytes(ISO_8859_1));
				url = "http://files.example/files/" + name;
			}
		}
		send(ex, url.isEmpty() ? 400 : 200, "text/plain; charset=UTF-8", url.getBytes(UTF_8));
	}

	private static void form(String s, Map<String, String> into) {
		if (s == null || s.isEmpty()) {
			return;
		}
		for (String kv : s.split("&")) {
			int i = kv.indexOf('=');
			into.putIfAbsent(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), UTF_8),
					i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), UTF_8));
		}
	}

	private static void api(HttpExchange ex) throws Exception {
		Map<String, String> p = new LinkedHashMap<String, String>();
		form(new String(ex.getRequestBody().readAllBytes(), UTF_8), p);
		form(ex.getRequestURI().getRawQuery(), p);
		JSONObject r = new JSONObject().put("returnCode", 100).put("returnDesc", "成功");
		try {
			if (maintain) {
				throw new Refuse(997, "升级维护中");
			}
			call(s(p, "method"), p, r);
		} catch (Refuse e) {
			r = new JSONObject().put("returnCode", e.code).put("returnDesc", e.getMessage());
		}
		send(ex, 200, "application/json; charset=UTF-8", new JSONArray().put(r).toString().getBytes(UTF_8));
	}

	// ---------------------------------------------------------------- the RPC methods

	private static void call(String m, Map<String, String> p, JSONObject r) throws Exception {
		User u;
		switch (m) {
		case "pushSMSCode": {
			String mobile = mobile(p);
			smsCodes.put(mobile, String.format(Locale.ROOT, "%06d", random.nextInt(1000000)));
			r.put("returnDesc", "验证码已发送");
			break;
		}
		case "userRegister": {
			String mobile = mobile(p);
			if (byMobile.containsKey(mobile)) {
				throw new Refuse(203, "该手机号已注册");
			}
			checkSms(mobile, s(p, "smsCode"));
			u = new User();
			u.password = password(s(p, "password"));
			u.uid = String.valueOf(nextUid++);
			u.mobile = mobile;
			JSONObject reg = data.getJSONObject("register");
			u.score = reg.optInt("score");
			double bonus = data.optDouble("lotteryBonus", 0);
			if (bonus > 0) {
				u.bonus = u.totalBonus = bonus;
				u.cash.add(cash("+", bonus, "1", "新用户奖金", "1"));
			}
			byMobile.put(mobile, u);
			byUid.put(u.uid, u);
			smsCodes.remove(mobile);
			login(u, r);
			r.put("isPrize", u.score > 0 ? 1 : 0).put("prizeStr", reg.optString("prizeStr"));
			break;
		}
		case "userLogin":
			u = byMobile.get(s(p, "account"));
			if (u == null || !u.password.equals(s(p, "password"))) {
				throw new Refuse(201, "手机号或密码错误");
			}
			login(u, r);
			break;
		case "userFindPassword": {
			String mobile = mobile(p);
			u = byMobile.get(mobile);
			if (u == null) {
				throw new Refuse(204, "该手机号未注册");
			}
			checkSms(mobile, s(p, "smsCode"));
			u.password = password(s(p, "pwd"));
			smsCodes.remove(mobile);
			break;
		}
		case "userResetPassword":
			u = me(p, true);
			if (!u.password.equals(s(p, "password"))) {
				throw new Refuse(208, "原密码错误");
			}
			u.password = password(s(p, "newPassword"));
			break;
		case "editUserInfo":
			u = me(p, true);
			if (p.containsKey("avatar")) {
				u.avatar = p.get("avatar");
			}
			u.username = s(p, "username");
			u.name = s(p, "name");
			u.gender = n(p, "gender", 0);
			u.birthday = s(p, "birthday");
			break;
		case "getUserInfo": {
			u = me(p, true);
			r.put("otherInfo", new JSONObject().put("cartGoodsNum", "" + u.cartNum).put("orderNum", "" + u.orders.size())
					.put("prizeNum", "" + prizesOf(u).size()).put("activityNum", "" + u.interacts.size()).put("couponNum", "0")
					.put("favoriteNum", "0").put("address", "").put("msgUnreadNum", "" + data.optInt("msgUnreadNum")).put("wallet", money(u.bonus)));
			break;
		}
		case "addThirdAccount":
			me(p, true).third.put(s(p, "type"), s(p, "TAtoken"));
			break;
		case "deleteThirdAccount":
			me(p, true).third.remove(s(p, "type"));
			break;

		// coins
		case "refreshUserScore":
			r.put("score", me(p, true).score);
			break;
		case "userGetScoreByScoreCode": {
			u = me(p, true);
			String code = s(p, "scoreCode");
			JSONObject a = null;
			for (JSONObject x : list(data.getJSONArray("activities"))) {
				if (x.has("score") && x.getJSONObject("score").getString("scoreCode").equals(code)) {
					a = x;
				}
			}
			if (a == null) {
				throw new Refuse(601, "金币码无效");
			}
			if (u.claimed.contains(code)) {
				throw new Refuse(602, "金币已领取");
			}
			u.claimed.add(code);
			u.score += a.getJSONObject("score").getInt("score");
			r.put("score", u.score);
			break;
		}
		case "getsignInfo": {
			u = me(p, true);
			JSONObject sg = data.getJSONObject("sign");
			boolean today = LocalDate.now().equals(u.lastSign);
			int streak = streak(u);
			r.put("maxScore", sg.getInt("maxScore")).put("rightScore", today ? u.lastReward : reward(sg, streak + 1))
					.put("signinDate", streak).put("signinToday", today ? u.lastReward : 0);
			break;
		}
		case "sign": {
			u = me(p, true);
			if (LocalDate.now().equals(u.lastSign)) {
				throw new Refuse(402, "今天已经签过到了");
			}
			u.signDays = streak(u) + 1;
			u.lastReward = reward(data.getJSONObject("sign"), u.signDays);
			u.lastSign = LocalDate.now();
			u.score += u.lastReward;
			break;
		}
		case "addStatistics": {
			u = me(p, false);
			log(m, p);
			int coins = data.getJSONObject("shareScore").optInt(s(p, "type"));
			boolean prized = u != null && coins > 0 && u.shared.add(s(p, "id") + "/" + s(p, "type"));
			if (prized) {
				u.score += coins;
			}
			r.put("sharePrize", new JSONObject().put("prized", prized ? 1 : 0).put("score", prized ? coins : 0));
			break;
		}

		// shop cart
		case "addCart":
			u = me(p, true);
			if (s(p, "goodsId").isEmpty()) {
				throw new Refuse(510, "商品不存在");
			}
			u.cartNum++;
			break;
		case "getCartNum":
			r.put("num", me(p, true).cartNum);
			break;

		// lottery
		case "getLotteries":
			r.put("lotteryList", data.getJSONArray("lotteries"));
			break;
		case "getRunLotteries":
			r.put("lotteryList", data.getJSONArray("runLotteries"));
			break;
		case "submitBetInfo": {
			u = me(p, true);
			JSONObject lot = find(data.getJSONArray("lotteries"), "id", s(p, "lotteryId"));
			if (lot == null) {
				throw new Refuse(701, "彩种不存在");
			}
			if (lot.optInt("isEnd") == 1 || !lot.getString("number").equals(s(p, "lotteryNumber"))) {
				throw new Refuse(702, "本期已截止投注");
			}
			JSONArray bets = new JSONArray(p.containsKey("betInfo") ? p.get("betInfo") : "[]");
			JSONArray betList = new JSONArray(), allCode = new JSONArray();
			if (bets.length() == 0) {
				throw new Refuse(703, "请选择投注号码");
			}
			int amount = 0;
			for (int i = 0; i < bets.length(); i++) {
				JSONObject b = bets.getJSONObject(i);
				int count = bets(b.optString("betCode")), multiple = b.optInt("betNum", 1);
				if (count == 0 || multiple < 1) {
					throw new Refuse(704, "投注号码不正确");
				}
				amount += 2 * count * multiple;
				String type = count > 1 ? "02" : "01";
				betList.put(new JSONObject().put("betCode", b.getString("betCode")).put("betNum", multiple).put("betPrice", 2 * count)
						.put("playType", type).put("isWin", 0).put("winPrice", "0").put("status", 0));
				allCode.put(new JSONObject().put("code", b.getString("betCode")).put("type", type));
			}
			int id = ++seq;
			JSONObject o = new JSONObject().put("orderId", id).put("orderNo", "O" + now("yyyyMMdd") + id).put("lotteryId", lot.getInt("id"))
					.put("lotteryName", lot.getString("title")).put("number", lot.getString("number")).put("logo", lot.getString("topPic"))
					.put("betTime", now("yyyy-MM-dd HH:mm")).put("betPrice", "" + amount).put("status", 0).put("isWin", 0)
					.put("winPrice", "0").put("buyType", 1).put("isTrade", 0).put("isBigPrize", 0).put("winBigPrize", 0)
					.put("betNum", bets.getJSONObject(0).optInt("betNum", 1)).put("allCode", allCode).put("betList", betList);
			u.orders.add(o);
			r.put("orderNo", o.getString("orderNo")).put("lotteryName", lot.getString("title")).put("amout", "" + amount)
					.put("time", o.getString("betTime")).put("lotteryNumber", lot.getString("number"))
					.put("lotteryType", lot.getString("title")).put("betList", betList);
			break;
		}
		case "getUserBetList": {
			u = me(p, true);
			List<JSONObject> views = new ArrayList<JSONObject>();
			for (JSONObject o : u.orders) {
				views.add(orderView(o));
			}
			page(r, views, p, "betList");
			break;
		}
		case "getUserBetInfoByOrderId": {
			u = me(p, true);
			JSONObject o = null;
			for (JSONObject x : u.orders) {
				if (String.valueOf(x.getInt("orderId")).equals(s(p, "orderId"))) {
					o = x;
				}
			}
			if (o == null) {
				throw new Refuse(705, "订单不存在");
			}
			merge(r, orderView(o));
			break;
		}
		case "getUserAmount":
			u = me(p, true);
			r.put("amount", money(u.totalBonus)).put("cashBalance", money(u.bonus));
			break;
		case "getUserCashList":
			page(r, me(p, true).cash, p, "cashList");
			break;
		case "cashWithdrawal": {
			u = me(p, true);
			double take;
			try {
				take = Double.parseDouble(s(p, "takeMoney"));
			} catch (NumberFormatException e) {
				take = 0;
			}
			if (take < 5) {
				throw new Refuse(801, "至少5元才能提现");
			}
			if (take > u.bonus + 0.001) {
				throw new Refuse(802, "奖金余额不足");
			}
			if (s(p, "aliAccount").trim().isEmpty()) {
				throw new Refuse(803, "请填写支付宝帐号");
			}
			u.bonus -= take;
			u.cash.add(cash("-", take, "2", "提现到支付宝 " + s(p, "aliAccount"), "0"));
			break;
		}

		// prizes, shaking, programmes
		case "getPrizes": {
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (JSONObject x : list(data.getJSONArray("prizes"))) {
				if (n(p, "type", 0) == 0 || x.getInt("type") == n(p, "type", 0)) {
					list.add(x);
				}
			}
			page(r, list, p, "prizeList");
			break;
		}
		case "getUserPrizes":
			page(r, prizesOf(me(p, true)), p, "prizeList");
			break;
		case "prizeExchange": {
			u = me(p, true);
			String code = s(p, "prizeCode");
			JSONObject rec = null;
			if (!code.isEmpty()) {
				for (JSONObject x : prizeRecords) {
					if (code.equals(x.optString("prizeCode"))) {
						rec = x;
					}
				}
				if (rec == null || !rec.getString("uid").isEmpty() && !rec.getString("uid").equals(u.uid)) {
					throw new Refuse(604, "兑奖码无效");
				}
				if (rec.getInt("exchanged") == 1) {
					throw new Refuse(605, "该奖品已兑换");
				}
				rec.put("uid", u.uid);
			} else {
				JSONObject pr = find(data.getJSONArray("prizes"), "prizeId", s(p, "id"));
				int number = n(p, "number", 1);
				if (pr == null || pr.getInt("type") != 1) {
					throw new Refuse(603, "奖品不存在");
				}
				if (pr.getLong("expires") < Instant.now().getEpochSecond()) {
					throw new Refuse(609, "已过兑换期限");
				}
				if (number < 1 || number > pr.getInt("maxExchangeNum")) {
					throw new Refuse(606, "超过兑换数量限制");
				}
				if (pr.getInt("surplus") < number) {
					throw new Refuse(607, "奖品已兑完");
				}
				if (u.score < pr.getInt("score") * number) {
					throw new Refuse(608, "金币不足");
				}
				u.score -= pr.getInt("score") * number;
				pr.put("surplus", pr.getInt("surplus") - number);
				rec = record(pr, u).put("number", number);
			}
			rec.put("exchanged", 1).put("contact", new JSONObject().put("name", s(p, "name")).put("phoneNum", s(p, "phoneNum"))
					.put("address", s(p, "address")));
			break;
		}
		case "doShakeActivity": {
			u = me(p, false);
			JSONObject sh = data.getJSONObject("shake");
			JSONArray order = sh.getJSONArray("order");
			JSONObject o = sh.getJSONArray("outcomes").getJSONObject(order.getInt(shakeNext++ % order.length()));
			for (String k : new String[] { "goods", "score", "ad" }) {
				if (o.has(k)) {
					r.put(k, o.get(k));
				}
			}
			if (o.has("score") && u != null) {
				u.score += o.getInt("score");
			}
			JSONObject pr = o.has("prizeId") ? award(u, o.getString("prizeId")) : null;
			if (pr != null) {
				r.put("prize", prizeBlock(pr));
			} else if (r.length() == 2) {
				throw new Refuse(620, "什么也没摇到，再试一次吧");
			}
			break;
		}
		case "doShakePrize": {
			u = me(p, true);
			JSONObject sp = data.getJSONObject("shakePrize");
			if (!sp.optString("verifyCode").isEmpty() && !sp.optString("verifyCode").equals(s(p, "code"))) {
				throw new Refuse(611, "验证码错误");
			}
			int limit = sp.getInt("timesLimit"), used = u.shakes.containsKey(s(p, "cid")) ? u.shakes.get(s(p, "cid")) : 0;
			if (used >= limit) {
				r.put("num", 0).put("isWin", 0).put("isLast", 1);
				break;
			}
			u.shakes.put(s(p, "cid"), ++used);
			JSONArray outs = sp.getJSONArray("outcomes");
			JSONObject o = outs.getJSONObject((used - 1) % outs.length());
			JSONObject pr = o.has("prizeId") ? award(u, o.getString("prizeId")) : null;
			r.put("num", limit - used);
			if (o.has("coin")) {
				u.score += o.getInt("coin");
				r.put("isWin", 1).put("type", "coin").put("coin", o.getInt("coin"));
			} else if (pr != null) {
				r.put("isWin", 1).put("type", "prize").put("prizeInfo", pr);
			} else {
				r.put("isWin", 0).put("isLast", used == limit ? 1 : 0);
			}
			break;
		}
		case "doActivity": {
			u = me(p, false);
			JSONArray dna = new JSONArray(p.containsKey("dna") ? p.get("dna") : "[]");
			JSONObject hit = null;
			for (int i = 0; i < dna.length() && hit == null; i++) {
				JSONObject d = dna.getJSONObject(i);
				for (JSONObject a : list(data.getJSONArray("activities"))) {
					boolean live = d.optInt("type") == 1;
					if (hit == null && (live ? a.optString("cpid").equals(d.optString("cpid"))
							: !d.optString("md5").isEmpty() && a.optString("md5").equals(d.optString("md5")))) {
						hit = a;
					}
				}
			}
			if (hit == null) {
				break; // nothing recognised: no "activity"
			}
			JSONObject act = hit.getJSONObject("activity");
			act.put("joinNum", act.optInt("joinNum") + 1);
			r.put("activity", act);
			if (hit.has("score")) {
				r.put("score", hit.getJSONObject("score"));
			}
			if (u != null && !u.interacts.containsKey(act.getString("id"))) {
				JSONObject pr = hit.has("prizeId") ? award(u, hit.getString("prizeId")) : null;
				if (pr != null) {
					r.put("prize", prizeBlock(pr));
				}
			}
			if (u != null) {
				u.interacts.remove(act.getString("id"));
				u.interacts.put(act.getString("id"), hit);
			}
			break;
		}
		case "getInteractListByUid": {
			u = me(p, true);
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (JSONObject hit : u.interacts.values()) {
				JSONObject a = hit.getJSONObject("activity"), sc = hit.optJSONObject("score");
				list.add(new JSONObject().put("id", a.getInt("id")).put("title", a.getString("title")).put("model", a.getString("model"))
						.put("isComment", a.getInt("isComment")).put("slidePic", a.getString("slidePic")).put("listPic", a.getString("listPic"))
						.put("detailUrl", a.getString("detailUrl")).put("coinNum", sc == null ? 0 : sc.getInt("score"))
						.put("isGetCoin", sc != null && u.claimed.contains(sc.getString("scoreCode")) ? 1 : 0).put("result", a.optInt("result")));
			}
			page(r, list, p, "contentList");
			break;
		}

		// content handed out
		case "getLives":
			merge(r, data.getJSONObject("lives"));
			break;
		case "getMessages":
			merge(r, data.getJSONObject("messages"));
			break;
		case "getLoadingPic":
			if (!data.isNull("loadingPic")) {
				r.put("loadingPic", data.getJSONObject("loadingPic")).put("loginRequired", data.optInt("loginRequired"));
			}
			break;
		case "getVersion":
			r.put("version", data.getJSONObject("version"));
			break;
		case "getUploadUrl":
			r.put("picUploadUrl", data.getString("picUploadUrl"));
			break;

		// stored only
		case "addFeedback":
			me(p, false);
			required(p, "content");
			log(m, p);
			break;
		case "userComment":
			me(p, true);
			required(p, "content");
			log(m, p);
			break;
		case "addBaoLiao":
			me(p, false);
			required(p, "content");
			new JSONArray(p.containsKey("pic") ? p.get("pic") : "[]");
			log(m, p);
			break;
		case "appRunCount":
		case "getPageview":
		case "updateDownloads":
			log(m, p);
			break;
		default:
			throw new Refuse(999, "接口不存在: " + m);
		}
	}

	// ---------------------------------------------------------------- helpers

	private static User me(Map<String, String> p, boolean need) throws JSONException {
		String uid = s(p, "uid");
		if (uid.isEmpty() || uid.equals("0")) {
			if (need) {
				throw new Refuse(301, "请先登录");
			}
			return null;
		}
		User u = byUid.get(uid);
		if (u == null || u.token == null || !u.token.equals(s(p, "loginToken"))) {
			throw new Refuse(303, "登录失效，请重新登录");
		}
		for (JSONObject o : u.orders) {// the draw's winnings of paid orders go into the bonus once
			JSONObject v = orderView(o);
			if (v.getInt("isPublish") == 1 && o.getInt("status") == 2 && u.judged.add(o.getString("orderNo"))) {
				double win = Double.parseDouble(v.getString("winPrice"));
				if (win > 0) {
					u.bonus += win;
					u.totalBonus += win;
					u.cash.add(cash("+", win, "1", o.getString("lotteryName") + "第" + o.getString("number") + "期中奖", "1"));
				}
			}
		}
		return u;
	}

	/** A new login token (the previous one stops working) and the user's data. */
	private static void login(User u, JSONObject r) throws JSONException {
		u.token = UUID.randomUUID().toString().replace("-", "");
		try {// the chat server stand-in (stubs/prosody, mod_auth_ttl) logs the user in with uid and loginToken
			Files.createDirectories(Paths.get("target/prosody"));
			Files.write(Paths.get("target/prosody/accounts"), (u.uid + " " + u.token + "\n").getBytes(UTF_8),
					StandardOpenOption.CREATE, StandardOpenOption.APPEND);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		String age = "";
		try {
			age = "" + Period.between(LocalDate.parse(u.birthday), LocalDate.now()).getYears();
		} catch (Exception ignored) {
		}
		r.put("uid", u.uid).put("loginToken", u.token).put("userInfo", new JSONObject().put("username", u.username)
				.put("name", u.name).put("gender", u.gender).put("birthday", u.birthday).put("mobile", u.mobile)
				.put("age", age).put("avatar", u.avatar));
	}

	private static String mobile(Map<String, String> p) {
		String mobile = s(p, "mobile");
		if (!mobile.matches("1\\d{10}")) {
			throw new Refuse(205, "手机号码格式不正确");
		}
		return mobile;
	}

	private static void checkSms(String mobile, String code) {
		if (code.isEmpty() || !code.equals(smsCodes.get(mobile))) {
			throw new Refuse(207, "验证码错误");
		}
	}

	private static String password(String pwd) {
		if (pwd.length() < 6) {
			throw new Refuse(206, "密码至少6位");
		}
		return pwd;
	}

	private static void required(Map<String, String> p, String key) {
		if (s(p, key).trim().isEmpty()) {
			throw new Refuse(501, "内容不能为空");
		}
	}

	private static int streak(User u) {
		return u.lastSign != null && !u.lastSign.isBefore(LocalDate.now().minusDays(1)) ? u.signDays : 0;
	}

	private static int reward(JSONObject sign, int day) throws JSONException {
		return day > 7 ? sign.getInt("maxScore") : sign.getInt("rightScore");
	}

	/** Number of single bets in a 双色球 code "red,red,...#blue,..." (0 when invalid). */
	private static int bets(String code) {
		String[] rb = code.split("#");
		if (rb.length != 2) {
			return 0;
		}
		Set<String> red = new HashSet<String>(Arrays.asList(rb[0].split(","))), blue = new HashSet<String>(Arrays.asList(rb[1].split(",")));
		for (String x : red) {
			if (!x.matches("\\d{1,2}") || Integer.parseInt(x) < 1 || Integer.parseInt(x) > 33) {
				return 0;
			}
		}
		for (String x : blue) {
			if (!x.matches("\\d{1,2}") || Integer.parseInt(x) < 1 || Integer.parseInt(x) > 16) {
				return 0;
			}
		}
		return (int) choose(red.size(), 6) * blue.size();
	}

	/** An order as the lists and the detail show it: drawn or not, sales over or not, the issue now on sale. */
	private static JSONObject orderView(JSONObject o) throws JSONException {
		JSONObject v = new JSONObject(o.toString());
		JSONObject lot = find(data.getJSONArray("lotteries"), "id", "" + o.getInt("lotteryId")), draw = null;
		for (JSONObject x : list(data.getJSONArray("runLotteries"))) {
			if (x.getInt("id") == o.getInt("lotteryId") && x.getString("number").equals(o.getString("number"))) {
				draw = x;
			}
		}
		boolean open = lot != null && lot.optInt("isEnd") == 0;
		if (draw != null && o.getInt("status") == 2) {
			judge(v, draw);
		}
		return v.put("isPublish", draw != null ? 1 : 0).put("runCode", draw != null ? draw.getString("runCode") : "")
				.put("isBetEnd", open && lot.getString("number").equals(o.getString("number")) ? 0 : 1)
				.put("aliveLotteryId", open ? lot.getInt("id") : 0).put("aliveLotteryNumber", open ? lot.getString("number") : "");
	}

	/**
	 * 双色球: each ticket of a paid order against the draw's runCode (reds#blue), as all its single bets, times its multiple.
	 * 6+1 一等奖 and 6+0 二等奖 are big prizes, paid from the draw's firstPrize and secondPrize (0 until given).
	 */
	private static void judge(JSONObject v, JSONObject draw) throws JSONException {
		final int[][] prizes = { { 0, 5 }, { 0, 5 }, { 0, 5 }, { 0, 10 }, { 10, 200 }, { 200, 3000 } };
		String[] run = draw.getString("runCode").split("#");
		Set<Integer> runRed = numbers(run[0]);
		long win = 0, big = 0;
		boolean bigWin = false;
		for (JSONObject t : list(v.getJSONArray("betList"))) {
			String[] rb = t.getString("betCode").split("#");
			Set<Integer> red = numbers(rb[0]), blue = numbers(rb[1]);
			int reds = red.size();
			red.retainAll(runRed);
			int hit = red.size(), blueHit = blue.contains(Integer.valueOf(run[1])) ? 1 : 0, blueMiss = blue.size() - blueHit;
			long ticket = 0, first = 0, second = 0;
			for (int i = 0; i <= 6; i++) {
				long n = choose(hit, i) * choose(reds - hit, 6 - i);
				if (i == 6) {
					first = n * blueHit;
					second = n * blueMiss;
				} else {
					ticket += n * (blueHit * prizes[i][1] + blueMiss * prizes[i][0]);
				}
			}
			int multiple = t.getInt("betNum");
			t.put("isWin", ticket + first + second > 0 ? 1 : 0).put("winPrice", "" + ticket * multiple);
			win += ticket * multiple;
			big += (first * draw.optLong("firstPrize") + second * draw.optLong("secondPrize")) * multiple;
			bigWin |= first + second > 0;
		}
		v.put("isWin", win > 0 || bigWin ? 1 : 0).put("winPrice", "" + win).put("isBigPrize", bigWin ? 1 : 0).put("winBigPrize", big);
	}

	private static Set<Integer> numbers(String codes) {
		Set<Integer> set = new HashSet<Integer>();
		for (String x : codes.split(",")) {
			set.add(Integer.valueOf(x));
		}
		return set;
	}

	/** The number of ways to pick k of n (0 when k is out of 0..n). */
	private static long choose(int n, int k) {
		if (k < 0 || k > n) {
			return 0;
		}
		long c = 1;
		for (int i = 0; i < k; i++) {
			c = c * (n - i) / (i + 1);
		}
		return c;
	}

	private static JSONObject cash(String sign, double amount, String opType, String opDesc, String status) throws JSONException {
		return new JSONObject().put("orderNo", "C" + now("yyyyMMdd") + (++seq)).put("amount", sign + money(amount)).put("opType", opType)
				.put("opDesc", opDesc).put("opTime", now("yyyy-MM-dd HH:mm")).put("status", status);
	}

	/** A prize of the catalogue given to a user (null: a guest; the prize code then claims it). */
	private static JSONObject record(JSONObject prize, User u) throws JSONException {
		JSONObject rec = new JSONObject(prize.toString()).put("exchangeId", ++seq).put("gettime", Instant.now().getEpochSecond())
				.put("exchanged", 0).put("uid", u == null ? "" : u.uid);
		prizeRecords.add(rec);
		return rec;
	}

	/** Hands out one of a catalogue prize with a new prize code, or null when none is left. */
	private static JSONObject award(User u, String prizeId) throws JSONException {
		JSONObject pr = find(data.getJSONArray("prizes"), "prizeId", prizeId);
		if (pr == null || pr.getInt("surplus") < 1) {
			return null;
		}
		pr.put("surplus", pr.getInt("surplus") - 1);
		StringBuilder code = new StringBuilder();
		for (int i = 0; i < 8; i++) {
			code.append("ABCDEFGHJKLMNPQRSTUVWXYZ23456789".charAt(random.nextInt(32)));
		}
		return record(pr, u).put("prizeCode", code.toString());
	}

	private static JSONObject prizeBlock(JSONObject rec) throws JSONException {
		return new JSONObject().put("id", rec.getString("prizeId")).put("name", rec.getString("name")).put("price", rec.getString("price"))
				.put("provider", rec.getString("provider")).put("pic", rec.getString("pic")).put("prizeCode", rec.getString("prizeCode"));
	}

	private static List<JSONObject> prizesOf(User u) throws JSONException {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject x : prizeRecords) {
			if (x.getString("uid").equals(u.uid)) {
				list.add(x);
			}
		}
		return list;
	}

	/** One page (fields number, page) of a list, newest first. */
	private static void page(JSONObject r, List<JSONObject> all, Map<String, String> p, String key) throws JSONException {
		int number = Math.max(1, n(p, "number", 10)), page = Math.max(1, n(p, "page", 1)), total = all.size();
		JSONArray items = new JSONArray();
		for (int i = (page - 1) * number; i < Math.min(total, page * number); i++) {
			items.put(all.get(total - 1 - i));
		}
		r.put("total", total).put("totalPage", Math.max(1, (total + number - 1) / number)).put("currentPage", page).put(key, items);
	}

	private static void log(String m, Map<String, String> p) throws JSONException {
		JSONArray a = records.get(m);
		if (a == null) {
			records.put(m, a = new JSONArray());
		}
		a.put(new JSONObject(p).put("time", now("yyyy-MM-dd HH:mm:ss")));
	}

	private static JSONObject find(JSONArray a, String key, String value) throws JSONException {
		for (JSONObject x : list(a)) {
			if (x.optString(key).equals(value)) {
				return x;
			}
		}
		return null;
	}

	private static List<JSONObject> list(JSONArray a) throws JSONException {
		List<JSONObject> l = new ArrayList<JSONObject>();
		for (int i = 0; i < a.length(); i++) {
			l.add(a.getJSONObject(i));
		}
		return l;
	}

	private static void merge(JSONObject r, JSONObject o) throws JSONException {
		for (java.util.Iterator<String> it = o.keys(); it.hasNext();) {
			String k = it.next();
			r.put(k, o.get(k));
		}
	}

	private static String s(Map<String, String> p, String key) {
		return p.containsKey(key) ? p.get(key) : "";
	}

	private static int n(Map<String, String> p, String key, int def) {
		try {
			return Integer.parseInt(s(p, key).trim());
		} catch (NumberFormatException e) {
			return def;
		}
	}

	private static String money(double d) {
		return String.format(Locale.ROOT, "%.2f", d);
	}

	private static String now(String pattern) {
		return LocalDateTime.now().format(DateTimeFormatter.ofPattern(pattern));
	}

	/** A real small PNG (RGB gradient), made in code. */
	private static byte[] png(int w, int h) throws IOException {
		ByteArrayOutputStream raw = new ByteArrayOutputStream(), png = new ByteArrayOutputStream(), z = new ByteArrayOutputStream();
		for (int y = 0; y < h; y++) {
			raw.write(0);
			for (int x = 0; x < w; x++) {
				raw.write(250 - y * 2);
				raw.write(90 + x * 2);
				raw.write(60);
			}
		}
		try (DeflaterOutputStream d = new DeflaterOutputStream(z)) {
			raw.writeTo(d);
		}
		png.write(new byte[] { (byte) 137, 80, 78, 71, 13, 10, 26, 10 });
		chunk(png, "IHDR", ByteBuffer.allocate(13).putInt(w).putInt(h).put((byte) 8).put((byte) 2).put(new byte[3]).array());
		chunk(png, "IDAT", z.toByteArray());
		chunk(png, "IEND", new byte[0]);
		return png.toByteArray();
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] body) {
		CRC32 crc = new CRC32();
		crc.update(type.getBytes(ISO_8859_1));
		crc.update(body);
		out.writeBytes(ByteBuffer.allocate(4).putInt(body.length).array());
		out.writeBytes(type.getBytes(ISO_8859_1));
		out.writeBytes(body);
		out.writeBytes(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
	}
}
