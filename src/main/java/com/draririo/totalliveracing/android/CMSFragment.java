/*
 * Shows one CMS item, either a YouTube-hosted video or an image, and lets the user share it to
 * Facebook or Twitter. newInstance puts the item in the arguments, onCreate reads it back and logs
 * a screen view, and onCreateView binds the views, sets the host's action bar title and picks the
 * video or image branch by the item's type. Video links are resolved to a stream URL in the
 * background before the player gets its source, while images load through Picasso and the share
 * handlers later read the bitmap back out of that image view. Facebook login results and storage
 * permission results return through onActivityResult and onRequestPermissionsResult, which finish
 * flows the click handlers start.
 */
package com.draririo.totalliveracing.android;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import at.huber.youtubeExtractor.YouTubeUriExtractor;
import at.huber.youtubeExtractor.YtFile;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.appsflyer.AppsFlyerLib;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.ShareApi;
import com.facebook.share.model.ShareContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.ShareMediaContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;
import com.github.rtoshiro.view.video.FullscreenVideoLayout;
import com.squareup.picasso.Picasso;
import com.draririo.totalliveracing.R;
import com.draririo.totalliveracing.model.CMS;
import com.draririo.totalliveracing.utils.AnalyticsWrapper;
import com.draririo.totalliveracing.utils.TwitterUtils;
import com.draririo.totalliveracing.utils.Utils;
import com.draririo.totalliveracing.utils.VideoEnabledWebChromeClient;
import com.draririo.totalliveracing.utils.VideoViewFullScreen;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link CMSFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class CMSFragment extends Fragment {

    // the fragment initialization parameters, e.g. ARG_ITEM_NUMBER
    private static final String ARG_PARAM1 = "param1";
    /**
     * Bundle key under which newInstance stores the item and onCreate reads it back.
     */
    private static final String CMS = "cms";

    /**
     * Set only in onCreate from the arguments; onCreateView and both share handlers dereference
     * it, so the fragment has to be created through newInstance.
     */
    public CMS cms;

    /*butter knife*/
    @Bind(R.id.title_cms)
    TextView titleCms;
    @Bind(R.id.video_cms)
    VideoViewFullScreen videoCms;
    @Bind(R.id.image_cms)
    ImageView imageCms;
    @Bind(R.id.play_btn)
    ImageView playBtn;
    @Bind(R.id.cms_desc)
    TextView cmsDesc;
    @Bind(R.id.share_cms_fb)
    TextView shareFb;
    @Bind(R.id.nonvideoLayout)
    RelativeLayout nonvideoLayout;
    @Bind(R.id.videoLayout)
    RelativeLayout videoLayout;
    @Bind(R.id.share_cms_tw)
    TextView shareTw;

    @OnClick(R.id.share_cms_fb)
    public void clickFb(){
        // Chooses the share by item type: both video types share a link whose URL is the item's
        // video link, images share the displayed bitmap, and any other type does nothing.
        if(cms.getTypeCms().equals("video") || cms.getTypeCms().equals("video_360")){
            ShareLinkContent content = new ShareLinkContent.Builder()
                    .setContentTitle(cms.getTitle())
                    .setContentDescription(cms.getDescription())
                    .setContentUrl(Uri.parse(cms.getImageVideo()))
                    .build();
            // The static show builds its own dialog from the activity rather than using the
            // shareDialog field.
            ShareDialog.show(getActivity(), content);
        }else if(cms.getTypeCms().equals("image")){
            //check installed facebook app
            if(checkFacebookInstalledApp()){
                // Set up for a call to Share Dialog
                BitmapDrawable bitmapDrawable = (BitmapDrawable) imageCms.getDrawable();
                // The bitmap is whatever Picasso has put into the image view so far; before the
                // load finishes there is no bitmap and nothing is shared.
                Bitmap bitmap = null;
                if(bitmapDrawable!=null) {
                    bitmap = bitmapDrawable.getBitmap();
                }
                // check if bitmap is not null then share to the facebook
                if(bitmap!=null){
                    // if image is availabie share photo
                    SharePhoto photo = new SharePhoto.Builder()
                            .setCaption(cms.getTitle())
                            .setBitmap(bitmap)
                            .build();

                    // Wraps the photo as media content, which the dialog posts through the
                    // installed app.
                    ShareContent shareContent = new ShareMediaContent.Builder()
                            .addMedium(photo)
                            .build();

                    ShareDialog.show(getActivity(), shareContent);
                }
            }
            else{
                // if the facebook app is not installed, share photo via the Facebook Graph API
                callbackManager = CallbackManager.Factory.create();

                // Set up the login manager to allow publishing permission to be requested on behalf of the logged-in user.
                List<String> permissionNeeds = Arrays.asList("publish_actions");

                // this loginManager helps you eliminate adding a LoginButton to your UI
                loginManager = LoginManager.getInstance();

                // A fresh callbackManager replaces the one from onCreate, and onActivityResult
                // forwards to whichever is current, so this one receives the login result.
                // Registering after starting the login still works because that result only
                // arrives later, through onActivityResult.
                loginManager.logInWithPublishPermissions(CMSFragment.this, permissionNeeds);


                loginManager.registerCallback(callbackManager,new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        // After login the photo is posted without a dialog; the toast follows
                        // directly after that call, which reports no outcome.
                        sharePhotoToFacebook();
                        Utils.showToastString(getActivity(),"success share");
                    }

                    // Cancel and error show no message and share nothing.
                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onError(FacebookException error) {

                    }
                });
            }


        }
    }


    @OnClick(R.id.share_cms_tw)
    public void clickTw(){
        // Image items need write-storage permission before tweeting; video items tweet straight
        // away. Both paths pass TwitterUtils the image view's bitmap, or null when it holds none,
        // with the tag "twitter_image" or "twitter_video".
        if(cms.getTypeCms().equals("image")){
            int permissionCheck = ContextCompat.checkSelfPermission(getActivity(),
                    Manifest.permission.WRITE_EXTERNAL_STORAGE);

            // share the tweet
            // check permission

            if (permissionCheck != PackageManager.PERMISSION_GRANTED) {

                // Without permission the tweet is deferred: onRequestPermissionsResult sends it
                // once the user grants request code 1.
                requestStoragePermission();

            } else {
                // yes we have the permission..
                BitmapDrawable bitmapDrawable = (BitmapDrawable) imageCms.getDrawable();
                Bitmap bitmap = null;
                if(bitmapDrawable!=null)
                {
                    bitmap = bitmapDrawable.getBitmap();
                }
                TwitterUtils.shareTweet(getActivity(), cms, bitmap, "twitter_image");
            }


        }

        else if(cms.getTypeCms().equals("video") || cms.getTypeCms().equals("video_360")){
            BitmapDrawable bitmapDrawable = (BitmapDrawable) imageCms.getDrawable();
            Bitmap bitmap = null;
            if(bitmapDrawable!=null)
            {
                bitmap = bitmapDrawable.getBitmap();
            }
            // No storage permission check precedes this tweet, unlike the image branch.
            TwitterUtils.shareTweet(getActivity(), cms, bitmap, "twitter_video");
        }
    }

    public static final String TAG = "CMSFragment";
    private OnFragmentInteractionListener mListener;


    public String videoUrl;
    private VideoEnabledWebChromeClient webChromeClient;

    public CMSFragment() {
        // Required empty public constructor
    }

    /**
     * Storing the item as a Parcelable in the arguments lets the system recreate the fragment with
     * the same item after it is destroyed.
     */
    public static CMSFragment newInstance(CMS cms) {
        CMSFragment fragment = new CMSFragment();
        Bundle args = new Bundle();
        args.putParcelable(CMS, cms);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Both branches issue the same request with code 1; Fragment.requestPermissions routes the
     * answer to this fragment's onRequestPermissionsResult.
     */
    private void requestStoragePermission(){
        if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    1);

        } else {
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    1);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments cms stays null.
        if (getArguments() != null) {
            cms = getArguments().getParcelable(CMS);
        }
        // Records a content view with AppsFlyer under the screen name "Share media" and sends the
        // same screen name to the analytics wrapper.
        Map<String, Object> eventValue = new HashMap<String, Object>();
        eventValue.put("ScreenName","Share media");
        AppsFlyerLib.getInstance().trackEvent(getActivity(),"af_content_view",eventValue);
        AnalyticsWrapper.getAnalyticsWrapper(getActivity()).sendView("Share media");

        // Default callback manager for the Facebook SDK; clickFb replaces it on the path without
        // the Facebook app.
        callbackManager = CallbackManager.Factory.create();
        shareDialog = new ShareDialog(this);
    }

    ShareDialog shareDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_cm, container, false);

        // Binding must follow inflation and precede every field access below.
        ButterKnife.bind(this,view);

        cmsDesc.setText(cms.getDescription());
        // mListener is set in onAttach, which runs before onCreateView, so the host's title can be
        // updated here.
        mListener.updateActionBar(cms.getTitle());


        // Both video types show the video layout and hide the image; only video_360 also shows the
        // play button, which later opens the spherical player.
        if(cms.getTypeCms().equals("video") || cms.getTypeCms().equals("video_360")){
            titleCms.setText(String.format(getString(R.string.exclusif_title), "video"));
            videoLayout.setVisibility(View.VISIBLE);
            imageCms.setVisibility(View.GONE);
            //check the video type
            if(cms.getTypeCms().equals("video_360")) {
                videoCms.setType("video_360");
                playBtn.setVisibility(View.VISIBLE);
            }
            else videoCms.setType("video");

            String youtubeLink = cms.getImageVideo();
            // The extractor resolves the YouTube link in the background and calls onUrisAvailable
            // with the available streams keyed by itag.
            final YouTubeUriExtractor ytEx = new YouTubeUriExtractor(getActivity()) {
                @Override
                public void onUrisAvailable(String videoId, String videoTitle, SparseArray<YtFile> ytFiles) {
                    // Nothing is played once the user has left the story.
                    if (ytFiles != null && getActivity() != null) {
                        // Prefers the stream keyed 22; if it is missing, takes the last key, which
                        // in a SparseArray is the largest. For keys 18, 36 and 43 the choice is
                        // 43.
                        int itag = 22;
                        if (ytFiles.get(itag) == null) {
                            itag = ytFiles.keyAt(ytFiles.size() - 1);
                        }
                        String downloadUrl = ytFiles.get(itag).getUrl();
                        Log.i("VIDEO", downloadUrl);
                        // Use the url to play the video!


                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // runOnUiThread makes these view updates run on the main
                                    // thread.
                                    videoCms.setActivity(getActivity());
                                    Uri uri = Uri.parse(downloadUrl);
                                    // A failed setVideoURI is only logged; the player then has no
                                    // source, and the play button listener below is still
                                    // installed.
                                    try {
                                        videoCms.setVideoURI(uri);
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }

                                    // The play button hands the resolved stream URL to
                                    // SphericalPlayerActivity in the "videourl" extra; the button
                                    // is made visible only for video_360 above.
                                    playBtn.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            Intent intentVideo360 = new Intent(getActivity(), SphericalPlayerActivity.class);
                                            intentVideo360.putExtra("videourl",downloadUrl);
                                            startActivity(intentVideo360);
                                        }
                                    });

                                }
                            });
                    }
                }
            };
            // execute returns at once, so the player has no source until extraction finishes and
            // the callback runs.
            ytEx.execute(youtubeLink);


            // When playback ends the view leaves fullscreen.
            videoCms.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    videoCms.setFullscreen(false);
                }
            });

        }
        else if(cms.getTypeCms().equals("image")){
            titleCms.setText(String.format(getString(R.string.exclusif_title),"image"));
            videoLayout.setVisibility(View.GONE);
            imageCms.setVisibility(View.VISIBLE);
            // Picasso loads asynchronously; the share handlers read the bitmap from this view, so
            // sharing before the load ends finds no bitmap.
            Picasso.with(getActivity()).load(cms.getImageVideo()).into(imageCms);
        }



        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement OnFragmentInteractionListener; any other host fails at
        // attach time.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared on detach so the fragment stops referring to the activity.
        mListener = null;
    }


    /**
     * Implemented by the host activity to show the item's title in its action bar.
     */
    public interface OnFragmentInteractionListener {
        void updateActionBar(String title);
    }

    /**
     * Lets the host take the player out of fullscreen.
     */
    public void exitFullScreen(){
        videoCms.setFullscreen(false);
    }

    /**
     * Created in onCreate and replaced in clickFb; onActivityResult forwards every result to it.
     */
    private CallbackManager callbackManager;
    private LoginManager loginManager;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwarding to callbackManager is what delivers the Facebook login result to the callback
        // registered in clickFb.
        super.onActivityResult(requestCode, resultCode, data);
        // when your logged in, and then share the image
        // to the facebook.
        callbackManager.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * getApplicationInfo throws NameNotFoundException for a package that is not installed, which
     * leaves the flag false; the package checked is the Facebook Android app.
     */
    private boolean checkFacebookInstalledApp(){
        boolean appinstalled = false;
        try{
            getActivity().getPackageManager().getApplicationInfo("com.facebook.katana",0);
            appinstalled = true;
        }catch (PackageManager.NameNotFoundException e){

        }

        return appinstalled;
    }



    /**
     * Publishes the image view's bitmap with the item title as caption through ShareApi, with no
     * dialog and a null callback, so success or failure is not reported; it does nothing when no
     * bitmap is loaded and relies on the publish login from clickFb.
     */
    private void sharePhotoToFacebook(){


        BitmapDrawable bitmapDrawable = (BitmapDrawable) imageCms.getDrawable();
        Bitmap bitmap = null;
        if(bitmapDrawable!=null){
            bitmap = bitmapDrawable.getBitmap();
        }

        if(bitmap!=null){
            // if image is availabie share photo
            SharePhoto photo = new SharePhoto.Builder()
                    .setBitmap(bitmap)
                    .setCaption(cms.getTitle())
                    .build();

            SharePhotoContent sharePhoto = new SharePhotoContent.Builder()
                    .addPhoto(photo)
                    .build();



            ShareApi.share(sharePhoto, null);
        }

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    // check the permission result
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only request code 1, the storage request, is handled, and only when exactly one result
        // came back granted; a denial leaves the tweet unsent.
        if(requestCode==1){
            if(grantResults.length==1 && grantResults[0] == PackageManager.PERMISSION_GRANTED){

                // Repeats the image branch of clickTw now that writing is allowed.
                BitmapDrawable bitmapDrawable = (BitmapDrawable) imageCms.getDrawable();
                Bitmap bitmap = null;
                if(bitmapDrawable!=null)
                {
                    bitmap = bitmapDrawable.getBitmap();
                }

                TwitterUtils.shareTweet(getActivity(), cms, bitmap, "twitter_image");
            }
        }
    }

    /**
     * Returns the player as FullscreenVideoLayout, a type VideoViewFullScreen is assignable to.
     */
    public FullscreenVideoLayout getVideoCms() {
        return videoCms;
    }

    public void setVideoCms(VideoViewFullScreen videoCms) {
        this.videoCms = videoCms;
    }
}
