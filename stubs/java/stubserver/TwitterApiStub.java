/*
 * Stand-in for the Twitter REST API (v1.1), not part of the app. It answers under /1.1/ over the tweets
 * of a JSON data file (an array of tweets in Twitter's JSON), kept and changed in memory:
 *   GET  search/tweets.json          q: terms "#tag", "from:account", "@account" or words, "OR" between
 *                                    alternatives, "filter:media" for tweets with media; result_type
 *                                    "popular" = most engaged (likes + retweets) first, else newest first
 *   GET  statuses/user_timeline.json the tweets of screen_name, newest first
 *   GET  statuses/show.json          one tweet (trim_user, include_entities)
 *   POST statuses/update.json        a new tweet (status, optional in_reply_to_status_id), then found by search
 *   POST statuses/retweet/:id.json, statuses/unretweet/:id.json, favorites/create.json, favorites/destroy.json
 * Every call needs an Authorization header: "Bearer <token>" is the app-only session, which may only read;
 * 'OAuth oauth_token="..", user_id="..", screen_name=".."' is a signed-in user. Each caller may make
 * "twitter.stub.limit" requests (default 1000) per "twitter.stub.window.ms" (default 15 minutes), both read
 * when the stub is built; beyond that it answers 429 Too Many Requests. Errors come in Twitter's form
 * {"errors":[{"code":..,"message":..}]}.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TwitterApiStub {

    public static final String API_PATH = "/1.1/";

    /**
     * The picture of a user the data file doesn't hold; answers name it on this server (StubServers).
     */
    private static final String DEFAULT_PROFILE_IMAGE = "{media}/avatar.png";

    private static final Pattern HASHTAG_OR_MENTION = Pattern.compile("([#@])([\\p{L}\\p{N}_]+)");
    private static final Pattern STATUS_ACTION = Pattern.compile("statuses/(retweet|unretweet)/(\\d+)\\.json");

    private final int limit;
    private final long windowMillis;

    /**
     * The tweets, in the order of the data file, then the posted ones.
     */
    private final List<JsonObject> tweets = new ArrayList<>();

    /**
     * The users known by their lowercase screen name: the tweets' authors and those who posted.
     */
    private final Map<String, JsonObject> users = new HashMap<>();

    /**
     * The ids each user (by lowercase screen name) liked and retweeted.
     */
    private final Map<String, Set<Long>> favorites = new HashMap<>();
    private final Map<String, Set<Long>> retweets = new HashMap<>();

    /**
     * For each caller: the start of its current window and the requests made in it.
     */
    private final Map<String, long[]> windows = new HashMap<>();

    private long nextId;

    /**
     * @param tweetsFile the JSON array of tweets the stub starts with
     */
    public TwitterApiStub(Path tweetsFile) throws IOException {
        limit = Integer.parseInt(System.getProperty("twitter.stub.limit", "1000"));
        windowMillis = Long.parseLong(System.getProperty("twitter.stub.window.ms", "900000"));
        JsonArray array = JsonParser.parseString(new String(Files.readAllBytes(tweetsFile), StandardCharsets.UTF_8))
                .getAsJsonArray();
        for (JsonElement element : array) {
            JsonObject tweet = element.getAsJsonObject();
            tweets.add(tweet);
            JsonObject user = tweet.getAsJsonObject("user");
            users.put(user.get("screen_name").getAsString().toLowerCase(Locale.ROOT), user);
            nextId = Math.max(nextId, tweet.get("id").getAsLong() + 1);
        }
    }

    public void register(HttpServer server) {
        server.createContext(API_PATH, new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                Answer answer;
                try {
                    answer = answer(exchange);
                } catch (RuntimeException e) {
                    answer = error(500, 131, "Internal error");
                }
                byte[] body = StubServers.withOwnAddress(exchange, answer.body.toString()).getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
                exchange.sendResponseHeaders(answer.status, body.length);
                OutputStream out = exchange.getResponseBody();
                out.write(body);
                out.close();
            }
        });
    }

    private synchronized Answer answer(HttpExchange exchange) throws IOException {
        Caller caller = caller(exchange.getRequestHeaders().getFirst("Authorization"));
        if (caller == null) {
            return error(401, 215, "Bad Authentication data.");
        }
        // Each caller gets one count that covers every endpoint, and no x-rate-limit-limit,
        // x-rate-limit-remaining or x-rate-limit-reset headers are sent. Twitter keeps a separate
        // limit for each endpoint and reports it in those headers.
        if (!withinLimit(caller.key)) {
            return error(429, 88, "Rate limit exceeded");
        }
        String path = exchange.getRequestURI().getPath().substring(API_PATH.length());
        Map<String, String> params = params(exchange);

        if (path.equals("search/tweets.json")) {
            return search(params);
        }
        if (path.equals("statuses/user_timeline.json")) {
            return userTimeline(params);
        }
        if (path.equals("statuses/show.json")) {
            return show(params);
        }
        Matcher statusAction = STATUS_ACTION.matcher(path);
        boolean write = path.equals("statuses/update.json") || path.equals("favorites/create.json")
                || path.equals("favorites/destroy.json") || statusAction.matches();
        if (!write) {
            return error(404, 34, "Sorry, that page does not exist.");
        }
        if (caller.screenName == null) {
            return error(403, 220, "Your credentials do not allow access to this resource.");
        }
        JsonObject user = user(caller);
        if (path.equals("statuses/update.json")) {
            return update(user, params);
        }
        if (statusAction.matches()) {
            return statusAction.group(1).equals("retweet")
                    ? retweet(user, Long.parseLong(statusAction.group(2)))
                    : unretweet(user, Long.parseLong(statusAction.group(2)));
        }
        return favorite(user, params.get("id"), path.equals("favorites/create.json"));
    }

    private Answer search(Map<String, String> params) {
        String q = params.get("q");
        if (q == null || q.trim().isEmpty()) {
            return error(400, 25, "Query parameters are missing.");
        }
        // Each group must match; within a group any term ("#A OR #B").
        List<List<String>> groups = new ArrayList<>();
        boolean mediaOnly = false;
        boolean or = false;
        for (String token : q.trim().split("\\s+")) {
            if (token.equals("OR")) {
                or = !groups.isEmpty();
            } else if (token.equalsIgnoreCase("filter:media")) {
                mediaOnly = true;
            } else {
                if (!or) {
                    groups.add(new ArrayList<String>());
                }
                groups.get(groups.size() - 1).add(token);
                or = false;
            }
        }
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject tweet : tweets) {
            if ((!mediaOnly || hasMedia(tweet)) && matchesAll(tweet, groups)) {
                found.add(tweet);
            }
        }
        sortNewestFirst(found);
        // Only "popular" changes the order here. Twitter's default "mixed" and "recent" both come
        // back newest first in this stub.
        if ("popular".equals(params.get("result_type"))) {
            Collections.sort(found, new Comparator<JsonObject>() {
                @Override
                public int compare(JsonObject a, JsonObject b) {
                    return Integer.compare(engagement(b), engagement(a));
                }
            });
        }
        found = found.subList(0, Math.min(found.size(), count(params, 15, 100)));

        JsonObject metadata = new JsonObject();
        metadata.addProperty("query", q);
        metadata.addProperty("count", found.size());
        JsonObject body = new JsonObject();
        body.add("statuses", toArray(found));
        body.add("search_metadata", metadata);
        return new Answer(200, body);
    }

    private Answer userTimeline(Map<String, String> params) {
        String screenName = params.get("screen_name");
        if (screenName == null || !users.containsKey(screenName.toLowerCase(Locale.ROOT))) {
            return error(404, 34, "Sorry, that page does not exist.");
        }
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject tweet : tweets) {
            if (screenName(tweet).equalsIgnoreCase(screenName)) {
                found.add(tweet);
            }
        }
        sortNewestFirst(found);
        return new Answer(200, toArray(found.subList(0, Math.min(found.size(), count(params, 20, 200)))));
    }

    private Answer show(Map<String, String> params) {
        JsonObject tweet = find(params.get("id"));
        if (tweet == null) {
            return error(404, 144, "No status found with that ID.");
        }
        JsonObject copy = tweet.deepCopy();
        if ("true".equals(params.get("trim_user")) || "1".equals(params.get("trim_user"))) {
            JsonObject user = new JsonObject();
            user.add("id", copy.getAsJsonObject("user").get("id"));
            user.add("id_str", copy.getAsJsonObject("user").get("id_str"));
            copy.add("user", user);
        }
        if ("false".equals(params.get("include_entities")) || "0".equals(params.get("include_entities"))) {
            copy.remove("entities");
            copy.remove("extended_entities");
        }
        return new Answer(200, copy);
    }

    private Answer update(JsonObject user, Map<String, String> params) {
        String text = params.get("status");
        // Unlike Twitter, this stub checks no length limit on the text. It also accepts a text
        // that repeats an earlier tweet, where Twitter refuses a duplicate status with code 187.
        if (text == null || text.trim().isEmpty()) {
            return error(400, 38, "status parameter is missing.");
        }
        JsonObject tweet = new JsonObject();
        long id = nextId++;
        tweet.addProperty("id", id);
        tweet.addProperty("id_str", String.valueOf(id));
        tweet.addProperty("created_at", now());
        tweet.addProperty("text", text);
        tweet.addProperty("favorite_count", 0);
        tweet.addProperty("retweet_count", 0);
        JsonObject inReplyTo = find(params.get("in_reply_to_status_id"));
        if (inReplyTo != null) {
            tweet.add("in_reply_to_status_id", inReplyTo.get("id"));
            tweet.add("in_reply_to_status_id_str", inReplyTo.get("id_str"));
            tweet.addProperty("in_reply_to_screen_name", screenName(inReplyTo));
        }
        tweet.add("user", user);
        tweet.add("entities", entities(text));
        tweets.add(tweet);
        return new Answer(200, tweet);
    }

    /**
     * Answers the tweet with its new count; a second retweet by the same user changes nothing.
     */
    private Answer retweet(JsonObject user, long id) {
        JsonObject tweet = find(String.valueOf(id));
        if (tweet == null) {
            return error(404, 144, "No status found with that ID.");
        }
        // A repeated retweet answers 200 here, where Twitter answers 403 with code 327. Twitter
        // also answers with the new retweet, a tweet of its own that wraps the original in
        // retweeted_status, and sets retweeted to true. This stub answers the original tweet and
        // sets no such flag.
        if (idsOf(retweets, user).add(id)) {
            tweet.addProperty("retweet_count", tweet.get("retweet_count").getAsInt() + 1);
        }
        return new Answer(200, tweet);
    }

    /**
     * Answers the tweet as it stood before the undo, as Twitter does: the caller takes one off the
     * retweet count it shows.
     */
    private Answer unretweet(JsonObject user, long id) {
        JsonObject tweet = find(String.valueOf(id));
        if (tweet == null) {
            return error(404, 144, "No status found with that ID.");
        }
        JsonObject before = tweet.deepCopy();
        if (idsOf(retweets, user).remove(id)) {
            tweet.addProperty("retweet_count", tweet.get("retweet_count").getAsInt() - 1);
        }
        return new Answer(200, before);
    }

    /**
     * Likes or unlikes for the user and answers the tweet with its new count; liking twice or
     * unliking what is not liked changes nothing.
     */
    private Answer favorite(JsonObject user, String id, boolean create) {
        JsonObject tweet = find(id);
        if (tweet == null) {
            return error(404, 144, "No status found with that ID.");
        }
        Set<Long> liked = idsOf(favorites, user);
        Long tweetId = tweet.get("id").getAsLong();
        // Liking a tweet that is already liked answers 200 here, where Twitter answers 403 with
        // code 139. The answered tweet also lacks the favorited flag that Twitter sets for the
        // caller.
        if (create ? liked.add(tweetId) : liked.remove(tweetId)) {
            tweet.addProperty("favorite_count", tweet.get("favorite_count").getAsInt() + (create ? 1 : -1));
        }
        return new Answer(200, tweet);
    }

    /**
     * The caller named by the Authorization header, or null when there is none.
     */
    private static Caller caller(String authorization) {
        if (authorization == null) {
            return null;
        }
        // Any non-empty bearer token is accepted as it stands. So is any OAuth header that has
        // oauth_token and screen_name. Twitter verifies the token and the OAuth signature and
        // answers 401 for bad ones; this stub checks neither.
        if (authorization.startsWith("Bearer ") && authorization.length() > "Bearer ".length()) {
            return new Caller("app:" + authorization.substring("Bearer ".length()), null, null);
        }
        if (authorization.startsWith("OAuth ")) {
            Map<String, String> fields = new HashMap<>();
            Matcher matcher = Pattern.compile("(\\w+)=\"([^\"]*)\"").matcher(authorization);
            while (matcher.find()) {
                fields.put(matcher.group(1), decode(matcher.group(2)));
            }
            String screenName = fields.get("screen_name");
            if (fields.get("oauth_token") != null && screenName != null && !screenName.isEmpty()) {
                return new Caller("user:" + screenName.toLowerCase(Locale.ROOT), screenName, fields.get("user_id"));
            }
        }
        return null;
    }

    /**
     * Counts the request in the caller's window.
     *
     * @return false when the caller is over its limit
     */
    private boolean withinLimit(String key) {
        long now = System.currentTimeMillis();
        long[] window = windows.get(key);
        if (window == null || now - window[0] >= windowMillis) {
            window = new long[]{now, 0};
            windows.put(key, window);
        }
        window[1]++;
        return window[1] <= limit;
    }

    /**
     * The user object of a signed-in caller: the known one of that screen name, else a new one.
     */
    private JsonObject user(Caller caller) {
        String key = caller.screenName.toLowerCase(Locale.ROOT);
        JsonObject user = users.get(key);
        if (user == null) {
            user = new JsonObject();
            long id = caller.userId != null && caller.userId.matches("\\d+") ? Long.parseLong(caller.userId) : 0;
            user.addProperty("id", id);
            user.addProperty("id_str", String.valueOf(id));
            user.addProperty("name", caller.screenName);
            user.addProperty("screen_name", caller.screenName);
            user.addProperty("profile_image_url", DEFAULT_PROFILE_IMAGE);
            users.put(key, user);
        }
        return user;
    }

    private static Set<Long> idsOf(Map<String, Set<Long>> byUser, JsonObject user) {
        String key = user.get("screen_name").getAsString().toLowerCase(Locale.ROOT);
        Set<Long> ids = byUser.get(key);
        if (ids == null) {
            ids = new HashSet<>();
            byUser.put(key, ids);
        }
        return ids;
    }

    private JsonObject find(String id) {
        if (id == null || !id.matches("\\d+")) {
            return null;
        }
        for (JsonObject tweet : tweets) {
            if (tweet.get("id_str").getAsString().equals(id)) {
                return tweet;
            }
        }
        return null;
    }

    private static boolean matchesAll(JsonObject tweet, List<List<String>> groups) {
        for (List<String> group : groups) {
            boolean any = false;
            for (String term : group) {
                any |= matches(tweet, term);
            }
            if (!any) {
                return false;
            }
        }
        return true;
    }

    private static boolean matches(JsonObject tweet, String term) {
        String text = tweet.get("text").getAsString();
        if (term.regionMatches(true, 0, "from:", 0, 5)) {
            return screenName(tweet).equalsIgnoreCase(term.substring(5));
        }
        if (term.startsWith("#") || term.startsWith("@")) {
            Matcher matcher = HASHTAG_OR_MENTION.matcher(text);
            while (matcher.find()) {
                if (matcher.group().equalsIgnoreCase(term)) {
                    return true;
                }
            }
            return false;
        }
        return text.toLowerCase(Locale.ROOT).contains(term.toLowerCase(Locale.ROOT));
    }

    private static boolean hasMedia(JsonObject tweet) {
        JsonObject entities = tweet.getAsJsonObject("entities");
        return entities != null && entities.has("media") && entities.getAsJsonArray("media").size() > 0;
    }

    private static int engagement(JsonObject tweet) {
        return tweet.get("favorite_count").getAsInt() + tweet.get("retweet_count").getAsInt();
    }

    private static String screenName(JsonObject tweet) {
        return tweet.getAsJsonObject("user").get("screen_name").getAsString();
    }

    private static void sortNewestFirst(List<JsonObject> list) {
        Collections.sort(list, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return Long.compare(b.get("id").getAsLong(), a.get("id").getAsLong());
            }
        });
    }

    /**
     * The hashtags and mentions of a posted text, with their places in it.
     */
    private static JsonObject entities(String text) {
        JsonArray hashtags = new JsonArray();
        JsonArray mentions = new JsonArray();
        Matcher matcher = HASHTAG_OR_MENTION.matcher(text);
        while (matcher.find()) {
            JsonObject entity = new JsonObject();
            entity.addProperty(matcher.group(1).equals("#") ? "text" : "screen_name", matcher.group(2));
            JsonArray indices = new JsonArray();
            indices.add(matcher.start());
            indices.add(matcher.end());
            entity.add("indices", indices);
            (matcher.group(1).equals("#") ? hashtags : mentions).add(entity);
        }
        JsonObject entities = new JsonObject();
        entities.add("hashtags", hashtags);
        entities.add("user_mentions", mentions);
        // urls is always empty in this stub. Twitter finds the links in a posted text and lists
        // them here with their t.co forms.
        entities.add("urls", new JsonArray());
        return entities;
    }

    private static int count(Map<String, String> params, int byDefault, int max) {
        String count = params.get("count");
        return count != null && count.matches("\\d+") ? Math.min(Integer.parseInt(count), max) : byDefault;
    }

    private static JsonArray toArray(List<JsonObject> list) {
        JsonArray array = new JsonArray();
        for (JsonObject tweet : list) {
            array.add(tweet);
        }
        return array;
    }

    /**
     * The current time in Twitter's form, e.g. "Wed Aug 27 13:08:45 +0000 2008".
     */
    private static String now() {
        SimpleDateFormat format = new SimpleDateFormat("EEE MMM dd HH:mm:ss Z yyyy", Locale.ENGLISH);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date());
    }

    /**
     * The query parameters and, for a form post, those of the body.
     */
    private static Map<String, String> params(HttpExchange exchange) throws IOException {
        Map<String, String> params = new LinkedHashMap<>();
        parseForm(exchange.getRequestURI().getRawQuery(), params);
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        if (contentType != null && contentType.startsWith("application/x-www-form-urlencoded")) {
            parseForm(read(exchange.getRequestBody()), params);
        }
        return params;
    }

    private static void parseForm(String form, Map<String, String> params) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int equals = pair.indexOf('=');
            if (equals > 0) {
                params.put(decode(pair.substring(0, equals)), decode(pair.substring(equals + 1)));
            } else if (!pair.isEmpty()) {
                params.put(decode(pair), "");
            }
        }
    }

    private static String decode(String value) {
        try {
            return URLDecoder.decode(value, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static Answer error(int status, int code, String message) {
        JsonObject error = new JsonObject();
        error.addProperty("code", code);
        error.addProperty("message", message);
        JsonArray errors = new JsonArray();
        errors.add(error);
        JsonObject body = new JsonObject();
        body.add("errors", errors);
        return new Answer(status, body);
    }

    /**
     * Who makes a request: the app-only session (screenName null) or a signed-in user.
     */
    private static class Caller {
        final String key;
        final String screenName;
        final String userId;

        Caller(String key, String screenName, String userId) {
            this.key = key;
            this.screenName = screenName;
            this.userId = userId;
        }
    }

    private static class Answer {
        final int status;
        final JsonElement body;

        Answer(int status, JsonElement body) {
            this.status = status;
            this.body = body;
        }
    }
}
