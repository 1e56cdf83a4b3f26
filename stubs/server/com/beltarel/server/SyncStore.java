/*
 * Part of the stand-in server (see StandInServer): the synced tables, kept in memory per user.
 * POST /sync/<table>/ takes {"CREATE":[..],"UPDATE":[..],"DELETE":[..]} and answers the same three keys;
 * GET /sync/<table>/?since=<yyyy-MM-dd'T'HH:mm:ss>&page=<n> answers {"count","next","previous","results"}
 * with the rows changed after that second, deleted ones included (deleted_flag set), so that other clients
 * remove them too. The lead table keeps its flags as true/false (the app sends 0/1 and reads them as
 * booleans); DELETE is answered with {"code":200134|400134,"detail":id}. Dates are kept as dates, read in
 * the forms the app sends and answered in the one form its parsers read; a row pushed without an owner is the
 * signed-in user's.
 */
package com.beltarel.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

class SyncStore {
    static final int PAGE_SIZE = 20;
    static final int DELETED = 200134, DELETE_FAILED = 400134;
    static final Set<String> BOOLEAN_FLAG_TABLES = Set.of("lead");
    static final Set<String> DATE_FIELDS = Set.of("created_at", "updated_at", "last_stage_change_at", "due_time", "finish_time");
    /** The date forms the app sends: its parsers' form, and deal_stage_change's own. */
    static final String[] DATE_FORMS = {StandInServer.DATE_FORMAT, "yyyy-MM-dd HH:mm:ss"};

    static class Row {
        JsonObject data;
        long changed;
        Row(JsonObject data, long changed) { this.data = data; this.changed = changed; }
    }

    /** user id -> table -> server id -> row */
    private final Map<Integer, Map<String, LinkedHashMap<Integer, Row>>> tables = new HashMap<>();
    private int nextId = 1;
    private long lastChange;

    /**
     * The sales pipeline each account starts with (the app only pulls stages): open stages below
     * id 8, won 8, unqualified 9, lost 10, as the deal list and the reports read them.
     */
    static final int[] STAGE_IDS = {1, 2, 3, 4, 5, 8, 9, 10};
    static final String[] STAGE_NAMES = {"Qualify", "Present", "Quote", "Disagree", "Accelerate", "Won",
            "Unqualified", "Lost"};
    /** The lead statuses ("无目标", no target, is the one the lead screens offer to delete the lead at) and sources. */
    static final String[] LEAD_STATUSES = {"New", "Contacted", "Qualified", "无目标"};
    static final String[] SOURCES = {"Website", "Referral", "Trade show", "Cold call"};

    synchronized LinkedHashMap<Integer, Row> table(StandInServer.User user, String name) {
        return tables.computeIfAbsent(user.id, k -> new HashMap<>()).computeIfAbsent(name, k -> {
            LinkedHashMap<Integer, Row> table = new LinkedHashMap<>();
            for (int i = 0; name.equals("stage") && i < STAGE_IDS.length; i++) {
                JsonObject stage = new JsonObject();
                stage.addProperty("id", STAGE_IDS[i]);
                stage.addProperty("code", STAGE_NAMES[i].toLowerCase());
                stage.addProperty("name", STAGE_NAMES[i]);
                stage.addProperty("ordinal", i + 1);
                table.put(STAGE_IDS[i], new Row(stage, now()));
            }
            String[] names = name.equals("lead_status") ? LEAD_STATUSES : name.equals("source") ? SOURCES : new String[0];
            for (String n : names) {
                JsonObject row = new JsonObject();
                row.addProperty("id", nextId);
                row.addProperty("name", n);
                table.put(nextId++, new Row(row, now()));
            }
            return table;
        });
    }

    /** A change time that grows with each change, so that "since" tells rows apart. */
    private long now() {
        long t = Math.max(System.currentTimeMillis(), lastChange + 1);
        lastChange = t;
        return t;
    }

    void handle(StandInServer server, HttpExchange ex, String table) throws IOException {
        StandInServer.User user = server.userForToken(ex);
        if (user == null) {
            StandInServer.json(ex, 401, StandInServer.result(401, "Invalid token."));
            return;
        }
        if (ex.getRequestMethod().equals("POST")) {
            String body = new String(StandInServer.read(ex.getRequestBody()), StandardCharsets.UTF_8);
            StandInServer.json(ex, 200, push(user, table, JsonParser.parseString(body).getAsJsonObject()));
        } else {
            Map<String, String> query = query(ex.getRequestURI().getRawQuery());
            String base = "http://" + ex.getRequestHeaders().getFirst("Host") + ex.getRequestURI().getPath();
            StandInServer.json(ex, 200, pull(user, table, query.get("since"),
                    Integer.parseInt(query.getOrDefault("page", "1")), base));
        }
    }

