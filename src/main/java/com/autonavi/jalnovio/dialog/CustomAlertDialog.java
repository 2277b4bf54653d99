/*
 * Builds a themed alert dialog from holder objects that record the icon, title, up to three
 * buttons and one body, then binds them to views from the dialog layout. Every public setter
 * lazily runs init, stores its value in a holder and calls that holder's apply. When the dialog is
 * created, installContent sets the layout, attaches views to the holders and decides which of
 * head, body and foot are shown. The body kind is a name string on the shared body holder,
 * overwritten by each body setter, so the last one wins. UserViewHolder then hands the inflated
 * body's inner widget to the message, list, multi-choice or adapter-list holder.
 */
package com.autonavi.jalnovio.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.autonavi.jalnovio.R;
import com.autonavi.framecommon.holder.ButtonHolder;
import com.autonavi.framecommon.holder.ImageViewHolder;
import com.autonavi.framecommon.holder.ListViewHolder;
import com.autonavi.framecommon.holder.TextViewHolder;
import com.autonavi.framecommon.holder.ViewHolder;

/**
 * 提示框
 */
public class CustomAlertDialog extends Dialog {
	
	/**
	 * Same values as the DialogInterface BUTTON_* constants. getButton takes them, and button
	 * listeners receive them as which.
	 */
	public static final int BUTTON_POSITIVE = -1;
	public static final int BUTTON_NEGATIVE = -2;
	public static final int BUTTON_NEUTRAL = -3;
	
	/**
	 * Defaults to the fully qualified class name. Read and replaced only through getTag and
	 * setTag.
	 */
	private String mTag = CustomAlertDialog.class.getName();
	/**
	 * Read at click time by button handlers and by the single-choice and adapter list handlers, so
	 * it may be changed at any point before a click. The multi-choice handler never reads it.
	 */
	private boolean mAutoDismiss = true;
	/**
	 * Guards every setter, so holders exist whichever setter is called first.
	 */
	private boolean mInit;
	
	private View mParentPanel;
	private View mViewHead;
	private View mViewBody;
	private View mViewFoot;
	/**
	 * The spacers are made INVISIBLE when exactly one button has text and GONE otherwise (see
	 * updateButtons).
	 */
	private View mLeftSpacer;
	private View mRightSpacer;
	private DialogInterface.OnCancelListener mCancelListener = null;
	private DialogInterface.OnDismissListener mDismissListener = null;
	
	private ImageViewHolder mImageViewHolderIcon;
	private ButtonHolder mButtonHolderPositive;
	private ButtonHolder mButtonHolderNeutral;
	private ButtonHolder mButtonHolderNegative;
	private TextViewHolder mTextViewHolderTitle;
	/**
	 * Body holder, supplied by getUserViewHolder. The name set on it picks the layout inflated in
	 * setupView and the inner holder used by UserViewHolder.apply.
	 */
	private ViewHolder mViewHolder;
	
	private TextViewHolder mTextViewHolderMsg;
	private ListViewHolder mListViewHolder;
	private ListViewHolder mMultiChoiceHolder;
	private ListViewHolder mListWithImageHolder;
	/**
	 * The list_split image inside a list body. UserViewHolder.apply assigns it, and the list
	 * holders hide it when no button has text.
	 */
	private ImageView img;
	protected boolean isInit() {
		return this.mInit;
	}
	
	/**
	 * Setting false makes the next setter run init again, which replaces every holder and drops
	 * all earlier settings.
	 */
	protected void setInit(boolean b) {
		this.mInit = b;
	}
	
	
	public View getParentPanel() {
		return mParentPanel;
	}

	public void setParentPanel(View mParentPanel) {
		this.mParentPanel = mParentPanel;
	}

	public View getViewHead() {
		return mViewHead;
	}

	public void setViewHead(View mViewHead) {
		this.mViewHead = mViewHead;
	}

	public View getViewBody() {
		return mViewBody;
	}

	public void setViewBody(View mViewBody) {
		this.mViewBody = mViewBody;
	}

	public View getViewFoot() {
		return mViewFoot;
	}

	public void setViewFoot(View mViewFoot) {
		this.mViewFoot = mViewFoot;
	}

	/**
	 * 初始化。
	 */
	protected CustomAlertDialog init() {
		// Each call builds fresh holders, so running init after setters have been used discards
		// their values.
		this.mInit = true;
		
		mImageViewHolderIcon = new ImageViewHolder(getContext());
		// The buttons must be UserButtonHolder instances, because the
		// DialogInterface.OnClickListener overloads cast to that type. A replacement passed to
		// setButtonHolderPositive and its siblings must keep that type, or those overloads throw
		// ClassCastException.
		mButtonHolderPositive = new UserButtonHolder(getContext());
		mButtonHolderNeutral = new UserButtonHolder(getContext());
		mButtonHolderNegative = new UserButtonHolder(getContext());
		mTextViewHolderTitle = new TextViewHolder(getContext());
		// Overridable hook, so a subclass can supply its own body holder.
		mViewHolder = getUserViewHolder();
		
		mTextViewHolderMsg = new TextViewHolder(getContext());
		mListViewHolder = new UserListViewHolder(getContext());
		mMultiChoiceHolder = new UserMultiChoiceHolder(getContext());
		mListWithImageHolder = new UserListWithImageHolder(getContext());
		
		return this;
	}
	
