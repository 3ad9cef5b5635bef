// Part of the backend replacement: a stand-in for the app's server, which can't be had.
package crmserver;

import java.lang.reflect.Array;
import java.util.LinkedHashMap;
import java.util.Map;

/** Reply helpers and a tiny JSON writer (Map, List/array, String, Number, Boolean, null). */
public final class Reply {
    private Reply() {}

    /** The code the app reads as "session expired": it clears the login and opens the login page. */
    public static final String EXPIRED = "700";

    /** Thrown to answer {@link #expired()}. */
    public static final class Expired extends RuntimeException {
        public Expired() { super("session expired", null, false, false); }
    }

    /** {status, status_code "200", statusMessage, then the given key/value pairs}. */
    public static Map<String, Object> ok(String message, Object... keyValues) {
        return make("success", "200", message, keyValues);
    }

    /** A failure with the given code; the app toasts statusMessage. */
    public static Map<String, Object> fail(String code, String message, Object... keyValues) {
        return make("failure", code, message, keyValues);
    }

    /** Unknown or missing token. Carries both code spellings and nextData, which some callers read first. */
    public static Map<String, Object> expired() {
        return make("failure", EXPIRED, "Session expired, please log in again",
                "statusCode", EXPIRED, "nextData", "NO");
    }

    /** For endpoints whose callers test "statusCode" instead of "status_code". */
    public static Map<String, Object> camel(Map<String, Object> reply) {
        Map<String, Object> out = new LinkedHashMap<>();
        reply.forEach((k, v) -> out.put(k.equals("status_code") ? "statusCode" : k, v));
        return out;
    }

    /** A map from key/value pairs, in order. */
    public static Map<String, Object> map(Object... keyValues) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i + 1 < keyValues.length; i += 2) m.put(String.valueOf(keyValues[i]), keyValues[i + 1]);
        return m;
    }

    private static Map<String, Object> make(String status, String code, String message, Object... kv) {
        Map<String, Object> m = map("status", status, "status_code", code, "statusMessage", message);
        m.putAll(map(kv));
        return m;
    }

    /** One line of JSON: control characters are escaped, so no raw line break can appear. */
    public static String json(Object v) {
        StringBuilder sb = new StringBuilder();
        write(sb, v);
        return sb.toString();
    }

    private static void write(StringBuilder sb, Object v) {
        if (v == null) {
            sb.append("null");
        } else if (v instanceof Map) {
            sb.append('{');
            boolean first = true;
            for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
                if (!first) sb.append(',');
                first = false;
                string(sb, String.valueOf(e.getKey()));
                sb.append(':');
                write(sb, e.getValue());
            }
            sb.append('}');
        } else if (v instanceof Iterable || v.getClass().isArray()) {
            sb.append('[');
            boolean first = true;
            if (v instanceof Iterable) {
                for (Object o : (Iterable<?>) v) { if (!first) sb.append(','); first = false; write(sb, o); }
            } else {
                for (int i = 0; i < Array.getLength(v); i++) { if (i > 0) sb.append(','); write(sb, Array.get(v, i)); }
            }
            sb.append(']');
        } else if (v instanceof Number || v instanceof Boolean) {
            sb.append(v);
        } else {
            string(sb, v.toString());
        }
    }

    private static void string(StringBuilder sb, String s) {
        sb.append('"');
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '"': sb.append("\\\""); break;
                case '\\': sb.append("\\\\"); break;
                case '\n': sb.append("\\n"); break;
                case '\r': sb.append("\\r"); break;
                case '\t': sb.append("\\t"); break;
                default:
                    if (c < 0x20 || c == 0x2028 || c == 0x2029) sb.append(String.format("\\u%04x", (int) c));
                    else sb.append(c);
            }
        }
        sb.append('"');
    }
}
