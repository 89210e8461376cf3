/*
 * Plays a video from a URL passed in the intent. Playback starts as soon as the activity is
 * created and stops when it is destroyed, and a MediaController gives pause and seek.
 */
package com.draririo.totalliveracing.android;

import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.MediaController;
import android.widget.VideoView;

import com.draririo.totalliveracing.R;

/**
 * Plays the stream given under the "videourl" extra (a 360 story's video) in a plain video view
 * with playback controls.
 */
public class SphericalPlayerActivity extends AppCompatActivity {

    /**
     * Intent extra key for the video address string, which is parsed as a Uri.
     */
    public static final String VIDEO_URL = "videourl";

    private VideoView videoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_spherical_player);

        videoView = (VideoView) findViewById(R.id.spherical_video);
        videoView.setMediaController(new MediaController(this));
        videoView.setVideoURI(Uri.parse(getIntent().getStringExtra(VIDEO_URL)));
        videoView.start();
    }

    @Override
    protected void onDestroy() {
        // Stops playback before the activity is torn down.
        videoView.stopPlayback();
        super.onDestroy();
    }
}
