/*
 * Builds the personal-center screen: a fixed grid of shortcut rows wired in initView and
 * initListener, plus a column of setting rows (settings, recommend, help, feedback, version
 * update, exit) appended in code to one LinearLayout. Taps are routed through onClick or per-row
 * listeners; some open activities, several first pass through LoginManager.forceLogin, and in-app
 * screens go through goFragment, which forwards to the target fragment captured in onAttach.
 * Results come back through onActivityResult (city switch, camera and gallery photo steps) and
 * onRequestPermissionsResult (contacts permission before sharing). onStart refreshes the
 * unread-notice badge and onResume refreshes the offline-data download icons.
 */
package com.autonavi.jalnovio.act;

import com.autonavi.cmccmap.act.TaoJinDataProvider;
import com.autonavi.cmccmap.act.OrderManagerActivity;
import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.autonavi.baselib.os.MultiSimCardSupport;
import com.autonavi.jalnovio.R;
import com.autonavi.jalnovio.config.AutoNaviSettingConfig;
import com.autonavi.jalnovio.login.LoginManager;
import com.autonavi.jalnovio.manatrack.ManaTrack;
import com.autonavi.jalnovio.offlinenavi.OfflineDataIconHelper;
import com.autonavi.jalnovio.os.ChangeSimActFragment;
import com.autonavi.jalnovio.roadlive.util.ImageClipUtil;
import com.autonavi.jalnovio.share.CMShareActivity;
import com.autonavi.jalnovio.ui.dialog.CustomSimpleDialog;
import com.autonavi.jalnovio.ui.dialog.CustomSimpleListDialog;
import com.autonavi.jalnovio.ui.dialog.factory.CmccDialogBuilder;
import com.autonavi.jalnovio.ui.dialog.factory.CmccListDialogBuilder;
import com.autonavi.jalnovio.ui.fragment.BaseFragment;
import com.autonavi.minimap.MapActivity;
import com.autonavi.minimap.MapStatic;
import com.autonavi.minimap.SwitchCityActivity;
import com.autonavi.minimap.UserAction;
import com.autonavi.minimap.save.FavoritesActivity;
import com.autonavi.minimap.update.UpDataAllCityActivity;
import com.jalnovio.permissionchecker.PermissionChecker;
import com.jalnovio.permissionchecker.PermissionRequestor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PersonalCenterFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Set in onAttach from the target fragment; both goFragment overrides forward to it, so it
     * must be non-null before any navigation happens.
     */
    BaseFragment mTargetFragment = null;
    public static final int PHOTO_PICKED_WITH_DATA = 272;
    public static final int CHOIC_LOCAL_PHOTO = 17;
    public static final int TAKEPHOTO_INTENT_DATA = 16;
    public static final int CHOIC_LOCAL_PHOTO_REQUEST = 18;
    /**
     * Created lazily on the first share and then reused for every later share.
     */
    ChoicesLayout choices;
    public static final int SETTING_ITEM_BASE = 10000;
    private static final int REQUEST_READ_CONTACTS = 2;
    private OfflineDataIconHelper mDataIconHelper = null;

    public static final int TAGMENT_FRAGMENT_CODE = 0x201;
    /**
     * 删除历史
     */
    private LinearLayout iv_mytTimeScene;
    /**
     * 我的收藏
     */
    private LinearLayout iv_myFavorites;
    /**
     * 我的分享
     */
    private LinearLayout iv_myShare;
    /**
     * 切换城市
     */
    private LinearLayout iv_SwitchCity;
    /**
     * 未读通知数
     */
    private TextView mRedText;
    private LinearLayout iv_SimCardCheck;
    private LinearLayout iv_myOfflineData;
    private LinearLayout iv_myOrder;//我的订单
    private LinearLayout iv_myAdress;
    private LinearLayout iv_myLab;
    private ImageView mOfflineDataDownloading;
    private ImageView mOfflineDataPause;
    private LinearLayout iv_myGoods;

    public static final String INTENAL_ACTION_NOTICE_NEW = "jalnovio.autonavi.notice.new";
    private LinearLayout iv_myMoreServer;
    //我的信息
    private ImageView mMyMassage;


    /**
     * 切换城市
     */
    public static final int REQUEST_SWITCHCIITY = 1;
    /**
     * Positions match the rows built by setPhotoshop: 0 starts the camera, 1 opens the gallery,
     * and any other row (the third entry) falls to the default case; the dialog is dismissed in
     * every case.
     */
    private CustomSimpleListDialog.OnDialogListItemClicked mDialogListItemClickListener =
            new CustomSimpleListDialog.OnDialogListItemClicked() {
                @Override
                public boolean onItemClicked(DialogInterface dialogInterface, AdapterView<?> parent, View view, int position, long id) {
                    switch (position) {
                        default:
                            break;
                        case 0:
                            takePhoto();
                            break;
                        case 1:
                            doPickPhotoFromGallery();
                            break;

                    }
                    dialogInterface.dismiss();
                    return false;
                }
            };


    public static PersonalCenterFragment newInstance() {
        return new PersonalCenterFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Fragment fragment = getTargetFragment();
        // The fragment must be given a BaseFragment target before it is attached; a missing or
        // other kind of target throws here, so creating it with newInstance alone is not enough.
        if (fragment != null && fragment instanceof BaseFragment) {
            mTargetFragment = (BaseFragment) getTargetFragment();
        } else {
            throw new RuntimeException("i need a target fragment");
        }

    }

    @Override
    protected void initializeView(View view, Bundle savedInstanceState) {
        // Order matters: initView fills the view fields that initListener then registers click
        // listeners on.
        initView(view);
        initListener();
    }

    @Override
    protected boolean isRecreateView() {
        return false;
    }

    @Override
    public int getLayoutResource() {
        return R.layout.act_newpersonal;
    }

    @Override
    public void onResume() {
        // Icons are re-evaluated on each resume so a download started or paused on another screen
        // is reflected when the user returns.
        refreshOfflineDataIconState();
        super.onResume();
    }

    /**
     * 初始化组件
     */
    private void initView(View view) {
        this.iv_myOfflineData = (LinearLayout) view.findViewById(R.id.iv_myoffline_data);
        this.mOfflineDataDownloading = (ImageView) view.findViewById(R.id.iv_myoffline_data_downloading);
        this.mOfflineDataPause = (ImageView) view.findViewById(R.id.iv_myoffline_data_pause);
        this.iv_SwitchCity = (LinearLayout) view.findViewById(R.id.iv_changecity);
        this.iv_myOrder = (LinearLayout) view.findViewById(R.id.my_order);
        this.iv_myGoods = (LinearLayout) view.findViewById(R.id.iv_mymessage);
        this.mMyMassage = (ImageView) view.findViewById(R.id.mine_message);
        this.iv_myFavorites = (LinearLayout) view.findViewById(R.id.iv_myfavorites);
        this.iv_myLab = (LinearLayout) view.findViewById(R.id.person_mylab);
        this.iv_mytTimeScene = (LinearLayout) view.findViewById(R.id.delete_history);
        this.iv_myShare = (LinearLayout) view.findViewById(R.id.person_myshare);
        this.iv_SimCardCheck = (LinearLayout) view.findViewById(R.id.iv_swichcard);
        this.iv_myMoreServer = (LinearLayout) view.findViewById(R.id.iv_moresever);
        this.iv_myAdress = (LinearLayout) view.findViewById(R.id.iv_myaddress);
        this.mRedText = (TextView) view.findViewById(R.id.red_text);

        // The six rows are appended in call order, so that order is the on-screen order from top
        // to bottom.
        LinearLayout layout = (LinearLayout) view.findViewById(R.id.update_version);
        addMySeting(layout);
        addSendToFriends(layout);
        addHelp(layout);
        addFeedBack(layout);
        addVersionUpdate(layout);
        addExitMapView(layout);
    }


    private void initListener() {
        this.iv_myOfflineData.setOnClickListener(this);
        this.iv_myOrder.setOnClickListener(this);
        this.iv_myMoreServer.setOnClickListener(this);
        this.iv_myGoods.setOnClickListener(this);
        this.iv_myFavorites.setOnClickListener(this);
        this.iv_myLab.setOnClickListener(this);
        this.iv_mytTimeScene.setOnClickListener(this);
        this.iv_myShare.setOnClickListener(this);
        this.iv_SwitchCity.setOnClickListener(this);
        this.iv_SimCardCheck.setOnClickListener(this);
        this.iv_myAdress.setOnClickListener(this);
    }

    /**
     * Single dispatcher for every view registered in initListener, chosen by view id; ids with no
     * case do nothing.
     */
    @Override
    public void onClick(View v) {
        Intent in = null;
        switch (v.getId()) {
            case R.id.my_order:
                // Clicks on the order row are blocked while the login request is pending, so
                // repeated taps cannot start several logins; both callbacks restore clickability.
                iv_myOrder.setClickable(false);
                LoginManager.instance().forceLogin(new LoginManager.LoginListener() {
                    @Override
                    public void onLoginSuccess() {
                        iv_myOrder.setClickable(true);
                        Intent intent = new Intent(getActivity(), OrderManagerActivity.class);
                        startActivity(intent);
                    }

                    @Override
                    public void onLoginFailed() {
                        iv_myOrder.setClickable(true);
                    }
                });
                break;
            case R.id.iv_mymessage:
                recommentedInformation(getContext());
                break;
            case R.id.iv_myaddress:
                in = new Intent(getActivity(), MyAddressActivity.class);
                startActivity(in);
                break;
            case R.id.iv_myfavorites:
                myFavor();
                break;
            case R.id.person_mylab:
                LoginManager.instance().forceLogin(new LoginManager.LoginListener() {
                    @Override
                    public void onLoginSuccess() {
                        TaoJinDataProvider.getInstance().taoJinFunctionEmitter("tomay", getActivity(), null);
                    }

                    @Override
                    public void onLoginFailed() {

                    }
                });

                break;
            case R.id.person_myshare:
                myReceivedShare();
                break;
            case R.id.delete_history:
                MapStatic.getUserAction().addItemById(UserAction.ActionId.ACTION190);
                startActivity(new Intent(getActivity(), MemoryClearActivity.class));
                break;
            case R.id.iv_myoffline_data:
                in = new Intent(getActivity(), UpDataAllCityActivity.class);
                startActivity(in);
                MapStatic.getUserAction().addItemById(UserAction.ActionId.ACTION166);
                break;
            case R.id.iv_changecity:
                in = new Intent(getActivity(), SwitchCityActivity.class);
                // Request code 1 equals REQUEST_SWITCHCIITY, so a RESULT_OK from the city picker
                // reaches the goBack branch in onActivityResult.
                startActivityForResult(in, 1);
                break;
            case R.id.iv_swichcard:
                // Only a count of exactly 1 shows the toast; any other count, including 0, opens
                // the SIM switch screen.
                if (MultiSimCardSupport.instance().getSimCount() == 1) {
                    Toast.makeText(getActivity(), "单卡手机不支持这个操作", Toast.LENGTH_SHORT).show();
                } else {

                    goFragment(ChangeSimActFragment.newInstance(), "ChangeSimActFragment", "ChangeSimActFragment");
                }
                break;
            case R.id.iv_moresever:
                goFragment(ToolBoxFragment.newInstance(), "ToolBoxFragment", "ToolBoxFragment");
                break;
            // Opens the photo source dialog when a view with this id routes its click to this
            // listener.
            case R.id.edit_userphoto:
                showEditUserPhotoDialog();
                break;
        }

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The helper is fetched before super.onCreate, so it is ready before any lifecycle work
        // the base class starts.
        mDataIconHelper = OfflineDataIconHelper.getInstance(getActivity());
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case REQUEST_READ_CONTACTS:
                // Sharing continues only when no requested permission came back denied; a refusal
                // ends the flow silently.
                if (!PermissionChecker.hasDeniedResult(grantResults)) {
                    makeShare();
                }
                break;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK results are handled here, and those never reach super; cancelled or
        // failed results go to super instead.
        if (resultCode == Activity.RESULT_OK) {
            // Codes 18 and 272, returned by the crop steps, have no case here, so an OK result
            // from a crop is dropped without further action.
            switch (requestCode) {
                case REQUEST_SWITCHCIITY:
                    goBack();
                    break;
                case TAKEPHOTO_INTENT_DATA:
                    doCropPhoto(data);
                    break;
                case CHOIC_LOCAL_PHOTO:
                    // The picked image URI is sent to a 50 by 50 crop, whose result returns under
                    // CHOIC_LOCAL_PHOTO_REQUEST.
                    startActivityForResult(ImageClipUtil.getCropImageIntentByUri(data.getData(), 50, 50), CHOIC_LOCAL_PHOTO_REQUEST);
                    break;

            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }

    }

    /**
     * The badge count is the number of non-empty comma-separated entries in the stored "newnotic"
     * setting; an empty setting hides the badge.
     */
    private void checkNoticState() {
        String notic = AutoNaviSettingConfig.instance().getString("newnotic", "");

        if (notic.equals("")) {

            mRedText.setVisibility(View.GONE);
        } else {

            // Example: "a,,b" splits into three parts, one of them empty, so the badge shows 2;
            // "a,b," gives two parts because String.split drops trailing empty strings, so it also
            // shows 2.
            String[] ss = notic.split("\\,");
            int length = ss.length;
            for (int i = 0; i < ss.length; i++) {
                if (ss[i].equals("")) length--;
            }
            mRedText.setVisibility(View.VISIBLE);
            mRedText.setText("" + length);
        }
    }

    /**
     * The message screen opens only after a successful login; a failed login leaves the user on
     * this screen with no feedback.
     */
    protected void recommentedInformation(final Context context) {
        LoginManager.instance().forceLogin(new LoginManager.LoginListener() {
            @Override
            public void onLoginSuccess() {
                enterMessage(context);
            }

            @Override
            public void onLoginFailed() {

            }
        });

    }

    private void enterMessage(Context context) {
        // The "InfoActRedPoint" flag in the "SharedPreferences" file is cleared before the notice
        // screen opens; commit writes it synchronously, so the flag is already false when
        // NoticeAct starts.
        SharedPreferences sharedPreferences = context.getSharedPreferences("SharedPreferences", Context.MODE_PRIVATE);
        //实例化SharedPreferences.Editor对象
        SharedPreferences.Editor editor = sharedPreferences.edit();
        //用putBoolean的方法保存数据
        editor.putBoolean("InfoActRedPoint", false);

        //提交当前数据
        editor.commit();
        Intent intent = new Intent(context, NoticeAct.class);

        startActivity(intent);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so the unread count is re-read each time the screen becomes visible
        // again.
        checkNoticState();
    }

    /**
     * 我的设置
     */
    private void addMySeting(LinearLayout layout) {
        SettingItemView itemView = new SettingItemView(getContext());
        itemView.setTopViewVisible(false);
        itemView.setTextTopText("设置");
        itemView.setLeftImg(R.drawable.common_setting_icon);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goFragment(TotalSettingFragment.newInstalce(), "TotalSettingFragment", "TotalSettingFragment");
            }
        });
        // Setting rows take ids offset from SETTING_ITEM_BASE (10000 + 6 = 10006 here) so they do
        // not clash with ids used in onClick.
        itemView.setId(SETTING_ITEM_BASE + 6);
        layout.addView(itemView);
    }

    /**
     * Holds the recommend-to-friends row; the local of the same name in addSendToFriends is copied
     * into it.
     */
    private View itemView;

    /**
     * 发送给好友
     */
    public void addSendToFriends(LinearLayout layout) {
        SettingItemView itemView = new SettingItemView(getContext());
        this.itemView = itemView;
        itemView.setTopViewVisible(false);
        itemView.setTextTopText("推荐给好友");
        itemView.setLeftImg(R.drawable.common_recomend_icon);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sharing needs READ_CONTACTS. A false return leads straight to makeShare;
                // otherwise sharing waits for onRequestPermissionsResult under
                // REQUEST_READ_CONTACTS (2), which calls makeShare only if nothing was denied.
                if (!PermissionRequestor.requestMissingPermissions(PersonalCenterFragment.this, new String[]{
                        Manifest.permission.READ_CONTACTS
                }, REQUEST_READ_CONTACTS)) {
                    makeShare();
                }
            }
        });
        itemView.setItemDividerVisible(true);
        itemView.setId(SETTING_ITEM_BASE + 8);
        layout.addView(this.itemView);
    }

    /**
     * Records the recommend event twice, once with ManaTrack and once as user action 168, then
     * shows the share choices dialog.
     */
    private void makeShare() {
        ManaTrack.getInstance(getActivity()).onEvent(
                getActivity(),
                "friendRecommend",
                UserAction.ActionId.ACTION168 + "",
                "friendRecommend_item",
                "friendRecommend", "", "", "", "");
        MapStatic.getUserAction().addItemById(UserAction.ActionId.ACTION168);
        if (choices == null) {
            choices = new ChoicesLayout(getActivity());
        }
        choices.showChoicesDialog(null, null);
    }

    /**
     * 新手帮助
     */
    public void addHelp(LinearLayout layout) {
        SettingItemView itemView = new SettingItemView(getActivity());
        itemView.setTopViewVisible(false);
        itemView.setTextTopText("新手帮助");
        itemView.setLeftImg(R.drawable.common_help_icon);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                help();
            }
        });
        itemView.setItemDividerVisible(true);
        itemView.setId(SETTING_ITEM_BASE + 9);
        layout.addView(itemView);
    }

    protected void help() {
        startActivity(new Intent(getActivity(), HelpActivity.class));
    }

    /**
     * 意见反馈
     */
    public void addFeedBack(LinearLayout layout) {
        SettingItemView itemView = new SettingItemView(getContext());
        itemView.setTopViewVisible(false);
        itemView.setTextTopText("意见反馈");
        itemView.setLeftImg(R.drawable.common_feedback_icon);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                feedBack();
            }
        });
        itemView.setItemDividerVisible(true);
        itemView.setId(SETTING_ITEM_BASE + 10);
        layout.addView(itemView);
    }


    protected void feedBack() {
        goFragment(FeedBackFragment.newInstance(), "FeedBackFragment", "FeedBackFragment");
    }

    /**
     * Navigates with empty tag and back-stack names, unlike the other rows, which pass the
     * fragment's class name for both.
     */
    protected void versionUpdate() {
        goFragment(VersionUpdateFragment.newIntance(), "", "");
    }

    /**
     * 版本更新
     */
    public void addVersionUpdate(LinearLayout layout) {
        SettingItemView itemView = new SettingItemView(getContext());
        itemView.setTopViewVisible(false);
        itemView.setTextTopText("版本更新");
        itemView.setLeftImg(R.drawable.common_update_icon);
        // A later setItemDividerVisible(true) overrides this call, so the version-update row ends
        // up showing its divider.
        itemView.setItemDividerVisible(false);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                versionUpdate();
            }
        });
        itemView.setId(SETTING_ITEM_BASE + 11);
        itemView.setItemDividerVisible(true);
        layout.addView(itemView);
    }

    /**
     * The exit row is the only appended row without an id from SETTING_ITEM_BASE.
     */
    private void addExitMapView(LinearLayout layout) {
        SettingItemView exitMapView = new SettingItemView(getContext());
        exitMapView.setTopViewVisible(false);
        exitMapView.setItemDividerVisible(false);
        exitMapView.setTextTopText(R.string.menu_quit);
        exitMapView.setLeftImg(R.drawable.icon_exit_app);
        exitMapView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showExitTip();
            }
        });
        layout.addView(exitMapView);
    }

    /**
     * 退出提示dialog
     */
    private void showExitTip() {
        // Cancel has no listener and only closes the dialog; confirm dismisses the dialog first
        // and then sends the exit request.
        CustomSimpleDialog customSimpleDialog = CmccDialogBuilder.buildCommonDialog(getActivity(), R.string.caution, R.string.is_menu_quit_desc, R.string.cancel, R.string.sure,
                null, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        toActivityForExit();
                    }
                });
        customSimpleDialog.setTitle(null);
        customSimpleDialog.activeButton(DialogInterface.BUTTON_NEGATIVE);
        customSimpleDialog.show();
    }

    private void toActivityForExit() {
        Intent it = new Intent(getActivity(), MapActivity.class);
        it.putExtra("toHome", true);
        it.putExtra("RegisterActivity", "RegisterActivity_Exit_App");
        // CLEAR_TOP with SINGLE_TOP closes every activity above an existing MapActivity and
        // delivers this intent to that instance instead of creating a new one; the toHome and
        // RegisterActivity extras carry the exit request to it.
        it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(it);
    }

    /**
     * 我的收藏
     */
    protected void myFavor() {
        // Opens favorites directly with no login step and then logs user action 165.
        Intent in = new Intent(getActivity(), FavoritesActivity.class);
        startActivity(in);
        MapStatic.getUserAction().addItemById(UserAction.ActionId.ACTION165);

    }

    /**
     * 我收到的分享
     */
    protected void myReceivedShare() {

        // Unlike the message and lab rows, a failed login here shows a long toast telling the user
        // to log in first.
        LoginManager.instance().forceLogin(new LoginManager.LoginListener() {
            @Override
            public void onLoginSuccess() {
                Intent in = new Intent(getActivity(), CMShareActivity.class);
                startActivity(in);
            }

            @Override
            public void onLoginFailed() {
                Toast.makeText(getActivity(), "您还未登录，登录后可查看我收到的分享！", Toast.LENGTH_LONG)
                        .show();
            }
        });
    }

    /**
     * 根据当前状态刷新离线数据状态图标样式
     */
    private void refreshOfflineDataIconState() {
        // Maps status 0 to no icon, 1 to the downloading icon and 2 to the paused icon; any other
        // value leaves both icons as they were.
        int offlineDataStatus = OfflineDataIconHelper.getCurrentOfflineDataStatus();
        switch (offlineDataStatus) {
            case 0:
                // 无下载任务：两个图标都隐藏
                mOfflineDataDownloading.setVisibility(View.GONE);
                mOfflineDataPause.setVisibility(View.GONE);
                break;
            case 1:
                // 下载中
                mOfflineDataDownloading.setVisibility(View.VISIBLE);
                mOfflineDataPause.setVisibility(View.GONE);
                break;
            case 2:
                // 已暂停
                mOfflineDataDownloading.setVisibility(View.GONE);
                mOfflineDataPause.setVisibility(View.VISIBLE);
                break;
        }
    }


    private void showEditUserPhotoDialog() {
        List<Map<String, Object>> lst = setPhotoshop();

        // The adapter binds each row map's "text" value to txt_info and its "img" value to
        // img_ava, so the map keys must stay in step with setPhotoshop.
        SimpleAdapter adapter = new SimpleAdapter(getActivity(), lst,
                R.layout.dialog_simple_list_item_img, new String[]{"text", "img"},
                new int[]{R.id.txt_info, R.id.img_ava});

        CustomSimpleListDialog customSimpleDialog = CmccListDialogBuilder.buildeSimpleListDialog(getActivity(), R.string.rdlv_editphoto,
                adapter, mDialogListItemClickListener);
        customSimpleDialog.setCancelText(R.string.Cancel);
        customSimpleDialog.activeButton(DialogInterface.BUTTON_NEGATIVE);
        customSimpleDialog.setIsShowTipImage(false);
        customSimpleDialog.show();
    }


    /**
     * Builds three rows (camera, album, a third photo source), all with the same icon; the row
     * order must match the positions handled by mDialogListItemClickListener.
     */
    private List<Map<String, Object>> setPhotoshop() {
        List<Map<String, Object>> lst = new ArrayList<Map<String, Object>>();
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("text", getActivity().getString(R.string.rdlv_talkphoto));
        map.put("img", R.drawable.more_icon_switch);
        lst.add(map);

        Map<String, Object> map2 = new HashMap<String, Object>();
        map2.put("text", getActivity().getString(R.string.rdlv_photoalbum));
        map2.put("img", R.drawable.more_icon_switch);
        lst.add(map2);


        Map<String, Object> map3 = new HashMap<String, Object>();
        map3.put("text", getActivity().getString(R.string.rdlv_wechatphoto));
        map3.put("img", R.drawable.more_icon_switch);
        lst.add(map3);
        return lst;

    }

    private void takePhoto() {
        // Without an output URI, the camera app returns only a small thumbnail Bitmap in the
        // "data" extra, which doCropPhoto reads.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        startActivityForResult(intent, TAKEPHOTO_INTENT_DATA);
    }

    protected void doCropPhoto(Intent data) {
        // A null result intent or a missing thumbnail ends the flow quietly with no crop.
        if (data == null) {
            return;
        }

        Bitmap bmp = data.getParcelableExtra("data");
        if (bmp != null) {
            // Sends the thumbnail to a 50 by 50 crop whose result returns under
            // PHOTO_PICKED_WITH_DATA (272).
            startActivityForResult(ImageClipUtil.getCropImageIntentByBitmap(bmp, 50, 50), PHOTO_PICKED_WITH_DATA);
        }

    }

    protected void doPickPhotoFromGallery() {
        // Asks any app that can supply an image; the chosen item's URI comes back under
        // CHOIC_LOCAL_PHOTO (17).
        Intent photoPickerIntent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
        startActivityForResult(photoPickerIntent, CHOIC_LOCAL_PHOTO);
    }

    @Override
    public void goFragment(Fragment fragment, String tag, String bsName) {
        // Navigation is always done by the target fragment, so this fragment never changes the
        // fragment stack itself.
        mTargetFragment.goFragment(fragment, tag, bsName);
    }

    @Override
    public void goFragment(Fragment fragment, String tag, String bsName, int requestCode) {
        // Same forwarding as above, with a request code passed through unchanged to the target
        // fragment.
        mTargetFragment.goFragment(fragment, tag, bsName, requestCode);
    }

}
