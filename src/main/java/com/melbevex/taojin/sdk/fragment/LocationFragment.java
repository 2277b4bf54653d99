/*
 * Runs a location check each time the fragment resumes or its button is clicked, and reports
 * whether it passed. locate starts a TimeThread, which calls MainUtil.locate and then posts a
 * message to ReLocateHandler once a second. It stops when GPS_LOCATE_STATE reaches 1, the fragment
 * pauses, or mTime reaches 21. On each message the handler compares the map and GPS points,
 * updates the text (street or plain style) and the image, and passes the result to the
 * LocationListener. The DISTANCE flag in Constants is cleared on each start and on pause, and set
 * when the points are too far apart.
 */
package com.melbevex.taojin.sdk.fragment;

import static com.melbevex.taojin.sdk.utils.Constants.GPS_LOCATE_STATE;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.melbevex.taojin.sdk.R;
import com.melbevex.taojin.sdk.utils.CommonUtil;
import com.melbevex.taojin.sdk.utils.Constants;
import com.melbevex.taojin.sdk.utils.ContextCompat;
import com.melbevex.taojin.sdk.utils.MainUtil;

/**
 * 定位界面
 */
public class LocationFragment extends Fragment implements OnClickListener {
	private Button mButton;
	private TextView mTextView;
	private ImageView mImageView;
	private LocationListener mLocationListener;
	/**
	 * Only the handler raises this tick count. TimeThread reads it to stop looping at 21, and the
	 * handler reads it to switch to the failure text once it passes 20.
	 */
	private int mTime = 0;
	private boolean mIsFinish = false;// 不在显示时停止更新
	private boolean mLocatePass = false;// 是否定位成功
	/**
	 * Selects street-style messages, where the result follows a blue prefix, instead of plain
	 * messages that also toggle the image.
	 */
	private boolean mIsStreet = false;

