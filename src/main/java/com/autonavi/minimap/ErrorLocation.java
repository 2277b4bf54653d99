/*
 * Lets a user report an error on a map place through a form embedded in a host view, with a
 * dialog-driven choice of error category and sub-category. One of the init overloads binds the
 * form's views and resets it, and onClick then routes the header, commit and cancel buttons and
 * the two type buttons. Picking an entry in a list dialog calls setSelectType and then
 * refrushView. setSelectType stores the index and the label, and refrushView shows the matching
 * section and clears every text field. Cancelling either removes the form at once or first asks
 * for confirmation, and it can return to the caller through FinishListener.
 */
package com.autonavi.minimap;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.autonavi.jalnovio.R;
import com.autonavi.jalnovio.dialog.CustomAlertDialog;
import com.autonavi.jalnovio.dialog.ProgressBarStyleDialog;
import com.autonavi.cmccmap.notify.UserPunctutionInfo;
import com.autonavi.framecommon.app.App;
import com.autonavi.minimap.data.POI;
import com.autonavi.minimap.stackmanager.BaseActivity;

public class ErrorLocation implements View.OnClickListener {
    private BaseActivity mActivity;
    private View back;
    public boolean isopen = false;
    public int mEventCategory = 0x40;
    private View errorTypeBtn;
    private View noHere;
    private View noHerephone;
    private View noHereemail;
    private View cancel;
    private View commit;
    private View renamePlace;
    private View rePlaceRightPlace;
    private View rePlacephone;
    private View rePlaceEmail;
    private View errorInfo;
    private View errorInfoType;
    private View errorInfoFromMap;
    private View errorInfoBegin;
    private View errorInfoSwitchTxv;
    private View errorInfoSwitchEdt;
    private View errorInfoPhone;
    private View errorInfoEmail;
    private POI fromMapPoi;
    /**
     * Dialog ids passed to createDialog; they decide which list or prompt is built and which
     * branch of setSelectType and refrushView runs.
     */
    public static final int ERRORLOCATIONTYPE = 2001;
    public static final int ERRORLOCATIONCHILDTYPE = 2002;
    public static final int BACK = 2003;
    public static final int PROGRESSBAR = 2004;
    /**
     * Selected positions in errorLocationType and errorChildType; -1 means nothing has been chosen
     * yet, and setSelect passes that value to the adapters so no row is highlighted.
     */
    private int sortSelectedIndex = -1;
    private int sortChildSelectedIndex = -1;
    /**
     * Created lazily by createDialog on first use and then reused, so they stay null until the
     * matching dialog has been opened once.
     */
    private ListWithImageAdapter errorLocationAdapter;
    private ListWithImageAdapter errorChildAdapter;
    /**
     * Top-level categories; the dialog position indexes this array, and refrushView maps positions
     * 0, 1 and 2 to the nohere, rename_place and error_info sections.
     */
    public static final String[] errorLocationType = {
            "地点不存在或已过期", "地点重复", "信息错误"
    };
    /**
     * Sub-categories shown only under the third top-level category; position 3 switches to the
     * pick-from-map row instead of the text field.
     */
    public static final String[] errorChildType = {
            "名称错误", "地址错误", "电话错误", "位置错误", "其他错误"
    };
    private View view = null;
    private POI mPoi;
    private InputMethodManager mImm = null;
    private ProgressBarStyleDialog progressBar = null;
    private View myView;
    private FinishListener finishListener;
    private UserPunctutionInfo userPunInfo;
    /**
     * True after the two-argument init; reMoveView then calls finishListener.goback(), so a
     * listener must be set first.
     */
    private boolean fromTip = false;
    /**
     * Holds the last dialog shown; the BACK dialog's buttons dismiss through this field, so it
     * must be the confirmation dialog when they fire.
     */
    private CustomAlertDialog customDialog = null;

    /**
     * The activity must be a BaseActivity or the cast throws; the POI to correct is supplied later
     * through init.
     */
    public ErrorLocation(Activity act, POI poi) {
        super();
        mActivity = (BaseActivity) act;
    }

