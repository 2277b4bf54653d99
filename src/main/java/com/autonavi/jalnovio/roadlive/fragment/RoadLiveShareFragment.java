/*
 * Composes and sends a road live report: the user picks a road found around the current location,
 * adds photos and text, and may share it to WeChat Moments, Weibo and QZone. Location results from
 * resetLocate fill the address list, and onAddressSeclected copies the chosen road and its first
 * section into the fields that sending reads. Photos come from the camera (TakePhotoHelper) or are
 * pruned in GalleryActivity, and both results return through onActivityResult into mPicPaths.
 * sendMessage uploads through RoadLiveSender; when any share toggle is on, a successful upload
 * gets a short code, builds mSahreUrl and runs the chosen shares one after another. The last step
 * of every path is sendRoadLive, which pops this fragment and opens RoadLiveDisplayFragment for
 * the selected road.
 */
package com.autonavi.jalnovio.roadlive.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.format.Time;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.autonavi.jalnovio.R;
import com.autonavi.jalnovio.config.RoadLiveShareHtmlConfig;
import com.autonavi.jalnovio.net.ap.HttpResponseAp;
import com.autonavi.jalnovio.net.ap.builder.road_live.GetAroundRoadLiveInfoRequesterBuilder;
import com.autonavi.jalnovio.net.ap.dataentry.road_live.AroundRoadLiveResultBean;
import com.autonavi.jalnovio.net.ap.dataentry.road_live.RoadLiveShareBean;
import com.autonavi.jalnovio.net.ap.dataentry.road_live.ShareRoadLiveResultBean;
import com.autonavi.cmccmap.net.ap.listenner.ApHandlerListener;
import com.autonavi.cmccmap.net.ap.utils.commen.RoadLiveShareConverter;
import com.autonavi.cmccmap.roadlive.activity.GalleryActivity;
import com.autonavi.jalnovio.roadlive.adapter.AddressAdapter;
import com.autonavi.jalnovio.roadlive.adapter.GridAdapter;
import com.autonavi.jalnovio.roadlive.server.RoadLiveSender;
import com.autonavi.jalnovio.ui.WholeListView;
import com.autonavi.jalnovio.ui.dialog.CustomWaitingDialog;
import com.autonavi.jalnovio.ui.dialog.factory.CmccWaitingDialogBuilder;
import com.autonavi.jalnovio.ui.fragment.BaseFragment;
import com.autonavi.jalnovio.util.AsyncTaskExecutor;
import com.autonavi.jalnovio.util.ShortEncodeTask;
import com.autonavi.jalnovio.util.TakePhotoHelper;
import com.autonavi.minimap.intent.CommonSettingUtil;
import com.autonavi.minimap.util.InputMethodUtil;
import com.jalnovio.permissionchecker.PermissionChecker;
import com.jalnovio.permissionchecker.PermissionRequestor;
import com.jalnovio.share.util.BaseShare;
import com.jalnovio.share.util.qq.QZoneSahre;
import com.jalnovio.share.util.tool.ShareClientChecker;
import com.jalnovio.share.util.wechat.WechatMomentsShare;
import com.jalnovio.share.util.weibo.WeiboShare;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Acts as the listener for its own text box, buttons, grids, toggles and address rows, so each
 * callback dispatches on the view id or the position it gets.
 */
