// Stand-in for the Intercom support-chat SDK (not served here): keeps the identified user and launcher state; no chat service behind it.
package io.intercom.android.sdk;

import android.app.Application;

import io.intercom.android.sdk.identity.Registration;

public class Intercom {
    public enum Visibility { VISIBLE, GONE }

    private static Intercom sClient;
    private Registration mUser;
    private String mUserHash;
    private Visibility mLauncherVisibility = Visibility.GONE;

    private Intercom() {
    }

    public static synchronized void initialize(Application application, String apiKey, String appId) {
        if (sClient == null) sClient = new Intercom();
    }

    public static synchronized Intercom client() {
        if (sClient == null) sClient = new Intercom();
        return sClient;
    }

    public void setLauncherVisibility(Visibility visibility) {
        mLauncherVisibility = visibility;
    }

    public void setUserHash(String userHash) {
        mUserHash = userHash;
    }

    public void registerIdentifiedUser(Registration registration) {
        mUser = registration;
    }

    /** No conversations exist without the chat service. */
    public int getUnreadConversationCount() {
        return 0;
    }

    /** Push messages from the chat service would be shown here; there are none. */
    public void handlePushMessage() {
    }

    public void logout() {
        mUser = null;
        mUserHash = null;
    }
}
