/*
 * Lets the user search restaurants by name, typed or spoken, and keeps the searched keywords as a
 * history list. Typed searches, history taps and the search box's onSearch all go to
 * startKeyWordSearch. It saves the keyword and sends a name request with a cancelable waiting
 * dialog. One hit opens DishLiveShowFragment, several open IsThisPlaceFragment, and none show a
 * not-found toast. History comes from the DishSearchHistoryRecoder singleton and is redrawn by
 * loadHistoryToList, which also adds or removes a single clear-history footer. Voice input needs
 * RECORD_AUDIO: showDialog requests it and, once it is granted, opens a speech recognizer dialog
 * whose segments are joined in ttsText.
 */
package com.autonavi.cmccmap.dish_live.fragment;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Toast;

import com.autonavi.jalnovio.IsThisPlaceFragment;
import com.autonavi.cmccmap.R;
import com.autonavi.jalnovio.net.ap.HttpResponseAp;
import com.autonavi.cmccmap.net.ap.builder.dish_live.GetRestaurantByNameDishLiveRequesterBuilder;
import com.autonavi.jalnovio.net.ap.dataentry.dish_live.GetRestaurantByNameDishLiveResultBean;
import com.autonavi.cmccmap.net.ap.listenner.ApHandlerListener;
import com.autonavi.cmccmap.net.ap.requester.dish_live.GetRestaurantByNameDishLiveRequester;
import com.autonavi.jalnovio.ui.PoiSearchBox;
import com.autonavi.jalnovio.ui.RealSearchBox;
import com.autonavi.jalnovio.ui.adapter.SearchSuggestAdapter;
import com.autonavi.jalnovio.ui.bean.SuggestBean;
import com.autonavi.jalnovio.ui.dialog.CustomWaitingDialog;
import com.autonavi.jalnovio.ui.dialog.factory.CmccDialogBuilder;
import com.autonavi.jalnovio.ui.dialog.factory.CmccWaitingDialogBuilder;
import com.autonavi.jalnovio.ui.fragment.BaseFragment;
import com.autonavi.jalnovio.ui.util.ScrollItemListView;
import com.autonavi.jalnovio.ui.util.SuggestBeanUtil;
import com.autonavi.minimap.searchhistory.DishSearchHistoryRecoder;
import com.autonavi.minimap.util.InputMethodUtil;
import com.autonavi.minimap.util.Log;
import com.jalnovio.permissionchecker.PermissionChecker;
import com.jalnovio.permissionchecker.PermissionRequestor;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.ui.RecognizerDialog;
import com.iflytek.cloud.ui.RecognizerDialogListener;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 美食搜索界面
 */
