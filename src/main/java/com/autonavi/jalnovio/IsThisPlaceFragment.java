/*
 * Shows candidate places for the user to pick. They come from either an array of POI objects or a
 * dish-live restaurant result, each placed in the arguments by its own newInstance factory. Once
 * the root view is laid out, init reads the arguments, sets up the title bar, and gives the list
 * one of two adapters: a SimpleAdapter over name and address maps, or a DisLiveApater over the
 * restaurant beans. Picking a POI sends it as a "POI" extra to the target fragment through
 * onActivityResult, then goes back. Picking a restaurant opens DishLiveShowFragment instead.
 */
package com.autonavi.jalnovio;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.autonavi.cmccmap.dish_live.fragment.DishLiveShowFragment;
import com.autonavi.jalnovio.net.ap.dataentry.dish_live.GetRestaurantByNameDishLiveResultBean;
import com.autonavi.jalnovio.ui.MineTitleBarLayout;
import com.autonavi.jalnovio.ui.fragment.BaseFragment;
import com.autonavi.minimap.data.POI;
import com.autonavi.minimap.data.PoiList;
import com.autonavi.minimap.stackmanager.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IsThisPlaceFragment extends BaseFragment implements View.OnClickListener,
        AdapterView.OnItemClickListener, MineTitleBarLayout.OnBackClickListener {
    public static final String TAG_FRAGMENT = "IsThisPlaceFragment";

    /**
     * Set only when the host is a BaseActivity; POI picks are ignored while it is null.
     */
    private BaseActivity mActivity;
    /**
     * Copied from the host activity's mEventCategory at pick time. At -1 a POI pick does nothing.
     */
    private int eventCategory = -1;
    private ListView ispoi_list;
    /**
     * Rows for the SimpleAdapter, each keyed by "poiname" and "poiaddr" to match the from array in
     * setListView.
     */
    private List<Map<String, Object>> poiList;
    private Map<String, Object> row;
    /**
     * Holds the POIs in the same order as poiList, so one clicked position indexes both.
     */
    private PoiList mPoiList = new PoiList();
    /**
     * Defaults to true when the argument is absent, as it is with the dish-live factory.
     */
    private boolean mIsFromNavi = true;
    private static final String FRAGMENT_POILIST = "IsThisPlaceFragment.poilist";
    private static final String FRAGMENT_ISFROMNAVI = "IsThisPlaceFragment.isfromnavi";
    private static final String FRAGMENT_INDEX = "IsThisPlaceFragment.index";
    private static final String FRAGMENT_DISLIVEDATA = "IsThisPlaceFragment.dislivedata";
    private FragmentManager mManager;
    private GetRestaurantByNameDishLiveResultBean mDisLiveResultBean = null;
    private DisLiveApater mDisLiveAdapter = null;
    private MineTitleBarLayout mTitleBar;

    /**
     * The index is read back in returnFromNavi, where 1 and 0 select different event categories
     * for the host activity.
     */
    public static IsThisPlaceFragment newInstance(POI[] pois, boolean isFromNavi,
            int index) {
        IsThisPlaceFragment fragment = new IsThisPlaceFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(FRAGMENT_POILIST, pois);
        bundle.putBoolean(FRAGMENT_ISFROMNAVI, isFromNavi);
        bundle.putInt(FRAGMENT_INDEX, index);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Stores only the restaurant result, so the POI list stays empty and the navigation flag
     * defaults to true.
     */
    public static IsThisPlaceFragment newInstance(GetRestaurantByNameDishLiveResultBean
            dishLiveResultBean) {
        IsThisPlaceFragment fragment = new IsThisPlaceFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(FRAGMENT_DISLIVEDATA, dishLiveResultBean);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof BaseActivity) {
            mActivity = (BaseActivity) activity;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    protected boolean isRecreateView() {
        return false;
    }

    @Override
    protected void initializeView(View rootView,
            Bundle savedInstanceState) {

    }

    @Override
    public int getLayoutResource() {
        return R.layout.fragment_is_this_place;
    }

    @Override
    public void onRootViewLayoutDone(View rootView,
            Bundle savedInstanceState) {
        // Setup runs only after the root layout is done, so findViewById finds the inflated views.
        init(rootView);
    }

    private void init(final View view) {
        mTitleBar = (MineTitleBarLayout) view.findViewById(R.id.mmtitle);
        mTitleBar.setOnBackClickListener(this);
        mTitleBar.setTitleName(getActivity().getResources().getString(R.string.frag_isthisplace));
        ispoi_list = (ListView) view.findViewById(R.id.ispoi_list);
        initData(this.getArguments());
        setListView();
        initListener();
    }


    private void initListener() {
        ispoi_list.setOnItemClickListener(this);
    }

    /**
     * Fills poiList and mPoiList in parallel from the POI array; a null or empty array leaves both
     * empty. A dish-live bean, when present, takes precedence over these rows in setListView and
     * onItemClick.
     */
    private void initData(Bundle argument) {
        mPoiList.remove(mPoiList);
        poiList = new ArrayList<>();
        POI[] newPois = (POI[]) argument.getSerializable(FRAGMENT_POILIST);
        if (newPois != null && newPois.length != 0) {
            for (int i = 0; i < newPois.length; i++) {
                row = new HashMap<>();
                row.put("poiname", newPois[i].getmName());
                row.put("poiaddr", newPois[i].getmAddr());
                poiList.add(row);
                mPoiList.add(newPois[i]);
            }
        }
        mIsFromNavi = getArguments().getBoolean(FRAGMENT_ISFROMNAVI, true);
        mDisLiveResultBean = (GetRestaurantByNameDishLiveResultBean) argument.getSerializable
                (FRAGMENT_DISLIVEDATA);
    }

    private void setListView() {
        // A single candidate coming from navigation is returned with request code 3, and no choice
        // is offered: after the transaction showing this fragment, which goes back first, since the
        // target then goes back from there. The adapter below is still set afterwards.
        if (mIsFromNavi && mPoiList.size() == 1) {
            final Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putSerializable("POI", mPoiList.get(0));
            intent.putExtras(bundle);
            if (this.getTargetFragment() != null) {
                // Posted to the UI thread queue, so going back and delivering the result run after
                // the current setup call returns.
                postUIThreadRunnable(new Runnable() {
                    @Override
                    public void run() {
                        goBack();
                        getTargetFragment().onActivityResult(3, Activity.RESULT_OK, intent);
                    }
                });
            } else {
                // With no target there is nowhere to send the result, so the fragment only removes
                // itself.
                this.getActivity().getSupportFragmentManager().beginTransaction().remove(this)
                        .commit();
            }
        }
        // A null dish-live result means POI mode. The SimpleAdapter binds "poiname" to ispoiname
        // and "poiaddr" to ispoiaddrs in each poilist_item_five row.
        if (mDisLiveResultBean == null) {
            SimpleAdapter adapter = new SimpleAdapter(getActivity(), poiList,
                    R.layout.poilist_item_five, new String[] { "poiname", "poiaddr" }, new
                    int[] { R.id.ispoiname, R.id.ispoiaddrs });
            ispoi_list.setAdapter(adapter);
        } else {
            mDisLiveAdapter = new DisLiveApater(mDisLiveResultBean);
            ispoi_list.setAdapter(mDisLiveAdapter);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int position,
            long arg3) {
        // The mode is chosen by whether a dish-live result was passed, matching the adapter chosen
        // in setListView.
        if (mDisLiveResultBean == null) {
            if (mActivity != null) {
                returnFromNavi(position);
            }
        } else {
            returnFromDisLive(position);
        }
    }

    private void returnFromDisLive(int position) {
        if (mDisLiveResultBean != null) {
            // The clicked position maps straight into the bean's poi list, because DisLiveApater
            // shows that list in order.
            List<GetRestaurantByNameDishLiveResultBean.PoiListBean> disList =
                    mDisLiveResultBean.getPoiList();
            DishLiveShowFragment mDishLiveShowFragment = DishLiveShowFragment.newInstance(
                    disList.get(position).getPoiId(), disList.get(position).getPoiName(),
                    disList.get(position).getAddress(), disList.get(position).getPoiLngLat());
            goFragment(mDishLiveShowFragment, "DishLiveShowFragment",
                    "DishLiveShowFragment");
        }
    }

    private void returnFromNavi(int position) {
        eventCategory = mActivity.mEventCategory;

        if (eventCategory != -1) {
            int needToDoToNaviReq =
                    getArguments().getInt(FRAGMENT_INDEX);
            // Example: index 1 sets the activity's category to 67 and index 0 sets it to 65; any
            // other index leaves it unchanged.
            if (needToDoToNaviReq == 1) {
                mActivity.mEventCategory = 67;
            } else if (needToDoToNaviReq == 0) {
                mActivity.mEventCategory = 65;
            }
            mIsFromNavi = getArguments().getBoolean(FRAGMENT_ISFROMNAVI, true);
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            // 传递poi
            bundle.putSerializable("POI", mPoiList.get(position));
            intent.putExtras(bundle);
            // Request code 3 marks a navigation pick and 4 any other. Unlike the single-candidate
            // case, the result is delivered before goBack here.
            if (mIsFromNavi) {
                if (this.getTargetFragment() != null) {
                    this.getTargetFragment().onActivityResult(3, Activity.RESULT_OK, intent);
                    goBack();
                } else {
                    this.getActivity().getSupportFragmentManager().beginTransaction().remove(this)
                            .commit();
                }
            } else {
                if (this.getTargetFragment() != null) {
                    this.getTargetFragment().onActivityResult(4, Activity.RESULT_OK, intent);
                    goBack();
                } else {
                    this.getActivity().getSupportFragmentManager().beginTransaction().remove(this)
                            .commit();
                }
            }
        }
    }

    /**
     * A title bar back press leaves without sending any result to the target.
     */
    @Override
    public void onGoBack() {
        goBack();

    }

    /**
     * A click routed here also just goes back.
     */
    @Override
    public void onClick(View v) {
        goBack();
    }

    /**
     * Reads the bean's poi list on every call instead of copying it, so the count and rows follow
     * that list.
     */
    class DisLiveApater extends BaseAdapter {
        GetRestaurantByNameDishLiveResultBean mDisLiveBean;

        public DisLiveApater(GetRestaurantByNameDishLiveResultBean getRestaurantByNameDishLiveResultBean) {
            mDisLiveBean = getRestaurantByNameDishLiveResultBean;
        }

        @Override
        public int getCount() {
            return mDisLiveBean.getPoiList().size();
        }

        @Override
        public Object getItem(int position) {
            return mDisLiveBean.getPoiList().get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                // Inflates without a parent, so the row resource's root layout params are not
                // applied. The holder is stored as the tag, so recycled rows skip findViewById.
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout
                        .poilist_item_five, null);
                viewHolder = new ViewHolder();
                viewHolder.disName = (TextView) convertView.findViewById(R.id.ispoiname);
                viewHolder.disAddress = (TextView) convertView.findViewById(R.id.ispoiaddrs);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            viewHolder.setData(mDisLiveBean.getPoiList().get(position));
            return convertView;
        }
    }

    /**
     * Caches the name and address views of one row; setData writes a restaurant's name and address
     * into them.
     */
    class ViewHolder {
        TextView disName, disAddress;

        private ViewHolder() {
        }

        public void setData(GetRestaurantByNameDishLiveResultBean.PoiListBean poiListBean) {
            disName.setText(poiListBean.getPoiName());
            disAddress.setText(poiListBean.getAddress());
        }
    }

}
