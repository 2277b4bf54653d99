/*
 * Displays live road reports for one road and lets the user follow that road, comment on reports,
 * and give or remove thumbs-up, all through asynchronous requests whose UI callbacks update the
 * list and buttons. Setup runs in a fixed order: views are bound, then the arguments fill the road
 * fields, then initData starts the subscription lookup and the first event fetch. Pull-to-refresh
 * fetches the current road again. Load-more can instead fetch the surrounding roads and move to
 * the next one: mRoadID, mRoadName and mRoadSection are replaced, and mRoadIDArray and
 * mRoadLnglangArray stay shared with the retrieveRoadLiveShare chain that walks those roads. The
 * DisplayAdapter reports comment and thumb actions back through OnCommentEditListener.
 */
package com.autonavi.jalnovio.roadlive.fragment;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Display;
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

import com.autonavi.jalnovio.R;
import com.autonavi.jalnovio.net.ap.HttpResponseAp;
import com.autonavi.jalnovio.net.ap.builder.road_live.DeleteSubscribeRoadLiveRequesterBuider;
import com.autonavi.jalnovio.net.ap.builder.road_live.GetAroundRoadLiveInfoRequesterBuilder;
import com.autonavi.jalnovio.net.ap.dataentry.road_live.AroundRoadLiveResultBean;
import com.autonavi.jalnovio.net.ap.dataentry.road_live.EventByRoadIdBean;
import com.autonavi.jalnovio.net.ap.dataentry.road_live.RoadLiveSubscribeResultBean;
import com.autonavi.cmccmap.net.ap.listenner.ApHandlerListener;
import com.autonavi.cmccmap.net.ap.requester.road_live.AddFollowRoadLiveRequester;
import com.autonavi.cmccmap.net.ap.requester.road_live.CancleThumbUpRoadLiveRequester;
import com.autonavi.cmccmap.net.ap.requester.road_live.CommentRoadLiveRequester;
import com.autonavi.cmccmap.net.ap.requester.road_live.GetEventByRoadIdRequester;
import com.autonavi.cmccmap.net.ap.requester.road_live.GetRoadLiveSubScribeRequester;
import com.autonavi.cmccmap.net.ap.requester.road_live.ThumbUpRoadLiveRequester;
import com.autonavi.jalnovio.roadlive.adapter.DisplayAdapter;
import com.autonavi.jalnovio.roadlive.cache.RoadLiveDraft;
import com.autonavi.jalnovio.roadlive.view.CustomListview;
import com.autonavi.jalnovio.ui.dialog.factory.CmccWaitingDialogBuilder;
import com.autonavi.jalnovio.ui.fragment.BaseFragment;
import com.autonavi.jalnovio.widget.MarqueeTextView;
import com.autonavi.dataset.dao.roadlivesharedraft.RoadLiveDraftBean;
import com.autonavi.minimap.intent.CommonSettingUtil;
import com.autonavi.minimap.util.InputMethodUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the click, long-click and adapter callback target, so one instance handles its own
 * buttons, the paste prompt and the list rows' comment and thumb actions.
 */
