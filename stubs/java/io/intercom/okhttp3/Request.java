// Stand-in for the OkHttp copy inside the Intercom SDK (not served here): hands on to the served okhttp3 Request.
package io.intercom.okhttp3;

public final class Request {
    final okhttp3.Request real;

    private Request(okhttp3.Request real) {
        this.real = real;
    }

    public static class Builder {
        private final okhttp3.Request.Builder real = new okhttp3.Request.Builder();

        public Builder url(String url) {
            real.url(url);
            return this;
        }

        public Builder post(RequestBody body) {
            real.post(body.real);
            return this;
        }

        public Request build() {
            return new Request(real.build());
        }
    }

    @Override
    public String toString() {
        return real.toString();
    }
}
