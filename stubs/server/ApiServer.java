/*
 * Stand-in for the two web APIs the app calls (one for titles, people and details; one for ids,
 * seasons and episodes). A small HTTP server on 127.0.0.1, at the port of the app's api_base_url
 * setting, serving JSON computed from catalog.json beside this file: made-up series, movies and
 * people whose dates are days relative to today, so upcoming and released titles both exist.
 * Search, filters, sorting and paging are done for real; any image path gets a plain placeholder
 * PNG. Past rateLimit requests in one second it answers 429 with a Retry-After header, as such
 * services do. No API key is needed.
 */
package server;

import android.content.Context;
import android.net.Uri;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.raltaren.onmywatch.R;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Predicate;

import javax.imageio.ImageIO;

public class ApiServer {
    /** Requests answered per second before a 429; a test may lower it. */
    public static int rateLimit = 50;

    static HttpServer http;
    static JsonObject catalog;
    /** Results per page: the app's api_page_size setting. */
    static int pageSize;
    static byte[] placeholderPng;
    static long windowStart;
    static int windowCount;

    /** Starts the server at the port of the app's api_base_url, once. */
    public static synchronized void start(Context context) throws IOException {
        if (http != null) return;
        catalog = new Gson().fromJson(Files.readString(new File("stubs/server/catalog.json").toPath()),
                JsonObject.class);
        BufferedImage image = new BufferedImage(40, 60, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 40; x++) for (int y = 0; y < 60; y++) image.setRGB(x, y, 0x3A6EA5);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        placeholderPng = png.toByteArray();
        pageSize = context.getResources().getInteger(R.integer.api_page_size);
        int port = Uri.parse(context.getString(R.string.api_base_url)).getPort();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", ApiServer::handle);
        http.start();
    }

    public static synchronized void stop() {
        if (http != null) http.stop(0);
        http = null;
    }

    static void handle(HttpExchange exchange) throws IOException {
        try {
            if (!allowed()) {
                exchange.getResponseHeaders().set("Retry-After", "1");
                send(exchange, 429, "application/json", "{\"status_message\":\"Too many requests\"}".getBytes());
                return;
            }
            String path = exchange.getRequestURI().getPath();
            Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
            if (path.startsWith("/images/")) {
                send(exchange, 200, "image/png", placeholderPng);
                return;
            }
            if (path.equals("/terms") || path.equals("/privacy")) {
                send(exchange, 200, "text/html", ("<html><body>On My Watch " + path.substring(1)
                        + "</body></html>").getBytes());
                return;
            }
            JsonElement body = route(path.substring(1).split("/"), query);
            if (body == null) {
                send(exchange, path.endsWith("/next_episode") ? 204 : 404, "application/json", new byte[0]);
            } else {
                send(exchange, 200, "application/json", body.toString().getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            send(exchange, 400, "application/json", ("{\"status_message\":\"" + e + "\"}").getBytes());
        }
    }

    static synchronized boolean allowed() {
        long now = System.currentTimeMillis();
        if (now - windowStart >= 1000) {
            windowStart = now;
            windowCount = 0;
        }
        return ++windowCount <= rateLimit;
    }

    static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, code == 204 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            if (code != 204) out.write(body);
        }
    }

    static Map<String, String> query(String raw) {
        Map<String, String> map = new HashMap<>();
        if (raw == null) return map;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                map.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return map;
    }

    // ------------------------------------------------------------------ routes

