/*
 * Stand-in for the courier company's web service, which is the maker's and can't be had.
 * A small HTTP server on this machine's loopback, JDK only, that answers the app's four calls
 * (form posts to /GetOTPSearchByMobile, /GetOTPSearchByMobileCore, /GetAddressDetail and
 * /UpdateLanguage) from its own records in records.txt, and keeps the language and token last
 * sent for each number. Start it from the project's root:
 *     java stubs/courier-service/courier/CourierService.java
 */
package courier;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringJoiner;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

public class CourierService {

    /** The port that the app's service_url names. */
    public static final int PORT = 8765;
    public static final Path RECORDS = Paths.get("stubs/courier-service/records.txt");
    private static final String[] ADDRESS_FIELDS = {"IsPrimaryDeliveryLocation", "FlatNumber", "Floor", "BuildingName",
            "LandMark", "Street", "CityName", "CityCode", "Latitude", "Longitude", "LandLine"};

    /** The form of the last language update for each mobile number. */
    public static final Map<String, Map<String, String>> updates = new ConcurrentHashMap<>();

    public static void main(String[] args) throws IOException {
        start();
        System.out.println("Courier service stand-in listening on http://127.0.0.1:" + PORT + "/");
    }

    public static HttpServer start() throws IOException {
        List<String[]> records = Files.readAllLines(RECORDS).stream()
                .filter(line -> !line.isBlank() && !line.startsWith("#"))
                .map(line -> line.split("\\|", -1)).collect(Collectors.toList());
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 0);
        server.createContext("/", exchange -> reply(exchange, records));
        server.start();
        return server;
    }

    private static void reply(HttpExchange exchange, List<String[]> records) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
            String[] nameValue = pair.split("=", 2);
            form.put(nameValue[0], nameValue.length > 1 ? URLDecoder.decode(nameValue[1], StandardCharsets.UTF_8) : "");
        }
        String answer = answer(exchange.getRequestURI().getPath().substring(1), form, records);
        byte[] body = (answer == null ? "{\"error\":\"no such call\"}" : answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(answer == null ? 404 : 200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static String answer(String call, Map<String, String> form, List<String[]> records) {
        String mobile = form.getOrDefault("mobile", "");
        switch (call) {
            case "GetOTPSearchByMobile":
                return shipments(records, "mobile", mobile);
            case "GetOTPSearchByMobileCore":
                return shipments(records, "core", mobile);
            case "GetAddressDetail":
                StringJoiner addresses = new StringJoiner(",", "{\"address\":[", "]}");
                for (String[] record : records) {
                    if (record[0].equals("address") && record[1].equals(mobile) && record[2].equals(form.get("isdCode"))) {
                        StringJoiner address = new StringJoiner(",", "{", "}");
                        for (int i = 0; i < ADDRESS_FIELDS.length; i++) {
                            address.add(quote(ADDRESS_FIELDS[i]) + ":" + quote(record[i + 3]));
                        }
                        addresses.add(address.toString());
                    }
                }
                return addresses.toString();
            case "UpdateLanguage":
                updates.put(mobile, form);
                return "{\"status\":" + quote("Language " + form.get("language") + " and token saved for " + mobile) + "}";
            default:
                return null;
        }
    }

    /** The shipments that one of the two systems holds for the number, as cName and doc. */
    private static String shipments(List<String[]> records, String system, String mobile) {
        StringJoiner shipments = new StringJoiner(",", "[", "]");
        for (String[] record : records) {
            if (record[0].equals("shipment") && record[1].equals(system) && record[2].equals(mobile)) {
                shipments.add("{\"cName\":" + quote(record[3]) + ",\"doc\":" + quote(record[4]) + "}");
            }
        }
        return shipments.toString();
    }

    private static String quote(String value) {
        return "\"" + value.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }
}
