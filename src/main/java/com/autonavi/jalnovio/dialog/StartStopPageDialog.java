/*
 * Builds a custom alert dialog whose body is a message, a caller's view, a plain list, a
 * multi-choice list, a list driven by a caller's adapter, or a paged list of POIs with letter
 * badges, distance and a compass needle. Each setter lazily runs init() to create holder objects
 * and stores text, listeners and items in them, and the content setters also set the body holder's
 * name. installContent(), called from onCreate, sets the layout, binds every holder to its widget
 * and applies it, and the body name decides which layout and which list holder are used. In POI
 * mode the footer's previous and next buttons request page index + mLeftOrRight from the position
 * search module, and the ModuleHandler reply swaps in the new POIs, recomputes distance and
 * bearing, refreshes the adapter and moves index. A show listener starts the compass sensor after
 * a short delay, its readings redraw the list, and the dismiss listener stops it.
 */
package com.autonavi.jalnovio.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.autonavi.minimap.GpsController;
import com.autonavi.minimap.MapStatic;
import com.autonavi.minimap.base.SensorHelper;
import com.autonavi.minimap.data.POI;
import com.autonavi.minimap.map.GeoPoint;
import com.autonavi.minimap.module.ModuleHandler;
import com.autonavi.minimap.module.SearchPositionModule;
import com.autonavi.minimap.protocol.ass.AssPositionSearchResponsor;
import com.autonavi.minimap.stackmanager.BaseActivity;
import com.autonavi.minimap.util.AngleUtil;
import com.autonavi.minimap.util.DialogUtil;
import com.autonavi.minimap.util.MapUtil;

/**
 * @ClassName: StartStopPageDialog 
 * @Description: poi列表列表模式
 *
 */  
public class StartStopPageDialog extends CustomAlertDialog implements SensorHelper.SensorHelperListener {


	/**
	 * Returned by getTag; starts as the class name and can be replaced through setTag.
	 */
	private String mTag = StartStopPageDialog.class.getName();

    /**
     * Root panel of custom_alert_dialog, looked up in setupView once the content view has been
     * set.
     */
    private View mParentPanel;

    /**
     * The head, body and foot sections of the layout; apply() hides the head and body when their
     * holders have nothing to show.
     */
    private View mViewHead;

    private View mViewBody;

    private View mViewFoot;

    /**
     * Spacers beside the button row: set invisible, so they keep their space, when exactly one
     * button has text, and gone in every other case.
     */
    private View mLeftSpacer;

    private View mRightSpacer;

    /**
     * Holders keep icon, text and listeners that are set before the widgets exist; setupView binds
     * them to the real views and apply() pushes the stored values onto them.
     */
    private ImageViewHolder mImageViewHolderIcon;

    private ButtonHolder mButtonHolderPositive;

    private ButtonHolder mButtonHolderNeutral;

    private ButtonHolder mButtonHolderNegative;

    private TextViewHolder mTextViewHolderTitle;

    private TextViewHolder mTextViewHolderMsg;

    /**
     * Body holder whose name (TextView, View, ListView, MultiChoice or ListWithImage) is set by
     * the content setters and decides which layout setupView inflates and which list holder
     * UserViewHolder.apply drives.
     */
    private com.autonavi.framecommon.holder.ViewHolder mViewHolder;

    /**
     * The three list holders share the same ListView layout; only the one whose mode matches
     * mViewHolder's name gets a view and is applied.
     */
    private ListViewHolder mListViewHolder;

    private ListViewHolder mMultiChoiceHolder;

    private ListViewHolder mListWithImageHolder;

    /**
     * Set by init(); every setter checks it so the holders exist before they are filled, whether
     * or not the dialog has been created yet.
     */
    private boolean mInit;

    // dialog点击项后自动消失
    private boolean mAutoDismiss = true;
    
    
 
    /**
	 * @Title: StartStopPageDialog
	 * @Description: startStopPageDialog构造
	 * @param mContext
	 * @param theme
	 */  
	public StartStopPageDialog(Context mContext, int theme) {
        // This constructor registers only the module handler; the show and dismiss listeners that
        // run the compass sensor are added only by the one-argument constructor. The context must
        // be a BaseActivity because initModuleHandler casts it.
        super(mContext,theme );
        // Kept in this class's own field, which the search, toast and sensor code read.
        this.mContext = mContext ; 
        //handle初始化
        initModuleHandler(mContext);
        
    }
    
    /**
	 * @Title: StartStopPageDialog
	 * @param context
	 */  
	public StartStopPageDialog(Context context) {
        // Delegates to the themed constructor, so initModuleHandler runs a second time below and
        // its new handler replaces the first one.
        this(context, R.style.custom_dialog);
        this.mContext = context ; 
		//handle初始化
        initModuleHandler(mContext);
		//注册dialog消失接口
		setOnDismissListener(dialogdismissListener);
		//注册显示监听
		setOnShowListener(dialogShowListener);
    }
    
	
    @Override
    protected boolean isInit() {
        return mInit;
    }
    
    /**
     * Current 1-based page of the POI list; it starts at 1 and changes only in changePageAndCheck,
     * after a page reply arrives.
     */
    public int getIndex(){
    	return index;
    }

    @Override
    protected void setInit(boolean init) {
        mInit = init;
    }

   //见父类
    public View getParentPanel() {
        return mParentPanel;
    }

    @Override
    public void setParentPanel(View parentPanel) {
        mParentPanel = parentPanel;
    }

    @Override
    public View getViewHead() {
        return mViewHead;
    }

    @Override
    public void setViewHead(View viewHead) {
        mViewHead = viewHead;
    }

    @Override
    public View getViewBody() {
        return mViewBody;
    }

    @Override
    public void setViewBody(View viewBody) {
        mViewBody = viewBody;
    }

    @Override
    public View getViewFoot() {
        return mViewFoot;
    }

    @Override
    public void setViewFoot(View viewFoot) {
        mViewFoot = viewFoot;
    }

    /**
     * Creates every holder but binds none to a widget; values stored now stay in the holders until
     * setupView and apply() run. It replaces any holder set earlier through the holder setters.
     */
    @Override
    protected StartStopPageDialog init() {
        mInit = true;
        mImageViewHolderIcon = new ImageViewHolder(getContext());

        mButtonHolderPositive = new UserButtonHolder(getContext());
        mButtonHolderNeutral = new UserButtonHolder(getContext());
        mButtonHolderNegative = new UserButtonHolder(getContext());

        mTextViewHolderTitle = new TextViewHolder(getContext());

        // The body holder comes from an overridable factory, so a subclass can supply its own body
        // handling.
        mViewHolder = getUserViewHolder();
        mTextViewHolderMsg = new TextViewHolder(getContext());
       
        mListViewHolder = new UserListViewHolder(getContext());
        mMultiChoiceHolder = new UserMultiChoiceHolder(getContext());
        mListWithImageHolder = new UserListWithImageHolder(getContext());
        
        return this;
    }
    //重写父类方法为了多层次显示listview
    protected com.autonavi.framecommon.holder.ViewHolder getUserViewHolder() {
        return new UserViewHolder(getContext());
    }

    @Override
    protected void initView() {
        setContentView(R.layout.custom_alert_dialog);
    }
    