    static JsonElement route(String[] p, Map<String, String> q) {
        if (p[0].equals("3")) {
            String kind = p[1];
            if (kind.equals("search")) {
                String text = q.getOrDefault("query", "").toLowerCase(Locale.ROOT);
                if (p[2].equals("person")) {
                    List<JsonObject> people = filter(array("people"), o -> str(o, "name").toLowerCase(Locale.ROOT).contains(text));
                    List<JsonObject> out = new ArrayList<>();
                    for (JsonObject person : people) out.add(person(person, false));
                    return page(out, q);
                }
                boolean tv = p[2].equals("tv");
                return page(items(tv, filter(titles(tv), o -> name(o).toLowerCase(Locale.ROOT).contains(text)), false), q);
            }
            // Trending takes the same with_genres, with_networks and sort_by parameters here as
            // discover and ignores any time window in the path, where the real service ranks
            // trending titles by recent activity over a day or a week.
            if (kind.equals("discover") || kind.equals("trending")) {
                boolean tv = p[2].equals("tv");
                List<JsonObject> list = filter(titles(tv), o -> matches(o, q));
                sort(list, q.getOrDefault("sort_by", "popularity.desc"));
                return page(items(tv, list, false), q);
            }
            if (kind.equals("person")) {
                JsonObject person = find("people", p[2]);
                return person == null ? null : person(person, true);
            }
            boolean tv = kind.equals("tv");
            if (p[2].matches("\\d+")) {
                JsonObject title = find(tv ? "series" : "movies", p[2]);
                if (title == null) return null;
                if (p.length == 3) return details(tv, title);
                if (p[3].equals("credits")) return credits(title);
                if (p[3].equals("recommendations")) {
                    List<JsonObject> list = new ArrayList<>();
                    for (JsonElement id : title.getAsJsonArray("recommendations")) list.add(find(tv ? "series" : "movies", id.getAsString()));
                    return page(items(tv, list, false), q);
                }
                return null;
            }
            List<JsonObject> list = titles(tv);
            // Any list name other than top_rated, upcoming and on_the_air, such as popular or
            // now_playing, gets the plain popularity order here; upcoming and on_the_air both keep
            // only titles with a date from today on, soonest first, with no region or date window.
            switch (p[2]) {
                case "top_rated":
                    sort(list, "vote_average.desc");
                    break;
                case "upcoming":
                case "on_the_air":
                    list = filter(list, o -> nextAiring(o) != null);
                    list.sort(Comparator.comparing(ApiServer::nextAiring));
                    break;
                default:
                    sort(list, "popularity.desc");
            }
            return page(items(tv, list, false), q);
        }
        if (p[0].equals("trakt")) {
            if (p[1].equals("search")) {
                boolean show = !"movie".equals(q.get("type"));
                JsonArray out = new JsonArray();
                for (JsonObject o : filter(titles(show), o -> str(o, "id").equals(p[3]))) {
                    JsonObject ids = new JsonObject();
                    ids.addProperty("trakt", o.get("trakt").getAsInt());
                    ids.addProperty("tmdb", o.get("id").getAsInt());
                    JsonObject media = new JsonObject();
                    media.addProperty("title", name(o));
                    media.add("ids", ids);
                    JsonObject hit = new JsonObject();
                    hit.addProperty("type", show ? "show" : "movie");
                    hit.add(show ? "show" : "movie", media);
                    out.add(hit);
                }
                return out;
            }
            // An unknown show id leaves the list empty, so get(0) throws and handle answers 400
            // here, where the real service answers 404 for a show it does not know.
            JsonObject show = filter(array("series"), o -> str(o, "trakt").equals(p[2])).get(0);
            if (p[3].equals("next_episode")) {
                for (JsonObject episode : episodes(show, -1)) {
                    if (!date(episode.get("first_aired").getAsString()).isBefore(LocalDate.now())) return episode;
                }
                return null;
            }
            if (p.length == 4) {
                JsonArray seasons = new JsonArray();
                for (JsonElement s : show.getAsJsonArray("seasons")) {
                    JsonObject season = s.getAsJsonObject();
                    JsonObject out = new JsonObject();
                    out.addProperty("number", season.get("number").getAsInt());
                    out.addProperty("episode_count", season.get("episodes").getAsInt());
                    out.addProperty("first_aired", iso(season.get("first_offset").getAsInt()));
                    seasons.add(out);
                }
                return seasons;
            }
            JsonArray out = new JsonArray();
            for (JsonObject episode : episodes(show, Integer.parseInt(p[4]))) out.add(episode);
            return out;
        }
        return null;
    }

    // ------------------------------------------------------------------ catalog

