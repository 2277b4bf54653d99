/*
 * Shows the shared dish posts for one POI and lets the user comment on them, like them, follow or
 * unfollow the POI, and page on to nearby restaurants. initializeView finds the views, reads the
 * POI from the arguments, and then initData builds the adapter from local drafts. initData then
 * starts two requests: one for the user's follow list, which sets the follow button, and one for
 * the share list, which fills the adapter and the marquee. On load-more, the fragment either
 * fetches the current POI again or, when the adapter's getDishLiveBeanSize() is true, runs a
 * nearby "餐饮" search and walks its results one by one, replacing mPoiID, mPoiName and mPoiAdress
 * each time. onCommentEdit sets the reply-target fields and the send click reads them, so a
 * comment is only sent after an edit callback.
 */
package com.autonavi.cmccmap.dish_live.fragment;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.autonavi.cmccmap.R;
import com.autonavi.cmccmap.dish_live.adapter.DishShowAdapter;
import com.autonavi.cmccmap.dish_live.cache.DishLiveDraft;
import com.autonavi.jalnovio.net.ap.HttpResponseAp;
import com.autonavi.cmccmap.net.ap.builder.dish_live.GetShareListDishLiveRequesterBuilder;
import com.autonavi.cmccmap.net.ap.builder.dish_live.UnFollowDishLiveRequesterBuilder;
import com.autonavi.jalnovio.net.ap.builder.group_poilist_search.GroupPoiSearchBuilder;
import com.autonavi.jalnovio.net.ap.dataentry.dish_live.GetShareListDishLiveResultBean;
import com.autonavi.cmccmap.net.ap.dataentry.dish_live.GetUserFollowDishLiveResultBean;
import com.autonavi.jalnovio.net.ap.dataentry.group_poilist_search.GroupPoiResultBean;
import com.autonavi.cmccmap.net.ap.listenner.ApHandlerListener;
import com.autonavi.cmccmap.net.ap.listenner.group_poilist_search.OnPoiSearchListenner;
import com.autonavi.cmccmap.net.ap.requester.dish_live.CancelThumbDishLiveRequester;
import com.autonavi.cmccmap.net.ap.requester.dish_live.CommentDishLiveRequester;
import com.autonavi.cmccmap.net.ap.requester.dish_live.FollowDishLiveRequester;
import com.autonavi.cmccmap.net.ap.requester.dish_live.GetShareListDishLiveRequester;
import com.autonavi.cmccmap.net.ap.requester.dish_live.GetUserFollowDishLiveRequester;
import com.autonavi.cmccmap.net.ap.requester.dish_live.ThumbUpDishLiveRequester;
import com.autonavi.cmccmap.net.ap.requester.group_poilist_search.GroupPoiSearchRequester;
import com.autonavi.jalnovio.roadlive.view.CustomListview;
import com.autonavi.jalnovio.ui.dialog.factory.CmccWaitingDialogBuilder;
import com.autonavi.jalnovio.ui.fragment.BaseFragment;
import com.autonavi.jalnovio.widget.MarqueeTextView;
import com.autonavi.dataset.dao.dishlive.DishLiveDraftBean;
import com.autonavi.minimap.GpsController;
import com.autonavi.minimap.data.Bus;
import com.autonavi.minimap.data.CitySuggestion;
import com.autonavi.minimap.data.POI;
import com.autonavi.minimap.intent.CommonSettingUtil;
import com.autonavi.minimap.map.GeoPoint;
import com.autonavi.minimap.util.InputMethodUtil;
import com.autonavi.navi.tools.NaviUtilTools;
import com.obdetra.jalnovio.utils.StringUtils;
import com.tencent.open.utils.Util;

import java.util.ArrayList;
import java.util.List;

public class DishLiveShowFragment extends BaseFragment implements View.OnClickListener, View.OnLongClickListener, DishShowAdapter.OnCommentEditListener {

    /**
     * These hold the target of the comment being typed. They start as "", so the send click's
     * empty check skips the request until onCommentEdit has set mEventId.
     */
    private String mEventId = "", mRefername = "", mReferid = "";
    private String mComment = "";
    /**
     * Passed to the adapter's reFreshComment so that the comment shown locally lands on the item
     * the user picked.
     */
    private int mEventItemId = 0;
    private CustomListview mcontentlist;
    private DishShowAdapter mShowAdapter;
    /**
     * The current POI. Load-more replaces these as it walks nearby POIs, so they can differ from
     * the fragment's arguments.
     */
    private String mPoiID, mPoiName, mPoiAdress;
    private TextView mTvDishName, mTvDishDetail;

