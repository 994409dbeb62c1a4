// Stand-in for the app's backend (the real one cannot be had): a small in-memory HTTP server on the JDK's
// com.sun.net.httpserver that answers every path of Common's URL methods from the merchants' state it keeps.
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.BiFunction;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static java.nio.charset.StandardCharsets.UTF_8;

/*
 * Address: http://127.0.0.1:8086/ (or the port in args[0] / start(port)); path = the name of the Common method.
 * Parameters: query string, form-urlencoded or multipart (files kept in memory, served back at /files/<n>.<ext>).
 * Replies: JSON {status: "1" done / "0" refused (Draw also "2": no bound phone), info: Chinese message, data...};
 * updatePath answers XML <response><code>0 (newer version)|1</code><url>APK url</url></response>.
 * sign: md5(mer_name + query key) for register, set_password, reset_code, reset_password; md5(username + password
 * + login key) for Login; md5(agent_id + query key) for all others. Times sent as "y-M-d[ H:m[:s]]" or a Unix time;
 * times answered as Unix seconds (draw_time, starttime, endtime), except trade_time, order_time and add_time,
 * which the app shows as they are ("yyyy-MM-dd HH:mm:ss").
 * SMS codes of register and reset_code go only by SMS (see /_admin/sms) and are checked by set_password and
 * reset_password; Code's is answered in data, for tests.
 * Start state: empty, no merchant. A merchant comes from register + set_password; it starts with balance 0, wx_cost 0, luck 0, level "1", member_time "0" and the four built-in gifts
 * (现金, 减分, 折扣券, 抵金券). 现金's stock is the balance and 减分's the phone-fee balance (wx_cost); a gift's
 * alarm is "1" when that stock, or a limited (is_limit "1") gift's own stock, is under 10.
 *
 * Own paths for what happens outside the app (GET or POST, same encodings, JSON replies):
 *   /_admin/merchant       agent_id | mer_name; optional level, member_time, img (URL or file part): sets them;
 *                          data = the Data fields plus agent_id, mer_name, img, draw_code, hf.
 *   /_admin/news           title, content (HTML): publishes an article (news_list shows it first); data = its id.
 *   /_admin/tools          gather, generalize, interaction, promotion: sets the tool links (URL_info).
 *   /_admin/rate           rate: the phone-fee price per minute (HF_jm; 0.1 at start).
 *   /_admin/hf             agent_id | mer_name, amount: phone-fee minutes the merchant may claim with get_hf.
 *   /_admin/sms            phone: data = the last code register or reset_code sent to it by SMS.
 *   /_admin/version        version (int), file (optional part) or url (text; else stand-in bytes): publishes a
 *                          new app version; data = the APK url.
 *   /_admin/order/present  agent_id | mer_name, gife_id, num (1), nick, user_pic (URL or file part), phone, name,
 *                          address: a customer claims a gift (stock falls; 现金 takes deserve*num from the balance
 *                          and the bill, 减分 from wx_cost); data = the order id.
 *   /_admin/order/shop     agent_id | mer_name, goods_id, num (1), nick, user_pic, phone, name, address: a customer
 *                          buys on-shelf goods (goods_num falls; price*num, plus freight unless pinkage, goes to the
 *                          balance and the bill); data = the order id.
 * Also served: /files/<name>; /share?id=<activity or album id> (the page their url points to).
 */
public class BackendServer {
	static final String CHAXUN_KEY = "dranebex-query-key", LOGIN_KEY = "dranebex-login-key";
	static final BigDecimal LOW_STOCK = BigDecimal.TEN;
	static final DateTimeFormatter SHOWN = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

	static class Merchant {
		String id, phone, password, img = "", level = "1", memberTime = "0", bound = "", drawCode, shopId, shopUrl;
		BigDecimal balance = BigDecimal.ZERO, wxCost = BigDecimal.ZERO, hfPending = BigDecimal.ZERO;
		long luck;
		Map<String, String> activity, album;
		final Set<String> activityGifts = new LinkedHashSet<>();
		final List<Map<String, String>> gifts = new ArrayList<>(), pages = new ArrayList<>(), goods = new ArrayList<>(),
				giftOrders = new ArrayList<>(), shopOrders = new ArrayList<>(), bill = new ArrayList<>();
	}

	private final HttpServer server;
	private final ExecutorService pool = Executors.newCachedThreadPool();
	private final Map<String, BiFunction<Merchant, Request, Object>> calls = new HashMap<>();
	private final Map<String, Merchant> merchants = new LinkedHashMap<>();
	private final Map<String, String> codes = new HashMap<>(), sent = new HashMap<>();
	private final List<Map<String, String>> news = new ArrayList<>();
	private final Map<String, String> tools = new LinkedHashMap<>();
	private final Map<String, Object[]> files = new HashMap<>();
	private final Random random = new Random();
	private String rate = "0.1", apkUrl;
	private long version;
	private int nextId = 1;

	public static void main(String[] args) {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8086;
		start(port);
		System.out.println("backend stand-in on http://127.0.0.1:" + port + "/");
	}

	public static BackendServer start(int port) {
		BackendServer b = new BackendServer(port);
		b.server.start();
		return b;
	}

	public void stop() {
		server.stop(0);
		pool.shutdownNow();
	}