	protected ViewHolder getUserViewHolder() {
		return new UserViewHolder(getContext());
	}
	
	/**
	 * Uses R.style.custom_dialog as the theme.
	 */
	public CustomAlertDialog(Context context) {
		this(context, R.style.custom_dialog);
	}
	
	public CustomAlertDialog(Context context, int theme) {
		super(context, theme);
	}

	/**
	 * setupView and apply look up head, body, foot, the spacer ids and the button ids in whatever
	 * layout this sets.
	 */
	protected void initView() {
		setContentView(R.layout.custom_alert_dialog);
	}

	@SuppressWarnings("deprecation")
	protected void setupView() {
		mParentPanel = findViewById(R.id.parentPanel);
		mViewHead = findViewById(R.id.head);
		mViewBody = findViewById(R.id.body);
		mViewFoot = findViewById(R.id.foot);
		
		mLeftSpacer = findViewById(R.id.dialog_left_spacer);
		mRightSpacer = findViewById(R.id.dialog_right_spacer);
		
		
		mImageViewHolderIcon.setView(findViewById(R.id.dialog_title_image));
		mButtonHolderPositive.setView(findViewById(R.id.dialog_button_positive));
		mButtonHolderNeutral.setView(findViewById(R.id.dialog_button_neutral));
		mButtonHolderNegative.setView(findViewById(R.id.dialog_button_negative));
		mTextViewHolderTitle.setView(findViewById(R.id.dialog_title_text));

		// Three of the four names share dialog_listview; UserViewHolder.apply tells them apart by
		// name. The name "View" from setView matches nothing, so view stays null and the caller's
		// view is kept.
		View view = null;
		if ("TextView".equals(mViewHolder.getName())) {
			view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_textview, null);
		} else if ("ListView".equals(mViewHolder.getName())) {
			view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_listview, null);
		} else if ("MultiChoice".equals(mViewHolder.getName())) {
			view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_listview, null);
		}else if("ListWithImage".equals(mViewHolder.getName())){
			view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_listview, null);
		}
		
		// Only replaced when something was inflated, so a view given through setView survives this
		// step.
		if (view != null) {
			mViewHolder.setView(view);
		}
	}

	/**
	 * Must run after setupView, because it reads the panel views that setupView looked up.
	 */
	protected void apply() {
		// head
		if (mImageViewHolderIcon.getBackground() == null && TextUtils.isEmpty(mTextViewHolderTitle.getText())) {
			mViewHead.setVisibility(View.GONE);
		} else {
			if (mImageViewHolderIcon != null) {
				mImageViewHolderIcon.apply();
			}
			if (mTextViewHolderTitle != null) {
				mTextViewHolderTitle.apply();
			}
			mViewHead.setVisibility(View.VISIBLE);
		}
		
		// body
		if (mViewHolder.getView() == null) {
			mViewBody.setVisibility(View.GONE);
		} else {
			if (mViewHolder != null) {
				mViewHolder.apply();
			}
			mViewBody.setVisibility(View.VISIBLE);
		}
		
		// foot
		updateButtons();
		mViewFoot.setVisibility(View.VISIBLE);
	}
	
	/**
	 * update UI
	 * @return true if at least one button has text
	 */
	private boolean updateButtons() {
		// Bit 0 is positive, bit 1 neutral, bit 2 negative. Example: positive and negative set
		// gives 1|4 = 5, which is not a single bit, so both spacers become GONE. Neutral alone
		// gives 2, and that button is centred.
		int whichButtons = 0;
		whichButtons |= (TextUtils.isEmpty(mButtonHolderPositive.getText())) ? 0 : 1;
		whichButtons |= (TextUtils.isEmpty(mButtonHolderNeutral.getText())) ? 0 : (1 << 1);
		whichButtons |= (TextUtils.isEmpty(mButtonHolderNegative.getText())) ? 0 : (1 << 2);

		if (whichButtons == (1 << 0)) {
			centerButton(mButtonHolderPositive);
		} else if (whichButtons == (1 << 1)) {
			centerButton(mButtonHolderNeutral);
		} else if (whichButtons == (1 << 2)) {
			centerButton(mButtonHolderNegative);
		} else {
			mLeftSpacer.setVisibility(View.GONE);
			mRightSpacer.setVisibility(View.GONE);
		}
		
		mButtonHolderPositive.apply();
		mButtonHolderNeutral.apply();
		mButtonHolderNegative.apply();
		
		return whichButtons == 0 ? false : true;
	}
	
	/**
	 * Assumes the button sits in a LinearLayout, since its layout params are cast to
	 * LinearLayout.LayoutParams. The spacers go INVISIBLE rather than GONE so they keep their
	 * space on each side of the centred button.
	 */
	private void centerButton(ButtonHolder bh) {
		Button button = (Button)bh.getView();
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) button.getLayoutParams();
		params.gravity = Gravity.CENTER;
		params.weight = 0.5f;
		button.setLayoutParams(params);
		mLeftSpacer.setVisibility(View.INVISIBLE);
		mRightSpacer.setVisibility(View.INVISIBLE);
	}
	
	/**
	 * The icon is stored as a background drawable, which is what apply checks when deciding head
	 * visibility.
	 */
	public CustomAlertDialog setIcon(int iconResId) {
		if (!mInit) init();
		
		mImageViewHolderIcon.setBackgroundDrawable(iconResId);
		
		mImageViewHolderIcon.apply();
		
		return this; 
	}
	
	public CustomAlertDialog setIcon(Drawable icon) {
		if (!mInit) init();
		
		mImageViewHolderIcon.setBackgroundDrawable(icon);
		
		mImageViewHolderIcon.apply();
		
		return this; 
	}
	
	@Override
	public void setTitle(CharSequence title) {
		setDlgTitle(title);
	}
	
	@Override
	public void setTitle(int titleId) {
		setDlgTitle(titleId);
	}
	
	public CustomAlertDialog setDlgTitle(CharSequence title) {
		if (!mInit) init();
		
		mTextViewHolderTitle.setText(title);
		
		mTextViewHolderTitle.apply();
		
		return this;
	}
	
	public CustomAlertDialog setDlgTitle(int titleId) {
		if (!mInit) init();
		
		mTextViewHolderTitle.setText(titleId);
		
		mTextViewHolderTitle.apply();
		
		return this;
	}

	public CustomAlertDialog setMessage(CharSequence message) {
		return setMsg(message);
	}
	
	public CustomAlertDialog setMessage(int messageId) {
		return setMsg(messageId);
	}
	
	/**
	 * Switches the body to text. After setItems, calling this shows the message instead of the
	 * list, because only the last name is used.
	 */
	public CustomAlertDialog setMsg(CharSequence message) {
		if (!mInit) init();
		
		mViewHolder.setName("TextView");
		mTextViewHolderMsg.setText(message);
		
		mTextViewHolderMsg.apply();
		
		return this;
	}
	
	public CustomAlertDialog setMsg(int messageId) {
		if (!mInit) init();
		
		mViewHolder.setName("TextView");
		mTextViewHolderMsg.setText(messageId);
		
		mTextViewHolderMsg.apply();
		
		return this;
	}
	
	/**
	 * With the name "View", UserViewHolder.apply puts the given view straight into the body, and
	 * no inner holder handles it.
	 */
	public CustomAlertDialog setView(View view) {
		if (!mInit) init();
		
		mViewHolder.setName("View");
		mViewHolder.setView(view);
		
		mViewHolder.apply();
		
		return this;
	}

	public CustomAlertDialog setPositiveButton(CharSequence text) {
		if (!mInit) init();
		
		mButtonHolderPositive.setText(text);
		
		mButtonHolderPositive.apply();
		
		return this;
	}
	
	public CustomAlertDialog setPositiveButton(int textId) {
		if (!mInit) init();
		
		mButtonHolderPositive.setText(textId);
		
		mButtonHolderPositive.apply();
		
		return this;
	}
	
	/**
	 * The View listener is called by the UserButtonHolder click handler after any DialogInterface
	 * listener. The position stays at its previous value.
	 */
	public CustomAlertDialog setPositiveButton(CharSequence text, final View.OnClickListener onclick) {
		if (!mInit) init();
		
	    mButtonHolderPositive.setText(text);
	    mButtonHolderPositive.setOnClickListener(onclick);
		
		mButtonHolderPositive.apply();
		
		return this;
	}
	
	public CustomAlertDialog setPositiveButton(int textId, final View.OnClickListener onclick) {
		if (!mInit) init();
		
		mButtonHolderPositive.setText(textId);
	    mButtonHolderPositive.setOnClickListener(onclick);
		
		mButtonHolderPositive.apply();
		
		return this;
	}
	
	public CustomAlertDialog setPositiveButton(CharSequence text, final DialogInterface.OnClickListener onclick) {
		if (!mInit) init();
		
		// The cast relies on init having created a UserButtonHolder for this slot.
		UserButtonHolder bh = ((UserButtonHolder) mButtonHolderPositive);
		bh.setPosition(BUTTON_POSITIVE);
		bh.setText(text);
		// BUTTON_POSITIVE is what this listener receives as which.
		bh.setOnClickListenerForDailog(onclick);
		
		mButtonHolderPositive.apply();
		
		return this;
	}
	
	public CustomAlertDialog setPositiveButton(int textId, final DialogInterface.OnClickListener onclick) {
		if (!mInit) init();
		
		UserButtonHolder bh = ((UserButtonHolder) mButtonHolderPositive);
		bh.setPosition(BUTTON_POSITIVE);
		bh.setText(textId);
		bh.setOnClickListenerForDailog(onclick);
		
		mButtonHolderPositive.apply();
		
		return this;
	}
	
	/**
	 * Even with text only, the button dismisses on click while auto-dismiss is on, because
	 * UserButtonHolder.apply installs its handler whenever the text is non-empty.
	 */
	public CustomAlertDialog setNeutralButton(CharSequence text) {
		if (!mInit) init();
		
		mButtonHolderNeutral.setText(text);
		
		mButtonHolderNeutral.apply();
		
		return this;
	}
	
	public CustomAlertDialog setNeutralButton(int textId) {
		if (!mInit) init();
		
		mButtonHolderNeutral.setText(textId);
		
		mButtonHolderNeutral.apply();
		
		return this;
	}
	
	/**
	 * Neutral twin of the View-listener overload: no position is set, and the View listener runs
	 * last in the click handler.
	 */
	public CustomAlertDialog setNeutralButton(CharSequence text, final View.OnClickListener onclick) {
		if (!mInit) init();
		
	    mButtonHolderNeutral.setText(text);
	    mButtonHolderNeutral.setOnClickListener(onclick);
		
		mButtonHolderNeutral.apply();
		
		return this;
	}
	
	public CustomAlertDialog setNeutralButton(int textId, final View.OnClickListener onclick) {
		if (!mInit) init();
		
		mButtonHolderNeutral.setText(textId);
	    mButtonHolderNeutral.setOnClickListener(onclick);
		
		mButtonHolderNeutral.apply();
		
		return this;
	}
	
	public CustomAlertDialog setNeutralButton(CharSequence text, final DialogInterface.OnClickListener onclick) {
		if (!mInit) init();
		
		UserButtonHolder bh = ((UserButtonHolder) mButtonHolderNeutral);
		// BUTTON_NEUTRAL is what this listener receives as which.
		bh.setPosition(BUTTON_NEUTRAL);
		bh.setText(text);
		bh.setOnClickListenerForDailog(onclick);

		mButtonHolderNeutral.apply();
		
		return this;
	}
	
	public CustomAlertDialog setNeutralButton(int textId, final DialogInterface.OnClickListener onclick) {
		if (!mInit) init();
		
		UserButtonHolder bh = ((UserButtonHolder) mButtonHolderNeutral);
		bh.setPosition(BUTTON_NEUTRAL);
		bh.setText(textId);
		bh.setOnClickListenerForDailog(onclick);

		mButtonHolderNeutral.apply();
		
		return this;
	}
	
	public CustomAlertDialog setNegativeButton(CharSequence text) {
		if (!mInit) init();
		
		mButtonHolderNegative.setText(text);
		
		mButtonHolderNegative.apply();
		
		return this;
	}
	
	public CustomAlertDialog setNegativeButton(int textId) {
		if (!mInit) init();
		
		mButtonHolderNegative.setText(textId);
		
		mButtonHolderNegative.apply();
		
		return this;
	}
	
	/**
	 * Negative twin of the View-listener overload. Clicking dismisses first, then calls the View
	 * listener.
	 */
	public CustomAlertDialog setNegativeButton(CharSequence text, final View.OnClickListener onclick) {
		if (!mInit) init();
		
		mButtonHolderNegative.setText(text);
		mButtonHolderNegative.setOnClickListener(onclick);
		mButtonHolderNegative.apply();
		
		return this;
	}
	
	public CustomAlertDialog setNegativeButton(int textId, final View.OnClickListener onclick) {
		if (!mInit) init();
		
		mButtonHolderNegative.setText(textId);
		mButtonHolderNegative.setOnClickListener(onclick);
		mButtonHolderNegative.apply();
		
		return this;
	}
	
	public CustomAlertDialog setNegativeButton(CharSequence text, final DialogInterface.OnClickListener onclick) {
		if (!mInit) init();
		
	    UserButtonHolder bh = ((UserButtonHolder) mButtonHolderNegative);
	    // BUTTON_NEGATIVE is what this listener receives as which.
	    bh.setPosition(BUTTON_NEGATIVE);
	    bh.setText(text);
	    bh.setOnClickListenerForDailog(onclick);
	    mButtonHolderNegative.apply();
		
		return this;
	}
	
	public CustomAlertDialog setNegativeButton(int textId, final DialogInterface.OnClickListener onclick) {
		if (!mInit) init();
		
		UserButtonHolder bh = ((UserButtonHolder) mButtonHolderNegative);
		bh.setPosition(BUTTON_NEGATIVE);
		bh.setText(textId);
		bh.setOnClickListenerForDailog(onclick);
	    mButtonHolderNegative.apply();
		
		return this;
	}
	
	/**
	 * Also switches the body to text, so setting the gravity alone replaces any list body chosen
	 * earlier.
	 */
	public CustomAlertDialog setMsgGravity(int gravity) {
		if (!mInit) init();
		
		mViewHolder.setName("TextView");
		mTextViewHolderMsg.setGravity(gravity);
		
		mTextViewHolderMsg.apply();
		
		return this;
	}
	
	/**
	 * Loads the array from resources, then delegates to the CharSequence[] overload.
	 */
	public CustomAlertDialog setItems(int itemsResId, final AdapterView.OnItemClickListener onItemClick) {
		return setItems(getContext().getResources().getTextArray(itemsResId), onItemClick);
	}
	
	/**
	 * The AdapterView listener is kept in the base ListViewHolder. UserListViewHolder's handler
	 * calls it after the auto-dismiss step.
	 */
	public CustomAlertDialog setItems(CharSequence[] items, final AdapterView.OnItemClickListener onItemClick) {
		if (!mInit) init();
		
		mViewHolder.setName("ListView");
		mListViewHolder.setItems(items);
		mListViewHolder.setOnItemClickListener(onItemClick);
		mListViewHolder.apply();
		
		return this;
	}
	
	public CustomAlertDialog setItems(int itemsResId, final DialogInterface.OnClickListener onclick) {
		return setItems(getContext().getResources().getTextArray(itemsResId), onclick);
	}
	
	/**
	 * The DialogInterface listener receives the clicked row position as which.
	 */
	public CustomAlertDialog setItems(CharSequence[] items, final DialogInterface.OnClickListener onclick) {
		if (!mInit) init();
		
		mViewHolder.setName("ListView");
		UserListViewHolder userListViewHolder = (UserListViewHolder) mListViewHolder;
		userListViewHolder.setItems(items);
		userListViewHolder.setOnClickListenerForDialog(onclick);
		userListViewHolder.apply();
		return this;
	}
	
	public CustomAlertDialog setMultiChoiceItems(int itemsResId, boolean[] checkedItems, 
			final DialogInterface.OnMultiChoiceClickListener onclick) {
		return setMultiChoiceItems(getContext().getResources().getTextArray(itemsResId), checkedItems, onclick);
	}
	
	/**
	 * Row states start from checkedItems. Clicks report each row's new checked state and never
	 * dismiss the dialog.
	 */
	public CustomAlertDialog setMultiChoiceItems(CharSequence[] items, boolean[] checkedItems, 
			final DialogInterface.OnMultiChoiceClickListener onclick) {
		if (!mInit) init();
		
		mViewHolder.setName("MultiChoice");
		UserMultiChoiceHolder userMultiChoiceHolder = (UserMultiChoiceHolder) mMultiChoiceHolder;
		userMultiChoiceHolder.setItems(items);
		userMultiChoiceHolder.setCheckedItems(checkedItems);
		userMultiChoiceHolder.setOnMultiChoiceClickListenerForDialog(onclick);
		userMultiChoiceHolder.apply();
		return this;
	}
	
	public CustomAlertDialog setMultiChoiceItems(
			Cursor cursor, String isCheckedColumn, String labelColumn,
			DialogInterface.OnMultiChoiceClickListener onclick) {
		return this;
	}
	
	/**
	 * The ListView is bound to the given adapter. Clicks dismiss when auto-dismiss is on, then
	 * pass the row position to the listener.
	 */
	public CustomAlertDialog setListWithImageItems(CharSequence[] items, 
			BaseAdapter adapter, final DialogInterface.OnClickListener onclick) {
		if (!mInit) init();
		
		mViewHolder.setName("ListWithImage");
		UserListWithImageHolder userListWTHImageHolder = (UserListWithImageHolder) mListWithImageHolder;
		userListWTHImageHolder.setOnClickListenerForDialog(onclick);
		userListWTHImageHolder.setItems(items);
		userListWTHImageHolder.setmAdapter(adapter);
		userListWTHImageHolder.apply();
		return this;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		installContent();
	} 
	
	/**
	 * Order matters: initView must set the layout before setupView looks up its ids, and apply
	 * needs the views found by setupView.
	 */
	public void installContent() {
		if (!mInit) init();
		
		initView();
		setupView();
		apply();
	}

	protected String getTag() {
		return mTag;
	}
	
	protected void setTag(String tag) {
		this.mTag = tag;
	}
	
	protected ImageViewHolder getImageViewHolderIcon() {
		return mImageViewHolderIcon;
	}

	protected void setImageViewHolderIcon(ImageViewHolder imageViewHolderIcon) {
		this.mImageViewHolderIcon = imageViewHolderIcon;
	}

	protected ButtonHolder getButtonHolderPositive() {
		return mButtonHolderPositive;
	}

	protected void setButtonHolderPositive(ButtonHolder buttonHolderPositive) {
		this.mButtonHolderPositive = buttonHolderPositive;
	}

	protected ButtonHolder getButtonHolderNeutral() {
		return mButtonHolderNeutral;
	}

	protected void setButtonHolderNeutral(ButtonHolder buttonHolderNeutral) {
		this.mButtonHolderNeutral = buttonHolderNeutral;
	}

	protected ButtonHolder getButtonHolderNegative() {
		return mButtonHolderNegative;
	}

	protected void setButtonHolderNegative(ButtonHolder buttonHolderNegative) {
		this.mButtonHolderNegative = buttonHolderNegative;
	}

	protected TextViewHolder getTextViewHolderTitle() {
		return mTextViewHolderTitle;
	}

	protected void setTextViewHolderTitle(TextViewHolder textViewHolderTitle) {
		this.mTextViewHolderTitle = textViewHolderTitle;
	}

	protected TextViewHolder getTextViewHolderMsg() {
		return mTextViewHolderMsg;
	}

	protected void setTextViewHolderMsg(TextViewHolder textViewHolderMsg) {
		this.mTextViewHolderMsg = textViewHolderMsg;
	}

	protected ViewHolder getViewHolder() {
		return mViewHolder;
	}
	
	protected void setViewHolder(ViewHolder viewHolder) {
		this.mViewHolder = viewHolder;
	}
	
	public boolean isAutoDismiss() {
		return this.mAutoDismiss;
	}
	
	public CustomAlertDialog setAutoDismiss(boolean bool) {
		this.mAutoDismiss = bool;
		
		return this;
	}
	
	/**
	 * Any exception thrown by Dialog.dismiss is caught and dropped, so callers never see it.
	 */
	public void dismiss() {
		try {
			super.dismiss();
		} catch (Exception e) {
			
		}
	}
	
	/**
	 * Any exception thrown by Dialog.show is caught and dropped.
	 */
	public void show() {
		try {
			super.show();
		} catch (Exception e) {
			
		}
	}
	
	/**
	 * Kept locally so getCancelListener can return it, and also passed on to Dialog.
	 */
	public void setOnCancelListener(final DialogInterface.OnCancelListener listener) {
		this.mCancelListener = listener;
		super.setOnCancelListener(listener);
	}
	
	public void setOnDismissListener(final DialogInterface.OnDismissListener listener) {
		this.mDismissListener = listener;
		super.setOnDismissListener(listener);
	}

	public DialogInterface.OnCancelListener getCancelListener() {
		return mCancelListener; 
	}
	
	public DialogInterface.OnDismissListener getDismissListener() {
		return mDismissListener;
	}
	
	/**
	 * Maps the BUTTON_* constants to the holder views. Any other value returns null.
	 */
	public Button getButton(int whichButton) {
		Button b = null;
		switch (whichButton) {
		case BUTTON_POSITIVE:
			b = (Button) mButtonHolderPositive.getView();
			break;
		case BUTTON_NEGATIVE:
			b = (Button) mButtonHolderNegative.getView();
			break;
		case BUTTON_NEUTRAL:
			b = (Button) mButtonHolderNeutral.getView();
			break;
		default:
			break;
		}
		
		return b;
	}
	
	
	/**
	 * List body backed by a caller adapter. Divider, split-image and click behaviour are the same
	 * as UserListViewHolder, but the rows come from mAdapter.
	 */
	public class UserListWithImageHolder extends  ListViewHolder{
		private DialogInterface.OnClickListener mOnClickListenerForDailog;
		private BaseAdapter mAdapter;
		private Object[] images;

		public BaseAdapter getmAdapter() {
			return mAdapter;
		}

		public void setmAdapter(BaseAdapter mAdapter) {
			this.mAdapter = mAdapter;
		}
		
		public UserListWithImageHolder(Context context) {
			super(context);
		}
		
		public UserListWithImageHolder(Context context, String tag) {
			super(context, tag);
		}

		public DialogInterface.OnClickListener getOnClickListenerForDialog() {
			return mOnClickListenerForDailog;
		}

		public void setOnClickListenerForDialog(DialogInterface.OnClickListener mOnClickListenerForDailog) {
			this.mOnClickListenerForDailog = mOnClickListenerForDailog;
		}



		@Override
		public void apply() {
			super.apply();
			//set the listview
			AdapterView<?> av = (AdapterView<?>) this.getView();		
			
			if (av != null) {			
			    ListView lv = (ListView)av;
			    // Applies the listview_split divider on every apply.
			    Drawable divider = CustomAlertDialog.this.getContext().getResources().getDrawable(R.drawable.listview_split);
			    lv.setDivider(divider);
				
				
				// img must already have been assigned by UserViewHolder.apply for the
				// ListWithImage body before this runs.
				if((TextUtils.isEmpty(mButtonHolderPositive.getText())) && (TextUtils.isEmpty(mButtonHolderNegative.getText())) &&
						(TextUtils.isEmpty(mButtonHolderNeutral.getText()))){
					img.setVisibility(View.GONE);
				}
				lv.setAdapter(mAdapter);
				
				// Click order: optional dismiss, then the AdapterView listener, then the dialog
				// listener with the row position.
				lv.setOnItemClickListener(new AdapterView.OnItemClickListener(){
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						if (mAutoDismiss) {
							CustomAlertDialog.this.dismiss();
						}
						
						if (getOnItemClickListener() != null) {
							getOnItemClickListener().onItemClick(parent, view, position, id);
						}
						
						if (getOnClickListenerForDialog() != null) {
							getOnClickListenerForDialog().onClick(CustomAlertDialog.this, position);
						}	
					}
				});
			}
			
		}


		public Object[] getImages() {
			return images;
		}

		public void setImages(Object[] images) {
			this.images = images;
		}
		
	
		
	}
	/**
	 * Places its view in the body container, then passes the matching inner widget to the holder
	 * named by getName.
	 */
	public class UserViewHolder extends ViewHolder {
		public UserViewHolder(Context context) {
			super(context);
		}
		
		public UserViewHolder(Context context, String tag) {
			super(context, tag);
		}
		
		public void apply() {
			super.apply();
			if (this.getView() != null) {
		    	ViewGroup body = (ViewGroup) CustomAlertDialog.this.findViewById(R.id.body);
		    	
				if (body != null) {
					// Clearing first keeps repeated apply calls, such as setView followed by
					// onCreate, from stacking copies in the body.
					body.removeAllViews();
					
					// Full width and content height inside the body.
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.FILL_PARENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					body.addView(this.getView(), lp);
				}
			    
				if ("TextView".equals(getName())) {
					TextView tv = (TextView) this.getView().findViewById(R.id.msg);
					mTextViewHolderMsg.setView(tv);
					mTextViewHolderMsg.apply();
				} else if ("ListView".equals(getName())) {
					ListView lv = (ListView) this.getView().findViewById(R.id.listview);
					// Assigned before mListViewHolder.apply, which reads img to hide the split
					// image.
					img = (ImageView) getView().findViewById(R.id.list_split);
					mListViewHolder.setView(lv);
					mListViewHolder.apply();
				} else if ("MultiChoice".equals(getName())) {
					ListView mcv = (ListView) this.getView().findViewById(R.id.listview);
					mMultiChoiceHolder.setView(mcv);
					mMultiChoiceHolder.apply();
				}else if("ListWithImage".equals(getName())){
					ListView lv = (ListView) this.getView().findViewById(R.id.listview);
					img = (ImageView) getView().findViewById(R.id.list_split);
					mListWithImageHolder.setView(lv);
					mListWithImageHolder.apply();
				}  
			} 
		} 
		
	}
	
	/**
	 * Multi-choice body: rows come from the stored items, with initial checks from mCheckedItems.
	 */
	public class UserMultiChoiceHolder extends ListViewHolder {
		private boolean[] mCheckedItems;
		private DialogInterface.OnMultiChoiceClickListener mOnMultiChoiceClickListenerForDailog;
		
		public UserMultiChoiceHolder(Context context) {
			super(context);
		}
		
		public UserMultiChoiceHolder(Context context, String tag) {
			super(context, tag);
		}

		public boolean[] getCheckedItems() {
			return mCheckedItems;
		}

		public void setCheckedItems(boolean[] checkedItems) {
			this.mCheckedItems = checkedItems;
		}
		
		public DialogInterface.OnMultiChoiceClickListener getOnMultiChoiceClickListenerForDialog() {
			return mOnMultiChoiceClickListenerForDailog;
		}
		
		public void setOnMultiChoiceClickListenerForDialog(DialogInterface.OnMultiChoiceClickListener onClickListenerForDailog) {
			this.mOnMultiChoiceClickListenerForDailog = onClickListenerForDailog;
		}
		
		
		@Override
		public void apply() {
			super.apply();
			
			AdapterView<?> av = (AdapterView<?>) this.getView();
			
			if (av != null) {			

				// getItems() holds the CharSequence[] passed to setItems.
				ArrayAdapter<CharSequence> adapter = new ArrayAdapter<CharSequence>(
						// Use a checked text view as our list item layout
						CustomAlertDialog.this.getContext(), R.layout.simple_list_item_multiple_choice,
						// Put the available choices into our list
						getItems());
				
			    ListView lv = (ListView) av;
				lv.setAdapter(adapter);
				// In multiple-choice mode the ListView toggles the row before onItemClick, so
				// isItemChecked reports the new state.
				lv.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
				// Stops at the shorter of the two. Example: 5 flags with 3 rows sets rows 0 to 2;
				// 2 flags with 3 rows leaves row 2 unchecked.
				for (int i = 0; i < mCheckedItems.length && i < lv.getAdapter().getCount(); i++) {
					lv.setItemChecked(i, mCheckedItems[i]);
				}

				lv.setOnItemClickListener(new AdapterView.OnItemClickListener(){
					@Override
					public void onItemClick(AdapterView<?> a, View v,
							int position, long id) {
					    // Re-reads the holder's current view rather than using the click
					    // parameter.
					    ListView lv = (ListView) getView();
						if (getOnMultiChoiceClickListenerForDialog() != null) {
							getOnMultiChoiceClickListenerForDialog().onClick(CustomAlertDialog.this, position, lv.isItemChecked(position));
						}	
					}
				});
			}
		}
	}
	
	/**
	 * Plain list body: rows come from the stored items through an ArrayAdapter using
	 * simple_list_item.
	 */
	public class UserListViewHolder extends ListViewHolder {
		private DialogInterface.OnClickListener mOnClickListenerForDailog;
		
		public UserListViewHolder(Context context) {
			super(context);
		}
		
		public UserListViewHolder(Context context, String tag) {
			super(context, tag);
		}
		
		public DialogInterface.OnClickListener getOnClickListenerForDialog() {
			return mOnClickListenerForDailog;
		}
		
		public void setOnClickListenerForDialog(DialogInterface.OnClickListener onClickListenerForDailog) {
			this.mOnClickListenerForDailog = onClickListenerForDailog;
		}

		
		
		@Override
		public void apply() {
			super.apply();
			
			AdapterView<?> av = (AdapterView<?>) this.getView();
			
			if (av != null) {				
				ArrayAdapter<CharSequence> adapter = new ArrayAdapter<CharSequence>(
						CustomAlertDialog.this.getContext(), R.layout.simple_list_item,
						// Put the available choices into our list
						getItems());
				
			    ListView lv = (ListView)av;
			    Drawable divider = CustomAlertDialog.this.getContext().getResources().getDrawable(R.drawable.listview_split);
			    lv.setDivider(divider);
				
				
				// Depends on UserViewHolder.apply having set img for a ListView body beforehand.
				if((TextUtils.isEmpty(mButtonHolderPositive.getText())) && (TextUtils.isEmpty(mButtonHolderNegative.getText())) &&
						(TextUtils.isEmpty(mButtonHolderNeutral.getText()))){
					img.setVisibility(View.GONE);
				}
				lv.setAdapter(adapter);
				// Same click order as the adapter list: dismiss if enabled, then the AdapterView
				// listener, then the dialog listener.
				lv.setOnItemClickListener(new AdapterView.OnItemClickListener(){
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						if (mAutoDismiss) {
							CustomAlertDialog.this.dismiss();
						}
						
						if (getOnItemClickListener() != null) {
							getOnItemClickListener().onItemClick(parent, view, position, id);
						}
						
						if (getOnClickListenerForDialog() != null) {
							getOnClickListenerForDialog().onClick(CustomAlertDialog.this, position);
						}	
					}
				});
			}
		}
	}

	/**
	 * Adds the dialog-style listener and the BUTTON_* position to a button holder, and wires both
	 * into one click handler.
	 */
	public class UserButtonHolder extends ButtonHolder {
		private int mPosition;
		private DialogInterface.OnClickListener mOnClickListenerForDailog;
		
		public UserButtonHolder(Context context) {
			// Created with a null tag.
			super(context, null);
		}
		
		public UserButtonHolder(Context context, String tag) {
			super(context, tag);
		}
		
		public int getPosition() {
			return mPosition;
		}
		
		public void setPosition(int position) {
			this.mPosition = position;
		}
		
		public DialogInterface.OnClickListener getOnClickListenerForDailog() {
			return mOnClickListenerForDailog;
		}
		
		public void setOnClickListenerForDailog(DialogInterface.OnClickListener onClickListenerForDailog) {
			this.mOnClickListenerForDailog = onClickListenerForDailog;
		}
		
		@Override
		public void apply() {
			super.apply();	
			
			Button b = (Button) this.getView();
			
			// No handler is installed for a button whose text is empty, or before its view is
			// attached.
			if (b != null && !TextUtils.isEmpty(getText())) {			
				b.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Dismisses before any listener runs, so the listeners see a dialog that
						// is already dismissing.
						if (mAutoDismiss) {
							CustomAlertDialog.this.dismiss();
						}
						
						if (getOnClickListenerForDailog() != null) {
							// mPosition is BUTTON_POSITIVE, BUTTON_NEUTRAL or BUTTON_NEGATIVE as set by
							// the DialogInterface overloads. The View-only overloads leave it unchanged.
							getOnClickListenerForDailog().onClick(CustomAlertDialog.this, mPosition);
						}
						
						// The View listener runs last, after the dialog listener.
						if (getOnClickListener() != null) {
							getOnClickListener().onClick(v);
						}
					}
				});
			}
		}
	}
}