    public ErrorLocation(Activity act) {
        this(act, null);
    }

    /**
     * Used when the form was opened from a tip: it leaves myView as it was, so reMoveView only
     * detaches if a container was set earlier, and it then goes back through the listener.
     */
    public void init(View view, POI poi) {
        this.view = view;
        this.mPoi = poi;
        initView();
        noHere.setVisibility(View.VISIBLE);
        renamePlace.setVisibility(View.GONE);
        errorInfo.setVisibility(View.GONE);
        sortSelectedIndex = -1;
        sortChildSelectedIndex = -1;
        fromTip = true;
    }

    /**
     * Used when the form sits inside contentView, which must be a ViewGroup because reMoveView
     * casts it to detach the form.
     */
    public void init(View view, View contentView, POI poi) {
        this.view = view;
        this.myView = contentView;
        this.mPoi = poi;
        initView();
        noHere.setVisibility(View.VISIBLE);
        renamePlace.setVisibility(View.GONE);
        errorInfo.setVisibility(View.GONE);
        sortSelectedIndex = -1;
        sortChildSelectedIndex = -1;
        isopen = true;
        fromTip = false;
    }

    /**
     * 取消
     */
    public void doCancle() {
        // The button shows the placeholder until a category is picked. A SpannableStringBuilder's
        // toString gives the plain text, so this compare still matches after getTextColor has
        // styled it. With nothing entered the form closes at once; otherwise a confirmation dialog
        // is shown.
        if ("请选择错误类型(必填)".equals(((Button) errorTypeBtn).getText().toString())) {
            reMoveView();
        } else {
        	customDialog =createDialog(BACK);
    		mActivity.showDialog(customDialog);
        }
    }

    /**
     * Resets the open flag and clears all eight fields before detaching, so a reused form starts
     * empty.
     */
    private void reMoveView() {
        isopen = false;
        cleanEditText();
        if (myView != null) {
            ((ViewGroup) myView).removeView(view);
        }
        if (fromTip) {
        	// 如果地点纠错是点击出的tip 那就返回到tip
        	finishListener.goback();
        }
    }

    private void cleanEditText() {
        ((EditText) noHerephone).setText("");
        ((EditText) noHereemail).setText("");
        ((EditText) rePlaceRightPlace).setText("");
        ((EditText) rePlacephone).setText("");
        ((EditText) rePlaceEmail).setText("");
        ((EditText) errorInfoSwitchEdt).setText("");
        ((EditText) errorInfoPhone).setText("");
        ((EditText) errorInfoEmail).setText("");
    }

    /**
     * Must run before any other method touches the view fields. Each section's fields are looked
     * up inside that section, because the three sections reuse the same error_phone and
     * error_email ids.
     */
    private void initView() {
        back = view.findViewById(R.id.res_header_back);
        back.setOnClickListener(this);
        errorTypeBtn = view.findViewById(R.id.error_type_Btn);
        errorTypeBtn.setOnClickListener(this);
        ((Button) errorTypeBtn).setText(getTextColor("请选择错误类型(必填)"));
        noHere = view.findViewById(R.id.nohere);
        noHerephone = noHere.findViewById(R.id.error_phone);
        noHereemail = noHere.findViewById(R.id.error_email);
        renamePlace = view.findViewById(R.id.rename_place);
        rePlaceRightPlace = renamePlace.findViewById(R.id.right_place);
        rePlacephone = renamePlace.findViewById(R.id.error_phone);
        rePlaceEmail = renamePlace.findViewById(R.id.error_email);
        errorInfo = view.findViewById(R.id.error_info);
        errorInfoType = errorInfo.findViewById(R.id.error_info_Btn);
        errorInfoPhone = errorInfo.findViewById(R.id.error_phone);
        errorInfoEmail = errorInfo.findViewById(R.id.error_email);
        errorInfoFromMap = errorInfo
                .findViewById(R.id.error_info_from_map);
        errorInfoBegin = errorInfo.findViewById(R.id.error_info_begin);
        errorInfoSwitchTxv = errorInfo
                .findViewById(R.id.error_info_begin_txv);
        errorInfoSwitchEdt = errorInfo
                .findViewById(R.id.error_info_begin_edt);
        errorInfoType.setOnClickListener(this);
        errorInfoFromMap.setOnClickListener(this);
        commit = view.findViewById(R.id.commit);
        cancel = view.findViewById(R.id.cancel);
        commit.setOnClickListener(this);
        cancel.setOnClickListener(this);
    }

