/*
 * Builds the screen where a user attaches photos, picks a nearby food place and writes text, then
 * uploads this as a dish-live post and can pass it on to up to three share platforms.
 * initializeView reads the optional picture path, wires the views, and starts a POI search around
 * the latest GPS fix; the chosen POI is copied into the mPoi* fields that every later step reads.
 * Sending goes through sendMessage: with no platform toggled it navigates and uploads at once.
 * Otherwise it uploads, turns the server result into a short share code and URL, and runs the
 * shares as a chain. Each share callback starts the next share, and the last step pops this
 * fragment and opens DishLiveShowFragment.
 */
package com.autonavi.jalnovio.dish_live.fragment;

import com.autonavi.cmccmap.dish_live.fragment.DishLiveShowFragment;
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
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.autonavi.jalnovio.R;
import com.autonavi.jalnovio.config.DishliveShareHtmlConfig;
import com.autonavi.cmccmap.dish_live.adapter.PoiListAdapter;
import com.autonavi.cmccmap.dish_live.server.DishLiveSender;
import com.autonavi.jalnovio.dish_live.util.DishLiveShareConverter;
import com.autonavi.jalnovio.net.ap.builder.group_poilist_search.GroupPoiSearchBuilder;
import com.autonavi.jalnovio.net.ap.dataentry.dish_live.DishLiveShareBean;
import com.autonavi.jalnovio.net.ap.dataentry.dish_live.ShareDishLiveResultBean;
import com.autonavi.jalnovio.net.ap.dataentry.group_poilist_search.GroupPoiResultBean;
import com.autonavi.cmccmap.net.ap.listenner.group_poilist_search.OnPoiSearchListenner;
import com.autonavi.cmccmap.net.ap.requester.group_poilist_search.GroupPoiSearchRequester;
import com.autonavi.cmccmap.roadlive.activity.GalleryActivity;
import com.autonavi.jalnovio.roadlive.adapter.GridAdapter;
import com.autonavi.jalnovio.ui.WholeListView;
import com.autonavi.jalnovio.ui.dialog.CustomWaitingDialog;
import com.autonavi.jalnovio.ui.dialog.factory.CmccWaitingDialogBuilder;
import com.autonavi.jalnovio.ui.fragment.BaseFragment;
import com.autonavi.jalnovio.util.AsyncTaskExecutor;
import com.autonavi.jalnovio.util.ShortEncodeTask;
import com.autonavi.jalnovio.util.TakePhotoHelper;
import com.autonavi.minimap.GpsController;
import com.autonavi.minimap.data.Bus;
import com.autonavi.minimap.data.CitySuggestion;
import com.autonavi.minimap.data.POI;
import com.autonavi.minimap.intent.CommonSettingUtil;
import com.autonavi.minimap.map.GeoPoint;
import com.autonavi.minimap.util.InputMethodUtil;
import com.jalnovio.permissionchecker.PermissionChecker;
import com.jalnovio.permissionchecker.PermissionRequestor;
import com.jalnovio.share.util.BaseShare;
import com.jalnovio.share.util.qq.QZoneSahre;
import com.jalnovio.share.util.tool.ShareClientChecker;
import com.jalnovio.share.util.wechat.WechatMomentsShare;
import com.jalnovio.share.util.weibo.WeiboShare;
import com.obdetra.jalnovio.utils.StringUtils;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**直播地点选择分享界面
 */
public class DishLiveShareFragment extends BaseFragment implements TextWatcher ,View.OnClickListener,AdapterView.OnItemClickListener,PoiListAdapter.OnPoisInteractListener{
    /**
     * Argument key for the initial picture path; newInstance(String) writes it and handleArguments
     * reads it back.
     */
    private static final String BUNDLE_URI_KEY = "DishLiveShareFragment.picuri";
    /**
     * Request code for the camera permission prompt, matched in onRequestPermissionsResult.
     */
    private static final int REQUEST_CAMERA = 1;

    public static final String TAG_FRAGMENT = "DishLiveShareFragment";

    /**
     * Platform toggles read by sendMessage and syncToOthers; checkShareClient enables or disables
     * them depending on which clients are installed.
     */
    private ToggleButton mShare_group;
    private ToggleButton mShare_qzone;
    private ToggleButton mShare_weibo;

