// Stand-in for Firebase Cloud Messaging's FirebaseMessaging: topic subscription does nothing.
package com.google.firebase.messaging;

public class FirebaseMessaging {

    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();

    private FirebaseMessaging() {
    }

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    /** Does nothing; no messages will arrive for the topic. */
    public void subscribeToTopic(String topic) {
    }
}
