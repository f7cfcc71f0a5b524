/*
 * Stand-in for the two servers that can't be had: the JuHe aggregation server (plain http on JUHE_PORT) and the
 * JallaRen channel server (https on JALLAREN_PORT, reached as sdk.localhost with the certificate in stubs/).
 * Tests and the example start it in-process. It keeps its data in memory and computes every answer from the
 * request: form POSTs in, JSON out. Mails it would send (e-mail codes) are printed and kept in mailbox.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class SdkServers {
    public static final int JUHE_PORT = 18080;
    public static final int JALLAREN_PORT = 18443;

    /** JuHe settings: app id to {serverid, channel_id, channel_name}. */
    public static final Map<String, String[]> juheApps = new HashMap<>();
    /** JallaRen settings: client id to app secret, and the order type that create order answers. */
    public static final Map<String, String> appSecrets = new HashMap<>();
    public static volatile String orderType = "google";
    /** The last mail sent to each address. */
    public static final Map<String, String> mailbox = new HashMap<>();

    static {
        juheApps.put("juhe_zalsatra_gp", new String[]{"1001", "37", "JallaRen"});
        appSecrets.put("jr_zalsatra_gp", "jr_secret_zalsatra");
    }

    private static final class Account {
        String userId;
        String password;
        String regTime;
        String juheUserId;
        String juheRegTime;
    }

    private static final class Order {
        String userId;
        String amount;
        String paidTime;
    }

    private static final Map<String, Account> accounts = new HashMap<>();
    private static final Map<String, String> tokens = new HashMap<>();
    private static final Map<String, String> codes = new HashMap<>();
    private static final Map<String, Order> orders = new HashMap<>();
    private static final SecureRandom random = new SecureRandom();
    private static int counter = 10000;
    private static boolean started;

    public static synchronized void start() throws Exception {
        if (started) {
            return;
        }
        HttpServer juhe = HttpServer.create(new InetSocketAddress("127.0.0.1", JUHE_PORT), 0);
        juhe.createContext("/", exchange -> serve(exchange, true));
        juhe.start();

        char[] password = "changeit".toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream("stubs/server.p12")) {
            keyStore.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        HttpsServer jallaren = HttpsServer.create(new InetSocketAddress("127.0.0.1", JALLAREN_PORT), 0);
        jallaren.setHttpsConfigurator(new HttpsConfigurator(ssl));
        jallaren.createContext("/", exchange -> serve(exchange, false));
        jallaren.start();
        started = true;
    }

    /** A test's own call: the order is paid now. */
    public static synchronized void markPaid(String orderId) {
        orders.get(orderId).paidTime = now();
    }

    private static void serve(HttpExchange exchange, boolean juhe) throws IOException {
        Map<String, String> form = new HashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        String answer;
        try {
            answer = (juhe ? juhe(exchange.getRequestURI().getPath(), form) : jallaren(exchange.getRequestURI().getPath(), form)).toString();
        } catch (JSONException e) {
            throw new IOException(e);
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static synchronized JSONObject juhe(String path, Map<String, String> form) throws JSONException {
        String[] app = juheApps.get(form.get("app_id"));
        if (app == null) {
            return new JSONObject().put("code", 1).put("msg", "unknown app id: " + form.get("app_id"));
        }
        JSONObject data = new JSONObject().put("serverid", app[0]).put("channel_id", app[1]).put("channel_name", app[2]);
        if (path.equals("/init")) {
            return new JSONObject().put("code", 0).put("msg", "ok").put("data", data);
        }
        if (!path.equals("/login")) {
            return new JSONObject().put("code", 404).put("msg", "no such api: " + path);
        }
        String email = tokens.get(form.get("channel_token"));
        Account account = accounts.get(email);
        if (account == null || !account.userId.equals(form.get("channel_userid"))) {
            return new JSONObject().put("code", 2).put("msg", "channel token is not valid");
        }
        if (account.juheUserId == null) {
            account.juheUserId = String.valueOf(++counter);
            account.juheRegTime = now();
        }
        data.put("channel_userid", account.userId).put("juhe_userid", account.juheUserId)
                .put("juhe_username", "jh_" + account.juheUserId).put("juhe_nickname", email)
                .put("juhe_token", UUID.randomUUID().toString()).put("reg_time", account.juheRegTime);
        return new JSONObject().put("code", 0).put("msg", "ok").put("data", data);
    }

    private static synchronized JSONObject jallaren(String path, Map<String, String> form) throws JSONException {
        String email = form.get("email");
        Account account = accounts.get(email);
        switch (path) {
            case "/login": {
                boolean register = account == null;
                if (register) {
                    account = new Account();
                    account.userId = String.valueOf(++counter);
                    account.password = form.get("password");
                    account.regTime = now();
                    accounts.put(email, account);
                } else if (!account.password.equals(form.get("password"))) {
                    return fail("wrong e-mail or password");
                }
                String token = UUID.randomUUID().toString();
                tokens.put(token, email);
                return ok(new JSONObject().put("user_id", account.userId).put("user_name", email).put("token", token)
                        .put("reg_time", account.regTime).put("login_time", now()).put("is_register", register));
            }
            case "/email_code": {
                if (account == null) {
                    return fail("no account for " + email);
                }
                String code = String.format("%06d", random.nextInt(1000000));
                codes.put(email, code);
                mailbox.put(email, "To: " + email + "\nYour verification code is " + code);
                System.out.println("[mail] " + mailbox.get(email));
                return ok(new JSONObject());
            }
            case "/change_pwd": {
                if (account == null || form.get("code") == null || !form.get("code").equals(codes.get(email))) {
                    return fail("wrong verification code");
                }
                codes.remove(email);
                account.password = form.get("password");
                return ok(new JSONObject());
            }
            case "/create_order": {
                String secret = appSecrets.get(form.get("client_id"));
                StringBuilder signed = new StringBuilder(String.valueOf(secret));
                for (Map.Entry<String, String> field : new TreeMap<>(form).entrySet()) {
                    if (!field.getKey().equals("sign")) {
                        signed.append(field.getKey()).append(field.getValue());
                    }
                }
                if (secret == null || !md5(signed.toString()).equals(form.get("sign"))) {
                    return fail("sign error");
                }
                Account owner = accounts.get(tokens.get(form.get("access_token")));
                if (owner == null || !owner.userId.equals(form.get("user_id"))) {
                    return fail("access token is not valid");
                }
                Order order = new Order();
                order.userId = owner.userId;
                order.amount = form.get("account");
                String orderId = "JR" + (++counter);
                orders.put(orderId, order);
                return ok(new JSONObject().put("order_id", orderId).put("order_type", orderType));
            }
            case "/order_status": {
                Account owner = accounts.get(tokens.get(form.get("token")));
                Order order = orders.get(form.get("order_id"));
                if (owner == null || order == null || !order.userId.equals(owner.userId)) {
                    return fail("no such order");
                }
                JSONObject data = new JSONObject().put("order_id", form.get("order_id")).put("paid", order.paidTime != null);
                return ok(data).put("message", order.paidTime != null ? "paid" : "unpaid");
            }
            case "/pay_data": {
                Account owner = accounts.get(tokens.get(form.get("token")));
                if (owner == null) {
                    return fail("access token is not valid");
                }
                String first = "";
                String last = "";
                BigDecimal total = BigDecimal.ZERO;
                int times = 0;
                for (Order order : orders.values()) {
                    if (order.userId.equals(owner.userId) && order.paidTime != null) {
                        first = first.isEmpty() || order.paidTime.compareTo(first) < 0 ? order.paidTime : first;
                        last = order.paidTime.compareTo(last) > 0 ? order.paidTime : last;
                        total = total.add(new BigDecimal(order.amount));
                        times++;
                    }
                }
                return ok(new JSONObject().put("first_pay_time", first).put("last_pay_time", last)
                        .put("total_pay_amount", total.toPlainString()).put("total_pay_times", String.valueOf(times)));
            }
            default:
                return fail("no such api: " + path);
        }
    }

    private static JSONObject ok(JSONObject data) throws JSONException {
        return new JSONObject().put("status", true).put("message", "ok").put("data", data);
    }

    private static JSONObject fail(String message) throws JSONException {
        return new JSONObject().put("status", false).put("message", message);
    }

    private static String now() {
        return String.valueOf(System.currentTimeMillis() / 1000);
    }

    private static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02X", b));
            }
            return hex.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
