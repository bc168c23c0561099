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
 * answers {"code", "msg", "data"} (code 200 = success). Signed requests (params_key, "az") are
 * checked with the client's key. Nothing is paid here: it holds no real money.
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
    /** The last SMS code sent to each phone. */
    private final Map<String, String> smsCodes = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private int nextMemId = 10001;

    /** One account of the server. */
    public static class Account {
        public int memId;
        public String username;
        public String password;
        public String phone = "";
        public String token = "";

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
        JSONObject reply;
        try {
            JSONObject request = new JSONObject(read(exchange.getRequestBody()));
            lastRequests.put(path, request);
            reply = route(path, request);
        } catch (JSONException e) {
            reply = fail(400, "bad request: " + e.getMessage());
        }
        String session = sessionOf(exchange);
        exchange.getResponseHeaders().add("Set-Cookie", "PHPSESSID=" + session + "; path=/");
        byte[] body = reply.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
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
            case "api/login.php":
                return login(request);
            case "api/backpw.php":
                return backPassword(request);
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
        return ok("验证码已发送", obj("a", code));
    }

    private boolean codeMatches(String phone, String code) {
        return !code.isEmpty() && code.equals(smsCodes.remove(phone));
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
