package com.beltarel.server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

/** Test helper: another phone of the same user, pushing to the stand-in's sync tables; and what a table holds. */
public final class OtherClient {
    private OtherClient() {
    }

    /** Posts {"CREATE":[..],"UPDATE":[..],"DELETE":[..]} to a table as the user's other phone; gives the reply. */
    public static JsonObject push(StandInServer server, StandInServer.User user, String table, String body) {
        return server.sync.push(user, table, JsonParser.parseString(body).getAsJsonObject());
    }

    /** The rows the server keeps in a table for the user (deleted ones included). */
    public static List<JsonObject> rows(StandInServer server, StandInServer.User user, String table) {
        List<JsonObject> rows = new ArrayList<>();
        for (SyncStore.Row row : server.sync.table(user, table).values()) rows.add(row.data.deepCopy());
        return rows;
    }
}