    /**
     * Kept in a field and replaced on every nearby search.
     */
    private GroupPoiSearchRequester mPoiSearchRequester = null;
    /**
     * mPoiIDArray, mPoiLnglangArray and mPoiArray are parallel arrays filled together in
     * onPoiReceived, with the same length and index order. switchNextDish and switchNextDishInfo
     * read them at nextIndex + 1.
     */
    private String[] mPoiIDArray = null;
    private String[] mPoiLnglangArray = null;
    private POI[] mPoiArray = null;
    /**
     * Holds "longitude,latitude" or "". When it is "", getAroundDishRequest centres the search on
     * the latest GPS location.
     */
    private String mLocLnglat = "";

    private EditText mEditText;
    private Button mEditSend;
    private ImageView mEditImag;

    private View mPasteLayout;
    private View mEditComment;

    private ImageButton mImgbtnConcern;
    /**
     * Kept so that onDestroy can abort it. Each retrieveDishLiveShare call overwrites it, so only
     * the most recent share request is aborted.
     */
    private GetShareListDishLiveRequester requester;  // 分享请求
    private View mMarqueeLayout;
    /**
     * The follow state. toggleConcernState flips it before its request runs, and the follow list
     * and follow/unfollow callbacks set it again from server results.
     */
    private boolean isConcern = false;

    /**
     * PIC_KEY and CONTEXT_KEY are written only by the two-argument factory. handleArguments reads
     * the four POI keys below.
     */
    public static final String PIC_KEY = "piclist";
    public static final String CONTEXT_KEY = "context";
    public static final String BUNDLE_KEY_ROADID = "DishLiveShowFragment.poiid";
    public static final String BUNDLE_KEY_ROADNAME = "DishLiveShowFragment.poiname";
    public static final String BUNDLE_KEY_SECTIONNAME = "DishLiveShowFragment.address";
    public static final String BUNDLE_LOCLNGLAT = "locLnglat";

    public static final String TAG_FRAGMENT = "DishLiveShowFragment";
    private Button mBtn_concern;
    private MarqueeTextView mActiontxt;

