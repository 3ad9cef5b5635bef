// Stand-in for the OneSignal push SDK (not served here): keeps the app's opened-notification handler and its user tags, and hands opened notifications to that handler.
package com.onesignal;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

public class OneSignal {
    public interface NotificationOpenedHandler {
        void notificationOpened(OSNotificationOpenResult result);
    }

    public static class Builder {
        private final Context mContext;
        private NotificationOpenedHandler mOpenedHandler;

        private Builder(Context context) {
            mContext = context;
        }

        public Builder setNotificationOpenedHandler(NotificationOpenedHandler handler) {
            mOpenedHandler = handler;
            return this;
        }

        public void init() {
            sAppContext = mContext.getApplicationContext() != null ? mContext.getApplicationContext() : mContext;
            sOpenedHandler = mOpenedHandler;
        }
    }

    private static Context sAppContext;
    private static NotificationOpenedHandler sOpenedHandler;
    private static final JSONObject sTags = new JSONObject();

    public static Builder startInit(Context context) {
        return new Builder(context);
    }

    /** Adds or replaces the user's tags; an empty value removes a tag. */
    public static synchronized void sendTags(JSONObject keyValues) {
        if (keyValues == null) return;
        for (Iterator<String> keys = keyValues.keys(); keys.hasNext(); ) {
            String key = keys.next();
            String value = keyValues.optString(key);
            try {
                if (value.isEmpty()) sTags.remove(key);
                else sTags.put(key, value);
            } catch (JSONException ignored) {
                // keys are non-null strings, so put cannot fail
            }
        }
    }

    /** Delivers a notification the user opened to the handler registered by init(); without one it is dropped. */
    public static void handleNotificationOpen(OSNotificationOpenResult result) {
        if (sOpenedHandler != null) sOpenedHandler.notificationOpened(result);
    }
}
