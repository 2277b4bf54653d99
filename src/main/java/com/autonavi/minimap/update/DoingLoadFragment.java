/*
 * Lists the cities that are currently downloading. onAttach fetches that list from mOffManager,
 * and onCreateView then wraps it in OfflineMapDownLoadingAdapter together with mOffLineOperator.
 * refreshOfflineMapData swaps in the list passed as its second argument and redraws, but does
 * nothing until the view has been created.
 */
package com.autonavi.minimap.update;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.obnofen.api.maps.offlinemap.OfflineMapCity;
import com.obnofen.api.maps.offlinemap.OfflineMapProvince;
import com.autonavi.jalnovio.R;

import java.util.ArrayList;
import java.util.List;

public class DoingLoadFragment extends OfflineMapFragment{
    
    private List<OfflineMapCity> mDownloadingMapList = null ;
    private ListView mUpdateListView = null;
    private OfflineMapDownLoadingAdapter mDoingAdapter = null ;
    
    public static OfflineMapFragment newInstance(){
        return new DoingLoadFragment();
    }
    
    /**
     * @return the mDownloadingMapList
     */
    public List<OfflineMapCity> getDownloadingMapList() {
        return mDownloadingMapList;
    }

    /**
     * @param mDownloadingMapList the mDownloadingMapList to set
     */
    public void setDownloadingMapList(List<OfflineMapCity> mDownloadingMapList) {
        this.mDownloadingMapList = mDownloadingMapList;
    }
    
    @Override
    public void invalidate() {
        if (mDoingAdapter != null){
        }
        
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mviewDoing = inflater.inflate(R.layout.frag_doingload, container,false);
        mUpdateListView = (ListView)mviewDoing.findViewById(R.id.updateList);
        // Uses the list fetched in onAttach, so attach must come before view creation.
        mDoingAdapter = new OfflineMapDownLoadingAdapter(this.getActivity(),mDownloadingMapList,mOffLineOperator);
        mUpdateListView.setAdapter(mDoingAdapter);
        return mviewDoing;
    }
    
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        initDoingList(activity);
    }
    
    /**
     * 初始化正在更新列表
     */
    public void initDoingList(Context context) {
        setDownloadingMapList(mOffManager.getDownloadingCityList());
    }

    @Override
    public void refreshOfflineMapData(ArrayList<OfflineMapProvince> provinceList,
            ArrayList<OfflineMapCity> downloadingList, ArrayList<OfflineMapCity> allCityList) {
        if (mDoingAdapter != null) { 
            // Only the adapter's list is replaced here; this fragment's mDownloadingMapList keeps
            // the list fetched in onAttach.
            mDoingAdapter.setDownloadingMapList(downloadingList);
            mDoingAdapter.notifyDataSetChanged();            
            
        }
    }
}
