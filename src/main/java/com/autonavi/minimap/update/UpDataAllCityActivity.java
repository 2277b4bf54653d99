/*
 * Runs the offline map screen: a ViewPager of three fragments (all cities, downloading,
 * downloaded) whose tab taps and page swipes both go through activeTab. activeTab also switches
 * the header between the auto-download switch and the manage button. City operations arriving
 * through OffLineOperateListener are funneled into startDownloadService, which maps an operation
 * code to a process method calling the shared CmOfflineMapManager instance. onCreate asks the
 * manager to update each downloaded city and registers a connectivity receiver that onDestroy
 * unregisters. The downloaded fragment's selection mode is toggled from the manage button, and the
 * fragment reports back through onSelectModeChange.
 */
package com.autonavi.minimap.update;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.obnofen.api.maps.MapException;
import com.obnofen.api.maps.offlinemap.OfflineMapCity;
import com.obnofen.api.maps.offlinemap.OfflineMapProvince;
import com.autonavi.jalnovio.R;
import com.autonavi.jalnovio.config.AutoNaviSettingConfig;
import com.autonavi.jalnovio.ui.dialog.factory.CmccDialogBuilder;
import com.autonavi.jalnovio.widget.TabControlButton;
import com.autonavi.minimap.MapStatic;
import com.autonavi.minimap.update.offlinemap.CmOfflineMapManager;
import com.autonavi.minimap.util.InputMethodUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 离线地图管理类
 *
 * @ClassName: UpDataAllCityActivity
 */
public class UpDataAllCityActivity extends FragmentActivity implements View.OnClickListener, DoneLoadFragment.onSelectModeChangeListenner, OffLineOperateListener {
    private ViewPager mOfflineMapViewPager = null;
    private OfflineMapFragmentAdapter mOfflineFragmentAdapter = null;
    /**
     * Page indices shared by activeTab, onClick and OfflineMapFragmentAdapter.getItem; they must
     * run from 0 to FRAGMENT_COUNT - 1 in tab order.
     */
    private final int OFFLINE_FRAG_ALL_INDEX = 0;
    private final int OFFLINE_FRAG_DOING_INDEX = 1;
    private final int OFFLINE_FRAG_DONE_INDEX = 2;
    private final int FRAGMENT_COUNT = 3;

    private TabControlButton btn_allcity;
    private TabControlButton btn_downloading;
    private TabControlButton btn_managerlayout;
    private TextView mManageButton;
    private ImageView mImgBack;
    private FrameLayout mAutoDownloadLayout;
    private Button mAutoDownloadButton;

