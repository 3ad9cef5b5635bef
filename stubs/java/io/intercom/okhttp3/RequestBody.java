// Stand-in for the OkHttp copy inside the Intercom SDK (not served here): hands on to the served okhttp3 RequestBody.
package io.intercom.okhttp3;

import java.io.File;

public class RequestBody {
    final okhttp3.RequestBody real;

    RequestBody(okhttp3.RequestBody real) {
        this.real = real;
    }

    public static RequestBody create(MediaType contentType, File file) {
        return new RequestBody(okhttp3.RequestBody.create(contentType == null ? null : contentType.real, file));
    }
}
