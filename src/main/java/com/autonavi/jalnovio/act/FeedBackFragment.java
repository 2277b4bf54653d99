/*
 * Collects free-text feedback, shows a live count of how many characters are left, checks the text
 * and posts it to the server. Once the root layout is ready, views are looked up, title-bar
 * callbacks are registered and a text watcher is attached, in that order, because the later steps
 * use the views found first. The right title-bar button runs checkSubmitCondition and, only if it
 * passes, request(). request() shows a cancelable waiting dialog while IdeaFeedbackRequester runs.
 * On a success reply it shows a thank-you dialog, hides the keyboard and clears the input.
 */
package com.autonavi.jalnovio.act;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.autonavi.jalnovio.R;
import com.autonavi.jalnovio.dialog.FragDialogManager;
import com.autonavi.jalnovio.net.ap.HttpResponseAp;
import com.autonavi.cmccmap.net.ap.listenner.ApHandlerListener;
import com.autonavi.cmccmap.net.ap.requester.feedback.IdeaFeedbackRequester;
import com.autonavi.jalnovio.notify.Feedback;
import com.autonavi.jalnovio.ui.MineTitleBarLayout;
import com.autonavi.jalnovio.ui.RightBtnTitleBar;
import com.autonavi.jalnovio.ui.dialog.CustomSimpleDialog;
import com.autonavi.jalnovio.ui.dialog.CustomWaitingDialog;
import com.autonavi.jalnovio.ui.dialog.factory.CmccDialogBuilder;
import com.autonavi.jalnovio.ui.dialog.factory.CmccWaitingDialogBuilder;
import com.autonavi.jalnovio.ui.fragment.BaseFragment;
import com.autonavi.minimap.MapStatic;

import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 意见和建议反馈界面
 */
