// Stand-in for Firebase Cloud Messaging's RemoteMessage: an empty message (the app reads nothing
// from it), constructible by tests.
package com.google.firebase.messaging;

public class RemoteMessage {

    public RemoteMessage() {
    }
}
