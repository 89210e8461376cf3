/*
 * Turns a tweet's raw text into a Spannable for display: HTML entities are decoded and line breaks
 * kept, then every hashtag and mention gets a colour span.
 */
package com.draririo.totalliveracing.utils;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import com.draririo.totalliveracing.R;
import com.twitter.sdk.android.core.models.Tweet;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Styles the text of the tweets.
 */
public class TextStyleUtils {

    /**
     * A hashtag or a mention: "#" or "@" followed by letters, digits or underscores.
     */
    private static final Pattern HASHTAG_OR_MENTION = Pattern.compile("[#@][\\p{L}\\p{N}_]+");

    private TextStyleUtils() {
    }

    /**
     * Returns the tweet's text with its HTML entities decoded and its hashtags and mentions in
     * totalRed.
     *
     * @param context the context
     * @param tweet   the tweet
     * @return the coloured text
     */
    @SuppressWarnings("deprecation")
    public static Spannable coloriseText(Context context, Tweet tweet) {
        // A tweet with no text yields an empty Spannable instead of failing.
        String raw = tweet.text == null ? "" : tweet.text;
        // Line breaks are kept through the HTML decoding, which would fold them into spaces.
        String decoded = Html.fromHtml(raw.replace("\n", "<br>")).toString();
        SpannableString text = new SpannableString(decoded);

        int color = ContextCompat.getColor(context, R.color.totalRed);
        // Matching runs on the decoded text, so the spans fit the string shown; e.g. in "Go #F1
        // @team!" they cover 3–6 and 7–12.
        Matcher matcher = HASHTAG_OR_MENTION.matcher(decoded);
        while (matcher.find()) {
            // A new span object for each match, since attaching the same span instance again would
            // move it rather than add a second one.
            text.setSpan(new ForegroundColorSpan(color), matcher.start(), matcher.end(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return text;
    }
}