    //根据index设置图标
    public static void setOrderImage(ImageView imageView, int index){
    	// Maps a row position 0 to 9 to the letter badges A to J; any other value, including
    	// positions past 9, gets the plain badge. getView passes the position within the current
    	// page, so each page starts again at A.
    	switch (index) {
		case 0:
			imageView.setBackgroundResource(R.drawable.v2_icon_biaoji_a);// "A"
			break;

		case 1:
			imageView.setBackgroundResource(R.drawable.v2_icon_biaoji_b);// "B"
			break;

		case 2:
			imageView.setBackgroundResource(R.drawable.v2_icon_biaoji_c);// "C"
			break;

		case 3:
			imageView.setBackgroundResource(R.drawable.v2_icon_biaoji_d);// "D"
			break;

		case 4:
			imageView.setBackgroundResource(R.drawable.v2_icon_biaoji_e);// "E"
			break;

		case 5:
			imageView.setBackgroundResource(R.drawable.v2_icon_biaoji_f);// "F"
			break;

		case 6:
			imageView.setBackgroundResource(R.drawable.v2_icon_biaoji_g);// "G"
			break;

		case 7:
			imageView.setBackgroundResource(R.drawable.v2_icon_biaoji_h);// "H"
			break;

		case 8:
			imageView.setBackgroundResource(R.drawable.v2_icon_biaoji_i);// "I"
			break;

		case 9:
			imageView.setBackgroundResource(R.drawable.v2_icon_biaoji_j);// "J"
			break;

		default:
			imageView.setBackgroundResource(R.drawable.v2_icon_biaoji);
			break;
		}
    }

