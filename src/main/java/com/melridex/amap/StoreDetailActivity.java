/*
 * Shows the details of one store. onCreate reads the StoreId, CityCode and StoreName extras, shows
 * the name at once, and then starts an asynchronous fetch with a week-long cache. The listener
 * parses the returned XML document into a StoreDetailInfo, and populateViews fills in the logo,
 * name, positions, phone, address and brief. A failed parse posts a runnable through the handler
 * that hides the progress bar and shows a toast. Tapping the phone number opens the dialer,
 * offering a chooser when several comma-separated numbers are listed; the correction button passes
 * storeId to CorrectionErrorTools.
 */
package com.melridex.amap;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.autonavi.jalnovio.R;
import com.melridex.mbsmap.MBSActivity;
import com.melridex.mbsmap.MBSConnection;
import com.melridex.mbsmap.MBSConnectionAsycCallbackListener;
import com.melridex.mbsmap.MBSImageDownloader;
import com.melridex.mbsmap.MBSOperations;
import com.melridex.mbsmap.StoreDetailInfo;
import com.melridex.mbsmap.StoreDetailParser;

import java.io.InputStream;

import org.w3c.dom.Document;

public class StoreDetailActivity extends MBSActivity {
	private String storeId;
	private String briefText = null;
	private String storeName = null;
	private String cityCode=null;
	private ProgressBar progressBar = null;
	private TextView telView = null;
	/**
	 * Stays null until the first successful parse; the listener also checks it so that the views
	 * are filled only once.
	 */
	StoreDetailInfo storeInfo = null;
	NetDataAsycCallbackListener netDataListener = new NetDataAsycCallbackListener();
	
	/**
	 * Attached in populateViews only when the store has a non-empty phone number.
	 */
	View.OnClickListener telClickListener = new View.OnClickListener() {
		
		public void onClick(View v) {
			if (telView != null) {
				dialFromView(telView);
			}
		}
	};
	
	View.OnClickListener dialClickListener = new View.OnClickListener() {
		
		public void onClick(View v) {
			if (telView != null) {
				String uri = "tel:" + telView.getText().toString();
				Intent intent = new Intent(Intent.ACTION_DIAL);
				intent.setData(Uri.parse(uri));
				startActivity(intent);
			}
		}
	};
	View.OnClickListener correctionClickListener = new View.OnClickListener() {
		
		public void onClick(View v) {
			if(storeId!=null) {
			CorrectionErrorTools.showShopCorrection(StoreDetailActivity.this, storeId);
			}
		}
	};
	/**
	 * Created along with the activity on the main thread, so runnables posted to it can touch
	 * views.
	 */
	final Handler handler = new Handler();	
	final Runnable failureRunnable = new Runnable() {      
		public void run() {         
			// progressBar is assigned in onCreate before loadDetail runs, so it is set before any
			// callback can post this.
			progressBar.setVisibility(View.GONE);
			Toast.makeText(StoreDetailActivity.this, "获取数据失败！", Toast.LENGTH_SHORT).show();
		}     
	};
  
