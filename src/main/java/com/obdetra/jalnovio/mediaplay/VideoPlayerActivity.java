/*
 * Plays a video from a URL passed in the launching intent through a VideoView with a
 * MediaController, showing a spinner dialog until the player is prepared. An error dismisses the
 * dialog and closes the activity after a short delay, and cancelling the dialog closes it too. The
 * playback position is saved in onStop and restored in onStart, so playback resumes from the same
 * point when the activity returns to the foreground.
 */
package com.obdetra.jalnovio.mediaplay;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.widget.MediaController;
import android.widget.VideoView;

import com.autonavi.jalnovio.R;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class VideoPlayerActivity extends FragmentActivity {
	private VideoView videoView = null;
	private ProgressDialog loadingDialog = null;
    private Logger logger = LoggerFactory.getLogger("VIDEO_PLAY");
    /**
     * Position in milliseconds captured in onStop; it starts at 0, so the first onStart after
     * onCreate seeks to the beginning.
     */
    private int savedPosition = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		log("onCreate");
		
		setContentView(R.layout.activity_video);

        // show loading dialog
        loadingDialog = new ProgressDialog(this);
        loadingDialog.setMessage(getString(R.string.loading));
        loadingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        loadingDialog.show();
        // Cancelling the spinner, for example with the back key, ends the activity instead of
        // leaving an empty video screen open.
        loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				finish();
			}
        });
        loadingDialog.setCanceledOnTouchOutside(false);

		// The caller must put the video address under this extra key.
		String urlString = getIntent().getStringExtra("VideoPlayerActivity.videourl"); 

		videoView = (VideoView) findViewById(R.id.videoview);

		MediaController mc = new MediaController(this);
		mc.setAnchorView(videoView);
		mc.setMediaPlayer(videoView);

		Uri video = Uri.parse(urlString);

		videoView.setMediaController(mc);
		videoView.setVideoURI(video);
		videoView.requestFocus();
		videoView.setOnPreparedListener(
			new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mp) {
                    // clear loading progress dialog
                    loadingDialog.dismiss();
				}
			}
		);
		
		videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				log("error: what " + what + ", extra " + extra);
				// clear loading progress dialog
				loadingDialog.dismiss();
				// Waits 1400 ms before finishing, so the error stays on screen briefly; returning
				// false leaves VideoView's default error handling in place.
				videoView.postDelayed(new Runnable() {
        			@Override
        			public void run() {
        				finish();
        			}
				}, 1400);
				
				return false;
			}
		});
		
		/* show loading progress dialog */
		loadingDialog.show();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
        log("onDestroy");
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
		videoView.stopPlayback();
	}

	@Override
	protected void onStop() {
        super.onStop();
        log("onStop");
        // The position is read before pausing so onStart can seek back to it.
        savedPosition = videoView.getCurrentPosition();
        videoView.pause();
	}

	@Override
	protected void onStart() {
		super.onStart();
    	log("onStart");
    	// onStart runs after onCreate as well as on each return from the background, so the video
    	// starts from savedPosition in both cases.
    	videoView.seekTo(savedPosition);
    	videoView.start();
	}

	private void log(String message) {
		Log.d("VIDEO_PLAY", message);
		logger.debug(message);
	}
}
