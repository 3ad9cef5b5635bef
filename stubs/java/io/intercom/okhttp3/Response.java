// Stand-in for the OkHttp copy inside the Intercom SDK (not served here): hands on to the served okhttp3 Response.
package io.intercom.okhttp3;

public final class Response {
    private final okhttp3.Response real;

    Response(okhttp3.Response real) {
        this.real = real;
    }

    public okhttp3.ResponseBody body() {
        return real.body();
    }

    public boolean isSuccessful() {
        return real.isSuccessful();
    }

    @Override
    public String toString() {
        return real.toString();
    }
}
