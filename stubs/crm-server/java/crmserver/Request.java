// Part of the backend replacement: a stand-in for the app's server, which can't be had.
package crmserver;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * One call: the endpoint name, the form fields (urlencoded or multipart body, plus any query
 * string) and, once the token is resolved, who is asking. Missing fields read as "".
 */
public final class Request {
    /** Endpoint name as the app spelled it (the path segment after "Rest/"). */
    public final String endpoint;
    public final String path;
    private final Map<String, List<String>> form = new LinkedHashMap<>();
    /** Multipart file parts: field name to bytes, and field name to the file name sent. */
    public final Map<String, byte[]> files = new LinkedHashMap<>();
    public final Map<String, String> fileNames = new LinkedHashMap<>();
    private Store.Rec user, org;

    Request(String endpoint, String path, String query, String contentType, byte[] body) {
        this.endpoint = endpoint;
        this.path = path;
        if (query != null) parseForm(query);
        String ct = contentType == null ? "" : contentType;
        if (ct.toLowerCase().startsWith("multipart/")) parseMultipart(ct, body);
        else parseForm(new String(body, StandardCharsets.UTF_8));
    }

    /** First value of a field, "" when it was not sent. */
    public String get(String name) {
        List<String> v = form.get(name);
        return v == null || v.isEmpty() ? "" : v.get(0);
    }

    /** Every value sent under this name (multipart bodies can repeat a name). */
    public List<String> all(String name) {
        return form.getOrDefault(name, List.of());
    }

    public boolean has(String name) {
        return form.containsKey(name);
    }

    /** All fields, first value each, in the order sent. */
    public Map<String, String> fields() {
        Map<String, String> m = new LinkedHashMap<>();
        form.forEach((k, v) -> m.put(k, v.isEmpty() ? "" : v.get(0)));
        return m;
    }

    /** The user the token names; throws {@link Reply.Expired} when there is no valid token. */
    public Store.Rec user() {
        if (user == null) throw new Reply.Expired();
        return user;
    }

    /** The organisation the token names; throws {@link Reply.Expired} when there is no valid token. */
    public Store.Rec org() {
        if (org == null) throw new Reply.Expired();
        return org;
    }

    public String userId() { return user().id(); }

    public String orgId() { return org().id(); }

    public boolean signedIn() { return user != null; }

    /** Resolves the tokenId field; false when one was sent but names no open session. */
    boolean resolveToken() {
        if (!has("tokenId")) return true;
        String[] s = Store.session(get("tokenId"));
        if (s == null) return false;
        user = Store.user(s[0]);
        org = Store.org(s[1]);
        return user != null && org != null;
    }

    private void add(String k, String v) {
        form.computeIfAbsent(k, x -> new ArrayList<>()).add(v);
    }

    private void parseForm(String s) {
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                add(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
            } catch (IllegalArgumentException e) {
                add(k, v);
            }
        }
    }

    /** multipart/form-data: text parts become fields, parts with a filename become files. */
    private void parseMultipart(String contentType, byte[] body) {
        int b = contentType.indexOf("boundary=");
        if (b < 0) return;
        String boundary = "--" + contentType.substring(b + 9).replace("\"", "").split(";")[0].trim();
        String all = new String(body, StandardCharsets.ISO_8859_1); // one char per byte
        for (String part : all.split(java.util.regex.Pattern.quote(boundary))) {
            int headEnd = part.indexOf("\r\n\r\n");
            if (headEnd < 0) continue;
            String head = part.substring(0, headEnd);
            String data = part.substring(headEnd + 4);
            if (data.endsWith("\r\n")) data = data.substring(0, data.length() - 2);
            String name = attr(head, "name"), file = attr(head, "filename");
            if (name == null) continue;
            byte[] bytes = data.getBytes(StandardCharsets.ISO_8859_1);
            if (file == null) {
                add(name, new String(bytes, StandardCharsets.UTF_8));
            } else {
                files.put(name, bytes);
                fileNames.put(name, new String(file.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
    }

    private static String attr(String head, String key) {
        java.util.regex.Matcher m = java.util.regex.Pattern
                .compile("(?i)[; ]" + key + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }
}
