/*
 * Stand-in for the app's server, used by tests and local runs: request parsing (query, url-encoded
 * form, multipart with files, JSON body) and responses.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Exchange {
    private Exchange() {
    }

    record Part(String name, String fileName, byte[] content) {
    }

    static final class Req {
        String method, path, host;
        final Map<String, String> params = new LinkedHashMap<>();
        final List<Part> files = new ArrayList<>();
        Object json;
        Map<String, Object> user;

        String param(String name) {
            for (Map.Entry<String, String> e : params.entrySet()) if (e.getKey().equalsIgnoreCase(name)) return e.getValue();
            return null;
        }

        long num(String name) {
            return StubServer.num(param(name));
        }

        /** Address the client used to reach this server, e.g. http://127.0.0.1:8080/ */
        String base() {
            return "http://" + host + "/";
        }

        static Req parse(HttpExchange ex) throws IOException {
            Req r = new Req();
            r.method = ex.getRequestMethod();
            r.path = ex.getRequestURI().getPath().replaceAll("^/+|/+$", "");
            String h = ex.getRequestHeaders().getFirst("Host");
            r.host = h != null ? h : "127.0.0.1:" + ex.getLocalAddress().getPort();
            form(ex.getRequestURI().getRawQuery(), r.params);
            byte[] body = ex.getRequestBody().readAllBytes();
            String head = new String(body, 0, Math.min(body.length, 300), StandardCharsets.UTF_8).stripLeading();
            if (head.startsWith("--")) multipart(body, r);
            else if (head.startsWith("{") || head.startsWith("[")) r.json = StubServer.GSON.fromJson(new String(body, StandardCharsets.UTF_8), Object.class);
            else if (body.length > 0) form(new String(body, StandardCharsets.UTF_8), r.params);
            return r;
        }

        private static void form(String s, Map<String, String> into) {
            if (s == null || s.isEmpty()) return;
            for (String kv : s.split("&")) {
                if (kv.isEmpty()) continue;
                int i = kv.indexOf('=');
                String k = i < 0 ? kv : kv.substring(0, i), v = i < 0 ? "" : kv.substring(i + 1);
                into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
            }
        }

        private static final Pattern NAME = Pattern.compile("(?:^|[;\\s])name=\"([^\"]*)\"", Pattern.CASE_INSENSITIVE);
        private static final Pattern FILE = Pattern.compile("filename=\"([^\"]*)\"", Pattern.CASE_INSENSITIVE);

        /** The boundary is read from the body's first line, so a hand-set Content-Type without one still works. */
        private static void multipart(byte[] body, Req r) {
            int start = indexOf(body, "--".getBytes(), 0), eol = indexOf(body, "\n".getBytes(), start);
            if (eol < 0) return;
            byte[] delim = new String(body, start, eol - start, StandardCharsets.UTF_8).trim().getBytes(StandardCharsets.UTF_8);
            int pos = start;
            while (pos >= 0) {
                int from = pos + delim.length;
                if (from + 1 < body.length && body[from] == '-' && body[from + 1] == '-') break;
                from = indexOf(body, "\n".getBytes(), from) + 1;
                int next = indexOf(body, delim, from);
                if (from <= 0 || next < 0) break;
                int end = next;
                if (end > from && body[end - 1] == '\n') end--;
                if (end > from && body[end - 1] == '\r') end--;
                int sep = indexOf(body, "\r\n\r\n".getBytes(), from), len = 4;
                if (sep < 0 || sep > end) {
                    sep = indexOf(body, "\n\n".getBytes(), from);
                    len = 2;
                }
                if (sep >= 0 && sep <= end) {
                    String headers = new String(body, from, sep - from, StandardCharsets.UTF_8);
                    byte[] content = Arrays.copyOfRange(body, Math.min(sep + len, end), end);
                    Matcher n = NAME.matcher(headers), f = FILE.matcher(headers);
                    String name = n.find() ? n.group(1) : "";
                    if (f.find()) r.files.add(new Part(name, f.group(1), content));
                    else r.params.put(name, new String(content, StandardCharsets.UTF_8));
                }
                pos = next;
            }
        }

        private static int indexOf(byte[] a, byte[] b, int from) {
            outer:
            for (int i = Math.max(from, 0); i <= a.length - b.length; i++) {
                for (int j = 0; j < b.length; j++) if (a[i + j] != b[j]) continue outer;
                return i;
            }
            return -1;
        }
    }

    static final class Res {
        final int status;
        final String type;
        final byte[] body;

        Res(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }

        static Res json(Object o) {
            return json(200, o);
        }

        static Res json(int status, Object o) {
            return new Res(status, "application/json; charset=utf-8", StubServer.GSON.toJson(o).getBytes(StandardCharsets.UTF_8));
        }

        static Res text(int status, String s) {
            return new Res(status, "text/plain; charset=utf-8", s.getBytes(StandardCharsets.UTF_8));
        }

        static Res html(String title, String body) {
            String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(title) + "</title></head><body><h2>"
                    + esc(title) + "</h2>" + body + "</body></html>";
            return new Res(200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
        }

        static Res unauthorized() {
            return json(401, Map.of("Message", "Authorization has been denied for this request."));
        }

        static String esc(Object s) {
            return String.valueOf(s).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
        }

        void send(HttpExchange ex) throws IOException {
            ex.getResponseHeaders().set("Content-Type", type);
            if (status == 401) ex.getResponseHeaders().set("WWW-Authenticate", "Basic realm=\"smi\"");
            boolean head = "HEAD".equalsIgnoreCase(ex.getRequestMethod());
            ex.sendResponseHeaders(status, head || body.length == 0 ? -1 : body.length);
            if (!head && body.length > 0) try (OutputStream os = ex.getResponseBody()) {
                os.write(body);
            }
        }
    }
}
