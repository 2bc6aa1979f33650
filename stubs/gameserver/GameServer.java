/*
 * Stand-in for the game's real server, which can't be had. A small HTTP server on 127.0.0.1
 * that answers every endpoint of the app's services/*ServiceApi.java interfaces, keeping its
 * state in memory (see World). For local runs and tests only.
 */
package gameserver;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GameServer {

    /** An answer with an HTTP error status; the body is {"error": message}. */
    static class HttpError extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int status;

        HttpError(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    interface Handler {
        Object handle(Req r);
    }

    private static class Route {
        final String method;
        final Pattern pattern;
        final List<String> names = new ArrayList<>();
        final Handler handler;

        Route(String method, String path, Handler handler) {
            this.method = method;
            this.handler = handler;
            Matcher m = Pattern.compile("\\{(\\w+)\\}").matcher(path);
            StringBuffer regex = new StringBuffer();
            while (m.find()) {
                names.add(m.group(1));
                m.appendReplacement(regex, "([^/]+)");
            }
            m.appendTail(regex);
            this.pattern = Pattern.compile(regex.toString());
        }
    }

    /** One request: path params, query params (repeatable), headers (lower-cased names) and the JSON body. */
    static class Req {
        final Map<String, String> path = new HashMap<>(), headers = new HashMap<>();
        final Map<String, List<String>> query = new HashMap<>();
        final JsonElement body;

        Req(JsonElement body) { this.body = body; }
        String p(String name) { return path.get(name); }
        String q(String name) { return qs(name).isEmpty() ? null : qs(name).get(0); }
        List<String> qs(String name) { return query.containsKey(name) ? query.get(name) : Collections.<String>emptyList(); }
        String header(String name) { return headers.get(name.toLowerCase()); }
        String auth() { return header("Authorization"); }

        long ql(String name, long def) {
            try {
                return q(name) == null ? def : (long) Double.parseDouble(q(name).trim());
            } catch (NumberFormatException e) {
                throw new HttpError(400, "Bad number for " + name + ": " + q(name));
            }
        }

        double qd(String name) {
            if (q(name) == null) throw new HttpError(400, name + " is required");
            ql(name, 0);
            return Double.parseDouble(q(name).trim());
        }

        JsonObject bodyObj() {
            if (body == null || !body.isJsonObject()) throw new HttpError(400, "A JSON object body is required");
            return body.getAsJsonObject();
        }
    }

    private final HttpServer http;
    private final World world = new World();
    private final List<Route> routes = new ArrayList<>();
    private final Gson gson = new Gson();

    private GameServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        http.createContext("/", this::serve);
        registerRoutes();
    }

    /** Starts a server on 127.0.0.1; port 0 takes any free port. */
    public static GameServer start(int port) {
        try {
            GameServer server = new GameServer(port);
            server.http.start();
            return server;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int getPort() { return http.getAddress().getPort(); }
    public void stop() { http.stop(0); }

    /** Moves the server clock forward, e.g. to let events and outpost attacks end in tests. */
    public void advanceClock(long millis) {
        synchronized (world) {
            world.clockOffset += millis;
        }
    }

    /** Stores a live update (type MESSAGE, PROMOTION or UPDATE_VERSION) for getLiveUpdates. */
    public void addLiveUpdate(JsonObject liveUpdate) {
        synchronized (world) {
            world.addLiveUpdate(liveUpdate);
        }
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        GameServer server = start(port);
        System.out.println("Game server stand-in serving http://127.0.0.1:" + server.getPort());
    }

    private void route(String method, String path, Handler handler) { routes.add(new Route(method, path, handler)); }

    /** Literal paths come before {param} paths that would also match them. */
    private void registerRoutes() {
        final World w = world;
        // armies
        route("PUT", "/gota/army/restore", w::restoreArmy);
        route("GET", "/gota/army/find", w::findArmyOrColony);
        route("POST", "/gota/army", w::createArmy);
        route("PUT", "/gota/army/{id}", w::updateArmy);
        route("GET", "/gota/army/{id}", w::getArmy);
        route("GET", "/gota/army/{id}/profile", w::getArmyProfile);
        route("GET", "/gota/army/{id}/scan", w::scanArmy);
        route("GET", "/gota/army/{id}/defense", w::getArmyDefense);
        route("GET", "/gota/army/{id}/info", w::getArmyInfo);
        route("GET", "/gota/ranks", w::getRanks);
        // attacks
        route("GET", "/gota/attack/{id}", w::getArmyMapItems);
        route("PUT", "/gota/v1/attack/{id}", w::attackArmyV1);
        route("PUT", "/gota/v2/attack/{id}", w::attackArmyV2);
        route("PUT", "/gota/v4/attack/{id}", w::attackArmyV4);
        // bonus codes
        route("GET", "/gota/bonus", w::claimBonus);
        route("POST", "/gota/bonus", w::createBonus);
        // clans
        route("POST", "/gota/clans", w::createClan);
        route("GET", "/gota/clans", w::getClans);
        route("PUT", "/gota/clans/{id}", w::updateClan);
        route("GET", "/gota/clans/{id}", w::getClan);
        // countries and wars
        route("GET", "/gota/countries/ranks", w::getCountriesRanks);
        route("GET", "/gota/countries/{countryCode}", w::getCountry);
        route("POST", "/gota/wars", w::createWar);
        route("POST", "/gota/wars/donateToWar", w::donateToWar);
        // events
        route("GET", "/gota/events/active", w::getActiveEvent);
        route("GET", "/gota/events", w::getEvents);
        route("POST", "/gota/events", w::addEvent);
        route("GET", "/gota/events/{id}", w::getEvent);
        route("GET", "/gota/events/{id}/leaders", w::getEventLeaders);
        route("POST", "/gota/events/{id}/vote", w::voteForEvent);
        route("POST", "/gota/events/{id}/score", w::addEventScore);
        // messages
        route("GET", "/gota/messages/group", w::getGroupMessages);
        route("GET", "/gota/messages/private", w::getPrivateMessages);
        route("GET", "/gota/messages/count", w::getNewMessagesCount);
        route("POST", "/gota/messages", w::sendMessage);
        // market, natural resources, news, notifications, live updates, action log, server time
        route("POST", "/gota/market_items", w::createMarketItem);
        route("GET", "/gota/market_items", w::getMarketItems);
        route("PUT", "/gota/market_items", w::updateMarketItem);
        route("GET", "/gota/natural_resources", w::getTrends);
        route("GET", "/gota/news", w::getNews);
        route("GET", "/gota/notifications", w::getNotifications);
        route("GET", "/gota/live_updates", w::getLiveUpdates);
        route("POST", "/gota/actions_log", w::sendActionsLog);
        route("GET", "/gota/general/serverTime", w::getServerTime);
        // outposts and the world map
        route("GET", "/gota/outpost/{id}", w::getOutpost);
        route("PUT", "/gota/outpost/{id}", w::updateOutpost);
        route("PUT", "/gota/outpost/{id}/reinforce", w::reinforceOutpost);
        route("PUT", "/gota/outpost/{id}/takeover", w::takeoverOutpost);
        route("GET", "/gota/outpost/{id}/scan", w::scanOutpost);
        route("GET", "/gota/outpost/{id}/attacks/active", w::getActiveAttack);
        route("PUT", "/gota/outpost/{id}/attacks/{attackId}", w::reinforceAttack);
        route("POST", "/gota/outpost/{id}/attacks", w::initiateAttack);
        route("PUT", "/gota/outpost/{id}/claimResources", w::claimResources);
        route("PUT", "/gota/outpost/{id}/joinRequest", w::joinRequest);
        route("PUT", "/gota/outpost/{id}/joinApproval", w::joinApproval);
        route("GET", "/gota/map/outposts", w::getOutpostsVisibleForMe);
        route("GET", "/gota/map/scan", w::scanArea);
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            String method = ex.getRequestMethod();
            String rawPath = ex.getRequestURI().getRawPath();
            for (Route route : routes) {
                Matcher m = route.pattern.matcher(rawPath);
                if (!route.method.equals(method) || !m.matches()) continue;
                Req req = new Req(readBody(ex.getRequestBody()));
                for (int i = 0; i < route.names.size(); i++) req.path.put(route.names.get(i), decode(m.group(i + 1)));
                parseQuery(ex.getRequestURI().getRawQuery(), req.query);
                for (Map.Entry<String, List<String>> h : ex.getRequestHeaders().entrySet()) {
                    if (!h.getValue().isEmpty()) req.headers.put(h.getKey().toLowerCase(), h.getValue().get(0));
                }
                Object result;
                synchronized (world) {
                    world.settleEvents();
                    result = route.handler.handle(req);
                }
                send(ex, 200, result instanceof String ? new JsonPrimitive((String) result)
                        : result == null ? JsonNull.INSTANCE : (JsonElement) result);
                return;
            }
            throw new HttpError(404, "No route for " + method + " " + rawPath);
        } catch (HttpError e) {
            send(ex, e.status, error(e.getMessage()));
        } catch (RuntimeException e) {
            send(ex, 500, error(String.valueOf(e)));
        } finally {
            ex.close();
        }
    }

    private static JsonObject error(String message) {
        JsonObject o = new JsonObject();
        o.addProperty("error", message);
        return o;
    }

    private void send(HttpExchange ex, int status, JsonElement body) throws IOException {
        byte[] bytes = gson.toJson(body).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static JsonElement readBody(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] chunk = new byte[8192];
        for (int n; (n = in.read(chunk)) > 0; ) buf.write(chunk, 0, n);
        String text = new String(buf.toByteArray(), StandardCharsets.UTF_8).trim();
        if (text.isEmpty()) return null;
        try {
            return new JsonParser().parse(text);
        } catch (RuntimeException e) {
            throw new HttpError(400, "Body is not JSON: " + e.getMessage());
        }
    }

    private static void parseQuery(String raw, Map<String, List<String>> into) {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String key = decode(eq < 0 ? pair : pair.substring(0, eq));
            String value = eq < 0 ? "" : decode(pair.substring(eq + 1));
            List<String> values = into.get(key);
            if (values == null) into.put(key, values = new ArrayList<>());
            values.add(value);
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            throw new HttpError(400, "Bad URL encoding: " + s);
        }
    }
}
