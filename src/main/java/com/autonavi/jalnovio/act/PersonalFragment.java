package com.autonavi.jalnovio.act;

import com.autonavi.cmccmap.act.TaoJinDataProvider;
import com.autonavi.cmccmap.act.OrderManagerActivity;
import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.autonavi.baselib.os.MultiSimCardSupport;
import com.autonavi.jalnovio.R;
import com.autonavi.jalnovio.car_secretary.MySeceOrderFragment;
import com.autonavi.jalnovio.login.LoginManager;
import com.autonavi.jalnovio.manatrack.ManaTrack;
import com.autonavi.jalnovio.notify.AppMessage;
import com.autonavi.jalnovio.notify.MessageManager;
import com.autonavi.jalnovio.notify.MessageState;
import com.autonavi.jalnovio.offlinenavi.OfflineDataIconHelper;
import com.autonavi.jalnovio.os.ChangeSimActFragment;
import com.autonavi.jalnovio.roadlive.fragment.ChangeUserNameFragment;
import com.autonavi.jalnovio.roadlive.fragment.RoadLiveZoneFragment;
import com.autonavi.jalnovio.roadlive.util.ImageClipUtil;
import com.autonavi.jalnovio.share.CMShareActivity;
import com.autonavi.jalnovio.ui.RedRound;
import com.autonavi.jalnovio.ui.dialog.CustomSimpleDialog;
import com.autonavi.jalnovio.ui.dialog.CustomSimpleListDialog;
import com.autonavi.jalnovio.ui.dialog.factory.CmccDialogBuilder;
import com.autonavi.jalnovio.ui.dialog.factory.CmccListDialogBuilder;
import com.autonavi.jalnovio.ui.fragment.BaseFragment;
import com.autonavi.minimap.MapActivity;
import com.autonavi.minimap.MapStatic;
import com.autonavi.minimap.SwitchCityActivity;
import com.autonavi.minimap.UserAction;
import com.autonavi.minimap.busline.AlertSetFragment;
import com.autonavi.minimap.save.FavoritesActivity;
import com.autonavi.minimap.update.UpDataAllCityActivity;
import com.jalnovio.permissionchecker.PermissionChecker;
import com.jalnovio.permissionchecker.PermissionRequestor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PersonalFragment extends BaseFragment implements View.OnClickListener {
    public static final int REQUEST_SWITCHCIITY = 1;

    public static final int TAGMENT_FRAGMENT_CODE = 513;
    public static final String INTENAL_ACTION_NOTICE_NEW = "jalnovio.autonavi.notice.new";
    public static final int TAKEPHOTO_INTENT_DATA = 16;
    public static final int CHOIC_LOCAL_PHOTO = 17;
    public static final int CHOIC_LOCAL_PHOTO_REQUEST = 18;
    public static final int SETTING_ITEM_BASE = 10000;//普通设置
    ChoicesLayout choices;

    private TextView mUserName;//用户名
    private TextView mEditName;
    private ImageView mUserPhoto;//用户照片
    private ImageView mTakePhoto;
    private View itemView;
    public static final int PHOTO_PICKED_WITH_DATA = 272;
    private static final int REQUEST_READ_CONTACTS = 2;
    private OfflineDataIconHelper mDataIconHelper = null;
    private ImageView mOfflineDataDownloading;
    private ImageView mOfflineDataPause;
    private RedRound redRound;

    private SettingItemView mNaviSettingItemView;

    public static PersonalFragment newInstance() {
        return new PersonalFragment();
    }

    @Override
    protected void initializeView(android.view.View v, android.os.Bundle savedInstanceState) {
        ImageView mOfflineData = (ImageView) v.findViewById(R.id.iv_myoffline_data);
        mOfflineDataDownloading = (ImageView) v.findViewById(R.id.iv_myoffline_data_downloading);
        mOfflineDataPause = (ImageView) v.findViewById(R.id.iv_myoffline_data_pause);
        mUserPhoto = (ImageView) v.findViewById(R.id.userphoto);
        mTakePhoto = (ImageView) v.findViewById(R.id.edit_userphoto);
        mEditName = (TextView) v.findViewById(R.id.edit_username);
        mUserName = (TextView) v.findViewById(R.id.username);
        //订单管理
        ImageView iv_myOrder = (ImageView) v.findViewById(R.id.iv_myorder);
        //百宝箱
        ImageView iv_toobox = (ImageView) v.findViewById(R.id.iv_toolbox);
        //我的消息
        ImageView iv_mymessage = (ImageView) v.findViewById(R.id.iv_mymessage);
        //我的地址
        ImageView iv_myaddress = (ImageView) v.findViewById(R.id.iv_myaddress);
        //我的收藏
        ImageView iv_myfavorites = (ImageView) v.findViewById(R.id.iv_myfavorites);
        //我的分享
        ImageView iv_myshare = (ImageView) v.findViewById(R.id.iv_myshare);
        //我的实验室
        ImageView iv_mylab = (ImageView) v.findViewById(R.id.iv_mylab);
        redRound = (RedRound) v.findViewById(R.id.red_round);
        LinearLayout userlogin_selection = (LinearLayout) v.findViewById(R.id.login);
        addLogin(userlogin_selection);
        LinearLayout cityswitch_selection = (LinearLayout) v.findViewById(R.id.switch_city);
        addSwitchCity(cityswitch_selection);
        addSimCardCheck(cityswitch_selection);
        addNaviSetting(cityswitch_selection);
        addSmartBusSetting(cityswitch_selection);

        LinearLayout friendrecommend_selection = (LinearLayout) v.findViewById(R.id.update_version);
        addSendToFriends(friendrecommend_selection);
        addHelp(friendrecommend_selection);

        addFeedBack(friendrecommend_selection);
        addVersionUpdate(friendrecommend_selection);

        LinearLayout exit_selection = (LinearLayout) v.findViewById(R.id.exit);
        addHistorySetting(exit_selection);
        addExitTip(exit_selection);
        //离线数据入口监听
        mOfflineData.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent i = new Intent(getActivity(), UpDataAllCityActivity.class);
                startActivity(i);
                MapStatic.getUserAction().addItemById(UserAction.ActionId.ACTION166);
            }
        });
        //订单管理入口
        iv_myOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iv_myOrder.setClickable(false);//防止重复点击
                LoginManager.instance().forceLogin(new LoginManager.LoginListener() {
                    @Override
                    public void onLoginSuccess() {
                        iv_myOrder.setClickable(true);
                        Intent i = new Intent(getActivity(), OrderManagerActivity.class);
                        startActivity(i);
                    }

                    @Override
                    public void onLoginFailed() {
                        iv_myOrder.setClickable(true);
                    }
                });

            }
        });
        //百宝箱入口
        iv_toobox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getActivity(), ToolBoxActivity.class);
                startActivity(i);
            }
        });

        //我的消息
        iv_mymessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recommentedInformation();
            }
        });
        //我的地址
        iv_myaddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getActivity(), MyAddressActivity.class);
                startActivity(i);
            }
        });

        //我的收藏
        iv_myfavorites.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myFavor();
            }
        });
        //我的分享
        iv_myshare.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                myReceivedShare();
            }
        });
        //打开我的陶金
        iv_mylab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginManager.instance().forceLogin(new LoginManager.LoginListener() {
                    @Override
                    public void onLoginSuccess() {
                        TaoJinDataProvider.getInstance().taoJinFunctionEmitter("tomay", getActivity(), null);
                    }

                    @Override
                    public void onLoginFailed() {
                        return;
                    }
                });
            }
        });

        initListener();
    }

    private void initListener() {
        mEditName.setOnClickListener(this);
        mTakePhoto.setOnClickListener(this);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        mDataIconHelper = OfflineDataIconHelper.getInstance(getActivity());
        getActivity().registerReceiver(mMyMessageReceiver, new IntentFilter(INTENAL_ACTION_NOTICE_NEW));
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().unregisterReceiver(mMyMessageReceiver);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case REQUEST_READ_CONTACTS:
                if (!PermissionChecker.hasDeniedResult(grantResults)) {
                    makeShare();
                }
                break;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        //切换城市 数据返回的处理
        if (resultCode == Activity.RESULT_OK) {//图片处理逻辑
            switch (requestCode) {
                case REQUEST_SWITCHCIITY:
                    getActivity().finish();
                    break;
                case TAKEPHOTO_INTENT_DATA:
                    doCropPhoto(data);
                    break;
                case CHOIC_LOCAL_PHOTO:
                    startActivityForResult(ImageClipUtil.cropRawPhoto(data.getData()), CHOIC_LOCAL_PHOTO_REQUEST);
                    break;
                case CHOIC_LOCAL_PHOTO_REQUEST:
                    if (data != null) {
                        Bitmap bitmap = data.getParcelableExtra("data");
                        if (bitmap != null) {
                            Bitmap currentbitMap = ImageClipUtil.toRoundCorner(bitmap, 2);
                            mUserPhoto.setImageBitmap(currentbitMap);
                        }
                    }
                    break;
                case PHOTO_PICKED_WITH_DATA:
                    if (data != null) {
                        Bitmap pickBitMap = data.getParcelableExtra("data");
                        if (pickBitMap != null) {
                            Bitmap currentpickBitmap = ImageClipUtil.toRoundCorner(pickBitMap, 2);
                            mUserPhoto.setImageBitmap(currentpickBitmap);
                        }
                    }
                    break;
                case TAGMENT_FRAGMENT_CODE:
                    String username = data.getStringExtra("username");
                    mUserName.setText(username);
                    break;
                default:
                    break;
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * 登陆设置项
     */
    private void addLogin(LinearLayout loginSelection) {
        SettingItemView item = new SettingItemView(getContext());
        item.setTopViewVisible(false);
        item.setItemDividerVisible(false);
        item.setTextTopText("点击登录");
        item.setLeftImg(R.drawable.more_login_icon);
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });
        item.setId(SETTING_ITEM_BASE + 1);
        loginSelection.addView(item);
    }

    /**
     * 登录
     */
    private void login() {
        Intent to_login = new Intent(getActivity(), LoginActivity.class);
        startActivity(to_login);
    }


    /**
     * 路况直播设置
     */
    private void addRoadLive(LinearLayout roadliveSelection) {
        SettingItemView item = new SettingItemView(getContext());
        item.setTopViewVisible(false);
        item.setTextTopText(R.string.rdlv_mysecence);
        item.setLeftImg(R.drawable.more_icon_switch);
        item.setOnClickListener(new View.OnClickListener() {
            // 路况直播
            @Override
            public void onClick(View v) {
                goFragment(RoadLiveZoneFragment.newIntsance(), RoadLiveZoneFragment.class.getSimpleName(), RoadLiveZoneFragment.class.getSimpleName());

            }
        });

        item.setItemDividerVisible(false);
        item.setId(SETTING_ITEM_BASE + 1);
        roadliveSelection.addView(item);
    }

    /**
     * 切换城市设置项
     */
    private void addSwitchCity(LinearLayout switchCitySelection) {
        SettingItemView item = new SettingItemView(getContext());
        item.setTopViewVisible(false);
        item.setTextTopText("切换城市");
        item.setLeftImg(R.drawable.more_icon_switch);
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent switchCity = new Intent(getActivity(), SwitchCityActivity.class);
                startActivityForResult(switchCity, REQUEST_SWITCHCIITY);

            }
        });
        item.setItemDividerVisible(true);
        item.setId(SETTING_ITEM_BASE + 2);
        switchCitySelection.addView(item);
    }

    /**
     * 判断是否为双卡
     */
    public void addSimCardCheck(LinearLayout switchCitySelection) {
        SettingItemView item = new SettingItemView(getContext());
        item.setTopViewVisible(false);
        item.setTextTopText("切换双卡");
        item.setTextBottomText("仅支持部分双卡双待手机");
        item.setLeftImg(R.drawable.more_icon_sim);
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 单卡手机 首先进行判断
                if (MultiSimCardSupport.instance().getSimCount() == 1) {
                    Toast.makeText(getActivity(), "单卡手机不支持这个操作", Toast.LENGTH_SHORT).show();
                } else {
                    goFragment(ChangeSimActFragment.newInstance(), ChangeSimActFragment.class.getSimpleName(), ChangeSimActFragment.class.getSimpleName());
                }
            }
        });
        item.setItemDividerVisible(true);
        item.setId(SETTING_ITEM_BASE + 3);
        switchCitySelection.addView(item);
    }

    /**
     * 导航设置项
     */
    public void addNaviSetting(LinearLayout switchCitySelection) {
        mNaviSettingItemView = new SettingItemView(getContext());
        mNaviSettingItemView.setTopViewVisible(false);
        mNaviSettingItemView.setTextTopText("导航设置");
        mNaviSettingItemView.setLeftImg(R.drawable.ui_icon_navi_setting);
        mNaviSettingItemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MapStatic.getUserAction().addItemById(UserAction.ActionId.ACTION171);
                goFragment(NaviSettingFragment.newInstance(), NaviSettingFragment.TAG_FRAGMENT, NaviSettingFragment.TAG_FRAGMENT);
            }
        });
        mNaviSettingItemView.setItemDividerVisible(true);
        mNaviSettingItemView.setId(SETTING_ITEM_BASE + 4);
        switchCitySelection.addView(mNaviSettingItemView);
    }

    /**
     * 智行公交设置项
     */
    private void addSmartBusSetting(LinearLayout smartBusSetting) {
        SettingItemView item = new SettingItemView(getContext());
        item.setTopViewVisible(false);
        item.setItemDividerVisible(false);
        item.setTextTopText("智行公交设置");
        item.setLeftImg(R.drawable.smart_bus);
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goFragment(AlertSetFragment.newIntance(), AlertSetFragment.class.getSimpleName(), AlertSetFragment.class.getSimpleName());
            }
        });
        item.setId(SETTING_ITEM_BASE + 5);
        smartBusSetting.addView(item);
    }

    //秘书订单
    private void addMySecretaryOrder(LinearLayout smartBusSetting) {
        SettingItemView item = new SettingItemView(getContext());
        item.setTopViewVisible(false);
        item.setItemDividerVisible(false);
        item.setTextTopText(R.string.sece_myorder);
        item.setLeftImg(R.drawable.smart_bus);
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goFragment(MySeceOrderFragment.newInstance(), MySeceOrderFragment.class.getSimpleName(), MySeceOrderFragment.class.getSimpleName());
            }
        });
        item.setId(SETTING_ITEM_BASE + 6);
        smartBusSetting.addView(item);
    }

    /**
     * 绑定微信设置项
     */
    public void addBindWechat(LinearLayout friendRecommendSelection) {
        itemView = new SettingItemView(getContext());
        SettingItemView item = (SettingItemView) itemView;
        item.setTopViewVisible(false);
        item.setTextTopText(R.string.rdlv_wechat);
        item.setLeftImg(R.drawable.more_icon_five);
        item.setRdlvTextViewVisibity(View.VISIBLE);
        item.setRdlvStatetxt(R.string.rdlv_unbind);
        item.setRdlvStatetxtColor(R.color.navi_start);
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CmccDialogBuilder.buildCommonDialog(getActivity(), R.string.alert_tip, R.string.rdlv_unbindwechat,
                        R.string.dialog_button_cancel, R.string.sure, null, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Toast.makeText(getActivity(), "duang ! 您已解除绑定", Toast.LENGTH_SHORT).show();

                                dialog.dismiss();

                            }
                        }).show();
            }
        });
        item.setItemDividerVisible(true);
        item.setId(SETTING_ITEM_BASE + 7);
        friendRecommendSelection.addView(itemView);

    }

    /**
     * 好友推荐设置项
     */
    public void addSendToFriends(LinearLayout friendRecommendSelection) {
        itemView = new SettingItemView(getContext());
        SettingItemView item = (SettingItemView) itemView;
        item.setTopViewVisible(false);
        item.setTextTopText("推荐给好友");
        item.setLeftImg(R.drawable.more_icon_five);
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!PermissionRequestor.requestMissingPermissions(PersonalFragment.this, new String[]{Manifest.permission.READ_CONTACTS
                }, REQUEST_READ_CONTACTS)) {
                    makeShare();
                }
            }
        });
        item.setItemDividerVisible(true);
        item.setId(SETTING_ITEM_BASE + 8);
        friendRecommendSelection.addView(itemView);
    }

    private void makeShare() {
        ManaTrack.getInstance(getActivity()).onEvent(getActivity(), "friendRecommend", UserAction.ActionId.ACTION168 + "", "friendRecommend_item", "friendRecommend", "", "", "", "");
        MapStatic.getUserAction().addItemById(UserAction.ActionId.ACTION168);
        if (null == choices) {
            choices = new ChoicesLayout(getActivity());
        }
        choices.showChoicesDialog(null, null);
    }

    /**
     * 帮助设置项
     */
    public void addHelp(LinearLayout helpselection) {
        SettingItemView item = new SettingItemView(getActivity());
        item.setTopViewVisible(false);
        item.setTextTopText("新手帮助");
        item.setLeftImg(R.drawable.more_icon_eight);
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                help();
            }
        });
        item.setItemDividerVisible(true);
        item.setId(SETTING_ITEM_BASE + 9);
        helpselection.addView(item);
    }

    /**
     * 帮助
     */
    protected void help() {
        Intent help = new Intent(getActivity(), HelpActivity.class);
        startActivity(help);
    }

    /**
     * 建议反馈设置项
     */
    public void addFeedBack(LinearLayout feedbackSelection) {
        SettingItemView item = new SettingItemView(getContext());
        item.setTopViewVisible(false);
        item.setTextTopText("意见反馈");
        item.setLeftImg(R.drawable.icon_small_feedback);
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                feedBack();
            }
        });
        item.setItemDividerVisible(true);
        item.setId(SETTING_ITEM_BASE + 10);
        feedbackSelection.addView(item);
    }

    /**
     * 建议反馈
     */
    protected void feedBack() {
        goFragment(FeedBackFragment.newInstance(), FeedBackFragment.class.getSimpleName(), FeedBackFragment.class.getSimpleName());
    }

    /**
     * 版本更新
     */
    protected void versionUpdate() {
        goFragment(VersionUpdateFragment.newIntance(), "", "");
    }

    /**
     * 版本更新设置项
     */
    public void addVersionUpdate(LinearLayout updateVersionSelection) {
        SettingItemView item = new SettingItemView(getContext());
        item.setTopViewVisible(false);
        item.setTextTopText("版本更新");
        item.setLeftImg(R.drawable.more_icon_nine);
        item.setItemDividerVisible(false);
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                versionUpdate();
            }
        });
        item.setId(SETTING_ITEM_BASE + 11);
        updateVersionSelection.addView(item);
    }


    public void addHistorySetting(LinearLayout cleanHistory) {
        SettingItemView item = new SettingItemView(getContext());
        item.setTopViewVisible(false);
        item.setTextTopText("清除历史记录");
        item.setLeftImg(R.drawable.ui_icon_cashmemory);
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MapStatic.getUserAction().addItemById(UserAction.ActionId.ACTION190);
                Intent memoryClear = new Intent(getActivity(), MemoryClearActivity.class);
                startActivity(memoryClear);
            }
        });
        item.setItemDividerVisible(true);
        item.setId(SETTING_ITEM_BASE + 12);
        cleanHistory.addView(item);
    }

    /**
     * 退出设置项
     */
    public void addExitTip(LinearLayout cleanHistory) {
        SettingItemView exititem = new SettingItemView(getContext());
        exititem.setTopViewVisible(false);
        exititem.setItemDividerVisible(false);
        exititem.setTextTopText("退出软件");
        exititem.setLeftImg(R.drawable.more_icon_exit);
        exititem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showExitTip();
            }
        });
        exititem.setId(SETTING_ITEM_BASE + 13);
        cleanHistory.addView(exititem);
    }

    private void showExitTip() {
        CustomSimpleDialog dialog = CmccDialogBuilder.buildCommonDialog(getActivity(),
                R.string.caution, R.string.is_menu_quit_desc,
                R.string.cancel, R.string.sure, null, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        toActivityForExit();
                    }
                });
        dialog.setTitle(null);
        dialog.activeButton(-2);
        dialog.show();
    }

    /**
     * 跳转到地图
     */

    private void toActivityForExit() {
        Intent i = new Intent(getActivity(), MapActivity.class);
        i.putExtra("toHome", true);
        i.putExtra("RegisterActivity", "RegisterActivity_Exit_App");
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(i);
    }


    /**
     * 推荐消息相关响应
     */
    protected void recommentedInformation() {
        SharedPreferences sp = getActivity().getSharedPreferences("SharedPreferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("InfoActRedPoint", false);
        editor.commit();
        Intent noticre_act = new Intent(getActivity(), NoticeAct.class);
        startActivity(noticre_act);
    }

    /**
     * 我的收藏
     */
    protected void myFavor() {
        Intent i = new Intent(getActivity(), FavoritesActivity.class);
        startActivity(i);
        MapStatic.getUserAction().addItemById(UserAction.ActionId.ACTION165);
    }

    /**
     * 我收到的分享
     */
    protected void myReceivedShare() {
        LoginManager.instance().forceLogin(new LoginManager.LoginListener() {
            @Override
            public void onLoginSuccess() {
                Intent i = new Intent(getActivity(), CMShareActivity.class);
                startActivity(i);
            }

            @Override
            public void onLoginFailed() {
                Toast.makeText(getActivity(), "您还未登录，登录后可查看我收到的分享！", Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    public int getLayoutResource() {
        return R.layout.moresetting;
    }

    @Override
    public void onResume() {
        setMyMessageUnReadCount();
        refreshOfflineDataIconState();
        super.onResume();
    }

    private BroadcastReceiver mMyMessageReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                setMyMessageUnReadCount();
            }
        }
    };

    private void setMyMessageUnReadCount() {
        List<AppMessage> messageList = MessageManager.instance().getMessageList();
        if (messageList == null) {
            redRound.setVisibility(View.GONE);
            return;
        }
        int size = messageList.size();
        AppMessage msg = null;
        int counter = 0;
        for (int index = size - 1; index >= 0; index--) {
            msg = messageList.get(index);
            if (msg != null) {
                if (msg.getState() == MessageState.unread) {
                    counter++;
                }
            }

        }
        if (counter == 0) {
            redRound.setVisibility(View.GONE);
        } else {
            redRound.setVisibility(View.VISIBLE);
            redRound.setSize(counter);
        }
    }

    private void refreshOfflineDataIconState() {
        switch (mDataIconHelper.getCurrentOfflineDataStatus()) {
            case 0:
                mOfflineDataDownloading.setVisibility(View.GONE);
                mOfflineDataPause.setVisibility(View.GONE);
                break;
            case 1:
                mOfflineDataDownloading.setVisibility(View.VISIBLE);
                mOfflineDataPause.setVisibility(View.GONE);
                break;
            case 2:
                mOfflineDataDownloading.setVisibility(View.GONE);
                mOfflineDataPause.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    private CustomSimpleListDialog.OnDialogListItemClicked mDialogListItemClickListener = new CustomSimpleListDialog.OnDialogListItemClicked() {
        @Override
        public boolean onItemClicked(DialogInterface dialog, AdapterView<?> parent, View view,
                                     int position, long id) {
            switch (position) {
                case 0: // 拍照
                    takePhoto();
                    break;
                case 1: // 相册
                    doPickPhotoFromGallery();
                    break;
                default:
                    break;
            }

            dialog.dismiss();
            return false;
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.edit_userphoto:
                showEditUserPhotoDialog();
                break;
            case R.id.edit_username:
                ChangeUserNameFragment newInstance = ChangeUserNameFragment.newInstance(mUserName.getText().toString());
                newInstance.setTargetFragment(this, TAGMENT_FRAGMENT_CODE);
                goFragment(newInstance, ChangeUserNameFragment.class.getSimpleName(), ChangeUserNameFragment.class.getSimpleName());
                break;
            default:
                break;
        }
    }

    private void showEditUserPhotoDialog() {
        List<Map<String, Object>> setPhotoshop = setPhotoshop();
        SimpleAdapter adapter = new SimpleAdapter(getActivity(), setPhotoshop,
                R.layout.dialog_simple_list_item_img, new String[]{"text",
                "img"
        }, new int[]{R.id.txt_info, R.id.img_ava});

        CustomSimpleListDialog dialog = CmccListDialogBuilder.buildeSimpleListDialog(getActivity(),
                R.string.rdlv_editphoto, adapter, mDialogListItemClickListener);
        dialog.setCancelText(R.string.Cancel);
        dialog.activeButton(-2);
        dialog.setIsShowTipImage(false);
        dialog.show();
    }

    //从数据源中读值给List
    private List<Map<String, Object>> setPhotoshop() {
        List<Map<String, Object>> listp = new ArrayList<Map<String, Object>>();
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("text", getActivity().getString(R.string.rdlv_talkphoto)); // 数据
        map.put("img", R.drawable.more_icon_switch);
        listp.add(map);
        Map<String, Object> map1 = new HashMap<String, Object>();
        map1.put("text", getActivity().getString(R.string.rdlv_photoalbum));
        map1.put("img", R.drawable.more_icon_switch);
        listp.add(map1);
        Map<String, Object> map2 = new HashMap<String, Object>();
        map2.put("text", getActivity().getString(R.string.rdlv_wechatphoto));
        map2.put("img", R.drawable.more_icon_switch);
        listp.add(map2);
        return listp;

    }

    private void takePhoto() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        startActivityForResult(intent, TAKEPHOTO_INTENT_DATA);
    }

    //拍照后处理
    protected void doCropPhoto(Intent data) {
        if (data != null) {
            Bitmap data1 = data.getParcelableExtra("data");
            if (data1 != null) {
                Intent photoIntent = ImageClipUtil.getCropImageIntent(data1);
                startActivityForResult(photoIntent, PHOTO_PICKED_WITH_DATA);
            }
        }
    }

    protected void doPickPhotoFromGallery() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        /* 取得相片后返回本画面 */
        String IMAGE_UNSPECIFIED = "image/*";
        startActivityForResult(intent.setType(IMAGE_UNSPECIFIED), CHOIC_LOCAL_PHOTO);
    }
}
