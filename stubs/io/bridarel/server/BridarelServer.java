package io.bridarel.server;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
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
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Stands in for the Bridarel server, which can't be had here. A loopback-only HTTP server with the
 * three endpoints the app calls: GET /project-container, POST /user-inputs/commit, POST /validate.
 */
public class BridarelServer {

    private static final Pattern EMAIL = Pattern.compile("[^\\s@]+@[^\\s@.]+(\\.[^\\s@.]+)*\\.[A-Za-z]{2,}");
    private static final String[] VALIDATOR_KEYS = {"email", "username", "password", "fullname"};
    private static final Pattern USERNAME_CHARS = Pattern.compile("[A-Za-z0-9_]*");

    private final ObjectMapper mapper = new ObjectMapper();
    private final Path dataFile;
    private final List<Map<String, Object>> committedUserInputs = new ArrayList<>();
    private HttpServer httpServer;

    private BridarelServer(Path dataFile) {
        this.dataFile = dataFile;
    }

    public static BridarelServer start(int port, Path dataFile) throws IOException {
        BridarelServer server = new BridarelServer(dataFile);
        server.httpServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.httpServer.createContext("/", server::handle);
        server.httpServer.start();
        return server;
    }

    public int getPort() {
        return httpServer.getAddress().getPort();
    }

    public String getBaseUrl() {
        return "http://" + httpServer.getAddress().getAddress().getHostAddress() + ":" + getPort();
    }

    public void stop() {
        httpServer.stop(0);
    }

    public synchronized List<Map<String, Object>> getCommittedUserInputs() {
        return new ArrayList<>(committedUserInputs);
    }

    // A bad request (a missing field, bad JSON, an unknown validator) is answered 400.
    private void handle(HttpExchange exchange) throws IOException {
        try {
            switch (exchange.getRequestURI().getPath()) {
                case "/project-container":
                    send(exchange, 200, new String(Files.readAllBytes(dataFile), StandardCharsets.UTF_8));
                    break;
                case "/user-inputs/commit":
                    send(exchange, 200, commit(readForm(exchange).get("userInputs")));
                    break;
                case "/validate":
                    Map<String, String> form = readForm(exchange);
                    send(exchange, 200, validate(Integer.parseInt(form.get("validatorId")), form.get("inputJson")));
                    break;
                default:
                    send(exchange, 404, "");
            }
        } catch (Exception e) {
            send(exchange, 400, e.toString());
        } finally {
            exchange.close();
        }
    }

    // Keeps the user inputs and answers with the JSON list of their localIds.
    private String commit(String userInputsJson) throws IOException {
        List<Map<String, Object>> userInputs = mapper.readValue(userInputsJson, new TypeReference<List<Map<String, Object>>>() {});
        List<Object> localIds = new ArrayList<>();
        for (Map<String, Object> userInput : userInputs) {
            localIds.add(userInput.get("localId"));
        }
        synchronized (this) {
            committedUserInputs.addAll(userInputs);
        }
        return mapper.writeValueAsString(localIds);
    }

    private String validate(int validatorId, String inputJson) throws IOException {
        String key = VALIDATOR_KEYS[validatorId - 1];
        String value = mapper.readValue(inputJson, new TypeReference<Map<String, String>>() {}).get(key);
        String problem = check(key, value);
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("valid", problem == null);
        answer.put("message", problem == null ? "OK" : problem);
        return mapper.writeValueAsString(answer);
    }

    /**
     * Returns what is wrong with the value, or null when it is valid.
     */
    private static String check(String key, String value) {
        switch (key) {
            case "email":
                if (!EMAIL.matcher(value).matches()) {
                    return "Email must look like name@domain.tld";
                }
                return null;
            case "username":
                if (!USERNAME_CHARS.matcher(value).matches()) {
                    return "Username may only contain letters, digits and underscores";
                }
                if (value.length() < 3 || value.length() > 20) {
                    return "Username must be 3 to 20 characters long";
                }
                return null;
            case "password":
                if (value.length() < 8) {
                    return "Password must be at least 8 characters long";
                }
                if (value.chars().noneMatch(Character::isLetter)) {
                    return "Password must contain at least one letter";
                }
                if (value.chars().noneMatch(Character::isDigit)) {
                    return "Password must contain at least one digit";
                }
                return null;
            default:
                String trimmed = value.trim();
                if (trimmed.isEmpty() || trimmed.split("\\s+").length < 2) {
                    return "Full name must have at least two words";
                }
                return null;
        }
    }

    private static Map<String, String> readForm(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            String[] nameAndValue = pair.split("=", 2);
            form.put(URLDecoder.decode(nameAndValue[0], StandardCharsets.UTF_8),
                    URLDecoder.decode(nameAndValue.length > 1 ? nameAndValue[1] : "", StandardCharsets.UTF_8));
        }
        return form;
    }

    private static void send(HttpExchange exchange, int code, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
