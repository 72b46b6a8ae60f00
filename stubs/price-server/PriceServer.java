// Stand-in for the app's price server, which can't be had: a small working replacement on this
// machine. It answers the four endpoints that the app calls from the market days in prices.csv
// beside it (a header of the app's keys, then a row a market day, made-up figures).
// Run it alone from the project's root: java stubs/price-server/PriceServer.java
// Settings: -Dprice.port (default 8686, the port of the app's endpoint strings) and -Dprice.data.
package priceserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.StringJoiner;

public final class PriceServer {
    /** The registrations that /token recorded, "token pkg vc" each, oldest first. */
    public static final List<String> TOKENS = Collections.synchronizedList(new ArrayList<>());

    private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("dd-MM-yyyy");

    public static void main(String[] args) throws IOException {
        HttpServer server = start();
        System.out.println("price server on http://localhost:" + server.getAddress().getPort());
    }

    /** Starts the server on the port that price.port names; the caller may stop it. */
    public static HttpServer start() throws IOException {
        Path data = Path.of(System.getProperty("price.data", "stubs/price-server/prices.csv"));
        HttpServer server = HttpServer.create(
                new InetSocketAddress("localhost", Integer.getInteger("price.port", 8686)), 0);
        server.createContext("/price", exchange -> answer(exchange, 200, json(days(data).get(0))));
        server.createContext("/price_by_date", exchange -> {
            Map<String, String> query = query(exchange);
            String date = LocalDate.of(Integer.parseInt(query.get("get_year")),
                    Integer.parseInt(query.get("get_month")), Integer.parseInt(query.get("get_day"))).format(DATE);
            for (Map<String, String> day : days(data)) {
                if (day.get("emp_date").equals(date)) {
                    answer(exchange, 200, json(day));
                    return;
                }
            }
            answer(exchange, 404, "{}");
        });
        server.createContext("/price_history", exchange -> {
            // catid is "<title>_<city>_<kind>"; its column is emp_tit<title>_<kind><city>.
            String[] catid = query(exchange).get("catid").split("_");
            String column = "emp_tit" + catid[0] + "_" + catid[2] + catid[1];
            StringJoiner info = new StringJoiner(",", "{\"info\":[", "]}");
            for (Map<String, String> day : days(data)) {
                Map<String, String> entry = new LinkedHashMap<>();
                entry.put("emp_date", day.get("emp_date"));
                entry.put(column, day.get(column));
                info.add(json(entry));
            }
            answer(exchange, 200, info.toString());
        });
        server.createContext("/token", exchange -> {
            Map<String, String> query = query(exchange);
            String registration = query.get("token") + " " + query.get("pkg") + " " + query.get("vc");
            TOKENS.add(registration);
            System.out.println("token registered: " + registration);
            answer(exchange, 200, "OK");
        });
        server.start();
        return server;
    }

    /** The market days of the data file, newest first. */
    static List<Map<String, String>> days(Path data) throws IOException {
        List<String> lines = Files.readAllLines(data, StandardCharsets.UTF_8);
        String[] keys = lines.get(0).split(",");
        List<Map<String, String>> days = new ArrayList<>();
        for (String line : lines.subList(1, lines.size())) {
            if (line.isBlank()) {
                continue;
            }
            String[] values = line.split(",", -1);
            Map<String, String> day = new LinkedHashMap<>();
            for (int i = 0; i < keys.length; i++) {
                day.put(keys[i], values[i]);
            }
            days.add(day);
        }
        days.sort(Comparator.comparing((Map<String, String> day) -> LocalDate.parse(day.get("emp_date"), DATE)).reversed());
        return days;
    }

    static Map<String, String> query(HttpExchange exchange) {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return query;
    }

    static String json(Map<String, String> object) {
        StringJoiner json = new StringJoiner(",", "{", "}");
        object.forEach((key, value) -> json.add(quote(key) + ":" + quote(value)));
        return json.toString();
    }

    static String quote(String text) {
        return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    static void answer(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
