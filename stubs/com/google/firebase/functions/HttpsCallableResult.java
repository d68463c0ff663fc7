/*
 * Stand-in for Firebase Functions' callable result: the answer's "result" as HashMaps, ArrayLists,
 * strings and numbers.
 */
package com.google.firebase.functions;

public class HttpsCallableResult {

    private final Object data;

    HttpsCallableResult(Object data) {
        this.data = data;
    }

    public Object getData() {
        return data;
    }
}
