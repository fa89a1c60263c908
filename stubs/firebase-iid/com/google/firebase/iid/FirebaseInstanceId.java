/*
 * Stand-in for Firebase Instance ID (firebase-iid), compiled with the app. The real library
 * resolves but can't start without the maker's Firebase project configuration, which can't be
 * had, so this one holds no token: getToken() gives null.
 */
package com.google.firebase.iid;

public class FirebaseInstanceId {

    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    /**
     * Always null here, whereas the real getToken() gives the instance token once one has been
     * issued.
     */
    public String getToken() {
        return null;
    }
}
