// API server stand-in (the app's backend is not to be had): a small HTTP server on 127.0.0.1 that
// answers the app's endpoints from in-memory state loaded from seed.json. primaryUrl() is the API
// base (/api/), secondaryUrl() serves uploaded files back (/images/), tertiaryUrl() is the
// ignition-status service (/ignition). Endpoints live in area classes (UserHandlers, ...), each
// registering its routes in the constructor below. The images the seed refers to (table
// seedImages) are drawn at start.
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class ApiServer {

    private final HttpServer http;
    private final ExecutorService pool;
    private final Map<String, Handler> routes = new HashMap<>();
    private final List<Request> received = Collections.synchronizedList(new ArrayList<>());
    private final Path files;
    private final State state;
    private int fileCount;

    private ApiServer(int port) throws IOException {
        state = State.load();
        files = Files.createTempDirectory("api-stand-in");
        for (JsonObject image : state.table("seedImages")) {
            Files.write(files.resolve(State.str(image, "name")), png(Integer.parseInt(State.str(image, "color").substring(1), 16)));
        }
        UserHandlers.register(this);
        CheckListHandlers.register(this);
        BookingHandlers.register(this);
        DefectHandlers.register(this);
        OfflineHandlers.register(this);
        IgnitionHandlers.register(this);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::dispatch);
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "api-stand-in");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.start();
    }

    /** Starts the stand-in on the given port (0 = a free port). */
    public static ApiServer start(int port) throws IOException {
        return new ApiServer(port);
    }

    public String primaryUrl() {
        return base() + "api/";
    }

    public String secondaryUrl() {
        return base() + "images/";
    }

    public String tertiaryUrl() {
        return base() + "ignition";
    }

    private String base() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    /** Points app.config2.ServerUrls (JVM system properties) at this server. */
    public ApiServer setUrlProperties() {
        System.setProperty("server.primaryUrl", primaryUrl());
        System.setProperty("server.secondaryUrl", secondaryUrl());
        System.setProperty("server.tertiaryUrl", tertiaryUrl());
        return this;
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
        try (var walk = Files.walk(files)) {
            walk.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
        } catch (IOException ignored) {
        }
    }

    public State state() {
        return state;
    }

    /** Requests received so far, oldest first. */
    public List<Request> received() {
        return received;
    }

    /** The last request received for an endpoint key (e.g. "User/setUserLogin"), or null. */
    public Request last(String key) {
        synchronized (received) {
            for (int i = received.size() - 1; i >= 0; i--) {
                if (received.get(i).key.equals(key)) return received.get(i);
            }
        }
        return null;
    }

    /** Registers an endpoint: "Area/action" under primaryUrl, or "ignition"; gives the handler it replaces. */
    public Handler route(String key, Handler handler) {
        return routes.put(key, handler);
    }

    /** Keeps an uploaded file; its stored name, appended to secondaryUrl(), serves it back. */
    synchronized String store(String fileName, byte[] data) throws IOException {
        String name = (++fileCount) + "_" + fileName.replaceAll("[^A-Za-z0-9._-]", "_");
        Files.write(files.resolve(name), data);
        return name;
    }

    /** Where an uploaded (or seeded) file is kept, by its stored name. */
    public Path storedFile(String name) {
        return files.resolve(name);
    }

    /** A 160x120 checkered PNG in the given colour (RGB). */
    private static byte[] png(int rgb) throws IOException {
        BufferedImage image = new BufferedImage(160, 120, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 120; y++) {
            for (int x = 0; x < 160; x++) image.setRGB(x, y, (x / 20 + y / 20) % 2 == 0 ? rgb : (rgb >> 1) & 0x7f7f7f);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private void dispatch(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/images/")) {
                Path file = files.resolve(path.substring(8)).normalize();
                if (!file.startsWith(files) || !Files.isRegularFile(file)) {
                    send(ex, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
                } else {
                    String type = URLConnection.guessContentTypeFromName(file.toString());
                    send(ex, 200, type == null ? "application/octet-stream" : type, Files.readAllBytes(file));
                }
                return;
            }
            String key = path.startsWith("/api/") ? path.substring(5) : path.substring(1);
            Handler handler = routes.get(key);
            JsonElement answer;
            int code = 200;
            if (handler == null) {
                code = 404;
                answer = Handler.answer("0", "Unknown endpoint: " + key, null);
            } else {
                Request request = Request.read(ex, key, this);
                received.add(request);
                synchronized (state) {
                    answer = handler.handle(request, state);
                }
            }
            send(ex, code, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            JsonObject error = Handler.answer("0", String.valueOf(e), null);
            send(ex, 500, "application/json; charset=utf-8", error.toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
