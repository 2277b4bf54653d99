/*
 * Shows a grid of up to nine shortcut tiles for the user's city and opens the chosen one as a web
 * page or a search. Each onStart first asks for the init permissions. Once they are granted, the
 * page initializes app components, hides every tile and loads shortcut data from the cache,
 * falling back to a network request when the cache is empty or unusable. Both paths store the
 * response bean and its result list in fields. updateview then fills one tile per result, and the
 * click listener maps a tile back to its index.
 */
package com.autonavi.minimap.shortcut;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.autonavi.jalnovio.R;
import com.autonavi.cmccmap.act.PermissionInitProcessor;
import com.autonavi.jalnovio.cityinfo.CityInfoQuery;
import com.autonavi.jalnovio.log.LogUpdateManager;
import com.autonavi.jalnovio.net.ap.HttpResponseAp;
import com.autonavi.cmccmap.net.ap.HttpTaskAp;
import com.autonavi.jalnovio.net.ap.builder.short_cut.ShortCutInfoRequesterBuilder;
import com.autonavi.jalnovio.net.ap.dataentry.short_cut.ShortCutBean;
import com.autonavi.jalnovio.net.ap.dataentry.short_cut.ShortCutResultBean;
import com.autonavi.jalnovio.net.utils.ShortCutBeanHelper;
import com.autonavi.jalnovio.ui.dialog.PermissionTipDialog;
import com.autonavi.dataset.dao.cityinfo.City;
import com.autonavi.minimap.shortcut.util.ShortCutCacher;
import com.autonavi.minimap.shortcut.util.ShortCutRouter;
import com.autonavi.minimap.util.ComponentInitializer;
import com.bumptech.glide.Glide;
import com.jalnovio.permissionchecker.PermissionChecker;
import com.jalnovio.permissionchecker.PermissionRequestor;
import com.obdetra.jalnovio.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class ShortcutActivity extends Activity implements View.OnClickListener {

	private TextView mTV_city;
	private TextView mClose;
	/**
	 * Filled in layout order by initview, so index i is tile i+1; updateview and the click
	 * listener rely on that order.
	 */
	private List<LinearLayout> mLinearList = new ArrayList<LinearLayout>();
	private ArrayList<ShortCutBean> mShortcutResult = new ArrayList<ShortCutBean>();;
	private static final String TYPE_OPENSEARCH = "2";
	private static final String TYPE_OPENWEB = "3";
	private ShortCutCacher mShortCutCacher;
	private ShortCutResultBean mShortcutResultAllbean;

	private static final int REQUEST_PHONE_STATE = 0x01;

	/**
	 * The cacher is created at construction, before onCreate, so getCache can use it on the first
	 * onStart.
	 */
	public ShortcutActivity() {
		mShortCutCacher = ShortCutCacher.newInstance();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.activity_shortcut);
		initview();
	}
	


	@Override
	protected void onStart() {
		super.onStart();
		// Runs on every start, not only the first. When the call returns false the page loads at
		// once; otherwise loading waits for onRequestPermissionsResult with REQUEST_PHONE_STATE.
		if (!PermissionRequestor.requestMissingPermissions(ShortcutActivity.this, PermissionInitProcessor.INIT_PERMISSONS,
                REQUEST_PHONE_STATE)) {
            initCurrentPage();
        }
	}

	@Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_PHONE_STATE:
                // -1 is Android's denied status, so this collects the permissions the user
                // refused.
                String[] deniedPermissions = PermissionChecker.getPermissionsWithStatus(this, permissions, -1);
                if (deniedPermissions.length == 0) {
                    initCurrentPage();
                } else {
                    PermissionTipDialog dialog = PermissionTipDialog.build(this).setPermissionDescs(PermissionInitProcessor.getInstance().filterPermissionTips(this, deniedPermissions)).create();
                    // Dismissing the tip finishes the activity and kills the app's own process, so
                    // no page is shown without the permissions.
                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            finish();
                            android.os.Process.killProcess(android.os.Process.myPid());
                        }
                    });
                    dialog.show();
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    private void initCurrentPage() {
        ComponentInitializer.init(getApplication());
        // Hiding tiles before loading means that a shorter result list than last time leaves the
        // extra tiles hidden.
        resetdata();
        getCache();
    }

	private void resetdata() {
		if (mShortcutResult != null)
			mShortcutResult.clear();
		if (mLinearList != null) {
			// INVISIBLE rather than GONE keeps each tile's space, so the grid layout stays fixed.
			for (int i = 0; i < mLinearList.size(); i++)
				mLinearList.get(i).setVisibility(View.INVISIBLE);
		}
	}

	private void getCache() {
		if (mShortCutCacher.haveCache()) {
			mShortcutResultAllbean = ShortCutBeanHelper
					.jsonToShortCutResultBean(mShortCutCacher.getCache());
			// A cache that fails to parse or lacks a success status is discarded and replaced by a
			// network request.
			if (mShortcutResultAllbean == null
					|| mShortcutResultAllbean.getStatus() == null
					|| !mShortcutResultAllbean.getStatus().toString()
							.equals("success")) {
				mShortCutCacher.clearCache();
				startRequestShortcut();
			} else {
				mShortcutResult = mShortcutResultAllbean.getResult();
				// The city label is set only when the cached city code resolves; otherwise it
				// keeps its previous text.
				City city = CityInfoQuery.getInstance().queryByCode(
						mShortcutResultAllbean.getCitycode());
				if (city != null)
					mTV_city.setText(city.getCity());
				updateview();
			}
		} else {
			startRequestShortcut();
		}

	}

	private void startRequestShortcut() {
		// Requests with the current location and screen density. The main looper is passed in, and
		// onFinished writes straight to views. The response is used directly and is not written to
		// the cacher here.
		new ShortCutInfoRequesterBuilder(this).useLocation()
				.useDeviceDensity().build()
				.request(new HttpTaskAp.ApListener<ShortCutResultBean>() {
					@Override
					public void onStart() {

					}

					@Override
					public void onFinished(HttpResponseAp<ShortCutResultBean> response) {
						if (response != null) {
							mShortcutResultAllbean = response.getInput();
							// A null bean, a blank status or any status other than success leaves
							// the tiles hidden and shows the waiting text in the city label.
							if (mShortcutResultAllbean == null
									|| StringUtils.isBlankWithSpaces(mShortcutResultAllbean
											.getStatus(), true)
									|| !mShortcutResultAllbean.getStatus()
											.equals("success")) {
								mTV_city.setText("正在获取出行信息");
							} else {
								mShortcutResult = mShortcutResultAllbean
										.getResult();
								City city = CityInfoQuery.getInstance()
										.queryByCode(
												mShortcutResultAllbean
														.getCitycode());
								if (city != null){
									mTV_city.setText(city.getCity());								
								}
								updateview();

							}
						} else {
							mTV_city.setText("正在获取出行信息");
						}
					}

					@Override
					public void onEnd() {

					}

					@Override
					public void onError(Exception ex, int errorType) {

					}

				}, Looper.getMainLooper());
	}

	private void updateview() {
		// Fills one tile per result: child 0 is the icon loaded by Glide with a default image, and
		// child 1 is the name. Tiles past the result count stay hidden.
		for (int i = 0; i < mShortcutResult.size(); i++) {
			mLinearList.get(i).setVisibility(View.VISIBLE);
			Glide.with(ShortcutActivity.this)
					.load(mShortcutResult.get(i).getImg())
					.placeholder(R.drawable.short_default)
					.error(R.drawable.short_default).dontAnimate()//不使用glide的动画效果。默认情况下glide总是带有fade的动画效果
					.into((ImageView) mLinearList.get(i).getChildAt(0));
			((TextView) mLinearList.get(i).getChildAt(1)).setText(mShortcutResult.get(i).getName());
			mLinearList.get(i).setOnClickListener(mClickListener);
		}

	}

	View.OnClickListener mClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Maps tile ids 01 to 09 to result indexes 0 to 8, matching the order of mLinearList.
			switch (v.getId()) {
			case R.id.shortcut_linear01:
				deallinkinfo(0);
				break;
			case R.id.shortcut_linear02:
				deallinkinfo(1);
				break;
			case R.id.shortcut_linear03:
				deallinkinfo(2);
				break;
			case R.id.shortcut_linear04:
				deallinkinfo(3);
				break;
			case R.id.shortcut_linear05:
				deallinkinfo(4);
				break;
			case R.id.shortcut_linear06:
				deallinkinfo(5);
				break;
			case R.id.shortcut_linear07:
				deallinkinfo(6);
				break;
			case R.id.shortcut_linear08:
				deallinkinfo(7);
				break;
			case R.id.shortcut_linear09:
				deallinkinfo(8);
				break;
			}
		}
	};

	private void initview() {
		mTV_city = (TextView) findViewById(R.id.shortcut_city);
		mClose = (TextView) findViewById(R.id.shortcut_close);
		mClose.setOnClickListener(this);
		mLinearList.add((LinearLayout) findViewById(R.id.shortcut_linear01));
		mLinearList.add((LinearLayout) findViewById(R.id.shortcut_linear02));
		mLinearList.add((LinearLayout) findViewById(R.id.shortcut_linear03));
		mLinearList.add((LinearLayout) findViewById(R.id.shortcut_linear04));
		mLinearList.add((LinearLayout) findViewById(R.id.shortcut_linear05));
		mLinearList.add((LinearLayout) findViewById(R.id.shortcut_linear06));
		mLinearList.add((LinearLayout) findViewById(R.id.shortcut_linear07));
		mLinearList.add((LinearLayout) findViewById(R.id.shortcut_linear08));
		mLinearList.add((LinearLayout) findViewById(R.id.shortcut_linear09));
	}

	void deallinkinfo(int i) {
		ShortCutBean Shortcutbean = mShortcutResult.get(i);
		LogUpdateManager logUpdateManager = new LogUpdateManager(
				getApplicationContext());
		if (Shortcutbean != null) {
			// Four known shortcut names send their own click log before routing; other names log
			// nothing.
			switch (Shortcutbean.getName()) {
			case "景点导游":
				logUpdateManager.sendScenicAreaClickLog("2");
				break;
			case "实时停车":
				logUpdateManager.sendRealTimeParkClickLog("2");
				break;
			case "实时公交":
				logUpdateManager.sendRealTimeBusClickLog("2");
				break;
			case "免费洗车":
				logUpdateManager.sendAssistantClickLog("2");
				break;
			default:
				break;
			}
			// Type is compared as text, so type 3 opens a web page with the bean's url and type 2
			// opens a keyword search; any other type only shows a toast.
			if (String.valueOf(Shortcutbean.getType()).equals(TYPE_OPENWEB)) {
				ShortCutRouter.newInstance(ShortcutActivity.this)
						.openNewWebPapge(Shortcutbean.getName(),
								Shortcutbean.getUrl());
			} else if (String.valueOf(Shortcutbean.getType()).equals(
					TYPE_OPENSEARCH)) {
				// The city code comes from the response bean; without the bean, the search opens
				// with a null city.
				if (mShortcutResultAllbean != null)
					ShortCutRouter.newInstance(ShortcutActivity.this)
							.openNewSearchPage(Shortcutbean.getName(),
									Shortcutbean.getKeyword(),
									Shortcutbean.getCustom(),
									mShortcutResultAllbean.getCitycode());
				else
					ShortCutRouter.newInstance(ShortcutActivity.this)
							.openNewSearchPage(Shortcutbean.getName(),
									Shortcutbean.getKeyword(),
									Shortcutbean.getCustom(), null);
			} else {
				Toast.makeText(ShortcutActivity.this, "暂不支持该类型",
						Toast.LENGTH_SHORT).show();
			}

		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The close label is the only view using the activity itself as its listener; the tiles
		// use mClickListener.
		case R.id.shortcut_close:
			finish();
			break;
		}
	}
}
