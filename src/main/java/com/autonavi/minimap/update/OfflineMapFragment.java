/*
 * Base class for offline-map tab fragments. It requires the host activity to implement
 * OffLineOperateListener, checking this in onAttach, and keeps the activity as its operator. From
 * onStart to onStop it registers a download listener with the CmOfflineMapManager singleton; every
 * download, update-check or remove event, plus one call at onStart, fetches fresh province,
 * downloading and downloaded lists and passes them to the subclass's refreshOfflineMapData.
 */
package com.autonavi.minimap.update;

import android.app.Activity;
import android.support.v4.app.Fragment;

import com.autonavi.minimap.update.offlinemap.CmOfflineMapManager;
import com.obnofen.api.maps.offlinemap.OfflineMapCity;
import com.obnofen.api.maps.offlinemap.OfflineMapManager;
import com.obnofen.api.maps.offlinemap.OfflineMapProvince;

import java.util.ArrayList;

public abstract class OfflineMapFragment extends Fragment {
    protected OffLineOperateListener mOffLineOperator = null;
    /**
     * Taken from the singleton when the fragment is constructed; refreshData reads all three lists
     * through it.
     */
    protected CmOfflineMapManager mOffManager = CmOfflineMapManager.getInstance();

    public OffLineOperateListener getOffLineOperator() {
        return mOffLineOperator;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The listener is registered before the first refresh, so events that arrive after that
        // snapshot also trigger a refresh.
        bindOfflineMapListenner();
        refreshData();
    }

    @Override
    public void onStop() {
        // Unregistering in onStop means no refreshes reach a stopped fragment; they resume with a
        // fresh fetch on the next onStart.
        unbindOfflineMapListenner();
        super.onStop();
    }

    private void refreshData() {
        // All three lists are fetched again on every call, so subclasses receive whole lists
        // rather than changes.
        refreshOfflineMapData(mOffManager.getOfflineMapProvinceList(), mOffManager.getDownloadingCityList(), mOffManager
                .getDownloadOfflineMapCityList());
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Any host that doesn't implement OffLineOperateListener fails fast with a
        // RuntimeException when it attaches.
        if (!(activity instanceof OffLineOperateListener)) {
            throw new RuntimeException("Not Implements OffLineOperateListener");
        }
        setOffLineOperator((OffLineOperateListener) activity);
    }

    public abstract void invalidate();

    private void bindOfflineMapListenner() {
        CmOfflineMapManager.getInstance().addOfflineMapDownloadListener(mMapDownloadListener);
    }

    private void unbindOfflineMapListenner() {
        CmOfflineMapManager.getInstance().removeOfflineMapDownloadListener(mMapDownloadListener);
    }

    public abstract void refreshOfflineMapData(ArrayList<OfflineMapProvince> allList, ArrayList<OfflineMapCity> downloadingList, ArrayList<OfflineMapCity> downloadedList);

    /**
     * All three events are handled in the same way, by ignoring their arguments and reloading
     * everything.
     */
    private OfflineMapManager.OfflineMapDownloadListener mMapDownloadListener = new OfflineMapManager.OfflineMapDownloadListener() {
        @Override
        public void onDownload(int status, int completeCode, String downName) {
            onUpdateData();
        }

        @Override
        public void onCheckUpdate(boolean hasNew, String cityName) {
            onUpdateData();
        }

        @Override
        public void onRemove(boolean success, String cityName, String cityCode) {
            onUpdateData();
        }

        private void onUpdateData() {
            refreshData();
        }
    };

    public void setOffLineOperator(OffLineOperateListener offLineOperator) {
        this.mOffLineOperator = offLineOperator;
    }

}
