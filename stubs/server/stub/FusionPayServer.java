package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyPairGenerator;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the aggregation SDK's fusion pay server (a billing service, not rebuilt), for tests
 * and the start command. On loopback only; POST api/pay makes an order from the request and says
 * how to pay it. How is this server's setting, which a test may change: the pay centre with pay
 * data for the channels in payCentreChannels, the channel SDK, or a third-party SDK; pay_args in
 * clear or AES; or a refusal. Its pay pages are its own addresses; nothing is ever paid here.
 */
public class FusionPayServer {
    public static final int PAY_CENTRE = 1, ADAPTER = 2, THIRD_SDK = 3;

    private final HttpServer server;
    private final String aesKey;
    private final String merchantKey;
    public int payType = PAY_CENTRE;
    public boolean aes;
    /** Channels of the pay centre that get pay data. */
    public final Set<String> payCentreChannels = new LinkedHashSet<>(Arrays.asList(
            "alipay", "alipaywap", "weixinheepay2", "weixinswiftpass", "yeepay"));
    public String weixinPayType = "weixinheepay";
    /** When set, every order is refused with this code and message (1018 asks about relogin). */
    public int refuseCode;
    public String refuseMsg;
    public boolean needRelogin;
    /** When set, orders are answered with empty (AES) pay args. */
    public boolean emptyArgs;
    /** Orders by bill number, as requested. */
    public final Map<String, JSONObject> orders = new HashMap<>();

    public FusionPayServer(int port, String aesKey) throws Exception {
        this.aesKey = aesKey;
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        merchantKey = Base64.getEncoder().encodeToString(generator.generateKeyPair().getPrivate().getEncoded());
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public String base() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        JSONObject reply;
        try {
            if (!"/api/pay".equals(exchange.getRequestURI().getPath())) {
                reply = new JSONObject().put("code", 404).put("msg", "no such api");
            } else {
                reply = pay(new JSONObject(AccountServer.read(exchange.getRequestBody())));
            }
            byte[] body = reply.toString().getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        } catch (Exception e) {
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
        }
    }

    private JSONObject pay(JSONObject request) throws Exception {
        String billNo = request.getString("fs_bill_no");
        JSONObject reply = new JSONObject().put("fs_bill_no", billNo);
        if (refuseCode == 1018) {
            return reply.put("code", 1018).put("msg", refuseMsg).put("pay_args", new JSONObject().put("need_relogin", needRelogin ? 1 : 0));
        }
        if (refuseCode != 0) {
            return reply.put("code", refuseCode).put("msg", refuseMsg);
        }
        if (request.optDouble("pay_money") <= 0) {
            return reply.put("code", 1002).put("msg", "支付金额不正确");
        }
        orders.put(billNo, request);
        if (emptyArgs) {
            return reply.put("code", 0).put("pay_type", payType).put("enc_type", "AES").put("pay_args", "");
        }
        JSONObject args;
        if (payType == PAY_CENTRE) {
            args = payCentre(billNo, request);
        } else if (payType == THIRD_SDK) {
            args = alipayData(billNo, request).put("sdk", "alipay").put("fs_notify_url", base() + "notify");
        } else {
            args = new JSONObject().put("fs_notify_url", base() + "notify").put("fs_goods_id", request.optString("goods_id"));
        }
        reply.put("code", 0).put("msg", "").put("pay_type", payType);
        return aes ? reply.put("enc_type", "AES").put("pay_args", encrypt(args.toString()))
                : reply.put("enc_type", "").put("pay_args", args);
    }

    private JSONObject alipayData(String billNo, JSONObject request) throws JSONException {
        return new JSONObject().put("paytype", "alipay").put("subject", request.optString("goods_name"))
                .put("body", request.optString("goods_desc")).put("rmb", String.valueOf(request.optDouble("pay_money")))
                .put("notifyurl", base() + "notify/alipay").put("outtradeNo", billNo).put("partner", "2088000000000001")
                .put("sellerid", "seller@pay.example").put("myprivateKey", merchantKey);
    }

    private JSONObject payCentre(String billNo, JSONObject request) throws JSONException {
        JSONArray data = new JSONArray();
        for (String channel : payCentreChannels) {
            switch (channel) {
                case "alipay":
                    data.put(alipayData(billNo, request));
                    break;
                case "alipaywap":
                    data.put(new JSONObject().put("paytype", channel).put("alipayWapUrl", base() + "alipaywap/" + billNo)
                            .put("alipaySuccessUrl", base() + "alipaywap/success"));
                    break;
                case "weixinheepay2":
                    data.put(new JSONObject().put("paytype", channel).put("heepayUrl", base() + "heepay/" + billNo)
                            .put("heepaysuccessUrl", base() + "heepay/return"));
                    break;
                case "weixinswiftpass":
                    data.put(new JSONObject().put("paytype", channel).put("swiftpassPayXml",
                            "<xml><out_trade_no>" + billNo + "</out_trade_no></xml>"));
                    break;
                case "yeepay":
                    data.put(new JSONObject().put("paytype", channel).put("yeepayurl", base() + "yeepay/" + billNo)
                            .put("yeepaysuccessurl", base() + "yeepay/success"));
                    break;
                default:
                    break;
            }
        }
        return new JSONObject().put("paydata", data).put("weixinPayType", weixinPayType).put("is_weixin_yeepay", "0");
    }

    private String encrypt(String text) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(aesKey.getBytes(StandardCharsets.UTF_8), "AES"));
        return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
    }
}
