// Stand-in for the Intercom support-chat SDK (not served here): the identity a user is registered under.
package io.intercom.android.sdk.identity;

public class Registration {
    private String mEmail;

    public static Registration create() {
        return new Registration();
    }

    public Registration withEmail(String email) {
        mEmail = email;
        return this;
    }
}