public class DishLiveSearchFragment extends BaseFragment implements
        View.OnClickListener, RealSearchBox.OnSearchBoxInterActListener {

    public static final String TAG_FRAGMENT = "DishLiveSearchFragment";
    private PoiSearchBox mSearchBox = null;
    private ScrollItemListView mPoiListView = null;
    /**
     * Taken in onCreate, which runs before initializeView and onStart read from it.
     */
    private DishSearchHistoryRecoder mHistorySaver = null;
    private SearchSuggestAdapter mHistoryAdapter;
    private GetRestaurantByNameDishLiveRequester mRequester = null;
    private CustomWaitingDialog mWaitingDialog = null;
    /**
     * Inflated once and kept, so the same instance can be added to the list, removed from it and
     * matched in onClick.
     */
    private View mClearFootView = null;

    // 语音听写UI
    private RecognizerDialog iatDialog;

    /**
     * Collects the recognized segments of one voice session; createIatDialog clears it before each
     * new dialog.
     */
    private String ttsText = "";// 返回的文字

    /**
     * 初始化监听，科大讯飞初始化语音识别后，回调的判断
     */
    private InitListener mInitListener = new InitListener() {

        @Override
        public void onInit(int code) {
            Log.d("usertrack", "init" + code);
        }
    };

    /**
     * Matched in onRequestPermissionsResult to resume opening the voice dialog.
     */
    private static final int PERMISSION_REQUESTCODE = 10001;

    /**
     * 语音识别,实现RecognizerDialogListener（）。
     * 监听器，回调方法
     */
    private RecognizerDialogListener recognizerDialogListener = new RecognizerDialogListener() {

        // 语音识别录入完成后，监听返回结果
        public void onResult(RecognizerResult recognizerResult, boolean isLast) {

            // Each callback appends its segment to ttsText. The search box is updated once the
            // last segment arrives.
            ttsText += parseIatResult(recognizerResult.getResultString());
            if (!isLast) {
                return;
            }
            // Removes the full-width full stop and trims whitespace, e.g. "abc。 " becomes "abc".
            // If nothing is left, the search box is not changed.
            ttsText=ttsText.replaceAll("。","");
            ttsText=ttsText.trim();
            if (ttsText.length() > 0) {
                mSearchBox.setSearchText(ttsText);
                // startSuggestNetWork only shows the text in a toast, so no search is sent; the
                // user still has to submit it.
                startSuggestNetWork(ttsText);
            }
        }

        // Errors are ignored, so the search box keeps whatever text it had.
        public void onError(SpeechError speechError) {
        }
    };

    public static DishLiveSearchFragment newInstance() {
        return new DishLiveSearchFragment();
    }


    @Override
    protected boolean isRecreateView() {
		return false;
	}
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mHistorySaver = DishSearchHistoryRecoder.getInstance();
    }

    @Override
    protected void initializeView(View parentView, Bundle savedInstanceState) {
        mPoiListView = (ScrollItemListView) parentView.findViewById(R.id.list_history);
        mSearchBox = (PoiSearchBox) parentView.findViewById(R.id.searchbox);
        // Inflated with no parent; it joins the list only through addFooterView in
        // loadHistoryToList.
        mClearFootView = LayoutInflater.from(getActivity()).inflate(
                R.layout.clearhistory_footer_view, null);
        initView();
        initHistory();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Reloads on every start so keywords saved by earlier searches appear when the user comes
        // back to this screen.
        loadHistoryToList();
    }

    @Override
    public int getLayoutResource() {
        return R.layout.fragment_poi_search;
    }

    @Override
    public void onEditClick() {

    }

    @Override
    public void onSearch(Editable search) {
        startKeyWordSearch(search.toString());
    }


    @Override
    public void onBack() {
        closeSoftKeyboard();
        goBack();
    }

    @Override
    public void onSpeak() {
        showDialog();
    }

    @Override
    public void onFoucusChanged(boolean isFocus) {
        closeSoftKeyboard();
    }

    @Override
    public boolean onDel() {
        return false;
    }

    @Override
    public void onTextChange(CharSequence chars) {

    }

    @Override
    public void onTextClear() {

    }

    /**
     * Attaches the history adapter and plays an entry animation, and the history only loads when
     * that animation ends. Tapping an entry searches its word again, and deleting an entry removes
     * the word from the recorder.
     */
    private void initHistory() {
        mHistoryAdapter = new SearchSuggestAdapter();
        mPoiListView.setAdapter(mHistoryAdapter);
        Animation hotAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.hotwordtransanim);
        hotAnim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                mPoiListView.setAlpha(1.0f);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                loadHistoryToList();
            }
        });
        mPoiListView.startAnimation(hotAnim);
        mPoiListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int postion, long id) {
                // The word comes from the row's view holder tag, not from the position; rows with
                // a null tag are skipped.
                SearchSuggestAdapter.SearchHistoryViewHolder holder = (SearchSuggestAdapter.SearchHistoryViewHolder) view.getTag();
                if (null != holder) {
                    SuggestBean bean = holder.getDataSet();
                    startKeyWordSearch(bean.getWord());
                    closeSoftKeyboard();
                }
            }
        });
        mHistoryAdapter.setOnDelteListener(new SearchSuggestAdapter.OnDeleteListener() {

            @Override
            public void onDelete(int position, String word) {
                // The adapter is only notified here; its word array is rebuilt when
                // loadHistoryToList next runs.
                mHistorySaver.delWord(word);
                if (null != mHistoryAdapter) {
                    mHistoryAdapter.notifyDataSetChanged();
                }
            }
        });
    }


    /**
     * 加载历史关键字到列表
     */
    private void loadHistoryToList() {
        // Posted to the UI thread because it changes the adapter and the list's footers.
        postUIThreadRunnable(new Runnable() {

            @Override
            public void run() {
                SuggestBean[] words = SuggestBeanUtil.parseHistory2SuggestBean(mHistorySaver.getWords());
                mHistoryAdapter.notifySuggestChange(words);
                // Keeps at most one footer: three words with no footer adds it, zero words with
                // one footer removes it, and the other cases change nothing.
                if (words.length > 0) {
                    if (mPoiListView.getFooterViewsCount() < 1) {
                        mPoiListView.addFooterView(mClearFootView);
                    }
                } else {
                    if (mPoiListView.getFooterViewsCount() == 1) {
                        mPoiListView.removeFooterView(mClearFootView);
                    }
                }
            }

        });
    }

    /**
     * 开始关键字查询
     *
     * @param keyword 搜索关键字
     */
    private void startKeyWordSearch(String keyword) {
        // The keyword is saved before the request goes out, so searches that fail or find nothing
        // are still kept in the history. onUIEnd reloads the list to show it.
        mHistorySaver.saveWord(keyword);
        GetRestaurantByNameDishLiveRequesterBuilder builder = new GetRestaurantByNameDishLiveRequesterBuilder(getContext());

        builder.setPoiName(keyword);
        builder.useSwitchCity();
        mRequester = builder.build();
        mRequester.request(new ApHandlerListener<Fragment, GetRestaurantByNameDishLiveResultBean>(this) {

            @Override
            public void onUIStart() {
                mWaitingDialog.show();
            }

            @Override
            public void onUIFinished(HttpResponseAp<GetRestaurantByNameDishLiveResultBean> ap) {
                if (null != ap && null != ap.getInput()) {
                    GetRestaurantByNameDishLiveResultBean restaurantResultBean = ap.getInput();

                    if (restaurantResultBean.getPoiList() != null && restaurantResultBean.getPoiList().size() != 0) {

                        // Exactly one restaurant opens its detail fragment with id, name, an empty
                        // distance and its coordinates. More than one passes the whole result bean
                        // to the chooser fragment.
                        if (restaurantResultBean.getPoiList().size() == 1) {
                            goFragment(
                                    DishLiveShowFragment.newInstance(restaurantResultBean.getPoiList().get(0).getPoiId(),
                                            restaurantResultBean.getPoiList().get(0).getPoiName(),
                                            ""/*poidDistance*/, restaurantResultBean.getPoiList().get(0).getPoiLngLat()),
                                    "DishLiveShowFragment",
                                    "DishLiveShowFragment");
                        } else {

                            goFragment(IsThisPlaceFragment.newInstance(restaurantResultBean),
                                    "IsThisPlaceFragment",
                                    "IsThisPlaceFragment"
                            );

                        }
                    } else {
                        showNotFind();
                    }
                } else {
                    showNotFind();
                }
            }

            @Override
            public void onUIEnd() {
                // Dismisses the dialog shown in onUIStart and redraws the history, which now
                // includes the keyword saved before the request.
                mWaitingDialog.dismiss();
                loadHistoryToList();
            }

            @Override
            public void onUIError(Exception ex, int errorCode) {
                Toast.makeText(getContext(), R.string.search_error, Toast.LENGTH_SHORT).show();
            }


            private void showNotFind() {
                Toast.makeText(getContext(), R.string.dishlive_search_notfind, Toast.LENGTH_SHORT).show();

            }
        });


    }

    /**
     * 关闭软键盘
     */
    private void closeSoftKeyboard() {
        InputMethodUtil.hideActivityInputMethod(getActivity());
    }


    private void initView() {
        mSearchBox.focusMe(true);
        mSearchBox.setOnSearchBoxInterActListener(this);
        mClearFootView.setOnClickListener(this);
        mPoiListView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false leaves the touch unconsumed, so the list still scrolls and
                // handles item clicks after the search box drops focus.
                mSearchBox.focusMe(false);
                return false;
            }
        });

        // The waiting dialog is built only once. Cancelling it aborts mRequester, which holds only
        // the latest search.
        if (null == mWaitingDialog) {
            mWaitingDialog = CmccWaitingDialogBuilder.buildWaitingDialog(
                    getContext(), R.string.dishlive_searching_message, true, new DialogInterface.OnCancelListener() {

                        @Override
                        public void onCancel(DialogInterface dialog) {
                            if (null != mRequester) {
                                mRequester.abort();
                            }
                        }
                    });
        }
    }


    @Override
    public void onClick(View v) {
        // Only the clear-history footer is registered with this listener.
        if (v.equals(mClearFootView)) {
            showClearHistoryDialog();
        }
    }

    private void showClearHistoryDialog() {
        CmccDialogBuilder.buildCommonDialog(getActivity(),
                R.string.dialog_tip,
                R.string.clean_all_history,
                R.string.cancel, R.string.ok,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // 取消
                        dialog.dismiss();
                    }
                },
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // 确定
                        mHistorySaver.clearHistory();
                        loadHistoryToList();
                        dialog.dismiss();
                    }
                }).show();
    }

    private void startSuggestNetWork(String tex) {

        // The empty-string concatenation means a null text would show as "null".
        Toast.makeText(getActivity(), "" + tex, Toast.LENGTH_SHORT).show();

    }

    /**
     * 返回识别出来的文本
     */
    public static String parseIatResult(String json) {
        StringBuffer ret = new StringBuffer();
        try {
            JSONTokener tokener = new JSONTokener(json);
            JSONObject joResult = new JSONObject(tokener);

            JSONArray words = joResult.getJSONArray("ws");
            for (int i = 0; i < words.length(); i++) {
                // 转写结果词，默认使用第一个结果
                JSONArray items = words.getJSONObject(i).getJSONArray("cw");
                JSONObject obj = items.getJSONObject(0);
                ret.append(obj.getString("w"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret.toString();
    }


    public RecognizerDialog createIatDialog() {
        iatDialog = new RecognizerDialog(getActivity(), mInitListener);
        // Cleared here so a new session does not append to the previous session's text.
        ttsText = "";
        iatDialog.setListener(recognizerDialogListener);
        // Any exception from hiding the keyboard is swallowed so the dialog is still built.
        try {
            InputMethodUtil.hideActivityInputMethod(getActivity());
        } catch (Exception e) {
            e.toString();
        }


        SharedPreferences mSharedPreferences = getActivity().getSharedPreferences("SharedPreferences", Context.MODE_PRIVATE);

        String strEngine = mSharedPreferences.getString("iat_engine", "poi");

        String strRate = mSharedPreferences.getString("iat_rate", "rate16k");

        // Only these four stored values set sample_rate; any other stored value leaves the
        // parameter unset.
        if (strRate.equals("rate8k")) {
            iatDialog.setParameter("sample_rate", "rate8k");
        } else if (strRate.equals("rate11k")) {
            iatDialog.setParameter("sample_rate", "rate11k");
        } else if (strRate.equals("rate16k")) {
            iatDialog.setParameter("sample_rate", "rate16k");
        } else if (strRate.equals("rate22k")) {
            iatDialog.setParameter("sample_rate", "rate22k");
        }

        // 设置语言
        iatDialog.setParameter("language", "zh_cn");
        // 设置听写领域
        iatDialog.setParameter("domain", strEngine);
        iatDialog.setParameter("view_tips_plain", "true");
        iatDialog.setParameter("ars_nme", "true");

        return iatDialog;
    }


    private void showDialog() {
        // The dialog opens right away only when requestMissingPermissions returns false. Otherwise
        // the permission result callback calls showDialog again.
        if (!PermissionRequestor.requestMissingPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO}, PERMISSION_REQUESTCODE)) {
            createIatDialog().show();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case PERMISSION_REQUESTCODE:
                // Calls showDialog again only when no denied result is reported, which checks the
                // permission a second time before opening the dialog.
                if (!PermissionChecker.hasDeniedResult(grantResults)) {
                    showDialog();
                }
                break;
            default:
                break;

        }
    }

}
