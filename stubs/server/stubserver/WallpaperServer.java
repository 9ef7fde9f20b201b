/*
 * Stand-in for the wallpaper app's server, which can't be had here. It serves, from data.txt and
 * images/ beside it, the JSON lists the app reads (categories, latest wallpapers, one category's
 * wallpapers, GIFs), a view-count address for a wallpaper and one for a GIF, and the image files,
 * whose addresses it builds from the address it is reached on.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class WallpaperServer {
    private final File dir;
    private final HttpServer http;
    private final Map<String, String[]> categories = new LinkedHashMap<>();
    private final List<String[]> wallpapers = new ArrayList<>(), gifs = new ArrayList<>();

    /** Starts on localhost at the port (0: any free one), serving the data in dir. */
    public WallpaperServer(int port, File dir) throws IOException {
        this.dir = dir;
        for (String line : Files.readAllLines(new File(dir, "data.txt").toPath())) {
            String[] f = line.split("\\|");
            if (f[0].equals("category")) categories.put(f[1], f);
            else if (f[0].equals("wallpaper")) wallpapers.add(f);
            else if (f[0].equals("gif")) gifs.add(f);
        }
        http = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    /** The address the app's AppConfig.setServer takes. */
    public String address() {
        return "http://localhost:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath(), query = exchange.getRequestURI().getQuery();
        String id = query != null && query.startsWith("id=") ? query.substring(3) : "";
        String images = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/images/";
        List<String> rows = new ArrayList<>();
        switch (path) {
            case "/categories":
                for (String[] c : categories.values()) {
                    long total = wallpapers.stream().filter(w -> w[2].equals(c[1])).count();
                    rows.add(json("cid", c[1], "category_name", c[2], "category_image", images + c[3],
                            "category_image_thumb", images + c[3], "total_wallpaper", "" + total));
                }
                break;
            case "/latest":
            case "/category":
                for (String[] w : wallpapers)
                    if (path.equals("/latest") || w[2].equals(id))
                        rows.add(json("id", w[1], "cid", w[2], "wallpaper_image", images + w[3],
                                "wallpaper_image_thumb", images + w[4], "category_name", categories.get(w[2])[2],
                                "total_views", w[5]));
                break;
            case "/gifs":
                for (String[] g : gifs)
                    rows.add(json("id", g[1], "gif_image", images + g[2], "total_views", g[3]));
                break;
            case "/view":
            case "/gifview":
                String[] record = null;
                for (String[] r : path.equals("/view") ? wallpapers : gifs)
                    if (r[1].equals(id)) record = r;
                if (record == null) {
                    send(exchange, 404, new byte[0]);
                    return;
                }
                int views = record.length - 1;
                record[views] = "" + (Integer.parseInt(record[views]) + 1);
                rows.add(json("id", id, "total_views", record[views]));
                break;
            default:
                File file = new File(dir, path);
                if (path.startsWith("/images/") && !path.contains("..") && file.isFile())
                    send(exchange, 200, Files.readAllBytes(file.toPath()));
                else
                    send(exchange, 404, new byte[0]);
                return;
        }
        send(exchange, 200, ("{\"HD_WALLPAPER\":[" + String.join(",", rows) + "]}").getBytes(StandardCharsets.UTF_8));
    }

    private static String json(String... pairs) {
        StringBuilder out = new StringBuilder("{");
        for (int i = 0; i < pairs.length; i += 2) {
            out.append(i == 0 ? "" : ",").append('"').append(pairs[i]).append("\":\"")
                    .append(pairs[i + 1].replace("\\", "\\\\").replace("\"", "\\\"")).append('"');
        }
        return out.append('}').toString();
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** Runs until stopped: java stubserver.WallpaperServer [port], from the project's folder. */
    public static void main(String[] args) throws IOException {
        WallpaperServer server = new WallpaperServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080,
                new File("stubs/server"));
        System.out.println("Serving on " + server.address());
    }
}