public class RoadLiveShareFragment extends BaseFragment implements TextWatcher,
        View.OnClickListener,AdapterView.OnItemClickListener,
        CompoundButton.OnCheckedChangeListener ,AddressAdapter.OnAddressInteractListener{

    /**
     * Argument key under which newInstance(String) stores a photo path; handleArguments reads it
     * back into mLastPicPath.
     */
    private static final String BUNDLE_URI_KEY = "RoadLiveShareFragment.picuri";
    /**
     * Request code for GalleryActivity; its result replaces the whole picture list in
     * onActivityResult.
     */
    private static final int SHOW_PICTURE = 16;
    public static final String TAG_FRAGMENT = "RoadLiveShareFragment";
    /**
     * Permission request code for the camera, matched in onRequestPermissionsResult.
     */
    private static final int REQUEST_CAMERA = 1;

    private TextView mTvRoadName;
    private WholeListView mAdrressList;
    private AddressAdapter mAddressAdapter;
    private View mListFootView;
    private Button mBtnResetLocat;
    private Button mBtnSend, mBtnCancle;
    private GridView mGridPic;
    private GridAdapter mGridAdapter;
    private View mScrollLayout;
    private View mSend_title;
    /**
     * 拍照存下来的临时文件
     */
    private String mLastPicPath = null;
    /**
     * Becomes true once resetLocate has found at least one road; after a photo change, Send is
     * re-enabled only while this is true and pictures remain.
     */
    public Boolean msendEable = false;
    // 编辑的文字
    private String content;
    // 短域名转换后的分享链接
    public String mSahreUrl = "";

    private View mBottom;
    // 点中分享样式
    private ToggleButton mShare_group;
    private ToggleButton mShare_qzone;
    private ToggleButton mShare_weibo;
    // 未点中分享样式
    private View mShare_group_full;
    private View mShare_qzone_full;
    private View mShare_weibo_full;
    // 分享内容编辑框
    private EditText mEdtShareContent;

    // 等待dialog
    private CustomWaitingDialog mWaitingDialog = null;

    // 发送的相片数组
    private ArrayList<String> mPicPaths = new ArrayList<>();
    // 编辑的GPS源数据
    private String mRoadID = "";
    private String mRoadName = "";
    private String mRoadSection = "";
    private String mLineString = "";

    private View mRoadMoreBackgroud;

    // 微信,微博,qq空间 分享状态
    public Boolean[] mShareFlags = new Boolean[3];

    public static RoadLiveShareFragment newInstance() {
        return new RoadLiveShareFragment();
    }

    /**
     * The path ends up as the first picture: initData calls showPicList when handleArguments has
     * set mLastPicPath.
     */
    public static RoadLiveShareFragment newInstance(String picpath) {
        RoadLiveShareFragment retFragment = new RoadLiveShareFragment();
        Bundle retBundle = new Bundle();
        retBundle.putString(BUNDLE_URI_KEY, picpath);
        retFragment.setArguments(retBundle);
        return retFragment;
    }

    @Override
    public int getLayoutResource() {
        return R.layout.sharemoment;
    }

    @Override
    protected boolean isRecreateView() {
        return false;
    }

    @Override
    protected void initializeView(View content, Bundle savedInstanceState) {
        // The order matters: arguments must be read before initData looks at mLastPicPath, and the
        // views must exist before initData touches them.
        handleArguments(getArguments());
        initView(content);
        initData();
    }

    private void initData() {
        if (mLastPicPath != null) {
            showPicList();
        }
        // Checking the WeChat toggle runs onCheckedChanged, which unchecks it again with a toast
        // when WeChat is not installed.
        this.mShare_group.setChecked(true);
        this.mBtnCancle.setText(R.string.cancel);
        this.mBtnCancle.setTextColor(getResources().getColor(R.color.white));
        this.mGridPic.setVisibility(View.VISIBLE);
        // Starts the location lookup; Send stays disabled until it returns a road.
        resetLocate();

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (!mEdtShareContent.getText().toString().equals("")
                && mEdtShareContent.getText().toString().trim() != null) {
            // Keeps the text only while the box is non-empty, so clearing the box leaves content
            // holding the last non-empty text.
            content = mEdtShareContent.getText().toString();
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.reset_locat:
                // Passing null empties the address list before a new lookup fills it again.
                mAddressAdapter.refreshAddress(null);
                mAdrressList.setVisibility(View.GONE);
                // Without a network, no lookup is started and the road label shows the error text
                // instead.
                if (CommonSettingUtil.isNetWorkAvable(getActivity())) {
                    mTvRoadName.setText(R.string.dl_reset_search_locat);
                    resetLocate();
                } else {
                    mTvRoadName.setText(R.string.rdlv_locatroaderror);
                }
                break;
            case R.id.cancle:
                goBack();
                break;
            case R.id.send:
                if (CommonSettingUtil.isNetWorkAvable(getActivity())) {
                    // sendMessage decides between a plain upload and an upload followed by
                    // third-party shares.
                    sendMessage();
                } else {
                    Toast.makeText(getActivity(), R.string.rdlv_locatroaderror, Toast.LENGTH_SHORT).show();
                    return;
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(final AdapterView<?> parent, View view, final int position, final long id) {
        // Positions 0 to size-1 are pictures, so the position equal to the list size is the cell
        // after the last picture and starts the camera.
        if (position == mPicPaths.size()) {
            // When no permission is missing the photo is taken at once; otherwise the result comes
            // back through onRequestPermissionsResult with REQUEST_CAMERA.
            if (!PermissionRequestor.requestMissingPermissions(this, new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA)) {
                takePhoto();
            }
        } else {
            Intent intent = new Intent();
            intent.setClass(getActivity(), GalleryActivity.class);
            Bundle bundle = new Bundle();
            bundle.putInt("GalleryActivity.index", position);
            // The gallery gets the current list and may delete from it; the edited list comes back
            // under the same key.
            bundle.putStringArrayList("GalleryActivity.Path", mPicPaths);
            bundle.putBoolean("GalleryActivity.delete", true);
            intent.putExtras(bundle);
            startActivityForResult(intent, SHOW_PICTURE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CAMERA:
                // The camera opens only when no entry in grantResults is a denial.
                if (!PermissionChecker.hasDeniedResult(grantResults)) {
                    takePhoto();
                }
                break;

            default:
                break;

        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // 拍照返回
            case TakePhotoHelper.REQUEST_TAKE_PHOTO:
                if (resultCode == Activity.RESULT_OK) {
                    // takePhoto stored the new file path in mLastPicPath, and showPicList appends
                    // it to the list.
                    showPicList();
                    if (mPicPaths.size() == 0) {
                        mBtnSend.setEnabled(false);
                    } else {
                        if (msendEable) {
                            mBtnSend.setEnabled(true);
                        }
                    }
                }
                break;
            case SHOW_PICTURE:
                if (resultCode == Activity.RESULT_OK) {
                    // Clearing first and then copying keeps the same list object that the grid
                    // adapter and later sends use.
                    mPicPaths.clear();
                    mPicPaths.addAll(data
                            .getStringArrayListExtra("GalleryActivity.Path"));
                    // 判断当照片为空时 设置不可点亮
                    if (mPicPaths.size() == 0) {
                        mBtnSend.setEnabled(false);
                    } else {
                        if (msendEable) {
                            mBtnSend.setEnabled(true);
                        }
                    }
                    mGridAdapter.updatePics(mPicPaths);
                }
                break;
            default:
                break;
        }
    }

    /**
     * A null bundle or one without the key leaves mLastPicPath null, so no first picture is shown.
     */
    private void handleArguments(Bundle bundle) {
        if (bundle != null && bundle.containsKey(BUNDLE_URI_KEY)) {
            mLastPicPath = bundle.getString(BUNDLE_URI_KEY);
        }
    }

    private void initView(final View content) {
        // The footer is inflated with no parent, so it is attached only by addFooterView below.
        mListFootView = LayoutInflater.from(getActivity()).inflate(R.layout.list_footview_roadlive, null);
        mBottom = content.findViewById(R.id.bottom_share_white);
        mShare_group = (ToggleButton) mBottom.findViewById(R.id.group_share);
        mShare_qzone = (ToggleButton) mBottom.findViewById(R.id.qzone_share);
        mShare_weibo = (ToggleButton) mBottom.findViewById(R.id.weibo_share);
        mShare_group_full = mBottom.findViewById(R.id.group_share_s);
        mShare_qzone_full = mBottom.findViewById(R.id.qzone_share_s);
        mShare_weibo_full = mBottom.findViewById(R.id.weibo_share_s);
        mBtnResetLocat = (Button) content.findViewById(R.id.reset_locat);
        mTvRoadName = (TextView) content.findViewById(R.id.rdlv_roadname);
        mGridPic = (GridView) content.findViewById(R.id.grid_view);
        mAdrressList = (WholeListView) content.findViewById(R.id.list);
        mScrollLayout = content.findViewById(R.id.scroll_listlayout);
        mEdtShareContent = (EditText) content.findViewById(R.id.share_context);
        mSend_title = content.findViewById(R.id.send_title);
        mBtnSend = (Button) mSend_title.findViewById(R.id.send);
        mBtnCancle = (Button) mSend_title.findViewById(R.id.cancle);
        mRoadMoreBackgroud = content.findViewById(R.id.road_more_backgroud);

        mBtnResetLocat.setOnClickListener(this);
        mBtnSend.setOnClickListener(this);
        mBtnCancle.setOnClickListener(this);
        mGridPic.setOnItemClickListener(this);
        mEdtShareContent.addTextChangedListener(this);
        mShare_group_full.setOnClickListener(this);
        mShare_qzone_full.setOnClickListener(this);
        mShare_weibo_full.setOnClickListener(this);
        mAdrressList.setOnItemClickListener(this);
        mShare_group.setOnCheckedChangeListener(this);
        mShare_qzone.setOnCheckedChangeListener(this);
        // Adds the footer only when none is present, so a second call cannot stack two footers.
        if (mAdrressList.getFooterViewsCount() < 1) {
            mAdrressList.addFooterView(mListFootView);
        }
        mGridAdapter = new GridAdapter();
        mGridPic.setAdapter(mGridAdapter);

        mAddressAdapter = new AddressAdapter(null);
        mAdrressList.setAdapter(mAddressAdapter);
        mAddressAdapter.setmAddressInteractListener(this);

        // Tapping the footer passes flag 1 to the adapter and removes the footer, so it can be
        // used once per list.
        mListFootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAddressAdapter.refreshFlag(1);
                if (mAdrressList.getFooterViewsCount() == 1) {
                    mAdrressList.removeFooterView(mListFootView);
                }
            }
        });
        // 280 is in dp; setScrollLayout converts it to pixels.
        setScrollLayout(280);
        mWaitingDialog = CmccWaitingDialogBuilder.buildWaitingDialog(getActivity(),R.string.rdlv_wating_for_send,false,null);
        // Returning true for the back key consumes it, so the waiting dialog cannot be dismissed
        // with back while an upload runs.
        mWaitingDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                return keyCode == KeyEvent.KEYCODE_BACK;
            }
        });
    }

    // 定位刷新
    private void resetLocate() {
        // Send stays disabled from the start of the request until data arrives. A null result, an
        // error or a place with no road around leaves it disabled; the first road names the
        // current road.
        new GetAroundRoadLiveInfoRequesterBuilder(getActivity()).useLocation().build().request(new ApHandlerListener<RoadLiveShareFragment, AroundRoadLiveResultBean>(this) {
            @Override
            public void onUIStart() {
                mBtnSend.setEnabled(false);
            }

            @Override
            public void onUIFinished(HttpResponseAp<AroundRoadLiveResultBean> result) {
                if (result == null || result.getInput() == null) {
                    return;
                }
                if (result.getInput().getRoadList().isEmpty()) {
                    mTvRoadName.setText(R.string.rdlv_locatroaderror);
                    return;
                }
                msendEable = true;
                mBtnSend.setEnabled(true);
                AroundRoadLiveResultBean data = result.getInput();
                mAddressAdapter.refreshAddress(data);
                // The first road is the current one, chosen as the list's first row is; the list is
                // drawn only when it is shown.
                onAddressSeclected(0, result.getInput().getRoadList().get(0));
                // More than three roads shows the list and its footer; with three or fewer the
                // list is hidden, e.g. two roads leave only the first road's name in the label.
                if (result.getInput().getRoadList().size() > 3) {
                    mAdrressList.setVisibility(View.VISIBLE);
                    mListFootView.setVisibility(View.VISIBLE);
                }else {
                    mAdrressList.setVisibility(View.GONE);
                }
            }

            @Override
            public void onUIEnd() {

            }

            @Override
            public void onUIError(Exception e, int code) {
                mTvRoadName.setText(R.string.rdlv_locatroaderror);
            }
        });

    }


    /**
     * 隐藏键盘
     */
    private void hideSoftKey() {
        InputMethodUtil.hideActivityInputMethod(getActivity());
    }

    /**
     * With false it pops this fragment, opens the display page and uploads the report with a
     * listener that ignores every event; with true it only navigates, as the upload has already
     * been done by sendMessage.
     */
    public void sendRoadLive(boolean needDelayed) {
        if (!needDelayed) {
            // getFragmentManager is checked because the fragment may already be detached when this
            // runs from a share callback.
            if (getFragmentManager() != null) {
                getFragmentManager().popBackStack();
            }
            RoadLiveDisplayFragment curentDisplay = RoadLiveDisplayFragment.newInstance(mRoadID, mRoadName, mRoadSection, "");
            goFragment(curentDisplay, "RoadLiveDisplayFragment", "RoadLiveDisplayFragment");
            RoadLiveSender.getSender().sendRoadLiveShare(getActivity(), mEdtShareContent.getText().toString(), mRoadID, mRoadName
                    , mRoadSection, mPicPaths, mLineString, new RoadLiveSender.OnRoadLiveShareListenner() {
                        @Override
                        public void onRoadLiveSendStart() {
                            //暂时不做
                        }

                        @Override
                        public void onRoadLiveSendEnd() {
                            //暂时不做
                        }

                        @Override
                        public void onRoadLiveSendError() {
                            //暂时不做
                        }

                        @Override
                        public void onRoadLiveSendSucess(ShareRoadLiveResultBean groupInfo) {
                            //暂时不做
                        }
                    });
        } else {
            // The delayed form is reached from share and short-code callbacks, and the navigation
            // is posted through postUIThreadRunnable with 400 as its delay.
            postUIThreadRunnable(new Runnable() {
                @Override
                public void run() {
                    if (getFragmentManager() != null) {
                        getFragmentManager().popBackStack();
                    }
                    RoadLiveDisplayFragment currentDisplay = RoadLiveDisplayFragment.newInstance(mRoadID, mRoadName, mRoadSection, "");
                    goFragment(currentDisplay, "RoadLiveDisplayFragment", "RoadLiveDisplayFragment");
                }
            }, 400);

        }
    }

    /**
     * 发送消息
     */
    public void sendMessage() {
        // With no share target checked the report is uploaded and the page left at once, without
        // the waiting dialog.
        if (!mShare_group.isChecked() && !mShare_qzone.isChecked() && !mShare_weibo.isChecked()) {
            sendRoadLive(false);
        } else {
            RoadLiveSender.getSender().sendRoadLiveShare(getActivity(), mEdtShareContent.getText().toString(), mRoadID, mRoadName
                    , mRoadSection, mPicPaths, mLineString, new RoadLiveSender.OnRoadLiveShareListenner() {
                        @Override
                        public void onRoadLiveSendStart() {
                            mWaitingDialog.show();
                        }

                        @Override
                        public void onRoadLiveSendEnd() {
                            mWaitingDialog.dismiss();
                        }

                        @Override
                        public void onRoadLiveSendError() {
                            // A failed upload re-enables Send so the user can try again.
                            mBtnSend.setEnabled(true);
                            Toast.makeText(getActivity(), R.string.rdlv_wating_for_send_failed, Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onRoadLiveSendSucess(ShareRoadLiveResultBean groupInfo) {
                            // A second waiting dialog covers the short-code request; like the
                            // first, it swallows the back key.
                            final CustomWaitingDialog mPictureWaitingDialog = CmccWaitingDialogBuilder.buildWaitingDialog(getActivity(),
                                    "正在获取图片信息", false, null);
                            mPictureWaitingDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                                @Override
                                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                                    return keyCode == KeyEvent.KEYCODE_BACK;
                                }
                            });
                            // The share summary reads the edit box directly, as the upload does.
                            final RoadLiveShareBean shareInfo = RoadLiveShareConverter.
                                    convertToRoadLiveShareBean(mRoadName, mRoadSection, mEdtShareContent.getText().toString(), groupInfo);
                            AsyncTaskExecutor.execute(new ShortEncodeTask(getActivity(), new ShortEncodeTask.OnCodeGetListenner() {
                                @Override
                                public void onCodeGet(String code) {
                                    // The share link is the configured page address with the short
                                    // code appended as the ugcid query value.
                                    mSahreUrl = RoadLiveShareHtmlConfig.getInstance().getConfig() + "?ugcid=" + code;
                                    // The link must be set before syncToOthers, because every
                                    // share reads mSahreUrl.
                                    syncToOthers();
                                }

                                @Override
                                public void onGetStart() {

                                    mPictureWaitingDialog.show();
                                }

                                @Override
                                public void onGetEnd() {
                                    if (mPictureWaitingDialog != null) {
                                        mPictureWaitingDialog.dismiss();
                                    }
                                }

                                @Override
                                public void onGetCancle() {
                                    if (mPictureWaitingDialog != null) {
                                        mPictureWaitingDialog.dismiss();
                                    }
                                }

                                @Override
                                public void onGetError() {
                                    if (getActivity() != null) {
                                        mPictureWaitingDialog.dismiss();
                                        Toast.makeText(getActivity(), R.string.rdlv_requesterror, Toast.LENGTH_SHORT).show();
                                    }
                                    // Even when the short code fails, the user is moved on to the
                                    // display page after the toast.
                                    sendRoadLive(true);
                                }
                            }), shareInfo);
                        }
                    });
        }
    }

    /**
     * Copies the three toggles into mShareFlags so the share chain keeps working from one snapshot
     * of the choices.
     */
    private void syncToOthers() {
        if (mShare_group.isChecked()) {
            mShareFlags[0] = true;
        }
        if (!mShare_group.isChecked()) {
            mShareFlags[0] = false;
        }
        if (mShare_weibo.isChecked()) {
            mShareFlags[1] = true;
        }
        if (!mShare_weibo.isChecked()) {
            mShareFlags[1] = false;
        }
        if (mShare_qzone.isChecked()) {
            mShareFlags[2] = true;
        }
        if (!mShare_qzone.isChecked()) {
            mShareFlags[2] = false;
        }
        chooseSend();
    }

    // 根据第几个按钮被选分享
    public void chooseSend() {
        // Chooses the first target in the fixed order WeChat, Weibo, QZone; each share's end or
        // error handler then starts the next flagged one, e.g. WeChat and QZone flagged runs
        // sendGroup, then sendQzone, then sendRoadLive(true).
        if (mShareFlags[0]) {
            sendGroup();
        } else if (mShareFlags[1]) {
            sendWeibo();
        } else {
            sendQzone();
        }
    }

    // 日期格式
    public String getCurrentime() {
        final Time t = new Time();
        t.setToNow(); // 取得系统时间
        // Time.month counts from 0, hence the +1; the two ints are added before the text is
        // joined, so March 5 gives 3月5日 rather than 21月5日.
        return t.month + 1 + "月" + t.monthDay + "日";
    }

    // 微博分享
    public void sendWeibo() {
        // Every share method returns without doing anything when the fragment has no activity.
        if (getActivity() != null) {
            // The first picture is decoded and scaled to 300 by 300 for the share image.
            final Bitmap bitmap = convertToBitmap(mPicPaths.get(0), 300, 300);
            BaseShare share = WeiboShare.create(getActivity());

            String subtitle = "时景现在的道路状况!";
            // The summary joins the fixed phrase, today's date and the selected road name, ending
            // with a full stop.
            subtitle = subtitle + getCurrentime() + mRoadName + "。";
            share.setImage(bitmap).
                    setTitle("和地图道路直播").setSummary(subtitle).setTargetUrl(mSahreUrl).
                    setShareListener(new BaseShare.OnShareListenner() {
                        @Override
                        public void onShareStart() {

                        }

                        @Override
                        public void onShareEnd() {
                            // After Weibo only QZone can follow; WeChat always runs before Weibo
                            // in this chain.
                            if (mShareFlags[2]) {
                                sendQzone();
                            } else {
                                sendRoadLive(true);
                            }

                        }

                        @Override
                        public void onShareSuccess() {

                        }

                        @Override
                        public void onShareError(String msg) {
                            if (mShareFlags[2]) {
                                sendQzone();
                            } else {
                                sendRoadLive(true);
                            }

                        }

                        // A cancelled Weibo share starts no further share and does not navigate.
                        @Override
                        public void onShareCancel() {

                        }
                    }).buildParams().share();
        }

    }

    // 微信分享
    public void sendGroup() {
        if (getActivity() != null) {
            // The road name and date go into the WeChat title after a line break, while the
            // summary is only the fixed phrase.
            final String subtitle = getCurrentime() + " "
                    + mRoadName;

            final Bitmap bitmap = convertToBitmap(mPicPaths.get(0), 300, 300);
            final BaseShare share = WechatMomentsShare.create2(getActivity());
            share.setImage(bitmap).
                    setTitle("和地图道路直播\n" + subtitle).setSummary("和地图道路直播").setTargetUrl(mSahreUrl).
                    setShareListener(new BaseShare.OnShareListenner() {
                        @Override
                        public void onShareStart() {

                        }

                        @Override
                        public void onShareEnd() {
                            // The listener is cleared before moving on, so this share cannot
                            // invoke its handlers again once the chain continues.
                            share.clearShareListener();
                            if (mShareFlags[1]) {
                                sendWeibo();
                            } else if (mShareFlags[2]) {
                                sendQzone();
                            } else {
                                sendRoadLive(true);
                            }
                        }

                        @Override
                        public void onShareSuccess() {

                        }

                        @Override
                        public void onShareError(String msg) {
                            // On a WeChat error the chain still moves on to Weibo, then QZone,
                            // then the display page.
                            if (mShareFlags[1]) {
                                sendWeibo();
                            } else if (mShareFlags[2]) {
                                sendQzone();
                            } else {
                                sendRoadLive(true);
                            }
                        }

                        @Override
                        public void onShareCancel() {

                        }
                    }).buildParams().share();

        }

    }

    // qq空间分享
    public void sendQzone() {
        if (getActivity() != null) {
            String subtitle = getCurrentime() + " "
                    + mRoadName;

            final QZoneSahre share = QZoneSahre.newInstance(getActivity());
            // QZone is given the first picture's file path rather than a decoded bitmap.
            share.setImageUrl(mPicPaths.get(0)).
                    setTitle("和地图道路直播").setSummary(subtitle).setTargetUrl(mSahreUrl).
                    setShareListener(new BaseShare.OnShareListenner() {
                        @Override
                        public void onShareStart() {

                        }

                        @Override
                        public void onShareEnd() {

                            // QZone is always the last share, so its end, error and cancel
                            // handlers all finish by navigating.
                            sendRoadLive(true);

                        }

                        @Override
                        public void onShareSuccess() {
                        }

                        @Override
                        public void onShareError(String msg) {
                            sendRoadLive(true);

                        }

                        @Override
                        public void onShareCancel() {
                            sendRoadLive(true);
                        }
                    }).buildParams().share();
        }

    }


    /**
     * 压缩过程
     */
    public Bitmap convertToBitmap(String path, int w, int h) {
        // Decodes in two passes: the first reads only the image size, the second decodes with a
        // sample size derived from it.
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // 设置为ture只获取图片大小
        opts.inJustDecodeBounds = true;
        opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
        // 返回为空
        BitmapFactory.decodeFile(path, opts);
        int width = opts.outWidth;
        int height = opts.outHeight;
        float scaleWidth = 0.f, scaleHeight = 0.f;
        // Ratios are computed only when a side exceeds its bound; otherwise both stay 0.
        if (width > w || height > h) {
            // 缩放
            scaleWidth = ((float) width) / w;
            scaleHeight = ((float) height) / h;
        }
        opts.inJustDecodeBounds = false;
        // The larger ratio wins and is truncated: a 1200 by 900 file for 300 by 300 gives ratios 4
        // and 3, so inSampleSize 4 and a 300 by 225 decode; a 0 sample size is treated by
        // BitmapFactory as 1.
        float scale = Math.max(scaleWidth, scaleHeight);
        opts.inSampleSize = (int) scale;
        Bitmap decoded = BitmapFactory.decodeFile(path, opts);
        WeakReference<Bitmap> weak = new WeakReference<>(decoded);
        // A file that cannot be decoded gives null, which is returned before scaling.
        if (decoded == null) {
            return null;
        }
        // When decoding succeeds, the result is exactly w x h, so the aspect ratio of the source is not kept.
        return Bitmap
                .createScaledBitmap(decoded, w, h, true);
    }

    private void takePhoto() {
        try {
            if (getActivity() != null) {
                // TakePhotoHelper returns the path of the file the camera will write, and the
                // result returns to onActivityResult with its REQUEST_TAKE_PHOTO code.
                mLastPicPath = TakePhotoHelper.getInstance().takePhoto(this);
            }
        } catch (IOException e) {
            // If the photo file cannot be created, mLastPicPath keeps its previous value and only
            // a toast is shown.
            Toast.makeText(getActivity(), R.string.rdlv_create_picfile_error, Toast.LENGTH_SHORT).show();
        }
    }

    private void showPicList() {
        mPicPaths.add(mLastPicPath);
        mGridAdapter.updatePics(mPicPaths);
        // From the fifth picture on, the scroll area shrinks from 280 to 220 dp; removing pictures
        // in the gallery does not restore it.
        if (mPicPaths.size() > 4) {
            setScrollLayout(220);
        }
    }

    @Override
    public void onStop() {
        // Hides the keyboard before stopping so it does not stay open over the next screen.
        hideSoftKey();
        super.onStop();
    }

    @Override
    public void onAddressSeclected(int pos, AroundRoadLiveResultBean.RoadListBean bean) {
        // The chosen road gives the label and name, and its first section supplies the road id,
        // section name and line string used by the upload and the display page.
        mTvRoadName.setText(bean.getRoadName());
        mRoadName = bean.getRoadName();
        // The road is expected to have at least one section, as get(0) is read without a check.
        mRoadID = (bean.getSectionList().get(0)).getRoadid();
        mRoadSection = (bean.getSectionList().get(0)).getSectionName();
        mLineString = (bean.getSectionList().get(0)).getLineString();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only the WeChat and QZone toggles are registered for this listener, so the Weibo toggle
        // has no client check.
        switch (buttonView.getId()) {
            case R.id.group_share:
                if (isChecked && !ShareClientChecker.isWechatInstalled(getContext())) {
                    Toast.makeText(getContext(), "未安装微信", Toast.LENGTH_SHORT).show();
                    // Unchecking here calls back into this method with isChecked false, which does
                    // nothing, so the revert ends there.
                    mShare_group.setChecked(false);
                }
                break;
            case R.id.qzone_share:
                if (isChecked && !ShareClientChecker.isQqInstalled()) {
                    Toast.makeText(getContext(), "未安装QQ客户端", Toast.LENGTH_SHORT).show();
                    mShare_qzone.setChecked(false);
                }
                break;
            default:
                break;
        }
    }

    // 设置scrollview的layout高度
    private void setScrollLayout(int height) {
        // Needs an attached activity and mScrollLayout from initView, and its layout params must
        // be RelativeLayout params for the cast.
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        RelativeLayout.LayoutParams showParams = (RelativeLayout.LayoutParams) mScrollLayout
                .getLayoutParams();
        // The dp value is converted to pixels; the width is set to the full display width.
        height = CommonSettingUtil.dipTopx(getActivity(), height);
        showParams.width = display.getWidth();
        showParams.height = height;
        mScrollLayout.setLayoutParams(showParams);

    }
}