	private BackendServer(int port) {
		// Answers go out at once, not held back waiting for the client's acknowledgement.
		System.setProperty("sun.net.httpserver.nodelay", "true");
		try {
			server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		server.setExecutor(pool);
		server.createContext("/", this::handle);
		calls.put("edit_password", this::editPassword);
		calls.put("Data", (m, r) -> ok("获取成功", "data", data(m)));
		calls.put("Code", (m, r) -> ok("验证码已发送", "data", m.drawCode = sms()));
		calls.put("Draw", this::draw);
		calls.put("bound", this::bound);
		calls.put("ExpendiTrue", (m, r) -> ok("获取成功", "data", bill(m, "0")));
		calls.put("income_list", (m, r) -> ok("获取成功", "data", bill(m, "1")));
		calls.put("HF_jm", (m, r) -> ok("获取成功", "data", Map.of("wx_cost", plain(m.wxCost), "rate", rate)));
		calls.put("HFCZ", this::hfcz);
		calls.put("luck_cz", this::luckCz);
		calls.put("URL_info", (m, r) -> tools.isEmpty() ? fail("暂无工具链接") : ok("获取成功", "data", toolLinks()));
		calls.put("get_hf", this::getHf);
		calls.put("news_list", (m, r) -> ok("获取成功", "data", newsList()));
		calls.put("news_info", this::newsInfo);
		calls.put("Giftlist", this::giftList);
		calls.put("edit_xjhf", this::editXjhf);
		calls.put("add_store", this::addStore);
		calls.put("AddGift", (m, r) -> saveGift(m, r, false));
		calls.put("update_present", (m, r) -> saveGift(m, r, true));
		calls.put("del_present", this::delPresent);
		calls.put("edit_present_status", this::editPresentStatus);
		calls.put("edit_activity", (m, r) -> saveEvent(m, r, false));
		calls.put("edit_jt", (m, r) -> saveEvent(m, r, true));
		calls.put("Activity", this::activity);
		calls.put("Shop_goods", (m, r) -> m.goods.isEmpty() ? fail("暂无商品") : ok("已有商品"));
		calls.put("get_gife", this::getGife);
		calls.put("del_activity_present", this::delActivityPresent);
		calls.put("jt_imglist", this::pageList);
		calls.put("add_img", (m, r) -> savePage(m, r, false));
		calls.put("edit_img", (m, r) -> savePage(m, r, true));
		calls.put("del_img", (m, r) -> m.pages.remove(find(m.pages, r.get("id"))) ? ok("删除成功") : fail("页面不存在"));
		calls.put("update_num", this::updateNum);
		calls.put("cloud_store", (m, r) -> netShop(m, r, "cloud_store"));
		calls.put("add_cloud_store", (m, r) -> netShop(m, r, "add_cloud_store"));
		calls.put("edit_cloud_store", (m, r) -> netShop(m, r, "edit_cloud_store"));
		calls.put("del_cloud_store", (m, r) -> netShop(m, r, "del_cloud_store"));
		calls.put("goodslist", (m, r) -> ok("获取成功", "data", m.goods));
		calls.put("add_goods", (m, r) -> saveGoods(m, r, false));
		calls.put("Edit_good", (m, r) -> saveGoods(m, r, true));
		calls.put("goods_status", this::goodsStatus);
		calls.put("del_goods", (m, r) -> m.goods.remove(find(m.goods, r.get("id"))) ? ok("删除成功") : fail("商品不存在"));
		calls.put("present_order", (m, r) -> ok("获取成功", "data", pick(m.giftOrders, "id", "draw_time", "status",
				"balance", "user_pic", "order_sn", "nick", "gifename", "gife_unit", "gife_img")));
		calls.put("ShopOrder", (m, r) -> ok("获取成功", "data", pick(m.shopOrders, "id", "order_sn", "goodsname",
				"category", "order_amount", "status", "nick", "img_url", "user_pic", "goods_num", "goods_unit", "order_time")));
		calls.put("edit_present_order", (m, r) -> editOrder(m, r, m.giftOrders, "未处理", "提现失败"));
		calls.put("edit_shop_order", (m, r) -> editOrder(m, r, m.shopOrders, "已付款", "交易关闭"));
		calls.put("present_order_info", (m, r) -> orderInfo(find(m.giftOrders, r.get("id"))));
		calls.put("shop_order_info", (m, r) -> orderInfo(find(m.shopOrders, r.get("id"))));
	}

	private void handle(HttpExchange ex) throws IOException {
		try (ex) {
			int code = HttpURLConnection.HTTP_OK;
			String type = "application/json;charset=utf-8";
			byte[] out;
			try {
				Request r = new Request(ex);
				synchronized (this) {
					Object reply = route(ex.getRequestURI().getPath().substring(1), r);
					if (reply == null) {
						code = HttpURLConnection.HTTP_NOT_FOUND;
						reply = fail("接口不存在");
					}
					if (reply instanceof Object[] raw) {
						type = (String) raw[0];
						out = (byte[]) raw[1];
					} else {
						out = Request.json(reply).getBytes(UTF_8);
					}
				}
			} catch (RuntimeException e) {
				e.printStackTrace();
				code = HttpURLConnection.HTTP_INTERNAL_ERROR;
				out = Request.json(fail("服务器错误")).getBytes(UTF_8);
			}
			ex.getResponseHeaders().set("Content-Type", type);
			ex.sendResponseHeaders(code, out.length);
			ex.getResponseBody().write(out);
		}
	}

	private Object route(String path, Request r) {
		switch (path) {
			case "register": case "set_password": case "reset_code": case "reset_password": return account(path, r);
			case "Login": return login(r);
			case "updatePath": return update(r);
			case "share": return share(r.get("id"));
		}
		if (path.startsWith("files/")) return files.get(path.substring(6));
		if (path.startsWith("_admin/")) return admin(path.substring(7), r);
		BiFunction<Merchant, Request, Object> call = calls.get(path);
		if (call == null) return null;
		Merchant m = merchants.get(r.get("agent_id"));
		if (m == null) return fail("账号不存在，请重新登录");
		if (!Request.md5(m.id + CHAXUN_KEY).equals(r.get("sign"))) return fail("签名错误");
		return call.apply(m, r);
	}

	// ---- account ----

	private Object account(String path, Request r) {
		String phone = r.get("mer_name"), code = r.get("code");
		if (phone == null || !Request.md5(phone + CHAXUN_KEY).equals(r.get("sign"))) return fail("签名错误");
		Merchant m = byPhone(phone);
		if (path.equals("register") || path.equals("set_password")) {
			if (m != null) return fail("该手机号已注册");
			if (path.equals("register")) return sms("reg:" + phone, phone);
			if (code == null || !code.equals(codes.get("reg:" + phone))) return fail("验证码错误");
			if (empty(r.get("login_password"))) return fail("请输入密码");
			codes.remove("reg:" + phone);
			m = new Merchant();
			m.id = id();
			m.phone = phone;
			m.password = r.get("login_password");
			String[] names = {"现金", "减分", "折扣券", "抵金券"}, units = {"元", "分", "张", "张"};
			for (int i = 0; i < 4; i++) m.gifts.add(newGift(id(), names[i], String.valueOf(i + 1), units[i]));
			merchants.put(m.id, m);
			return ok("注册成功", "data", m.id);
		}
		if (m == null) return fail("该手机号未注册");
		if (path.equals("reset_code")) return sms("reset:" + phone, phone);
		if (code == null || !code.equals(codes.get("reset:" + phone))) return fail("验证码错误");
		if (empty(r.get("password"))) return fail("请输入新密码");
		codes.remove("reset:" + phone);
		m.password = r.get("password");
		return ok("密码重置成功");
	}

	private Object login(Request r) {
		String user = r.get("username"), password = r.get("password");
		if (user == null || password == null || !Request.md5(user + password + LOGIN_KEY).equals(r.get("sign"))) return fail("签名错误");
		Merchant m = byPhone(user);
		if (m == null || !m.password.equals(password)) return fail("账号或密码错误");
		return ok("登录成功", "data", m.id, "img", m.img, "level", m.level, "member_time", m.memberTime);
	}

	private Object editPassword(Merchant m, Request r) {
		String password = r.get("password");
		if (!m.password.equals(r.get("old_password"))) return fail("原密码输入错误");
		if (empty(password)) return fail("请输入新密码");
		if (!password.equals(r.get("repassword"))) return fail("两次密码不一致");
		m.password = password;
		return ok("密码修改成功");
	}

	// ---- wallet, phone fee, luck, tools, news ----

	private Map<String, Object> data(Merchant m) {
		BigDecimal pay = BigDecimal.ZERO, income = BigDecimal.ZERO;
		for (Map<String, String> b : m.bill) {
			if ("1".equals(b.get("income"))) income = income.add(new BigDecimal(b.get("amount")));
			else pay = pay.add(new BigDecimal(b.get("amount")));
		}
		Set<String> customers = new LinkedHashSet<>();
		for (Map<String, String> o : m.giftOrders) customers.add(o.get("phone"));
		for (Map<String, String> o : m.shopOrders) customers.add(o.get("phone"));
		Map<String, Object> d = new LinkedHashMap<>();
		d.put("integral_pay", money(pay));
		d.put("integral_incom", money(income));
		d.put("usercount", customers.size());
		d.put("usernum", m.giftOrders.size() + m.shopOrders.size());
		d.put("packcount", m.gifts.size());
		d.put("packnum", m.activity == null ? 0 : m.activityGifts.size());
		d.put("drawcount", m.giftOrders.size());
		d.put("order_sum", m.shopOrders.size());
		d.put("wx_cost", plain(m.wxCost));
		d.put("balance", money(m.balance));
		d.put("is_alarm", m.gifts.stream().anyMatch(g -> alarm(m, g)) ? "1" : "0");
		d.put("is_store", m.shopUrl != null ? "1" : m.goods.isEmpty() ? "0" : "2");
		d.put("level", m.level);
		d.put("member_time", m.memberTime);
		d.put("phone", m.bound);
		d.put("luck", String.valueOf(m.luck));
		return d;
	}

	private Object draw(Merchant m, Request r) {
		BigDecimal amount = num(r.get("amount"));
		if (m.drawCode == null || !m.drawCode.equals(r.get("code"))) return fail("验证码错误");
		if (m.bound.isEmpty()) return reply("2", "请先在微信中关注公众号并绑定手机号");
		if (amount == null || amount.compareTo(BigDecimal.valueOf(5)) < 0) return fail("提现金额不能小于5元");
		if (amount.compareTo(m.balance) > 0) return fail("余额不足");
		m.drawCode = null;
		move(m, amount.negate(), "提现");
		return ok("提现成功");
	}

	private Object bound(Merchant m, Request r) {
		String phone = r.get("phone");
		if (empty(phone)) return fail("请输入号码");
		if (!phone.equals(r.get("rephone"))) return fail("两次号码不一致");
		m.bound = phone;
		return ok("绑定成功");
	}

	private List<Object> bill(Merchant m, String income) {
		List<Object> out = new ArrayList<>();
		for (Map<String, String> b : m.bill) {
			if (b.get("income").equals(income)) {
				out.add(0, row("trade_time", shown(b.get("time")), "trade_type", b.get("type"), "trade_balance", b.get("amount"),
						"key", b.get("id"), "trade_after", b.get("after"), "trade_before", b.get("before")));
			}
		}
		return out;
	}

	private Object hfcz(Merchant m, Request r) {
		BigDecimal minutes = num(r.get("minute"));
		if (minutes == null || minutes.signum() <= 0) return fail("请输入充值时长");
		m.wxCost = m.wxCost.add(minutes);
		return ok("充值成功");
	}

	private Object luckCz(Merchant m, Request r) {
		Long n = integer(r.get("num"));
		if (n == null || n <= 0) return fail("请输入充值数量");
		m.luck += n;
		return ok("充值成功");
	}

	private Map<String, String> toolLinks() {
		Map<String, String> links = new LinkedHashMap<>();
		for (String k : new String[] {"gather", "generalize", "interaction", "promotion"}) links.put(k, tools.getOrDefault(k, ""));
		return links;
	}

	private Object getHf(Merchant m, Request r) {
		if (m.hfPending.signum() <= 0) return fail("暂无可领取的话费");
		BigDecimal got = m.hfPending;
		m.wxCost = m.wxCost.add(got);
		m.hfPending = BigDecimal.ZERO;
		return ok("领取成功，获得话费" + plain(got) + "分钟", "data", plain(got));
	}

	private List<Object> newsList() {
		List<Object> out = new ArrayList<>();
		for (Map<String, String> n : news) out.add(0, pick(n, "id", "title", "add_time"));
		return out;
	}

	private Object newsInfo(Merchant m, Request r) {
		Map<String, String> n = find(news, r.get("news_id"));
		return n == null ? fail("文章不存在") : ok("获取成功", "data", pick(n, "content"));
	}

	// ---- gifts ----

	private static Map<String, String> newGift(String id, String name, String key, String unit) {
		return row("id", id, "gife_img", "", "gifename", name, "desc", "", "tx_limit", "0", "deserve", "0", "key", key,
				"is_shipping", "0", "gife_store", "0", "is_limit", "1", "is_use", "0", "alarm", "0", "gife_unit", unit,
				"status", "1", "luck", "", "indate", "", "transport", "", "is_express", "0", "is_store", "0", "appraisement", "");
	}

	/** 现金 (key 1) draws on the balance and 减分 (key 2) on the phone-fee minutes; other gifts keep their own stock. */
	private static BigDecimal stock(Merchant m, Map<String, String> g) {
		String key = g.get("key");
		return key.equals("1") ? m.balance : key.equals("2") ? m.wxCost : new BigDecimal(g.get("gife_store"));
	}

	private static boolean alarm(Merchant m, Map<String, String> g) {
		boolean counted = g.get("key").equals("1") || g.get("key").equals("2") || g.get("is_limit").equals("1");
		return counted && stock(m, g).compareTo(LOW_STOCK) < 0;
	}

	private Object giftList(Merchant m, Request r) {
		List<Object> out = new ArrayList<>();
		for (Map<String, String> g : m.gifts) {
			Map<String, Object> o = new LinkedHashMap<>(g);
			o.put("gife_store", g.get("key").equals("1") ? money(m.balance) : plain(stock(m, g)));
			o.put("is_use", m.activity != null && m.activityGifts.contains(g.get("id")) ? "1" : "0");
			o.put("alarm", alarm(m, g) ? "1" : "0");
			out.add(o);
		}
		return ok("获取成功", "data", out);
	}

	private Object editXjhf(Merchant m, Request r) {
		Map<String, String> g = find(m.gifts, r.get("id"));
		if (g == null) return fail("礼品不存在");
		boolean coupon = g.get("key").equals("4");
		BigDecimal deserve = num(r.get("deserve")), limit = num(r.get("tx_limit"));
		if (deserve == null || deserve.signum() < 0 || coupon && (limit == null || limit.signum() < 0)) return fail("请输入正确的数值");
		g.put("deserve", plain(deserve));
		if (coupon) g.put("tx_limit", plain(limit));
		return ok("修改成功");
	}

	private Object addStore(Merchant m, Request r) {
		Map<String, String> g = find(m.gifts, r.get("id"));
		Long n = integer(r.get("store"));
		if (g == null) return fail("礼品不存在");
		if (g.get("key").equals("1") || g.get("key").equals("2")) return fail("请通过充值增加余额");
		if (n == null || n <= 0) return fail("请输入正确的数量");
		g.put("gife_store", String.valueOf(Long.parseLong(g.get("gife_store")) + n));
		String limit = r.get("is_limit");
		if ("0".equals(limit) || "1".equals(limit)) g.put("is_limit", limit);
		return ok("库存添加成功");
	}

	private Object saveGift(Merchant m, Request r, boolean edit) {
		Map<String, String> g = edit ? find(m.gifts, r.get("id")) : newGift(null, r.get("gifename"), "0", "");
		Long store = integer(r.get("gife_store"));
		if (g == null) return fail("礼品不存在");
		if (empty(r.get("gifename"))) return fail("请输入礼品名称");
		if (store == null || store < 0) return fail("请输入正确的礼品数量");
		if (!edit) {
			g.put("id", id());
			m.gifts.add(g);
		}
		g.put("gifename", r.get("gifename"));
		g.put("gife_store", String.valueOf(store));
		for (String k : new String[] {"gife_unit", "appraisement", "desc", "is_express", "is_store", "transport", "indate", "luck"}) {
			if (r.get(k) != null) g.put(k, r.get(k));
		}
		g.put("is_shipping", g.get("is_express"));
		String img = upload(r, "gife_img");
		if (img != null) g.put("gife_img", img);
		return ok(edit ? "礼品修改成功" : "礼品添加成功");
	}

	private Object delPresent(Merchant m, Request r) {
		if (!m.gifts.remove(find(m.gifts, r.get("id")))) return fail("礼品不存在");
		m.activityGifts.remove(r.get("id"));
		return ok("礼品删除成功");
	}

	private Object editPresentStatus(Merchant m, Request r) {
		String status = r.get("status");
		if (!"0".equals(status) && !"1".equals(status)) return fail("参数错误");
		int changed = 0;
		for (String id : ids(r.get("id"))) {
			Map<String, String> g = find(m.gifts, id);
			if (g != null) {
				g.put("status", status);
				changed++;
			}
		}
		return changed == 0 ? fail("礼品不存在") : ok("修改成功");
	}

	// ---- activity and album ----

	/** One activity (edit_activity) and one album (edit_jt) per merchant: without id they are created, or replaced. */
	private Object saveEvent(Merchant m, Request r, boolean album) {
		Map<String, String> e = album ? m.album : m.activity;
		String id = r.get("id"), status = r.get("status");
		Long start = time(r.get("starttime")), end = time(r.get("endtime"));
		if (id != null && (e == null || !id.equals(e.get("id")))) return fail(album ? "画册不存在" : "活动不存在");
		if (empty(r.get("title"))) return fail("主题不能为空");
		if (empty(r.get("desc"))) return fail("内容不能为空");
		if (start == null || end == null) return fail("请选择开始和结束时间");
		if (end < start) return fail("结束时间不能早于开始时间");
		if (e == null) {
			String newId = id();
			e = row("id", newId, "pack_img", "", "title", "", "desc", "", "starttime", "", "endtime", "",
					"pack_type", album ? "2" : "1", "status", "1", "url", r.base + "share?id=" + newId);
			if (album) m.album = e;
			else m.activity = e;
		}
		e.put("title", r.get("title"));
		e.put("desc", r.get("desc"));
		e.put("starttime", String.valueOf(start));
		e.put("endtime", String.valueOf(end));
		if (!album && ("0".equals(status) || "1".equals(status))) e.put("status", status);
		return ok((id == null ? "添加" : "修改") + (album ? "画册成功" : "活动成功"));
	}

	private Object activity(Merchant m, Request r) {
		if (m.activity == null && m.album == null) return reply("0", "暂无活动和画册", "status_type", "");
		Map<String, Object> out = ok("获取成功", "status_type", m.album == null ? "1" : m.activity == null ? "2" : "0");
		for (Map<String, String> e : Arrays.asList(m.activity, m.album)) {
			if (e == null) continue;
			Map<String, Object> o = new LinkedHashMap<>(e);
			o.put("pack_img", m.img);
			out.put(e == m.activity ? "data" : "data2", o);
		}
		return out;
	}

	/** The gifts taking part in the merchant's activity are exactly those in str (pack_id names that one activity). */
	private Object getGife(Merchant m, Request r) {
		if (m.activity == null) return fail("请先添加活动");
		m.activityGifts.clear();
		for (String id : ids(r.get("str"))) if (find(m.gifts, id) != null) m.activityGifts.add(id);
		return ok("礼品已参与活动");
	}

	private Object delActivityPresent(Merchant m, Request r) {
		if (m.activity == null || !m.activityGifts.remove(r.get("id"))) return fail("该礼品未参与活动");
		return ok("礼品已退出活动");
	}

	private Object share(String id) {
		for (Merchant m : merchants.values()) {
			for (Map<String, String> e : Arrays.asList(m.activity, m.album)) {
				if (e != null && e.get("id").equals(id)) {
					String html = "<html><head><meta charset=\"utf-8\"><title>" + html(e.get("title")) + "</title></head><body><h1>"
							+ html(e.get("title")) + "</h1><p>" + html(e.get("desc")) + "</p></body></html>";
					return new Object[] {"text/html;charset=utf-8", html.getBytes(UTF_8)};
				}
			}
		}
		return null;
	}

	// ---- album pages ----

	private Object pageList(Merchant m, Request r) {
		List<Object> out = new ArrayList<>();
		for (Map<String, String> p : m.pages) {
			Map<String, String> g = find(m.gifts, p.get("gife_id"));
			Map<String, Object> o = new LinkedHashMap<>(p);
			o.put("gife_id", g == null ? "0" : g.get("id"));
			o.put("gifename", g == null ? "" : g.get("gifename"));
			out.add(o);
		}
		return ok("获取成功", "data", out);
	}

	private Object savePage(Merchant m, Request r, boolean edit) {
		Map<String, String> p = edit ? find(m.pages, r.get("id")) : row("id", null, "img_url", "", "title", "", "desc", "", "gife_id", "0");
		if (p == null) return fail("页面不存在");
		if (empty(r.get("title"))) return fail("请输入描述");
		if (!edit && r.file("img_url") == null) return fail("请选择图片");
		if (!edit) {
			p.put("id", id());
			m.pages.add(p);
		}
		p.put("title", r.get("title"));
		String img = upload(r, "img_url"), gift = r.get("gife_id");
		if (img != null) p.put("img_url", img);
		if (gift != null) p.put("gife_id", find(m.gifts, gift) == null ? "0" : gift);
		return ok(edit ? "页面修改成功" : "页面添加成功");
	}

	private Object updateNum(Merchant m, Request r) {
		List<Map<String, String>> sorted = new ArrayList<>();
		for (String id : ids(r.get("id_list"))) {
			Map<String, String> p = find(m.pages, id);
			if (p != null && !sorted.contains(p)) sorted.add(p);
		}
		for (Map<String, String> p : m.pages) if (!sorted.contains(p)) sorted.add(p);
		m.pages.clear();
		m.pages.addAll(sorted);
		return ok("排序成功");
	}

	// ---- net shop and goods ----

	private Object netShop(Merchant m, Request r, String call) {
		String url = r.get("shop_url"), shopId = r.get("shop_id");
		if (call.equals("add_cloud_store")) {
			if (m.shopUrl != null) return fail("您已添加网店");
			if (empty(url)) return fail("网址不能为空");
			m.shopId = id();
			m.shopUrl = url;
			return ok("网店添加成功");
		}
		if (m.shopUrl == null) return fail("您还没有添加网店");
		if (call.equals("cloud_store")) return ok("获取成功", "data", row("shop_id", m.shopId, "shop_url", m.shopUrl));
		if (shopId != null && !shopId.equals(m.shopId)) return fail("网店不存在");
		if (call.equals("edit_cloud_store")) {
			if (empty(url)) return fail("网址不能为空");
			m.shopUrl = url;
			return ok("网店修改成功");
		}
		m.shopId = m.shopUrl = null;
		return ok("网店删除成功");
	}

	private Object goodsStatus(Merchant m, Request r) {
		Map<String, String> g = find(m.goods, r.get("id"));
		String status = r.get("status");
		if (g == null) return fail("商品不存在");
		if (!"0".equals(status) && !"1".equals(status)) return fail("参数错误");
		g.put("status", status);
		return ok(status.equals("1") ? "商品已上架" : "商品已下架");
	}

	private Object saveGoods(Merchant m, Request r, boolean edit) {
		Map<String, String> g = edit ? find(m.goods, r.get("id")) : row("id", null, "goods_unit", "", "freight", "", "need_ys", "",
				"is_need_ys", "0", "pinkage", "0", "card_id", "0", "gife_id", "0", "status", "1", "img1", "", "img2", "", "img3", "");
		BigDecimal price = num(r.get("price"));
		Long n = integer(r.get("goods_num"));
		if (g == null) return fail("商品不存在");
		if (empty(r.get("goodsname"))) return fail("请输入商品名称");
		if (price == null || price.signum() < 0) return fail("请输入正确的商品价格");
		if (n == null || n < 0) return fail("请输入正确的商品数量");
		if (!edit) {
			g.put("id", id());
			m.goods.add(g);
		}
		g.put("goodsname", r.get("goodsname"));
		g.put("price", plain(price));
		g.put("goods_num", String.valueOf(n));
		// the app URL-encodes the description itself before sending it
		g.put("content", r.get("content") == null ? "" : URLDecoder.decode(r.get("content"), UTF_8));
		for (String k : new String[] {"goods_unit", "freight", "need_ys", "is_need_ys", "pinkage", "card_id", "gife_id", "status"}) {
			if (r.get(k) != null) g.put(k, r.get(k));
		}
		for (int i = 1; i <= 3; i++) {
			String img = upload(r, "img" + i);
			if (img != null) g.put("img" + i, img);
		}
		return ok(edit ? "商品修改成功" : "商品添加成功");
	}

	// ---- orders ----

	private Object editOrder(Merchant m, Request r, List<Map<String, String>> orders, String open, String cancelled) {
		Map<String, String> o = find(orders, r.get("id"));
		String status = r.get("status"), company = r.get("express_com"), number = r.get("express_order");
		if (o == null) return fail("订单不存在");
		if (!o.get("status").equals(open)) return fail("该订单已处理");
		if ("1".equals(status)) {
			if (empty(company) || empty(number)) return fail("请填写物流信息");
			o.put("express_com", company);
			o.put("express_order", number);
			o.put("status", "已发货");
			return ok("发货成功");
		}
		if (!"0".equals(status)) return fail("参数错误");
		BigDecimal took = new BigDecimal(o.get("took"));
		if (orders == m.shopOrders) {
			if (took.compareTo(m.balance) > 0) return fail("余额不足，无法退款");
			move(m, took.negate(), "订单退款");
			Map<String, String> g = find(m.goods, o.get("item"));
			if (g != null) g.put("goods_num", String.valueOf(Long.parseLong(g.get("goods_num")) + Long.parseLong(o.get("goods_num"))));
		} else if (o.get("kind").equals("1")) {
			move(m, took, "红包退回");
		} else if (o.get("kind").equals("2")) {
			m.wxCost = m.wxCost.add(took);
		} else {
			Map<String, String> g = find(m.gifts, o.get("item"));
			if (g != null) g.put("gife_store", String.valueOf(Long.parseLong(g.get("gife_store")) + took.longValue()));
		}
		o.put("status", cancelled);
		return ok("订单已取消");
	}

	private Object orderInfo(Map<String, String> o) {
		return o == null ? fail("订单不存在") : ok("获取成功", "data", pick(o, "phone", "name", "address"));
	}

	/** A customer claims num of a gift: its stock falls by num (现金/减分: by deserve*num of the balance/wx_cost). */
	private Object claim(Merchant m, Request r) {
		Map<String, String> g = find(m.gifts, r.get("gife_id"));
		Long n = integer(r.get("num") == null ? "1" : r.get("num"));
		if (g == null) return fail("礼品不存在");
		if (n == null || n <= 0) return fail("数量不正确");
		String key = g.get("key");
		boolean funds = key.equals("1") || key.equals("2");
		BigDecimal took = funds ? new BigDecimal(g.get("deserve")).multiply(BigDecimal.valueOf(n))
				: g.get("is_limit").equals("1") ? BigDecimal.valueOf(n) : BigDecimal.ZERO;
		if (stock(m, g).compareTo(took) < 0) return fail("库存不足");
		if (key.equals("1")) move(m, took.negate(), "现金红包");
		else if (key.equals("2")) m.wxCost = m.wxCost.subtract(took);
		else g.put("gife_store", String.valueOf(Long.parseLong(g.get("gife_store")) - took.longValue()));
		String id = id();
		m.giftOrders.add(0, customer(r, row("id", id, "draw_time", String.valueOf(Instant.now().getEpochSecond()),
				"status", "未处理", "balance", funds ? plain(took) : String.valueOf(n), "order_sn", orderSn(id),
				"gifename", g.get("gifename"), "gife_unit", g.get("gife_unit"), "gife_img", g.get("gife_img"),
				"item", g.get("id"), "kind", key, "took", plain(took))));
		return ok("领取成功", "data", id);
	}

	/** A customer buys num of on-shelf goods: goods_num falls, the amount goes to the balance and the bill. */
	private Object buy(Merchant m, Request r) {
		Map<String, String> g = find(m.goods, r.get("goods_id"));
		Long n = integer(r.get("num") == null ? "1" : r.get("num"));
		if (g == null) return fail("商品不存在");
		if (n == null || n <= 0) return fail("数量不正确");
		if (!g.get("status").equals("1")) return fail("商品已下架");
		long left = Long.parseLong(g.get("goods_num")) - n;
		if (left < 0) return fail("库存不足");
		BigDecimal freight = g.get("pinkage").equals("1") ? null : num(g.get("freight"));
		BigDecimal amount = new BigDecimal(g.get("price")).multiply(BigDecimal.valueOf(n)).add(freight == null ? BigDecimal.ZERO : freight);
		g.put("goods_num", String.valueOf(left));
		move(m, amount, "商品销售");
		String id = id();
		m.shopOrders.add(0, customer(r, row("id", id, "order_sn", orderSn(id), "goodsname", g.get("goodsname"), "category", "",
				"order_amount", money(amount), "status", "已付款", "img_url", g.get("img1"), "goods_num", String.valueOf(n),
				"goods_unit", g.get("goods_unit"), "order_time", LocalDateTime.now().format(SHOWN), "item", g.get("id"),
				"took", money(amount))));
		return ok("购买成功", "data", id);
	}

	private Map<String, String> customer(Request r, Map<String, String> order) {
		for (String k : new String[] {"nick", "phone", "name", "address"}) order.put(k, r.get(k) == null ? "" : r.get(k));
		order.put("user_pic", picture(r, "user_pic"));
		return order;
	}

	// ---- own paths ----

	private Object admin(String path, Request r) {
		switch (path) {
			case "news": {
				if (empty(r.get("title"))) return fail("标题不能为空");
				String id = id();
				news.add(row("id", id, "title", r.get("title"), "add_time", LocalDateTime.now().format(SHOWN),
						"content", r.get("content") == null ? "" : r.get("content")));
				return ok("发布成功", "data", id);
			}
			case "tools":
				for (String k : new String[] {"gather", "generalize", "interaction", "promotion"}) if (r.get(k) != null) tools.put(k, r.get(k));
				return ok("设置成功", "data", toolLinks());
			case "rate": {
				BigDecimal v = num(r.get("rate"));
				if (v == null || v.signum() < 0) return fail("费率不正确");
				rate = plain(v);
				return ok("设置成功", "data", rate);
			}
			case "sms": return ok("获取成功", "data", sent.get(r.get("phone")));
			case "version": {
				Long v = integer(r.get("version"));
				if (v == null || v <= 0) return fail("版本号不正确");
				String url = upload(r, "file");
				if (url == null) url = r.get("url");
				if (url == null) {
					String name = id() + ".apk";
					files.put(name, new Object[] {"application/vnd.android.package-archive", ("stand-in app, version " + v).getBytes(UTF_8)});
					url = r.base + "files/" + name;
				}
				version = v;
				apkUrl = url;
				return ok("发布成功", "data", url);
			}
		}
		Merchant m = merchants.get(r.get("agent_id"));
		if (m == null) m = byPhone(r.get("mer_name"));
		if (m == null) return path.equals("merchant") || path.equals("hf") || path.startsWith("order/") ? fail("商户不存在") : null;
		switch (path) {
			case "merchant": {
				if (r.get("level") != null) m.level = r.get("level");
				if (r.get("member_time") != null) m.memberTime = r.get("member_time");
				if (r.get("img") != null || r.file("img") != null) m.img = picture(r, "img");
				Map<String, Object> d = data(m);
				d.put("agent_id", m.id);
				d.put("mer_name", m.phone);
				d.put("img", m.img);
				d.put("draw_code", m.drawCode == null ? "" : m.drawCode);
				d.put("hf", plain(m.hfPending));
				return ok("获取成功", "data", d);
			}
			case "hf": {
				BigDecimal v = num(r.get("amount"));
				if (v == null || v.signum() <= 0) return fail("数量不正确");
				m.hfPending = m.hfPending.add(v);
				return ok("已发放话费", "data", plain(m.hfPending));
			}
			case "order/present": return claim(m, r);
			case "order/shop": return buy(m, r);
		}
		return null;
	}

	// ---- update check ----

	private Object update(Request r) {
		String body = new String(r.body, UTF_8);
		if (!body.contains("<version>")) {
			try {
				body = URLDecoder.decode(body, UTF_8);
			} catch (IllegalArgumentException e) {
				// not form-encoded either
			}
		}
		Matcher v = Pattern.compile("<version>\\s*(\\d+)\\s*</version>").matcher(body);
		boolean newer = apkUrl != null && v.find() && Long.parseLong(v.group(1)) < version;
		String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><response><code>" + (newer ? "0" : "1") + "</code>"
				+ (newer ? "<url>" + apkUrl + "</url>" : "") + "</response>";
		return new Object[] {"text/xml;charset=utf-8", xml.getBytes(UTF_8)};
	}

	// ---- small helpers ----

	private String id() {
		return String.valueOf(nextId++);
	}

	private String sms() {
		return String.format("%06d", random.nextInt(1000000));
	}

	/** Sends a new code by SMS to phone, kept in codes under key; the reply does not hold it. */
	private Object sms(String key, String phone) {
		codes.put(key, put(sent, phone, sms()));
		return ok("验证码已发送");
	}

	private Merchant byPhone(String phone) {
		for (Merchant m : merchants.values()) if (m.phone.equals(phone)) return m;
		return null;
	}

	/** Stores an uploaded file part and answers its URL, or null when the part was not sent. */
	private String upload(Request r, String name) {
		if (r.file(name) == null) return null;
		String file = id() + "." + r.ext(name);
		files.put(file, new Object[] {r.type(name), r.file(name)});
		return r.base + "files/" + file;
	}

	/** A picture given as a file part (stored) or as a URL text; "" when neither. */
	private String picture(Request r, String name) {
		String url = upload(r, name);
		return url != null ? url : r.get(name) == null ? "" : r.get(name);
	}

	/** The balance changes by delta and the bill records it. */
	private static void move(Merchant m, BigDecimal delta, String type) {
		BigDecimal before = m.balance;
		m.balance = before.add(delta);
		m.bill.add(row("id", String.valueOf(m.bill.size() + 1), "time", String.valueOf(Instant.now().getEpochSecond()), "type", type,
				"amount", money(delta.abs()), "before", money(before), "after", money(m.balance), "income", delta.signum() > 0 ? "1" : "0"));
	}

	private static String orderSn(String id) {
		return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss")) + id;
	}

	private static Map<String, String> row(String... kv) {
		Map<String, String> m = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2) m.put(kv[i], kv[i + 1]);
		return m;
	}

