/*
 * Stand-in for the YouTube extractor library (at.huber.youtubeExtractor.YouTubeUriExtractor), which
 * is not served here and whose site cannot be reached. Plain stand-in: execute(link) works in the
 * background and hands back the link's video id with the link itself as its one stream.
 */
package at.huber.youtubeExtractor;

import android.content.Context;
import android.os.AsyncTask;
import android.util.SparseArray;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Finds the streams of a video link; onUrisAvailable receives them on the main thread.
 */
public abstract class YouTubeUriExtractor extends AsyncTask<String, Void, SparseArray<YtFile>> {

    /**
     * The itag of the one stream handed back (the 720p mp4 one, which callers look for first).
     */
    private static final int STREAM_ITAG = 22;

    /**
     * The id in "watch?v=ID", "youtu.be/ID" or "/embed/ID" links.
     */
    private static final Pattern VIDEO_ID = Pattern.compile(
            "(?:[?&]v=|youtu\\.be/|/embed/|/v/)([A-Za-z0-9_-]+)");

    private String videoId;

    public YouTubeUriExtractor(Context context) {
    }

    @Override
    protected SparseArray<YtFile> doInBackground(String... params) {
        String link = params[0];
        if (link == null) {
            return null;
        }
        videoId = videoIdOf(link);
        SparseArray<YtFile> files = new SparseArray<>();
        // No page is fetched or parsed in this stub: the one stream is the given link itself. The
        // library instead resolves a YouTube link into the real stream addresses it extracts,
        // usually under several itags.
        files.put(STREAM_ITAG, new YtFile(link));
        return files;
    }

    @Override
    protected void onPostExecute(SparseArray<YtFile> ytFiles) {
        onUrisAvailable(videoId, null, ytFiles);
    }

    /**
     * Returns the video id of a link: the YouTube id when the link has one, otherwise its last
     * path segment.
     */
    static String videoIdOf(String link) {
        Matcher matcher = VIDEO_ID.matcher(link);
        if (matcher.find()) {
            return matcher.group(1);
        }
        String path = link.replaceAll("[?#].*$", "");
        while (path.endsWith("/")) {
            path = path.substring(0, path.length() - 1);
        }
        return path.substring(path.lastIndexOf('/') + 1);
    }

    /**
     * Receives the streams of the link, keyed by itag, on the main thread; null when the link is
     * null.
     *
     * @param videoId    the link's video id
     * @param videoTitle the video's title (not known offline: null)
     * @param ytFiles    the streams
     */
    public abstract void onUrisAvailable(String videoId, String videoTitle, SparseArray<YtFile> ytFiles);
}