public class RoadLiveDisplayFragment extends BaseFragment implements View.OnClickListener,
		View.OnLongClickListener, DisplayAdapter.OnCommentEditListener {

	public final static String CONTEXT_KEY = "context";
	public final static String PIC_KEY = "piclist";
	public final static String TAG_FRAGMENT = "RoadLiveDisplayFragment";
	public static final String BUNDLE_KEY_ROADNAME =
			"RoadLiveDisplayFragment.roadname";
	public static final String BUNDLE_KEY_ROADID =
			"RoadLiveDisplayFragment.roadid";
	public static final String BUNDLE_KEY_SECTIONNAME =
			"RoadLiveDisplayFragment.sectionname";
	public static final String BUNDLE_LOCLNGLAT = "locLnglat";

	/**
	 * Comment target fields, filled by onCommentEdit and read when send is pressed; while mPicid
	 * is still empty, send posts nothing.
	 */
	private String mPicid = "";
	private String mRefername = "";
	private String mReferid = "";
	private String mComment = "";
	private int mEventItemId = 0;
	private ImageView mEditImag;
	private View mEditComment;
	private View mPasteLayout;
	private Button mEditSend;
	private EditText mEditText;
	private Button mBtn_concern;
	private TextView mTvRoadName;
	private TextView mTvRoadDetail;
	private ImageButton mImgbtnConcern;
	private View mMarqueeLayout;
	private MarqueeTextView mActiontxt;

	private DisplayAdapter mDisplayAdapter;
	/**
	 * Parallel arrays filled only by getAroundRoadRequest, one entry per surrounding road; they
	 * stay null until that response arrives, which switchNextSearchInfo checks.
	 */
	private String[] mRoadIDArray = null;
	private String[] mRoadLnglangArray = null;
	/**
	 * Empty means the surrounding-roads request uses the device location; otherwise this
	 * coordinate is sent as a marker. switchNextRoad overwrites it while walking roads.
	 */
	private String mLocLnglat = "";

	/**
	 * Set optimistically by toggleConcernState, then confirmed or reverted by the follow and
	 * unfollow callbacks.
	 */
	private boolean isConcern = false;
	private String mRoadID;
	private String mRoadName;
	private String mRoadSection;
	private CustomListview mcontentlist;

	/**
	 * handleArguments reads none of these keys, so a fragment built here gets empty road id, name,
	 * section and coordinate.
	 */
	public static RoadLiveDisplayFragment newInstance(String context,
			ArrayList<String> piclist) {
		RoadLiveDisplayFragment roadLiveFragment = new RoadLiveDisplayFragment();
		Bundle args = new Bundle();
		args.putString(CONTEXT_KEY, context);
		args.putStringArrayList(PIC_KEY, piclist);
		roadLiveFragment.setArguments(args);
		return roadLiveFragment;
	}

	/**
	 * Name, section and coordinate default to empty strings, so the surrounding-roads lookup falls
	 * back to the device location.
	 */
	public static RoadLiveDisplayFragment newInstance(String roadid) {
		RoadLiveDisplayFragment roadLiveFragment = new RoadLiveDisplayFragment();
		Bundle args = new Bundle();
		args.putString(BUNDLE_KEY_ROADID, roadid);
		roadLiveFragment.setArguments(args);
		return roadLiveFragment;
	}

	public static RoadLiveDisplayFragment newInstance(final String roadid,
			final String roadname, final String sectionname,
			final String loclnglat) {
		RoadLiveDisplayFragment roadLiveFragment = new RoadLiveDisplayFragment();
		Bundle args = new Bundle();
		args.putString(BUNDLE_KEY_ROADID, roadid);
		args.putString(BUNDLE_KEY_ROADNAME, roadname);
		args.putString(BUNDLE_KEY_SECTIONNAME, sectionname);
		args.putString(BUNDLE_LOCLNGLAT, loclnglat);
		roadLiveFragment.setArguments(args);
		return roadLiveFragment;
	}

	@Override
	public int getLayoutResource() {
		return R.layout.roadlive_display;
	}

	@Override
	protected boolean isRecreateView() {
		return false;
	}

	/**
	 * initView must run first because the other two steps touch the views, and handleArguments
	 * must come before initData, which sends requests for mRoadID.
	 */
	@Override
	protected void initializeView(final View contentView,
			final Bundle savedInstanceState) {
		initView(contentView);
		handleArguments(getArguments());
		initData();

	}

	private void initView(final View contentView) {
		mMarqueeLayout = contentView.findViewById(R.id.marqueelayout);
		mEditComment = contentView.findViewById(R.id.rdlv_editlayout);
		mPasteLayout = contentView.findViewById(R.id.paste_layout);
		mEditImag = (ImageView) contentView.findViewById(R.id.rdlv_image);
		mEditSend = (Button) contentView.findViewById(R.id.roadlive_send);
		mEditText = (EditText) contentView.findViewById(R.id.roadlive_edit);
		mBtn_concern = (Button) contentView.findViewById(R.id.btn_concern);
		mcontentlist = (CustomListview) contentView.findViewById(R.id.content_list);
		mImgbtnConcern = (ImageButton) contentView.findViewById(R.id.road_share_back);
		mTvRoadName = (TextView) contentView.findViewById(R.id.road_name);
		mTvRoadDetail = (TextView) contentView.findViewById(R.id.road_detail);
		mActiontxt = (MarqueeTextView) contentView
				.findViewById(R.id.actiontxt); //根据路况id进行查询活动信息

		mBtn_concern.setOnClickListener(this);
		mImgbtnConcern.setOnClickListener(this);
		mcontentlist.setVerticalScrollBarEnabled(false);
		mcontentlist.setDivider(null);
		// Stays disabled until the subscription lookup in getRoadLiveNoticList answers, so a
		// toggle cannot run before isConcern reflects the server.
		mBtn_concern.setEnabled(false);
	}

	/**
	 * Sizes the marquee to the full screen width in pixels, 22dp high, and starts the text at
	 * width + 20; for example, a 1080 px screen gives a scroll width of 1080 and a start of 1100.
	 * Nothing happens once the fragment is detached.
	 */
	private void initMarqueeText(final String actionString) {
		if (getActivity() != null) {
			WindowManager wm = (WindowManager) getActivity()
					.getSystemService(Context.WINDOW_SERVICE);
			Display display = wm.getDefaultDisplay();
			int width = display.getWidth();
			ViewGroup.MarginLayoutParams Toplayoutparams = new ViewGroup.MarginLayoutParams(
					mActiontxt.getLayoutParams());
			// The 10 px side margins are copied into the new params, but the width set below is
			// still the whole screen width.
			Toplayoutparams.setMargins(10, 0, 10, 0);
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
					Toplayoutparams);

			int mHeight = CommonSettingUtil.dipTopx(getActivity(), 22);
			int mpadding = CommonSettingUtil.dipTopx(getActivity(), 15);

			layoutParams.width = width;
			layoutParams.height = mHeight;
			mActiontxt.setLayoutParams(layoutParams);

			mActiontxt.setmTextLayoutWith(mpadding);
			mActiontxt.setmScrollWith(width);
			mActiontxt.setmSpeed(2);
			mActiontxt.setCurrentPlace(width + 20);
			mActiontxt.setText(actionString);

		}
	}

	/**
	 * The section row is hidden only when it is null or empty, since replacing commas never
	 * empties a string; the name row is also hidden when it holds only spaces, e.g. "  " becomes
	 * "" and is hidden.
	 */
	private void setRoadInfoVisibity() {
		if (mRoadSection != null && !mRoadSection.replace(",", "<->").equals("")) {
			mTvRoadDetail.setVisibility(View.VISIBLE);
		} else {
			mTvRoadDetail.setVisibility(View.GONE);
		}
		if (mRoadName != null && !mRoadName.replace(" ", "").equals("")) {
			mTvRoadName.setVisibility(View.VISIBLE);
		} else {
			mTvRoadName.setVisibility(View.GONE);
		}
	}

	/**
	 * Loads the user's subscribed roads and checks whether roadid is among them.
	 */
	private void getRoadLiveNoticList(final String roadid) {
		GetRoadLiveSubScribeRequester getRoadlistreq =
				new GetRoadLiveSubScribeRequester(getActivity());
		getRoadlistreq
				.request(new ApHandlerListener<Context, RoadLiveSubscribeResultBean>(
						getContext()) {
					@Override
					public void onUIStart() {
						mBtn_concern.setEnabled(false);
					}

					@Override
					public void onUIFinished(
							HttpResponseAp<RoadLiveSubscribeResultBean> resultApHttpResponseAp) {
						List<RoadLiveSubscribeResultBean.RoadlistBean> roadList =
								resultApHttpResponseAp.getInput().getRoadlist();
						if (roadList != null) {
							// Each non-matching entry sets the "not followed" state and a match
							// stops the loop, so the final state is whether any entry matched. A
							// null or empty list leaves isConcern and the background unchanged.
							for (int i = 0; i < roadList.size(); i++) {
								String roadinfo = mRoadName + "->" + mRoadSection;
								if (roadid.equals(roadList.get(i).getRoadid())) {
									isConcern = true;
									mBtn_concern
											.setBackgroundResource(R.drawable.rdlv_concern);
									break;
								} else {
									isConcern = false;
									mBtn_concern
											.setBackgroundResource(R.drawable.rdlv_cancle_concern);
								}
							}
						}
						// The button is shown and enabled whatever the list held; onUIEnd enables
						// it again, so it is not left disabled after an error.
						mBtn_concern.setVisibility(View.VISIBLE);
						mBtn_concern.setEnabled(true);
					}

					@Override
					public void onUIError(final Exception ex, final int errorCode) {

					}

					@Override
					public void onUIEnd() {
						mBtn_concern.setEnabled(true);

					}
				});

	}

	/**
	 * Seeds the adapter with drafts still waiting to be sent for this road, wires every listener,
	 * and then starts the first requests.
	 */
	private void initData() {
		mEditText.addTextChangedListener(mWatcher);
		mTvRoadDetail.setText(mRoadSection);
		mTvRoadName.setText(mRoadName);

		List<RoadLiveDraftBean> cahceList =
				RoadLiveDraft.getInstance().getWattingSendDraft(mRoadID);
		mDisplayAdapter = new DisplayAdapter(null, cahceList, getActivity());
		mDisplayAdapter.setRoadInfo(mRoadName, mRoadSection);
		mDisplayAdapter.setOnCommentEditListener(this);
		mcontentlist.setAdapter(mDisplayAdapter);

		mEditSend.setOnClickListener(this);
		mEditImag.setOnClickListener(this);
		mEditComment.setOnLongClickListener(this);
		mPasteLayout.setOnClickListener(this);
		mcontentlist.setViewTouchListener(new CustomListview.OnViewTouchListener() {
			@Override
			public void onViewTouched() {//当触摸列表时，关闭编辑框
				mEditComment.setVisibility(View.GONE);
				closeSoftKeyboard(mEditText);
			}
		});

		mcontentlist.setOnRefreshListener(new CustomListview.OnRefreshListener() {
			@Override
			public void onRefresh() {
				Resources resources = getActivity().getResources();

				// getData picks the refresh or load-more path by comparing this string with the
				// resource strings, so both sides must use the same resources.
				String title = resources.getString(R.string.rdlv_downloading);
				getData(title);
				mEditComment.setVisibility(View.GONE);
				closeSoftKeyboard(mEditText);
			}
		});

		mcontentlist.setOnLoadListener(new CustomListview.OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				Resources resources = getActivity().getResources();
				String title = resources.getString(R.string.rdlv_uploading);
				//设置刷新标志，为下次的判断添加聚合标志
				if (mDisplayAdapter != null) {
					// Marks the next adapter update as part of a load-more page before getData
					// sends its request.
					mDisplayAdapter.setFreshFlag();
				}
				getData(title);
				mEditComment.setVisibility(View.GONE);
				closeSoftKeyboard(mEditText);
			}
		});
		mcontentlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(final AdapterView<?> parent, final View view,
					final int position, final long id) {

			}
		});

		// Subscription state and the current road's events are fetched with isNextInfo false and
		// index 0, so the first fetch never starts the road-walking chain.
		getRoadLiveNoticList(mRoadID);
		retrieveRoadLiveShare(mRoadID, false, 0);
		setRoadInfoVisibity();

	}

	/**
	 * Missing keys become empty strings; with a null bundle the road fields stay null and
	 * mLocLnglat stays empty.
	 */
	private void handleArguments(final Bundle arguments) {
		if (arguments != null) {
			mRoadName = arguments.getString(BUNDLE_KEY_ROADNAME, "");
			mRoadID = arguments.getString(BUNDLE_KEY_ROADID, "");
			mRoadSection = arguments.getString(BUNDLE_KEY_SECTIONNAME, "");
			mLocLnglat = arguments.getString(BUNDLE_LOCLNGLAT, "");
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		// closeSoftKeyboard also hides the comment bar, so it is closed when the fragment stops.
		closeSoftKeyboard(mEditText);
	}

	@Override
	public void onSaveInstanceState(final Bundle outState) {
		super.onSaveInstanceState(outState);

	}

	private void disPlayAdapterNotifyData() {
		if (mDisplayAdapter != null) {
			mDisplayAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Fetches events for roadid. When isNextInfo is true, index is that road's position in
	 * mRoadIDArray, and a null response or an error moves on to index + 1. A response with an
	 * empty event list ends the walk with load-more finished as false instead of trying the next
	 * road.
	 */
	private void retrieveRoadLiveShare(final String roadid,
			final boolean isNextInfo, final int index) {
		GetEventByRoadIdRequester getoadidreq =
				new GetEventByRoadIdRequester(getActivity(), roadid);
		getoadidreq.request(new ApHandlerListener<RoadLiveDisplayFragment, EventByRoadIdBean>(
				this) {
			@Override
			public void onUIStart() {

			}

			@Override
			public void onUIFinished(
					HttpResponseAp<EventByRoadIdBean> resultApHttpResponseAp) {
				// Outside the chain a null response returns without telling the list that loading
				// finished.
				if (resultApHttpResponseAp == null || resultApHttpResponseAp.getInput() == null) {
					if (isNextInfo) {//切换到之前搜索到的下一条热词
						switchNextSearchInfo(index);
					}
					return;
				}
				EventByRoadIdBean event = resultApHttpResponseAp.getInput();
				if (event.getActivity() != null
						&& !event.getActivity().equals("")) {//将活动信息显示出来
					mMarqueeLayout.setVisibility(View.VISIBLE);
					initMarqueeText(event.getActivity());
				} else {
					mMarqueeLayout.setVisibility(View.GONE);
				}
				// switchNextRoad runs before the adapter refresh, so the title and the adapter's
				// road info show the new road when its events are displayed.
				if (isNextInfo && event.getEventList().size() > 0) {//如果自动搜索时，当前路段有数据那么切换路段信息
					switchNextRoad(event, index);
				}
				if (event.getEventList().size() > 0) {//当前路段有数据，那么更新当前适配器里的内容
					// Current drafts for mRoadID are passed along with the fetched events.
					mDisplayAdapter.refreshRoadLive(event, getRoadLiveCatch(),
							getActivity());
					mcontentlist.onLoadMoreComplete();
				} else {
					mcontentlist.onLoadMoreComplete(false);
				}
			}

			@Override
			public void onUIEnd() {

			}

			@Override
			public void onUIError(final Exception ex, final int errorCode) {
				if (isNextInfo) {//切换到之前搜索到的下一条热词
					switchNextSearchInfo(index);
				} else {
					mcontentlist.onLoadMoreComplete();
				}
			}
		});

	}

	/**
	 * Moves the screen to the road the around request picked. If another entry follows index, its
	 * coordinate becomes mLocLnglat for the next around lookup; e.g. with 3 entries, index 1 takes
	 * entry 2, while index 2 finishes load-more as false.
	 */
	private void switchNextRoad(final EventByRoadIdBean event, final int index) {
		if (mDisplayAdapter != null) {
			mDisplayAdapter.reSetPageNumber();//切换到下一条路况信息时，需要清理聚合标志
		}
		if (mRoadLnglangArray.length > index + 1) {//判断是否还有下一条路况记录
			mLocLnglat = mRoadLnglangArray[index + 1];
			mcontentlist.onLoadMoreComplete();
		} else {
			mcontentlist.onLoadMoreComplete(false);
		}

		changeTitle(mRoadName, mRoadSection);
		// mRoadName and mRoadSection already hold the new road, set by getAroundRoadRequest before
		// the chain started.
		mDisplayAdapter.setRoadInfo(mRoadName, mRoadSection);

		if ((event == null || event.getEventList().size() <= 0)
				&& (mDisplayAdapter != null)) {//切换到当前没有路况数据信息时，设置适配器当前路况信息数量
			mDisplayAdapter.setRoadLiveBeanSize(true);
		}
	}

	private void changeTitle(final String roadName,
			final String roadSectionName) {
		mTvRoadDetail.setText(roadSectionName);
		mTvRoadName.setText(roadName);
	}

	/**
	 * Tries the next surrounding road id, keeping isNextInfo true. Only the id is passed, and
	 * mRoadName, mRoadID and mRoadSection are not changed here. At the end of the arrays, or when
	 * they are null, load-more finishes as false.
	 */
	private void switchNextSearchInfo(final int index) {
		if (mRoadIDArray != null && mRoadLnglangArray != null) {
			if (mRoadIDArray.length > index + 1) {//当前搜到的热词有数据可以加载
				retrieveRoadLiveShare(mRoadIDArray[index + 1], true, index + 1);
			} else {
				mcontentlist.onLoadMoreComplete(false);
			}
		} else {
			mcontentlist.onLoadMoreComplete(false);
		}

	}

	/**
	 * Pull-down refetches the current road and ends the refresh right away, without waiting for
	 * the response. Pull-up fetches surrounding roads when the adapter's checkRoadLiveBeanSize
	 * returns true, and otherwise refetches the current road. Any other title does nothing.
	 */
	private void getData(final String title) {
		Resources resources = getActivity().getResources();
		String requetUpdate = resources.getString(R.string.rdlv_downloading);
		String requesetDown = resources.getString(R.string.rdlv_uploading);
		if (requetUpdate.equals(title)) {//下拉刷新，发送刷新请求
			retrieveRoadLiveShare(mRoadID, false, 0);
			mcontentlist.onRefreshComplete();

		} else if (requesetDown.equals(title)) {//上拉刷新，判断当前页面有无数据
			if (mDisplayAdapter != null && mDisplayAdapter.checkRoadLiveBeanSize()) {
				//请求周边路况
				getAroundRoadRequest();
			} else {
				retrieveRoadLiveShare(mRoadID, false, 0);
			}
		}
	}

	@Override
	public void onClick(final View v) {
		switch (v.getId()) {
		case R.id.btn_concern:
			// Following needs a connected Wi-Fi or mobile network; otherwise only a toast is
			// shown.
			if (checkNetWork(getActivity())) {
				toggleConcernState();
			} else {
				Toast.makeText(getActivity(), R.string.data_error,
						Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.road_share_back:
			goBack();
			break;
		case R.id.roadlive_send:
			mComment = mEditText.getText().toString();
			// The comment is sent to the server and, without waiting for the reply, added to the
			// list at once through locationCommentShow.
			if (!mPicid.equals("") && !mComment.equals("")) {//该位置为评论，评论不能为空；
				commentRequest(getActivity(), mPicid, mComment, mReferid);
				locationCommentShow(mComment, mRefername, mEventItemId);
			}
			mEditText.clearFocus();
			closeSoftKeyboard(mEditText);
			mEditComment.setVisibility(View.GONE);
			// Clearing the text makes mWatcher disable the send button again.
			mEditText.setText("");
			break;

		case R.id.paste_layout:
			String msgStr = pasteText();
			mEditText.setText(msgStr);
			mPasteLayout.setVisibility(View.GONE);
			break;
		}
	}

	/**
	 * Flips isConcern before the request; the callback then confirms or restores the state.
	 */
	public void toggleConcernState() {
		if (isConcern) {
			isConcern = false;
			unFollowRoadLive(getActivity(), mRoadID, mRoadName);

		} else {
			isConcern = true;
			followRoadLive(getActivity(), mRoadID, mRoadName, mRoadSection);
		}
	}

	/**
	 * Records which report and reply target the next sent comment belongs to and opens the comment
	 * bar with the keyboard.
	 */
	@Override
	public void onCommentEdit(final String refername, final String picid,
			final String roadid, final int eventItemId) {
		mRefername = refername;
		mPicid = picid;
		mReferid = roadid;
		mEventItemId = eventItemId;
		mEditText.requestFocus();
		//        开启输入框
		if (mRefername != null && !mRefername.equals("")) {
			mEditText.setHint("回复" + mRefername);
		} else {
			mEditText.setHint("");
		}
		// Leftover text keeps send enabled; an empty box disables it until mWatcher sees input.
		if (mEditText.getText().toString().equals("")) {
			mEditSend.setEnabled(false);
		}
		mEditComment.setVisibility(View.VISIBLE);
		openSoftKeyboard(mEditText);
	}

	private void openSoftKeyboard(final View view) {

        InputMethodUtil.showInputMethod(view.getContext(), view);

	}

	/**
	 * Also hides the comment bar, so every caller that closes the keyboard closes the bar too.
	 */
	private void closeSoftKeyboard(final View view) {

        InputMethodUtil.hideInputMethod(view.getContext(), view);
		mEditComment.setVisibility(View.GONE);
	}

	/**
	 * Enables send exactly when the box holds at least one character.
	 */
	private TextWatcher mWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, final int arg1,
				final int arg2, final int arg3) {
			if (s.length() > 0) {
				mEditSend.setEnabled(true);
			} else {
				mEditSend.setEnabled(false);

			}
		}

		@Override
		public void beforeTextChanged(final CharSequence arg0,
				final int arg1, final int arg2, final int arg3) {

		}

		@Override
		public void afterTextChanged(final Editable arg0) {

		}
	};

	/**
	 * isThumb true means the report already has this user's thumb, so the call removes it; false
	 * adds one.
	 */
	@Override
	public void onThumbResult(final String picid, final boolean isThumb) {
		if (isThumb) {
			cancleThumbImage(getActivity(), picid);
		} else {
			thumbImage(getActivity(), picid);
		}
	}

	//    点赞请求
	public void thumbImage(final Context context, final String picid) {
		final ThumbUpRoadLiveRequester thumbRequest =
				new ThumbUpRoadLiveRequester(context, picid);

		CmccWaitingDialogBuilder.buildWaitingDialog(getContext(),
				"加载中，请稍等...", true, new DialogInterface.OnCancelListener() {
					public void onCancel(final DialogInterface dlg) {
						thumbRequest.abort();
					}
				});

		thumbRequest
				.request(new ApHandlerListener<Context, Void>(getContext()) {
					@Override
					public void onUIEnd() {

					}

					@Override
					public void onUIError(final Exception ex, final int errorCode) {

					}

					@Override
					public void onUIStart() {

					}

					@SuppressWarnings("deprecation")
					@Override
					public void onUIFinished(
							final HttpResponseAp<Void> resultApHttpResponseAp) {
						if (resultApHttpResponseAp.getStatus().equals("success")) {
							disPlayAdapterNotifyData();
						}
					}
				});

	}

	//    取消点赞请求
	public void cancleThumbImage(final Context context, final String picid) {
		final CancleThumbUpRoadLiveRequester thumbRequest =
				new CancleThumbUpRoadLiveRequester(context, picid);
		CmccWaitingDialogBuilder.buildWaitingDialog(getContext(),
				"加载中，请稍等...", true, new DialogInterface.OnCancelListener() {
					public void onCancel(final DialogInterface dlg) {
						thumbRequest.abort();
					}
				});

		thumbRequest
				.request(new ApHandlerListener<Context, Void>(getContext()) {
					@Override
					public void onUIEnd() {

					}

					@Override
					public void onUIError(final Exception ex, final int errorCode) {

					}

					@Override
					public void onUIStart() {

					}

					@SuppressWarnings("deprecation")
					@Override
					public void onUIFinished(
							final HttpResponseAp<Void> resultApHttpResponseAp) {
						if (resultApHttpResponseAp.getStatus().equals("success")) {
							disPlayAdapterNotifyData();
						}
					}
				});
	}

	//    评论请求
	public void commentRequest(final Context context, final String picid,
			final String inputString, final String referid) {
		final CommentRoadLiveRequester commentRequester =
				new CommentRoadLiveRequester(context, picid, inputString, referid);
		CmccWaitingDialogBuilder.buildWaitingDialog(getContext(),
				"加载中，请稍等...", true, new DialogInterface.OnCancelListener() {
					public void onCancel(final DialogInterface dlg) {
						commentRequester.abort();
					}
				});

		commentRequester.request(new ApHandlerListener<Context, Void>(
				getContext()) {
			@Override
			public void onUIEnd() {

			}

			@Override
			public void onUIError(final Exception ex, final int errorCode) {

			}

			@Override
			public void onUIStart() {

			}

			@SuppressWarnings("deprecation")
			@Override
			public void onUIFinished(
					final HttpResponseAp<Void> resultApHttpResponseAp) {
				if (resultApHttpResponseAp.getStatus().equals("success")) {
					disPlayAdapterNotifyData();
				}
			}
		});
	}

	//    query catch
	private List<RoadLiveDraftBean> getRoadLiveCatch() {
		List<RoadLiveDraftBean> cacheList =
				RoadLiveDraft.getInstance().getWattingSendDraft(mRoadID);
		return cacheList;
	}

	// 在本地立即显示刚发送的评论
	private void locationCommentShow(final String inputString,
			final String refername, final int eventCommentItemId) {
		EventByRoadIdBean.EventListBean.CommentListBean commentBean =
				new EventByRoadIdBean.EventListBean.CommentListBean();
		commentBean.setComment(inputString);
		commentBean.setReferName(refername);
		if (mDisplayAdapter != null) {
			mDisplayAdapter.reFreshComment(commentBean, eventCommentItemId);

		}

	}

	/**
	 * Long-pressing the comment bar shows the paste prompt; returning true consumes the event.
	 */
	public boolean onLongClick(final View v) {
		mPasteLayout.setVisibility(View.VISIBLE);
		return true;
	}

	/**
	 * Returns the text of the first clipboard item, or an empty string when the clip is missing,
	 * empty or not text.
	 */
	private String pasteText() {
		ClipboardManager cmb =
				(ClipboardManager) getActivity().getSystemService(
						Context.CLIPBOARD_SERVICE);
		ClipData data = cmb.getPrimaryClip();
		// 剪贴板为空或不含文本时返回空串
		if (data == null || data.getItemCount() == 0
				|| data.getItemAt(0).getText() == null) {
			return "";
		}
		String os = data.getItemAt(0).getText().toString();
		return os;
	}

	/**
	 * Sends the road with the label "name->section", e.g. "A->B". A non-success status reverts
	 * isConcern to false; an error only shows a toast and leaves isConcern true, as
	 * toggleConcernState set it.
	 */
	private void followRoadLive(final Context con, final String roadid,
			final String roadName, final String sectionName) {
		final String roadInfo = roadName + "->" + sectionName;
		AddFollowRoadLiveRequester addFollowRoadReq =
				new AddFollowRoadLiveRequester(con, roadid, roadInfo);
		addFollowRoadReq
				.request(new ApHandlerListener<Context, Void>(getContext()) {
					@Override
					public void onUIEnd() {

					}

					@Override
					public void onUIError(final Exception ex, final int errorCode) {
						Toast.makeText(
								con,
								con.getResources().getString(
										R.string.rdlv_noticfailed),
								Toast.LENGTH_SHORT).show();

					}

					@Override
					public void onUIStart() {

					}

					@Override
					public void onUIFinished(
							final HttpResponseAp<Void> resultApHttpResponseAp) {

						if (resultApHttpResponseAp != null
								&& resultApHttpResponseAp.getStatus().equals(
										"success")) {

							Toast.makeText(
									con,
									con.getResources().getString(
											R.string.rdlv_concern, roadName),
									Toast.LENGTH_SHORT).show();
							isConcern = true;
							mBtn_concern
									.setBackgroundResource(R.drawable.rdlv_concern);
						} else {
							Toast.makeText(
									con,
									con.getResources().getString(
											R.string.rdlv_noticfailed),
									Toast.LENGTH_SHORT).show();
							isConcern = false;
							mBtn_concern
									.setBackgroundResource(R.drawable.rdlv_cancle_concern);

						}
					}

				});

	}

	//取消关注请求
	private void unFollowRoadLive(final Context con, final String roadid,
			final String roadName) {
		DeleteSubscribeRoadLiveRequesterBuider subscribeRoadBuider =
				new DeleteSubscribeRoadLiveRequesterBuider(con);
		subscribeRoadBuider.addRoadId(roadid);

		subscribeRoadBuider.build()
				.request(new ApHandlerListener<Context, Void>(getContext()) {
					@Override
					public void onUIEnd() {

					}

					@Override
					public void onUIError(final Exception ex, final int errorCode) {
						Toast.makeText(
								con,
								con.getResources().getString(
										R.string.rdlv_canclenoticfailed),
								Toast.LENGTH_SHORT).show();

					}

					@Override
					public void onUIStart() {

					}

					@Override
					public void onUIFinished(
							final HttpResponseAp<Void> resultApHttpResponseAp) {

						if (resultApHttpResponseAp != null
								&& resultApHttpResponseAp.getStatus().equals(
										"success")) {

							Toast.makeText(
									con,
									con.getResources().getString(
											R.string.rdlv_unconcern,
											roadName), Toast.LENGTH_SHORT)
									.show();
							isConcern = false;
							mBtn_concern
									.setBackgroundResource(R.drawable.rdlv_cancle_concern);
						} else {
							Toast.makeText(
									con,
									con.getResources().getString(
											R.string.rdlv_canclenoticfailed),
									Toast.LENGTH_SHORT).show();
							isConcern = true;
							mBtn_concern
									.setBackgroundResource(R.drawable.rdlv_concern);
						}
					}

				});

	}

	/**
	 * Returns true only when the Wi-Fi or mobile network is CONNECTED; a missing NetworkInfo
	 * counts as not connected, and other network types are not checked.
	 */
	private boolean checkNetWork(final Context context) {
		NetworkInfo.State wifi = null;
		NetworkInfo.State gprs = null;

		ConnectivityManager cm =
				(ConnectivityManager) context
						.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifiInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		NetworkInfo gprsInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		wifi = wifiInfo != null ? wifiInfo.getState() : null;
		gprs = gprsInfo != null ? gprsInfo.getState() : null;
		if (wifi == NetworkInfo.State.CONNECTED
				|| gprs == NetworkInfo.State.CONNECTED) {
			return true;
		}
		return false;
	}

	/**
	 * Requests the roads around mLocLnglat, or around the device location when it is empty. It
	 * fills the parallel arrays from each road's first section, then makes the road after the
	 * current name the new current road and starts the chain at that position.
	 */
	private void getAroundRoadRequest() {
		if (getActivity() != null) {
			GetAroundRoadLiveInfoRequesterBuilder getAroundRoad =
					new GetAroundRoadLiveInfoRequesterBuilder(getActivity());
			(mLocLnglat.equals("") ? getAroundRoad.useLocation().build()
					: getAroundRoad.userMarker(mLocLnglat).build())
					.request(new ApHandlerListener<Context, AroundRoadLiveResultBean>(
					getContext()) {
				@Override
				public void onUIEnd() {

				}

				@Override
				public void onUIError(final Exception ex, final int errorCode) {
					Toast.makeText(getActivity(), R.string.data_error,
							Toast.LENGTH_SHORT).show();
					mcontentlist.onLoadMoreComplete();
				}

				@Override
				public void onUIStart() {

				}

				@Override
				public void onUIFinished(
						final HttpResponseAp<AroundRoadLiveResultBean> resultApHttpResponseAp) {
					if (resultApHttpResponseAp == null
							|| resultApHttpResponseAp.getInput() == null) {
						// A null response returns without finishing load-more.
						return;
					}
					List<AroundRoadLiveResultBean.RoadListBean> beanList =
							resultApHttpResponseAp.getInput().getRoadList();
					if (beanList == null) {
						mcontentlist.onLoadMoreComplete(false);
						return;
					}
					mRoadIDArray = new String[beanList.size()];
					mRoadLnglangArray = new String[beanList.size()];
					for (int i = 0; i < beanList.size(); i++) {
						AroundRoadLiveResultBean.RoadListBean bean = beanList.get(i);
						mRoadIDArray[i] =
								bean.getSectionList().get(0).getRoadid();
						String latlng =
								bean.getSectionList().get(0).getLineString();
						// The coordinate is the first two space-separated tokens of the section's
						// line string, e.g. "a b c d" gives "a b"; a single token gives "".
						String[] latlngarray = latlng.split(" ");
						if (latlngarray.length > 1) {
							mRoadLnglangArray[i] =
									latlngarray[0] + " " + latlngarray[1];
						} else {
							mRoadLnglangArray[i] = "";
						}
					}
					int index = 0;
					for (int i = 0; i < beanList.size(); i++) {
						AroundRoadLiveResultBean.RoadListBean bean = beanList.get(i);
						if (mRoadName.equals(bean.getRoadName())) {
							index = i;

							break;
						}
					}
					// The current road's position plus one is chosen. With names [X, Y, Z] and
					// current Y, Z is picked; with current Z, load-more ends as false. An
					// unmatched name leaves index 0, so entry 1 is picked and entry 0 is skipped.
					index++;
					if (index < beanList.size()) {
						mRoadName = beanList.get(index).getRoadName();
						mRoadID =
								beanList.get(index).getSectionList().get(0)
										.getRoadid();
						mRoadSection =
								beanList.get(index).getSectionList().get(0)
										.getSectionName();
						retrieveRoadLiveShare(mRoadID, true, index);
					} else {
						mcontentlist.onLoadMoreComplete(false);
					}
				}
			});

		}

	}
}
