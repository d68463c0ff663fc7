/*
 * Stand-in for Firebase Functions, which no registry here serves: only what DataController calls.
 * A callable is posted as JSON to the base address in the system property functions.url.
 */
package com.google.firebase.functions;

public class FirebaseFunctions {

    public static FirebaseFunctions getInstance() {
        return new FirebaseFunctions();
    }

    public HttpsCallableReference getHttpsCallable(String name) {
        return new HttpsCallableReference(name);
    }
}