	private static Map<String, Object> pick(Map<String, String> from, String... keys) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (String k : keys) m.put(k, from.get(k));
		return m;
	}

	private static List<Object> pick(List<Map<String, String>> from, String... keys) {
		List<Object> out = new ArrayList<>();
		for (Map<String, String> m : from) out.add(pick(m, keys));
		return out;
	}

	private static Map<String, String> find(List<Map<String, String>> list, String id) {
		for (Map<String, String> m : list) if (m.get("id").equals(id)) return m;
		return null;
	}

	private static List<String> ids(String s) {
		List<String> out = new ArrayList<>();
		if (s != null) for (String id : s.split("\\D+")) if (!id.isEmpty()) out.add(id);
		return out;
	}

	private static <V> V put(Map<String, V> map, String key, V value) {
		map.put(key, value);
		return value;
	}

	private static Map<String, Object> ok(String info, Object... kv) {
		return reply("1", info, kv);
	}

	private static Map<String, Object> fail(String info) {
		return reply("0", info);
	}

	private static Map<String, Object> reply(String status, String info, Object... kv) {
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("status", status);
		m.put("info", info);
		for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
		return m;
	}

	private static boolean empty(String s) {
		return s == null || s.trim().isEmpty();
	}

	private static BigDecimal num(String s) {
		try {
			return s == null ? null : new BigDecimal(s.trim());
		} catch (NumberFormatException e) {
			return null;
		}
	}

	private static Long integer(String s) {
		try {
			return s == null ? null : Long.valueOf(s.trim());
		} catch (NumberFormatException e) {
			return null;
		}
	}

	private static String money(BigDecimal b) {
		return b.setScale(2, RoundingMode.HALF_UP).toPlainString();
	}

	private static String plain(BigDecimal b) {
		return b.signum() == 0 ? "0" : b.stripTrailingZeros().toPlainString();
	}

	private static String shown(String seconds) {
		return LocalDateTime.ofInstant(Instant.ofEpochSecond(Long.parseLong(seconds)), ZoneId.systemDefault()).format(SHOWN);
	}

	/** Unix seconds of "y-M-d[ H:m[:s]]" (any separators) or of a Unix time in seconds or milliseconds; null if neither. */
	private static Long time(String s) {
		if (s == null) return null;
		String[] f = s.trim().replaceFirst("^\\D+", "").split("\\D+");
		try {
			if (f.length == 1 && f[0].length() >= 9) {
				long v = Long.parseLong(f[0]);
				return v >= 100000000000L ? v / 1000 : v;
			}
			if (f.length < 3) return null;
			int[] n = new int[6];
			for (int i = 0; i < f.length && i < 6; i++) n[i] = Integer.parseInt(f[i]);
			return LocalDateTime.of(n[0], n[1], n[2], n[3], n[4], n[5]).atZone(ZoneId.systemDefault()).toEpochSecond();
		} catch (RuntimeException e) {
			return null;
		}
	}

	private static String html(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
