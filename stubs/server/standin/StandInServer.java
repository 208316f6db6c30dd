// Stand-in for the company's web server behind the data host and the forms host, which can't be
// had here. It serves the files of a folder over HTTP (the catalog XML and the page images) and
// takes the registration form's posts to its two scripts, printing what each script got.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;

public class StandInServer {
    /** A form post: the script that took it and its decoded fields. */
    public record Post(String script, Map<String, String> fields) {
    }

    public final BlockingQueue<Post> posts = new LinkedBlockingQueue<>();
    private final HttpServer server;

    public StandInServer(int port, Path folder) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> serveFile(exchange, folder));
        server.createContext("/online_catalogs/zaldelin/contact_form_new.php", this::takeForm);
        server.createContext("/online_catalogs/zaldelin/kyrgyzstan.php", this::takeForm);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private static void serveFile(HttpExchange exchange, Path folder) throws IOException {
        Path file = folder.resolve(exchange.getRequestURI().getPath().substring(1));
        if (Files.isRegularFile(file)) {
            answer(exchange, 200, Files.readAllBytes(file));
        } else {
            answer(exchange, 404, "Not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    private void takeForm(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String script = path.substring(path.lastIndexOf('/') + 1);
        Map<String, String> fields = new LinkedHashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            if (!pair.isEmpty()) {
                String[] nameValue = pair.split("=", 2);
                fields.put(URLDecoder.decode(nameValue[0], StandardCharsets.UTF_8),
                        nameValue.length > 1 ? URLDecoder.decode(nameValue[1], StandardCharsets.UTF_8) : "");
            }
        }
        System.out.println("Stand-in server: " + script + " got " + fields);
        posts.add(new Post(script, fields));
        answer(exchange, 200, "OK".getBytes(StandardCharsets.UTF_8));
    }

    private static void answer(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    /** Arguments: the port and the folder to serve. */
    public static void main(String[] args) throws IOException {
        new StandInServer(Integer.parseInt(args[0]), Paths.get(args[1]).toAbsolutePath());
        System.out.println("Stand-in server on http://127.0.0.1:" + args[0] + "/ serving " + args[1]);
    }
}