    private View mShare_group_full;
    private View mShare_qzone_full;
    private View mShare_weibo_full;

    private TextView mTvDishName;
    private Button mBtnResetLocat;
    private Button mBtnSend;
    private Button mBtnCancle;
    /**
     * Shows the POI candidates from the search; it is hidden when there are three results or
     * fewer.
     */
    private WholeListView mAdrressList;
    private TextView mMoreDish;

    private View mBottom ;
    private View mScrollLayout;
    private View mSend_title;
    private View mDishMoreBackgroud;

    private EditText mEdtShareContent;
    private GridView mGridPic;
    private GridAdapter mGridAdapter;

    private PoiListAdapter mPoiListAdapter;

    /**
     * Footer row of the address list; clicking it calls refreshFlag(1) on the adapter and then
     * removes the footer.
     */
    private  View mListFootView;


    /**
     * Path of the newest picture: it comes from the arguments or from TakePhotoHelper just before
     * the camera starts. showPicList appends it to mPicPaths only after that source has succeeded.
     */
    private String mLastPicPath = null;
    /**
     * Requester of the most recent POI search; each resetLocate replaces it.
     */
    private GroupPoiSearchRequester mPoiSearchRequester = null;

    /**
     * Request code for the gallery viewer started from onItemClick; its result replaces mPicPaths
     * in onActivityResult.
     */
    private static final int SHOW_PICTURE = 0x10;

    /**
     * Becomes true once a POI search has returned results, and is never set back to false here.
     * Picture changes re-enable the send button only when it is true.
     */
    public Boolean msendEable = false;
    /**
     * Link shared to every platform, built in onCodeGet as the configured base address plus
     * "?ugcid=" and the short code.
     */
    public String mShareUrl = "";

    /**
     * Shown for the length of the upload in sendMessage; its key listener swallows the back key,
     * so the user cannot close it.
     */
    private  CustomWaitingDialog mWaitingDialog =null;


    /**
     * Picture paths in display order. Grid positions 0..size-1 are pictures and position size is
     * the add cell. The gallery result replaces the list and the shares use element 0.
     */
    private ArrayList<String> mPicPaths = new ArrayList<>();
    /**
     * One POI object reused for every send; initPoiInfo overwrites its fields each time.
     */
    private POI mPoi = new POI();
    /**
     * Set by onPoisSeclected from the chosen POI and read when sending and when opening
     * DishLiveShowFragment.
     */
    private String mPoiID = "";
    private String mPoiName = "";
    private String mPoiCityCode = "";
    /**
     * Stored as "longitude,latitude", longitude first.
     */
    private String mStrLatLng = "";
    private String mPoiAdress = "";

    /**
     * Text handed to the share bean. It stays null until the text field first changes.
     */
    private String content;

    /**
     * Index 0 is the group share, 1 weibo and 2 qzone. syncToOthers writes all three before
     * chooseSend reads them; share callbacks read them to pick the next step.
     */
    public Boolean[] mShareFlags = new Boolean[3];



    //使用组件
    public static DishLiveShareFragment newInstance(){
        // Without arguments handleArguments sees a null bundle, so the grid starts with no
        // picture.
        return new DishLiveShareFragment();
    }

    /**
     * The path is stored in the arguments so it survives the framework recreating the fragment;
     * initData later puts it into the grid as the first picture.
     */
    public static DishLiveShareFragment newInstance(String picpath){
        DishLiveShareFragment fragment = new DishLiveShareFragment();
        Bundle args = new Bundle();
        args.putString(BUNDLE_URI_KEY,picpath);
        fragment.setArguments(args);
        return fragment;
    }






    /**界面初始化
     *
     * @param rootView
     * @param savedInstanceState
     */
    @Override
    protected void initializeView(View rootView, Bundle savedInstanceState) {
        // Arguments come first because initData tests mLastPicPath. initView must run before
        // initData, which uses the views and adapters it creates.
        handleArguments(getArguments());
        initView(rootView);
        initData();
    }


    //bundle处理，取得图片的路径
    public void handleArguments(Bundle bundle){

        // If the key is absent, mLastPicPath stays null and initData adds no picture.
        if(bundle != null && bundle.containsKey(BUNDLE_URI_KEY)) {
            mLastPicPath = bundle.getString(BUNDLE_URI_KEY);
        }

    }

