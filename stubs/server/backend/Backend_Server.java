/*
 * Backend replacement: a stand-in for the app's real HTTP API, which can't be had here.
 * The HTTP plumbing: a plain JDK HttpServer on 127.0.0.1 that checks the access token, decodes
 * form-urlencoded and multipart/form-data bodies, hands each "user/..." call to Store and writes
 * its reply as JSON; it also serves the placeholder images and the uploaded files by GET.
 *
 * Tests: Backend_Server server = Backend_Server.start(0); Urls.BASE_URL = server.get_base_url(); ... server.stop();
 * By hand: java -Dbackend.port=8585 -Dbackend.seed=stubs/server/seed_data.json backend.Backend_Server
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

public final class Backend_Server {

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final Pattern IMAGE = Pattern.compile("images/([A-Za-z0-9_\\-]+)\\.png");

    private final HttpServer server;
    private final ExecutorService executor;
    private final Store store;
    private final Map<String, byte[]> images = new HashMap<>();

    private Backend_Server(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        store = new Store(System.getProperty("backend.seed", "stubs/server/seed_data.json"), get_base_url());
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend-replacement");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", exchange -> {
            try {
                handle(exchange);
            } catch (Exception e) {
                e.printStackTrace();
                send_json(exchange, 500, reply(500, "Server error: " + e));
            } finally {
                exchange.close();
            }
        });
    }

    /** Starts the server on 127.0.0.1; port 0 picks a free port. */
    public static Backend_Server start(int port) {
        try {
            Backend_Server s = new Backend_Server(port);
            s.server.start();
            return s;
        } catch (IOException e) {
            throw new IllegalStateException("Backend replacement could not start: " + e, e);
        }
    }

    public int get_port() {
        return server.getAddress().getPort();
    }

    public String get_base_url() {
        return "http://127.0.0.1:" + get_port() + "/";
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /** Sets an order's eStatus ("New", "Accepted", "Preparing", "Ready", "OnTheWay", "Delivered"). */
    public void set_order_status(String order_id, String status) {
        store.set_order_status(order_id, status);
    }

    public static void main(String[] args) {
        Backend_Server s = start(Integer.getInteger("backend.port", 8585));
        System.out.println("Backend replacement listening on " + s.get_base_url()
                + " (app key \"" + s.store.seed.app_key + "\")");
    }

    // ---------------------------------------------------------------- requests

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
        if ("GET".equals(ex.getRequestMethod())) {
            serve_file(ex, path);
            return;
        }
        byte[] body = read_all(ex.getRequestBody());
        String token = ex.getRequestHeaders().getFirst("Authorization");
        if (path.equals("key")) {
            if (!store.is_app_key(token)) {
                send_json(ex, 401, reply(401, "Unknown app key"));
                return;
            }
            Map<String, Object> r = reply(200, "Access token created");
            r.put("KEY", store.new_token());
            send_json(ex, 200, r);
            return;
        }
        if (!store.has_token(token)) {
            send_json(ex, 401, reply(401, "Unknown or missing access token"));
            return;
        }
        Map<String, String> params = new LinkedHashMap<>();
        List<Model.Upload> files = new ArrayList<>();
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.toLowerCase().startsWith("multipart/form-data")) parse_multipart(type, body, params, files);
        else parse_form(new String(body, StandardCharsets.UTF_8), params);
        Map<String, Object> r = store.call(path, params, files);
        if (r == null) send_json(ex, 404, reply(404, "Unknown path " + path));
        else send_json(ex, 200, r);
    }

    private void serve_file(HttpExchange ex, String path) throws IOException {
        Matcher m = IMAGE.matcher(path);
        Model.Upload u = path.startsWith("uploads/") ? store.upload(path.substring("uploads/".length())) : null;
        if (m.matches()) {
            byte[] png;
            synchronized (images) {
                png = images.computeIfAbsent(m.group(1), Backend_Server::placeholder_png);
            }
            send(ex, 200, "image/png", png);
        } else if (u != null) {
            String type = u.content_type.isEmpty() ? URLConnection.guessContentTypeFromName(u.file_name) : u.content_type;
            send(ex, 200, type != null ? type : "application/octet-stream", u.bytes);
        } else {
            send(ex, 404, "text/plain; charset=utf-8", ("Not found: " + path).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void parse_form(String body, Map<String, String> params) throws IOException {
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
    }

    /** Text parts go to params, parts with a filename to files. */
    private static void parse_multipart(String content_type, byte[] body, Map<String, String> params, List<Model.Upload> files) {
        Matcher b = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(content_type);
        if (!b.find()) return;
        byte[] delimiter = ("--" + b.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        int at = index_of(body, delimiter, 0);
        while (at >= 0) {
            int start = at + delimiter.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break; // closing delimiter
            start += 2; // CRLF after the delimiter
            int next = index_of(body, delimiter, start);
            int header_end = index_of(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (next < 0 || header_end < 0 || header_end > next) break;
            String headers = new String(body, start, header_end - start, StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(body, header_end + 4, Math.max(header_end + 4, next - 2)); // minus CRLF
            String name = header_param(headers, "name");
            String file_name = header_param(headers, "filename");
            if (file_name == null) {
                params.put(name, new String(content, StandardCharsets.UTF_8));
            } else {
                Model.Upload u = new Model.Upload();
                u.part_name = name;
                u.file_name = file_name;
                Matcher t = Pattern.compile("(?i)content-type:\\s*([^\\r\\n]+)").matcher(headers);
                u.content_type = t.find() ? t.group(1).trim() : "";
                u.bytes = content;
                files.add(u);
            }
            at = next;
        }
    }

    private static String header_param(String headers, String key) {
        Matcher m = Pattern.compile("[;\\s]" + key + "=\"([^\"]*)\"").matcher(headers);
        return m.find() ? m.group(1) : null;
    }

    private static int index_of(byte[] data, byte[] what, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - what.length; i++) {
            for (int j = 0; j < what.length; j++) if (data[i + j] != what[j]) continue outer;
            return i;
        }
        return -1;
    }

    // ---------------------------------------------------------------- replies

    private static Map<String, Object> reply(int status, String msg) {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("STATUS", status);
        r.put("MSG", msg);
        return r;
    }

    private static void send_json(HttpExchange ex, int code, Map<String, Object> reply) throws IOException {
        send(ex, code, "application/json; charset=utf-8", GSON.toJson(reply).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static byte[] read_all(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        return out.toByteArray();
    }

    /** A 32x32 single-colour PNG whose colour comes from the name. */
    private static byte[] placeholder_png(String name) {
        try {
            int size = 32, h = name.hashCode();
            byte[] row = new byte[1 + size * 3]; // filter byte 0, then RGB pixels
            for (int x = 0; x < size; x++) {
                row[1 + x * 3] = (byte) (96 + (h & 0x7F));
                row[2 + x * 3] = (byte) (96 + (h >> 8 & 0x7F));
                row[3 + x * 3] = (byte) (96 + (h >> 16 & 0x7F));
            }
            ByteArrayOutputStream pixels = new ByteArrayOutputStream();
            try (DeflaterOutputStream z = new DeflaterOutputStream(pixels)) {
                for (int y = 0; y < size; y++) z.write(row);
            }
            ByteArrayOutputStream header = new ByteArrayOutputStream();
            DataOutputStream ihdr = new DataOutputStream(header);
            ihdr.writeInt(size);
            ihdr.writeInt(size);
            ihdr.write(new byte[]{8, 2, 0, 0, 0}); // 8-bit RGB, no interlace
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(png);
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
            chunk(out, "IHDR", header.toByteArray());
            chunk(out, "IDAT", pixels.toByteArray());
            chunk(out, "IEND", new byte[0]);
            return png.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(DataOutputStream out, String type, byte[] data) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.ISO_8859_1);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        out.writeInt(data.length);
        out.write(t);
        out.write(data);
        out.writeInt((int) crc.getValue());
    }
}
