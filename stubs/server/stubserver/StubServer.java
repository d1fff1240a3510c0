/*
 * Stand-in, on this machine, for the SDK's server (https://sdkapi.gamehub.example/) and the game
 * server's token check (checkToken.php), which can't be had here. It does their work for real:
 * decodes the signed data, checks the sign with the app's sign key, keeps users, sessions,
 * orders and roles, checks tokens and Google Play purchases against the orders it created.
 * Start it, then point the app's URLs at base() with the system property sdk.serverBase.
 */
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

public class StubServer {
    private final String signKey;
    private HttpServer server;
    private int nextUid = 10000;
    private int nextOrder = 1;
    private final Map<String, String> users = new HashMap<>();        // openType:userOpenId -> uid
    private final Map<String, String> sessions = new HashMap<>();     // token -> uid
    public final Map<String, JsonObject> orders = new HashMap<>();    // orderNo -> createOrder data
    public final Map<String, JsonObject> roles = new HashMap<>();     // uid:gameRoleId -> role data

    public StubServer(String signKey) {
        this.signKey = signKey;
    }

    public String start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
        return base();
    }

    public String base() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                    URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        String path = exchange.getRequestURI().getPath();
        JsonObject reply;
        if (path.endsWith("/checkToken.php")) {
            String uid = form.get("uid");
            boolean ok = uid != null && uid.equals(sessions.get(form.get("token")));
            reply = new JsonObject();
            reply.addProperty("status", ok);
            reply.addProperty("gameUrl", ok ? base() + "/game/index.html" : "");
        } else {
            JsonObject data = decode(form);
            reply = data == null ? answer(false, "sign error") : sdk(path, data);
        }
        byte[] bytes = reply.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The request's data, or null when it can't be read or its sign doesn't match. */
    private JsonObject decode(Map<String, String> form) {
        try {
            JsonObject data = JsonParser.parseString(new String(Base64.getMimeDecoder()
                    .decode(form.get("data")), StandardCharsets.UTF_8)).getAsJsonObject();
            StringBuilder text = new StringBuilder();
            for (Map.Entry<String, JsonElement> e : new TreeMap<>(data.asMap()).entrySet()) {
                if (text.length() > 0) text.append('&');
                text.append(e.getKey()).append('=').append(e.getValue().getAsString());
            }
            text.append("&key=").append(signKey);
            StringBuilder sign = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.toString().getBytes(StandardCharsets.UTF_8))) {
                sign.append(String.format("%02x", b));
            }
            return sign.toString().equals(form.get("sign")) ? data : null;
        } catch (Exception e) {
            return null;
        }
    }

    private JsonObject sdk(String path, JsonObject data) {
        String uid = text(data, "uid");
        switch (path) {
            case "/v1/system/init":
                JsonObject config = new JsonObject();
                config.addProperty("productCode", text(data, "productCode"));
                return answer(true, config);
            case "/v1/user/userLoginByOtherSdk": {
                String openType = text(data, "openType");
                String openId = text(data, "userOpenId");
                if (openType.isEmpty() || openId.isEmpty() || text(data, "access_token").isEmpty()) {
                    return answer(false, "openType, userOpenId and access_token are required");
                }
                String user = users.computeIfAbsent(openType + ":" + openId, k -> String.valueOf(nextUid++));
                String token = UUID.randomUUID().toString();
                sessions.put(token, user);
                JsonObject login = new JsonObject();
                login.addProperty("uid", user);
                login.addProperty("token", token);
                login.addProperty("openType", openType);
                login.addProperty("accountId", "acc" + user);
                return answer(true, login);
            }
            case "/v1/auth/createOrder": {
                if (!users.containsValue(uid)) return answer(false, "unknown uid");
                String orderNo = "SO" + (nextOrder++);
                orders.put(orderNo, data);
                JsonObject order = new JsonObject();
                order.addProperty("orderNo", orderNo);
                return answer(true, order);
            }
            case "/v1/auth/setGameRoleInfo":
                if (!users.containsValue(uid)) return answer(false, "unknown uid");
                roles.put(uid + ":" + text(data, "gameRoleId"), data);
                return answer(true, "");
            case "/v1/user/postGooglePlayVerify": {
                JsonObject purchase = JsonParser.parseString(text(data, "purchaseData")).getAsJsonObject();
                String orderNo = text(purchase, "obfuscatedProfileId");
                JsonObject order = orders.get(orderNo);
                if (order == null || order.has("paid") || !text(order, "goodsId").equals(text(purchase, "productId"))) {
                    return answer(false, "no such unpaid order for this purchase");
                }
                order.addProperty("paid", true);
                JsonObject verified = new JsonObject();
                verified.addProperty("message", "AsyRequestSuccess");
                verified.addProperty("orderNo", orderNo);
                return answer(true, verified);
            }
            default:
                return answer(false, "unknown path " + path);
        }
    }

    private static String text(JsonObject json, String name) {
        JsonElement value = json.get(name);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    private static JsonObject answer(boolean result, Object data) {
        JsonObject reply = new JsonObject();
        reply.addProperty("result", result);
        if (data instanceof JsonElement) reply.add("data", (JsonElement) data);
        else reply.addProperty("data", String.valueOf(data));
        return reply;
    }
}
