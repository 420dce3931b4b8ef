// BackendServer: a stand-in for the Games Club app's PHP backend, which is not to be had.
// It serves every endpoint the app calls under /gamesclub/ over HTTPS,
// keeps users, games, favourites, bookings, ratings and contact messages in memory, and stores
// uploaded images as files in a fresh temporary directory, served back by GET /gamesclub/uploads/<file>.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.net.ssl.SSLContext;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public final class BackendServer {
    private static final String PREFIX = "/gamesclub/";
    private static final String TEXT = "text/plain; charset=utf-8";
    private static final int PAGE_SIZE = 10;
    private static final Comparator<Game> NEWEST = Comparator.comparingInt((Game g) -> g.id).reversed();

    static final class User { int id, platform; String name, email, password, phone, address; }

    static final class Game {
        int id, owner, platform, price, used, arabic, main;
        int alias; // the image the client calls by the game id: the main image when it last fetched the images
        String name = "", phone = "", address = "", description = "", exchange, region;
        boolean listed;
    }

    static final class Image { int id, game; String file; }
    static final class Booking { int id, game, user, accept; String info; }
    static final class Rating { int id, rater, rated, rate; String feedback; }
    static final class Part { String name, filename; byte[] data; }

    private static final Object LOCK = new Object();
    private static HttpServer server;
    private static Path dir;
    private static int nextUser = 1, nextItem = 1, nextBooking = 1, nextRating = 1;
    private static final Map<Integer, User> users = new TreeMap<>();
    private static final Map<Integer, Game> games = new TreeMap<>();   // games and images share nextItem
    private static final Map<Integer, Image> images = new TreeMap<>();
    private static final List<Booking> bookings = new ArrayList<>();
    private static final Set<List<Integer>> favourites = new HashSet<>(); // (user id, game id)
    private static final List<Rating> ratings = new ArrayList<>();
    private static final List<String[]> messages = new ArrayList<>();      // (user id, text)

    private BackendServer() { }

    /** Starts the server on 127.0.0.1:port once; later calls do nothing. All its threads are daemons. */
    public static synchronized void start(int port) {
        if (server != null) return;
        try {
            dir = Files.createTempDirectory("gamesclub-uploads");
            HttpsServer s = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            // the key of -Djavax.net.ssl.keyStore, whose certificate names the app's hosts
            s.setHttpsConfigurator(new HttpsConfigurator(SSLContext.getDefault()));
            s.createContext(PREFIX, BackendServer::handle);
            s.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "gamesclub-backend");
                t.setDaemon(true);
                return t;
            }));
            // The HttpServer's dispatcher thread inherits the daemon flag of the thread that starts it.
            Thread starter = new Thread(s::start, "gamesclub-backend-start");
            starter.setDaemon(true);
            starter.start();
            starter.join();
            server = s;
        } catch (IOException e) {
            throw new UncheckedIOException("cannot start the backend stand-in on port " + port, e);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IllegalStateException(e);
        }
    }

    public static void main(String[] args) throws InterruptedException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 443;
        start(port);
        System.out.println("gamesclub backend stand-in on https://127.0.0.1:" + port + PREFIX + " (images in " + dir + ")");
        new CountDownLatch(1).await();
    }

    // ---------------------------------------------------------------- HTTP

    private static void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().substring(PREFIX.length());
            if (path.startsWith("uploads/")) {
                serveImage(ex, path.substring("uploads/".length()));
                return;
            }
            if (!path.endsWith(".php") || path.contains("/")) {
                send(ex, 404, TEXT, "not found".getBytes(UTF_8));
                return;
            }
            Map<String, String> p = new HashMap<>();
            List<Part> files = new ArrayList<>();
            parseForm(ex.getRequestURI().getRawQuery(), p);
            byte[] body = ex.getRequestBody().readAllBytes();
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.toLowerCase().startsWith("multipart/form-data")) {
                for (Part part : parseMultipart(body, type)) {
                    if (part.filename == null) p.put(part.name, new String(part.data, UTF_8));
                    else files.add(part);
                }
            } else {
                parseForm(new String(body, UTF_8), p);
            }
            String answer;
            synchronized (LOCK) {
                answer = dispatch(path.substring(0, path.length() - 4), p, files);
            }
            if (answer == null) send(ex, 404, TEXT, "not found".getBytes(UTF_8));
            else send(ex, 200, TEXT, answer.getBytes(UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, TEXT, ("error: " + e).getBytes(UTF_8));
        } finally {
            ex.close();
        }
    }

    private static void serveImage(HttpExchange ex, String file) throws IOException {
        boolean known;
        synchronized (LOCK) {
            known = images.values().stream().anyMatch(i -> i.file.equals(file));
        }
        byte[] data = null;
        if (known) {
            try {
                data = Files.readAllBytes(dir.resolve(file));
            } catch (IOException e) {
                data = null; // deleted meanwhile
            }
        }
        if (data == null) {
            send(ex, 404, TEXT, "not found".getBytes(UTF_8));
            return;
        }
        String f = file.toLowerCase();
        String type = f.endsWith(".png") ? "image/png" : f.endsWith(".jpg") || f.endsWith(".jpeg") ? "image/jpeg"
                : f.endsWith(".gif") ? "image/gif" : f.endsWith(".webp") ? "image/webp" : "application/octet-stream";
        send(ex, 200, type, data);
    }

    private static void send(HttpExchange ex, int status, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        boolean head = "HEAD".equalsIgnoreCase(ex.getRequestMethod());
        ex.sendResponseHeaders(status, head || data.length == 0 ? -1 : data.length);
        if (!head) ex.getResponseBody().write(data);
    }

    // ---------------------------------------------------------------- endpoints

    /** Answers one endpoint call; null means no such endpoint. Runs under LOCK. */
    private static String dispatch(String endpoint, Map<String, String> p, List<Part> files) {
        int user = num(p, "user_id");
        switch (endpoint) {
            // catalogue
            case "get_games":
                return page(listed(num(p, "platform"), NEWEST), p, g -> gameRow(g, user, true));
            case "sort": {
                Comparator<Game> order;
                switch (num(p, "sort_type")) {
                    case 1: order = Comparator.comparingInt(g -> g.id); break;
                    case 3: order = Comparator.comparingInt((Game g) -> g.price).thenComparing(NEWEST); break;
                    case 4: order = Comparator.comparingInt((Game g) -> -g.price).thenComparing(NEWEST); break;
                    default: order = NEWEST;
                }
                return page(listed(num(p, "platform"), order), p, g -> gameRow(g, user, true));
            }
            case "search": {
                String q = p.getOrDefault("game_name", "").trim().toLowerCase();
                List<Game> found = listed(num(p, "platform"), NEWEST).stream()
                        .filter(g -> g.name.toLowerCase().contains(q)).collect(Collectors.toList());
                return page(found, p, g -> gameRow(g, user, true));
            }
            case "get_favorites":
                return result(listed(num(p, "platform"), NEWEST).stream().filter(g -> isFavourite(user, g.id))
                        .map(g -> gameRow(g, user, false)));
            case "favorite_product": {
                List<Integer> key = List.of(user, num(p, "product_id"));
                if (favourites.remove(key)) return "delete_success";
                if (user <= 0 || !games.containsKey(key.get(1))) return "insert_failed";
                favourites.add(key);
                return "insert_success";
            }

            // game details
            case "get_product_details": {
                Game g = games.get(num(p, "product_value_id"));
                if (g == null) return "nofound";
                g.alias = g.main;
                return result(imagesOf(g).filter(i -> i.id != g.main).map(i -> obj("id", i.id, "image_url", url(i))));
            }
            case "get_product_details2": {
                Game g = games.get(num(p, "product_value_id"));
                if (g == null || !g.listed) return "nofound";
                User owner = users.get(g.owner);
                return result(Stream.of(obj("user_id", g.owner, "arabic_support", g.arabic, "phone", g.phone,
                        "address", g.address, "name", owner == null ? "" : owner.name, "description", g.description,
                        "exchange", g.exchange, "region", g.region)));
            }
            case "checkBooking": {
                int game = num(p, "product_value_id");
                return bookings.stream().filter(b -> b.game == game && b.accept == 2)
                        .map(b -> String.valueOf(b.user)).findFirst().orElse("nofound");
            }
            case "BookGame": {
                int game = num(p, "game_id");
                if (booking(user, game) != null) return "found";
                if (user <= 0 || !games.containsKey(game)) return "Failed";
                Booking b = new Booking();
                b.id = nextBooking++;
                b.game = game;
                b.user = user;
                b.accept = 1;
                b.info = "1".equals(p.get("isInfo")) ? p.getOrDefault("book_info", "") : null;
                bookings.add(b);
                return "success";
            }
            case "get_rate": {
                int[] r = rates(user);
                return result(Stream.of(obj("rate1", r[1], "rate2", r[2], "rate3", r[3], "rate4", r[4], "rate5", r[5],
                        "rating_number", r[0])));
            }
            case "get_reviews":
                return reviews(user, 5);
            case "get_all_reviews":
                return reviews(user, Integer.MAX_VALUE);

            // create / edit a game
            case "upload": {
                List<Part> parts = imageParts(files);
                if (parts.isEmpty()) return obj("kode", 1, "pesan", "no image received");
                Game g = new Game();
                g.id = nextItem++;
                games.put(g.id, g);
                return addImages(g, parts, true);
            }
            case "upload_new_photo": {
                Game g = gameOf(num(p, "product_value_id"));
                List<Part> parts = imageParts(files);
                if (g == null) return obj("kode", 1, "pesan", "no such game");
                if (parts.isEmpty()) return obj("kode", 1, "pesan", "no image received");
                return addImages(g, parts, false);
            }
            case "uploadGame":
            case "editGame": {
                Game g = games.get(num(p, "game_id"));
                if (g == null) return "failed";
                if (endpoint.equals("uploadGame")) {
                    g.owner = user;
                    g.listed = true;
                }
                g.platform = num(p, "platform");
                g.name = p.getOrDefault("name", "");
                g.price = num(p, "price");
                g.used = num(p, "used_id");
                g.phone = p.getOrDefault("phone", "");
                g.address = p.getOrDefault("address", "");
                g.description = p.getOrDefault("description", "");
                g.arabic = num(p, "arabic_support");
                g.exchange = "1".equals(p.get("isExchange")) ? p.getOrDefault("exchangeDesc", "") : null;
                g.region = "1".equals(p.get("isRegion")) ? p.get("region") : null;
                return "success";
            }
            case "delete_everything": {
                deleteGame(num(p, "product_value_id"));
                return "success";
            }

            // image management
            case "delete_main_image": {
                Game g = gameOf(num(p, "product_value_id"));
                Image target = image(num(p, "image_id")), next = image(num(p, "id_of_second_img_in_list"));
                if (g == null || target == null || next == null || target.game != g.id || next.game != g.id
                        || target == next) return obj("kode", 1, "pesan", "no such image");
                deleteImage(target);
                g.main = next.id;
                return obj("kode", 2, "pesan", "main image deleted");
            }
            case "edit_main_image": {
                Game g = gameOf(num(p, "product_value_id"));
                Image next = image(num(p, "id_of_second_img_in_list"));
                if (g == null || next == null || next.game != g.id || next.id == g.main)
                    return obj("kode", 1, "pesan", "no such image");
                Image main = images.get(g.main);
                if (main != null) deleteImage(main);
                g.main = next.id;
                return obj("kode", 2, "pesan", "main image deleted");
            }
            case "delete_other_images":
            case "edit_other_image": {
                Image i = image(num(p, endpoint.equals("edit_other_image") ? "id_of_second_img_in_list" : "image_id"));
                if (i == null || games.get(i.game).main == i.id) return obj("kode", 1, "pesan", "no such image");
                deleteImage(i);
                return obj("kode", 2, "pesan", "image deleted");
            }
            case "update_main_image": {
                Image i = image(num(p, "image_id"));
                Game g = gameOf(num(p, "product_value_id"));
                if (i == null || (g != null && g.id != i.game)) return obj("kode", 1, "pesan", "no such image");
                games.get(i.game).main = i.id;
                return obj("kode", 2, "pesan", "main image updated");
            }

            // bookings
            case "getBooking": {
                List<Booking> mine = bookings.stream().filter(b -> b.user == user).collect(Collectors.toList());
                return result(newestFirst(mine).stream().map(b -> {
                    Game g = games.get(b.game);
                    return obj("id", g.id, "image_url", mainUrl(g), "name", g.name, "accept_id", b.accept,
                            "price", g.price, "used_type_id", g.used, "platform_id", g.platform);
                }));
            }
            case "cancelBooking": {
                Booking b = booking(user, num(p, "game_id"));
                if (b != null) bookings.remove(b);
                return "success";
            }
            case "getUserBooking": {
                int game = num(p, "gameID");
                List<Booking> on = bookings.stream().filter(b -> b.game == game).collect(Collectors.toList());
                return result(newestFirst(on).stream().map(b -> {
                    User u = users.get(b.user);
                    return obj("book_id", b.id, "id", b.user, "accept_id", b.accept, "info", b.info,
                            "name", u == null ? "" : u.name, "phone", u == null ? "" : u.phone,
                            "address", u == null ? "" : u.address);
                }));
            }
            case "getUserGames":
                return result(games.values().stream().filter(g -> g.listed && g.owner == user).sorted(NEWEST)
                        .map(g -> obj("id", g.id, "count", bookings.stream().filter(b -> b.game == g.id).count(),
                                "image_url", mainUrl(g), "name", g.name, "price", g.price, "used_type_id", g.used,
                                "platform_option_id", g.platform)));
            case "AcceptBooking":
            case "ignoreBooking": {
                int id = num(p, "book_id");
                Booking b = bookings.stream().filter(x -> x.id == id).findFirst().orElse(null);
                if (b == null) return "failed";
                b.accept = endpoint.equals("AcceptBooking") ? 2 : 3;
                return "success";
            }

            // accounts, ratings, contact
            case "sign_up": {
                String email = p.getOrDefault("email", "").trim();
                if (email.isEmpty() || p.getOrDefault("password", "").isEmpty()) return "failed";
                if (users.values().stream().anyMatch(u -> u.email.equalsIgnoreCase(email))) return "found";
                User u = new User();
                u.id = nextUser++;
                u.email = email;
                u.password = p.get("password");
                u.name = p.getOrDefault("name", "");
                u.phone = p.getOrDefault("phone", "");
                u.address = p.getOrDefault("address", "");
                u.platform = num(p, "platform") == 2 ? 2 : 1;
                users.put(u.id, u);
                return profile(u);
            }
            case "login": {
                String email = p.getOrDefault("email", "").trim(), password = p.getOrDefault("password", "");
                return users.values().stream().filter(u -> u.email.equalsIgnoreCase(email) && u.password.equals(password))
                        .findFirst().map(BackendServer::profile).orElse("nofound");
            }
            case "update_profile": {
                User u = users.get(user);
                if (u == null) return "failed";
                u.phone = p.getOrDefault("phone", u.phone);
                u.address = p.getOrDefault("address", u.address);
                if (p.containsKey("platform")) u.platform = num(p, "platform") == 2 ? 2 : 1;
                return "success";
            }
            case "contact_us": {
                String text = p.getOrDefault("contact_message", "");
                if (text.trim().isEmpty()) return "failed";
                messages.add(new String[] {String.valueOf(user), text});
                return "success";
            }
            case "AddRating": {
                int rated = num(p, "rated_id"), rate = num(p, "rate");
                if (rated(user, rated)) return "found";
                if (rate < 1 || rate > 5) return "failed";
                Rating r = new Rating();
                r.id = nextRating++;
                r.rater = user;
                r.rated = rated;
                r.rate = rate;
                r.feedback = p.getOrDefault("feedback", "");
                ratings.add(r);
                return "success";
            }
            case "checkRating":
                return rated(user, num(p, "rated_id")) ? "found" : "nofound";
            default:
                return null;
        }
    }

    // ---------------------------------------------------------------- model helpers

    private static List<Game> listed(int platform, Comparator<Game> order) {
        return games.values().stream().filter(g -> g.listed && g.platform == platform).sorted(order)
                .collect(Collectors.toList());
    }

    private static String page(List<Game> list, Map<String, String> p, Function<Game, String> row) {
        long skip = (long) (Math.max(1, num(p, "page")) - 1) * PAGE_SIZE;
        return result(list.stream().skip(skip).limit(PAGE_SIZE).map(row));
    }

    private static String gameRow(Game g, int user, boolean withRates) {
        List<Object> kv = new ArrayList<>(List.of("id", g.id, "image_url", mainUrl(g), "name", g.name,
                "price", g.price, "used_type_id", g.used, "check", isFavourite(user, g.id) ? 1 : 0));
        if (withRates) {
            int[] r = rates(g.owner);
            kv.addAll(List.of("rate1", r[1], "rate2", r[2], "rate3", r[3], "rate4", r[4], "rate5", r[5],
                    "rating_number", r[0]));
        }
        return obj(kv.toArray());
    }

    private static boolean isFavourite(int user, int game) {
        return favourites.contains(List.of(user, game));
    }

    private static Booking booking(int user, int game) {
        return bookings.stream().filter(b -> b.user == user && b.game == game).findFirst().orElse(null);
    }

    private static <T> List<T> newestFirst(List<T> list) {
        List<T> copy = new ArrayList<>(list);
        Collections.reverse(copy);
        return copy;
    }

    /** [0] = number of ratings user received, [k] = how many of them are k stars. */
    private static int[] rates(int user) {
        int[] r = new int[6];
        for (Rating x : ratings) {
            if (x.rated == user) {
                r[0]++;
                r[x.rate]++;
            }
        }
        return r;
    }

    private static boolean rated(int rater, int rated) {
        return ratings.stream().anyMatch(r -> r.rater == rater && r.rated == rated);
    }

    private static String reviews(int user, int limit) {
        List<Rating> got = ratings.stream().filter(r -> r.rated == user).collect(Collectors.toList());
        return result(newestFirst(got).stream().limit(limit).map(r -> {
            User u = users.get(r.rater);
            return obj("id", r.id, "rate", r.rate, "feedback", r.feedback, "name", u == null ? "" : u.name);
        }));
    }

    private static String profile(User u) {
        return result(Stream.of(obj("id", u.id, "user_type", 2, "name", u.name, "email", u.email,
                "address", u.address, "platform", u.platform, "phone", u.phone)));
    }

    /** A game by its id, or the game of an image id. */
    private static Game gameOf(int id) {
        Game g = games.get(id);
        Image i = images.get(id);
        return g != null ? g : i == null ? null : games.get(i.game);
    }

    /** An image by its id; a game id names the game's main image as the client knows it. */
    private static Image image(int id) {
        Image i = images.get(id);
        Game g = games.get(id);
        if (i != null || g == null) return i;
        return images.containsKey(g.alias) ? images.get(g.alias) : images.get(g.main);
    }

    private static Stream<Image> imagesOf(Game g) {
        return images.values().stream().filter(i -> i.game == g.id);
    }

    private static String url(Image i) {
        return "uploads/" + i.file;
    }

    private static String mainUrl(Game g) {
        Image i = images.get(g.main);
        return i == null ? "" : url(i);
    }

    private static String addImages(Game g, List<Part> parts, boolean withDraftId) {
        List<String> paths = new ArrayList<>();
        List<Integer> ids = new ArrayList<>();
        for (Part part : parts) {
            Image i = new Image();
            i.id = nextItem++;
            i.game = g.id;
            i.file = i.id + "_" + safeName(part.filename);
            try {
                Files.write(dir.resolve(i.file), part.data);
            } catch (IOException e) {
                return obj("kode", 1, "pesan", "cannot store " + part.filename);
            }
            images.put(i.id, i);
            if (g.main == 0) g.main = g.alias = i.id;
            paths.add(url(i));
            ids.add(i.id);
        }
        return withDraftId
                ? obj("kode", 2, "pesan", "uploaded", "Succeeded", paths, "img_insertd_id", ids, "product_values_id", g.id)
                : obj("kode", 2, "pesan", "uploaded", "Succeeded", paths, "img_insertd_id", ids);
    }

    private static void deleteImage(Image i) {
        images.remove(i.id);
        Game g = games.get(i.game);
        if (g != null && g.main == i.id) g.main = 0;
        if (g != null && g.alias == i.id) g.alias = 0;
        try {
            Files.deleteIfExists(dir.resolve(i.file));
        } catch (IOException e) {
            System.err.println("cannot delete " + i.file + ": " + e);
        }
    }

    private static void deleteGame(int id) {
        Game g = games.remove(id);
        if (g == null) return;
        imagesOf(g).collect(Collectors.toList()).forEach(BackendServer::deleteImage);
        favourites.removeIf(f -> f.get(1) == id);
        bookings.removeIf(b -> b.game == id);
    }

    // ---------------------------------------------------------------- parsing

    private static int num(Map<String, String> p, String key) {
        try {
            return Integer.parseInt(p.getOrDefault(key, "").trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static void parseForm(String s, Map<String, String> p) {
        if (s == null) return;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String key = decode(eq < 0 ? pair : pair.substring(0, eq));
            if (!key.isEmpty()) p.put(key, eq < 0 ? "" : decode(pair.substring(eq + 1)));
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, UTF_8);
        } catch (IllegalArgumentException e) {
            return s;
        }
    }

    private static final Pattern DISPOSITION = Pattern.compile("(?i)\\b(name|filename)\\s*=\\s*(?:\"([^\"]*)\"|([^;\\s]*))");
    private static final byte[] CRLF = {'\r', '\n'}, CRLF2 = {'\r', '\n', '\r', '\n'};

    private static List<Part> parseMultipart(byte[] body, String contentType) {
        List<Part> parts = new ArrayList<>();
        String boundary = null;
        for (String param : contentType.split(";")) {
            String t = param.trim();
            if (t.toLowerCase().startsWith("boundary=")) boundary = t.substring(9).replace("\"", "");
        }
        if (boundary == null || boundary.isEmpty()) return parts;
        byte[] first = ("--" + boundary).getBytes(ISO_8859_1), delim = ("\r\n--" + boundary).getBytes(ISO_8859_1);
        int pos = indexOf(body, first, 0);
        if (pos < 0) return parts;
        pos += first.length;
        while (pos + 1 < body.length && !(body[pos] == '-' && body[pos + 1] == '-')) {
            int lineEnd = indexOf(body, CRLF, pos);
            if (lineEnd < 0) break;
            int headerEnd = indexOf(body, CRLF2, lineEnd); // equals lineEnd when the part has no headers
            if (headerEnd < 0) break;
            int start = headerEnd + 4, end = indexOf(body, delim, start);
            if (end < 0) break;
            Part part = new Part();
            for (String line : new String(body, lineEnd + 2, Math.max(0, headerEnd - lineEnd - 2), UTF_8).split("\r\n")) {
                if (!line.toLowerCase().startsWith("content-disposition:")) continue;
                Matcher m = DISPOSITION.matcher(line);
                while (m.find()) {
                    String value = m.group(2) != null ? m.group(2) : m.group(3);
                    if (m.group(1).equalsIgnoreCase("name")) part.name = value;
                    else part.filename = value;
                }
            }
            part.data = Arrays.copyOfRange(body, start, end);
            if (part.name != null) parts.add(part);
            pos = end + delim.length;
        }
        return parts;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) continue outer;
            }
            return i;
        }
        return -1;
    }

    /** The uploaded files in order image0, image1, ... (other file parts after them, in body order). */
    private static List<Part> imageParts(List<Part> files) {
        List<Part> parts = files.stream().filter(f -> f.data.length > 0 || !f.filename.isEmpty())
                .collect(Collectors.toList());
        parts.sort(Comparator.comparingInt(f -> f.name.matches("image\\d{1,6}")
                ? Integer.parseInt(f.name.substring(5)) : Integer.MAX_VALUE));
        return parts;
    }

    private static String safeName(String name) {
        String base = name.substring(Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\')) + 1)
                .replaceAll("[^A-Za-z0-9._-]", "_");
        return base.isEmpty() || base.startsWith(".") ? "image" + base : base;
    }

    // ---------------------------------------------------------------- JSON

    /** {"result":[rows]}, or "nofound" when there are no rows. */
    private static String result(Stream<String> rows) {
        String joined = rows.collect(Collectors.joining(","));
        return joined.isEmpty() ? "nofound" : "{\"result\":[" + joined + "]}";
    }

    /** A JSON object from alternating keys and values (Number, String, Collection or null). */
    private static String obj(Object... kv) {
        StringBuilder b = new StringBuilder("{");
        for (int i = 0; i < kv.length; i += 2) {
            if (i > 0) b.append(',');
            b.append(str((String) kv[i])).append(':').append(value(kv[i + 1]));
        }
        return b.append('}').toString();
    }

    private static String value(Object v) {
        if (v == null) return "null";
        if (v instanceof Number) return v.toString();
        if (v instanceof Collection) {
            return ((Collection<?>) v).stream().map(BackendServer::value).collect(Collectors.joining(",", "[", "]"));
        }
        return str(v.toString());
    }

    private static String str(String s) {
        StringBuilder b = new StringBuilder("\"");
        for (char c : s.toCharArray()) {
            switch (c) {
                case '"': b.append("\\\""); break;
                case '\\': b.append("\\\\"); break;
                case '\n': b.append("\\n"); break;
                case '\r': b.append("\\r"); break;
                case '\t': b.append("\\t"); break;
                default:
                    if (c < 0x20 || c == '\u2028' || c == '\u2029') b.append(String.format("\\u%04x", (int) c));
                    else b.append(c);
            }
        }
        return b.append('"').toString();
    }
}