    public void initView(View rootView) {
        // Inflated with no parent because it is attached as a list footer; its text view is
        // relabelled as the "more" entry.
        mListFootView = LayoutInflater.from(getActivity()).inflate(R.layout.list_footview_roadlive,null);
        mMoreDish = mListFootView.findViewById(R.id.txt_clear);
        mMoreDish.setText(R.string.dl_more_dish);

        mBottom = rootView.findViewById(R.id.bottom_share_white);
        mShare_group = mBottom.findViewById(R.id.group_share);
        mShare_qzone = mBottom.findViewById(R.id.qzone_share);
        mShare_weibo = mBottom.findViewById(R.id.weibo_share);
        mShare_group_full = mBottom.findViewById(R.id.group_share_s);
        mShare_qzone_full = mBottom.findViewById(R.id.qzone_share_s);
        mShare_weibo_full = mBottom.findViewById(R.id.weibo_share_s);

        mBtnResetLocat = rootView.findViewById(R.id.reset_locat);
        mTvDishName = rootView.findViewById(R.id.rdlv_roadname);
        mGridPic = rootView.findViewById(R.id.grid_view);
        mAdrressList = rootView.findViewById(R.id.list);
        mScrollLayout = rootView.findViewById(R.id.scroll_listlayout);
        mEdtShareContent = rootView.findViewById(R.id.share_context);
        mSend_title = rootView.findViewById(R.id.send_title);
        mBtnSend = mSend_title.findViewById(R.id.send);
        mBtnCancle = mSend_title.findViewById(R.id.cancle);
        mDishMoreBackgroud = rootView.findViewById(R.id.road_more_backgroud);


        mBtnResetLocat.setOnClickListener(this);
        mBtnCancle.setOnClickListener(this);
        mEdtShareContent.addTextChangedListener(this);
        mBtnSend.setOnClickListener(this);
        mGridPic.setOnItemClickListener(this);

        mShare_group_full.setOnClickListener(this);
        mShare_qzone_full.setOnClickListener(this);
        mShare_weibo_full.setOnClickListener(this);
        mAdrressList.setOnItemClickListener(this);

        // Adds the footer at most once, so the list never shows two of them.
        if (mAdrressList.getFooterViewsCount() < 1) {
            mAdrressList.addFooterView(mListFootView);
        }

        mGridAdapter = new GridAdapter();
        mGridPic.setAdapter(mGridAdapter);

        // The adapter starts with no POIs. Registering this fragment makes a row selection call
        // onPoisSeclected.
        mPoiListAdapter = new PoiListAdapter(null);
        mAdrressList.setAdapter(mPoiListAdapter);
        mPoiListAdapter.setmPoisInteractListener(this);


        // The footer is removed after one click, and the count check skips the removal when it is
        // already gone.
        mListFootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPoiListAdapter.refreshFlag(1);
                if(mAdrressList.getFooterViewsCount() == 1){
                    mAdrressList.removeFooterView(mListFootView);
                }
            }
        });

        //默认调整scroolview的高度
        setScrollLayout(280);

        //直播信息等待显示框
        mWaitingDialog = CmccWaitingDialogBuilder.buildWaitingDialog(getActivity(), R.string.dl_waiting_for_send, false, null);
        // Returning true for the back key consumes it while the dialog is showing; every other key
        // passes through.
        mWaitingDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                }
                return false;
            }
        });
        checkShareClient();
    }

    /**界面初始化
     *
     */
    public void initData() {
        // A picture is added only when a path arrived in the arguments.
        if(mLastPicPath != null){
            showPicList();
        }
        mBtnCancle.setText(R.string.cancel);
        mBtnCancle.setTextColor(getResources().getColor(R.color.white));
        mGridPic.setVisibility(View.VISIBLE);
        // Starts the nearby-place search as soon as the screen opens.
        resetLocate();
    }




    //显示图片
    private void showPicList() {
        // Serves both the argument picture and each successful camera shot. The adapter receives
        // the same list object.
        mPicPaths.add(mLastPicPath);
        mGridAdapter.updatePics(mPicPaths);
        // The fifth picture is the first to lower the scroll area to 220 dp.
        if(mPicPaths.size()>4){
            setScrollLayout(220);
        }
    }

    /**
     * 　根据图片的数量调整布局
     */
    private void setScrollLayout(int dp) {
        // Width is set to the full screen width in pixels from the display metrics. Height is the
        // given dp value converted to pixels with CommonSettingUtil.dipTopx.
        WindowManager windowManager = getActivity().getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mScrollLayout.getLayoutParams();
        int hetight = CommonSettingUtil.dipTopx(getActivity(),dp);
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        int width = outMetrics.widthPixels;
        layoutParams.width = width;
        layoutParams.height = hetight;
        mScrollLayout.setLayoutParams(layoutParams);
    }

    //重新定位
    private void resetLocate() {
        // Without a location fix no search starts, so the place label and the send button stay as
        // they are.
        GeoPoint centerPoint = GpsController.instance().getLatestLocation();
        if (centerPoint != null) {
            // Searches with a fixed food-category keyword, using the fix both as the search
            // location and as the centre point.
            mPoiSearchRequester = new GroupPoiSearchBuilder(getContext())
                    .setKeyword("餐饮")
                    .setLocation(centerPoint)
                    .setCenterPoint(centerPoint)
                    .build();

            mPoiSearchRequester.request(new OnPoiSearchListenner(getContext()) {
                @Override
                public void onUIStart() {
                    // Send stays disabled until results arrive, so a post cannot go out without a
                    // chosen place.
                    mBtnSend.setEnabled(false);

                }

                @Override
                public void onUIEnd() {
                }

                @Override
                public void onUIError(Exception exception, int what) {
                    // On error only the label changes; the send button stays disabled from
                    // onUIStart.
                    mTvDishName.setText(R.string.rdlv_locatroaderror);
                }

                @Override
                public void onEmptyResult() {
                }

                @Override
                public void onPoiReceived(POI[] pois, Bus[] buses, GroupPoiResultBean result) {
                    // Results mark the search as done, but send is enabled only if there is at
                    // least one picture, because the shares read picture 0.
                    msendEable = true;
                    mBtnSend.setEnabled(!mPicPaths.isEmpty());
                    //刷新适配器数据
                    mPoiListAdapter.refreshPois(pois);
                    //地点名设定: the first place is the current one, chosen as the list's first row is
                    onPoisSeclected(0, pois[0]);

                    // For example, three results hide the list and only the first place's name
                    // shows in the label; four results show the list and its footer.
                    if (pois.length > 3) {
                        mAdrressList.setVisibility(View.VISIBLE);
                        mListFootView.setVisibility(View.VISIBLE);
                    } else {
                        mAdrressList.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onCitySuggesstion(CitySuggestion[] suggestions) {
                }

                @Override
                public void onWordSuggesstion(String[] words) {
                }
            });
        }
    }



    //隐藏输入框
    private void hideSoftKey() {

        InputMethodUtil.hideActivityInputMethod(getActivity());

    }

    @Override
    public int getLayoutResource() {
        return R.layout.dl_share;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //重新定位
            case R.id.reset_locat:
                // Clears the old candidates before searching, so stale places are not shown.
                // Without a network it shows the error text and does not search.
                mPoiListAdapter.refreshPois(null);
                mAdrressList.setVisibility(View.GONE);
                if(CommonSettingUtil.isNetWorkAvable(getActivity())){
                    mTvDishName.setText(R.string.dl_reset_search_locat);
                    resetLocate();
                }else{
                    mTvDishName.setText(R.string.rdlv_locatroaderror);
                }
                break;
            //直播信息取消
            case R.id.cancle:
                goBack();
                break;
            //向云端发送得到的直播信息
            case R.id.send:
                // Without a network only a toast appears and nothing is uploaded.
                if(CommonSettingUtil.isNetWorkAvable(getActivity())){
                    sendMessage();
                }else{
                    Toast.makeText(getActivity(),R.string.rdlv_locatroaderror,Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
    }



    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        //添加的组合视图
        if (position == mPicPaths.size()) {
            if (!PermissionRequestor.requestMissingPermissions(this, new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA)) {
                takePhoto();
            }
            //查看经过网格获取到的图片
        } else {
            // Opens the gallery at the tapped picture with deletion allowed; the list it returns
            // replaces mPicPaths under SHOW_PICTURE.
            Intent intent = new Intent();
            intent.setClass(getActivity(), GalleryActivity.class);
            Bundle bundle = new Bundle();
            bundle.putInt("GalleryActivity.index", position);
            bundle.putStringArrayList("GalleryActivity.Path", mPicPaths);
            bundle.putBoolean("GalleryActivity.delete", true);
            intent.putExtras(bundle);
            startActivityForResult(intent, SHOW_PICTURE);
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only the camera request is handled: the photo is taken when no result was a denial.
        // Every request code still reaches super.
        switch (requestCode) {
            case REQUEST_CAMERA:
                if (!PermissionChecker.hasDeniedResult(grantResults)) {
                    takePhoto();
                }
                break;

        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

    }


    //检查分享选择的平台是否安装
    private void  checkShareClient(){

        // The QQ check reports back through a callback that enables or disables the qzone toggle.
        // The weibo toggle is left unchanged here.
        ShareClientChecker.checkQqInstalled(new ShareClientChecker.OnClientCheckListener() {
            @Override
            public void onClientInstall(String clientName, boolean flag) {

                    mShare_qzone.setEnabled(flag);
            }
        });

        // A missing WeChat client disables the group toggle; an installed one pre-checks it, so
        // group sharing is on by default.
        if(!ShareClientChecker.isWechatInstalled(getContext())){
            mShare_group.setEnabled(false);
        }else{
            mShare_group.setChecked(true);
        }


    }
    /*********************************************************TextWatcher**************************************************/

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // content follows the field, and becomes empty when the field is cleared. The uploads
        // read the field directly, while the share bean uses content.
        if(!mEdtShareContent.getText().toString().equals("")&&mEdtShareContent.getText().toString().trim() != null){
            // The trim() result is never null, so only emptiness decides. For example, "  " is
            // kept as "  ".
            content = mEdtShareContent.getText().toString();
        }else{
            content = "";
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
    /***********************************************************TextWatcher***********************************************/


    @Override
    protected boolean isRecreateView() {
        return false;
    }

    /*********************************************************OnPoisInteractListener*************************************/
    @Override
    public void onPoisSeclected(int vistorPosition, POI poi) {

        // The label and the stored fields are updated together, so what is shown is what gets
        // sent. For longitude 116.4 and latitude 39.9, mStrLatLng becomes "116.4,39.9".
        mTvDishName.setText(poi.getmName());

        mPoiName = poi.getmName();
        mPoiID = poi.mId;
        mPoiCityCode = poi.mCityCode;
        mPoiAdress = poi.mAddr;
        mStrLatLng = poi.getLatLngPoint().longitude+","+poi.getLatLngPoint().latitude;

    }


    private void takePhoto() {

        try {
            // No camera starts while detached. On IOException a toast is shown and mLastPicPath
            // keeps its old value.
            if(getActivity() != null){
                mLastPicPath = TakePhotoHelper.getInstance().takePhoto(this);
            }
        } catch (IOException e) {
            Toast.makeText(getActivity(), R.string.rdlv_create_picfile_error, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // After a successful shot the path TakePhotoHelper returned is appended; a cancelled shot
        // leaves the list unchanged.
        switch (requestCode){
            case TakePhotoHelper.REQUEST_TAKE_PHOTO:
                //相机拍照成功
                if(resultCode == Activity.RESULT_OK){
                    showPicList();
                    if(mPicPaths.size() == 0){
                        mBtnSend.setEnabled(false);
                    }else if(msendEable){
                        mBtnSend.setEnabled(true);
                    }
                }
                break;
            case SHOW_PICTURE:
                if(resultCode == Activity.RESULT_OK){
                    // The gallery returns the whole remaining list, so clearing first applies the
                    // deletions made there.
                    mPicPaths.clear();
                    mPicPaths.addAll(data.getStringArrayListExtra("GalleryActivity.Path"));
                    if(mPicPaths.size() == 0){
                        mBtnSend.setEnabled(false);
                    }else if(msendEable){
                        mBtnSend.setEnabled(true);
                    }
                    mGridAdapter.updatePics(mPicPaths);
                }
                break;
        }
    }

    /**取得数据，重新生成fragment,并发送云端
     *
     */
    public void sendDishLive(boolean flag){
        // false means no platform was chosen: it navigates first, then uploads with a listener
        // that does nothing, so no dialog, toast or retry happens. true means the upload and
        // shares are finished, and navigation is posted to the UI thread after 400 ms.
        if(flag == false){
            final POI priPoi = initPoiInfo();
            if(getFragmentManager() != null) {
                getFragmentManager().popBackStack();
            }
            goFragment(DishLiveShowFragment.newInstance(mPoiID,mPoiName,mPoiAdress,mStrLatLng),
                    "DishLiveShowFragment","DishLiveShowFragment");
            DishLiveSender.getSender().sendDishLive(getActivity(), mEdtShareContent.getText().toString(),
                    priPoi, mStrLatLng, mPicPaths, new DishLiveSender.OnDishLiveShareListenner() {
                        @Override
                        public void onDishLiveSendStart() {

                        }

                        @Override
                        public void onDishLiveSendEnd() {

                        }

                        @Override
                        public void onDishLiveSendSucess(ShareDishLiveResultBean dishLiveResultBean) {

                        }

                        @Override
                        public void onDishLiveSendError() {

                        }
                    });
        }else{
            postUIThreadRunnable(new Runnable() {
                @Override
                public void run() {
                    if(getFragmentManager() != null) {
                        getFragmentManager().popBackStack();
                    }
                    goFragment(DishLiveShowFragment.newInstance(mPoiID,mPoiName,mPoiAdress,mStrLatLng),
                            "DishLiveShowFragment" ,"DishLiveShowFragment");
                }
            },400);
        }
    }

    //生成直播POI信息
    public POI initPoiInfo(){
        // The coordinates are not put into the POI; they travel separately as mStrLatLng.
        mPoi.mId = mPoiID;
        mPoi.mName = mPoiName;
        mPoi.mCityCode = mPoiCityCode;
        mPoi.mAddr = mPoiAdress;
        return mPoi;
    }

    public void sendMessage(){

        //大家都没选择
        if(!mShare_group.isChecked() && !mShare_qzone.isChecked() && !mShare_weibo.isChecked()){


            // With nothing toggled, sendDishLive(false) both navigates and uploads.
            sendDishLive(false);
        }else{

            // A platform is toggled, so the upload runs with a real listener that shows the
            // waiting dialog and continues to sharing once it succeeds.
            final POI priPoi = initPoiInfo();
            //发给我的小伙伴
            DishLiveSender.getSender().sendDishLive(getActivity(), mEdtShareContent.getText().toString(),
                    priPoi, mStrLatLng, mPicPaths, new DishLiveSender.OnDishLiveShareListenner() {
                        @Override
                        public void onDishLiveSendStart() {

                                mWaitingDialog.show();

                        }

                        @Override
                        public void onDishLiveSendEnd() {
                                mWaitingDialog.dismiss();
                        }

                        @Override
                        public void onDishLiveSendSucess(ShareDishLiveResultBean dilishlivesharebean) {

                                // A second dialog covers the short-code fetch, and it also blocks
                                // the back key.
                                final CustomWaitingDialog mPictureDialog = CmccWaitingDialogBuilder.buildWaitingDialog(getActivity(), "正在获取图片信息", false, null);
                                mPictureDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                                    @Override
                                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                                        if (keyCode == KeyEvent.KEYCODE_BACK) {
                                            return true;

                                        }
                                        return false;
                                    }
                                });

                            // Brackets become spaces in the field itself, so the share texts and
                            // DishLiveShowFragment see the changed name. For example, "Noodle
                            // House (East)" becomes "Noodle House  East ".
                            if (mPoiName.contains("(") || mPoiName.contains(")")) {
                                mPoiName = mPoiName.replace("(", " ");
                                mPoiName = mPoiName.replace(")", " ");
                            }
                             DishLiveShareBean[] dishLiveShareBeen = new DishLiveShareBean[1];
                             // One share bean, built from the server result, the cleaned name and
                             // content, is the only parameter of the short-code task.
                             dishLiveShareBeen[0] = DishLiveShareConverter.convertToDishLiveShareBean(dilishlivesharebean,mPoiName,content);
                            //取得端的短链接代码；便于分享
                            AsyncTaskExecutor.execute(new ShortEncodeTask(getActivity(), new ShortEncodeTask.OnCodeGetListenner() {
                                @Override
                                public void onCodeGet(String sCode) {
                                    //取得插入的URl地址
                                    DishliveShareHtmlConfig dishliveconfig = DishliveShareHtmlConfig.getInstance();
                                    // For code "ab12" the URL is the configured base followed by
                                    // "?ugcid=ab12".
                                    mShareUrl = dishliveconfig.getConfig() + "?ugcid="+sCode;


                                 syncToOthers();
                                }

                                @Override
                                public void onGetStart() {
                                    mPictureDialog.show();
                                }

                                @Override
                                public void onGetEnd() {
                                    mPictureDialog.dismiss();
                                }

                                @Override
                                public void onGetCancle() {
                                    mPictureDialog.dismiss();
                                }

                                @Override
                                public void onGetError() {
                                    // The dialog and toast are touched only while attached.
                                    // Navigation then goes ahead without any share.
                                    if(getActivity() != null){
                                        mPictureDialog.dismiss();
                                        Toast.makeText(getActivity(),R.string.rdlv_requesterror,Toast.LENGTH_SHORT).show();
                                   }

                                    sendDishLive(true);

                                }
                            }),dishLiveShareBeen);




                        }

                        @Override
                        public void onDishLiveSendError() {

                            // Re-enables send so the user can retry after a failed upload, and
                            // shows a failure toast.
                            mBtnSend.setEnabled(true);
                            Toast.makeText(getActivity(), R.string.rdlv_wating_for_send_failed, Toast.LENGTH_SHORT).show();


                        }
                    });
        }
    }



    //同步到其他分享平台
    private void syncToOthers(){


        // Each flag is written in one branch or the other, so no element stays null when
        // chooseSend reads it.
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
    //决定发送顺序
    public void chooseSend(){

        //发群组
        if (mShareFlags[0]) {
            // The chain runs group, then weibo, then qzone, and each share's end or error callback
            // starts the next one. Whenever the first two flags are false the chain starts at
            // qzone; sendMessage only comes here when at least one toggle was checked.
            sendGroup();
        //否则发微博
        } else if(mShareFlags[1]) {
            sendWeibo();
        //QQ空间分享
        }else {
            sendQzone();
        }


    }
   //发微博
    public void sendWeibo(){

        if(getActivity() == null){
            return;
        }
        // The first picture is decoded to 300x300. The summary is a fixed prefix, then the time in
        // "MM-dd HH:mm" form, the place name and a full stop.
        Bitmap bitmap = convertToBitmap(mPicPaths.get(0), 300, 300);
        BaseShare weiboShare = WeiboShare.create(getActivity());

        String target = getCurrentime()+mPoiName+"。";
        String sharetarget = "时景现在的美食状况!"+ target;
        weiboShare.setImage(bitmap)
                .setTitle("和地图美食直播")
                .setSummary(sharetarget)
                .setTargetUrl(mShareUrl)
                .setShareListener(new BaseShare.OnShareListenner() {
                    @Override
                    public void onShareStart() {

                    }

                    @Override
                    public void onShareEnd() {

                        // End and error both move the chain on, to qzone if flagged or else to
                        // navigation. Success only shows a toast and cancel does nothing, so the
                        // chain advances only through end or error.
                        if(mShareFlags[2]){

                            sendQzone();
                            }else{
                            sendDishLive(true);
                                }

                    }

                    @Override
                    public void onShareSuccess() {
                        Toast.makeText(getContext(),"微博分享成功",Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onShareError(String s) {

                        if(mShareFlags[2]){

                            sendQzone();
                            }else{
                            sendDishLive(true);
                                }
                    }

                    @Override
                    public void onShareCancel() {

                    }
                })
                .buildParams().share();
    }

    public void sendGroup(){

        if(getActivity() == null){
            return;
        }

        // The title is the fixed heading, a newline, then the time, a space and the place name.
        String target = getCurrentime() + " " + mPoiName;
        String sharetarget = "和地图美食直播"+ "\n" + target;
        Bitmap bitmap = convertToBitmap(mPicPaths.get(0), 300, 300);

        // Declared final so onShareEnd can detach the listener from this share before the chain
        // moves on.
        final BaseShare weixinShare = WechatMomentsShare.create2(getActivity());
        weixinShare.setImage(bitmap)
                .setTitle(sharetarget)
                .setSummary("和地图美食直播")
                .setTargetUrl(mShareUrl)
                .setShareListener(new BaseShare.OnShareListenner() {
            @Override
            public void onShareStart() {

            }

            @Override
            public void onShareEnd() {
                weixinShare.clearShareListener();
                if(mShareFlags[1]){
                    sendWeibo();
                }else if(mShareFlags[2]){
                    sendQzone();
                }else{
                    sendDishLive(true);
                }
            }
            @Override
            public void onShareSuccess() {
                Toast.makeText(getContext(),"朋友圈分享成功",Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onShareError(String s) {

                // An error continues the chain the same way as a normal end: weibo, then qzone,
                // then navigation.
                if(mShareFlags[1]){
                    sendWeibo();
                }else if(mShareFlags[2]){
                    sendQzone();
                }else{
                    sendDishLive(true);
                }
            }

            @Override
            public void onShareCancel() {

            }
        }).buildParams().share();

    }

    public void sendQzone(){

        if(getActivity() == null){
            return;
        }
        String target = getCurrentime() + " " + mPoiName;
        String sharetarget = "和地图美食直播";

        // Qzone receives the picture path rather than a decoded bitmap. As the last link it
        // navigates on end, error and cancel alike.
        QZoneSahre.newInstance(getActivity())
                .setImageUrl(mPicPaths.get(0))
                .setTitle(sharetarget)
                .setSummary(target)
                .setTargetUrl(mShareUrl)
                .setShareListener(new BaseShare.OnShareListenner() {
                    @Override
                    public void onShareStart() {

                    }

                    @Override
                    public void onShareEnd() {

                            sendDishLive(true);
                    }

                    @Override
                    public void onShareSuccess() {
                        Toast.makeText(getContext(),"QQ空间分享成功",Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onShareError(String s) {
                            sendDishLive(true);
                    }

                    @Override
                    public void onShareCancel() {

                            sendDishLive(true);
                    }
                }).buildParams().share();
    }
   //取得时间
    public  String getCurrentime(){

        // The pattern gives month-day and 24-hour time, without the year, in the device's default
        // time zone. A new formatter is made on every call.
        SimpleDateFormat formatter = new SimpleDateFormat("MM-dd HH:mm");
        Date date = new Date();
        return formatter.format(date);
    }

    /**
     * Decodes the picture at path into a bitmap of exactly w by h pixels, or returns null when the
     * file cannot be decoded. A first pass reads only
     * the bounds, and a second pass decodes a subsampled copy. The result is then stretched to w
     * by h, so the aspect ratio is not kept. For example, 1200x900 into 300x300 gives ratios 4 and
     * 3, so the sample size is 4, the decode yields 300x225, and that is stretched to 300x300.
     */
    public Bitmap convertToBitmap(String path, int w, int h) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
        // 设置为ture只获取图片大小
        if (!StringUtils.isBlank(path) && path.startsWith("file://")) {
            path = path.replace("file://", "");
        }
        // With inJustDecodeBounds set, this pass returns no bitmap but fills outWidth and
        // outHeight.
        BitmapFactory.decodeFile(path, opts);

        int width = opts.outWidth;
        int height = opts.outHeight;
        float scaleWidth = 0.f, scaleHeight = 0.f;
        // When the picture already fits inside w by h, both ratios stay 0. inSampleSize then
        // becomes 0, which BitmapFactory treats as 1, so the full size is decoded.
        if (width > w || height > h) {
            scaleWidth = ((float) width) / w;
            scaleHeight = ((float) height) / h;
        }
        opts.inJustDecodeBounds = false;
        // 计算缩放比
        float scale = Math.max(scaleWidth, scaleHeight);
        // The cast truncates: a ratio of 2.5 gives 2. BitmapFactory also rounds a sample size down
        // to a power of two, so 3 acts as 2.
        opts.inSampleSize = (int) scale;
        Bitmap decoded = BitmapFactory.decodeFile(path, opts);
        if (decoded == null) {
            return null;
        }
        return Bitmap
                .createScaledBitmap(decoded, w, h, true);
    }

    /*********************************************************OnPoisInteractListener**************************************/



    /**
     * 界面关闭的时候隐藏输入框
     */
    @Override
    public void onStop() {
        // The keyboard is hidden before the fragment stops, so it does not stay open over the next
        // screen.
        hideSoftKey();
        super.onStop();
    }
}
