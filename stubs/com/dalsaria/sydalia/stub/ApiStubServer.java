package com.dalsaria.sydalia.stub;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Executors;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

/**
 * Stand-in for the app's backend (the real one can't be had): a loopback HTTP server answering
 * every path the data layer calls, from the data file api_stub.json beside it, each answer
 * computed from the request. It reads parameters as the app's EncryptUtil writes them, checks the
 * signature, and writes the VPN token as the app's TokenCodec reads it, with the same YOUR_...
 * placeholders. Sign-in and billing are plain stand-ins: the login URL is a URL of this server that
 * serves its own QR image and that a phone opens with its uid (the scan). It also answers as the pay
 * order service, whose pay URL is /stub/pay?orderno=...: orders stay unpaid until a phone opens it.
 * Start with start(0) and point the app at baseUrl() (ApiEndpoints.setHosts).
 */
public final class ApiStubServer {
    private final HttpServer server;
    private final JsonObject data;
    private final Map<Long, JsonObject> users = new HashMap<>();
    /** uid -> device id it is logged in on. */
    private final Map<Long, String> sessions = new HashMap<>();
    /** authid -> {uid, code} once scanned; bound = true after the callback. */
    private final Map<String, JsonObject> logins = new HashMap<>();
    /** orderno -> {goodId, uid, paid}. */
    private final Map<String, JsonObject> orders = new HashMap<>();
    private int counter;

    private ApiStubServer(int port) throws IOException {
        data = JsonParser.parseReader(new InputStreamReader(
                ApiStubServer.class.getResourceAsStream("api_stub.json"), StandardCharsets.UTF_8)).getAsJsonObject();
        for (JsonElement user : data.getAsJsonArray("users")) {
            users.put(user.getAsJsonObject().get("id").getAsLong(), user.getAsJsonObject());
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            try {
                if (exchange.getRequestURI().getPath().equals("/cs/testfile.bin")) {
                    speedTestFile(exchange);
                    return;
                }
                handle(exchange);
            } catch (Exception e) {
                reply(exchange, 500, e.toString());
            }
        });
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    /**
     * The speed test's download: 6 MiB sent at about 1 MiB/s, as over a real link, so that the
     * app's 5 s of samples see a steady rate.
     */
    private static void speedTestFile(HttpExchange exchange) throws IOException, InterruptedException {
        byte[] chunk = new byte[64 << 10];
        exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
        exchange.sendResponseHeaders(200, 96L * chunk.length);
        try (OutputStream out = exchange.getResponseBody()) {
            for (int i = 0; i < 96; i++) {
                out.write(chunk);
                out.flush();
                Thread.sleep(62);
            }
        }
    }

    /** Starts on the given port of 127.0.0.1; 0 picks a free one. */
    public static ApiStubServer start(int port) throws IOException {
        return new ApiStubServer(port);
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        ApiStubServer stub = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("API stand-in at " + stub.baseUrl());
    }

