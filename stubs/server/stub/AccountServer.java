package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the channel SDK's account and billing server, for tests and the start command.
 * It listens on loopback only, keeps its state in memory, reads the JSON bodies the SDK posts and
 * answers {"code", "msg", "data"} (code 200 = success); a GET of a page it handed out answers
 * plain HTML. Signed requests (params_key, "az") are checked with the client's key. Nothing is
 * paid here: it holds no real money.
 */
public class AccountServer {
    public static final int OK = 200;
    private static final String[] SIGNED_KEYS = {"a", "b", "c", "d", "e", "f", "g", "h", "i", "j", "k", "l",
            "m", "n", "o", "p", "q", "r", "s", "t", "u", "v", "w", "x", "y", "z", "ab", "ac"};

    private final HttpServer server;
    private final String clientId;
    private final String clientKey;
    /** Channel types that init hands out, in order; a test may change them. */
    public final JSONArray channels = new JSONArray();
    /** Every request the server took, path first, for tests to look at. */
    public final Map<String, JSONObject> lastRequests = new ConcurrentHashMap<>();
    /** Accounts by user name. */
    public final Map<String, Account> accounts = new HashMap<>();
    /** The last SMS code sent to each phone, as the phone would receive it; it is not sent to the client. */
    public final Map<String, String> smsCodes = new ConcurrentHashMap<>();
    private final SecureRandom random = new SecureRandom();
    /** Floating-menu content: function pages, messages and gifts; a test may add to them. */
    public final JSONArray functions = new JSONArray();
    public final JSONArray messages = new JSONArray();
    public final JSONArray gifts = new JSONArray();
    private int nextMemId = 10001;
    /** Orders by pay token. None is paid unless platform coins cover it. */
    public final Map<String, Order> orders = new HashMap<>();
    private int nextOrder = 1;

    /** An order of the game or a platform-coin top-up, made from the request that asked for it. */
    public static class Order {
        public String orderId;
        public String payToken;
        public Account account;
        public int amount;
        public boolean topUp;
        public String payway;
        public String productName;
        public boolean paid;
    }

    /** One account of the server. */
    public static class Account {
        public int memId;
        public String username;
        public String password;
        public String phone = "";
        public String token = "";
        public String avatar = "";
        public int ptb;
        public int prob;
        public boolean verified;
        public String signedDay = "";
        /** Recharge and spending records, newest first, as the records pages show them. */
        public final JSONArray payRecords = new JSONArray();
        public final JSONArray spendRecords = new JSONArray();
        /** Roles the game reported, newest last. */
        public final JSONArray roles = new JSONArray();
        /** Gift codes this account received, by gift id. */
        public final Map<Integer, String> giftCodes = new HashMap<>();

        Account(int memId, String username, String password) {
            this.memId = memId;
            this.username = username;
            this.password = password;
        }
    }