    synchronized JsonObject push(StandInServer.User user, String name, JsonObject request) {
        LinkedHashMap<Integer, Row> table = table(user, name);
        JsonArray created = new JsonArray(), updated = new JsonArray(), deleted = new JsonArray();
        for (JsonElement e : array(request, "CREATE")) {
            JsonObject item = e.getAsJsonObject().deepCopy();
            JsonElement localId = item.remove("l_id");
            dates(item);
            flags(name, item);
            owner(user, item);
            int id = nextId++;
            item.addProperty("id", id);
            table.put(id, new Row(item, now()));
            JsonObject reply = answer(item);
            if (localId != null) reply.add("l_id", localId);
            created.add(reply);
        }
        for (JsonElement e : array(request, "UPDATE")) {
            JsonObject item = e.getAsJsonObject().deepCopy();
            int id = id(item);
            item.remove("l_id");
            item.addProperty("id", id);
            dates(item);
            flags(name, item);
            Row row = table.get(id);
            if (row == null) {
                table.put(id, new Row(item, now()));
            } else {
                for (Map.Entry<String, JsonElement> f : item.entrySet()) row.data.add(f.getKey(), f.getValue());
                row.changed = now();
            }
            owner(user, table.get(id).data);
            JsonObject reply = answer(table.get(id).data);
            reply.addProperty("l_id", id);
            updated.add(reply);
        }
        for (JsonElement e : array(request, "DELETE")) {
            int id = id(e.getAsJsonObject());
            Row row = table.get(id);
            if (row != null && !isDeleted(row)) {
                row.data.addProperty("deleted_flag", 1);
                flags(name, row.data);
                row.changed = now();
            }
            JsonObject reply = new JsonObject();
            reply.addProperty("code", row != null ? DELETED : DELETE_FAILED);
            reply.addProperty("detail", id);
            deleted.add(reply);
        }
        JsonObject reply = new JsonObject();
        reply.add("CREATE", created);
        reply.add("UPDATE", updated);
        reply.add("DELETE", deleted);
        return reply;
    }

    synchronized JsonObject pull(StandInServer.User user, String name, String since, int page, String base) {
        long after = Long.MIN_VALUE;
        if (since != null && !since.isEmpty()) {
            try {
                after = new SimpleDateFormat(StandInServer.DATE_FORMAT).parse(since).getTime();
            } catch (ParseException e) {
                throw new IllegalArgumentException("bad since: " + since);
            }
        }
        List<JsonObject> changed = new ArrayList<>();
        for (Row row : table(user, name).values()) {
            // "since" has whole seconds: a row counts when it changed in a later second, so that the rows the
            // client pushed in the second its last sync ended are not sent back over its later edits
            if (row.changed >= after + 1000) changed.add(row.data);
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("count", changed.size());
        int from = (page - 1) * PAGE_SIZE, to = Math.min(changed.size(), from + PAGE_SIZE);
        String s = since == null ? "" : "since=" + URLEncoder.encode(since, StandardCharsets.UTF_8) + "&";
        reply.addProperty("next", to < changed.size() ? base + "?" + s + "page=" + (page + 1) : null);
        reply.addProperty("previous", page > 1 ? base + "?" + s + "page=" + (page - 1) : null);
        JsonArray results = new JsonArray();
        for (int i = from; i < to; i++) results.add(answer(changed.get(i)));
        reply.add("results", results);
        return reply;
    }

    private static boolean isDeleted(Row row) {
        JsonElement flag = row.data.get("deleted_flag");
        if (flag == null || flag.isJsonNull()) return false;
        return flag.getAsJsonPrimitive().isBoolean() ? flag.getAsBoolean() : flag.getAsInt() == 1;
    }

    /** Keeps each date field as a date (epoch millis), read in a form the app sends. */
    private static void dates(JsonObject item) {
        for (String f : DATE_FIELDS) {
            JsonElement v = item.get(f);
            if (v != null && v.isJsonPrimitive()) item.addProperty(f, date(v.getAsString()).getTime());
        }
    }

    private static Date date(String text) {
        for (String form : DATE_FORMS) {
            try {
                return new SimpleDateFormat(form).parse(text);
            } catch (ParseException e) {
                // the next form
            }
        }
        throw new IllegalArgumentException("bad date: " + text);
    }

    /** A copy of the row to answer with, its dates in the one form the app's parsers read. */
    private static JsonObject answer(JsonObject row) {
        JsonObject o = row.deepCopy();
        for (String f : DATE_FIELDS) {
            if (o.has(f) && o.get(f).isJsonPrimitive()) {
                o.addProperty(f, new SimpleDateFormat(StandInServer.DATE_FORMAT).format(new Date(o.get(f).getAsLong())));
            }
        }
        return o;
    }

    /** A row pushed without an owner is the signed-in user's (the payload's "user"). */
    private static void owner(StandInServer.User user, JsonObject row) {
        if (!row.has("owner")) row.addProperty("owner", user.id);
    }

    /** Stores deleted_flag and modified_flag as true/false in the tables that keep them so. */
    private static void flags(String table, JsonObject item) {
        if (!BOOLEAN_FLAG_TABLES.contains(table)) return;
        for (String f : new String[] {"deleted_flag", "modified_flag"}) {
            JsonElement v = item.get(f);
            if (v != null && v.isJsonPrimitive() && v.getAsJsonPrimitive().isNumber()) item.addProperty(f, v.getAsInt() != 0);
        }
    }

    private static int id(JsonObject item) {
        JsonElement id = item.has("id") ? item.get("id") : item.get("l_id");
        return id.getAsInt();
    }

    private static JsonArray array(JsonObject o, String key) {
        return o.has(key) && o.get(key).isJsonArray() ? o.getAsJsonArray(key) : new JsonArray();
    }

    static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw == null) return q;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) q.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return q;
    }
}