    @Override
    protected void setupView() {
    	
        
    	// Runs after initView has set the content view, so these lookups find the dialog's widgets
    	// and attach them to the holders made in init.
    	mParentPanel = findViewById(com.autonavi.jalnovio.R.id.parentPanel);

        mViewHead = findViewById(R.id.head);
        mViewBody = findViewById(R.id.body);
        mViewFoot = findViewById(R.id.foot);

        mLeftSpacer = findViewById(R.id.dialog_left_spacer);
        mRightSpacer = findViewById(R.id.dialog_right_spacer);

        //设置icon view占位
        mImageViewHolderIcon.setView(findViewById(R.id.dialog_title_image));

        mButtonHolderPositive.setView(findViewById(R.id.dialog_button_positive));
        mButtonHolderNeutral.setView(findViewById(R.id.dialog_button_neutral)); 
        mButtonHolderNegative.setView(findViewById(R.id.dialog_button_negative));
        
        //设置title view占位
        mTextViewHolderTitle.setView(findViewById(R.id.dialog_title_text));

        View view = null;
        // The body name picks the layout: TextView inflates dialog_textview and the three list
        // modes share dialog_listview. The name View, set by setView, matches no branch, so
        // nothing is inflated and the view the caller passed stays in the holder.
        if ("TextView".equals(mViewHolder.getName())) {
            view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_textview, null);
        } else if ("ListView".equals(mViewHolder.getName())) {
            view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_listview, null);
        } else if ("MultiChoice".equals(mViewHolder.getName())) {
            view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_listview, null);
        } else if ("ListWithImage".equals(mViewHolder.getName())) {
            view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_listview, null);
        }
        // The holder's view is replaced only when a layout was inflated, which keeps a view given
        // through setView.
        if (view != null) {
            mViewHolder.setView(view);
        }
    }

    @Override
    protected void apply() {
        // The head is hidden only when there is neither an icon nor a title text; either one alone
        // keeps it visible.
        if (mImageViewHolderIcon.getBackground() == null
                && TextUtils.isEmpty(mTextViewHolderTitle.getText())) {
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
        //判断显示还是文本显示
        if (mViewHolder.getView() == null) {
            // A body holder without a view means no content setter was called, or its name matched
            // no branch, so the body section collapses.
            mViewBody.setVisibility(View.GONE);
        } else {
            if (mViewHolder != null) {
                mViewHolder.apply();
            }
            mViewBody.setVisibility(View.VISIBLE);
        }
        //判断是否显示按钮，调节button宽度
        updateButtons();
        // The foot stays visible even when no button has text; updateButtons only adjusts the
        // spacers and applies the buttons.
        mViewFoot.setVisibility(View.VISIBLE);
    }

    private boolean updateButtons() {
        // Builds a bitmask of buttons with text: positive adds 1, neutral 2, negative 4. Exactly
        // one button (mask 1, 2 or 4) is centred; for example positive plus negative gives 5, so
        // both spacers are removed and the two buttons share the row.
        int flag = 0;
        if (!TextUtils.isEmpty(mButtonHolderPositive.getText())) {
            flag |= 1;
        }

        if (!TextUtils.isEmpty(mButtonHolderNeutral.getText())) {
            flag |= 2;
        }

        if (!TextUtils.isEmpty(mButtonHolderNegative.getText())) {
            flag |= 4;
        }
        
        if (flag == 1) {
            centerButton(mButtonHolderPositive);
        } else if (flag == 2) {
            centerButton(mButtonHolderNeutral);
        } else if (flag == 4) {
            centerButton(mButtonHolderNegative);
        } else {
            mLeftSpacer.setVisibility(View.GONE);
            mRightSpacer.setVisibility(View.GONE);
        }
        //button
        mButtonHolderPositive.apply();
        mButtonHolderNeutral.apply();
        mButtonHolderNegative.apply();
        // True when at least one button has text; apply() does not use this result.
        return flag != 0;
    }

    //居中
    private void centerButton(ButtonHolder buttonHolder) {
        // The cast assumes the button sits in a LinearLayout. It gets half weight and the spacers
        // turn invisible rather than gone, so they still take their share of the row beside it.
        Button btn = (Button) buttonHolder.getView();
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) btn.getLayoutParams();
        params.gravity = Gravity.CENTER_HORIZONTAL;
        params.weight = 0.5f;
        btn.setLayoutParams(params);
        mLeftSpacer.setVisibility(View.INVISIBLE);
        mRightSpacer.setVisibility(View.INVISIBLE);
    }

    /**
     * Every setter follows one pattern: create the holders if needed, store the value, apply it at
     * once, and return this so calls can be chained.
     */
    @Override
    public StartStopPageDialog setIcon(int drawableResId) {
        if (!mInit) {
            init();
        }

        mImageViewHolderIcon.setBackgroundDrawable(drawableResId);
        mImageViewHolderIcon.apply();

        return this;
    }

    @Override
    public StartStopPageDialog setIcon(Drawable icon) {
        if (!mInit) {
            init();
        }

        mImageViewHolderIcon.setBackgroundDrawable(icon);
        mImageViewHolderIcon.apply();

        return this;
    }

    @Override
    public void setTitle(CharSequence title) {
        // Routes the platform title call into the custom title holder instead of the dialog's own
        // title.
        setDlgTitle(title);
    }

    @Override
    public void setTitle(int titleId) {
        setDlgTitle(titleId);
    }

    @Override
    public StartStopPageDialog setDlgTitle(CharSequence title) {
        if (!mInit) {
            init();
        }

        mTextViewHolderTitle.setText(title);
        mTextViewHolderTitle.apply();

        return this;
    }

    @Override
    public StartStopPageDialog setDlgTitle(int titleId) {
        if (!mInit) {
            init();
        }

        mTextViewHolderTitle.setText(titleId);
        mTextViewHolderTitle.apply();

        return this;
    }

    @Override
    public StartStopPageDialog setMessage(CharSequence message) {
        return setMsg(message);
    }

    @Override
    public StartStopPageDialog setMessage(int messageId) {
        return setMsg(messageId);
    }

    @Override
    public StartStopPageDialog setMsg(CharSequence message) {
        if (!mInit) {
            init();
        }
        // Switches the body to TextView mode; the text stays in mTextViewHolderMsg until
        // UserViewHolder.apply binds it to the msg widget of the inflated layout. Calling this
        // after a list setter replaces the list.
        mViewHolder.setName("TextView");
        mTextViewHolderMsg.setText(message);
        mTextViewHolderMsg.apply();

        return this;
    }

    @Override
    public StartStopPageDialog setMsg(int messageId) {
        if (!mInit) {
            init();
        }

        mViewHolder.setName("TextView");
        mTextViewHolderMsg.setText(messageId);
        mTextViewHolderMsg.apply();

        return this;
    }

    @Override
    public StartStopPageDialog setView(View view) {
        if (!mInit) {
            init();
        }

        // The name View matches none of setupView's branches, so the supplied view is kept and
        // UserViewHolder.apply adds it to the body section.
        mViewHolder.setName("View");
        mViewHolder.setView(view);
        mViewHolder.apply();

        return this;
    }

    @Override
    public StartStopPageDialog setPositiveButton(CharSequence text) {
        if (!mInit) {
            init();
        }

        // Text only; while the holder is the default UserButtonHolder, a click still dismisses the
        // dialog when auto-dismiss is on.
        mButtonHolderPositive.setText(text);
        mButtonHolderPositive.apply();

        return this;
    }

    @Override
    public StartStopPageDialog setPositiveButton(int textId) {
        if (!mInit) {
            init();
        }

        mButtonHolderPositive.setText(textId);
        mButtonHolderPositive.apply();

        return this;
    }

    @Override
    public StartStopPageDialog setPositiveButton(CharSequence text,
            final View.OnClickListener listener) {
        if (!mInit) {
            init();
        }

        //这里 text listener设置buttonholder
        mButtonHolderPositive.setText(text);
        // The View listener is stored on the base holder and is called last in UserButtonHolder's
        // click handler, after the dismiss and the dialog listener.
        mButtonHolderPositive.setOnClickListener(listener);
        mButtonHolderPositive.apply();

        return this;
    }

    @Override
    public StartStopPageDialog setPositiveButton(int textId, final View.OnClickListener listener) {
        if (!mInit) {
            init();
        }

        mButtonHolderPositive.setText(textId);
        mButtonHolderPositive.setOnClickListener(listener);
        mButtonHolderPositive.apply();

        return this;
    }

    @Override
    public StartStopPageDialog setPositiveButton(CharSequence text,
            final DialogInterface.OnClickListener listener) {
        if (!mInit) {
            init();
        }

        // The holder must be a UserButtonHolder; a plain ButtonHolder set through
        // setButtonHolderPositive fails this cast. BUTTON_POSITIVE, BUTTON_NEUTRAL and
        // BUTTON_NEGATIVE are passed as the which argument for positive, neutral and negative.
        UserButtonHolder userButtonHolder = 
            (UserButtonHolder) mButtonHolderPositive;
        //这里设置监听
        userButtonHolder.setPosition(BUTTON_POSITIVE);
        userButtonHolder.setText(text);
        userButtonHolder.setOnClickListenerForDailog(listener);
        userButtonHolder.apply();

        return this;
    }

    @Override
    public StartStopPageDialog setPositiveButton(int textId, final DialogInterface.OnClickListener listener) {
        if (!mInit) {
            init();
        }

        UserButtonHolder userButtonHolder = 
            (UserButtonHolder) mButtonHolderPositive;
        userButtonHolder.setPosition(BUTTON_POSITIVE);
        userButtonHolder.setText(textId);
        userButtonHolder.setOnClickListenerForDailog(listener);
        userButtonHolder.apply();

        return this;
    }

    @Override
    public StartStopPageDialog setNeutralButton(CharSequence text) {
        if (!mInit) {
            init();
        }

        mButtonHolderNeutral.setText(text);
        mButtonHolderNeutral.apply();

        return this;
    }

    @Override
    public StartStopPageDialog setNeutralButton(int textId) {
        if (!mInit) {
            init();
        }

        mButtonHolderNeutral.setText(textId);
        mButtonHolderNeutral.apply();

        return this;
    }

    @Override
    public StartStopPageDialog setNeutralButton(CharSequence text,
            final View.OnClickListener listener) {
        if (!mInit) {
            init();
        }

        mButtonHolderNeutral.setText(text);
        mButtonHolderNeutral.setOnClickListener(listener);
        mButtonHolderNeutral.apply();

        return this;
    }

    @Override
    public StartStopPageDialog setNeutralButton(int textId, final View.OnClickListener listener) {
        if (!mInit) {
            init();
        }

        mButtonHolderNeutral.setText(textId);
        mButtonHolderNeutral.setOnClickListener(listener);
        mButtonHolderNeutral.apply();

        return this;
    }

    @Override
    public StartStopPageDialog setNeutralButton(CharSequence text,
            final DialogInterface.OnClickListener listener) {
        if (!mInit) {
            init();
        }

        UserButtonHolder userButtonHolder = 
            (UserButtonHolder) mButtonHolderNeutral;
        userButtonHolder.setPosition(BUTTON_NEUTRAL);
        userButtonHolder.setText(text);
        userButtonHolder.setOnClickListenerForDailog(listener);
        userButtonHolder.apply();

        return this;
    }

    @Override
    public StartStopPageDialog setNeutralButton(int textId, final DialogInterface.OnClickListener listener) {
        if (!mInit) {
            init();
        }

        UserButtonHolder userButtonHolder = 
            (UserButtonHolder) mButtonHolderNeutral;
        userButtonHolder.setPosition(BUTTON_NEUTRAL);
        userButtonHolder.setText(textId);
        userButtonHolder.setOnClickListenerForDailog(listener);
        userButtonHolder.apply();

        return this;
    }

    @Override
    public StartStopPageDialog setNegativeButton(CharSequence text) {
        if (!mInit) {
            init();
        }

        mButtonHolderNegative.setText(text);
        mButtonHolderNegative.apply();

        return this;
    }

    @Override
    public StartStopPageDialog setNegativeButton(int textId) {
        if (!mInit) {
            init();
        }

        mButtonHolderNegative.setText(textId);
        mButtonHolderNegative.apply();

        return this;
    }

    @Override
    public StartStopPageDialog setNegativeButton(CharSequence text,
            final View.OnClickListener listener) {
        if (!mInit) {
            init();
        }

        mButtonHolderNegative.setText(text);
        mButtonHolderNegative.setOnClickListener(listener);
        mButtonHolderNegative.apply();

        return this;
    }

    @Override
    public StartStopPageDialog setNegativeButton(int textId, final View.OnClickListener listener) {
        if (!mInit) {
            init();
        }

        mButtonHolderNegative.setText(textId);
        mButtonHolderNegative.setOnClickListener(listener);
        mButtonHolderNegative.apply();

        return this;
    }

    @Override
    public StartStopPageDialog setNegativeButton(CharSequence text,
            final DialogInterface.OnClickListener listener) {
        if (!mInit) {
            init();
        }

        UserButtonHolder userButtonHolder = 
            (UserButtonHolder) mButtonHolderNegative;
        userButtonHolder.setPosition(BUTTON_NEGATIVE);
        userButtonHolder.setText(text);
        userButtonHolder.setOnClickListenerForDailog(listener);
        userButtonHolder.apply();

        return this;
    }

    @Override
    public StartStopPageDialog setNegativeButton(int textId, final DialogInterface.OnClickListener listener) {
        if (!mInit) {
            init();
        }

        UserButtonHolder userButtonHolder = 
            (UserButtonHolder) mButtonHolderNegative;
        userButtonHolder.setPosition(BUTTON_NEGATIVE);
        userButtonHolder.setText(textId);
        userButtonHolder.setOnClickListenerForDailog(listener);
        userButtonHolder.apply();

        return this;
    }

    @Override
    public StartStopPageDialog setMsgGravity(int gravity) {
        if (!mInit) {
            init();
        }

        mViewHolder.setName("TextView");
        // Also switches the body to TextView mode, so it replaces any list set earlier, just like
        // setMsg.
        mTextViewHolderMsg.setGravity(gravity);
        mTextViewHolderMsg.apply();

        return this;
    }

    @Override
    public StartStopPageDialog setItems(int itemsId, final AdapterView.OnItemClickListener listener) {
        // Resolves the string-array resource and hands it to the CharSequence overload.
        return setItems(getContext().getResources().getTextArray(itemsId), listener);
    }

    @Override
    public StartStopPageDialog setItems(CharSequence[] items, final AdapterView.OnItemClickListener listener) {
        if (!mInit) {
            init();
        }

        // ListView mode makes setupView inflate dialog_listview and hands the list to
        // mListViewHolder. Its apply installs StartStopDataAdapter, which draws rows from
        // mPagePoi.
        mViewHolder.setName("ListView");
        mListViewHolder.setItems(items);
        // The View-style item listener is called after the dismiss, before the dialog-style
        // listener.
        mListViewHolder.setOnItemClickListener(listener);
        mListViewHolder.apply();

        return this;
    }

    @Override
    public StartStopPageDialog setItems(int itemsId, final DialogInterface.OnClickListener listener) {
        return setItems(getContext().getResources().getTextArray(itemsId), listener);
    }

    @Override
    public StartStopPageDialog setItems(CharSequence[] items,
            final DialogInterface.OnClickListener listener) {
        if (!mInit) {
            init();
        }

        mViewHolder.setName("ListView");
        // init always creates mListViewHolder as a UserListViewHolder and no setter replaces it,
        // so this cast holds.
        UserListViewHolder userListViewHolder = (UserListViewHolder) mListViewHolder;
        userListViewHolder.setItems(items);
        userListViewHolder.setOnClickListenerForDialog(listener);
        userListViewHolder.apply();

        return this;
    }

    /* 
     * 添加poi赋值
     */
    private POI[] mPosElementBuf;
    /**
     * Rows per page; also the page size asked of the search module and the step in every page
     * calculation.
     */
    private static final int PAGENUMBER = 10;
    /**
     * 1-based page number; starting at 1 means the POIs given to setPoiItems are treated as page
     * 1.
     */
    private int index=1;
    /**
     * Total result count from setPoiItems; initViewPage caps it at 200 and derives the page count
     * from it, and the adapter uses it for the last page's row count.
     */
    private int mCount = 0;
    
    /**
     * Entry point for the paged POI list. It stores the total count and the search keyword for
     * later page requests, keeps the POI array for the adapter, and passes the names as list
     * items. items and each element must be non-null, because every element's name is read.
     */
    public StartStopPageDialog setPoiItems(POI [] items, final DialogInterface.OnClickListener listener, int count, String SearchName){
    	if (!mInit) {
            init();
        }
        
        mCount = count;
        mSearchName = SearchName;
        mViewHolder.setName("ListView");
        UserListViewHolder userListViewHolder = (UserListViewHolder) mListViewHolder;
        // Kept here until UserListViewHolder.apply copies it into the static mPagePoi that the
        // adapter reads.
        mPosElementBuf = items;
        String[] posItemBuf = new String[items.length];
        for(int i = 0; i<items.length; i++ ){
        	posItemBuf[i] = mPosElementBuf[i].getmName();
        }
        userListViewHolder.setItems(posItemBuf);
        userListViewHolder.setOnClickListenerForDialog(listener);
        userListViewHolder.apply();

        return this;  	
    }
    
    

    @Override
    public StartStopPageDialog setMultiChoiceItems(int itemsId, boolean[] checkedItems,
            final DialogInterface.OnMultiChoiceClickListener listener) {
        return setMultiChoiceItems(
                getContext().getResources().getTextArray(itemsId), checkedItems, listener);
    }

    @Override
    public StartStopPageDialog setMultiChoiceItems(CharSequence[] items,
            boolean[] checkedItems, final DialogInterface.OnMultiChoiceClickListener listener) {
        if (!mInit) {
            init();
        }

        // MultiChoice mode shares the list layout but uses its own holder, which fills the list
        // with an ArrayAdapter instead of the POI adapter.
        mViewHolder.setName("MultiChoice");
        UserMultiChoiceHolder adapterUserMultiChoiceHolder = (UserMultiChoiceHolder) mMultiChoiceHolder;
        adapterUserMultiChoiceHolder.setItems(items);
        adapterUserMultiChoiceHolder.setCheckedItems(checkedItems);
        adapterUserMultiChoiceHolder.setOnMultiChoiceClickListenerForDialog(listener);
        adapterUserMultiChoiceHolder.apply();

        return this;
    }

    @Override
    public StartStopPageDialog setMultiChoiceItems(Cursor cursor, String isCheckedColumn,
            String labelColumn, final DialogInterface.OnMultiChoiceClickListener listener) {
        return this;
    }
    
    
    /**
     * 带图片的ListView
     */
    @Override
    public StartStopPageDialog setListWithImageItems(CharSequence[] items, BaseAdapter adapter,
            final DialogInterface.OnClickListener listener) {
        if (!mInit) {
            init();
        }

        // ListWithImage mode installs the caller's adapter as given; the items are stored on the
        // holder but the rows come from the adapter.
        mViewHolder.setName("ListWithImage");
        UserListWithImageHolder userListWithImageHolder = (UserListWithImageHolder) mListWithImageHolder;
        userListWithImageHolder.setOnClickListenerForDialog(listener);
        userListWithImageHolder.setItems(items);
        userListWithImageHolder.setmAdapter(adapter);
        userListWithImageHolder.apply();

        return this;
    }
    
	@Override
	protected void onCreate(Bundle saveInstanceState){
		// Content is built here, after the setters have filled the holders, so values set before
		// show() are applied in one pass.
		super.onCreate(saveInstanceState);
		installContent();
	}

    @Override
    public void installContent() {
        // Order matters: init creates the holders, initView sets the content view, setupView binds
        // holders to widgets, and apply pushes the stored values and decides visibility.
        if (!mInit) {
            init();
        }

        initView();
        setupView();
        apply();
    }

    @Override
    protected String getTag() {
        return mTag;
    }

    @Override
    protected void setTag(String tag) {
        mTag = tag;
    }
    
    /** Icon Holder. */
    protected ImageViewHolder getImageViewHolderIcon() {
        return mImageViewHolderIcon;
    }

    /**
     * A holder replaced before init is overwritten when init runs, so replacements only stick once
     * the dialog is initialised.
     */
    @Override
    protected void setImageViewHolderIcon(ImageViewHolder holder) {
        mImageViewHolderIcon = holder;
    }
    
    /** Positive Button Holder. */
    protected ButtonHolder getButtonHolderPositive() {
        return mButtonHolderPositive;
    }

    @Override
    protected void setButtonHolderPositive(ButtonHolder holder) {
        mButtonHolderPositive = holder;
    }
    
    /** Neutral Button Holder. */
    protected ButtonHolder getButtonHolderNeutral() {
        return mButtonHolderNeutral;
    }

    @Override
    protected void setButtonHolderNeutral(ButtonHolder holder) {
        mButtonHolderNeutral = holder;
    }
    
    protected ButtonHolder getButtonHolderNegative() {
        return mButtonHolderNegative;
    }

    @Override
    protected void setButtonHolderNegative(ButtonHolder holder) {
        mButtonHolderNegative = holder;
    }
    
    /* Title Holder. */
    protected TextViewHolder getTextViewHolderTitle() {
        return mTextViewHolderTitle;
    }

    @Override
    protected void setTextViewHolderTitle(TextViewHolder holder) {
        mTextViewHolderTitle = holder;
    }
    
    /** Msg Holder. */
    protected TextViewHolder getTextViewHolderMsg() {
        return mTextViewHolderMsg;
    }

    @Override
    protected void setTextViewHolderMsg(TextViewHolder holder) {
        mTextViewHolderMsg = holder;
    }
    
    /* Content Holder. */
    protected com.autonavi.framecommon.holder.ViewHolder getViewHolder() {
        return mViewHolder;
    }

    @Override
    protected void setViewHolder(com.autonavi.framecommon.holder.ViewHolder holder) {
        mViewHolder = holder;
    }

    @Override
    public boolean isAutoDismiss() {
        return mAutoDismiss;
    }

    @Override
    public StartStopPageDialog setAutoDismiss(boolean autoDismiss) {
        // Read at click time by every click handler, so changing it also affects buttons and lists
        // that are already applied.
        mAutoDismiss = autoDismiss;
        return this;
    }

    /** UserButtonHolder. */
    public class UserButtonHolder extends ButtonHolder {
        /**
         * The which value passed to the dialog listener; it stays 0 unless one of the
         * DialogInterface button setters sets it.
         */
        private int mPosition;
        private DialogInterface.OnClickListener mOnClickListenerForDailog;

        public UserButtonHolder(Context context) {
            super(context, null);
        }

        public UserButtonHolder(Context context, String name) {
            super(context, name);
        }

        public int getPosition() {
            return mPosition;
        }

        public void setPosition(int position) {
            mPosition = position;
        }

        public DialogInterface.OnClickListener getOnClickListenerForDailog() {
            return mOnClickListenerForDailog;
        }

        public void setOnClickListenerForDailog(DialogInterface.OnClickListener listenerForDailog) {
            mOnClickListenerForDailog = listenerForDailog;
        }

        @Override
        public void apply() {
            super.apply();
            
            Button button = (Button) getView();
            // The holder has no button yet when a setter applies it before setupView; the click
            // handler is attached on the later apply.
            if (button == null) {
                return;
            }

            // A click handler is attached only to a button with text; a button without text keeps
            // whatever listener it had.
            if (!TextUtils.isEmpty(getText())) {
                button.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        
                        // Click order: dismiss when auto-dismiss is on, then the dialog listener
                        // with the stored position, then the View listener.
                        if (mAutoDismiss) { // 对话框消失
                            StartStopPageDialog.this.dismiss();
                        }

                        if (getOnClickListenerForDailog() != null) {
                            getOnClickListenerForDailog().onClick(StartStopPageDialog.this,
                                    UserButtonHolder.this.mPosition);
                        }

                        if (getOnClickListener() != null) {
                            getOnClickListener().onClick(v);
                        }
                    }
                });
            }
        }
    }
    
    /** UserListViewHolder. */
    public class UserListViewHolder extends ListViewHolder {
        /**
         * Dialog-style listener for the shared ListView/POI holder; it receives the clicked row's
         * position within the current page.
         */
        private DialogInterface.OnClickListener mOnClickListenerForDailog;

        public UserListViewHolder(Context context) {
            super(context);
        }

        public UserListViewHolder(Context context, String name) {
            super(context, name);
        }

        public DialogInterface.OnClickListener getOnClickListenerForDialog() {
            return mOnClickListenerForDailog;
        }

        public void setOnClickListenerForDialog(DialogInterface.OnClickListener listenerForDialog) {
            mOnClickListenerForDailog = listenerForDialog;
        }

        @Override
        public void apply() {
            super.apply();
            
            
            // Stored in the dialog's field so that updateData can refresh this same list after a
            // page reply arrives.
            mListView = (ListView) getView();
            if (mListView == null) {
                return;
            }

            //创建adapter
            mStartStopDataAdapter = new StartStopDataAdapter(StartStopPageDialog.this);
            //罗盘
            if(mHideDistance){
            	// A new adapter is built on every apply; the hide flag is copied into it only
            	// here, so setHideCompass must be called before the list is applied.
            	mStartStopDataAdapter.setHideDistance();
            }
            //计算距离与夹角
            calculateDistanceAndDegree();
            

            //设置listview属性
            mListView.setDivider(StartStopPageDialog.this.getContext().getResources().getDrawable(R.drawable.listview_split));//listview分割线
            // img is looked up in UserViewHolder.apply just before this runs; the split image goes
            // away when the dialog has no button with text.
            if (TextUtils.isEmpty(mButtonHolderPositive.getText())
                    && TextUtils.isEmpty(mButtonHolderNegative.getText())
                    && TextUtils.isEmpty(mButtonHolderNeutral.getText())) { //整个dialog按钮消失
                img.setVisibility(View.GONE);
            }
            //加入footer翻页按钮
            mListView.setFooterDividersEnabled(true);
            // The paging footer is added before setAdapter and appears only when mCount exceeds
            // one page.
            initViewPage(mListView);
            //初始赋值poi缓存
            mPagePoi = mPosElementBuf;
            //设置adapter
            mListView.setAdapter(mStartStopDataAdapter);
            

            mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View arg1, int position, long id) {
                    if (mAutoDismiss) { // 对话框消失
                        StartStopPageDialog.this.dismiss();
                    }

                    // Order: dismiss when auto-dismiss is on, then the View-style item listener,
                    // then the dialog listener with the row position.
                    if (getOnItemClickListener() != null) {
                        getOnItemClickListener().onItemClick(parent, arg1, position, id);
                    }

                    if (getOnClickListenerForDialog() != null) {
                        getOnClickListenerForDialog().onClick(StartStopPageDialog.this, position);
                    }
                }
            });
        }
    }

    /** UserMultiChoiceHolder. */
    public class UserMultiChoiceHolder extends ListViewHolder {
 
        private boolean[] mCheckedItems; //除setMultiChoiceItems外都是空的
        private DialogInterface.OnMultiChoiceClickListener mOnMultiChoiceClickListenerForDailog;

        public UserMultiChoiceHolder(Context context) {
            super(context);
        }

        public UserMultiChoiceHolder(Context context, String name) {
            super(context, name);
        }

        public boolean[] getCheckedItems() {
            return mCheckedItems;
        }

        public void setCheckedItems(boolean[] checkedItems) {
            mCheckedItems = checkedItems;
        }

        public DialogInterface.OnMultiChoiceClickListener getOnMultiChoiceClickListenerForDialog() {
            return mOnMultiChoiceClickListenerForDailog;
        }

        public void setOnMultiChoiceClickListenerForDialog(
                DialogInterface.OnMultiChoiceClickListener onMultiChoiceClickListenerForDialog) {
            mOnMultiChoiceClickListenerForDailog = onMultiChoiceClickListenerForDialog;
        }

        @Override
        public void apply() {
            super.apply();
            
            ListView listview = (ListView) getView();
            if (listview == null) {
                return;
            }
            
            // The items must be a CharSequence array for this cast.
            listview.setAdapter(new ArrayAdapter<CharSequence>(StartStopPageDialog.this.getContext(),
                    R.layout.simple_list_item_multiple_choice
                    , getItems()));
            
            listview.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
            // Initial checks are copied only for indices present in both the array and the
            // adapter, so an array of another length is cut to the shorter one.
            for (int i = 0; i < mCheckedItems.length && i < listview.getAdapter().getCount(); i++) {
                listview.setItemChecked(i, mCheckedItems[i]);
            }
            
            listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View arg1, int position, long id) {
                    // The state is read after the ListView has toggled it, so the listener gets
                    // the new checked value; this mode never dismisses the dialog.
                    ListView listview = (ListView) getView();
                    if (getOnMultiChoiceClickListenerForDialog() != null) {
                        getOnMultiChoiceClickListenerForDialog().onClick(StartStopPageDialog.this,
                                position, listview.isItemChecked(position));
                    }
                }
            });
        }
    }
    
    /** UserListWithImageHolder. */
    public class UserListWithImageHolder extends ListViewHolder {

        private Object[] images;
        /**
         * Caller's adapter from setListWithImageItems, installed on the list as given.
         */
        private BaseAdapter mAdapter;

        public BaseAdapter getmAdapter() {
            return mAdapter;
        }

        public void setmAdapter(BaseAdapter mAdapter) {
            this.mAdapter = mAdapter;
        }

        private DialogInterface.OnClickListener mOnClickListenerForDailog;

        public UserListWithImageHolder(Context context) {
            super(context);
        }

        public UserListWithImageHolder(Context context, String name) {
            super(context, name);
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
            
            ListView listview = (ListView)getView();
            if (listview == null) {
                return;
            }           

            listview.setDivider(StartStopPageDialog.this.getContext().getResources().getDrawable(R.drawable.listview_split));
            // Same rule as the POI list: with no button text the split image under the list is
            // hidden.
            if (TextUtils.isEmpty(mButtonHolderPositive.getText())
                    && TextUtils.isEmpty(mButtonHolderNegative.getText())
                    && TextUtils.isEmpty(mButtonHolderNeutral.getText())) { //整个dialog按钮消失
                img.setVisibility(View.GONE);
            }

            // 使用传来的adapter
            listview.setAdapter(mAdapter);
            
            listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View arg1, int position, long id) {
                    if (mAutoDismiss) { // 对话框消失
                        StartStopPageDialog.this.dismiss();
                    }

                    if (getOnItemClickListener() != null) {
                        getOnItemClickListener().onItemClick(parent, arg1, position, id);
                    }

                    if (getOnClickListenerForDialog() != null) {
                        getOnClickListenerForDialog().onClick(StartStopPageDialog.this, position);
                    }
                }
            });
        }

        public Object[] getImages() {
            return images;
        }

        public void setImages(Object[] images) {
            this.images = images;
        }
    }
    
    /** UserViewHolder. */
    public class UserViewHolder extends com.autonavi.framecommon.holder.ViewHolder {

        /**
         * Body holder that places its view in the body section and hands the inner widgets to the
         * message or list holder that matches its name.
         */
        public UserViewHolder(Context context) {
            super(context);
        }

        public UserViewHolder(Context context, String name) {
            super(context, name);
        }

        @Override
        public void apply() {
            super.apply();
            
            if (getView() == null) {
                return;
            }
       
            // The body is emptied first because every content setter applies at once, and repeated
            // applies would otherwise stack views.
            ViewGroup bodyView = (ViewGroup) StartStopPageDialog.this.findViewById(R.id.body);
            if (bodyView != null) {
                bodyView.removeAllViews();
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                bodyView.addView(getView(), params);
            }
            // The message and list holders get their widgets only here, so they cannot show
            // anything until the body holder has a view.
            if ("TextView".equals(getName())) {
                //textview如下设置 获取view
                TextView msg = (TextView) getView().findViewById(R.id.msg);
                mTextViewHolderMsg.setView(msg);
                mTextViewHolderMsg.apply();
             } else if ("ListView".equals(getName())) {
                 //listview 获取view
                 ListView listView = (ListView) getView().findViewById(R.id.listview);
                 // img is shared with the list holders, which hide it when there are no buttons,
                 // so it must be set before their apply runs.
                 img = (ImageView) getView().findViewById(R.id.list_split);
                 mListViewHolder.setView(listView);
                 mListViewHolder.apply();
              } else if ("MultiChoice".equals(getName())) {
                    ListView listView = (ListView) getView().findViewById(R.id.listview);
                    mMultiChoiceHolder.setView(listView);
                    mMultiChoiceHolder.apply();
             } else if ("ListWithImage".equals(getName())) {
                    ListView listView = (ListView) getView().findViewById(R.id.listview);
                    img = (ImageView) getView().findViewById(R.id.list_split);
                    mListWithImageHolder.setView(listView);
                    mListWithImageHolder.apply();
            }
        }
    }
    
    /**
     * Static, so every instance of this dialog shares the POIs on screen; the adapter and the
     * distance calculation read it, and each page reply replaces it.
     */
    public static POI[] mPagePoi;
    /**
     * +1 for next, -1 for previous and 0 for a retry of the current page. It is set before each
     * page request and added to index when
     * the reply arrives.
     */
    private int mLeftOrRight = 1;
    /**
     * Keyword from setPoiItems, reused for every page request and retry.
     */
    private String mSearchName;
    private ListView mListView;
    /**
     * Split image under the list, found in the inflated list layout.
     */
    private ImageView img;
    private StartStopDataAdapter mStartStopDataAdapter;
    /**
     * Footer paging controls, looked up in initViewPage only when there is more than one page.
     */
    private Button mBeforePageButton,mNextPageButton;
    private TextView mPageNumTextView;
    private View mFooter;
    /**
     * Total pages, mCount divided by PAGENUMBER rounded up; an empty reply lowers it to the
     * current page.
     */
    private int mPageNum;

    // OnClickListener for button
    private View.OnClickListener mStartStopButtonOnClick =
            new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Previous and next set the direction and request page index + direction;
                    // index itself moves only when the reply arrives.
                    switch (v.getId()) {
                        case R.id.before_page_auto:
                            mLeftOrRight = -1;
                            buttonSearch();  	
                            break;
                        case R.id.next_page_auto:
                            mLeftOrRight = 1;
                            buttonSearch();  	
                            break;
                        default:
                            break;
                    }
                }
            };

    /**
     * 获取中心点
     *
     * @return
     */
    private GeoPoint getMapCenter(Context context) {
        // Reads the saved map centre from private preferences; a missing or zero coordinate falls
        // back to the fixed built-in value, so the search always has a centre.
        SharedPreferences mCtrl = context.getSharedPreferences(
                "SharedPreferences", Context.MODE_PRIVATE);
        int x = mCtrl.getInt("X", 221010326);
        x = (x == 0) ? 221010326 : x;
        int y = mCtrl.getInt("Y", 101713397);
        y = (y == 0) ? 101713397 : y;
        return new GeoPoint(x, y);
    }

    /**
     * 发起位置搜索
     */
    void startSearchPosNetWork(Context context, String name, int pagenum, ModuleHandler handler, int addrsType) {
        // The previous search module's request is cancelled before a new module is built for this
        // page.
        GeoPoint center = getMapCenter(context);
        if (mSearchPositionModule != null) {
            mSearchPositionModule.cancelNetwork();
        }
        GeoPoint location = GpsController.instance().getLatestLocation();
        // Without a GPS fix, (0,0) is sent as the user location.
        if (location == null) {
        	location = new GeoPoint(0, 0);
        }
        mSearchPositionModule = new SearchPositionModule(context, name, null,
                null, MapStatic.cityCode, MapStatic.sAdCode, // 定位的cityCode
                center.x, center.y, location.x,
                location.y, 0,
                pagenum);
        mSearchPositionModule.setHandler(handler);
        // Page size matches PAGENUMBER, the adapter's rows per page.
        mSearchPositionModule.setNumPerPage(PAGENUMBER);
        mSearchPositionModule.setSearchType(addrsType);
        mSearchPositionModule.startAssQuestTask(null);
    }
    
    /**
     * 按页码搜索
     */
    public void startFromToNetWork(Context context, String name, int pagenum) {
        // Clearing the buffer means a reply without results leaves it null, which the handler
        // routes to handleDataError. The request uses mContext and passes 1 as the search type.
        mPosElementBuf = null;
        startSearchPosNetWork(mContext, name, pagenum, mSearchPosFromHandle, 1);
    }

    /**
	 * @Title: initViewPage
	 * @Description: 设置listview页面
	 */
	public void initViewPage(ListView listView) {
		//添加footer
		if (mCount > PAGENUMBER) {

			// Example: mCount 37 gives 37 / 10 = 3 plus one for the remainder 7, so 4 pages and
			// the label 1/4. A count of 250 is capped to 200, which gives 20 pages.
			mFooter = getLayoutInflater().inflate(R.layout.start_stop_page, null);
			listView.addFooterView(mFooter);

			mBeforePageButton = (Button) findViewById(R.id.before_page_auto);
			mNextPageButton = (Button) findViewById(R.id.next_page_auto);
			mPageNumTextView = (TextView) findViewById(R.id.page_desc_auto);

			mBeforePageButton.setOnClickListener(mStartStopButtonOnClick);
			mNextPageButton.setOnClickListener(mStartStopButtonOnClick);

			// 设置button可用或不可用
			if (index <= 1) {
				// On page 1 previous is disabled; next stays enabled here and checkButton adjusts
				// both after each page reply.
				mBeforePageButton.setEnabled(false);
			}

			// The cap runs before the page count, so both page numbers and the last-page row count
			// use the capped total.
			if (mCount > 200) {
				mCount = 200;
			}
			mPageNum = mCount / PAGENUMBER;
			if (mCount % PAGENUMBER != 0) {
				mPageNum++;
			}
			String str = String.valueOf(index) + "/" + String.valueOf(mPageNum)
					+ "页";
			mPageNumTextView.setText(str);
		}
	}
	
    /**
	 * @Title: buttonSearch
	 * @Description: startstop共用的search
	 */  
	public void buttonSearch(){
		// For example, on page 3 with previous pressed (direction -1) this requests page 2.
		startFromToNetWork(mContext, mSearchName, index + mLeftOrRight);
	}
	
	
    /**
	 * @Title: checkButton
	 * @Description: 检查button用
	 */
	public void checkButton() {
		// Next is disabled when no rows remain past this page or it is the last page: with mCount
		// 37, on page 4 37 - 40 = -3 so next is off; on page 3 37 - 30 = 7 and 3 is not 4, so it
		// stays on.
		mBeforePageButton.setEnabled(true);
		mNextPageButton.setEnabled(true);
		if (index <= 1) {
			mBeforePageButton.setEnabled(false);
		}
		if (mCount - index * PAGENUMBER <= 0 || index == mPageNum) {
			mNextPageButton.setEnabled(false);
		}
	}
		    
    /**
	 * @Title: updateData
	 * @Description: 更新数据
	 */  
	 private void updateData() {
			// Replaces the shown POIs with the new page, recomputes distance and bearing for them,
			// redraws the rows and scrolls back to the top.
			mPagePoi = mPosElementBuf;
            //夹角、距离重置
            calculateDistanceAndDegree();
            mStartStopDataAdapter.notifyDataSetChanged();
            mListView.setSelection(0);	  
	}
	 
    /**
	 * @Title: changePageAndCheck
	 * @Description: 页码+button释放
	 */
    private void changePageAndCheck() {
		// Applies the direction stored when the request was made; a retry has direction 0, which
		// keeps index but still refreshes the label and buttons.
		index += mLeftOrRight;
		String str = String.valueOf(index) + "/" + String.valueOf(mPageNum)
				+ "页";
		mPageNumTextView.setText(str);
		checkButton();
	}
	 
    /**
	 * @Title: handleDataError
	 * @Description: 数据返回空
	 */  
	 private void handleDataError() {
			// An empty reply marks the current page as the last one, so next is disabled; index
			// and the shown POIs stay as they were.
			mPageNum = index;
			String str = String.valueOf(index) + "/" + String.valueOf(mPageNum)
					+ "页";
			mPageNumTextView.setText(str);
			checkButton();
		 }
		
	
    private Context mContext;
	//创建handle
    private ModuleHandler mSearchPosFromHandle;
    private SearchPositionModule mSearchPositionModule;
    /**
     * The handler is bound to the activity, so the context passed in must be a BaseActivity.
     */
    private void initModuleHandler(Context context) {
    	//关联search回调
        mSearchPosFromHandle = new ModuleHandler((BaseActivity) context) {
            @Override
            public void handleMessage(Message msg) {


                switch (msg.what) {

                
                    // Code 1001 carries the search response, 1002 a message shown as a toast, and
                    // 2000 asks for the current page again.
                    case 1001:
                        //返回结果 
                        AssPositionSearchResponsor positionSearchResponsor = (AssPositionSearchResponsor) msg.obj;
                        mPosElementBuf = positionSearchResponsor.getPoiResults();
                        
                        // Null results go to handleDataError, leaving the list and index
                        // untouched.
                        if(mPosElementBuf == null){
                        	handleDataError();
                        	break;
                        }
                        
                         //重设poi和adapter
                         updateData();
                         //换页设置button
                         changePageAndCheck();
                        break;
                    case 1002:

                        // After showing the message the module's request is cancelled.
                        DialogUtil.showToastMsg(mContext, msg.obj.toString());
                        if (mSearchPositionModule != null) {
                            mSearchPositionModule.cancelNetwork();
                        }
                        break;
                    case 2000:
                    	// 重新搜索当前页
                    	mLeftOrRight = 0;
                    	// Direction 0 makes changePageAndCheck keep index when the retried page
                    	// arrives.
                    	startFromToNetWork(mContext, mSearchName, index);
                    	break;
                    default:
                        // Any other code goes to ModuleHandler's own handling.
                        super.handleMessage(msg);
		                    if (isHandled()) {
		                    }
                        break;
                }
            }
        };
	}
    
    /**
     * Any exception from the platform dismiss is caught and dropped, so callers, including the
     * click handlers, never see it; a successful dismiss also runs the dismiss listener that stops
     * the sensor.
     */
    public void dismiss() {
		try {
			super.dismiss();
		} catch (Exception e) {
			
		}
	}

	/**
	 * Any exception from the platform show is caught and dropped in the same way.
	 */
	public void show() {
		try {
			super.show();
		} catch (Exception e) {
			
		}
	}
	
    //默认指南针显示
    private boolean mHideDistance = false; 
    //设置不显示指南针
    public void setHideCompass(){
    	// Hides only the adapter's distance and compass views; it takes effect only if called
    	// before the list is applied.
    	mHideDistance = true;
    };
 
    
    /**
     * Bound to the looper of the thread that builds the dialog; used to delay the sensor start.
     */
    private Handler mhandler = new Handler();
	/**
	 * Starts the compass 100 ms after the dialog is shown.
	 */
	DialogInterface.OnShowListener dialogShowListener = new DialogInterface.OnShowListener() {
		@Override
		public void onShow(DialogInterface dialog) {
			//延时启动罗盘传感器
			mhandler.postDelayed(mCompassRunnable, 100);
		}

	};
	/**
	 * Removes a start that is still pending, for a dismiss within 100 ms of showing, then stops
	 * the sensor.
	 */
	DialogInterface.OnDismissListener dialogdismissListener = new DialogInterface.OnDismissListener() {
		@Override
		public void onDismiss(DialogInterface dialog) {
			// 用户关闭页面时，关闭传感器
			mhandler.removeCallbacks(mCompassRunnable);
			// Stops the sensor through the shared SensorHelper instance for this context.
			SensorHelper.getInstance(mContext).stopSensor();
		}
	};
	//Runnable运行
	Runnable mCompassRunnable = new Runnable() {

		@Override
		public void run() {
			// 获取传感器实例
			SensorHelper sensorHelper = SensorHelper.getInstance(mContext);
			// Registers this dialog as the listener so sensorChanged receives the readings.
			sensorHelper.startSensor(1);
			//设置回调
			sensorHelper.setSensorListener(StartStopPageDialog.this);
		}

	};

	/**
	 * Compass value at the last redraw, the baseline for the 1-degree test.
	 */
	private float tempValue = 0;

	/**
	 * Example: from a baseline of 10.0, a reading of 10.8 is stored globally but causes no redraw;
	 * 11.5 redraws the list and becomes the new baseline.
	 */
	@Override
	public void sensorChanged(float result, float source, float elevation) {
		// 保存罗盘传感器信息。用于不同界面方向旋转poi气泡
		MapStatic.compassValue = result;
		// 角度变化超过1度时才刷新列表
		if (Math.abs(MapStatic.compassValue - tempValue) > 1 && mStartStopDataAdapter != null) {
			mStartStopDataAdapter.notifyDataSetChanged();
			tempValue = MapStatic.compassValue;
		}
	} 
		
    //距离与夹角
    private void calculateDistanceAndDegree() {
        // Uses the latest GPS fix, not the map centre; with no fix nothing is updated. A fix of
        // exactly (0,0) marks each POI with distance -100 and degree 720, which getView reads as
        // hide distance and hide needle.
        GeoPoint pgCenter = GpsController.instance().getLatestLocation(); // 经纬度
        //更新mPagePoi
        if(mPagePoi != null && mPagePoi.length > 0  && pgCenter != null){
        	int i ;

			for (i = 0; i < mPagePoi.length; i++) {
				GeoPoint po = mPagePoi[i].getPoint();
				if (pgCenter.x == 0 && pgCenter.y == 0) {
					mPagePoi[i].mDistance = -100; //表示无定位服务
					mPagePoi[i].degree = 720;
				} else {
					// Otherwise each POI gets its distance and bearing from the user, stored on
					// the POI objects themselves, so the adapter just reads them.
					int dist = AngleUtil.calcDist(pgCenter.x, pgCenter.y,
							po.x, po.y);
					mPagePoi[i].mDistance = dist;
					mPagePoi[i].degree = (float) AngleUtil.getAngleDegree(pgCenter.x,
							pgCenter.y, po.x, po.y);
				}
			}
        	
        }
    }
    
    /**
     * Draws the current page of mPagePoi: letter badge, name, address, region text, distance, and
     * a needle rotated by bearing and compass heading.
     */
    public class StartStopDataAdapter extends BaseAdapter {

        private LayoutInflater inflater;//布局填充
        private int mWidth = 0;

        private int mHeight = 0;
        /**
         * The adapter's own hide flag, separate from the dialog's; set only through
         * setHideDistance.
         */
        private boolean mHideDistance = false;
        public StartStopDataAdapter(StartStopPageDialog dialog) {
        	inflater =dialog.getLayoutInflater(); 
    		// The needle image is decoded only to get half its width and height as the rotation
    		// pivot, then recycled.
    		Bitmap compassBitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.point_needle);
            mWidth = compassBitmap.getWidth() >> 1;
            mHeight = compassBitmap.getHeight() >> 1;
			//回收图片
			if (compassBitmap != null && !compassBitmap.isRecycled()) {
				compassBitmap.recycle();
				compassBitmap = null;
			}
        }

        /**
         * Number of rows on the current page: a full page of PAGENUMBER, except on the last page.
         * With mCount 37 and index 4, shown is 30 and the page holds 7 rows. Pages 1 to 3 hold 10.
         * The count comes from mCount and is capped at the length of the page array.
         */
        public int getCount() {
            //最后一页显示剩余的poi数，其余页显示单页大小
            int shown = (index - 1) * PAGENUMBER;
            int count = mCount - shown < PAGENUMBER ? mCount - shown : PAGENUMBER;
            return mPagePoi != null && mPagePoi.length < count ? mPagePoi.length : count;
        }

        /**
         * Returns the position itself rather than the POI.
         */
        public Object getItem(int pos) {
            return pos;
        }

        public long getItemId(int pos) {
        	return pos;
        }
        
        
        
        //设置隐藏罗盘和夹角
        public void setHideDistance(){
            mHideDistance = true;
        }


        @Override
		public View getView(int position, View view, ViewGroup parent) {

			if (mPagePoi == null) {
				return null;
			}
			
			ViewHolder viewHolder = null;
        	if (view == null) { 
        		        		
        		view = inflater.inflate(R.layout.page_list, null);
        		// 设置Holder，存储组件信息
        		viewHolder = new ViewHolder();
        		view.setTag(viewHolder);  
        	} else {
        		viewHolder = (ViewHolder) view.getTag();
        	}
        	
        	viewHolder.order = (ImageView) view.findViewById(R.id.page_poi_order);
        	viewHolder.name = (TextView) view.findViewById(R.id.page_poi_name);
        	viewHolder.addr = (TextView) view.findViewById(R.id.page_poi_address);
        	viewHolder.adminname = (TextView) view.findViewById(R.id.page_poi_adminname);
            viewHolder.cityname = (TextView) view.findViewById(R.id.page_poi_cityname);
        	viewHolder.provincename = (TextView) view.findViewById(R.id.page_poi_provincename);
        	//罗盘+夹角
			viewHolder.compassView = (ImageView) view.findViewById(R.id.compassView);
			viewHolder.disNum = (TextView) view.findViewById(R.id.poiDisNum); 
            viewHolder.disUnit = (TextView) view.findViewById(R.id.poiDisUnit); 
            //编号
            setOrderImage(viewHolder.order, position);
            
            // The name row is shown only for a non-empty name and collapses otherwise; the address
            // below follows the same rule.
            if (mPagePoi[position].getmName() != null && mPagePoi[position].getmName().length() > 0) {
                viewHolder.name.setText(mPagePoi[position].getmName());
                viewHolder.name.setVisibility(View.VISIBLE);
            } else {
                viewHolder.name.setVisibility(View.GONE);
            }
            
            if (mPagePoi[position].mAddr != null && mPagePoi[position].getmAddr().length() > 0) {
                viewHolder.addr.setText(mPagePoi[position].getmAddr());
                viewHolder.addr.setVisibility(View.VISIBLE);
            } else {
                viewHolder.addr.setVisibility(View.GONE);
            }
        	//判断显示罗盘状态
			if (!mHideDistance) {
				// 夹角未知时不显示罗盘
				if (mPagePoi[position].degree == 720) {
					viewHolder.compassView.setVisibility(View.GONE);
				} else {
					// 显示夹角
					Matrix matrix = new Matrix();
					// Rotation is 90 minus bearing minus compass heading, about the image centre;
					// with bearing 30 and heading 20 the needle turns 40 degrees.
					matrix.postRotate(90 - mPagePoi[position].degree
							- MapStatic.compassValue, mWidth, mHeight);
					viewHolder.compassView.setImageMatrix(matrix);
					viewHolder.compassView.setVisibility(View.VISIBLE);
				}
			} else {
				viewHolder.compassView.setVisibility(View.GONE);
			}
            //判断显示距离状态
			if (!mHideDistance) {
				// -100 is the marker set by calculateDistanceAndDegree when the fix is (0,0), so
				// both distance views are hidden.
				if (mPagePoi[position].mDistance == -100) { // "-100"
					// 表示自己位置端定位服务未起
					viewHolder.disNum.setVisibility(View.GONE);
					viewHolder.disUnit.setVisibility(View.GONE);
				} else {
					viewHolder.disNum.setVisibility(View.VISIBLE);
					viewHolder.disUnit.setVisibility(View.VISIBLE);
					// 显示距离
					String distance = MapUtil
							.getColorLengDesc(mPagePoi[position].mDistance)
							.getmNUM();
					// The distance is split into a number part and a unit part, shown in separate
					// views.
					String distanceUnit = MapUtil.getColorLengDesc(
							mPagePoi[position].mDistance).getmUNIT();
					viewHolder.disNum.setText(distance);
					viewHolder.disUnit.setText(distanceUnit);
				}
			} else {
				viewHolder.disNum.setVisibility(View.GONE);
				viewHolder.disUnit.setVisibility(View.GONE);
			}
            //填充区域
        	adminArrange(mPagePoi[position], viewHolder);
			return view;
   
        }
     

 		
        /**
         * All three region views start hidden. With a non-empty mAdminname, city and province
         * follow it, each prefixed with a comma: X, Y and Z show as X ,Y ,Z. Without mAdminname
         * but with a city, the city shows plainly and the province gets the comma. With neither,
         * the province is not shown at all.
         */
        private void adminArrange(POI poi, ViewHolder viewHolder){
        	String adminname = poi.mAdminname;
        	String cityname = poi.mCityName;
        	String provincename = poi.mProvincename;
        	viewHolder.adminname.setVisibility(View.GONE);
        	viewHolder.cityname.setVisibility(View.GONE);
        	viewHolder.provincename.setVisibility(View.GONE);
        	if (adminname != null && adminname.length() > 0) {
                if (cityname != null && cityname.length() > 0) {
                	cityname = "," + cityname;
                    viewHolder.cityname.setText(cityname);
                    viewHolder.cityname.setVisibility(View.VISIBLE);
                } 
                if (provincename != null && provincename.length() > 0) {
                	provincename = "," + provincename;
                    viewHolder.provincename.setText(provincename);
                    viewHolder.provincename.setVisibility(View.VISIBLE);
                } 
                viewHolder.adminname.setText(adminname);
                viewHolder.adminname.setVisibility(View.VISIBLE);
            } else if (cityname != null && cityname.length() > 0) {
                if (provincename != null && provincename.length() > 0) {
                	provincename = "," + provincename;
                    viewHolder.provincename.setText(provincename);
                    viewHolder.provincename.setVisibility(View.VISIBLE);
                } 
                viewHolder.cityname.setText(cityname);
                viewHolder.cityname.setVisibility(View.VISIBLE);
            }
        }
        
        /**
		 * 定义一个ViewHolder内部类，用于容纳一些辅助变量
		 * 减少调用Id来解析，提高程序运行效率。
		 */
        public final class ViewHolder {  
           	public ImageView order;
            public TextView name,addr,adminname,cityname,provincename;
            public ImageView compassView;
			public TextView disUnit;
			public TextView disNum;  
        } 
    }
}
