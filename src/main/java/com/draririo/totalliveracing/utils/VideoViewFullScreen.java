/*
 * A FullscreenVideoLayout that also records which kind of video it plays, which is "video" until
 * setType is called. Its three constructors pass straight to the parent, so the view can be built
 * in code or inflated from XML, with or without a style attribute.
 */
package com.draririo.totalliveracing.utils;

import android.content.Context;
import android.util.AttributeSet;

import com.github.rtoshiro.view.video.FullscreenVideoLayout;

/**
 * The video view of the exclusive stories, knowing the kind of video it plays.
 */
public class VideoViewFullScreen extends FullscreenVideoLayout {

    /**
     * "video" or "video_360".
     */
    private String type = "video";

    public VideoViewFullScreen(Context context) {
        super(context);
    }

    public VideoViewFullScreen(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoViewFullScreen(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Sets the kind of video.
     *
     * @param type "video" or "video_360"
     */
    public void setType(String type) {
        this.type = type;
    }
}
