/*
 * Plays a streamed video into a SurfaceView with MediaPlayer, with a seek bar, time labels, a
 * play/pause button and a loading overlay. play(url) resets position and flags, forces landscape
 * and calls init, which recreates the player and wires the views. Surface creation starts a
 * PlayMovie thread that sets the source and calls prepareAsync; onPrepared hides the overlay,
 * starts playback and starts a one-second seek-bar refresh loop on mHandler. The mPaused and
 * mUpdateSeekBarFlag flags are shared by these callbacks. stop releases the player, restores
 * portrait and notifies the stop listener. The context is cast to Activity throughout.
 */
package com.autonavi.minimap.poidetail;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.autonavi.jalnovio.R;

public class CmccVideoView extends FrameLayout implements View.OnClickListener {

	private Context mContext;

	/**
	 * Playback position in milliseconds to restart or resume from; 0 starts at the beginning.
	 * setPauseState saves it, and play and completion reset it.
	 */
	private int mCurrentPosation;

	private MediaPlayer mMediaPlayer;

	private String mUrl = "";

	private TextView mTxtLoadingInfo;


	public CmccVideoView(Context context) {
		super(context);
		initConstruct(context);
	}

	public CmccVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initConstruct(context);
	}

	public CmccVideoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initConstruct(context);
	}

	/**
	 * The player created here is only a placeholder; init releases it and makes a fresh one on
	 * every play call.
	 */
	private void initConstruct(Context context) {
		this.mContext = context;
		mMediaPlayer = new MediaPlayer();
		mSeekBarUpdateRunnable = new UpDateSeekBar();
		mVideoView = LayoutInflater.from(mContext).inflate(
				R.layout.poidetailvideo, this);
	}

	public void setVolumeControlStream() {
		((Activity) mContext).setVolumeControlStream(AudioManager.STREAM_MUSIC);
	}

	/**
	 * The previous surface callback is removed before a new one is added, so each surface creation
	 * starts only one PlayMovie thread.
	 */
	private void init() {
		if (mMediaPlayer != null) {
			mMediaPlayer.release();
		}
		mMediaPlayer = new MediaPlayer();
		setListener();
		if (mVideoView != null) {
			mSeekBar = (SeekBar) mVideoView.findViewById(R.id.seekbar);
			mSeekBar.setOnSeekBarChangeListener(new SeekBarChangeListener());
			mTextDispedView = (TextView) mVideoView
					.findViewById(R.id.displayedtime);
			mTxtTotalDispView = (TextView) mVideoView
					.findViewById(R.id.displayeremained);
			mPlayBtn = (ImageView) mVideoView.findViewById(R.id.play);
			mPlayBtn.setBackgroundResource(R.drawable.movie_play_bt);
			mPlayBtn.setEnabled(false);
			mPlayBtn.setVisibility(View.GONE);
			mSeekBarUpdateRunnable = new UpDateSeekBar();
			mSuerfaceView = (SurfaceView) mVideoView
					.findViewById(R.id.mSurfaceView);
			mSuerfaceView.setVisibility(View.VISIBLE);
			mSuerfaceView.getHolder().setType(
					SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
			mSuerfaceView.getHolder().setKeepScreenOn(true);
			if (mSurfaceCallBack != null) {
				mSuerfaceView.getHolder().removeCallback(mSurfaceCallBack);
			}
			mSurfaceCallBack = new SurFaceViewCallBack();
			mSuerfaceView.getHolder().addCallback(mSurfaceCallBack);
			mSuerfaceView.setOnClickListener(this);
			mVidoOperationLayout = (LinearLayout) mVideoView
					.findViewById(R.id.rl2);
			mVidoOperationLayout.setVisibility(View.VISIBLE);
			mLoadingAnimView = (ImageView) mVideoView.findViewById(R.id.loadingAnim);
			mTxtLoadingInfo = (TextView) mVideoView.findViewById(R.id.loadiniginfo);
			mTxtLoadingInfo.setText("视频加载中，请稍候");
			mLoadingAnimView.setVisibility(View.VISIBLE);
			Animation loadingAnim = AnimationUtils.loadAnimation(mContext, R.anim.loadingscale);
			loadingAnim.setInterpolator(new LinearInterpolator());
			mLoadingAnimView.setAnimation(loadingAnim);
			mTxtLoadingInfo.setVisibility(View.VISIBLE);
			mBackGroundView = mVideoView.findViewById(R.id.background);
			mBackGroundView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Null or empty URLs are ignored. Nothing plays here directly; playback begins once the
	 * surface callback registered by init fires.
	 */
	public void play(String url) {
		if (null == url || url.equals("")) {
			return;
		}
		if (mVideoView != null) {
			mUrl = url;
			mCurrentPosation = 0;
			if (mSeekBar != null) {
				mSeekBar.setProgress(0);
			}
			mIsPlaying = true;
			mPaused = false;
			this.setVisibility(View.VISIBLE);
			// Forced to landscape while playing; stop switches a landscape request back to
			// portrait.
			if (((Activity) mContext).getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
				((Activity) mContext).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			}
			init();
		}
	}

	class SurFaceViewCallBack implements SurfaceHolder.Callback {

		public void surfaceChanged(SurfaceHolder holder, int format, int width,
				int height) {

		}

		/**
		 * After a pause, the existing player is only reattached to the new surface; otherwise
		 * preparation restarts from mCurrentPosation.
		 */
		public void surfaceCreated(SurfaceHolder holder) {
			// 当进行了暂停处理的时候
			if (mPaused) {
				if (mMediaPlayer != null) {
					mMediaPlayer.setDisplay(mSuerfaceView.getHolder());
				}
			} else {
				if (mCurrentPosation > 0 && mUrl != null) {
					mUpdateSeekBarFlag = true;
					int max = mSeekBar.getMax();
					int duration = mMediaPlayer.getDuration();
					if (duration > 0) {
						// The duration check avoids dividing by zero. Example: position 30000 ms,
						// max 100, duration 120000 gives progress 25.
						mSeekBar.setProgress(mCurrentPosation * max / duration);
					}
					new PlayMovie(mCurrentPosation).start();
				} else {
					new PlayMovie(mCurrentPosation).start();
				}
			}
		}

		public void surfaceDestroyed(SurfaceHolder holder) {

		}
	}

	private TextView mTextDispedView;

	private TextView mTxtTotalDispView;

	private ImageView mLoadingAnimView;

	private SeekBar mSeekBar;

	private ImageView mPlayBtn;

	private SurfaceView mSuerfaceView;

	private SurFaceViewCallBack mSurfaceCallBack;

	private LinearLayout mVidoOperationLayout;

	private boolean mShowButtons;

	private View mVideoView;

	// 定时器任务
	private UpDateSeekBar mSeekBarUpdateRunnable;

	private boolean mUpdateSeekBarFlag = true;

	private View mBackGroundView;

	private boolean mSeekBarTrakingTouch = false;

	private boolean mIsPlaying = false;

	/**
	 * True as soon as play was requested and the view is visible, even before the player is
	 * prepared.
	 */
	public boolean isPlaying() {
		return (mIsPlaying && getVisibility() == View.VISIBLE)
				|| (mMediaPlayer != null && mMediaPlayer.isPlaying());
	}

	/**
	 * Formats milliseconds as HH:MM:SS; zero or negative gives "00:00:00". Example: 3725000 ms is
	 * 3725 s, so 1 h, 2 min, 5 s, giving "01:02:05".
	 */
	String parseTime(int mill) {
		String time = "00:00:00";
		if (mill > 0) {
			int second = mill / 1000;
			int hour = second / 3600;
			int less = second % 3600;
			int min = less / 60;
			second = less % 60;
			StringBuilder sb = new StringBuilder();
			sb.append(hour < 10 ? "0" : "").append(Integer.toString(hour));
			sb.append(":").append(min < 10 ? "0" : "").append(
					Integer.toString(min));
			sb.append(":").append(second < 10 ? "0" : "").append(
					Integer.toString(second));
			time = sb.toString();
		}
		return time;
	}

	class PlayMovie extends Thread {
		int mPost = 0;

		public PlayMovie(int post) {
			this.mPost = post;
		}

		@Override
		public void run() {
			Message msg = Message.obtain();
			try {
				mMediaPlayer.reset();
				mMediaPlayer.setDataSource(mUrl);
				mMediaPlayer.setDisplay(mSuerfaceView.getHolder());
				// Replaces the empty prepared listener installed by setListener; this one actually
				// starts playback.
				mMediaPlayer.setOnPreparedListener(new MediaPlayerPreparedListener(
						mPost));
				mMediaPlayer.prepareAsync();
			} catch (Exception e) {
				msg.what = 2;
				mHandler.post(new Runnable() {
					public void run() {
						Toast.makeText(mContext, mContext.getString(R.string.data_error),
								Toast.LENGTH_SHORT).show();
						stop();
					}
				});
			}
			super.run();
		}
	}

	class MediaPlayerPreparedListener implements
			MediaPlayer.OnPreparedListener {

		int mPostSize;

		public MediaPlayerPreparedListener(int size) {
			this.mPostSize = size;
		}

		public void onPrepared(MediaPlayer mediaplayer) {
			hideTextInfo();
			mTxtLoadingInfo.setVisibility(View.GONE);
			mLoadingAnimView.setVisibility(View.GONE);
			mLoadingAnimView.clearAnimation();
			mPlayBtn.setVisibility(View.GONE);
			mVidoOperationLayout.setVisibility(View.GONE);
			mPlayBtn.setEnabled(true);
			mPlayBtn.setOnClickListener(CmccVideoView.this);
			mShowButtons = false;

			mUpdateSeekBarFlag = true;
			// If the user paused while preparation was under way, playback is not started and the
			// paused UI is shown instead.
			if (mMediaPlayer != null && !mPaused) {
				mMediaPlayer.start();
				mPlayBtn.setBackgroundResource(R.drawable.movie_stop_bt);
				if (mPostSize > 0) {
					seekto(mPostSize);
				}
				// The refresh loop runs once on this thread, then reposts itself to mHandler every
				// 1000 ms while mUpdateSeekBarFlag stays true.
				new Thread(mSeekBarUpdateRunnable).start();
			} else if (mPaused) {
				setPauseState();
			}
		}
	}

	class UpDateSeekBar implements Runnable {
		public void run() {
			// No update is sent while the user drags the thumb, so the handler does not overwrite
			// the drag position.
			if (!mSeekBarTrakingTouch) {
				mHandler.sendMessage(Message.obtain());
			}
			if (mUpdateSeekBarFlag) {
				mHandler.postDelayed(mSeekBarUpdateRunnable, 1000);
			}
		}
	}

	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			// A null player ends the refresh loop. Labels and progress update only while the
			// player is playing.
			if (mMediaPlayer == null) {
				mUpdateSeekBarFlag = false;
			} else {
				if (mMediaPlayer.isPlaying()) {
					mUpdateSeekBarFlag = true;
					int position = mMediaPlayer.getCurrentPosition();
					int paused = mMediaPlayer.getDuration();

					mTextDispedView.setText(parseTime(position));
					mTxtTotalDispView.setText(parseTime(paused));

					int max = mSeekBar.getMax();
					if (paused > 0) {
						mSeekBar.setProgress(position * max / paused);
					}

				} else
					super.handleMessage(msg);
			}
		}
	};

	boolean mPaused = false;

	/**
	 * Lock object guarding mShowUpdateflag, which the info listener sets and the buffering
	 * listener reads.
	 */
	byte mupdateFlag[] = new byte[0];

	boolean mShowUpdateflag = false;

	private void setUpdateFlag(boolean value) {
		synchronized (mupdateFlag) {
			mShowUpdateflag = value;
		}
	}

	private boolean getUpdateFlag() {
		synchronized (mupdateFlag) {
			return mShowUpdateflag;
		}
	}

	public interface IStopListener {
		void onStop();
	}

	private void setListener() {
		mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			public boolean onError(MediaPlayer arg0, int what, int extra) {
				// Only the listed error and extra combinations produce a message; any other
				// combination leaves errorString empty, so there is no toast and no stop.
				// Returning false lets MediaPlayer go on to call the completion listener.
				if (mContext == null)
					return false;
				String errorString = "";
				switch (what) {
				case 1:
					switch (extra) {
					case -1004:
						errorString =  mContext.getString(R.string.data_error);
						break;
					case -1007:
						errorString = "流媒体格式错误！";
						break;
					case -1010:
						errorString = "当前手机不支持播放功能";
						break;
					case -110:
						errorString = "获取流媒体数据网络超时";
						break;
					}
					break;
				case 100:
					switch (extra) {
					case -1004:
						errorString = mContext.getString(R.string.net_error);
						break;
					case -1007:
						errorString = "流媒体格式错误！";
						break;
					case -1010:
						errorString = "当前手机不支持播放功能";
						break;
					case -110:
						errorString = "获取流媒体数据网络超时";
						break;
					}
					break;
				}

				if (!errorString.equals("")) {
					Toast.makeText(mContext, errorString, Toast.LENGTH_SHORT)
							.show();
					mHandler.post(new Runnable() {
						public void run() {
							stop();
						}
					});
				}
				return false;
			}
		});
		mMediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
			public boolean onInfo(MediaPlayer mp, int what, int extra) {
				boolean flag = true;
				// 701 and 702 are MediaPlayer's buffering start and end info codes. They open and
				// close the window in which buffering percentages are shown.
				switch (what) {
				case 702:
					setUpdateFlag(false);
					hideTextInfo();
					break;
				case 701:
					setUpdateFlag(true);
					break;
				default:
					flag = false;
					break;
				}
				return flag;
			}
		});
		mMediaPlayer
				.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
					public void onBufferingUpdate(MediaPlayer mp, int percent) {
						// A percentage is shown only during a buffering window while the player is
						// playing; reaching 100 hides the overlay.
						if (percent < 100) {
							if (getUpdateFlag() && mMediaPlayer != null
									&& mMediaPlayer.isPlaying()) {
								showTextInfo("视频加载中，请稍候  " + percent + "%");
							}
						} else {
							if (getUpdateFlag()) {
								hideTextInfo();
							}
						}
					}
				});
		mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			public void onCompletion(MediaPlayer mp) {
				// Stops the refresh loop, fills the bar and resets the saved position, so a later
				// resume seeks back to 0.
				mUpdateSeekBarFlag = false;
				mSeekBar.post(new Runnable() {
					public void run() {
						mCurrentPosation = 0;
						int max = mSeekBar.getMax();
						mSeekBar.setProgress(max);
					}
				});
				mPlayBtn.setBackgroundResource(R.drawable.movie_play_bt);
			}
		});
		mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			public void onPrepared(MediaPlayer mp) {

			}
		});
	}

	private class SeekBarChangeListener implements SeekBar.OnSeekBarChangeListener {
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			if (fromUser && mMediaPlayer != null) {
				final int seekMax = seekBar.getMax();
				int duration = mMediaPlayer.getDuration();
				// Maps the bar position back to milliseconds. Example: duration 120000, progress
				// 50, max 100 gives 60000.
				int pos = duration * progress / seekMax;
				seekto(pos);
			}
		}

		public void onStartTrackingTouch(SeekBar seekBar) {
			mSeekBarTrakingTouch = true;
		}

		public void onStopTrackingTouch(SeekBar seekBar) {
			mSeekBarTrakingTouch = false;
		}

	}

	public void seekto(int paused) {
		if (mMediaPlayer != null) {
			mMediaPlayer.seekTo(paused);
		}
	}

	/**
	 * The play button toggles pause and resume; tapping the surface shows or hides the controls.
	 */
	public void onClick(View v) {
		if (mPlayBtn.equals(v)) {
			if (mMediaPlayer.isPlaying()) {
				onPause();
			} else {
				onResume();
			}
		} else if (mSuerfaceView.equals(v)) {
			if (mShowButtons) {
				mPlayBtn.setVisibility(View.GONE);
				mVidoOperationLayout.setVisibility(View.GONE);
				mShowButtons = false;
			} else {
				mVidoOperationLayout.setVisibility(View.VISIBLE);
				mPlayBtn.setVisibility(View.VISIBLE);
				mSuerfaceView.setVisibility(View.VISIBLE);
				ViewGroup.LayoutParams mp = mSuerfaceView.getLayoutParams();
				mp.height = ViewGroup.LayoutParams.FILL_PARENT;
				mp.width = ViewGroup.LayoutParams.FILL_PARENT;
				mSuerfaceView.setLayoutParams(mp);
				mShowButtons = true;
			}
		}
	}

	public void stop() {
		// Does nothing once the player is null, so repeated calls after the first are harmless.
		// Setting the player to null also ends the handler's refresh loop.
		if (mMediaPlayer != null) {
			if (mMediaPlayer.isPlaying()) {
				mMediaPlayer.stop();
			}
			mMediaPlayer.release();
			mMediaPlayer = null;
			mIsPlaying = false;
			mUpdateSeekBarFlag = false;
			if (((Activity) mContext).getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
				((Activity) mContext).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}
			
			setVisibility(View.GONE);
			if (mSuerfaceView != null) {
				hideTextInfo();
				mSuerfaceView.setVisibility(View.GONE);
				mPlayBtn.setVisibility(View.GONE);
				mVidoOperationLayout.setVisibility(View.GONE);
				mPlayBtn.setEnabled(true);
			}
			if (this.mStopListener != null) {
				this.mStopListener.onStop();
			}
		}
	}

	/**
	 * Saves the current position for onResume and stops the refresh loop; the player itself is
	 * left as is.
	 */
	public void setPauseState() {
		if (mMediaPlayer != null) {
			showTextInfo("视频已暂停");
			mPlayBtn.setBackgroundResource(R.drawable.movie_play_bt);
			mCurrentPosation = mMediaPlayer.getCurrentPosition();
			int paused = mMediaPlayer.getDuration();
			mTextDispedView.setText(parseTime(mCurrentPosation));
			mTxtTotalDispView.setText(parseTime(paused));
			mUpdateSeekBarFlag = false;
		}
	}

	public void onPause() {
		if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
			setPauseState();
			mMediaPlayer.pause();
		}
		mUpdateSeekBarFlag = false;
		// mPaused is set even when nothing is playing, so a pending onPrepared or surfaceCreated
		// will not start playback.
		mPaused = true;
	}

	public void showTextInfo(String text) {
		mBackGroundView.setVisibility(View.VISIBLE);
		mTxtLoadingInfo.setText(text);
		mTxtLoadingInfo.setVisibility(View.VISIBLE);
		mLoadingAnimView.setVisibility(View.GONE);
		mLoadingAnimView.clearAnimation();
	}

	public void hideTextInfo() {
		mBackGroundView.setVisibility(View.GONE);
	}

	private void onResume() {
		if (mMediaPlayer != null && getVisibility() == View.VISIBLE) {
			// The loop is restarted only if it had stopped, which avoids two loops posting at the
			// same time.
			if(!mUpdateSeekBarFlag){
				mUpdateSeekBarFlag = true;
				new Thread(mSeekBarUpdateRunnable).start();
			}
			hideTextInfo();
			mLoadingAnimView.setVisibility(View.GONE);
			mTxtLoadingInfo.setVisibility(View.GONE);
			if (mMediaPlayer != null) {
				// Seeks to the position saved by setPauseState before restarting playback.
				seekto(mCurrentPosation);
				mMediaPlayer.start();
			}
			this.mPaused = false;
			mPlayBtn.setBackgroundResource(R.drawable.movie_stop_bt);

		}
	}

	IStopListener mStopListener;

	public void setOnStopListener(IStopListener l) {
		mStopListener = l;
	}
}
