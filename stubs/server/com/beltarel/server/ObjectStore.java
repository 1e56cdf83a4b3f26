/*
 * Stand-in for the upload credentials path and the Aliyun OSS bucket the app stores documents in: GET /upload/
 * hands a signed-in user the upload credentials, and requests signed "OSS id:signature" put, get and delete the
 * objects of bucket "onecrm", kept in memory. Errors come back as the OSS XML Error body.
 */
package com.beltarel.server;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Answers the upload-credentials path and OSS-signed object requests against one in-memory bucket
 * per server, held in a weak map so that a dropped server drops its objects. A signed request
 * passes the signature check, then the Content-MD5 check, before PUT stores, GET reads or DELETE
 * removes the key.
 */
public class ObjectStore {
    public static final String BUCKET = "onecrm";
    /** The access key pair the store is configured with: the pair the app holds (BaseApplication). */
    static final String ACCESS_ID = "YOUR_OSS_ACCESS_KEY_ID";
    static final String ACCESS_SECRET = "YOUR_OSS_ACCESS_KEY_SECRET";

    private static final Map<StandInServer, ObjectStore> STORES = new java.util.WeakHashMap<>();
    private final Map<String, byte[]> objects = new ConcurrentHashMap<>();

    /** The bucket of the given server. */
    public static synchronized ObjectStore of(StandInServer server) {
        return STORES.computeIfAbsent(server, s -> new ObjectStore());
    }

    /** True for a request the store answers: the credentials path, or one signed the OSS way. */
    static boolean handles(HttpExchange ex) {
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        return ex.getRequestURI().getPath().equals("/upload/") || (auth != null && auth.startsWith("OSS "));
    }

    public byte[] object(String key) {
        return objects.get(key);
    }

    public void put(String key, byte[] data) {
        objects.put(key, data);
    }

    void handle(StandInServer server, HttpExchange ex) throws IOException {
        String method = ex.getRequestMethod();
        if (ex.getRequestURI().getPath().equals("/upload/")) {
            if (server.userForToken(ex) == null) {
                StandInServer.json(ex, 401, StandInServer.result(401, "Invalid token."));
                return;
            }
            JsonObject o = new JsonObject();
            o.addProperty("access_id", ACCESS_ID);
            o.addProperty("cipherkey", Base64.getEncoder().encodeToString(ACCESS_SECRET.getBytes(StandardCharsets.UTF_8)));
            StandInServer.json(ex, 200, o);
            return;
        }
        String rawPath = ex.getRequestURI().getRawPath();
        String key = ex.getRequestURI().getPath().substring(1);
        byte[] body = StandInServer.read(ex.getRequestBody());
        String md5 = header(ex, "Content-MD5");
        // Real OSS also signs any x-oss- headers, sorted, between Date and the resource; this stub
        // leaves them out, so a request that signs such headers fails here with 403.
        String canonical = method + "\n" + md5 + "\n" + header(ex, "Content-Type") + "\n" + header(ex, "Date") + "\n"
                + "/" + BUCKET + rawPath;
        if (!ex.getRequestHeaders().getFirst("Authorization").equals("OSS " + ACCESS_ID + ":" + sign(canonical))) {
            error(ex, 403, "SignatureDoesNotMatch", "The request signature we calculated does not match the signature you provided.");
        } else if (!md5.isEmpty() && !md5.equals(Base64.getEncoder().encodeToString(digest(body)))) {
            error(ex, 400, "InvalidDigest", "The Content-MD5 you specified was invalid.");
        } else if (method.equals("PUT")) {
            objects.put(key, body);
            ex.getResponseHeaders().set("ETag", "\"" + hex(digest(body)) + "\"");
            StandInServer.send(ex, 200, "text/plain", new byte[0]);
        } else if (!objects.containsKey(key)) {
            error(ex, 404, "NoSuchKey", "The specified key does not exist.");
        } else if (method.equals("GET")) {
            StandInServer.send(ex, 200, "application/octet-stream", objects.get(key));
        } else if (method.equals("DELETE")) {
            objects.remove(key);
            StandInServer.send(ex, 204, "text/plain", new byte[0]);
        } else {
            error(ex, 405, "MethodNotAllowed", "The specified method is not allowed against this resource.");
        }
    }

    private static String header(HttpExchange ex, String name) {
        String value = ex.getRequestHeaders().getFirst(name);
        return value == null ? "" : value;
    }

    private static void error(HttpExchange ex, int status, String code, String message) throws IOException {
        String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Error><Code>" + code + "</Code><Message>" + message
                + "</Message><RequestId>" + UUID.randomUUID().toString().replace("-", "").toUpperCase()
                + "</RequestId><HostId>" + BUCKET + ".oss.aliyuncs.com</HostId></Error>";
        StandInServer.send(ex, status, "application/xml", xml.getBytes(StandardCharsets.UTF_8));
    }

    static String sign(String canonical) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(ACCESS_SECRET.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            return Base64.getEncoder().encodeToString(mac.doFinal(canonical.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] digest(byte[] data) {
        try {
            return MessageDigest.getInstance("MD5").digest(data);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder s = new StringBuilder();
        for (byte b : bytes) s.append(String.format("%02X", b));
        return s.toString();
    }
}