	final Runnable hideProgressRunnable = new Runnable() {      
		public void run() {         
			progressBar.setVisibility(View.GONE);
		}     
	};
	View.OnClickListener backClickListener = new View.OnClickListener() {
		
		public void onClick(View v) {
			StoreDetailActivity.this.finish();
		}
	};

	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.store_detail_layout);
		((Button)findViewById(R.id.storedetail_navigation_back_button)).setOnClickListener(backClickListener);
		 
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			// Any of these may be null when the extra is absent; storeId and cityCode feed the
			// request URL and the cache file name.
			this.storeId = bundle.getString("StoreId");
			this.cityCode = bundle.getString("CityCode");
			storeName = bundle.getString("StoreName");
			if (this.storeName != null) {
				((TextView)findViewById(R.id.storedetail_navigation_title)).setText(storeName);
				((TextView)findViewById(R.id.storedetail_name)).setText(storeName);
			}
		}
		((Button)findViewById(R.id.button_store_error_correction)).setOnClickListener(correctionClickListener);
		progressBar = (ProgressBar) findViewById(R.id.store_detail_layout_progress_bar);
		// Called last so that the progress bar and listeners are in place before a response can
		// arrive.
		loadDetail();
	}
	
	/**
	 * Requires storeInfo to be non-null. Each field overwrites its view only when present, so a
	 * missing field leaves the layout's text or the name taken from the extras.
	 */
	void populateViews() {
		progressBar.setVisibility(View.GONE);
		ImageView brIcon = (ImageView)findViewById(R.id.storedetail_bricon);
		MBSImageDownloader downloader = new MBSImageDownloader();
		downloader.setImageNo(R.drawable.logo_melridex);
		if (storeInfo.mLogo != null) {
			// The logo download starts only when the store has a logo value; it first receives the
			// bundled logo drawable through setImageNo.
			downloader.downloadStoreLogo(this.storeId, this.cityCode, storeInfo.mLogo, brIcon);
		}
		
		if (storeInfo.mBrandNm != null) {
			// The brand name from the response replaces the name passed in the extras, in both the
			// title and the name field.
			this.storeName = storeInfo.mBrandNm;
			((TextView)findViewById(R.id.storedetail_navigation_title)).setText(storeName);
			((TextView)findViewById(R.id.storedetail_name)).setText(storeName);
		}
		
		if (storeInfo.mPos != null) {
			((TextView)findViewById(R.id.storedetail_indoorPos_text)).setText(storeInfo.mPos);
		}
		
		
		if (storeInfo.mTel != null && !storeInfo.mTel.equals("")) {
			// Only here does telView become non-null; without a number, taps on the phone field do
			// nothing.
			telView = (TextView)findViewById(R.id.storedetail_tel_text);
			telView.setText(storeInfo.mTel);
			telView.setOnClickListener(telClickListener);
		}
		
		if (storeInfo.mMallAddr != null) {
			((TextView)findViewById(R.id.storedetail_outdoorPos_text)).setText(storeInfo.mMallAddr);
		}
		
		if (storeInfo.mBrandBrief != null && !storeInfo.mBrandBrief.equals("")) {
			this.briefText = storeInfo.mBrandBrief;
			((TextView)findViewById(R.id.storedetail_brief_title)).setVisibility(View.VISIBLE);
			TextView brief = (TextView)findViewById(R.id.storedetail_brief);
			// Lets a long brief scroll inside its own TextView.
			brief.setMovementMethod(new ScrollingMovementMethod());
			brief.setText(storeInfo.mBrandBrief);
		}
	}

	
	
	
	/**
	 * Example: "010-1234,010-5678" splits into two entries and opens the chooser, while "010-1234"
	 * has no comma and dials "0101234".
	 */
	private void dialFromView(TextView view) {
		String telString = view.getText().toString();
		String[] tels = null;
		if (!TextUtils.isEmpty(telString) && telString.contains(","))
		{
			tels = telString.split(",");
		}
		if (tels != null && tels.length > 1)
		{
			showDialChoices(tels);
		}
		else
		{
			telString = telString.replace("-", "");
			dial(telString);
		}


	}
	
	private void dial(String number) {
		// ACTION_DIAL opens the dialer with the number filled in and leaves the user to place the
		// call.
		Intent intent = new Intent(Intent.ACTION_DIAL,
                Uri.fromParts("tel", number, null));
		startActivity(intent);
	}
	
	/**
	 * The choices keep their dashes when shown; dashes are removed only from the entry that is
	 * picked.
	 */
	private void showDialChoices(final String[] tels)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(StoreDetailActivity.this);
		builder.setItems(tels, new DialogInterface.OnClickListener() {
			
          public void onClick(DialogInterface dialog, int which) {
        	  String number = tels[which];
        	  number = number.replace("-", "");
              dial(number);
          }
      });
      builder.show();
	}
	
	/**
	 * Only the Document callback acts on the response; the other success callbacks are empty.
	 */
	public class NetDataAsycCallbackListener implements MBSConnectionAsycCallbackListener {

		public void onFailure(String errInformation) {
			// post message to UI thread
			handler.post(failureRunnable);
		}

		public void onSuccess(InputStream respdata, String pageId) {
			
		}

		public void onSuccess(org.w3c.dom.Document document, String pageId) {
			if (document != null) {
				StoreDetailParser parser = new StoreDetailParser();
				// Only the first parsed document fills the views, and later responses are ignored.
				// A parse returning false posts the failure message.
				if (storeInfo == null) {
					if (parser.parse(document)) {
						storeInfo = parser.getStoreInfo();
						if (storeInfo != null) {
							populateViews();
						} else {
							handler.post(failureRunnable);
						}
					} else {
						handler.post(failureRunnable);
					}
				}
			}
		}
		
		  public void onSuccess(String respdata, String pageId)
		  {
		  }
		public void onSuccess(String arg0) {
		}
	}
	void loadDetail() {
		MBSConnection connection = new MBSConnection(netDataListener);
		// 3600 * 24 * 7 = 604800, the number of seconds in a week.
		connection.setCacheTimeOut(3600*24*7);
		// Uses the store id as the cache file name, so each store's response is cached separately.
		connection.setPageFileName(this.storeId);
		connection.asyncGet(MBSOperations.getStoreDetailUrl(cityCode, storeId));
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
	}
	
	protected void onPause() {
		super.onPause();
		
	}
	
	protected void onResume() {
		super.onResume();
		
	}
	
	public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}
}
