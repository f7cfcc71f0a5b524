/*
 * Plain stand-in for Firebase Cloud Messaging (a push service whose client needs Google's servers):
 * getToken() completes with a random token kept for the process.
 */
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;

import java.util.UUID;

public class FirebaseMessaging {
    private static final FirebaseMessaging instance = new FirebaseMessaging();
    private final String token = UUID.randomUUID().toString().replace("-", "");

    public static FirebaseMessaging getInstance() {
        return instance;
    }

    public Task<String> getToken() {
        // Always succeeds here; Firebase's token request can fail.
        return new Task<>(token);
    }
}
