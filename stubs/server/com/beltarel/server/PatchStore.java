/*
 * Stand-in for the app's patch server: GET /patch/<md5 of the installed apk> answers {"statusCode":200,"url":...}
 * when it holds a bsdiff patch made for that md5 (else statusCode 404), and GET /patch/<md5>/ecrm.patch serves
 * the patch itself. Patches are put in by whoever runs it (a test), kept in memory.
 */
package com.beltarel.server;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PatchStore {
    private static final Map<StandInServer, PatchStore> STORES = new java.util.WeakHashMap<>();
    private final Map<String, byte[]> patches = new ConcurrentHashMap<>();

    /** The patches of the given server. */
    public static synchronized PatchStore of(StandInServer server) {
        return STORES.computeIfAbsent(server, s -> new PatchStore());
    }

    /** Holds a patch for the apk with the given md5 (32 hex digits). */
    public void put(String md5, byte[] patch) {
        patches.put(md5, patch);
    }

    void handle(HttpExchange ex, String path) throws IOException {
        String[] parts = path.substring("/patch/".length()).split("/");
        byte[] patch = patches.get(parts[0]);
        if (parts.length == 2 && parts[1].equals("ecrm.patch") && patch != null) {
            StandInServer.send(ex, 200, "application/octet-stream", patch);
        } else if (parts.length == 1 && patch != null) {
            JsonObject o = new JsonObject();
            o.addProperty("statusCode", 200);
            o.addProperty("url", "http://" + ex.getRequestHeaders().getFirst("Host") + "/patch/" + parts[0] + "/ecrm.patch");
            StandInServer.json(ex, 200, o);
        } else {
            JsonObject o = new JsonObject();
            o.addProperty("statusCode", 404);
            StandInServer.json(ex, 200, o);
        }
    }
}
