// Stand-in for the store's HTTP API, which can't be had here. It serves only what the app reads: the
// country list under data.settings.currencies, from a data file (one a line: code,English name,Arabic
// name), named in the language that Accept-Language asks for. Run: java stubs/StoreServer.java PORT DATAFILE
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

public class StoreServer {
    public static void main(String[] args) throws Exception {
        List<String> countries = Files.readAllLines(Paths.get(args[1]), StandardCharsets.UTF_8);
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", Integer.parseInt(args[0])), 0);
        server.createContext("/", exchange -> {
            String language = exchange.getRequestHeaders().getFirst("Accept-Language");
            int name = language != null && language.matches("(?i)ar([-_,;].*)?") ? 2 : 1;
            StringBuilder currencies = new StringBuilder();
            for (String line : countries) {
                String[] country = line.split(",", 3);
                if (country.length == 3) {
                    currencies.append(currencies.length() == 0 ? "" : ",").append("{\"country\":{\"code\":")
                            .append(quote(country[0])).append(",\"name\":").append(quote(country[name])).append("}}");
                }
            }
            boolean known = exchange.getRequestMethod().equals("GET")
                    && exchange.getRequestURI().getPath().equals("/api/v1/modules/catalogDataLayout");
            byte[] body = (known ? "{\"data\":{\"settings\":{\"currencies\":[" + currencies + "]}}}"
                    : "{\"error\":\"not found\"}").getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(known ? 200 : 404, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        System.out.println("Store stand-in on http://localhost:" + args[0] + "/");
    }

    private static String quote(String text) {
        return "\"" + text.trim().replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }
}