    @Override
    public void onClick(final View view) {
        if (view.equals(back)) {
            hideInputMethod();
            doCancle();
        } else if (view.equals(commit)) {
            hideInputMethod();
        } else if (view.equals(cancel)) {
            doCancle();
            hideInputMethod();
        } else if (view.equals(errorTypeBtn)) {
            setSelect();
            customDialog = createDialog(ERRORLOCATIONTYPE);
			mActivity.dismissDialog(customDialog);
			mActivity.showDialog(customDialog);
        } else if (view.equals(errorInfoType)) {
            setSelect();
            customDialog = createDialog(ERRORLOCATIONCHILDTYPE);
			mActivity.dismissDialog(customDialog);
			mActivity.showDialog(customDialog);
        } else if (view.equals(errorInfoFromMap)) {
            setCorrectLocation();
        }
    }

    private void setCorrectLocation() {
    }

    /**
     * Colors the last four characters red; for the placeholder that is its bracketed suffix. The
     * string needs at least four characters, since start is length minus 4.
     */
    private SpannableStringBuilder getTextColor(String string) {
        SpannableStringBuilder bu = new SpannableStringBuilder(string);
        ForegroundColorSpan gc = new ForegroundColorSpan(mActivity
                .getResources().getColor(R.color.money_red));
        int end = string.length();
        int start = end - 4;
        bu.setSpan(gc, start, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

        return bu;

    }

    /**
     * 设置选择状态
     */
    private void setSelect() {
        // Pushes the stored indices into the adapters before a list dialog opens, so it shows the
        // current choice; the null checks cover a dialog that has not been built yet.
        if (errorLocationAdapter != null) {
            errorLocationAdapter.setSelectedIndex(sortSelectedIndex);
            errorLocationAdapter.notifyDataSetChanged();
        }
        if (errorChildAdapter != null) {
            errorChildAdapter.setSelectedIndex(sortChildSelectedIndex);
            errorChildAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 设置选择类型
     *
     * @param dialogid 当前显示的dialog类型
     * @param index    当前选择的类型
     */
    private void setSelectType(int dialogid, int index) {
        // index comes straight from the dialog's list position, so it always lies within the array
        // that dialog was built from.
        if (dialogid == ERRORLOCATIONTYPE) {
            ((Button) errorTypeBtn).setText(errorLocationType[index]);
            sortSelectedIndex = index;
        } else if (dialogid == ERRORLOCATIONCHILDTYPE) {
            ((Button) errorInfoType).setText(errorChildType[index]);
            sortChildSelectedIndex = index;
        }
    }

    /**
     * 刷新视图
     *
     * @param dialogid 当前显示的dialog类型
     * @param index    当前选择的类型
     */
    private void refrushView(int dialogid, int index) {
        // Any top-level choice enables commit. Because the commit background is replaced, the
        // padding is set again after it.
        if (dialogid == ERRORLOCATIONTYPE) {
            commit.setEnabled(true);
            commit.setBackgroundResource(R.drawable.btn_poi_error_selector);
            commit.setPadding(0, 10, 0, 10);
            switch (index) {
                case 0:// 选择地点不存在
                    noHere.setVisibility(View.VISIBLE);
                    renamePlace.setVisibility(View.GONE);
                    errorInfo.setVisibility(View.GONE);
                    break;
                case 1:// 地点重复
                    noHere.setVisibility(View.GONE);
                    renamePlace.setVisibility(View.VISIBLE);
                    errorInfo.setVisibility(View.GONE);
                    break;
                case 2:// 信息错误
                    noHere.setVisibility(View.GONE);
                    renamePlace.setVisibility(View.GONE);
                    errorInfo.setVisibility(View.VISIBLE);
                    errorInfoFromMap.setVisibility(View.GONE);
                    ((Button) errorInfoType)
                            .setText(getTextColor("请选择错误类型(必填)"));
                    // Switching into the information-error section resets the sub-category, so an
                    // earlier sub-choice is not kept.
                    sortChildSelectedIndex = -1;
                    break;

                default:
                    break;
            }
        } else if (dialogid == ERRORLOCATIONCHILDTYPE) {
            switch (index) {
                case 0:
                    errorInfoBegin.setVisibility(View.VISIBLE);
                    ((TextView) errorInfoSwitchTxv).setText("地点名称：");
                    ((EditText) errorInfoSwitchEdt)
                            .setHint("请输入地点名称");
                    errorInfoFromMap.setVisibility(View.GONE);
                    break;
                case 1:
                    errorInfoBegin.setVisibility(View.VISIBLE);
                    ((TextView) errorInfoSwitchTxv).setText("正确地址：");
                    ((EditText) errorInfoSwitchEdt)
                            .setHint("请填写正确的地址");
                    errorInfoFromMap.setVisibility(View.GONE);
                    break;
                case 2:
                    errorInfoBegin.setVisibility(View.VISIBLE);
                    ((TextView) errorInfoSwitchTxv).setText("地点电话：");
                    ((EditText) errorInfoSwitchEdt)
                            .setHint("请填写正确的电话号码");
                    errorInfoFromMap.setVisibility(View.GONE);
                    break;
                case 3: // 位置错误
                    // The location-error case hides the text row and shows the map-pick button;
                    // the other four reuse the same label and field with new text.
                    errorInfoBegin.setVisibility(View.GONE);
                    ((Button) errorInfoFromMap)
                            .setText("正确位置：请从地图选择");
                    errorInfoFromMap.setVisibility(View.VISIBLE);
                    break;
                case 4:
                    errorInfoBegin.setVisibility(View.VISIBLE);
                    ((TextView) errorInfoSwitchTxv).setText("正确信息：");
                    ((EditText) errorInfoSwitchEdt)
                            .setHint("请填写正确的信息");
                    errorInfoFromMap.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
        }
        // Runs after every choice, so changing either category discards all text typed so far in
        // every section.
        cleanEditText();
    }

    /**
     * 设置正确的位置，为空时使用当前的POI
     *
     * @param fPoi 传入的POI
     */
    public void setdata(POI fPoi) {
        // A null argument falls back to the POI given to init. If both are null the button keeps
        // its current text.
        if (fPoi != null) {
            fromMapPoi = fPoi;
        } else {
            fromMapPoi = mPoi;
        }
        if (fromMapPoi == null) {
            return;
        }
        ((Button) errorInfoFromMap)
                .setText("正确的位置：" + fromMapPoi.custom_name);
    }

    /**
     * 下面是对话框的创建
     */
    public CustomAlertDialog createDialog(int id) {
        CustomAlertDialog dialog = null;
        switch (id) {
            case ERRORLOCATIONTYPE:// 选择错误类型
                // Factory id 1 yields the alert-style dialog that every branch except PROGRESSBAR
                // casts to CustomAlertDialog; id 3 is used for the progress dialog.
                dialog = (CustomAlertDialog) App.getDialogFactory().getDialog(
                        1, mActivity);
                dialog.setTitle("请选择错误类别");
                if (errorLocationAdapter == null) {
                    errorLocationAdapter = new ListWithImageAdapter(mActivity,
                            errorLocationType);
                }
                dialog.setListWithImageItems(errorLocationType,
                        errorLocationAdapter, new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // 当点击之后设置地点纠错的类型名称
                                setSelectType(ERRORLOCATIONTYPE, which);
                                refrushView(ERRORLOCATIONTYPE, which);
                            }
                        });
                break;
            case ERRORLOCATIONCHILDTYPE:
                dialog = (CustomAlertDialog) App.getDialogFactory().getDialog(
                        1, mActivity);

                dialog.setTitle("选择类型");
                if (errorChildAdapter == null) {
                    errorChildAdapter = new ListWithImageAdapter(mActivity,
                            errorChildType);
                }
                dialog.setListWithImageItems(errorChildType, errorChildAdapter,
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // 当点击之后设置地点纠错的类型名称
                                setSelectType(ERRORLOCATIONCHILDTYPE, which);
                                refrushView(ERRORLOCATIONCHILDTYPE, which);
                            }
                        });
                break;
            case BACK:
                dialog = (CustomAlertDialog) App.getDialogFactory().getDialog(
                        1, mActivity);
                dialog.setTitle("温馨提示");
                dialog.setMessage("要放弃对该地点的纠错吗？");
                // Confirming closes the prompt and then tears down the form through reMoveView,
                // which may also call goback.
                dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog,
                                        final int which) {
                        mActivity.dismissDialog(customDialog);
                        reMoveView();
                    }
                });
                dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog,
                                        final int which) {
                    	mActivity.dismissDialog(customDialog);
                    }
                });
                break;
            case PROGRESSBAR:
                dialog = (ProgressBarStyleDialog) App.getDialogFactory()
                        .getDialog(3,
                                mActivity);
                break;
            default:
                break;
        }

        return dialog;
    }
    
    /**
	 * 下面是对话框的创建
	 */
	public ProgressBarStyleDialog createProgressBarStyleDialog(int id) {
		ProgressBarStyleDialog dialog = null;
		switch (id) {
		case PROGRESSBAR:
			dialog = (ProgressBarStyleDialog) App.getDialogFactory()
					.getDialog(3,
							mActivity);
			break;
		default:
			break;
		}
		return dialog;
	}
    
    /**
     * 判断无效的电话号码
     * @param phone
     * @return 合法的电话号码返回true， 非法的返回false
     */
    public static boolean judgePhoneNum(String phone) {
		// Strips a country prefix before counting digits; phone must not be null. For example,
		// "+86 13800000000" becomes " 13800000000", which has 11 digits once spaces are removed,
		// so the method returns true.
		if (phone.replace(" ", "").contains("+86")) {
			phone = phone.substring(3);
		}
		if (phone.replace(" ", "").startsWith("0086")) {
			phone = phone.substring(4);
		}
		// If removing the dashes leaves 11 digits, the whole number is kept. For example,
		// "010-12345678" becomes "01012345678". Otherwise only the part after the first dash is
		// kept: "0755-12345678" gives "12345678".
		if (phone.replace(" ", "").contains("-")) {
			if (phone.replace(" ", "").replace("-", "").length() == 11) {
				phone = phone.replace("-", "");
			} else {
				phone = phone.substring(phone.indexOf("-") + 1);
			}
		}
		// After the prefix and dash handling, only 11 digits (a mobile number) or 8 digits (a
		// local line) are accepted, with spaces ignored.
		if (phone.replace(" ", "").length() != 11&& phone.replace(" ", "").length() != 8) {
			return false;
		}
		return true;
	}
    private void hideInputMethod() {
    	// The service is looked up once and cached; the window token comes from back, so initView
    	// must have run.
    	if (mImm == null) {
			mImm = (InputMethodManager) mActivity
					.getBaseContext()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
		}
		mImm.hideSoftInputFromWindow(back.getApplicationWindowToken(),0);
	}
    public interface FinishListener {
		/**
		 * 返回
		 */
		public void goback();
	}
    
    public void setGoBackListener(FinishListener listener) {
		finishListener = listener;
	}

}
