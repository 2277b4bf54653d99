/*
 * Uploads a dish-sharing post with its pictures in the background and keeps a local draft of it
 * until the server accepts it. A single shared DishLiveSender turns the caller's data into a
 * SendAsyncTask run through AsyncTaskExecutor. The task records a draft first, shrinks each
 * picture to fit the screen but no more than 720 by 1280, encodes it as Base64 and sends one share
 * request. Back on the main thread it removes the draft on success or marks it failed, and reports
 * to the listener in the order start, end, then success or error.
 */
package com.autonavi.cmccmap.dish_live.server;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.DisplayMetrics;

import com.autonavi.cmccmap.dish_live.cache.DishLiveDraft;
import com.autonavi.jalnovio.net.ap.HttpResponseAp;
import com.autonavi.cmccmap.net.ap.builder.dish_live.ShareDishLiveRequesterBuilder;
import com.autonavi.jalnovio.net.ap.dataentry.dish_live.ShareDishLiveResultBean;
import com.autonavi.cmccmap.net.ap.requester.dish_live.ShareDishLiveRequester;
import com.autonavi.jalnovio.util.AsyncTaskExecutor;
import com.autonavi.jalnovio.util.BitmapConverter;
import com.autonavi.minimap.data.POI;
import com.obdetra.jalnovio.utils.StringUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class DishLiveSender {
	/**
	 * Eager single instance; the private constructor leaves getSender as the only way to reach it.
	 */
	private static final DishLiveSender _SENDER = new DishLiveSender();
	
	private DishLiveSender(){
		
	}
	
	public static DishLiveSender getSender(){
		return _SENDER;
	}
	
	public void sendDishLive(Context context, String desc, POI poi, String strLngLat,
			List<String> filePaths,
			OnDishLiveShareListenner shareListenner
			){
		// The POI must not be null; its city code is sent as the adCode and its address as the
		// address.
		sendDishLive(
			   context,
			   desc, 
			   poi.mId,
			   poi.mName,
			   poi.mCityCode, 
			   strLngLat, 
			   filePaths,
			   poi.mAddr,
			   shareListenner
			  );
	}
	
	public void sendDishLive(Context context, String desc, String poiID, String poiName ,
			String adCode, 
			String strLngLat, 
			List<String> filePaths,
			String address,
			OnDishLiveShareListenner shareListenner
			){
		// Returns at once; all the work and every listener call happen inside the task.
		AsyncTaskExecutor.execute(new SendAsyncTask(
				  context,
				  desc,
				  poiID,
				  poiName,
				  adCode,
				  strLngLat,
				  filePaths,
				  address,
				  shareListenner
				));
	}
	
	static class SendAsyncTask extends AsyncTask<Void, Void, SendAsyncTask.SendResult>{
		Context mContext;
		String mDesc;
		String mPoiID;
		String mPoiName;
		String mAdCode;
		String mStrLngLat;
		List<String> mFilePaths;
		String mAddress;
		/**
		 * Optional; each callback is skipped when it is null.
		 */
		OnDishLiveShareListenner mShareListenner = null;
		
		public SendAsyncTask(Context context, String desc, String poiID, String poiName, String adCode, 
				String strLngLat, 
				List<String> filePaths,
				String address,
				OnDishLiveShareListenner shareListenner){
			mContext = context;
			mDesc = desc; 
			mPoiID = poiID; 
			mPoiName = poiName; 
			mAdCode = adCode; 
			mStrLngLat = strLngLat;
			mFilePaths = filePaths;
			mAddress = address;
			mShareListenner = shareListenner;
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if(mShareListenner != null){
				// Runs on the main thread before doInBackground, so the caller hears of the start
				// before any draft is written.
				mShareListenner.onDishLiveSendStart();
			}
		};

		@Override
		protected SendResult doInBackground(Void... params) {
			final int MAX_WIDTH = 720;
			final int MAX_HEIGHT = 1280;
			String files = StringUtils.joinIterable(mFilePaths, ",");
			// The draft is written before any picture work so that a failed conversion or request
			// still leaves a record, whose key travels back in SendResult; the paths are stored
			// joined by commas.
			long keyid = DishLiveDraft.getInstance().addDraft(
					mDesc,
					mPoiID,
					mPoiName,
					mAdCode,
					files,
					mStrLngLat,
					mAddress
					);
			List<String> picStrs = new ArrayList<>();
			DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
			// Target size is the screen size clamped to 720 by 1280: a 1080 by 1920 screen gives
			// 720 by 1280, a 480 by 800 screen gives 480 by 800, and missing metrics fall back to
			// the maximum.
			int thW = MAX_WIDTH;
			int thH = MAX_HEIGHT;
			if( dm != null ){
				if(dm.widthPixels > MAX_WIDTH){
					thW = MAX_WIDTH;
				}else{
					thW = dm.widthPixels;
				}
				if(dm.heightPixels > MAX_HEIGHT){
					thH = MAX_HEIGHT;
				} else {
					thH = dm.heightPixels;
				}
			} else {
				thW = MAX_WIDTH;
				thH = MAX_HEIGHT;
			}
			// A file that fails to convert fails the send, so no share goes out without a chosen
			// picture; the draft is kept.
			for (String file : mFilePaths) {
				try {
					if (!StringUtils.isBlank(file)) {
						if(file.startsWith("file://")){
							file =  file.replace("file://", "");
						}
					}
					// Pictures are encoded in list order, so picStrs matches filePaths position by
					// position.
					Bitmap bmp = BitmapConverter.compressBitmapFileInBytes(thW, thH, 0.36f, file, false);
					String strPic = BitmapConverter.bitmapToBase64(bmp, false);
					picStrs.add(strPic);
				} catch (Exception e) {
					return new SendResult(keyid, null);
				}
			}

			ShareDishLiveRequesterBuilder builder = new ShareDishLiveRequesterBuilder(mContext);
			ShareDishLiveRequester requester = builder.setPicStrs(picStrs)
			.setFoodDesc(mDesc)
			.setPoiName(mPoiName)
			.setPoidId(mPoiID)
			.setPoiLngLat(mStrLngLat)
			.setAddress(mAddress)
			.setAdCode(mAdCode)
			.build();

			HttpResponseAp<ShareDishLiveResultBean> response = null;
			try{
				// An IOException leaves response null, which onPostExecute treats as a failure
				// just like a conversion error.
				response = requester.request();
			}catch(IOException e){

			}

			return new SendResult(keyid, response);
		}

		@Override
		protected void onPostExecute(SendResult result) {
			if(mShareListenner != null){
				// End is reported before the outcome, so listeners see end and then one of success
				// or error.
				mShareListenner.onDishLiveSendEnd();
			}
			// A send counts as successful only with a response whose status is exactly success and
			// whose input bean is present.
			if(result.response == null || !result.response.getStatus().equals("success")
					|| result.response.getInput() == null){
				if (mShareListenner != null){
					mShareListenner.onDishLiveSendError();
				}
				// mark the draft as failed
				DishLiveDraft.getInstance().changeState(result.keyID, 3);
			} else {
				DishLiveDraft.getInstance().removeFromDraft(result.keyID);
				if(mShareListenner != null){
					mShareListenner.onDishLiveSendSucess(result.response.getInput());
				}
			}
		}
		
		public static class SendResult{
			/**
			 * Key of the draft written in doInBackground; response is null when a picture failed
			 * to convert or the request threw.
			 */
			long keyID;
			HttpResponseAp<ShareDishLiveResultBean> response;
			public SendResult(long id, HttpResponseAp<ShareDishLiveResultBean> resp){
				this.keyID = id;
				this.response = resp;
			}
		}
	}
	
	public interface OnDishLiveShareListenner{
		public void onDishLiveSendStart();
		public void onDishLiveSendSucess(ShareDishLiveResultBean dishlive);
		public void onDishLiveSendError();
		public void onDishLiveSendEnd();
	}
}
