// Stand-in for the OkHttp copy inside the Intercom SDK (not served here): hands on to the served okhttp3 Call.
package io.intercom.okhttp3;

import java.io.IOException;

public final class Call {
    private final okhttp3.Call real;

    Call(okhttp3.Call real) {
        this.real = real;
    }

    /** Sends the request and waits for the response. */
    public Response execute() throws IOException {
        return new Response(real.execute());
    }
}