    /**
     * Stores a text and a picture list under PIC_KEY and CONTEXT_KEY. handleArguments reads only
     * the POI keys, each with a "" default, so a fragment built here starts with an empty POI id,
     * name, address and location.
     */
    public static DishLiveShowFragment newInstance(String context, ArrayList<String> piclist) {
        DishLiveShowFragment fragment = new DishLiveShowFragment();
        Bundle bundle = new Bundle();
        bundle.putString(CONTEXT_KEY, context);
        bundle.putStringArrayList(PIC_KEY, piclist);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * @param policeId poi id
     */
    public static DishLiveShowFragment newInstance(String policeId) {
        // Supplies only the POI id. Name, address and location fall back to "" in handleArguments,
        // so setDishInfoVisibity hides the title and a load-more search centres on GPS.
        DishLiveShowFragment fragment = new DishLiveShowFragment();
        Bundle bundle = new Bundle();
        bundle.putString(BUNDLE_KEY_ROADID, policeId);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * @param policeId      poi id
     * @param policeName    poi名称
     * @param policeAddress poi地址
     * @param locLnglat     位置坐标
     */
    public static DishLiveShowFragment newInstance(String policeId, String policeName, String policeAddress, String locLnglat) {
        // locLnglat must be "longitude,latitude" or empty, because getAroundDishRequest splits it
        // on the comma.
        DishLiveShowFragment fragment = new DishLiveShowFragment();
        Bundle bundle = new Bundle();
        bundle.putString(BUNDLE_KEY_ROADID, policeId);
        bundle.putString(BUNDLE_KEY_ROADNAME, policeName);
        bundle.putString(BUNDLE_KEY_SECTIONNAME, policeAddress);
        bundle.putString(BUNDLE_LOCLNGLAT, locLnglat);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected boolean isRecreateView() {
        return false;
    }

    @Override
    protected void initializeView(View layout, Bundle savedInstanceState) {
        // The order matters. Views must exist before anything uses them, and the arguments must be
        // read before initData, which uses mPoiID and mPoiName for the draft cache, the adapter
        // and the first two requests.
        initView(layout);
        handleArguments(getArguments());
        initData();
    }

    private void initView(View layout) {
        mMarqueeLayout = layout.findViewById(R.id.marqueelayout);
        mEditComment = layout.findViewById(R.id.rdlv_editlayout);
        mPasteLayout = layout.findViewById(R.id.paste_layout);
        mEditImag = (ImageView) layout.findViewById(R.id.rdlv_image);
        mEditSend = (Button) layout.findViewById(R.id.dishlive_send);
        mEditText = (EditText) layout.findViewById(R.id.roadlive_edit);
        mBtn_concern = (Button) layout.findViewById(R.id.btn_concern);
        mcontentlist = (CustomListview) layout.findViewById(R.id.content_list);
        mImgbtnConcern = (ImageButton) layout.findViewById(R.id.road_share_back);
        mTvDishName = (TextView) layout.findViewById(R.id.road_name);  // 道路名称,也就是current poiName
        mTvDishDetail = (TextView) layout.findViewById(R.id.road_detail);
        mActiontxt = (MarqueeTextView) layout.findViewById(R.id.actiontxt); // 跑马灯
        // Only these two click listeners are set here. The send, image, paste and long-click
        // listeners are attached in initData.
        mBtn_concern.setOnClickListener(this);
        mImgbtnConcern.setOnClickListener(this);
        mcontentlist.setVerticalScrollBarEnabled(false);
        mcontentlist.setDivider(null);
        // The button stays disabled until the follow-list request re-enables it in onFinished or
        // onUIEnd, so a tap cannot toggle the state before it is known.
        mBtn_concern.setEnabled(false);

        // Nothing else in this class shows the detail text again. changeTitle sets only the name.
        mTvDishDetail.setVisibility(View.GONE);

    }

    @Override
    public int getLayoutResource() {
        return R.layout.dl_display;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.paste_layout:
                // Replaces the whole field with the clipboard text rather than inserting it at the
                // cursor. An empty or non-text clipboard clears the field.
                String sign = pasteText();
                mEditText.setText(sign);
                mPasteLayout.setVisibility(View.GONE);
                break;
            case R.id.dishlive_send:
                mComment = mEditText.getText().toString();
                // Both a target and non-empty text are required. The comment is sent and also
                // echoed into the adapter straight away, before the server answers. The input bar
                // is then closed and cleared whether or not anything was sent.
                if (!mEventId.equals("") && !mComment.equals("")) {
                    commentRequest(getActivity(), mEventId, mComment, mReferid);
                    locationCommentShow(mComment, mRefername, mEventItemId);  // 通过eventItemId来定位评论
                }
                mEditText.clearFocus();
                closeSoftKeyboard(mEditText);
                mEditComment.setVisibility(View.GONE);
                mEditText.setText("");
                break;
            case R.id.road_share_back:
                goBack(); // 界面返回
                break;
            case R.id.btn_concern:
                // Toggles only when the network check passes. Otherwise a toast is shown and
                // isConcern is left unchanged.
                if (Util.checkNetWork(getActivity())) {
                    toggleConcernState();
                } else {
                    Toast.makeText(getActivity(), R.string.data_error, Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Keeps the send button enabled exactly while the field holds text. onCommentEdit disables it
     * separately for an empty field, because moving focus fires no text change.
     */
    private TextWatcher mWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (s.length() > 0) {
                mEditSend.setEnabled(true);
            } else {
                mEditSend.setEnabled(false);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    private void initMarqueeText(String marqueeText) {
        // Guarded because the method is reached from an asynchronous share-list callback, which
        // can arrive after the fragment has left its activity.
        if (getActivity() != null) {
            WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics metric = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(metric);
            // The marquee gets the full screen width in pixels as both its view width and its
            // scroll width. For example, on a screen 1080 px wide it gets width 1080, scroll width
            // 1080 and setCurrentPlace(1100).
            int width = metric.widthPixels;
            ViewGroup.MarginLayoutParams marginLayoutParams = new ViewGroup.MarginLayoutParams(mActiontxt.getLayoutParams());
            // Margins of 10 px on each side are copied into the RelativeLayout params built on the
            // next line.
            marginLayoutParams.setMargins(10, 0, 10, 0);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(marginLayoutParams);
            int heigth = CommonSettingUtil.dipTopx(getActivity(), 22);
            int textLayoutWith = CommonSettingUtil.dipTopx(getActivity(), 15);
            params.width = width;
            params.height = heigth;
            mActiontxt.setLayoutParams(params);
            mActiontxt.setmTextLayoutWith(textLayoutWith);
            mActiontxt.setmScrollWith(width);
            mActiontxt.setmSpeed(2);
            mActiontxt.setCurrentPlace(width + 20);
            mActiontxt.setText(marqueeText);
        }
    }


    /**
     * 获取上下文分享列表数据
     */
    private void initData() {
        // The watcher is attached before any code sets the field's text, so the send button state
        // follows every change.
        mEditText.addTextChangedListener(mWatcher);
        mTvDishName.setText(mPoiName);
        List<DishLiveDraftBean> catchList = getDishLiveCatch();
        // The adapter starts with no server data and only the drafts still waiting to be sent for
        // mPoiID. These show until the share list arrives.
        mShowAdapter = new DishShowAdapter(null, catchList, getActivity());
        mShowAdapter.setPoiInfo(mPoiName, mPoiID);
        mShowAdapter.setOnCommentEditListener(this);
        mcontentlist.setAdapter(mShowAdapter);
        mEditSend.setOnClickListener(this);
        mEditImag.setOnClickListener(this);
        mEditComment.setOnLongClickListener(this);
        mPasteLayout.setOnClickListener(this);

        mcontentlist.setViewTouchListener(new CustomListview.OnViewTouchListener() {
            @Override
            public void onViewTouched() {
                // Touching the list dismisses the comment bar and the keyboard.
                mEditComment.setVisibility(View.GONE);
                closeSoftKeyboard(mEditText);
            }
        });
        // 下拉刷新
        mcontentlist.setOnRefreshListener(new CustomListview.OnRefreshListener() {
            @Override
            public void onRefresh() { // Fragment数据拉取到这里
                // getData compares this label against the same string resources, so the label
                // decides the branch taken.
                String type = getActivity().getResources().getString(R.string.rdlv_downloading);
                getData(type);
                mEditComment.setVisibility(View.GONE);
                closeSoftKeyboard(mEditText);
            }
        });
        // 上拉加载更多
        mcontentlist.setOnLoadListener(new CustomListview.OnLoadMoreListener() {
            @Override
            public void onLoadMore() { // Fragment数据加载到这里
                String type = getActivity().getResources().getString(R.string.rdlv_uploading);
                if (mShowAdapter != null) {
                    // The flag is set before loading more. switchNextDish clears it with
                    // resetFreshFlag once a nearby POI's shares arrive.
                    mShowAdapter.setFreshFlag();
                }
                getData(type);
                mEditComment.setVisibility(View.GONE);
                closeSoftKeyboard(mEditText);
            }
        });
        mcontentlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 保留，不需要做任务处理
            }
        });

        // The two requests run independently, and their callbacks may return in either order.
        getDishLiveNoticList(mPoiID);
        retrieveDishLiveShare(mPoiID, false, 0);

        // Hides the title when the POI name is blank.
        setDishInfoVisibity();
    }

    /**
     * Fetches the shares for poiId. isNext marks a request made while walking nearby POIs, and
     * nextIndex is poiId's position in the parallel arrays. A response with data drives the
     * marquee and, when it has shares, refreshes the adapter with fresh drafts and keeps load-more
     * on. An empty share list turns load-more off, including while walking. A null response during
     * a walk skips ahead through switchNextDishInfo, which can chain further requests until one
     * answers or the arrays run out.
     */
    private void retrieveDishLiveShare(final String poiId, final boolean isNext, final int nextIndex) {
        GetShareListDishLiveRequesterBuilder builder = new GetShareListDishLiveRequesterBuilder(getActivity());
        builder.setPoiId(poiId);
        requester = builder.build();
        requester.request(new ApHandlerListener<DishLiveShowFragment, GetShareListDishLiveResultBean>(this) {
            @Override
            public void onUIStart() {

            }

            @Override
            public void onUIFinished(HttpResponseAp<GetShareListDishLiveResultBean> newObj) {
                if (newObj != null && newObj.getInput() != null) {
                    final GetShareListDishLiveResultBean mBean = newObj.getInput();
                    // A non-blank activity text shows the marquee, and a blank one hides it.
                    if (!StringUtils.isBlank(mBean.getActivity())) {
                        mMarqueeLayout.setVisibility(View.VISIBLE);
                        initMarqueeText(mBean.getActivity());
                    } else {
                        mMarqueeLayout.setVisibility(View.GONE);
                    }
                    // switchNextDish runs before the adapter refresh, so the title and the
                    // adapter's POI info already name the new POI when its shares are drawn.
                    if (isNext && mBean.getShareList().size() > 0) {
                        switchNextDish(mBean, nextIndex);
                    }
                    if (mBean.getShareList().size() > 0) {
                        // Drafts are read again here because mPoiID may have changed since
                        // initData.
                        mShowAdapter.refreshDishLive(mBean, getDishLiveCatch(), getActivity());
                        mcontentlist.onLoadMoreComplete();
                    } else {
                        mcontentlist.onLoadMoreComplete(false); // 分享条数为0，不再加载更多
                    }
                } else {
                    if (isNext) {
                        switchNextDishInfo(nextIndex);
                    }
                }
            }

            @Override
            public void onUIEnd() {

            }

            @Override
            public void onUIError(Exception e, int error) {

            }
        });
    }


    /**
     * Called after a nearby POI's shares arrive. It copies the location of the following entry
     * into mLocLnglat, so the next search centres there. For example, with 5 POIs and nextIndex 2,
     * 5 > 3 holds, so mLocLnglat becomes entry 3 and load-more stays on. With nextIndex 4, 5 > 5
     * fails, so load-more is turned off.
     */
    private void switchNextDish(GetShareListDishLiveResultBean mBean, int nextIndex) {
        if (mShowAdapter != null) {
            mShowAdapter.resetFreshFlag();
        }
        if (mPoiLnglangArray.length > (nextIndex + 1)) {
            mLocLnglat = mPoiLnglangArray[nextIndex + 1];
            mcontentlist.onLoadMoreComplete();
        } else {
            mcontentlist.onLoadMoreComplete(false); // 最后一个，不再加载更多
        }
        changeTitle(mPoiName, mPoiAdress);
        mShowAdapter.setPoiInfo(mPoiName, mPoiID);
        // A missing or empty share list marks the adapter through setDishLiveBeanSize(true).
        if (mBean == null || mBean.getShareList().size() <= 0) {
            if (mShowAdapter != null) {
                mShowAdapter.setDishLiveBeanSize(true);
            }
        }
    }

    /**
     * Returns the text of the clipboard's first item, or "" when there is no clip, no item, or the
     * first item has no text.
     */
    private String pasteText() {
        ClipboardManager cmb = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = cmb.getPrimaryClip();
        // 剪贴板为空或不是文本时不粘贴
        if (clip == null || clip.getItemCount() == 0 || clip.getItemAt(0).getText() == null) {
            return "";
        }
        return clip.getItemAt(0).getText().toString();
    }


    /**
     * Flips isConcern before the request runs, so repeated taps alternate between follow and
     * unfollow. The callbacks overwrite the state with the server result.
     */
    public void toggleConcernState() {
        if (isConcern) {
            isConcern = false;
            unFollowDishLive(getActivity(), mPoiID, mPoiName);
        } else {
            isConcern = true;
            followDishLive(getActivity(), mPoiID, mPoiName, mPoiAdress);
        }
    }

    @Override
    public void onCommentEdit(String referName, String poiid, String commentUserId, int eventItemId) {
        mRefername = referName;
        mEventId = poiid;
        mReferid = commentUserId;
        mEventItemId = eventItemId;
        mEditText.requestFocus();
        if (!StringUtils.isBlank(referName)) {
            mEditText.setHint("回复" + referName);
        } else {
            mEditText.setHint("");
        }
        String str = mEditText.getText().toString();
        if (str.equals("")) {
            mEditSend.setEnabled(false);
        }
        mEditComment.setVisibility(View.VISIBLE);
        openSoftKeyboard(mEditText);
    }

    @Override
    public void onThumbResult(String eventid, boolean isThumbed) {
        if (isThumbed)
            cancleThumbImage(getActivity(), eventid);
        else
            thumbImage(getActivity(), eventid);
    }

    /**
     * Shows a cancelable waiting dialog whose cancel aborts the request. On success the adapter is
     * only told to redraw; its data is not changed here.
     */
    public void thumbImage(Context context, String id) {
        final ThumbUpDishLiveRequester requester = new ThumbUpDishLiveRequester(context, id);
        CmccWaitingDialogBuilder.buildWaitingDialog(getContext(), "加载中，请稍等...", true, new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                requester.abort();
            }
        });
        requester.request(new ApHandlerListener<Context, Void>(getContext()) {
            @Override
            public void onUIStart() {

            }

            @Override
            public void onUIFinished(HttpResponseAp<Void> newObj) {
                // Only the status string "success" triggers the redraw.
                if (newObj.getStatus().equals("success")) {
                    dishShowAdapterNotifyData();
                }
            }

            @Override
            public void onUIEnd() {

            }

            @Override
            public void onUIError(Exception e, int error) {

            }
        });
    }

    /**
     * Mirrors thumbImage but cancels the like. On success it likewise only redraws the adapter.
     */
    public void cancleThumbImage(Context context, String id) {
        final CancelThumbDishLiveRequester requester = new CancelThumbDishLiveRequester(context, id);
        CmccWaitingDialogBuilder.buildWaitingDialog(getContext(), "加载中，请稍等...", true, new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                requester.abort();
            }
        });
        requester.request(new ApHandlerListener<Context, Void>(getContext()) {
            @Override
            public void onUIStart() {

            }

            @Override
            public void onUIFinished(HttpResponseAp<Void> newObj) {
                if (newObj.getStatus().equals("success")) {
                    dishShowAdapterNotifyData();
                }
            }

            @Override
            public void onUIEnd() {

            }

            @Override
            public void onUIError(Exception e, int error) {

            }
        });
    }

