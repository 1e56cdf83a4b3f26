/*
 * Stand-in for the app's own server, which cannot be had: a small HTTP server on loopback that keeps its
 * users and synced rows in memory and answers the paths the app calls (login, verify, register, recover page,
 * sync; upload credentials and the object store in ObjectStore; the self-update patches in PatchStore). It is not the real server; it does the work the app's code expects from it.
 * Start: see README ("Stand-in server").
 */
package com.beltarel.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.spec.PKCS8EncodedKeySpec;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.logging.Logger;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class StandInServer {
    private static final Logger LOG = Logger.getLogger("stand-in-server");

    /** Private half of the key pair whose public half the app holds (util/device/EncryptUtil). */
    static final String PRIVATE_KEY = "MIICdwIBADANBgkqhkiG9w0BAQEFAASCAmEwggJdAgEAAoGBAMJyuth+DA8fovuyAHZm72drEjtyuULpCCNyx2h2FWVfVuNDzgXNyT95KtqOkczU1cdOXAi4Mf2sO14nVTk9871bC+7nyp85Y/6ub7qcZaFqGW96gLGBgmYpfrEIC1419excdbrIk8DJZQAhBIT/oZFPmfOsd68raKn7PMY9MG0fAgMBAAECgYAPFRq2S8igEuJWE/xPMs39DDDecmUGWJ1fl1Nguempv34CcMvCzXx/s0rsp8RaMMp7aouSLZKX5f63ReVcl36XtyKUSDw+SuO6xpScyxQbEgPgM5QlZAP/JBpWLEm6JtTMZguroDUm4yWRXNEfc80gOVDxig6/rsL8CnGlJq46UQJBAP6P6Aihl7JQUiFjbhZnUPKzcfPLq2caoe/kN1oDM0qxbyzIUlvrvAuP4ekbeOV4ziZoWoUP8yPhBHEm39tLDBkCQQDDi+ZCArgabdhosuQfX/mZccin0QFhnXE/MxUZfr5I1sNdn1LbOlRlYJ6q2QJYow4np4S3wK7uJSHd4Vgwjen3AkEA56sZtTkysCHvDNnLZ3IxNh9fFkuFuvh+5a4hPbbp6BEgp3XLlkIsSa1xIE9TMCtIGaYgszY3xbBT9ZI2agGbiQJBAKu4n2w4lxQegnzvHAWxcq+djGhS0rO2X0zwvwa0lsXAU7BTyZ9bieG9B5lhGP5dsoCAS7xSKUxYr3T5/0gkV+ECQHqtlHbuKFote0J9enKkXZxKPQ87JKEcqGprGsRXnRljMUZGOjrtrT0olYIIjuO4lM1Bh8eJEfz3xU2PY0jIWf0=";
    /** Secret the app signs its login parameters with (util/device/EncryptUtil.signParams). */
    static final String SIGN_SECRET = "49a381a79704162e69ffad478b17ab5299b982858206e5ae";
    static final String DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss";

    public static class User {
        public final int id;
        public final String username, firstName, email, phone;
        String password;
        final long created = System.currentTimeMillis();
        User(int id, String username, String password, String firstName, String email, String phone) {
            this.id = id; this.username = username; this.password = password;
            this.firstName = firstName; this.email = email; this.phone = phone;
        }
    }

    private final List<HttpServer> servers = new ArrayList<>();
    private final Map<String, User> users = new ConcurrentHashMap<>();
    private final Map<String, User> tokens = new ConcurrentHashMap<>();
    private final Map<String, String> oneTimePasswords = new ConcurrentHashMap<>();
    private final SecureRandom random = new SecureRandom();
    final SyncStore sync = new SyncStore();
    private int nextUserId = 1;

    /** Listens on 127.0.0.1 at each port given (0 = a free port). */
    public StandInServer(int... ports) throws IOException {
        for (int port : ports) {
            HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
            server.createContext("/", this::handle);
            server.setExecutor(Executors.newCachedThreadPool());
            servers.add(server);
        }
    }

    public StandInServer start() {
        for (HttpServer server : servers) server.start();
        return this;
    }

    public void stop() {
        for (HttpServer server : servers) server.stop(0);
    }

    public int port() {
        return servers.get(0).getAddress().getPort();
    }

    public synchronized User addUser(String username, String password, String firstName, String phone) {
        User user = new User(nextUserId++, username, password, firstName, username, phone);
        users.put(username, user);
        return user;
    }

    public User user(String username) {
        return users.get(username);
    }

    /** Forgets every token of the user, as when they expire. */
    public void expireTokens(User user) {
        tokens.values().removeIf(u -> u == user);
    }

    public String oneTimePassword(String phone) {
        return oneTimePasswords.get(phone);
    }

    User userForToken(HttpExchange ex) {
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        if (auth == null || !auth.startsWith("Token ")) return null;
        return tokens.get(auth.substring(6).trim());
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String method = ex.getRequestMethod();
            LOG.info(method + " " + ex.getRequestURI());
            if (path.equals("/login/") && method.equals("POST")) {
                json(ex, 200, login(form(ex)));
            } else if (path.equals("/password/") && method.equals("POST")) {
                json(ex, 200, register(form(ex)));
            } else if (path.equals("/verify/") && method.equals("POST")) {
                json(ex, 200, verify(form(ex)));
            } else if (path.equals("/reset/recover/") && method.equals("GET")) {
                send(ex, 200, "text/html; charset=utf-8", recoverPage("").getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/reset/recover/") && method.equals("POST")) {
                String email = SyncStore.query(new String(read(ex.getRequestBody()), StandardCharsets.UTF_8)).get("email");
                send(ex, 200, "text/html; charset=utf-8", recoverPage(recover(email)).getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/sync/")) {
                sync.handle(this, ex, path.substring("/sync/".length()).replace("/", ""));
            } else if (path.startsWith("/patch/")) {
                PatchStore.of(this).handle(ex, path);
            } else if (ObjectStore.handles(ex)) {
                ObjectStore.of(this).handle(this, ex);
            } else {
                json(ex, 404, result(404, "Not found"));
            }
        } catch (RuntimeException e) {
            LOG.warning("request failed: " + e);
            json(ex, 500, result(500, String.valueOf(e.getMessage())));
        }
    }

    private JsonObject login(Map<String, String> f) {
        if (!signatureMatches(f)) return result(403, "Bad signature");
        String name = f.get("username");
        User user = name == null ? null : users.get(name);
        if (user == null && name != null) {
            for (User u : users.values()) if (name.equals(u.phone)) user = u;
        }
        if (user == null) return result(404, "Unknown user");
        String password = decrypt(f.get("encrypted_password"));
        boolean ok = password != null && password.equals(user.password);
        if (!ok && password != null && user.phone != null && password.equals(oneTimePasswords.get(user.phone))) {
            oneTimePasswords.remove(user.phone);
            ok = true;
        }
        if (!ok) return result(401, "Wrong password");
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, user);
        JsonObject o = result(200, token);
        o.addProperty("token", token);
        o.addProperty("id", user.id);
        o.addProperty("first_name", user.firstName);
        o.addProperty("phone", user.phone);
        String created = new SimpleDateFormat(DATE_FORMAT).format(new Date(user.created));
        o.addProperty("create_time", created);
        o.addProperty("update_time", created);
        return o;
    }

    private JsonObject register(Map<String, String> f) {
        String username = f.get("username");
        String password = decrypt(f.get("encrypted_password"));
        if (username == null || username.isEmpty() || password == null || password.isEmpty()) {
            return result(400, "Username and password are required");
        }
        synchronized (this) {
            if (users.containsKey(username)) return result(400, "User already exists");
            User user = new User(nextUserId++, username, password, f.get("first_name"), f.get("email"), f.get("phone"));
            users.put(username, user);
            JsonObject o = result(201, "Created");
            o.addProperty("id", user.id);
            return o;
        }
    }

    /** Makes a one-time password for the phone and logs it in place of sending a text message. */
    private JsonObject verify(Map<String, String> f) {
        String phone = f.get("username");
        for (User u : users.values()) {
            if (phone != null && (phone.equals(u.phone) || phone.equals(u.username))) {
                String code = String.format("%06d", random.nextInt(1000000));
                oneTimePasswords.put(u.phone != null ? u.phone : u.username, code);
                LOG.info("SMS to " + phone + ": your password is " + code);
                return result(200, "Password sent");
            }
        }
        return result(404, "Unknown user");
    }

    /** Makes a new password for the user of that e-mail and logs it in place of sending a mail. */
    private String recover(String email) {
        for (User u : users.values()) {
            if (email != null && (email.equalsIgnoreCase(u.email) || email.equalsIgnoreCase(u.username))) {
                u.password = String.format("%08d", random.nextInt(100000000));
                LOG.info("Mail to " + email + ": your new password is " + u.password);
                return "A new password has been sent to " + email + ".";
            }
        }
        return "No account has the e-mail " + email + ".";
    }

    boolean signatureMatches(Map<String, String> f) {
        String signature = f.get("signature");
        if (signature == null) return false;
        TreeMap<String, String> sorted = new TreeMap<>(f);
        sorted.remove("signature");
        return signature.equals(sign(sorted));
    }

    static String sign(TreeMap<String, String> sorted) {
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> e : sorted.entrySet()) {
            if (text.length() > 0) text.append('&');
            text.append(e.getKey()).append('=').append(e.getValue());
        }
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(SIGN_SECRET.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            StringBuilder hex = new StringBuilder();
            for (byte b : mac.doFinal(text.toString().getBytes(StandardCharsets.UTF_8))) hex.append(String.format("%02x", b));
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String decrypt(String base64) {
        if (base64 == null) return null;
        try {
            PrivateKey key = KeyFactory.getInstance("RSA")
                    .generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(PRIVATE_KEY)));
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, key);
            return new String(cipher.doFinal(Base64.getMimeDecoder().decode(base64)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    /** Reads a multipart/form-data body by RFC 2046: each delimiter is CRLF "--" boundary. */
    static Map<String, String> form(HttpExchange ex) throws IOException {
        Map<String, String> fields = new HashMap<>();
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        String body = new String(read(ex.getRequestBody()), StandardCharsets.ISO_8859_1);
        int b = type == null ? -1 : type.indexOf("boundary=");
        if (b < 0) return fields;
        String delimiter = "--" + type.substring(b + 9).trim();
        int start = body.startsWith(delimiter) ? 0 : body.indexOf("\r\n" + delimiter);
        if (start < 0) return fields;
        start = body.indexOf(delimiter, start) + delimiter.length();
        while (!body.startsWith("--", start)) {
            int end = body.indexOf("\r\n" + delimiter, start);
            if (end < 0) break;
            String part = body.substring(start, end);
            int split = part.indexOf("\r\n\r\n");
            if (split >= 0) {
                String headers = part.substring(0, split);
                int n = headers.indexOf("name=\"");
                if (n >= 0) {
                    String name = headers.substring(n + 6, headers.indexOf('"', n + 6));
                    String value = new String(part.substring(split + 4).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
                    fields.put(name, value);
                }
            }
            start = end + 2 + delimiter.length();
        }
        return fields;
    }

    static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    static JsonObject result(int code, String detail) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("detail", detail);
        return o;
    }

    static void json(HttpExchange ex, int status, JsonElement body) throws IOException {
        send(ex, status, "application/json; charset=utf-8", body.toString().getBytes(StandardCharsets.UTF_8));
    }

    static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    /** The recover page: the form posts the e-mail back to /reset/recover/; the message (escaped) above it. */
    static String recoverPage(String message) {
        return "<!DOCTYPE html><html><head><title>Reset password</title></head><body>"
                + "<h1>Reset your password</h1><p>" + message.replace("&", "&amp;").replace("<", "&lt;") + "</p>"
                + "<form method=\"post\" action=\"/reset/recover/\">"
                + "<label>Email <input type=\"email\" name=\"email\"></label>"
                + "<button type=\"submit\">Send a new password</button></form></body></html>";
    }

    /**
     * Starts the server on 127.0.0.1. Arguments: [port] [patch-port] [--user name:password:phone ...];
     * the defaults are the ports the app's code names, 8000 and 8081.
     */
    public static void main(String[] args) throws IOException {
        List<Integer> ports = new ArrayList<>();
        List<String> seed = new ArrayList<>();
        for (int i = 0; i < args.length; i++) {
            if (args[i].equals("--user") && i + 1 < args.length) seed.add(args[++i]);
            else ports.add(Integer.parseInt(args[i]));
        }
        if (ports.isEmpty()) { ports.add(8000); ports.add(8081); }
        StandInServer server = new StandInServer(ports.stream().mapToInt(Integer::intValue).toArray());
        for (String s : seed) {
            String[] p = s.split(":", 3);
            server.addUser(p[0], p[1], p[0], p.length > 2 ? p[2] : null);
        }
        server.start();
        System.out.println("stand-in server listening on 127.0.0.1 ports " + ports);
    }
}