    static List<JsonObject> array(String name) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : catalog.getAsJsonArray(name)) out.add(e.getAsJsonObject());
        return out;
    }

    static List<JsonObject> titles(boolean tv) {
        return array(tv ? "series" : "movies");
    }

    static JsonObject find(String array, String id) {
        List<JsonObject> found = filter(array(array), o -> str(o, "id").equals(id));
        return found.isEmpty() ? null : found.get(0);
    }

    static List<JsonObject> filter(List<JsonObject> list, Predicate<JsonObject> keep) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : list) if (keep.test(o)) out.add(o);
        return out;
    }

    static String str(JsonObject o, String key) {
        return o.get(key).getAsString();
    }

    static String name(JsonObject o) {
        return str(o, o.has("name") ? "name" : "title");
    }

    static boolean tv(JsonObject o) {
        return o.has("name") && o.has("seasons");
    }

    /** Genres (comma separated, all required) and network filters of a discover request. */
    static boolean matches(JsonObject o, Map<String, String> q) {
        String genres = q.getOrDefault("with_genres", "");
        for (String genre : genres.split(",")) {
            if (!genre.isEmpty() && !o.getAsJsonArray("genre_ids").toString().matches(".*\\b" + genre + "\\b.*")) return false;
        }
        String network = q.getOrDefault("with_networks", "");
        return network.isEmpty() || (o.has("network") && str(o, "network").equals(network));
    }

    static void sort(List<JsonObject> list, String sortBy) {
        String key = sortBy.substring(0, sortBy.indexOf('.'));
        Comparator<JsonObject> order;
        if (key.equals("title") || key.equals("name")) {
            order = Comparator.comparing(ApiServer::name);
        } else if (key.contains("date")) {
            order = Comparator.comparing(o -> startOffset(o) == null ? Integer.MIN_VALUE : startOffset(o));
        } else {
            order = Comparator.comparing(o -> o.get(key).getAsDouble());
        }
        list.sort(sortBy.endsWith(".desc") ? order.reversed() : order);
    }

    static JsonObject page(List<JsonObject> all, Map<String, String> q) {
        int size = pageSize;
        int page = Math.max(1, Integer.parseInt(q.getOrDefault("page", "1")));
        JsonArray results = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(all.size(), page * size); i++) results.add(all.get(i));
        JsonObject out = new JsonObject();
        out.addProperty("page", page);
        out.addProperty("total_results", all.size());
        out.addProperty("total_pages", Math.max(1, (all.size() + size - 1) / size));
        out.add("results", results);
        return out;
    }

    // ------------------------------------------------------------------ dates

    static Integer startOffset(JsonObject o) {
        if (!tv(o)) return o.get("release_offset").isJsonNull() ? null : o.get("release_offset").getAsInt();
        JsonArray seasons = o.getAsJsonArray("seasons");
        return seasons.size() == 0 ? null : seasons.get(0).getAsJsonObject().get("first_offset").getAsInt();
    }

    static String day(Integer offset) {
        return offset == null ? "" : LocalDate.now().plusDays(offset).toString();
    }

    static String iso(int offset) {
        // Every date-time gets the same fixed 01:00 UTC time of day here, and only the day comes
        // from the catalog offset, so episodes and releases never differ in their hour.
        return day(offset) + "T01:00:00.000Z";
    }

    static LocalDate date(String iso) {
        return LocalDate.parse(iso.substring(0, 10));
    }

    /** The next release or episode date from today on, or null. */
    static LocalDate nextAiring(JsonObject o) {
        if (!tv(o)) {
            Integer offset = startOffset(o);
            return offset == null || offset < 0 ? null : LocalDate.now().plusDays(offset);
        }
        for (JsonObject episode : episodes(o, -1)) {
            LocalDate aired = date(episode.get("first_aired").getAsString());
            if (!aired.isBefore(LocalDate.now())) return aired;
        }
        return null;
    }

    /** A season's episodes (all seasons for -1), as the ids service lists them. */
    static List<JsonObject> episodes(JsonObject show, int seasonNumber) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement s : show.getAsJsonArray("seasons")) {
            JsonObject season = s.getAsJsonObject();
            int number = season.get("number").getAsInt();
            if (seasonNumber != -1 && number != seasonNumber) continue;
            for (int e = 1; e <= season.get("episodes").getAsInt(); e++) {
                JsonObject episode = new JsonObject();
                episode.addProperty("season", number);
                episode.addProperty("number", e);
                // Episode titles are always "Episode n" here, numbered from 1 within each season,
                // while the real service returns each episode's own title.
                episode.addProperty("title", "Episode " + e);
                episode.addProperty("first_aired", iso(season.get("first_offset").getAsInt()
                        + (e - 1) * season.get("interval").getAsInt()));
                out.add(episode);
            }
        }
        return out;
    }

    // ------------------------------------------------------------------ JSON forms

    static List<JsonObject> items(boolean tv, List<JsonObject> list, boolean withType) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : list) {
            JsonObject item = new JsonObject();
            item.addProperty("id", o.get("id").getAsInt());
            item.addProperty(tv ? "name" : "title", name(o));
            item.addProperty(tv ? "original_name" : "original_title", name(o));
            item.addProperty("overview", str(o, "overview"));
            // Image paths are built from the title id here, so id 12 gives /12.png and /12b.png,
            // while the real service gives its own file names; every such path under /images/
            // fetches the same placeholder PNG.
            item.addProperty("poster_path", "/" + str(o, "id") + ".png");
            item.addProperty("backdrop_path", "/" + str(o, "id") + "b.png");
            for (String key : new String[]{"vote_average", "vote_count", "popularity", "original_language"}) {
                item.add(key, o.get(key));
            }
            JsonArray genres = new JsonArray();
            for (JsonElement id : o.getAsJsonArray("genre_ids")) {
                genres.add(filter(array("genres"), g -> str(g, "id").equals(id.getAsString())).get(0));
            }
            item.add("genre_ids", o.get("genre_ids"));
            item.add("genres", genres);
            if (tv) {
                item.add("origin_country", o.get("origin_country"));
                item.addProperty("first_air_date", day(startOffset(o)));
            } else {
                item.addProperty("release_date", day(startOffset(o)));
                item.addProperty("adult", o.get("adult").getAsBoolean());
                // The video flag is always false here, whatever the catalog holds.
                item.addProperty("video", false);
            }
            if (withType) item.addProperty("media_type", tv ? "tv" : "movie");
            out.add(item);
        }
        return out;
    }

    static JsonObject details(boolean tv, JsonObject o) {
        JsonObject item = items(tv, List.of(o), false).get(0);
        item.addProperty("status", str(o, "status"));
        item.add("videos", results(o.get("videos")));
        item.add("reviews", results(o.get("reviews")));
        if (tv) {
            JsonObject network = filter(array("networks"), n -> str(n, "id").equals(str(o, "network"))).get(0);
            JsonArray networks = new JsonArray();
            networks.add(network);
            item.add("networks", networks);
            JsonObject rating = new JsonObject();
            rating.addProperty("iso_3166_1", o.getAsJsonArray("origin_country").get(0).getAsString());
            rating.addProperty("rating", str(o, "rating"));
            JsonArray ratings = new JsonArray();
            ratings.add(rating);
            item.add("content_ratings", results(ratings));
            item.addProperty("number_of_seasons", o.getAsJsonArray("seasons").size());
            JsonElement next = JsonNull.INSTANCE;
            for (JsonObject episode : episodes(o, -1)) {
                if (!date(episode.get("first_aired").getAsString()).isBefore(LocalDate.now())) {
                    JsonObject e = new JsonObject();
                    e.addProperty("season_number", episode.get("season").getAsInt());
                    e.addProperty("episode_number", episode.get("number").getAsInt());
                    e.addProperty("air_date", episode.get("first_aired").getAsString().substring(0, 10));
                    next = e;
                    break;
                }
            }
            item.add("next_episode_to_air", next);
        } else {
            JsonArray dates = new JsonArray();
            if (startOffset(o) != null) {
                JsonObject release = new JsonObject();
                // A movie gets at most one release-date entry here, always under the US country
                // with release type 3, where the real service can list several countries and
                // several release types per country.
                release.addProperty("type", 3);
                release.addProperty("release_date", iso(startOffset(o)));
                release.addProperty("certification", str(o, "certification"));
                JsonArray list = new JsonArray();
                list.add(release);
                JsonObject country = new JsonObject();
                country.addProperty("iso_3166_1", "US");
                country.add("release_dates", list);
                dates.add(country);
            }
            item.add("release_dates", results(dates));
        }
        return item;
    }

    static JsonObject results(JsonElement list) {
        JsonObject out = new JsonObject();
        out.add("results", list);
        return out;
    }

    static JsonObject credits(JsonObject title) {
        JsonArray cast = new JsonArray();
        int order = 0;
        for (JsonElement e : title.getAsJsonArray("cast")) {
            JsonObject role = e.getAsJsonObject();
            JsonObject person = find("people", str(role, "person"));
            JsonObject member = new JsonObject();
            member.addProperty("id", person.get("id").getAsInt());
            member.addProperty("credit_id", "c" + str(title, "id") + "_" + order);
            member.addProperty("name", str(person, "name"));
            member.addProperty("character", str(role, "character"));
            member.addProperty("gender", person.get("gender").getAsInt());
            member.addProperty("profile_path", str(person, "profile_path"));
            member.addProperty("order", order++);
            cast.add(member);
        }
        JsonObject out = new JsonObject();
        out.add("id", title.get("id"));
        out.add("cast", cast);
        return out;
    }

    /** A person with the titles they are known for (all of them on their own page). */
    static JsonObject person(JsonObject person, boolean full) {
        JsonObject out = person.deepCopy();
        JsonArray knownFor = new JsonArray();
        for (boolean tv : new boolean[]{true, false}) {
            List<JsonObject> played = filter(titles(tv), t -> t.getAsJsonArray("cast").toString()
                    .contains("\"person\":" + str(person, "id")));
            for (JsonObject item : items(tv, full ? played : played.subList(0, Math.min(3, played.size())), true)) {
                knownFor.add(item);
            }
        }
        out.add("known_for", knownFor);
        return out;
    }
}
