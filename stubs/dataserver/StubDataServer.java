package dataserver;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Small working replacement for the SDK's data server, which can't be had: it takes the posted
 * JSON, keeps it and prints how many data objects and errors it held, and answers 200 with a JSON
 * body, to which it adds the fields given at start (a "config", say).
 * Run: java -cp <class path> dataserver.StubDataServer [port] ['{"config":{...}}']
 */
public final class StubDataServer {
    /** The port of server_api_url in src/main/res/values/strings.xml. */
    public static final int DEFAULT_PORT = 8947;
    private static final ObjectMapper JSON = new ObjectMapper();
    private final HttpServer server;
    private final ObjectNode answerFields;
    public final List<JsonNode> received = new CopyOnWriteArrayList<>();

    public StubDataServer(int port, String answerFields) throws IOException {
        this.answerFields = answerFields == null ? JSON.createObjectNode() : (ObjectNode) JSON.readTree(answerFields);
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        JsonNode payload = JSON.readTree(exchange.getRequestBody());
        received.add(payload);
        System.out.println("StubDataServer: " + payload.path("dataObjects").size() + " data objects, " + payload.path("errors").size() + " errors");
        ObjectNode answer = JSON.createObjectNode().put("status", "ok");
        answer.setAll(answerFields);
        byte[] body = JSON.writeValueAsBytes(answer);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        new StubDataServer(port, args.length > 1 ? args[1] : null);
        System.out.println("StubDataServer listening on http://localhost:" + port + "/");
    }
}
