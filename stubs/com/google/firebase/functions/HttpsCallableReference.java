/*
 * Stand-in for Firebase Functions' callable reference. Off the main thread, call() posts
 * {"data": ...} as JSON to <functions.url>/<name> (this machine by default) and completes its Task
 * with the answer's "result", or fails it with what went wrong.
 */
package com.google.firebase.functions;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Scanner;

public class HttpsCallableReference {

    private final String name;

    HttpsCallableReference(String name) {
        this.name = name;
    }

    public Task<HttpsCallableResult> call(final Object data) {
        final TaskCompletionSource<HttpsCallableResult> source = new TaskCompletionSource<>();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    source.setResult(new HttpsCallableResult(post(data)));
                } catch (Exception e) {
                    source.setException(e);
                }
            }
        }).start();
        return source.getTask();
    }

    private Object post(Object data) throws IOException, JSONException {
        // The address comes from functions.url or a fixed local default, where the Firebase
        // library builds it from the app's project and region.
        URL url = new URL(System.getProperty("functions.url", "http://127.0.0.1:5001") + "/" + name);
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(new JSONObject().put("data", JSONObject.wrap(data)).toString().getBytes("UTF-8"));
        }
        // A non-200 answer fails the task with a plain IOException, where Firebase fails it with a
        // FirebaseFunctionsException.
        if (connection.getResponseCode() != 200) {
            throw new IOException(url + " answered " + connection.getResponseCode());
        }
        try (Scanner in = new Scanner(connection.getInputStream(), "UTF-8")) {
            return plain(new JSONObject(in.useDelimiter("\\A").next()).opt("result"));
        }
    }

    private static Object plain(Object value) throws JSONException {
        if (value instanceof JSONObject) {
            JSONObject object = (JSONObject) value;
            HashMap<String, Object> map = new HashMap<>();
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, plain(object.get(key)));
            }
            return map;
        }
        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            ArrayList<Object> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                list.add(plain(array.get(i)));
            }
            return list;
        }
        return value == JSONObject.NULL ? null : value;
    }
}