    private synchronized void handle(HttpExchange exchange) throws Exception {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> p = params(exchange);
        long uid = p.containsKey("uid") ? Long.parseLong(p.get("uid")) : 0;
        String device = p.get("deviceid");
        if (path.startsWith("/stub/")) {
            stubCall(exchange, path, p);
            return;
        }
        if (path.startsWith("/apps/")) {
            // The recommended apps' packages, shipped beside this class.
            try (InputStream in = ApiStubServer.class.getResourceAsStream(path.substring(1))) {
                reply(exchange, in == null ? 404 : 200, in == null ? new byte[0] : in.readAllBytes(), "application/vnd.android.package-archive");
            }
            return;
        }
        if (path.equals("/api/pay/create_order")) {
            // The pay order service: the order the app posts, with the URL a phone opens to pay it.
            orders.putIfAbsent(p.get("order"), order(p.get("pid"), uid));
            JsonObject payUrl = new JsonObject();
            payUrl.addProperty("url", baseUrl() + "/stub/pay?orderno=" + URLEncoder.encode(p.get("order"), "UTF-8"));
            envelope(exchange, 0, "ok", payUrl);
            return;
        }
        if (path.equals("/wxpoll")) {
            JsonObject login = logins.get(p.get("authid"));
            String code = login != null && login.has("code") ? login.get("code").getAsString() : "";
            reply(exchange, 200, "window.wx_errcode=" + (code.isEmpty() ? 408 : 405) + ";window.wx_code='" + code + "';");
            return;
        }
        if (p.containsKey("sgn") && !p.get("sgn").equals(md5("YOUR_SIGN_SALT" + p.get("tims") + p.get("uid") + device))) {
            envelope(exchange, -1, "bad signature", null);
            return;
        }
        JsonObject user = users.get(uid);
        boolean loggedIn = user != null && device != null && device.equals(sessions.get(uid));
        switch (path) {
            case "/v1/msg":
                envelope(exchange, 0, "ok", data.get("home"));
                return;
            case "/v1/wlist":
                envelope(exchange, 0, "ok", new Gson().toJsonTree(String.join(",",
                        new Gson().fromJson(data.get("whiteList"), String[].class))));
                return;
            case "/v1/line":
                envelope(exchange, 0, "ok", data.get("lines"));
                return;
            case "/v1/netip":
                JsonObject ip = data.getAsJsonObject("netIp").deepCopy();
                ip.addProperty("cip", exchange.getRemoteAddress().getAddress().getHostAddress());
                envelope(exchange, 0, "ok", ip);
                return;
            case "/v1/applist":
                JsonArray apps = data.getAsJsonArray("apps").deepCopy();
                for (JsonElement app : apps) {
                    app.getAsJsonObject().addProperty("downurl", baseUrl() + app.getAsJsonObject().get("downurl").getAsString());
                }
                envelope(exchange, 0, "ok", apps);
                return;
            case "/v1/loginurl":
                envelope(exchange, 0, "ok", newLogin(new JsonObject()));
                return;
            case "/wxcb":
                JsonObject login = logins.get(p.get("authid"));
                if (login == null || !login.has("code") || !login.get("code").getAsString().equals(p.get("code"))) {
                    envelope(exchange, -1, "code not valid", null);
                    return;
                }
                login.addProperty("bound", true);
                sessions.put(login.get("uid").getAsLong(), device);
                envelope(exchange, 0, "ok", null);
                return;
            case "/v1/logout":
                sessions.remove(uid);
                envelope(exchange, 0, "ok", null);
                return;
            case "/v1/goodslist":
                JsonObject v1 = new JsonObject();
                v1.add("goods_bgimg", data.get("goodsBgImg"));
                JsonArray list = new JsonArray();
                for (JsonElement g : data.getAsJsonArray("goods")) {
                    JsonObject good = new JsonObject();
                    for (String key : new String[]{"id", "title", "price", "origin_price", "recommend"}) {
                        good.addProperty(key, g.getAsJsonObject().get(key).getAsString());
                    }
                    list.add(good);
                }
                v1.add("list", list);
                envelope(exchange, 0, "ok", v1);
                return;
            case "/v2/goodslist":
                // A guest gets a login QR with the goods; a logged-in user only the goods.
                JsonObject v2 = loggedIn ? new JsonObject() : newLogin(new JsonObject());
                v2.add("goodsBgImg", data.get("goodsBgImg"));
                JsonArray items = data.getAsJsonArray("goods").deepCopy();
                for (JsonElement item : items) {
                    item.getAsJsonObject().addProperty("orderno", newOrder(item.getAsJsonObject().get("id").getAsString(), uid));
                }
                v2.add("list", items);
                envelope(exchange, 0, "ok", v2);
                return;
            case "/v1/payconfirm":
                if (findGood(p.get("good_id")) == null) {
                    envelope(exchange, 1, "no such goods", null);
                    return;
                }
                JsonObject confirm = new JsonObject();
                confirm.addProperty("pollinterval", data.getAsJsonObject("home").get("pollinterval").getAsString());
                confirm.add("pollnum", data.getAsJsonObject("home").get("pollnum"));
                JsonObject order = new JsonObject();
                order.addProperty("orderno", newOrder(p.get("good_id"), boundUid(p.get("authid"), uid)));
                order.addProperty("status", "0");
                JsonArray orderList = new JsonArray();
                orderList.add(order);
                confirm.add("orderlist", orderList);
                envelope(exchange, 0, "ok", confirm);
                return;
            case "/v2/payconfirm":
                JsonObject known = orders.get(p.get("orderno"));
                if (known == null) {
                    envelope(exchange, 1, "no such order", null);
                    return;
                }
                JsonObject status = new JsonObject();
                status.addProperty("status", known.get("paid").getAsBoolean() ? "1" : "0");
                envelope(exchange, 0, "ok", status);
                return;
            default:
        }
        // The rest needs a user: by the authid of a finished scan, else the logged-in uid.
        if (path.equals("/v1/uinfo") && p.containsKey("authid")) {
            long bound = boundUid(p.get("authid"), 0);
            envelope(exchange, bound == 0 ? 2014 : 0, bound == 0 ? "not logged in" : "ok", users.get(bound));
            return;
        }
        if (uid == 0 || user == null) {
            envelope(exchange, 2014, "not logged in", null);
            return;
        }
        if (!loggedIn) {
            envelope(exchange, 1002, "logged out by the server", null);
            return;
        }
        switch (path) {
            case "/v1/uinfo":
            case "/v2/getUserInfo":
                envelope(exchange, 0, "ok", user);
                return;
            case "/v1/chkrole":
                if (!"1".equals(user.get("isvip").getAsString())) {
                    envelope(exchange, 10005, "not a VIP", null);
                    return;
                }
                Cipher cipher = cipher(Cipher.ENCRYPT_MODE, "YOUR_TOKEN_KEY", "YOUR_TOKEN_IV");
                JsonObject token = new JsonObject();
                token.add("usedFlow", user.get("usedFlow"));
                token.addProperty("vtoken", Base64.getEncoder().encodeToString(
                        cipher.doFinal(("token-" + uid + "-" + device).getBytes(StandardCharsets.UTF_8))));
                // the stand-in's own opaque key; it fills no hidden value, and getDecrypt reads nothing from it
                token.addProperty("vauthKey", Base64.getEncoder().encodeToString(
                        ("authkey-" + uid + "-" + device).getBytes(StandardCharsets.UTF_8)));
                envelope(exchange, 0, "ok", token);
                return;
            default:
                reply(exchange, 404, "no such path " + path);
        }
    }