    private CmOfflineMapManager mOffManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.city_select);
        mOffManager = CmOfflineMapManager.getInstance();
        // The adapter must exist before InitView attaches it to the pager. InitView looks up views
        // from the layout set above and must run before activeTab uses them.
        mOfflineFragmentAdapter = new OfflineMapFragmentAdapter(getSupportFragmentManager());
        InitView();
        activeTab(0);
        initAutoSettingButton();

        // 注册网络监听
        registerNetworkRecevier();

        bindOfflineMapService();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registerNetworkRecevier in onCreate; unregisterReceiver throws for a receiver
        // that was never registered, so the two calls must stay balanced.
        unregisterNetworkRecevier();

        unbindOfflineMapService();
    }

	/**
	 * Asks the manager to check each downloaded city for a newer map; a MapException for one city
	 * is only printed, so the remaining cities are still checked.
	 */
	private void bindOfflineMapService() {
		// 检查已下载城市有无新版离线地图
		for (OfflineMapCity city : mOffManager.getDownloadOfflineMapCityList()) {
			try {
				mOffManager.updateOfflineCityByName(city.getName());
			} catch (MapException e) {
				e.printStackTrace();
			}
		}
	}
	
	private void unbindOfflineMapService() {
	}

    private void toggleSelectionLayout(boolean pShow) {
        // Nothing happens when the registry returns null or something other than a
        // DoneLoadFragment for the downloaded page.
        Fragment fragment = mOfflineFragmentAdapter.getRegisteredFragment(OFFLINE_FRAG_DONE_INDEX);
        if (fragment != null && fragment instanceof DoneLoadFragment) {
            ((DoneLoadFragment) fragment).toggleSelectionLayout(pShow);
        }
    }

    @Override
    public void onClick(View pV) {
        if (pV.equals(btn_allcity)) {
            activeTab(0);
        } else if (pV.equals(btn_downloading)) {
            activeTab(1);
        } else if (pV.equals(btn_managerlayout)) {
            activeTab(2);
        } else if (pV.equals(mManageButton)) {
            // The button's label doubles as its mode: while it reads the manager text, a tap
            // switches to the list label and shows the selection layout; otherwise it switches
            // back and hides it.
            if (mManageButton.getText().toString().equals(getString(R.string.toprightbtn_manager))) {
                mManageButton.setText(R.string.toprightbtn_list);
                toggleSelectionLayout(true);
            } else {
                mManageButton.setText(R.string.toprightbtn_manager);
                toggleSelectionLayout(false);
            }
        } else if (mImgBack.equals(pV)) {
            goBack();
        }
    }

    private void goBack() {
        finish();
    }

    /**
     * 激活tab标签
     *
     * @param pIndex
     * @Title: activeTab
     */
    private void activeTab(int pIndex) {
        // All three tabs are reset first so only the chosen one ends up highlighted.
        btn_allcity.setNormalMode();
        btn_managerlayout.setNormalMode();
        btn_downloading.setNormalMode();
        // Moving the pager to a different page fires onPageSelected, which calls activeTab again
        // with the same index.
        mOfflineMapViewPager.setCurrentItem(pIndex);
        switch (pIndex) {
            // The all-cities and downloading tabs show the auto-download switch and hide the
            // manage button; the downloaded tab hides the switch through showManageList.
            case OFFLINE_FRAG_ALL_INDEX:
                btn_allcity.setActiveMode();
                initAutoSettingButton();
                break;
            case OFFLINE_FRAG_DONE_INDEX:
                btn_managerlayout.setActiveMode();
                showManageList();
                break;
            case OFFLINE_FRAG_DOING_INDEX:
                initAutoSettingButton();
                btn_downloading.setActiveMode();
                break;
            default:
                break;
        }
    }
	
	/**
	 * Paints the switch from the saved auto-download setting, read with false as its default.
	 */
	private void initAutoSettingButton() {
		mAutoDownloadLayout.setVisibility(View.VISIBLE);
        mManageButton.setVisibility(View.INVISIBLE);
        mAutoDownloadButton.setOnClickListener(settingListener);
        if (!AutoNaviSettingConfig.instance().getOfflineMapAutoDownLoadStatus(false)) {
            mAutoDownloadButton.setBackgroundResource(R.drawable.checkbox_close);
        } else {
            mAutoDownloadButton.setBackgroundResource(R.drawable.checkbox_open);
        }
	}
    /**
     * The manage button is shown only when at least one city is downloaded; with an empty list it
     * keeps the invisibility set by initAutoSettingButton. Selection mode is reset each time this
     * tab is shown.
     */
    public void showManageList() {
        List<OfflineMapCity> tCityList = mOffManager.getDownloadOfflineMapCityList();
        if (tCityList != null && tCityList.size() > 0) {
            mManageButton.setVisibility(View.VISIBLE);
        }
        toggleSelectionLayout(false);
        mAutoDownloadLayout.setVisibility(View.GONE);
        mManageButton.setOnClickListener(UpDataAllCityActivity.this);
    }

    /**
     * Turning auto-download off needs a confirmation dialog whose positive button saves the
     * change; turning it on is saved at once. Both paths repaint the switch afterward. The current
     * mode is read from MapStatic.app.isCityMapAutoDownload().
     */
    private View.OnClickListener settingListener = new View.OnClickListener() {
        @Override
        public void onClick(View pV) {
            if (MapStatic.app.isCityMapAutoDownload()) {
                CmccDialogBuilder.buildCommonDialog(
                        UpDataAllCityActivity.this,
                        R.string.tel_title,
                        R.string.closeofflinemap_tip,
                        com.valvatec.explain.R.string.cancel,
                        R.string.dialog_close,
                        null, new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface pDialog, int pWhich) {
                                setAutoDownloadMode(false);
                                initAutoSettingButton();
                            }
                        }).show();
            } else {
                setAutoDownloadMode(true);
                initAutoSettingButton();
            }
        }
    };

    /**
     * Saves the choice in the settings config that initAutoSettingButton reads back, and confirms
     * it with a toast.
     */
    private void setAutoDownloadMode(boolean pAutoDown) {
        AutoNaviSettingConfig.instance().setOfflineMapAutoDownLoadStatus(pAutoDown);
        if (pAutoDown) {
            Toast.makeText(this, R.string.open_auto_download_offlinemap, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, R.string.close_auto_download_offlinemap, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Only changes the highlighted tab; unlike activeTab it neither moves the pager nor updates
     * the header buttons.
     */
    public void setTabControlActive(TabControlButton btn) {
        btn_allcity.setNormalMode();
        btn_downloading.setNormalMode();
        btn_managerlayout.setNormalMode();

        btn.setActiveMode();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    private void InitView() {
        int textColor = getResources().getColor(R.color.v5_blue);
        int textColorNormal = getResources().getColor(R.color.darkgray_color);

        mAutoDownloadButton = (Button) findViewById(R.id.download_list_btn);

        btn_allcity = (TabControlButton) findViewById(R.id.more_tab_item_all);
        btn_allcity.init(this, getString(R.string.all),
                textColorNormal, textColor, 0, 0,
                R.drawable.more_up_backg_n, R.drawable.more_up_background);
        btn_allcity.setVerticalDividerVisible(false);
        btn_allcity.setTabCtrlBackground(null);
        btn_allcity.setTabPoint(true);
        btn_allcity.setTextSize(16);
        btn_allcity.setOnClickListener(this);

        btn_downloading = (TabControlButton) findViewById(R.id.more_tab_item_doing);
        btn_downloading.init(this, getString(R.string.doing_download),
                textColorNormal, textColor, 0, 0,
                R.drawable.more_up_backg_n, R.drawable.more_up_background);
        btn_downloading.setVerticalDividerVisible(false);
        btn_downloading.setTabCtrlBackground(null);
        btn_downloading.setTabPoint(true);
        btn_downloading.setTextSize(16);
        btn_downloading.setOnClickListener(this);

        btn_managerlayout = (TabControlButton) findViewById(R.id.more_tab_item_done);
        btn_managerlayout.init(this, getString(R.string.done_download),
                textColorNormal, textColor, 0, 0,
                R.drawable.more_up_backg_n, R.drawable.more_up_background);
        btn_managerlayout.setTextSize(16);
        btn_managerlayout.setVerticalDividerVisible(false);
        btn_managerlayout.setTabCtrlBackground(null);
        btn_managerlayout.setTabPoint(true);
        btn_managerlayout.setOnClickListener(this);

        mImgBack = (ImageView) findViewById(R.id.btn_back);
        mImgBack.setOnClickListener(this);
        mAutoDownloadLayout = (FrameLayout) findViewById(R.id.auto_download_offline_map);
        mManageButton = (TextView) findViewById(R.id.manage_button);

        mOfflineMapViewPager = (ViewPager) findViewById(R.id.fragmentpager);
        mOfflineMapViewPager.setAdapter(mOfflineFragmentAdapter);
        // Routing page changes through activeTab keeps the tab highlight and header in step with
        // swipes.
        mOfflineMapViewPager.setOnPageChangeListener(mPageChangeListener);

    }

    /**
     * Dispatch a city operation by its code: 0 download, 1 pause, 2 restart, 3 remove.
     *
     * @param pWhat
     * @param pCityName
     * @param pCode
     * @Title: startDownloadService
     */
    private void startDownloadService(int pWhat, String pCityName, String pCode) {
        // Codes outside 0 to 3 fall to default and are ignored.
        switch (pWhat) {
            case 0:
                processDownCity(pCityName, pCode, 2);
                break;
            case 2:
                processRestartCity(pCityName, pCode);
                break;
            case 1:
                processPauseCity(pCityName, pCode);
                break;
            case 3:
                processRemoveCity(pCityName, pCode);
                break;
            default:
                break;
        }
    }

    private void startDownloadServiceForRemoveArray(String[] pCityNameArray, String[] pCodeArray) {
        processRemoveCity(pCityNameArray, pCodeArray);
    }

    /**
     * After the download starts, moving the pager to the downloading page fires onPageSelected, so
     * the tab highlight and header follow.
     */
    @Override
    public void onDownCity(String pCity, String pCitycode) {
        startDownloadService(0, pCity, pCitycode);
        // 切换显示至正在下载
        mOfflineMapViewPager.setCurrentItem(OFFLINE_FRAG_DOING_INDEX);
    }

    @Override
    public void onRemoveCity(String pCity, String pCitycode) {
        startDownloadService(3, pCity, pCitycode);
    }

    @Override
    public void onRemoveCity(String[] pCityNameArray, String[] pCodeArray) {
        startDownloadServiceForRemoveArray(pCityNameArray, pCodeArray);
    }

    @Override
    public void onPauseCity(String pCity, String pCitycode) {
        startDownloadService(1, pCity, pCitycode);
    }

    @Override
    public void onRestartCity(String pCity, String pCitycode) {
        startDownloadService(2, pCity, pCitycode);
    }

    /**
     * Called by the downloaded-cities fragment. In select mode the button shows the list label. On
     * leaving select mode it hides when size is 0, otherwise it shows, and it gets the manager
     * label back.
     */
    @Override
    public void onSelectModeChange(boolean selectMode, int size) {
        if (selectMode) {
            mManageButton.setText(R.string.toprightbtn_list);
        } else {
            if (size == 0) {
                mManageButton.setVisibility(View.INVISIBLE);
            } else {
                mManageButton.setVisibility(View.VISIBLE);
            }
            mManageButton.setText(R.string.toprightbtn_manager);
        }
    }

    private ViewPager.OnPageChangeListener mPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageSelected(int pIndex) {
            activeTab(pIndex);
        }

        @Override
        public void onPageScrolled(int pArg0, float pArg1, int pArg2) {
        }

        @Override
        public void onPageScrollStateChanged(int pArg0) {
            // Any change of scroll state, including the start of a swipe, hides the soft keyboard.
            InputMethodUtil.hideActivityInputMethod(UpDataAllCityActivity.this);
        }

    };

    class OfflineMapFragmentAdapter extends RegisterFragmentPagerAdapter {

        public OfflineMapFragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Positions outside the three indices return null; getCount keeps the pager from
            // asking for them.
            Fragment fragment = null;
            switch (position) {
                case OFFLINE_FRAG_ALL_INDEX:
                    fragment = AllCityFragment.newInstance();
                    break;
                case OFFLINE_FRAG_DOING_INDEX:
                    fragment = DoingLoadFragment.newInstance();
                    break;
                case OFFLINE_FRAG_DONE_INDEX:
                    fragment = DoneLoadFragment.newInstance();
                    break;
                default:
                    break;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return FRAGMENT_COUNT;
        }

    }

    private BroadcastReceiver mNetWorkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Warns only when a connectivity change leaves getAPNType at -1, the value that also
            // makes downLoadCity refuse to start, and at least one city is still downloading.
            if (MapStatic.getAPNType() == -1 && mOffManager.getDownloadingCityList().size() > 0) {
                Toast.makeText(UpDataAllCityActivity.this, R.string.net_exception_tip, Toast.LENGTH_SHORT).show();
            }
        }
    };

    private void registerNetworkRecevier() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(mNetWorkReceiver, filter);
    }

    private void unregisterNetworkRecevier() {
        unregisterReceiver(mNetWorkReceiver);
    }


    private void logger(String pMsg) {
        Log.d("OfflineMap", pMsg);
    }

    /**
     * Moves provinces whose code appears in OfflineMapDataEntry.HOTCITYCODE to the front, keeping
     * their relative order, and returns the same list it changed. The reverse matters because each
     * province is inserted at index 0: for [A, H1, B, H2] the copy [H1, H2] becomes [H2, H1],
     * giving [H2, A, H1, B] and then [H1, H2, A, B].
     */
    private ArrayList<OfflineMapProvince> popHotCityList(ArrayList<OfflineMapProvince> pProvinceArray) {
        ArrayList<OfflineMapProvince> tCopyList = new ArrayList<OfflineMapProvince>();
        for (OfflineMapProvince tProvince : pProvinceArray) {
            String tProvinceCode = tProvince.getProvinceCode();
            for (int i = 0, n = OfflineMapDataEntry.HOTCITYCODE.length; i < n; i++) {
                if (tProvinceCode.equals(OfflineMapDataEntry.HOTCITYCODE[i])) {
                    tCopyList.add(tProvince);
                    break;
                }
            }
        }
        Collections.reverse(tCopyList);
        for (OfflineMapProvince tProvince : tCopyList) {
            pProvinceArray.remove(tProvince);
            pProvinceArray.add(0, tProvince);
        }
        return pProvinceArray;
    }

    private void downLoadCity(String pCityName, String pCode, long pUpdate, int pDownMode) {
        // Returns silently when getAPNType reports -1 or the name is empty; pCityName must be
        // non-null since equals is called on it. A MapException from the manager becomes a toast
        // instead of propagating.
        if (MapStatic.getAPNType() == -1 || pCityName.equals("")) {
            return;
        } else {
            try {
                mOffManager.downloadByCityName(pCityName);
            } catch (MapException pAException) {
                Toast.makeText(this, R.string.download_error, Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void processDownCity(String pCityName, String pCode, int pDownMode) {
        processDownCity(pCityName, pCode, true, pDownMode);
    }

    /**
     * pJustDir chooses the pUpdate value: true passes the current time in milliseconds, false
     * passes -1.
     */
    private void processDownCity(String pCityName, String pCode, boolean pJustDir, int pDownMode) {
        if (MapStatic.getAPNType() == -1 || pCityName.equals("")) return;
        long tTimeStamp = pJustDir ? System.currentTimeMillis() : -1;
        downLoadCity(pCityName, pCode, tTimeStamp, pDownMode);
    }

    private void processRemoveCity(String pCityName, String pCode) {
        // Empty names are ignored; the manager removes by name.
        if (pCityName.equals("")) return;
        mOffManager.remove(pCityName);
    }

    private void processRemoveCity(String[] pCityNameArray, String[] pCodeArray) {
        // A null array is ignored; otherwise each name is removed in array order.
        if (pCityNameArray == null ) return;
        for (String tCityName : pCityNameArray) {
            mOffManager.remove(tCityName);
        }
    }

    private void processPauseCity(String pCityName, String pCode) {
        if (pCityName.equals("")) return;
        // The name only gates the call; pause() takes no city argument.
        mOffManager.pause();
    }

    private void processRestartCity(String pCityName, String pCode) {
        if (pCityName.equals("")) return;
        // Restart reissues the download by name through downLoadCity, passing -1 for the update
        // and mode values, so it is subject to the same network and empty-name checks.
        downLoadCity(pCityName, pCode, -1, -1);
    }
}