    /**
     * Sends the comment text with commentid as the id of the user being replied to, which is
     * mReferid from onCommentEdit. The list already shows the comment through locationCommentShow,
     * so success only triggers a redraw.
     */
    public void commentRequest(Context context, String id, String comment, String commentid) {
        final CommentDishLiveRequester requester = new CommentDishLiveRequester(context, id, comment, commentid);
        CmccWaitingDialogBuilder.buildWaitingDialog(getContext(), "加载中，请稍等...", true, new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                requester.abort();
            }
        });
        requester.request(new ApHandlerListener<Context, Void>(getContext()) {
            @Override
            public void onUIStart() {

            }

            @Override
            public void onUIFinished(HttpResponseAp<Void> newObj) {
                if (newObj.getStatus().equals("success")) {
                    dishShowAdapterNotifyData();
                }
            }

            @Override
            public void onUIEnd() {

            }

            @Override
            public void onUIError(Exception e, int error) {

            }
        });
    }


    private void locationCommentShow(String comment, String referName, int eventItemId) {
        // Builds a comment bean with only its text and reply name set, and inserts it locally at
        // eventItemId without waiting for the server.
        GetShareListDishLiveResultBean.ShareListBean.CommentListBean bean = new GetShareListDishLiveResultBean.ShareListBean.CommentListBean();
        bean.setComment(comment);
        bean.setReferName(referName);
        if (mShowAdapter != null) {
            mShowAdapter.reFreshComment(bean, eventItemId);
        }
    }

    @Override
    public boolean onLongClick(View v) {
        // A long press on the comment bar shows the paste button. Returning true consumes the
        // event.
        mPasteLayout.setVisibility(View.VISIBLE);
        return true;
    }

    private void handleArguments(Bundle arguments) {
        // Missing keys give "" rather than null. When arguments itself is null, the POI fields
        // stay null and mLocLnglat stays "".
        if (arguments != null) {
            mPoiName = arguments.getString(BUNDLE_KEY_ROADNAME, "");
            mPoiID = arguments.getString(BUNDLE_KEY_ROADID, "");
            mPoiAdress = arguments.getString(BUNDLE_KEY_SECTIONNAME, "");
            mLocLnglat = arguments.getString(BUNDLE_LOCLNGLAT, "");
        }
    }

    /**
     * The refresh label re-fetches the current POI and calls onRefreshComplete at once, without
     * waiting for the response. The load-more label starts a nearby search when the adapter flag
     * is true, and otherwise re-fetches the current POI.
     */
    private void getData(String type) {
        if (getActivity().getResources().getString(R.string.rdlv_downloading).equals(type)) {
            retrieveDishLiveShare(mPoiID, false, 0);
            mcontentlist.onRefreshComplete();
        } else if (getActivity().getResources().getString(R.string.rdlv_uploading).equals(type)) {
            if (mShowAdapter != null && mShowAdapter.getDishLiveBeanSize()) {
                getAroundDishRequest();
            } else {
                retrieveDishLiveShare(mPoiID, false, 0);
            }
        }
    }

    /**
     * 请求用户关注的上下文
     */
    private void getDishLiveNoticList(final String id) {
        // Sets the follow state from the user's follow list, marking the POI as followed if any
        // entry's id matches.
        GetUserFollowDishLiveRequester getUserFollowRequest = new GetUserFollowDishLiveRequester(getActivity());
        getUserFollowRequest.request(new ApHandlerListener<Context, GetUserFollowDishLiveResultBean>(getContext()) {

            @Override
            public void onFinished(HttpResponseAp<GetUserFollowDishLiveResultBean> response) {
                GetUserFollowDishLiveResultBean mGetUserFollowDishLiveResultBean = response.getInput();
                if (mGetUserFollowDishLiveResultBean != null) {
                    List<GetUserFollowDishLiveResultBean.PoiListBean> list = mGetUserFollowDishLiveResultBean.getPoiList();
                    if (list != null) {
                        // Each entry that does not match sets the unfollowed state until a match
                        // sets followed and breaks. For example, ids [X, Y] with id Y ends
                        // followed, and [X] ends unfollowed. A null bean or an empty or null list
                        // leaves isConcern and the drawable as they were.
                        for (int i = 0; i < list.size(); i++) {
                            if (id.equals(list.get(i).getPoiId())) {  //判断是不是关注过当前的上下文
                                isConcern = true;
                                mBtn_concern.setBackgroundResource(R.drawable.rdlv_concern);
                                break;
                            } else {
                                isConcern = false;
                                mBtn_concern.setBackgroundResource(R.drawable.rdlv_cancle_concern);
                            }
                        }
                    }
                }
                // After any response the button is made INVISIBLE but enabled.
                mBtn_concern.setVisibility(View.INVISIBLE);
                mBtn_concern.setEnabled(true);

            }

            @Override
            public void onUIStart() {
                // The button is disabled while the request runs and re-enabled in onUIEnd.
                mBtn_concern.setEnabled(false);
            }

            @Override
            public void onUIFinished(HttpResponseAp<GetUserFollowDishLiveResultBean> response) {

            }

            @Override
            public void onUIError(Exception e, int error) {

            }

            @Override
            public void onUIEnd() {
                mBtn_concern.setEnabled(true);
            }
        });
    }

    /**
     * Finds a centre point, searches for "餐饮" POIs around it, and loads the shares of the POI
     * after the current one in the results. When no point is found, it returns without touching
     * the list.
     */
    private void getAroundDishRequest() {
        if (getActivity() != null) {
            GeoPoint mGeoPoint = null;
            // An empty location means no walk has started, so the latest GPS fix is used.
            if (mLocLnglat.equals("")) {
                mGeoPoint = GpsController.instance().getLatestLocation();
            } else {
                // mLocLnglat must hold two comma-separated numbers. A value without a comma throws
                // ArrayIndexOutOfBoundsException, and a non-numeric part throws
                // NumberFormatException. The value is "longitude,latitude", so the second part is
                // passed to latLongToPixels as the latitude.
                String lng = mLocLnglat.split(",")[0];
                String lat = mLocLnglat.split(",")[1];
                mGeoPoint = NaviUtilTools.latLongToPixels(Double.parseDouble(lat), Double.parseDouble(lng));
            }
            if (mGeoPoint == null)
                return;
            mPoiSearchRequester = new GroupPoiSearchBuilder(getContext())
                    .setKeyword("餐饮")
                    .setLocation(mGeoPoint)
                    .setCenterPoint(mGeoPoint)
                    .build();
            // OnPoiSearchListenner reports empty results and POI results through separate
            // callbacks.
            mPoiSearchRequester.request(new OnPoiSearchListenner(getContext()) {
                @Override
                public void onUIStart() {

                }

                @Override
                public void onEmptyResult() {
                    // No nearby results ends paging.
                    mcontentlist.onLoadMoreComplete(false); // 不再加载更多
                }

                @Override
                public void onPoiReceived(POI[] pois, Bus[] buses, GroupPoiResultBean mGroupPoiResultBean) {
                    // Replaces all three parallel arrays with the new result, so earlier indexes
                    // are no longer valid.
                    mPoiArray = pois;
                    mPoiIDArray = new String[pois.length];
                    mPoiLnglangArray = new String[pois.length];
                    for (int i = 0; i < pois.length; i++) {
                        mPoiIDArray[i] = pois[i].getmId();
                        // Each entry is stored as "longitude,latitude" and later copied into
                        // mLocLnglat by switchNextDish.
                        mPoiLnglangArray[i] = pois[i].getLatLngPoint().longitude + "," + pois[i].getLatLngPoint().latitude;
                    }
                    // Finds the current POI by name. If no name matches, index stays 0 and loading
                    // resumes at pois[1]. For example, names [A, B, C] with mPoiName B give index
                    // 1 and load C with nextIndex 2, while an unknown name loads B.
                    int index = 0;
                    for (int i = 0; i < pois.length; i++) { // 得到当前的poiId的position
                        if (mPoiName.equals(pois[i].getmName())) {
                            index = i;
                            break;
                        }
                    }
                    // Switches the current POI to the next result before requesting its shares, so
                    // the share callback and switchNextDish see the new values.
                    if ((index + 1) < pois.length) { // 下一个poi存在
                        mPoiName = pois[index + 1].getmName();
                        mPoiID = pois[index + 1].getmId();
                        mPoiAdress = pois[index + 1].getmAddr();
                        retrieveDishLiveShare(mPoiID, true, index + 1);
                    } else {
                        mcontentlist.onLoadMoreComplete(false); // 不再加载更多
                    }
                }

                @Override
                public void onCitySuggesstion(CitySuggestion[] suggestions) {

                }

                @Override
                public void onWordSuggesstion(String[] words) {

                }

                @Override
                public void onUIEnd() {

                }

                @Override
                public void onUIError(Exception e, int error) {

                }
            });
        }
    }

    /**
     * Used when a nearby POI's share request returned nothing, to skip to the following one. For
     * example, with 3 entries and nextIndex 1, 3 > 2 holds and entry 2 is loaded. With nextIndex
     * 2, 3 > 3 fails and paging stops.
     */
    private void switchNextDishInfo(int nextIndex) {
        if (mPoiIDArray != null && mPoiLnglangArray != null) {
            if (mPoiIDArray.length > (nextIndex + 1)) { // 下一个poi存在
                mPoiName = mPoiArray[nextIndex + 1].getmName();
                mPoiID = mPoiIDArray[nextIndex + 1];
                mPoiAdress = mPoiArray[nextIndex + 1].getmAddr();
                retrieveDishLiveShare(mPoiID, true, nextIndex + 1);
            } else {
                mcontentlist.onLoadMoreComplete(false); // 不再加载更多
            }
        } else {
            mcontentlist.onLoadMoreComplete(false); // 不再加载更多
        }
    }

    /**
     * 取消关注
     */
    private void unFollowDishLive(final Context context, String id, final String name) {
        UnFollowDishLiveRequesterBuilder builder = new UnFollowDishLiveRequesterBuilder(context);
        builder.addPoiId(id);
        builder.build().request(new ApHandlerListener<Context, Void>(getContext()) {

            @Override
            public void onUIStart() {

            }

            @Override
            public void onUIFinished(HttpResponseAp<Void> newObj) {
                if (newObj != null && newObj.getStatus().equals("success")) {
                    Toast.makeText(context, context.getResources().getString(R.string.dl_unconcern, name), Toast.LENGTH_SHORT).show();
                    isConcern = false;
                    mBtn_concern.setBackgroundResource(R.drawable.rdlv_cancle_concern);
                } else {
                    Toast.makeText(context, context.getResources().getString(R.string.rdlv_canclenoticfailed), Toast.LENGTH_SHORT).show();
                    isConcern = true;
                    mBtn_concern.setBackgroundResource(R.drawable.rdlv_concern);
                }
            }

            @Override
            public void onUIEnd() {

            }

            @Override
            public void onUIError(Exception e, int error) {
                Toast.makeText(context, context.getResources().getString(R.string.rdlv_canclenoticfailed), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 请求关注该上下文
     */
    private void followDishLive(final Context context, String poiId, final String poiName, String poiAdress) {
        // Sends the POI name and address joined as "name->address". Success sets the followed
        // state, and a non-success status restores the unfollowed state.
        final FollowDishLiveRequester request = new FollowDishLiveRequester(context, poiId, poiName + "->" + poiAdress);
        request.request(new ApHandlerListener<Context, Void>(getContext()) {

            @Override
            public void onUIStart() {

            }

            @Override
            public void onUIFinished(HttpResponseAp<Void> response) {
                if (response != null && response.getStatus().equals("success")) {
                    Toast.makeText(context, context.getResources().getString(R.string.dl_concern, poiName), Toast.LENGTH_SHORT).show();
                    isConcern = true;
                    mBtn_concern.setBackgroundResource(R.drawable.rdlv_concern);
                } else {
                    Toast.makeText(context, context.getResources().getString(R.string.rdlv_noticfailed), Toast.LENGTH_SHORT).show();
                    isConcern = false;
                    mBtn_concern.setBackgroundResource(R.drawable.rdlv_cancle_concern);
                }
            }

            @Override
            public void onUIEnd() {

            }

            // Only a toast is shown here, so isConcern stays true from toggleConcernState.
            @Override
            public void onUIError(Exception e, int error) {
                Toast.makeText(context, context.getResources().getString(R.string.rdlv_noticfailed), Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void dishShowAdapterNotifyData() {
        if (mShowAdapter != null)
            mShowAdapter.notifyDataSetChanged();
    }

    /**
     * 获取草稿数据
     */
    private List<DishLiveDraftBean> getDishLiveCatch() {
        // Returns the drafts still waiting to be sent for the current mPoiID. It is called at init
        // and on every share refresh, so the drafts follow POI changes.
        return DishLiveDraft.getInstance().getWattingSendDraft(mPoiID);
    }


    private void setDishInfoVisibity() {
        // Only ASCII spaces are removed before the emptiness check, so a name of spaces alone
        // hides the title.
        if (mPoiName == null || mPoiName.replace(" ", "").equals("")) {  // 不显示道路信息
            mTvDishName.setVisibility(View.GONE);
        } else {
            mTvDishName.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Hides the keyboard and the comment bar whenever the fragment stops.
        closeSoftKeyboard(mEditText);
    }

    /**
     * 打开软键盘
     */
    private void openSoftKeyboard(View input) {
        InputMethodUtil.showInputMethod(input.getContext(), input);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Aborts only the latest share request. Like, comment, follow and search requests are not
        // aborted here.
        if (requester != null)
            requester.abort();
    }

    /**
     * 关闭软键盘
     */
    private void closeSoftKeyboard(View input) {
        // Also hides the comment bar, so every call closes the whole input area.
        InputMethodUtil.hideInputMethod(input.getContext(), input);
        mEditComment.setVisibility(View.GONE);
    }

    private void changeTitle(String poiName, String poiAdress) {
        // The address parameter is ignored, and only the name is shown.
        mTvDishName.setText(poiName);
    }
}
