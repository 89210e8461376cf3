/*
 * Runs HTTP calls to the backend off the main thread and reports each one back on the main thread.
 * Each public method names the verb, path, JSON body and answer class. call reads the base address
 * and submits the work to the shared pool. There request performs the exchange and Gson decodes
 * the body, and then either onSuccess or onError is posted through the main-looper handler. For
 * the I/O and parse failures it catches, a call ends in exactly one onError and never in
 * onSuccess.
 */
package com.draririo.totalliveracing.rest;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.draririo.totalliveracing.model.EventResult;
import com.draririo.totalliveracing.model.User;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Client of the app's backend. Every call runs on a background thread and answers its delegate
 * on the main thread. The backend's base address is the system property
 * {@link #BACKEND_URL_PROPERTY}, read at each call.
 */
public class RestClient {

    public static final String BACKEND_URL_PROPERTY = "totalliveracing.backend.url";
    public static final String DEFAULT_BACKEND_URL = "http://localhost:8080";

    public static final String EVENTS_PATH = "/api/events";
    public static final String SOCIAL_LOGIN_PATH = "/api/login/social";

    /**
     * Applied to both the connect phase and each read, so a call can wait up to 15 s to connect
     * and up to 15 s more on every read of the answer.
     */
    private static final int TIMEOUT_MS = 15000;

    /**
     * Shared by all clients. Daemon threads, so an idle pool keeps no process alive.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "RestClient");
            thread.setDaemon(true);
            return thread;
        }
    });

    /**
     * Bound to the main looper, so every delegate method runs on the UI thread whatever thread
     * created the client.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Gson instances are thread-safe, so the pool threads share this one to decode answers while
     * the caller's thread encodes request bodies.
     */
    private final Gson gson = new Gson();

    /**
     * Loads all events.
     *
     * @param delegate answered with an {@link EventResult}
     */
    public void getAllEvents(RestDelegate delegate) {
        call("GET", EVENTS_PATH, null, EventResult.class, delegate);
    }

    /**
     * Sends the social account to the backend, which records it.
     *
     * @param user     the account
     * @param delegate answered with the {@link User} the backend returns
     */
    public void loginWithSocialProvider(User user, RestDelegate delegate) {
        // The user goes out as its JSON fields, e.g. {"provider":"twitter","userId":"42",...}, and
        // the answer is decoded as a User again.
        call("POST", SOCIAL_LOGIN_PATH, gson.toJson(user, User.class), User.class, delegate);
    }

    private void call(final String method, final String path, final String body, final Class<?> answerType,
                      final RestDelegate delegate) {
        final String baseUrl = System.getProperty(BACKEND_URL_PROPERTY, DEFAULT_BACKEND_URL);
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                Object answer;
                try {
                    String json = request(method, baseUrl + path, body);
                    // Gson returns null for an empty body, which is reported as an error instead
                    // of reaching onSuccess as null.
                    answer = gson.fromJson(json, answerType);
                    if (answer == null) {
                        error(delegate, "empty answer from " + path);
                        return;
                    }
                } catch (IOException e) {
                    // Some IOExceptions carry no message; toString then at least gives the
                    // exception's class.
                    error(delegate, e.getMessage() != null ? e.getMessage() : e.toString());
                    return;
                } catch (JsonParseException e) {
                    error(delegate, "unreadable answer from " + path + ": " + e.getMessage());
                    return;
                }
                // A final copy for the posted Runnable to capture; it is reached only when
                // decoding produced a non-null answer.
                final Object result = answer;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        delegate.onSuccess(result);
                    }
                });
            }
        });
    }

    /**
     * Delivers failures on the main thread too, so a delegate never has to handle threading for
     * either outcome.
     */
    private void error(final RestDelegate delegate, final String message) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                delegate.onError(message);
            }
        });
    }

    /**
     * @return the body of a 2xx answer
     * @throws IOException on a connection failure or any other status, the message giving it
     */
    private String request(String method, String url, String body) throws IOException {
        // openConnection does not connect yet; the method and headers below must be set before
        // getOutputStream or getResponseCode, which start the exchange.
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setRequestMethod(method);
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setRequestProperty("Accept", "application/json");
            // Only calls with a body (the POST login) send Content-Type and open an output stream;
            // a GET sends neither.
            if (body != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                OutputStream out = connection.getOutputStream();
                try {
                    out.write(body.getBytes(StandardCharsets.UTF_8));
                } finally {
                    out.close();
                }
            }
            // getResponseCode sends the request if needed and reads the status; e.g. a 404 becomes
            // "HTTP 404 Not Found for GET …/api/events", which call passes to onError.
            int code = connection.getResponseCode();
            if (code < 200 || code >= 300) {
                throw new IOException("HTTP " + code + " " + connection.getResponseMessage() + " for " + method + " " + url);
            }
            InputStream in = connection.getInputStream();
            try {
                return read(in);
            } finally {
                in.close();
            }
        } finally {
            // Runs on every exit, including a thrown error, so each request releases its
            // connection.
            connection.disconnect();
        }
    }

    /**
     * Copies the stream in 4 KB chunks until read returns -1, then decodes all the bytes as UTF-8
     * at once, so a multi-byte character split across two chunks still decodes correctly.
     */
    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] chunk = new byte[4096];
        int n;
        while ((n = in.read(chunk)) != -1) {
            buffer.write(chunk, 0, n);
        }
        return new String(buffer.toByteArray(), StandardCharsets.UTF_8);
    }
}
