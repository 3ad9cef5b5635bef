// Stand-in for the OkHttp copy inside the Intercom SDK (not served here): hands on to the served okhttp3 OkHttpClient.
package io.intercom.okhttp3;

public class OkHttpClient {
    private final okhttp3.OkHttpClient real = new okhttp3.OkHttpClient();

    public Call newCall(Request request) {
        return new Call(real.newCall(request.real));
    }
}