    /** What a phone (scan) or the pay provider (pay) would call. */
    private void stubCall(HttpExchange exchange, String path, Map<String, String> p) throws IOException, WriterException {
        if (path.equals("/stub/scan") && logins.containsKey(p.get("authid")) && !p.containsKey("uid")) {
            // The login URL itself, as the real backend serves it: a QR image of the scan URL.
            BitMatrix code = new QRCodeWriter().encode(baseUrl() + path + "?" + exchange.getRequestURI().getRawQuery(),
                    BarcodeFormat.QR_CODE, 300, 300);
            BufferedImage image = new BufferedImage(code.getWidth(), code.getHeight(), BufferedImage.TYPE_INT_RGB);
            for (int y = 0; y < code.getHeight(); y++) {
                for (int x = 0; x < code.getWidth(); x++) {
                    image.setRGB(x, y, code.get(x, y) ? 0x000000 : 0xFFFFFF);
                }
            }
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(image, "png", png);
            reply(exchange, 200, png.toByteArray(), "image/png");
        } else if (path.equals("/stub/scan") && logins.containsKey(p.get("authid")) && users.containsKey(Long.parseLong(p.get("uid")))) {
            JsonObject login = logins.get(p.get("authid"));
            login.addProperty("uid", Long.parseLong(p.get("uid")));
            login.addProperty("code", "C" + (++counter));
            reply(exchange, 200, "scanned");
        } else if (path.equals("/stub/pay") && orders.containsKey(p.get("orderno"))) {
            JsonObject order = orders.get(p.get("orderno"));
            order.addProperty("paid", true);
            JsonObject user = users.get(order.get("uid").getAsLong());
            if (user != null) {
                user.addProperty("isvip", "1");
            }
            reply(exchange, 200, "paid");
        } else {
            reply(exchange, 404, "unknown");
        }
    }

