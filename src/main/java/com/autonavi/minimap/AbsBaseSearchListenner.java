/*
 * Turns search network callbacks into UI for a search: a waiting dialog is built on first start,
 * reused after and dismissed at the end, an error shows a toast, and city or keyword suggestions
 * appear as pick lists whose choices go to abstract hooks. Subclasses supply the cancel rules and
 * handle results. The listener is also the waiting dialog's cancel listener, so cancelling the
 * dialog reaches onCancel().
 */
package com.autonavi.minimap;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.autonavi.jalnovio.R;
import com.autonavi.jalnovio.ui.dialog.CustomSimpleListDialog;
import com.autonavi.jalnovio.ui.dialog.CustomWaitingDialog;
import com.autonavi.jalnovio.ui.dialog.factory.CmccListDialogBuilder;
import com.autonavi.jalnovio.ui.dialog.factory.CmccWaitingDialogBuilder;
import com.autonavi.minimap.data.Bus;
import com.autonavi.minimap.data.CitySuggestion;
import com.autonavi.minimap.data.POI;
import com.autonavi.minimap.module.SearchPositionModule;
import com.autonavi.minimap.protocol.ass.AssPositionSearchResponsor;

import java.util.List;

public abstract class AbsBaseSearchListenner implements DialogInterface.OnCancelListener,
		PoiSearchNetWork.OnSearchPoiListenner {
	private Context mContext = null;
	/**
	 * Built on the first onStart and kept afterwards, so isCancelAble and isCancelOutSide are only
	 * read once, at that first start.
	 */
	CustomWaitingDialog mWaitDialog = null;

	public AbsBaseSearchListenner(Context context) {
		mContext = context;
	}

	public abstract void onCitySelected(String adCode);

	public abstract void onSuggestWordSelected(String word);

	public abstract void onCancel();

	public abstract boolean isCancelAble();

	public abstract boolean isCancelOutSide();

	public abstract void onResult(POI[] positions, Bus[] results, AssPositionSearchResponsor responsor, SearchPositionModule module);

	@Override
	public void onStart() {
		if (mWaitDialog == null) {
			mWaitDialog = CmccWaitingDialogBuilder.buildWaitingDialog(
					mContext, getWatingMessage(), isCancelAble(), this);
			mWaitDialog.setCanceledOnTouchOutside(isCancelOutSide());
			// Applies the cancel flag again right after the builder has already received it.
			mWaitDialog.setCancelable(isCancelAble());
		}
		mWaitDialog.show();
	}

	@Override
	public void onError(String errorMsg) {
		// The subclass hook runs before the toast appears.
		onSearchError();
		Toast.makeText(mContext, errorMsg, Toast.LENGTH_SHORT).show();
	}
	
	public void onSearchError () {}

	@Override
	public void onEnd() {
		// The guard covers onEnd arriving before any onStart has built the dialog.
		if (mWaitDialog != null) {
			mWaitDialog.dismiss();
		}
	}

	@Override
	public void onComplete(POI[] positions, List<CitySuggestion> cities, AssPositionSearchResponsor responsor, SearchPositionModule module) {
		// The city list is ignored and the bus results come from responsor, so responsor must not
		// be null here.
		onResult(positions, responsor.getBusResults(), responsor, module);
	}
	@Override
	public void onCitySuggesstion(final List<CitySuggestion> ctList) {
		afterCitySuggestion();
			// Names are copied in list order, so the clicked position indexes straight back into
			// ctList for its adcode.
			String[] ss = new String[ctList.size()];
			for (int i = 0, len = ctList.size(); i < len; i++) {
				ss[i] = ctList.get(i).name;
			}
			CustomSimpleListDialog dialog = CmccListDialogBuilder
					.buildeSimpleListDialog(mContext,
							R.string.title_poi_city_suggestion, ss,
							new CustomSimpleListDialog.OnDialogListItemClicked() {
								@Override
								public boolean onItemClicked(
										DialogInterface dialog,
										AdapterView<?> parent, View view,
										int position, long id) {
									onCitySelected(ctList.get(position).adcode);
									return false;
								}

							});
			dialog.setCancelText(com.valvatec.explain.R.string.cancel);
			dialog.show();
	}

	@Override
	public void onWordSuggesstion(final String[] suggetWords) {
		CustomSimpleListDialog dialog = CmccListDialogBuilder
				.buildeSimpleListDialog(mContext,
						R.string.title_poi_word_suggestion,
						suggetWords, new CustomSimpleListDialog.OnDialogListItemClicked() {
							@Override
							public boolean onItemClicked(
									DialogInterface dialog, AdapterView<?> parent,
									View view, int position, long id) {
								// The list shows suggetWords directly, so the clicked position
								// picks the word itself.
								onSuggestWordSelected(suggetWords[position]);
								return false;
							}
						});
		dialog.show();
	}
	
	/**
	 * 城市建议返回后的回调
	 */
	public void afterCitySuggestion() {
		
	}
	
	public Context getContext() {
		return mContext;
	}

	public String getWatingMessage() {
		return mContext.getString(R.string.sns_loading_text);
	}

	@Override
	public void onCancel(DialogInterface d) {
		// Passes the waiting dialog's cancel on to the subclass hook.
		onCancel();
	}
	
	public CustomWaitingDialog getDialog() {
		return mWaitDialog;
	}
}
