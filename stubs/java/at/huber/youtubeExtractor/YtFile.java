/*
 * Stand-in for the YouTube extractor library's YtFile (at.huber.youtubeExtractor), which is not
 * served here: one stream of a video, with its address.
 */
package at.huber.youtubeExtractor;

/**
 * One stream of a video.
 */
public class YtFile {

    /**
     * Only the address is kept; the library's YtFile also carries the stream's format.
     */
    private final String url;

    /**
     * @param url the stream's address
     */
    public YtFile(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