    public AccountServer(int port, String clientId, String clientKey) throws IOException, JSONException {
        this.clientId = clientId;
        this.clientKey = clientKey;
        for (String[] c : new String[][]{{"alipay", "支付宝"}, {"bfbpay", "微信"}, {"ptbpay", "平台币"}, {"paypal", "PayPal"}}) {
            channels.put(obj("a", c[0], "b", c[1]));
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        String page = "GET".equals(exchange.getRequestMethod()) ? page(path) : null;
        JSONObject reply = null;
        if (page == null) {
            try {
                JSONObject request = new JSONObject(read(exchange.getRequestBody()));
                lastRequests.put(path, request);
                reply = route(path, request);
            } catch (JSONException e) {
                reply = fail(400, "bad request: " + e.getMessage());
            }
        }
        String session = sessionOf(exchange);
        exchange.getResponseHeaders().add("Set-Cookie", "PHPSESSID=" + session + "; path=/");
        byte[] body = (page != null ? page : reply.toString()).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", (page != null ? "text/html" : "application/json") + "; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private JSONObject route(String path, JSONObject request) throws JSONException {
        if (request.has("az") && !signatureMatches(path, request)) {
            return fail(1002, "签名错误");
        }
        switch (path) {
            case "api/init.php":
                return init(request);
            case "api/sendsms.php":
                return sendSms(request);
            case "api/registerOne.php":
                return registerOne();
            case "api/registerMobile.php":
                return registerMobile(request);
            case "api/registerNew.php":
                return registerNew(request);
            case "api/login.php":
                return login(request);
            case "api/backpw.php":
                return backPassword(request);
            case "api/user/info.php":
                return userInfo(request);
            case "api/function.php":
                return byToken(request.optString("user_token")) == null ? TOKEN_FAIL : ok("", functions);
            case "api/news.php":
                return byToken(request.optString("user_token")) == null ? TOKEN_FAIL : ok("", messages);
            case "api/gift.php":
                return giftList(request);
            case "api/getgift.php":
                return getGift(request);
            case "api/payRecord.php":
                return records(request, true);
            case "api/consumption.php":
                return records(request, false);
            case "api/updatepw.php":
                return updatePassword(request);
            case "api/realname.php":
                return realName(request);
            case "api/bindingMobile.php":
                return bindMobile(request);
            case "api/sign.php":
                return sign(request);
            case "api/pay.php":
                return newOrder(request, false, "订单已创建", null);
            case "api/ptbpay/ptbpay.php":
                return newOrder(request, true, "订单已创建", null);
            case "api/ysfpay/ysfpay_ptb.php":
                return newOrder(request, true, "", "ysfpay");
            case "api/paypal/paypal.php":
                return newOrder(request, true, "", "paypal");
            case "api/paypal/transaction.php":
                return fail(1023, "PayPal支付未完成");
            case "api/payPtb.php":
                return payWithCoins(request);
            case "api/alipay/alipay.php":
            case "api/alipay/alipay_ptb.php":
                return alipayOrder(request);
            case "api/syfpay/syfpay.php":
                return wapPage(request);
            case "api/edit.php":
                return setAvatar(request);
            case "api/character.php":
                return character(request);
            default:
                return fail(404, "no such api: " + path);
        }
    }

    /**
     * params_key is the MD5 of "a=..&b=..&...&ac=.." plus the client key; init signs before it
     * sets the agent ("e"), so that one is signed empty.
     */
    private boolean signatureMatches(String path, JSONObject request) {
        if (!clientId.equals(request.optString("x"))) {
            return false;
        }
        StringBuilder sb = new StringBuilder();
        for (String key : SIGNED_KEYS) {
            String value = "api/init.php".equals(path) && key.equals("e") ? "" : request.optString(key);
            sb.append(sb.length() == 0 ? "" : "&").append(key).append('=').append(value);
        }
        return md5(sb + clientKey).equals(request.optString("az"));
    }

    private JSONObject init(JSONObject request) throws JSONException {
        JSONObject data = new JSONObject();
        data.put("a", 0).put("c", 0).put("b", "127.0.0.1").put("d", "").put("h", "")
                .put("i", base() + "recommend.html").put("ac", "0")
                .put("e", obj("qq", "800001,800002", "qqgroup", "100200", "email", "service@sdk.example",
                        "tel", "400-000-0000", "service_time", "9:00-22:00", "wx", "tq_service"))
                .put("g", obj("id", "1", "title", "公告", "content", "欢迎来到游戏"))
                .put("f", channels.toString());
        return ok("初始化成功", data);
    }

    /** Adds an account, as a registration would; tests use it to have one to log in with. */
    public synchronized Account register(String username, String password) {
        Account account = new Account(nextMemId++, username, password);
        accounts.put(username, account);
        return account;
    }

    private Account byPhone(String phone) {
        for (Account account : accounts.values()) {
            if (account.phone.equals(phone)) {
                return account;
            }
        }
        return null;
    }

    /** Types: 1 registration (phone not yet used), 3 password reset and 4 binding. */
    private JSONObject sendSms(JSONObject request) throws JSONException {
        String phone = request.optString("s");
        String type = request.optString("q");
        if (!phone.matches("1[0-9]{10}")) {
            return fail(1004, "手机号码不正确");
        }
        if ("1".equals(type) && (byPhone(phone) != null || accounts.containsKey(phone))) {
            return fail(1005, "该手机号已注册");
        }
        if ("3".equals(type) && byPhone(phone) == null) {
            return fail(1006, "该手机号未绑定账号");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(phone, code);
        return ok("验证码已发送", "");
    }

    /** A code is used up once it matches. */
    private boolean codeMatches(String phone, String code) {
        return !code.isEmpty() && smsCodes.remove(phone, code);
    }

    private JSONObject registerOne() throws JSONException {
        String username;
        do {
            username = "tq" + (100000 + random.nextInt(900000));
        } while (accounts.containsKey(username));
        String password = Long.toString(Math.abs(random.nextLong()), 36).substring(0, 8);
        Account account = register(username, password);
        account.token = UUID.randomUUID().toString();
        return ok("注册成功", new JSONObject().put("a", username).put("b", password)
                .put("c", account.memId).put("d", account.token));
    }

    private JSONObject registerMobile(JSONObject request) throws JSONException {
        String phone = request.optString("s");
        if (accounts.containsKey(phone) || byPhone(phone) != null) {
            return fail(1005, "该手机号已注册");
        }
        if (!codeMatches(phone, request.optString("r"))) {
            return fail(1007, "验证码错误");
        }
        Account account = register(phone, request.optString("h"));
        account.phone = phone;
        account.token = UUID.randomUUID().toString();
        return ok("注册成功", new JSONObject().put("a", account.memId).put("b", account.token));
    }

    private JSONObject registerNew(JSONObject request) throws JSONException {
        String username = request.optString("b");
        if (!username.matches("[0-9a-zA-Z]{6,16}") || request.optString("h").length() < 6) {
            return fail(1024, "账号或密码格式不正确");
        }
        if (accounts.containsKey(username)) {
            return fail(1025, "该账号已存在");
        }
        Account account = register(username, request.optString("h"));
        account.token = UUID.randomUUID().toString();
        return ok("注册成功", new JSONObject().put("a", account.memId).put("b", account.token));
    }

    private JSONObject login(JSONObject request) throws JSONException {
        Account account = accounts.get(request.optString("b"));
        if (account == null) {
            return fail(1008, "账号不存在");
        }
        if (!account.password.equals(request.optString("h"))) {
            return fail(1009, "密码错误");
        }
        account.token = UUID.randomUUID().toString();
        return ok("登录成功", new JSONObject().put("a", account.memId).put("b", account.token).put("c", account.phone));
    }

    private JSONObject backPassword(JSONObject request) throws JSONException {
        String phone = request.optString("b");
        Account account = byPhone(phone);
        if (account == null) {
            return fail(1006, "该手机号未绑定账号");
        }
        if (!codeMatches(phone, request.optString("r"))) {
            return fail(1007, "验证码错误");
        }
        account.password = request.optString("h");
        return ok("密码已重置", "");
    }

    private static final JSONObject TOKEN_FAIL = fail(1010, "登录已失效，请重新登录");

    private Account byToken(String token) {
        for (Account account : accounts.values()) {
            if (!token.isEmpty() && account.token.equals(token)) {
                return account;
            }
        }
        return null;
    }

    private JSONObject userInfo(JSONObject request) throws JSONException {
        Account account = byToken(request.optString("z"));
        if (account == null) {
            return TOKEN_FAIL;
        }
        return ok("", new JSONObject().put("a", account.username).put("c", account.phone)
                .put("d", account.verified ? 1 : 0).put("e", account.ptb).put("f", account.prob)
                .put("g", today().equals(account.signedDay) ? 1 : 0));
    }

    /** A message, function page or gift that the menu lists; pages are served by this server. */
    public synchronized JSONObject addFunction(String title) throws JSONException {
        int id = functions.length() + 1;
        JSONObject item = new JSONObject().put("id", id).put("app_id", 1001).put("post_title", title)
                .put("post_excerpt", title).put("post_modified", today()).put("url", base() + "page/function" + id);
        functions.put(item);
        return item;
    }

    public synchronized JSONObject addMessage(String title, String text) throws JSONException {
        JSONObject item = new JSONObject().put("id", messages.length() + 1).put("app_id", 1001)
                .put("post_title", title).put("post_excerpt", text).put("post_modified", today());
        messages.put(item);
        return item;
    }

    public synchronized JSONObject addGift(String title, int total, int remain, int endTime) throws JSONException {
        JSONObject gift = new JSONObject().put("id", gifts.length() + 1).put("app_id", 1001).put("title", title)
                .put("start_time", (int) (System.currentTimeMillis() / 1000) - 86400).put("end_time", endTime)
                .put("total", total).put("remain", remain).put("content", title + "：金币x100")
                .put("directions", "进入游戏后在福利界面兑换");
        gifts.put(gift);
        return gift;
    }

    private JSONObject giftList(JSONObject request) throws JSONException {
        Account account = byToken(request.optString("user_token"));
        if (account == null) {
            return TOKEN_FAIL;
        }
        JSONArray list = new JSONArray();
        for (int i = 0; i < gifts.length(); i++) {
            JSONObject gift = new JSONObject(gifts.getJSONObject(i).toString());
            String code = account.giftCodes.get(gift.getInt("id"));
            gift.put("code", code == null ? "" : code).put("mem_id", code == null ? "" : account.memId + "");
            list.put(gift);
        }
        return ok("", list);
    }

    private JSONObject getGift(JSONObject request) throws JSONException {
        Account account = byToken(request.optString("user_token"));
        if (account == null || !request.optString("mem_id").equals(account.memId + "")) {
            return TOKEN_FAIL;
        }
        int id = request.optInt("gf_id");
        if (id < 1 || id > gifts.length()) {
            return fail(1011, "礼包不存在");
        }
        JSONObject gift = gifts.getJSONObject(id - 1);
        if (account.giftCodes.containsKey(id)) {
            return fail(1012, "您已领取过该礼包");
        }
        if (gift.getInt("end_time") < System.currentTimeMillis() / 1000) {
            return fail(1013, "礼包已过期");
        }
        if (gift.getInt("remain") <= 0) {
            return fail(1014, "礼包已领完");
        }
        String code = Long.toString(Math.abs(random.nextLong()), 36).toUpperCase().substring(0, 10);
        gift.put("remain", gift.getInt("remain") - 1);
        account.giftCodes.put(id, code);
        return ok("领取成功", obj("code", code));
    }

    /** Page "page" (from 1) of "len" records, newest first. */
    private JSONObject records(JSONObject request, boolean pay) throws JSONException {
        Account account = byToken(request.optString("z"));
        if (account == null) {
            return TOKEN_FAIL;
        }
        JSONArray all = pay ? account.payRecords : account.spendRecords;
        int len = request.optInt("len"), page = request.optInt("page");
        JSONArray list = new JSONArray();
        for (int i = Math.max(0, (page - 1) * len); i < Math.min(all.length(), page * len); i++) {
            list.put(all.get(all.length() - 1 - i));
        }
        return ok("", list);
    }

    private JSONObject updatePassword(JSONObject request) {
        for (Account account : accounts.values()) {
            if ((account.memId + "").equals(request.optString("v"))) {
                if (!account.password.equals(request.optString("h"))) {
                    return fail(1015, "原密码错误");
                }
                account.password = request.optString("am");
                return ok0("密码修改成功");
            }
        }
        return fail(1008, "账号不存在");
    }

    private JSONObject realName(JSONObject request) {
        Account account = byToken(request.optString("user_token"));
        if (account == null) {
            return TOKEN_FAIL;
        }
        if (request.optString("name").isEmpty() || request.optString("idcard").length() != 18) {
            return fail(1016, "实名信息不完整");
        }
        account.verified = true;
        return ok0("实名认证成功");
    }

    private JSONObject bindMobile(JSONObject request) {
        Account account = byToken(request.optString("user_token"));
        if (account == null) {
            return TOKEN_FAIL;
        }
        String mobile = request.optString("mobile");
        Account owner = byPhone(mobile);
        if (owner != null && owner != account) {
            return fail(1017, "该手机号已绑定其他账号");
        }
        if (!codeMatches(mobile, request.optString("smscode"))) {
            return fail(1007, "验证码错误");
        }
        account.phone = mobile;
        return ok0("绑定成功");
    }

    private JSONObject sign(JSONObject request) {
        Account account = byToken(request.optString("z"));
        if (account == null) {
            return TOKEN_FAIL;
        }
        if (today().equals(account.signedDay)) {
            return fail(1018, "今天已经签到过了");
        }
        account.signedDay = today();
        account.prob += 10;
        return ok0("签到成功，获得10金豆");
    }

    /** Rates of one yuan in the currencies PayPal top-ups take. */
    private static final Map<String, Double> RATES = new HashMap<>();

    static {
        RATES.put("HKD", 1.1);
        RATES.put("MOP", 1.13);
        RATES.put("TWD", 4.4);
        RATES.put("SGD", 0.19);
        RATES.put("USD", 0.14);
    }

    /** Makes an order; page "ysfpay" answers its pay page, "paypal" its Braintree authorization. */
    private JSONObject newOrder(JSONObject request, boolean topUp, String msg, String page) throws JSONException {
        Account account = byToken(request.optString("z"));
        if (account == null || !request.optString("v").equals(account.memId + "")) {
            return TOKEN_FAIL;
        }
        int amount;
        try {
            amount = Integer.parseInt(request.optString("o"));
        } catch (NumberFormatException e) {
            return fail(1019, "金额不正确");
        }
        if (amount <= 0) {
            return fail(1019, "金额不正确");
        }
        Order order = new Order();
        order.orderId = "TQ" + (100000 + nextOrder++);
        order.payToken = UUID.randomUUID().toString().replace("-", "");
        order.account = account;
        order.amount = amount;
        order.topUp = topUp;
        order.payway = request.optString("j");
        order.productName = request.optString("k");
        orders.put(order.payToken, order);
        if ("ysfpay".equals(page)) {
            return ok("", obj("pay_url", base() + "pay/ysfpay/" + order.orderId));
        }
        if ("paypal".equals(page)) {
            Double rate = RATES.get(request.optString("n"));
            if (rate == null) {
                return fail(1021, "不支持的币种");
            }
            return ok("", new JSONObject().put("b", "sandbox_" + order.payToken.substring(0, 8) + "_tqstub")
                    .put("c", order.orderId).put("d", String.format(java.util.Locale.US, "%.2f", amount * rate)));
        }
        return ok(msg, topUp ? new JSONObject().put("a", order.payway).put("b", order.orderId).put("c", order.payToken)
                : new JSONObject().put("a", order.orderId).put("b", order.payToken));
    }

    private Order orderOf(JSONObject request) {
        Order order = orders.get(request.optString("ai"));
        Account account = byToken(request.optString("z"));
        return order != null && order.account == account ? order : null;
    }

    private JSONObject payWithCoins(JSONObject request) throws JSONException {
        Order order = orderOf(request);
        if (order == null || order.paid) {
            return fail(1022, "订单不存在");
        }
        if (order.account.ptb < order.amount) {
            return fail(1020, "C币余额不足");
        }
        order.account.ptb -= order.amount;
        order.paid = true;
        order.account.spendRecords.put(new JSONObject().put("name", order.productName).put("ptb_cnt", order.amount)
                .put("create_time", (int) (System.currentTimeMillis() / 1000)).put("status", 2));
        return ok0("支付成功");
    }

    /** The order string that the Alipay SDK takes, signed by the server. */
    private JSONObject alipayOrder(JSONObject request) throws JSONException {
        Order order = orderOf(request);
        if (order == null || order.paid) {
            return fail(1022, "订单不存在");
        }
        String info = "out_trade_no=" + order.orderId + "&total_amount=" + order.amount + "&subject="
                + (order.topUp ? "C币充值" : order.productName);
        return ok("", new JSONObject().put("a", order.orderId).put("b", info + "&sign=" + md5(info + clientKey)));
    }

    private JSONObject wapPage(JSONObject request) throws JSONException {
        Order order = orderOf(request);
        if (order == null || order.paid) {
            return fail(1022, "订单不存在");
        }
        return ok("", obj("pay_url", base() + "pay/syfpay/" + order.orderId));
    }

    private JSONObject setAvatar(JSONObject request) {
        Account account = byToken(request.optString("z"));
        if (account == null || !request.optString("v").equals(account.memId + "")) {
            return TOKEN_FAIL;
        }
        account.avatar = request.optString("ar");
        return ok0("头像已修改");
    }

    /**
     * The pages this server hands out (function pages, the recommendation page and the WAP pay
     * pages) as plain HTML made from its state, or null for any other address.
     */
    private String page(String path) {
        String title = null;
        String text = "";
        if (path.equals("recommend.html")) {
            title = "推荐";
        }
        for (int i = 0; i < functions.length(); i++) {
            JSONObject function = functions.optJSONObject(i);
            if (path.equals("page/function" + function.optInt("id"))) {
                title = function.optString("post_title");
                text = function.optString("post_excerpt");
            }
        }
        for (Order order : orders.values()) {
            if (path.equals("pay/syfpay/" + order.orderId) || path.equals("pay/ysfpay/" + order.orderId)) {
                title = order.topUp ? "C币充值" : order.productName;
                text = "订单 " + order.orderId + "，金额 " + order.amount + " 元，" + (order.paid ? "已支付" : "未支付");
            }
        }
        return title == null ? null : "<html><head><meta charset=\"utf-8\"><title>" + title
                + "</title></head><body><h1>" + title + "</h1><p>" + text + "</p></body></html>";
    }

    private JSONObject character(JSONObject request) {
        Account account = byToken(request.optString("user_token"));
        if (account == null || !request.optString("mem_id").equals(account.memId + "")) {
            return TOKEN_FAIL;
        }
        account.roles.put(request);
        return ok0("角色已上报");
    }

    private static String today() {
        return new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date());
    }

    static JSONObject ok0(String msg) {
        try {
            return ok(msg, "");
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private String base() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    static JSONObject ok(String msg, Object data) throws JSONException {
        return new JSONObject().put("code", OK).put("msg", msg).put("data", data);
    }

    static JSONObject fail(int code, String msg) {
        try {
            return new JSONObject().put("code", code).put("msg", msg);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    static JSONObject obj(String... keyValues) throws JSONException {
        JSONObject json = new JSONObject();
        for (int i = 0; i < keyValues.length; i += 2) {
            json.put(keyValues[i], keyValues[i + 1]);
        }
        return json;
    }

    private static String sessionOf(HttpExchange exchange) {
        String cookie = exchange.getRequestHeaders().getFirst("Cookie");
        if (cookie != null && cookie.startsWith("PHPSESSID=")) {
            return cookie.substring("PHPSESSID=".length());
        }
        return UUID.randomUUID().toString().replace("-", "");
    }

    static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    static String md5(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