public class FeedBackFragment extends BaseFragment implements
		MineTitleBarLayout.OnBackClickListener, MineTitleBarLayout.OnRightBtnClickedListener {
	public static final String TAG_FRAGMENT = "FeedBackFragment";
	private RightBtnTitleBar mTitleBar = null;
	/**
	 * 意见输入框
	 */
	private EditText feedContent;
	/**
	 * 显示剩余字数
	 */
	private TextView txt_left = null;

	/**
	 * 最大输入字数
	 */
	private int mNumber = 140;
	/**
	 * Starts as null; showDialog(Dialog) and dismissDialog(Dialog) do anything only once this has
	 * been set.
	 */
	private FragDialogManager mFragDialogmgr = null;

    /**
     * Plain factory: the fragment needs no arguments, so nothing is put into a Bundle.
     */
    public static FeedBackFragment newInstance() {
        FeedBackFragment feedBackFragment = new FeedBackFragment();
        return feedBackFragment;
    }
	/**
	 * Left empty; all view setup happens in onRootViewLayoutDone.
	 */
	@Override
	protected void initializeView(View mainView, Bundle instance) {

	}

	@Override
	public int getLayoutResource() {
		return R.layout.mysite_feedback;
	}

	@Override
	public void onRootViewLayoutDone(View mainView, Bundle instance) {
		// initListener and initDate dereference mTitleBar and feedContent, so initView must run
		// first.
		initView(mainView);
		initListener();
		initDate();
	}

	private void initView(View view) {
		txt_left = (TextView) view.findViewById(R.id.txt_chleft);
		mTitleBar = (RightBtnTitleBar) view.findViewById(R.id.titlebar);
		feedContent = (EditText) view.findViewById(R.id.mysite_feedback_content);
	}

	private void initListener() {
		mTitleBar.setOnBackClickListener(this);
		mTitleBar.setBtnOnclickListenner(this);
	}

	private void initDate() {
		// Rebuilds the remaining-count label after every edit, using the full current text each
		// time rather than the changed range.
		TextWatcher mWatch = new TextWatcher() {
			String sinfo = "";

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				sinfo = s.toString();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {

				String info = s.toString();
				if (txt_left != null) {
					// Length is counted in UTF-16 chars, so a Chinese character and an ASCII
					// letter each count as one.
					int ten = info.length();
					if (ten < mNumber) {
						// Example: 40 chars typed gives single = 140 - 40 = 100, so the label
						// shows the prefix, then 100, then the suffix.
						int single = mNumber - ten;
						String leftinfo = "还可输入"+single+"个字";
						
						SpannableString ss = new SpannableString(leftinfo);
 					       // The prefix is 4 chars and the suffix 2. With single = 100 the label
 					       // is 9 chars long: the number spans 4..7 and gets 1.2x size plus bold,
 					       // while 0..4 and 7..9 stay at normal size.
 					       ss.setSpan(new RelativeSizeSpan(1f), 0,
 					    		  "还可输入".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
 					       ss.setSpan(new RelativeSizeSpan(1.2f), "还可输入".length(),leftinfo.length() -  "个字".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
 					       ss.setSpan(new StyleSpan(Typeface.BOLD), "还可输入".length(),leftinfo.length() -  "个字".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
 					       ss.setSpan(new RelativeSizeSpan(1f), "还可输入".length()+Integer.toString(single).length(), leftinfo.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);					       
 					      txt_left.setText(ss);
					} else {
						// Reached at 140 chars or more. The text itself is not cut here; only the
						// label changes.
						txt_left.setText("字数已满");
					}
				}
			}
		};
		feedContent.addTextChangedListener(mWatch);
	}

	@Override
	public void onRightBtnClicked(View button) {
		if (checkSubmitCondition()) {
			request();
		}
	}

	@Override
	public void onGoBack() {
		goBack();
	}

	/**
	 * 检测提交信息
	 */
	private boolean checkSubmitCondition() {
		// trim() makes whitespace-only input count as empty.
		if (feedContent.getText().toString().trim().length() == 0) {
			showToast("请填写您的意见！");
			return false;
		} else {
			String feedstring = feedContent.getText().toString().trim();
			// "\\" is a single backslash character in the Java source.
			String[] punctuationArr = new String[] { ",", ".", "，", "。", "!",
					"！", "、", "\\", "?", "？" };
			// With ^...$ anchors, find() succeeds only if the whole text is CJK ideographs,
			// underscore, ASCII letters or digits.
			Pattern p = Pattern
					.compile("^[\\u4e00-\\u9fa5_a-zA-Z0-9]+$");
			Matcher m = p.matcher(feedstring);
			// Example: "hello world" fails the pattern because of the space and holds no listed
			// punctuation, so it is rejected. "hello, world" is accepted because it contains ",".
			if (!m.find()) {
				// 含有其他字符时，只要带有常用标点即可提交
				for (int i = 0; i < punctuationArr.length; i++) {
					if (feedstring.contains(punctuationArr[i])) {
						return true;
					}
				}
				showToast("不允许输入特殊符号！");
				return false;
			}
		}
		// Text made only of the allowed characters passes without any punctuation check.
		return true;

	}

	private void showToast(CharSequence message) {
		Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
	}

	private void request() {
		Feedback bean = new Feedback();
		// The trimmed text is sent, matching what checkSubmitCondition validated.
		bean.content = feedContent.getText()
				.toString().trim();
		/**
		 * 联网请求
		 */
		final IdeaFeedbackRequester ideafeedbackRequester = new IdeaFeedbackRequester(
				getActivity(), bean);
		/**
		 * 等待提示框
		 */
		final CustomWaitingDialog watingDialog = CmccWaitingDialogBuilder.buildWaitingDialog(getActivity(),
				R.string.feedback_submiting, true, new DialogInterface.OnCancelListener() {

					@Override
					public void onCancel(DialogInterface arg0) {
						// After abort, onUIError sees isAborted() and skips its error toast.
						ideafeedbackRequester.abort();
					}

				});
		watingDialog.show();
		/**
		 * 请求开始
		 */
		ideafeedbackRequester
				.request(new ApHandlerListener<Context, String>(getContext()) {

					@Override
					public void onUIStart() {
						watingDialog.show();
					}

					@Override
					public void onUIFinished(HttpResponseAp<String> response) {
						String responseString = response.getInput();
						// Only a reply body exactly equal to "success" counts as accepted; any
						// other reply is handled as an error.
						if (responseString.equals("success")) {
							FeedBackFragment.this.showDialog(); // 显示dialog
							// flag false takes the hide path, using feedContent's window token.
							softInput(FeedBackFragment.this.getActivity(), false,feedContent);
							// Clearing the text fires the watcher again, which resets the counter
							// to the full 140.
							feedContent.setText("");
						} else {
							// Passing null and -1 reuses the error-toast path for an unexpected
							// reply.
							onUIError(null,-1);
						}
					}

					@Override
					public void onUIError(Exception e,int errorCode) {
						if (!ideafeedbackRequester.isAborted()) {
							// 弹出网络错误提示
							String responseString = FeedBackFragment.this.getActivity().getString(R.string.data_error);
							// The data-error message is the default; any APN type other than -1
							// switches it to the network-error message.
							if(MapStatic.getAPNType()!=-1){
								responseString = FeedBackFragment.this.getActivity().getString(R.string.net_error);
							}
							Toast.makeText(FeedBackFragment.this.getActivity(),
									responseString, Toast.LENGTH_SHORT)
									.show();
						}
					}

					@Override
					public void onUIEnd() {
						// Closes the waiting dialog when the requester reports the end of the
						// request.
						watingDialog.dismiss();
					}
				});
	}

	/**
	 * Both helpers act only when the dialog and mFragDialogmgr are both non-null; otherwise they
	 * return silently.
	 */
	public void showDialog(Dialog dialog) {
		if (null != dialog) {
			if (null != mFragDialogmgr) {
				mFragDialogmgr.showDialog(dialog);
			}
		}
	}

	public void dismissDialog(Dialog dialog) {
		if (null != dialog) {
			if (null != mFragDialogmgr) {
				mFragDialogmgr.DismissDialog(dialog);
			}
		}
	}

	/**
	 * Builds the thank-you notice. Its only button has an empty listener, so pressing it just
	 * closes the dialog.
	 */
	public void showDialog() {
		CustomSimpleDialog dialog = CmccDialogBuilder.buildDialog(getActivity());
		dialog.setTitle(R.string.dialog_tip);
		dialog.setMessage("您的意见我们已经收到,非常感谢您的宝贵意见,我们会努力改善！感谢您的支持！");
		dialog.setSureButton(R.string.i_know, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		// No cancel text and no outside-touch dismissal, so the button is the only way to close
		// the dialog.
		dialog.setCancelText(null);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	/**
	 * Runs 200 ms later on a Timer thread, then hops to the UI thread. context must be an Activity
	 * because of the cast below. flag true toggles the keyboard; false hides it from view's
	 * window.
	 */
	public static void softInput(final Context context, final boolean flag, final View view) {
		new Timer().schedule(new TimerTask() {
			public void run() {
				((Activity) context).runOnUiThread(new Runnable() {
					public void run() {
						InputMethodManager inputMethodManager = (InputMethodManager) context
								.getSystemService(Context.INPUT_METHOD_SERVICE);
						if (flag) {
							inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
						} else {
							inputMethodManager.hideSoftInputFromWindow(view
									.getWindowToken(), 0);
						}
					}
				});
			}
		}, 200);
	}
}
