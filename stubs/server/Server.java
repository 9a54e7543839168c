// Stand-in for the vendor's servers, for local runs and tests: vendor SSO sign-in (with two-factor),
// endpoint-manager sign-in, and the portal API (devices, users, companies search, WebRTC settings),
// all answered from data.json over HTTPS on 127.0.0.1. Sessions live in memory only, so a restart
// (or POST /admin/expire-tokens) makes every issued token answer 401.
// Run: java -cp gson-2.10.1.jar stubs/server/Server.java [port=443] [keystore=target/stubs/server.p12] [data=stubs/server/data.json]
import com.google.gson.*;
import com.sun.net.httpserver.*;
import java.io.*;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.security.KeyStore;
import java.util.*;
import java.util.concurrent.*;
import java.util.function.Predicate;
import java.util.stream.*;
import javax.net.ssl.*;

public class Server {
    static final Gson gson = new Gson();
    static JsonObject data;
    static final Map<String, JsonObject> sessions = new ConcurrentHashMap<>();   // token -> account
    static final Map<String, Pending> pending = new ConcurrentHashMap<>();       // otpKey / EM session -> sign-in awaiting a code
    static final Set<String> usedBackupCodes = ConcurrentHashMap.newKeySet();

    static class Pending {
        final JsonObject account; boolean smsSent; int smsSends;
        Pending(JsonObject account) { this.account = account; }
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 443;
        String keystore = args.length > 1 ? args[1] : "target/stubs/server.p12";
        data = JsonParser.parseString(Files.readString(Path.of(args.length > 2 ? args[2] : "stubs/server/data.json"))).getAsJsonObject();
        char[] password = "changeit".toCharArray();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keystore)) { ks.load(in, password); }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", Server::handle);
        server.start();
        System.out.println("Server stand-in listening on https://127.0.0.1:" + port);
    }

    static void handle(HttpExchange ex) throws IOException {
        int status = 200;
        Object reply;
        try {
            String path = ex.getRequestURI().getPath().replaceAll("/+$", "");
            String host = String.valueOf(ex.getRequestHeaders().getFirst("Host")).replaceAll(":\\d+$", "");
            String token = ex.getRequestHeaders().getFirst("X-Auth-Token");
            String text = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            JsonObject body = text.isBlank() ? new JsonObject() : JsonParser.parseString(text).getAsJsonObject();
            JsonObject account = token == null ? null : sessions.get(token);
            if (path.startsWith("/api/rest/v2/") || path.equals("/api/rest/v1/web-rtc/r-control")) {
                if (account == null) { status = 401; reply = Map.of("error", "ERR_UNAUTHORIZED"); }
                else reply = portal(path, body);
            } else reply = switch (path) {
                case "/app/sso/api/auth" -> ssoAuth(host, body);
                case "/app/sso/api/verify-otp" -> ssoVerify(body);
                case "/app/sso/api/request-otp-sms" -> ssoSendSms(body);
                case "/api/rest/v1/auth/login" -> emLogin(host, body);
                case "/api/rest/v1/auth/verify" -> emVerify(token, body);
                case "/admin/expire-tokens" -> { sessions.clear(); yield Map.of("expired", true); }
                default -> null;
            };
            if (reply == null) { status = 404; reply = Map.of("error", "not found"); }
        } catch (RuntimeException e) {
            status = 400;
            reply = Map.of("error", String.valueOf(e));
        }
        byte[] out = gson.toJson(reply).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json");
        ex.sendResponseHeaders(status, out.length);
        ex.getResponseBody().write(out);
        ex.close();
        System.out.println(ex.getRequestMethod() + " " + ex.getRequestURI() + " -> " + status);
    }

    // ---------- sign-in ----------

    static Object ssoAuth(String host, JsonObject body) {
        String region = host.startsWith("us.") ? "US" : "EU";
        JsonObject acc = find(list("sso_accounts"), a -> a.get("email").getAsString().equalsIgnoreCase(str(body, "email"))
                && a.get("password").getAsString().equals(str(body, "password")) && a.get("region").getAsString().equals(region));
        if (acc == null) return sso("ERR_INVALID_CREDENTIALS", Map.of("message", "Wrong e-mail or password"));
        if (flag(acc, "password_expired")) return sso("ERR_PASS_EXPIRED", Map.of("message", "Password expired"));
        if (flag(acc, "otp_setup_required")) return sso("OTP_CONF_REQUIRED", Map.of("message", "Configure two-factor authentication"));
        if (acc.has("otp_type")) {
            String key = UUID.randomUUID().toString();
            pending.put(key, new Pending(acc));
            return sso("OTP_REQUIRED", Map.of("otpKey", key, "otpType", acc.get("otp_type").getAsString()));
        }
        return ssoSuccess(acc);
    }

    static Object ssoVerify(JsonObject body) {
        Pending p = pending.get(str(body, "otpKey"));
        if (p == null) return sso("ERR_OTP_KEY_INVALID", Map.of("message", "Sign in again"));
        String otp = str(body, "otp");
        boolean ok = switch (str(body, "otpType")) {
            case "authenticator" -> otp.equals(str(p.account, "otp_code"));
            case "sms" -> p.smsSent && otp.equals(str(p.account, "sms_code"));
            case "backup" -> useBackupCode(p.account, otp, -1);
            default -> false;
        };
        if (!ok) return sso("ERR_OTP_INVALID", Map.of("message", "Wrong code"));
        pending.remove(str(body, "otpKey"));
        return ssoSuccess(p.account);
    }

    static Object ssoSendSms(JsonObject body) {
        Pending p = pending.get(str(body, "otpKey"));
        if (p == null || !"sms".equals(str(p.account, "otp_type"))) return sso("ERR_OTP_KEY_INVALID", Map.of("message", "Sign in again"));
        if (++p.smsSends > 3) return sso("ERR_OTP_VERIFICATION_CODE_ATTEMPT_LIMIT_REACHED", Map.of("message", "Too many SMS requested, sign in again"));
        p.smsSent = true;
        return sso("SUCCESS_OTP_VERIFICATION_CODE_SENT", Map.of("message", "Code sent"));
    }

    static Object ssoSuccess(JsonObject acc) {
        String token = newSession(acc);
        Map<String, Object> session = Map.of("userId", acc.get("email").getAsString(), "role", "technician",
                "email", acc.get("email").getAsString(), "mspSubdomain", acc.get("msp_subdomain").getAsString(), "mspTypes", acc.get("msp_types"));
        return sso("SUCCESS_AUTHENTICATION", Map.of("token", token, "sessionData", session));
    }

    static Object sso(String code, Map<String, Object> data) { return Map.of("code", code, "data", data); }

    static Object emLogin(String host, JsonObject body) {
        String domain = str(body, "domain").replaceFirst("^https?://", "").replaceAll("[/:].*$", "");
        String target = domain.isEmpty() ? host : domain;
        JsonObject acc = find(list("em_accounts"), a -> a.get("domain").getAsString().equalsIgnoreCase(target)
                && a.get("login").getAsString().equals(str(body, "username")) && a.get("password").getAsString().equals(str(body, "password")));
        if (acc == null) return emError("ERR_INVALID_CREDENTIALS", "Wrong login or password");
        if (!acc.has("otp_code")) return Map.of("status", 200, "code", "SUCCESS", "sessionId", newSession(acc));
        String sessionId = UUID.randomUUID().toString();
        pending.put(sessionId, new Pending(acc));
        return Map.of("status", 200, "code", "OTP_REQUIRED", "sessionId", sessionId, "twoFABackupIndex", nextBackupIndex(acc));
    }

    static Object emVerify(String sessionId, JsonObject body) {
        Pending p = sessionId == null ? null : pending.get(sessionId);
        if (p == null) return emError("ERR_SESSION_INVALID", "Session expired, sign in again");
        String code = str(body, "code");
        boolean ok = switch (str(body, "type")) {
            case "onetime" -> code.equals(str(p.account, "otp_code"));
            case "backup" -> useBackupCode(p.account, code, nextBackupIndex(p.account));
            default -> false;
        };
        if (!ok) return Map.of("status", 401, "code", "ERR_OTP_KEY_INVALID", "errors", Map.of("code", List.of("Wrong code")));
        pending.remove(sessionId);
        sessions.put(sessionId, p.account);
        return Map.of("status", 200, "code", "SUCCESS", "sessionId", sessionId);
    }

    static Object emError(String code, String message) {
        return Map.of("status", 401, "code", code, "errors", Map.of("code", List.of(message)));
    }

    /** Backup codes are single-use; index is the 1-based code asked for, or -1 for any unused one. */
    static boolean useBackupCode(JsonObject acc, String code, int index) {
        int at = strings(acc.getAsJsonArray("backup_codes")).indexOf(code);
        return at >= 0 && (index < 0 || at == index - 1) && usedBackupCodes.add(System.identityHashCode(acc) + "/" + code);
    }

    static int nextBackupIndex(JsonObject acc) {
        List<String> codes = strings(acc.getAsJsonArray("backup_codes"));
        for (int i = 0; i < codes.size(); i++)
            if (!usedBackupCodes.contains(System.identityHashCode(acc) + "/" + codes.get(i))) return i + 1;
        return 0;
    }

    static String newSession(JsonObject acc) {
        String token = UUID.randomUUID().toString();
        sessions.put(token, acc);
        return token;
    }

    // ---------- portal API ----------

    static Object portal(String path, JsonObject body) {
        JsonObject search = body.has("$S") ? body.getAsJsonObject("$S") : new JsonObject();
        JsonObject attrs = search.has("attributes") ? search.getAsJsonObject("attributes") : new JsonObject();
        switch (path) {
            case "/api/rest/v2/crc/devices": {
                List<JsonObject> devices = filter(list("devices").stream().map(Server::deviceView), attrs, Map.of("os_type", "os_type",
                        "byOnlineStatus", "online_status", "ownerId", "owner_id", "company_ids", "company_id",
                        "friendly_name", "friendly_name", "logged_in_user", "logged_in_user"));
                boolean desc = search.has("sort") && "desc".equals(str(search.getAsJsonObject("sort"), "online_status"));
                devices.sort(Comparator.<JsonObject>comparingInt(d -> (desc ? -1 : 1) * d.get("online_status").getAsInt())
                        .thenComparing(d -> d.get("friendly_name").getAsString().toLowerCase()));
                return page(devices, search);
            }
            case "/api/rest/v2/users/search": {
                List<JsonObject> users = filter(list("users").stream().map(u -> {
                    JsonObject v = u.deepCopy();
                    v.addProperty("deviceCount", list("devices").stream().filter(d -> d.get("owner_id").equals(u.get("id"))).count());
                    v.addProperty("isAggregated", false);
                    v.add("company", byId("companies", u.get("company_id")));
                    return v;
                }), attrs, Map.of("username", "username", "company_ids", "company_id"));
                return page(users, search);
            }
            case "/api/rest/v2/companies/search": {
                List<JsonElement> userIds = attrs.has("user_ids") ? values(attrs.getAsJsonObject("user_ids")) : List.of();
                Set<JsonElement> allowed = list("users").stream().filter(u -> userIds.contains(u.get("id")))
                        .map(u -> u.get("company_id")).collect(Collectors.toSet());
                return page(list("companies").stream().filter(c -> userIds.isEmpty() || allowed.contains(c.get("id")))
                        .collect(Collectors.toList()), search);
            }
            case "/api/rest/v1/web-rtc/r-control": {
                List<JsonElement> tokens = values(wrap(body.get("mdmTokens")));
                return list("devices").stream().filter(d -> tokens.contains(d.get("mdm_token"))).map(d -> {
                    Map<String, Object> e = new LinkedHashMap<>();
                    e.put("status", deviceView(d).get("online_status").getAsInt());
                    e.put("mdm_token", d.get("mdm_token").getAsString());
                    e.put("tool_type", str(body, "actionType"));
                    e.put("jid", d.get("xmpp_login").getAsString());
                    e.put("rbac", 1);
                    e.put("tools", d.get("tools").getAsLong());
                    e.put("web_rtc_token", "webrtc-" + d.get("mdm_token").getAsString());
                    e.put("ice_servers", gson.toJson(data.get("ice_servers")));
                    return e;
                }).collect(Collectors.toList());
            }
            default:
                return null;
        }
    }

    /** A device as the API shows it: presence from online_tokens, owner and company expanded. */
    static JsonObject deviceView(JsonObject d) {
        JsonObject v = d.deepCopy();
        v.addProperty("online_status", data.getAsJsonArray("online_tokens").contains(d.get("mdm_token")) ? 1 : 2);
        JsonObject user = byId("users", d.get("owner_id"));
        JsonObject owner = new JsonObject();
        owner.add("id", d.get("owner_id"));
        owner.add("username", user == null ? JsonNull.INSTANCE : user.get("username"));
        v.add("owner", owner);
        v.add("company", byId("companies", d.get("company_id")));
        return v;
    }

    /**
     * Applies request attributes {"value": ..., "type": "in:..." | "ilike:string" | "eq:..."} to the
     * fields that keys maps them to; an empty list or a null value does not filter.
     */
    static List<JsonObject> filter(Stream<JsonObject> items, JsonObject attrs, Map<String, String> keys) {
        for (Map.Entry<String, String> k : keys.entrySet()) {
            if (!attrs.has(k.getKey()) || !attrs.get(k.getKey()).isJsonObject()) continue;
            JsonObject a = attrs.getAsJsonObject(k.getKey());
            String type = str(a, "type");
            JsonElement value = a.get("value");
            if (value == null || value.isJsonNull()) continue;
            String field = k.getValue();
            if (type.startsWith("in:")) {
                List<JsonElement> in = values(a);
                if (!in.isEmpty()) items = items.filter(i -> in.stream().anyMatch(x -> x.getAsDouble() == i.get(field).getAsDouble()));
            } else if (type.startsWith("ilike:")) {
                String needle = value.getAsString().toLowerCase();
                items = items.filter(i -> i.has(field) && i.get(field).getAsString().toLowerCase().contains(needle));
            } else if (type.startsWith("eq:")) {
                items = items.filter(i -> value.equals(i.get(field)));
            }
        }
        return items.collect(Collectors.toList());
    }

    /** current_page is an offset (items to skip), per_page the page size; count is the total. */
    static Object page(List<JsonObject> items, JsonObject search) {
        JsonObject p = search.has("pagination") ? search.getAsJsonObject("pagination") : new JsonObject();
        int offset = p.has("current_page") ? p.get("current_page").getAsInt() : 0;
        int perPage = p.has("per_page") ? p.get("per_page").getAsInt() : 25;
        List<JsonObject> slice = items.subList(Math.min(offset, items.size()), Math.min(offset + perPage, items.size()));
        Map<String, Object> pagination = Map.of("per_page", perPage, "current_page", offset, "max_items", items.size(), "count", items.size());
        return Map.of("$I", Map.of("data", slice, "pagination", pagination));
    }

    // ---------- helpers ----------

    static List<JsonObject> list(String name) {
        List<JsonObject> out = new ArrayList<>();
        data.getAsJsonArray(name).forEach(e -> out.add(e.getAsJsonObject()));
        return out;
    }

    static JsonObject find(List<JsonObject> items, Predicate<JsonObject> test) {
        return items.stream().filter(test).findFirst().orElse(null);
    }

    static JsonObject byId(String name, JsonElement id) { return find(list(name), o -> o.get("id").equals(id)); }

    static JsonObject wrap(JsonElement value) {
        JsonObject o = new JsonObject();
        o.add("value", value);
        return o;
    }

    static List<JsonElement> values(JsonObject attr) {
        JsonElement v = attr.get("value");
        List<JsonElement> out = new ArrayList<>();
        if (v != null && v.isJsonArray()) v.getAsJsonArray().forEach(out::add);
        return out;
    }

    static List<String> strings(JsonArray a) {
        return a == null ? List.of() : values(wrap(a)).stream().map(JsonElement::getAsString).collect(Collectors.toList());
    }

    static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    static boolean flag(JsonObject o, String key) { return o.has(key) && o.get(key).getAsBoolean(); }
}
