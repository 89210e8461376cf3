/*
 * Stand-in for Twitter Kit's REST client (TwitterApiClient), which no registry serves: real HTTP requests to
 * the Twitter API at the setting "twitter.api.url" (default "http://localhost:8080", read at each call),
 * made on a background thread, answered through the Callback on the main thread. A client built with a
 * user's session signs its requests as that user; without one it uses the app-only session. An HTTP error
 * becomes a TwitterException whose message carries the status and its reason.
 */
package com.twitter.sdk.android.core;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.twitter.sdk.android.core.models.Search;
import com.twitter.sdk.android.core.models.Tweet;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * The request methods are called straight on the client; Twitter Kit's client instead hands out
 * services such as getSearchService() and getStatusesService(), whose methods return a retrofit
 * Call.
 */
public class TwitterApiClient {

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "twitter-api");
            thread.setDaemon(true);
            return thread;
        }
    });

    private final TwitterSession session;

    /**
     * @param session the signed-in user's session, or null for the app-only session
     */
    public TwitterApiClient(TwitterSession session) {
        this.session = session;
    }

    /**
     * GET search/tweets.json.
     */
    public void search(String query, String resultType, int count, Callback<Search> callback) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("q", query);
        params.put("result_type", resultType);
        params.put("count", String.valueOf(count));
        call("GET", "search/tweets.json", params, Search.class, callback);
    }

    /**
     * GET statuses/user_timeline.json: the account's own tweets, newest first.
     */
    public void userTimeline(String screenName, int count, Callback<List<Tweet>> callback) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("screen_name", screenName);
        params.put("count", String.valueOf(count));
        call("GET", "statuses/user_timeline.json", params, new TypeToken<List<Tweet>>() {
        }.getType(), callback);
    }

    /**
     * GET statuses/show.json.
     */
    public void show(long id, boolean trimUser, boolean includeMyRetweet, boolean includeEntities,
                     Callback<Tweet> callback) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("id", String.valueOf(id));
        params.put("trim_user", String.valueOf(trimUser));
        params.put("include_my_retweet", String.valueOf(includeMyRetweet));
        params.put("include_entities", String.valueOf(includeEntities));
        call("GET", "statuses/show.json", params, Tweet.class, callback);
    }

    /**
     * POST favorites/create.json.
     */
    public void createFavorite(long id, Callback<Tweet> callback) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("id", String.valueOf(id));
        call("POST", "favorites/create.json", params, Tweet.class, callback);
    }

    /**
     * POST favorites/destroy.json.
     */
    public void destroyFavorite(long id, Callback<Tweet> callback) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("id", String.valueOf(id));
        call("POST", "favorites/destroy.json", params, Tweet.class, callback);
    }

    /**
     * POST statuses/retweet/:id.json.
     */
    public void retweet(long id, Callback<Tweet> callback) {
        call("POST", "statuses/retweet/" + id + ".json", new LinkedHashMap<String, String>(), Tweet.class,
                callback);
    }

    /**
     * POST statuses/unretweet/:id.json.
     */
    public void unretweet(long id, Callback<Tweet> callback) {
        call("POST", "statuses/unretweet/" + id + ".json", new LinkedHashMap<String, String>(), Tweet.class,
                callback);
    }

    /**
     * POST statuses/update.json; inReplyToStatusId may be null.
     */
    public void update(String status, Long inReplyToStatusId, Callback<Tweet> callback) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("status", status);
        if (inReplyToStatusId != null) {
            params.put("in_reply_to_status_id", String.valueOf(inReplyToStatusId));
        }
        call("POST", "statuses/update.json", params, Tweet.class, callback);
    }

    private <T> void call(final String method, final String path, final Map<String, String> params,
                          final Type type, final Callback<T> callback) {
        final String baseUrl = System.getProperty("twitter.api.url", "http://localhost:8080");
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    final T data = request(baseUrl, method, path, params, type);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.success(new Result<T>(data));
                        }
                    });
                } catch (final TwitterException e) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.failure(e);
                        }
                    });
                }
            }
        });
    }

    private <T> T request(String baseUrl, String method, String path, Map<String, String> params, Type type) {
        String form = encode(params);
        String address = baseUrl + "/1.1/" + path;
        if (method.equals("GET") && !form.isEmpty()) {
            address += "?" + form;
        }
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
            connection.setRequestMethod(method);
            connection.setRequestProperty("Authorization", authorization());
            connection.setRequestProperty("Accept", "application/json");
            if (method.equals("POST")) {
                byte[] body = form.getBytes(StandardCharsets.UTF_8);
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                OutputStream out = connection.getOutputStream();
                out.write(body);
                out.close();
            }
            int status = connection.getResponseCode();
            if (status >= 400) {
                String body = read(connection.getErrorStream());
                // An API error arrives as a plain TwitterException with the status and error code
                // only in its message; Twitter Kit gives a TwitterApiException whose
                // getStatusCode() and getErrorCode() return them.
                throw new TwitterException("HTTP " + status + " " + reason(status, connection.getResponseMessage())
                        + errorDetail(body));
            }
            String body = read(connection.getInputStream());
            connection.disconnect();
            // A plain Gson leaves absent lists null; Twitter Kit decodes with SafeListAdapter and
            // SafeMapAdapter, which give empty lists and maps instead.
            return new Gson().fromJson(body, type);
        } catch (IOException e) {
            throw new TwitterException("Twitter API unreachable: " + e.getMessage(), e);
        } catch (RuntimeException e) {
            if (e instanceof TwitterException) {
                throw e;
            }
            throw new TwitterException("Bad answer from the Twitter API: " + e.getMessage(), e);
        }
    }

    /**
     * The user's session names the user; the app-only session is a bearer token.
     */
    private String authorization() {
        if (session == null) {
            return "Bearer " + TwitterCore.getInstance().getAppToken();
        }
        // This header has no consumer key, nonce, timestamp or signature, and the session secret
        // goes unused; Twitter Kit signs a user's requests with OAuth 1.0a HMAC-SHA1.
        return "OAuth oauth_token=\"" + urlEncode(session.getToken())
                + "\", user_id=\"" + session.getUserId()
                + "\", screen_name=\"" + urlEncode(session.getUserName()) + "\"";
    }

    /**
     * The reason phrase of the status line; the standard phrase when the server sent none.
     */
    private static String reason(int status, String responseMessage) {
        if (responseMessage != null && !responseMessage.trim().isEmpty()) {
            return responseMessage.trim();
        }
        switch (status) {
            case 400:
                return "Bad Request";
            case 401:
                return "Unauthorized";
            case 403:
                return "Forbidden";
            case 404:
                return "Not Found";
            case 429:
                return "Too Many Requests";
            case 500:
                return "Internal Server Error";
            case 503:
                return "Service Unavailable";
            default:
                return "Error";
        }
    }

    /**
     * The first message of Twitter's error body {"errors":[{"code":..,"message":..}]}, if there is one.
     */
    private static String errorDetail(String body) {
        try {
            JsonElement element = JsonParser.parseString(body);
            if (element.isJsonObject()) {
                JsonArray errors = ((JsonObject) element).getAsJsonArray("errors");
                if (errors != null && errors.size() > 0) {
                    JsonObject error = errors.get(0).getAsJsonObject();
                    return ": " + error.get("message").getAsString() + " (code " + error.get("code").getAsInt() + ")";
                }
            }
        } catch (RuntimeException e) {
            // not Twitter's error body: the status says it all
        }
        return "";
    }

    private static String encode(Map<String, String> params) {
        StringBuilder form = new StringBuilder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            if (form.length() > 0) {
                form.append('&');
            }
            form.append(urlEncode(param.getKey())).append('=').append(urlEncode(param.getValue()));
        }
        return form.toString();
    }

    private static String urlEncode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String read(InputStream in) throws IOException {
        if (in == null) {
            return "";
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        in.close();
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
}
