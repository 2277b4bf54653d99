/*
 * Lets a logged-in user write a text comment and a star rating for a POI passed in the launch
 * intent, then sends it to the server. handleIntent builds a CommentInformation from the POI
 * before the views exist. The rating listener writes the grade into it as the stars change, and
 * the submit button copies the trimmed text into it and sends it with ADDCommentRequester behind a
 * cancelable progress dialog. If no POI arrives, commentInfo stays null, so submitting and rating
 * do nothing. On success the text and stars are reset so another comment can be written.
 */
package com.autonavi.jalnovio.more;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Looper;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.autonavi.jalnovio.R;
import com.autonavi.jalnovio.dialog.ProgressBarStyleDialog;
import com.autonavi.jalnovio.login.LoginManager;
import com.autonavi.jalnovio.net.hmp.ADDCommentRequester;
import com.autonavi.jalnovio.net.hmp.HttpResponseHmp;
import com.autonavi.jalnovio.net.hmp.HttpTaskHmp;
import com.autonavi.jalnovio.notify.CommentInformation;
import com.autonavi.jalnovio.ui.MineTitleBarLayout;
import com.autonavi.framecommon.app.App;
import com.autonavi.minimap.MapStatic;
import com.autonavi.minimap.data.POI;
import com.autonavi.minimap.stackmanager.BaseActivity;

import java.io.IOException;

