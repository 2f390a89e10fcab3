package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the app's backend server, which can't be had here: a small HTTP server on a free
 * localhost port. It answers the app's requests from content.json beside it and serves the
 * placeholder media in media/, addressed absolutely from the request's own host.
 */
public class BackendServer {

    private final HttpServer server;
    private final JSONObject content;

    public BackendServer() throws IOException, JSONException {
        content = new JSONObject(new String(read("content.json"), StandardCharsets.UTF_8));
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
            String host = "http://" + exchange.getRequestHeaders().getFirst("Host");
            if (path.startsWith("/media/")) {
                byte[] media = read(path.substring(1));
                if (media == null) {
                    send(exchange, 404, "text/plain", new byte[0]);
                } else {
                    send(exchange, 200, mediaType(path), media);
                }
            } else if (path.equals("/video/getRandomVideos")) {
                answer(exchange, getRandomVideos(query.get("feedType"), host));
            } else if (path.equals("/astro/getTodaysHoroscope")) {
                answer(exchange, getTodaysHoroscope(query.get("rashi")));
            } else if (path.equals("/astro/getWeeklyHoroscope")) {
                answer(exchange, getWeeklyHoroscope(query.get("rashi")));
            } else if (path.equals("/astro/getQualities")) {
                answer(exchange, getQualities(query.get("rashi")));
            } else {
                send(exchange, 404, "text/plain", new byte[0]);
            }
        } catch (JSONException e) {
            send(exchange, 500, "text/plain", new byte[0]);
        }
    }

    /**
     * That feed type's items in a random order; an unknown feed type has none, and a request
     * without one is refused (null).
     */
    private JSONObject getRandomVideos(String feedType, String host) throws JSONException {
        if (feedType == null) {
            return null;
        }
        JSONArray items = content.getJSONObject("feeds").optJSONArray(feedType);
        List<JSONObject> videoList = new ArrayList<>();
        for (int i = 0; items != null && i < items.length(); i++) {
            JSONObject item = new JSONObject(items.getJSONObject(i).toString());
            for (String key : new String[]{"videoURL", "thumbnailURL"}) {
                if (item.optString(key).startsWith("/")) {
                    item.put(key, host + item.getString(key));
                }
            }
            videoList.add(item);
        }
        Collections.shuffle(videoList);
        return new JSONObject().put("videoList", new JSONArray(videoList));
    }

    /**
     * That rashi's astro content, or null (refused) when the rashi is missing or has none.
     */
    private JSONObject getRashiContent(String rashi) throws JSONException {
        return rashi == null ? null : content.getJSONObject("astro").optJSONObject(rashi);
    }

    /**
     * Today's text of that rashi, in English and Hindi.
     */
    private JSONObject getTodaysHoroscope(String rashi) throws JSONException {
        JSONObject astro = getRashiContent(rashi);
        return astro == null ? null : astro.getJSONObject("today");
    }

    /**
     * The seven days from today, in order, each keyed by its date (MM/dd/yy) with that rashi's
     * text for its weekday.
     */
    private JSONObject getWeeklyHoroscope(String rashi) throws JSONException {
        JSONObject astro = getRashiContent(rashi);
        if (astro == null) {
            return null;
        }
        JSONObject week = new JSONObject();
        LocalDate day = LocalDate.now();
        for (int i = 0; i < 7; i++, day = day.plusDays(1)) {
            week.put(day.format(DateTimeFormatter.ofPattern("MM/dd/yy", Locale.US)),
                    astro.getJSONObject("week").getString(day.getDayOfWeek().name().toLowerCase(Locale.US)));
        }
        return week;
    }

    /**
     * That rashi's qualities, each a one-key object of the Hindi quality and its text.
     */
    private JSONObject getQualities(String rashi) throws JSONException {
        JSONObject astro = getRashiContent(rashi);
        return astro == null ? null : new JSONObject().put("qualities", astro.getJSONArray("qualities"));
    }

    /**
     * Status 200 with the payload, or 400 without one.
     */
    private void answer(HttpExchange exchange, JSONObject payload) throws IOException, JSONException {
        JSONObject response = new JSONObject().put("status", payload == null ? 400 : 200);
        if (payload != null) {
            response.put("payload", payload);
        }
        send(exchange, 200, "application/json", response.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static String mediaType(String path) {
        if (path.endsWith(".png")) {
            return "image/png";
        } else if (path.endsWith(".mp4")) {
            return "video/mp4";
        } else if (path.endsWith(".mp3")) {
            return "audio/mpeg";
        }
        return "application/octet-stream";
    }

    private static Map<String, String> parseQuery(String rawQuery) {
        Map<String, String> query = new HashMap<>();
        if (rawQuery == null) {
            return query;
        }
        for (String pair : rawQuery.split("&")) {
            int equals = pair.indexOf('=');
            if (equals > 0) {
                query.put(URLDecoder.decode(pair.substring(0, equals), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
            }
        }
        return query;
    }

    /**
     * A file beside this class on the classpath, or null when there is none.
     */
    private static byte[] read(String name) throws IOException {
        try (InputStream in = BackendServer.class.getResourceAsStream(name)) {
            if (in == null) {
                return null;
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            return out.toByteArray();
        }
    }
}
