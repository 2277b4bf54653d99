/*
 * Gives the POI search callbacks a default Android UI: a waiting dialog between start and end,
 * toasts for empty results and errors, and pick-one list dialogs for city and word suggestions
 * whose chosen entry is handed to onCitySelected or onSuggestWordSelected. The waiting dialog is
 * created on the first onUIStart and reused, and this object is its cancel listener, so cancelling
 * it reaches onCancelSearch. getWatingMessage, isCancelAble and isCancelOutSide are hooks a
 * subclass can override to change the dialog, and setIsShowDialog has to be called before the
 * request starts to take effect.
 */
package com.autonavi.cmccmap.net.ap.listenner.group_poilist_search;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.autonavi.cmccmap.R;
import com.autonavi.jalnovio.ui.dialog.CustomSimpleListDialog;
import com.autonavi.jalnovio.ui.dialog.CustomWaitingDialog;
import com.autonavi.jalnovio.ui.dialog.factory.CmccListDialogBuilder;
import com.autonavi.jalnovio.ui.dialog.factory.CmccWaitingDialogBuilder;
import com.autonavi.minimap.data.CitySuggestion;

/**
 * 带默认UI的搜索回调，
 */
public abstract class OnPoiSearchResultWithUiListenner extends OnPoiSearchListenner implements DialogInterface.OnCancelListener {
    /**
     * Null until the first onUIStart with the dialog enabled; later starts show the same instance,
     * so the hook values are read only once.
     */
    CustomWaitingDialog mWaitDialog = null;
    /**
     * 是否显示等待loading dialog ,默认显示
     */
    private boolean mIsShowDialog = true;

    @Override
    public void onEmptyResult() {
        Toast.makeText(mContext, R.string.poi_not_search, Toast.LENGTH_SHORT).show();
    }


    @Override
    public void onCitySuggesstion(final CitySuggestion[] suggestCities) {
        //建议区域
        String[] citys = new String[suggestCities.length];
        // Dialog rows hold only the names; the clicked row position indexes back into
        // suggestCities, so both arrays must keep the same order.
        for (int i = 0; i < citys.length; i++) {
            citys[i] = suggestCities[i].name;
        }
        CustomSimpleListDialog suggestCityDialog = CmccListDialogBuilder.buildeSimpleListDialog(mContext, R.string.title_poi_city_suggestion, citys, new CustomSimpleListDialog.OnDialogListItemClicked() {
            @Override
            public boolean onItemClicked(DialogInterface dialog, AdapterView<?> parent, View view, int position, long id) {
                onCitySelected(suggestCities[position]);
                return false;
            }
        });
        suggestCityDialog.setCancelText(R.string.cancel);
        suggestCityDialog.show();
    }

    @Override
    public void onWordSuggesstion(final String[] suggestWord) {
        CmccListDialogBuilder.buildeSimpleListDialog(mContext, R.string.title_poi_word_suggestion, suggestWord, new CustomSimpleListDialog.OnDialogListItemClicked() {
            @Override
            public boolean onItemClicked(DialogInterface dialog, AdapterView<?> parent, View view, int position, long id) {
                onSuggestWordSelected(suggestWord[position]);
                return false;
            }
        }).show();
    }

    @Override
    public void onUIStart() {
        if (mIsShowDialog) {
            if (mWaitDialog == null) {
                // Passing this registers onCancel, so a user cancel calls onCancelSearch;
                // cancelability is given to the builder and then set again on the dialog two lines
                // below.
                mWaitDialog = CmccWaitingDialogBuilder.buildWaitingDialog(mContext, getWatingMessage(), isCancelAble(), this);
                mWaitDialog.setCanceledOnTouchOutside(isCancelOutSide());
                mWaitDialog.setCancelable(isCancelAble());
            }
            mWaitDialog.show();
        }

    }

    @Override
    public void onUIEnd() {
        // Guarded because the dialog never exists when it was never shown, which makes onUIEnd do
        // nothing in that case.
        if (mWaitDialog != null) {
            mWaitDialog.dismiss();

        }
    }

    @Override
    public void onUIError(Exception exception, int errorCode) {
        Toast.makeText(mContext, R.string.not_find_result, Toast.LENGTH_SHORT).show();
    }

    public String getWatingMessage() {
        return mContext.getString(R.string.wait_for_search);
    }

    public boolean isCancelAble() {
        return true;
    }

    public boolean isCancelOutSide() {
        return false;
    }

    public OnPoiSearchResultWithUiListenner(Context context) {
        super(context);
    }

    /**
     * 选中建议区域
     *
     * @param suggestCity 选中的建议城市
     */
    public abstract void onCitySelected(CitySuggestion suggestCity);

    /**
     * 选中建议词组
     *
     * @param suggestWord 选中的建议词
     */
    public abstract void onSuggestWordSelected(String suggestWord);

    /**
     * 取消搜索
     */
    public abstract void onCancelSearch();

    @Override
    public void onCancel(DialogInterface dialog) {
        onCancelSearch();
    }

    /**
     * 设置是否显示loading dialog ,默认显示
     *
     * @param isShowDialog 是否显示
     */
    public OnPoiSearchResultWithUiListenner setIsShowDialog(boolean isShowDialog) {
        // Read only in onUIStart, so turning it off while the dialog is up still lets onUIEnd
        // dismiss it; returns this so the call can be chained after the constructor.
        this.mIsShowDialog = isShowDialog;
        return this;
    }
}