public class CommentPOIActivity extends BaseActivity implements
		View.OnClickListener, MineTitleBarLayout.OnBackClickListener {
	private MineTitleBarLayout mMineTitle;
	private EditText comment_Text = null;
	private Button comment_Conmit = null;
	private RatingBar comment_Ratingbar = null;
	private TextView comment_TextLeft = null;
	/**
	 * Character budget used only to build the remaining-count label; once the text length reaches
	 * it the label switches to the full message.
	 */
	private int mNumber = 140;
	private POI mPoi = null;
	private CommentInformation commentInfo = null;

	// 文本的实时监听
	private TextWatcher commentTextWatch = new TextWatcher() {

		@Override
		public void afterTextChanged(Editable arg0) {
			// Rebuilds the counter label on every edit: empty text clears it, text shorter than
			// mNumber shows the remaining count, and mNumber or more shows the full-count message.
			String text_temp = arg0.toString();
			if (null != comment_TextLeft) {
				int length = text_temp.length();
				if (length == 0) {
					comment_TextLeft.setText("");
				} else if (length < mNumber) {
					// Example: with 10 characters typed, delt_length is 130 and text1 is
					// "还可以输入130个字"; the prefix is 5 chars, so the digits span 5 to 8 (total 10
					// minus the 2-char suffix).
					int delt_length = mNumber - length;
					String text1 = "还可以输入" + delt_length + "个字";
					SpannableString textSp = new SpannableString(text1);
					textSp.setSpan(
							new RelativeSizeSpan(1f),
							0,
							"还可以输入".length(),
							Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					// This span and the bold span below cover the same range, the digits between
					// prefix and suffix, so only the number is enlarged 1.2x and bolded.
					textSp.setSpan(
							new RelativeSizeSpan(1.2f),
							"还可以输入".length() ,
							text1.length()
									- (("个字").length()), 
							Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					textSp.setSpan(
							new StyleSpan(Typeface.BOLD), "还可以输入".length(),
							text1.length() - (("个字").length())
									,
							Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					// Starts right after the digits, so for 130 it covers 8 to 10, the suffix.
					textSp.setSpan(
							new RelativeSizeSpan(1f),
							"还可以输入".length()
									+ Integer.toString(delt_length)
											.length(),
							text1.length(),
							Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					comment_TextLeft.setText(textSp);
				} else {
					// 达到字数上限时的提示
					comment_TextLeft.setText("字数已满");
				}
			}
		}

		@Override
		public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
				int arg3) {
		}

		@Override
		public void onTextChanged(CharSequence arg0, int arg1, int arg2,
				int arg3) {
		}
	};

	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// commentInfo is built from the intent before the listeners are attached, so the rating
		// listener can write into it from its first callback.
		handleIntent(getIntent());
		initView();
	}

	private void initView() {
		setContentView(R.layout.comment_poi_layout);
		mMineTitle = (MineTitleBarLayout) findViewById(R.id.mmtitle);
		mMineTitle.setOnBackClickListener(this);
		mMineTitle.setTitleName(getResources().getString(R.string.title_comment));
		comment_Text = (EditText) findViewById(R.id.comment_edit);
		// The submit button is the title bar's right button, so it is looked up inside mMineTitle
		// rather than the activity layout.
		comment_Conmit = (Button) mMineTitle.findViewById(R.id.btn_right);
		comment_Conmit.setText(getResources().getString(R.string.conmit));
		comment_Conmit.setVisibility(View.VISIBLE);
		comment_Ratingbar = (RatingBar) findViewById(R.id.comment_rationgbar);
		comment_TextLeft = (TextView) findViewById(R.id.comment_txt_chleft);
		comment_Text.addTextChangedListener(commentTextWatch);
		comment_Text.setOnFocusChangeListener(focusChangeListener);
		comment_Conmit.setOnClickListener(this);
		comment_Ratingbar.setOnRatingBarChangeListener(ratingBarChangeListener);
	}

	@Override
	public void onClick(View v) {
		// Only the title-bar right button is handled; other ids fall through.
		switch (v.getId()) {
		case R.id.btn_right:
			commentInformation();
			break;
		}
	}

	void hideInputMethod() {
		InputMethodManager imm = null;
		if (null == null)
			imm = ((InputMethodManager) getBaseContext().getSystemService(
					INPUT_METHOD_SERVICE));
		// Uses the edit field's window token, so the field must already be inflated; called when
		// leaving through the back button.
		imm.hideSoftInputFromWindow(comment_Text.getApplicationWindowToken(), 0);
	}

	private void commentInformation() {
		if (commentInfo == null) {
			return;
		}

		// Submission needs both a received POI and non-blank text; the grade sent is whatever the
		// rating listener last stored.
		if (comment_Text.getText().toString().trim().length() == 0) {
			showToast("请填写您的评论。");
			return;
		}

		commentInfo.mContent = comment_Text.getText().toString().trim();

		// The factory dialog with id 3 is cast to ProgressBarStyleDialog; cancelling it aborts the
		// request in flight.
		final ProgressBarStyleDialog progressDialog = (ProgressBarStyleDialog) App
				.getDialogFactory().getDialog(3, this);

		final ADDCommentRequester addCommentRequester = new ADDCommentRequester(
				this, commentInfo);
		progressDialog.setMessage(getString(R.string.feedback_submiting));
		progressDialog
				.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						addCommentRequester.abort();
					}
				});

		showDialog(progressDialog);
		// Callbacks run on the current thread's Looper; this is reached from onClick, so the UI is
		// touched directly inside them.
		addCommentRequester.request(new HttpTaskHmp.HmpListener<Object>() {
			@Override
			public void onFinished(int httpStatus, HttpResponseHmp.CommandCode hmpCode,
					Object data) {
				dismissDialog(progressDialog);
				// A non-200 status or a non-ok HMP code counts as failure; unsupportedUser returns
				// with no message, and other failures go through onIOException to share its
				// messaging.
				if (httpStatus != 200
						|| hmpCode != HttpResponseHmp.CommandCode.ok) {
					if (hmpCode == HttpResponseHmp.CommandCode.unsupportedUser) {
						return;
					}
					onIOException(new IOException("httpStatus or hmpCode error, httpStatus=" + httpStatus + ";hmpCode=" + hmpCode));
					return;
				}
				dealTheResponse();
			}

			@Override
			public void onIOException(IOException e) {
				dismissDialog(progressDialog);

				// A user cancel aborts the requester, so the failure that follows shows nothing.
				if (addCommentRequester.isAborted()) {
					return;
				}

				// in case of net error, show reason
				String show = getString(R.string.data_error);
				// data_error stays only when getAPNType returns -1; any other value shows
				// net_error.
				if (-1 != MapStatic.getAPNType()) {
					show = getString(R.string.net_error);
				}
				Toast.makeText(CommentPOIActivity.this, show, Toast.LENGTH_SHORT)
						.show();
			}
		}, Looper.myLooper());
	}

	private void showToast(String str) {
		Toast.makeText(getApplicationContext(), str, Toast.LENGTH_LONG).show();
	}

	// 成功后的回调函数
	private void dealTheResponse() {
		showToast(getString(R.string.comment_success));
		// Clearing the text makes the watcher clear the counter label, and setRating(0) fires the
		// rating listener, which stores grade 0.
		comment_Text.setText("");// 受影响的输入框清空
		comment_Ratingbar.setRating(0); // 受影响的评星也为0
	}

	private View.OnFocusChangeListener focusChangeListener = new View.OnFocusChangeListener() {

		@Override
		public void onFocusChange(View v, boolean hasFocus) {

			EditText et = (EditText) v;
			// The hint is restored only when focus is lost.
			if (hasFocus == false) {
				et.setHint(getResources().getString(R.string.comment_text_hint));
			}
		}
	};

	// ratingbar的值监听，储存评星的值
	private RatingBar.OnRatingBarChangeListener ratingBarChangeListener = new RatingBar.OnRatingBarChangeListener() {

		@Override
		public void onRatingChanged(RatingBar ratingBar, float rating,
				boolean fromUser) {
			if (null != commentInfo) {
				// Fractional ratings are truncated, so 3.5 stars stores 3.
				commentInfo.mGrade = (int) rating;
			}
		}
	};

	@Override
	protected void handleIntent(Intent intent) {
		// Reads the same "CommentPOi" key that startCommentPOIActivity writes.
		mPoi = (POI) intent.getExtras().getSerializable("CommentPOi");
		initCommentInfo();
	}

	private void initCommentInfo() {
		if (mPoi != null) {
			commentInfo = new CommentInformation();
			commentInfo.mId = mPoi.mId;
			commentInfo.mCityCode = mPoi.mCityCode;

			commentInfo.mSceneryName = mPoi.mName;
			// The address falls back to the POI name when it is null or empty.
			if (mPoi.mAddr != null && !mPoi.mAddr.equals("")) {
				commentInfo.mAddr = mPoi.mAddr;
			} else {
				commentInfo.mAddr = mPoi.mName;
			}
		}
	}

	@Override
	protected boolean goBack() {
		return super.goBack();
	}

	public static void startCommentPOIActivity(final Context context, final POI poi) {
		// The screen opens only after LoginManager reports success; a failed login does nothing.
		LoginManager.instance().forceLogin(new LoginManager.LoginListener() {

			@Override
			public void onLoginSuccess() {
				Intent intent = new Intent(context, CommentPOIActivity.class);
				intent.putExtra("CommentPOi", poi);
				context.startActivity(intent);
			}

			@Override
			public void onLoginFailed() {
			}
		});
	}

	@Override
	public void onGoBack() {
		// The keyboard is hidden before leaving so it does not stay up over the previous screen.
		hideInputMethod();
		goBack();
	}
}
