package stubs.server;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * One request to the stand-in for the shop's server: query parameters, url-encoded form fields and
 * multipart text parts in one map, multipart file parts apart, the Bearer token and the language.
 */
final class Req {
    static final class Part {
        String filename, type;
        byte[] data;
    }

    final String method, path;
    final Map<String, String> p = new HashMap<>();
    final Map<String, Part> files = new HashMap<>();
    final String token;
    String lang;
    Shop.User user;

    Req(HttpExchange ex, String path) throws IOException {
        this.method = ex.getRequestMethod();
        this.path = path;
        form(ex.getRequestURI().getRawQuery());
        byte[] body = ex.getRequestBody().readAllBytes();
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.toLowerCase().startsWith("application/x-www-form-urlencoded")) {
            form(new String(body, StandardCharsets.UTF_8));
        } else if (type != null && type.toLowerCase().startsWith("multipart/")) {
            Matcher m = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(type);
            if (m.find()) multipart(body, m.group(1));
        }
        // Guests send "Bearer" with nothing after it, or no header at all.
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        String t = auth == null ? "" : auth.trim().replaceFirst("(?i)^Bearer", "").trim();
        token = t.isEmpty() || t.equals("null") ? null : t;
        String l = p.containsKey("lang") ? p.get("lang") : ex.getRequestHeaders().getFirst("lang");
        lang = l == null ? null : (l.trim().equals("en") ? "en" : "ar");
    }

    String s(String k) {
        String v = p.get(k);
        return v == null ? "" : v.trim();
    }

    int i(String k) {
        try {
            return (int) Double.parseDouble(s(k));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    double d(String k) {
        try {
            return Double.parseDouble(s(k));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    boolean has(String k) {
        return !s(k).isEmpty();
    }

    private void form(String raw) {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
            p.put(decode(k), decode(v));
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return s;
        }
    }

    private void multipart(byte[] body, String boundary) {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            start += 2;
            int next = indexOf(body, delim, start);
            int headEnd = indexOf(body, blank, start);
            if (next < 0 || headEnd < 0 || headEnd > next) break;
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            byte[] data = Arrays.copyOfRange(body, headEnd + 4, Math.max(headEnd + 4, next - 2));
            String name = find(head, "(?i)[; ]name=\"([^\"]*)\""), filename = find(head, "(?i)filename=\"([^\"]*)\"");
            if (name != null && filename == null) {
                p.put(name, new String(data, StandardCharsets.UTF_8));
            } else if (name != null) {
                Part part = new Part();
                part.filename = filename;
                part.type = find(head, "(?i)Content-Type:\\s*(\\S+)");
                part.data = data;
                files.put(name, part);
            }
            pos = next;
        }
    }

    private static String find(String s, String regex) {
        Matcher m = Pattern.compile(regex).matcher(s);
        return m.find() ? m.group(1) : null;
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
