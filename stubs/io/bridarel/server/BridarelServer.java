package io.bridarel.server;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Inet6Address;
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
        InetAddress address = httpServer.getAddress().getAddress();
        String host = address.getHostAddress();
        if (address instanceof Inet6Address) {
            host = "[" + host + "]";
        }
        return "http://" + host + ":" + getPort();
    }

    public void stop() {
        httpServer.stop(0);
    }

    public synchronized List<Map<String, Object>> getCommittedUserInputs() {
        return new ArrayList<>(committedUserInputs);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            String method = exchange.getRequestMethod();
            switch (path) {
                case "/project-container":
                    if (method.equals("GET")) {
                        handleProjectContainer(exchange);
                    } else {
                        send(exchange, 405, "text/plain", "Use GET");
                    }
                    break;
                case "/user-inputs/commit":
                    if (method.equals("POST")) {
                        handleCommit(exchange);
                    } else {
                        send(exchange, 405, "text/plain", "Use POST");
                    }
                    break;
                case "/validate":
                    if (method.equals("POST")) {
                        handleValidate(exchange);
                    } else {
                        send(exchange, 405, "text/plain", "Use POST");
                    }
                    break;
                default:
                    send(exchange, 404, "text/plain", "No such path: " + path);
            }
        } catch (IllegalArgumentException e) {
            send(exchange, 400, "text/plain", "Malformed form body");
        } catch (Exception e) {
            send(exchange, 500, "text/plain", "Server error: " + e);
        } finally {
            exchange.close();
        }
    }

    private void handleProjectContainer(HttpExchange exchange) throws IOException {
        String json = new String(Files.readAllBytes(dataFile), StandardCharsets.UTF_8);
        send(exchange, 200, "application/json", json);
    }

    private void handleCommit(HttpExchange exchange) throws IOException {
        String userInputsJson = readForm(exchange).get("userInputs");
        if (userInputsJson == null) {
            send(exchange, 400, "text/plain", "Missing field userInputs");
            return;
        }
        List<Map<String, Object>> userInputs;
        try {
            userInputs = mapper.readValue(userInputsJson, new TypeReference<List<Map<String, Object>>>() {});
        } catch (IOException e) {
            send(exchange, 400, "text/plain", "userInputs is not a JSON list of objects");
            return;
        }
        if (userInputs == null) {
            send(exchange, 400, "text/plain", "userInputs is not a JSON list of objects");
            return;
        }
        List<Integer> localIds = new ArrayList<>();
        for (Map<String, Object> userInput : userInputs) {
            Object localId = userInput == null ? null : userInput.get("localId");
            if (!(localId instanceof Integer)) {
                send(exchange, 400, "text/plain", "Every user input needs an integer localId");
                return;
            }
            localIds.add((Integer) localId);
        }
        synchronized (this) {
            committedUserInputs.addAll(userInputs);
        }
        send(exchange, 200, "application/json", mapper.writeValueAsString(localIds));
    }

    private void handleValidate(HttpExchange exchange) throws IOException {
        Map<String, String> form = readForm(exchange);
        String validatorId = form.get("validatorId");
        String inputJson = form.get("inputJson");
        if (validatorId == null || inputJson == null) {
            send(exchange, 400, "text/plain", "Missing field validatorId or inputJson");
            return;
        }
        Map<String, Object> input;
        try {
            input = mapper.readValue(inputJson, new TypeReference<Map<String, Object>>() {});
        } catch (IOException e) {
            send(exchange, 400, "text/plain", "inputJson is not a JSON object");
            return;
        }
        String key;
        switch (validatorId.trim()) {
            case "1":
                key = "email";
                break;
            case "2":
                key = "username";
                break;
            case "3":
                key = "password";
                break;
            case "4":
                key = "fullname";
                break;
            default:
                send(exchange, 400, "text/plain", "Unknown validatorId " + validatorId);
                return;
        }
        Object value = input == null ? null : input.get(key);
        if (value == null) {
            send(exchange, 400, "text/plain", "inputJson has no " + key);
            return;
        }
        String problem = check(key, String.valueOf(value));
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("valid", problem == null);
        answer.put("message", problem == null ? "OK" : problem);
        send(exchange, 200, "application/json", mapper.writeValueAsString(answer));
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
        String body = readAll(exchange.getRequestBody());
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int equals = pair.indexOf('=');
            String name = equals < 0 ? pair : pair.substring(0, equals);
            String value = equals < 0 ? "" : pair.substring(equals + 1);
            form.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return form;
    }

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange exchange, int code, String contentType, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", contentType + "; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