	private MainUtil app;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.location_layout, container,
				false);
		mButton = (Button) view.findViewById(R.id.id_location);
		mTextView = (TextView) view.findViewById(R.id.id_locationresult);

		SpannableString mString1 = new SpannableString(getResources()
				.getString(R.string.location_result1));
		// Colours characters 0 to 5 of the prefix blue; the string must hold at least five
		// characters or setSpan throws.
		mString1.setSpan(
				new ForegroundColorSpan(ContextCompat.getColor(getActivity(),
						R.color.blue)), 0, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);// 设置颜色
		mTextView.setText(mString1);

		mImageView = (ImageView) view.findViewById(R.id.id_must);
		mButton.setOnClickListener(this);

		// MainUtil is created here, so locate, which TimeThread's constructor relies on, must not
		// run before onCreateView.
		app = new MainUtil();
		return view;
	}

	private void locate() {
		// 定位超过20秒自动显示未成功
		mTime = 0;
		Constants.setDISTANCE(false);
		new TimeThread(ReLocateHandler).execute();
	}

	@Override
	public void onPause() {
		// Makes running tasks leave their loop and makes the handler ignore further ticks, until
		// onResume clears the flag and starts again.
		mIsFinish = true;
		Constants.setDISTANCE(false);
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		mIsFinish = false;
		locate();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		locate();
	}

	/**
	 * Each tick picks one of three cases from GPS_LOCATE_STATE and mTime. A state of 1 is a fix to
	 * check against the map point. Any other state except -1, while mTime is at most 20, means
	 * still waiting. Anything else means failure.
	 */
	private Handler ReLocateHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (mIsFinish) {
				return;
			}
			if (mIsStreet) {
				if (GPS_LOCATE_STATE == 1) {
					// The check passes when the distance computed from the map and GPS
					// coordinates, given Y before X, is under 100.
					if (CommonUtil.getShortestDistanceBetweenTowCandidates(
							Constants.getMAP_LOCATION_Y(),
							Constants.getMAP_LOCATION_X(),
							Constants.getGPS_LOCATION_Y(),
							Constants.getGPS_LOCATION_X()) < 100) {
						mLocatePass = true;
						// With no address text, the city name is appended instead.
						if (!Constants.getMyAddress().equalsIgnoreCase("")) {
							SpannableString mString1 = new SpannableString(
									LocationFragment.this.getResources()
											.getString(R.string.location_result1)
											+ Constants.getMyAddress());
							mString1.setSpan(
									new ForegroundColorSpan(ContextCompat
											.getColor(getActivity(),
													R.color.blue)), 0, 5,
									Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);// 设置颜色
							mTextView.setText(mString1);
						} else {
							SpannableString mString1 = new SpannableString(
									LocationFragment.this.getResources()
											.getString(R.string.location_result1)
											+ Constants.getCityName());
							mString1.setSpan(
									new ForegroundColorSpan(ContextCompat
											.getColor(getActivity(),
													R.color.blue)), 0, 5,
									Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);// 设置颜色
							mTextView.setText(mString1);
						}
					} else {
						SpannableString mString1 = new SpannableString(
								LocationFragment.this
										.getResources()
										.getString(R.string.location_result1)
										+ LocationFragment.this.getResources()
												.getString(
														R.string.location_error3));
						mString1.setSpan(
								new ForegroundColorSpan(ContextCompat.getColor(
										getActivity(), R.color.blue)), 0, 5,
								Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);// 设置颜色
						mTextView.setText(mString1);
						mLocatePass = false;
						Constants.setDISTANCE(true);
					}
				} else if (GPS_LOCATE_STATE != -1 && mTime <= 20) {
					SpannableString mString1 = new SpannableString(
							LocationFragment.this
									.getResources()
									.getString(R.string.location_result1)
									+ LocationFragment.this.getActivity()
											.getResources()
											.getString(
													R.string.location_loading)
									+ mTime + "秒");
					mString1.setSpan(
							new ForegroundColorSpan(ContextCompat.getColor(
									getActivity(), R.color.blue)), 0, 5,
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);// 设置颜色
					mTextView.setText(mString1);
					mLocatePass = false;
					mTime++;
				} else {
					mLocatePass = false;
					SpannableString mString1 = new SpannableString(
							LocationFragment.this
									.getResources()
									.getString(R.string.location_result1)
									+ LocationFragment.this.getResources()
											.getString(
													R.string.location_error2));
					mString1.setSpan(
							new ForegroundColorSpan(ContextCompat.getColor(
									getActivity(), R.color.blue)), 0, 5,
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);// 设置颜色
					mTextView.setText(mString1);
				}

			} else {
				if (GPS_LOCATE_STATE == 1) {
					// The image is shown once a result, good or bad, is known, and hidden while
					// waiting.
					mImageView.setVisibility(View.VISIBLE);
					if (CommonUtil.getShortestDistanceBetweenTowCandidates(
							Constants.getMAP_LOCATION_Y(),
							Constants.getMAP_LOCATION_X(),
							Constants.getGPS_LOCATION_Y(),
							Constants.getGPS_LOCATION_X()) < 100) {
						mTextView.setText(LocationFragment.this.getResources()
								.getString(R.string.location_result));
						mLocatePass = true;
					} else {
						mTextView.setText(LocationFragment.this.getResources()
								.getString(R.string.location_error));
						mLocatePass = false;
						Constants.setDISTANCE(true);
					}
				} else if (GPS_LOCATE_STATE != -1 && mTime <= 20) {
					mImageView.setVisibility(View.INVISIBLE);
					mTextView.setText(LocationFragment.this.getActivity()
							.getResources()
							.getString(R.string.location_loading)
							+ mTime + "秒");
					mLocatePass = false;
					mTime++;
				} else {
					mImageView.setVisibility(View.VISIBLE);
					mTextView.setText(LocationFragment.this.getResources()
							.getString(R.string.location_error2));
					mLocatePass = false;
				}
			}
			// The listener is called on every tick, not only at the end, so it receives false
			// repeatedly while waiting.
			if (mLocationListener != null) {
				mLocationListener.location(mLocatePass);
			}
		}
	};

	/**
	 * 一秒执行一次
	 */
	class TimeThread extends AsyncTask<Integer, Integer, Integer> {
		private Handler mHandler;

		public TimeThread(Handler handler) {
			mHandler = handler;
			// Location is started in the constructor, on the caller's thread, before execute
			// schedules doInBackground.
			app.locate(getActivity());
		}

		@Override
		protected Integer doInBackground(Integer... params) {
			// The loop ends only after the handler has counted mTime past 20 or another condition
			// changes. An InterruptedException is only printed, and the loop carries on.
			while (GPS_LOCATE_STATE != 1 && !mIsFinish && mTime < 21) {
				try {
					Thread.sleep(1000);
					Message msg = new Message();
					mHandler.sendMessage(msg);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			// One last message after the loop lets the handler show the final state, such as the
			// passed result when the state turned 1 between ticks.
			Message msg = ReLocateHandler.obtainMessage();
			ReLocateHandler.sendMessage(msg);
			return 0;
		}
	}

	public void setmLocationListener(LocationListener mLocationListener) {
		this.mLocationListener = mLocationListener;
	}

	public interface LocationListener {
		void location(boolean b);
	}

	public void setmIsStreet(boolean mIsStreet) {
		this.mIsStreet = mIsStreet;
	}

	/**
	 * Holds the outcome of the latest tick, so it reads false while waiting.
	 */
	public boolean ismLocatePass() {
		return mLocatePass;
	}

	/**
	 * Setting this to true stops the loop and the handler just as onPause does.
	 */
	public void setmIsFinish(boolean mIsFinish) {
		this.mIsFinish = mIsFinish;
	}

	public TextView getmTextView() {
		return mTextView;
	}

	public ImageView getmImageView() {
		return mImageView;
	}

}