    private JsonObject newLogin(JsonObject target) {
        String authid = "A" + (++counter);
        logins.put(authid, new JsonObject());
        target.addProperty("loginUrl", baseUrl() + "/stub/scan?authid=" + authid);
        target.addProperty("authid", authid);
        target.addProperty("callurl", baseUrl() + "/wxpoll?authid=" + authid + "&t=");
        target.addProperty("docallback", baseUrl() + "/wxcb?authid=" + authid);
        return target;
    }

    private long boundUid(String authid, long fallback) {
        JsonObject login = authid == null ? null : logins.get(authid);
        return login != null && login.has("bound") ? login.get("uid").getAsLong() : fallback;
    }

    private String newOrder(String goodId, long uid) {
        String orderNo = "N" + (++counter);
        orders.put(orderNo, order(goodId, uid));
        return orderNo;
    }

    private static JsonObject order(String goodId, long uid) {
        JsonObject order = new JsonObject();
        order.addProperty("goodId", goodId);
        order.addProperty("uid", uid);
        order.addProperty("paid", false);
        return order;
    }

    private JsonObject findGood(String id) {
        for (JsonElement g : data.getAsJsonArray("goods")) {
            if (g.getAsJsonObject().get("id").getAsString().equals(id)) {
                return g.getAsJsonObject();
            }
        }
        return null;
    }

    /** Query, form and JSON body parameters, each value decrypted when it was encrypted. */
    private static Map<String, String> params(HttpExchange exchange) throws IOException {
        Map<String, String> raw = new TreeMap<>();
        String query = exchange.getRequestURI().getRawQuery();
        if (String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type")).startsWith("application/x-www-form-urlencoded")) {
            query = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        }
        if (query != null) {
            for (String pair : query.split("&")) {
                String[] kv = pair.split("=", 2);
                raw.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
            }
        } else if ("POST".equals(exchange.getRequestMethod())) {
            JsonElement body = JsonParser.parseReader(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8));
            if (body.isJsonObject()) {
                for (Map.Entry<String, JsonElement> e : body.getAsJsonObject().entrySet()) {
                    raw.put(e.getKey(), e.getValue().getAsString());
                }
            }
        }
        Map<String, String> plain = new HashMap<>();
        for (Map.Entry<String, String> e : raw.entrySet()) {
            try {
                byte[] bytes = cipher(Cipher.DECRYPT_MODE, "YOUR_PARAM_KEY", "YOUR_PARAM_IV").doFinal(Base64.getDecoder().decode(e.getValue()));
                plain.put(e.getKey(), new String(bytes, StandardCharsets.UTF_8));
            } catch (Exception notEncrypted) {
                plain.put(e.getKey(), e.getValue());
            }
        }
        return plain;
    }

    private static Cipher cipher(int mode, String key, String iv) throws Exception {
        MessageDigest md5 = MessageDigest.getInstance("MD5");
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(md5.digest(key.getBytes(StandardCharsets.UTF_8)), "AES"),
                new IvParameterSpec(md5.digest(iv.getBytes(StandardCharsets.UTF_8))));
        return cipher;
    }

    private static String md5(String text) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    private static void envelope(HttpExchange exchange, int code, String msg, JsonElement body) throws IOException {
        JsonObject reply = new JsonObject();
        reply.addProperty("code", code);
        reply.addProperty("msg", msg);
        reply.add("data", body);
        reply(exchange, 200, reply.toString());
    }

    private static void reply(HttpExchange exchange, int status, String text) throws IOException {
        reply(exchange, status, text.getBytes(StandardCharsets.UTF_8), status == 200 && text.startsWith("{")
                ? "application/json;charset=utf-8" : "text/plain;charset=utf-8");
    }

    private static void reply(HttpExchange exchange, int status, byte[] bytes, String type) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }
}
