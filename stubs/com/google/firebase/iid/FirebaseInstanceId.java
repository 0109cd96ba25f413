// Stand-in for Firebase's FirebaseInstanceId: no instance id is fetched or delivered.
package com.google.firebase.iid;

public class FirebaseInstanceId {

    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    private FirebaseInstanceId() {
    }

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    /** Does nothing: the app ignores the result, and no token reaches onNewToken. */
    public void getInstanceId() {
    }
}
