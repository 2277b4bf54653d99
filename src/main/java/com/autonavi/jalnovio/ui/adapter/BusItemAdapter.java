/*
 * Backs one scrolling list that shows bus-line rows first, then station rows, then POI rows, with
 * optional "load more" rows between them. notifyPoisDataChanged and notifyBusDataChanged replace
 * the arrays and reset the more-row flags, then refresh the list. getCount, getItemViewType and
 * getView all turn a list position into a row kind and array index from the same lengths and
 * flags, so a change to one of them must be made in all three. PoiItemViewHolder fills either the
 * bus part or the POI part of one row layout, and MoreHolder fills the load-more rows. Taps are
 * forwarded to the two listener interfaces.
 */
package com.autonavi.jalnovio.ui.adapter;

import android.graphics.Matrix;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.autonavi.jalnovio.R;
import com.autonavi.cmccmap.net.utils.ArrayUtils;
import com.autonavi.jalnovio.ui.IndicatorRatingBar;
import com.autonavi.jalnovio.ui.PoiAppreciationView;
import com.autonavi.jalnovio.widget.SingleRowFlowLayout;
import com.autonavi.minimap.data.Bus;
import com.autonavi.minimap.data.Distance;
import com.autonavi.minimap.data.POI;
import com.autonavi.minimap.util.MapUtil;
import com.obdetra.jalnovio.utils.StringUtils;

import java.util.Arrays;

/**
 * 公交线路、站点与POI列表适配器.
 */
public class BusItemAdapter extends BaseAdapter {

    private static final String LOG_TAG = "PoiItemAdapter";
    /**
     * Backs every non-bus row. When stations arrive together with POIs, this holds the kept
     * stations first and the POIs after them, so any index below getStationLength() is a station.
     */
    private POI[] mPois = null;
    /**
     * Holds at most 2 entries when POIs are also present. It is null when there are no stations,
     * and isStationEnable() treats an empty array the same way.
     */
    private POI[] mStations = null;
    /**
     * Chosen by notifyRuntimeeParkerOrderChanged. When true, parking rows show the live
     * "left/total" count; when false they show "*".
     */
    private boolean mRuntimeParkOrder = false;
    private Bus[] mBusArr = null;
    private OnPoiListItemInteractListenner mPoiItemInteractListenner = null;
    private OnBusInterActListenner mBusInterActListenner;
    /**
     * When true, a "more lines" row sits right after the last bus row. notifyBusDataChanged resets
     * it to false.
     */
    private boolean mIsShowMoreBus;
    /**
     * Set only when more than 2 stations were passed in and POIs were present, so that the
     * truncated station list is followed by a "more stations" row.
     */
    private boolean mIsShowMoreStation;
    /**
     * Label shown next to each POI's distance. setDisDesc does not refresh the list, so a new
     * value appears only when rows are next bound.
     */
    private String mDisDesc = "";
    /**
     * The list hands getItemViewType results to a recycler that expects values below
     * getViewTypeCount() (2). That is why only 0 and 1 are returned.
     */
    private final int TYPE_NORMAL = 0;
    private final int TYPE_MORE_LINE = 1;
    private final int TYPE_MORE_STATION = 2;

    /**
     * A null array leaves mPois null, and the list stays empty until a notify call supplies data.
     * Stations and buses are only set through the notify methods.
     */
    public BusItemAdapter(POI[] pois) {

        if (pois != null) {

            mPois = pois;
        }
    }

    @Override
    public int getCount() {
        // Without POIs, only bus and station rows are counted. Otherwise the count is POIs plus
        // buses plus one per visible more-row. Example: 3 buses, 2 kept stations, 10 POIs and the
        // more-stations flag give 12 + 3 + 1 = 16 rows.
        if (!isPOIEnable()) {
            return getBusLength() + getStationLength();
        }

        int size = mPois.length + (isBusEnable() ? getBusLength() : 0);
        if (mIsShowMoreBus) {
            size++;
        }

        if (mIsShowMoreStation) {
            size++;
        }
        return size;
    }

    @Override
    public POI getItem(int position) {
        // The argument is an index into the data array, not a list position; getView subtracts the
        // bus and more rows before calling this. When mPois is empty but stations exist, the
        // stations array is used instead.
        if (!isPOIEnable() && isStationEnable()) {
            return mStations[position];
        }
        return mPois[position];
    }

    public int getPOILength() {
        return mPois != null ? mPois.length : 0;
    }

    public int getBusLength() {

        return mBusArr != null ? mBusArr.length : 0;
    }

    public int getStationLength() {

        return mStations != null ? mStations.length : 0;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Returns TYPE_MORE_LINE for both kinds of load-more row. The more-lines row sits at index
     * getBusLength(); the more-stations row sits after the buses, the optional more-lines row and
     * the stations. With 3 buses, 2 stations and no more-lines row, position 5 is the
     * more-stations row.
     */
    @Override
    public int getItemViewType(int position) {
        //更多线路或更多站点的位置
        if (isPOIEnable() && ((isBusEnable() && position == getBusLength() && mIsShowMoreBus) || (isStationEnable() && position == getBusLength() + getStationLength() + (mIsShowMoreBus ? 1 : 0) && mIsShowMoreStation))) {
            return TYPE_MORE_LINE;
        }
        return TYPE_NORMAL;
    }

    @Override
    public int getViewTypeCount() {
        // Two types because getItemViewType returns only TYPE_NORMAL or TYPE_MORE_LINE. The row
        // text and callback for a more row are chosen again in getView.
        return 2;
    }

    /**
     * Inflates the row for its type, then binds it. Normal rows become either a bus row or a
     * station/POI row, depending on whether the position falls within the bus range.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        PoiItemViewHolder holder = null;
        MoreHolder moreHolder = null;
        View view = null;
        final int viewType = getItemViewType(position);
        if (convertView == null) {

            switch (viewType) {
                case TYPE_MORE_LINE:
                    // A more row needs bus or station data to be shown. Without either, the case
                    // falls through and a plain POI row is built.
                    if (isBusEnable() || isStationEnable()) {
                        view = LayoutInflater.from(parent.getContext()).inflate(R.layout.poi_result_more_item, null);
                        moreHolder = new MoreHolder(view);
                        view.setTag(moreHolder);
                        break;
                    }
                    //无公交和站点时按普通条目加载
                case TYPE_NORMAL:

                    view = LayoutInflater.from(parent.getContext()).inflate(R.layout.poilist_item, null);

                    holder = new PoiItemViewHolder(view);
                    view.setTag(holder);
                    break;
            }


        } else {
            switch (viewType) {
                case TYPE_MORE_LINE:
                    if (isBusEnable() || isStationEnable()) {
                        if (view == null) {
                            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.poi_result_more_item, null);
                            moreHolder = new MoreHolder(view);
                            view.setTag(moreHolder);
                        }
                        moreHolder = (MoreHolder) view.getTag();
                        break;
                    }
                    //无公交和站点时按普通条目加载
                case TYPE_NORMAL:
                    if (holder == null) {
                        view = LayoutInflater.from(parent.getContext()).inflate(R.layout.poilist_item, null);
                        holder = new PoiItemViewHolder(view);
                        view.setTag(holder);
                    }
                    holder = (PoiItemViewHolder) view.getTag();
                    break;
            }

        }

        switch (viewType) {
            case TYPE_NORMAL:
                // Bus rows always take positions 0 to busSize-1, so here the position doubles as
                // the bus array index.
                final int busSize = getBusLength();
                if (isBusEnable() && position < busSize) {
                    holder.invalidateBus(mBusArr, position, mBusInterActListenner);
                } else {

                    int itemIndex;
                    if (isStationEnable() && isPOIEnable()){
                        // Skips the bus rows and the optional more-lines row, then skips the
                        // more-stations row once past the stations. Example with 3 buses and 2
                        // stations: position 3 maps to 0 (a station), and position 6 gives 3,
                        // which is reduced to 2, the first POI.
                        itemIndex = position - busSize - (mIsShowMoreBus ? 1 : 0);
                        if (itemIndex >= getStationLength() + 1 && mIsShowMoreStation) {
                            itemIndex--;
                        }
                    } else {
                        // Without stations, only the more-lines row can sit between the buses and
                        // the POIs, so only that row is subtracted.
                        itemIndex = position - busSize - (!isStationEnable() && mIsShowMoreBus ? 1 : 0);
                    }
                    final int poiIndex = itemIndex;

                    // poiIndex also counts the station prefix of mPois, and the holder uses it to
                    // tell station rows from POI rows.
                    final POI curPoi = this.getItem(poiIndex);
                    holder.invalidateInfoMationByPOI(curPoi, poiIndex, mDisDesc,
                            mRuntimeParkOrder, isStationEnable());

                    // Tapping the whole row reports the item and its data index. A missing
                    // listener is ignored.
                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (mPoiItemInteractListenner != null) {
                                mPoiItemInteractListenner.onPoiClicked(curPoi, poiIndex);
                            }
                        }
                    });

                    // The route-planning button passes the item's name along with it.
                    holder.setPoiItemLineListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (mPoiItemInteractListenner != null)
                                mPoiItemInteractListenner
                                        .onLineCliced(curPoi, poiIndex, curPoi.getmName());

                        }
                    });

                    // The call button reports the item for dialling. It does nothing while no
                    // listener is set.
                    holder.setCellTelListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (mPoiItemInteractListenner != null)
                                mPoiItemInteractListenner.onPoiPhone(curPoi, poiIndex);
                        }
                    });
                }
                break;
            case TYPE_MORE_LINE:
                // Uses the same position test as getItemViewType so that the label and callback
                // match the row type chosen there.
                if (isBusEnable() && position == getBusLength() && mIsShowMoreBus) {//显示更多公交
                    moreHolder.loadMore.setText("更多线路");
                    moreHolder.loadMoreBusListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // mBusInterActListenner is called without a null check, so it has to
                            // be set before a more row can be tapped.
                            mBusInterActListenner.onLoadMoreBus();
                        }
                    });
                } else if (isStationEnable() && position == getBusLength() + getStationLength() + (mIsShowMoreBus ? 1 : 0)) {//显示更多站点
                    moreHolder.loadMore.setText("更多站点");
                    moreHolder.loadMoreStationListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            mBusInterActListenner.onLoadMoreStation();
                        }
                    });
                }
                break;
        }

        return view;
    }

    /**
     * Empty arrays count as disabled, the same as null arrays.
     */
    private boolean isStationEnable() {
        return mStations != null && mStations.length != 0;
    }

    private boolean isBusEnable() {
        return mBusArr != null && mBusArr.length != 0;
    }

    private boolean isPOIEnable() {
        return mPois != null && mPois.length != 0;
    }

    /**
     * 通知poi数据更新.
     *
     * @param pois     poi数据
     * @param stations 站点数据，超过2条时只保留前2条并显示更多
     */
    public void notifyPoisDataChanged(POI[] pois, POI[] stations) {
        // Cleared first so that only the stations > 2 branch can turn the more-stations row back
        // on.
        mIsShowMoreStation = false;
        if (pois != null) {
            if (stations != null && stations.length > 0) {
                if (stations.length > 2) {
                    // Keeps the first 2 stations. Example: 5 stations become 2 rows followed by a
                    // "more stations" row.
                    mStations = Arrays.copyOf(stations, 2);
                    mIsShowMoreStation = true;
                } else {
                    mIsShowMoreStation = false;
                    mStations = stations;
                }
                // Stations are put in front of the POIs so that data indexes 0..stationLength-1
                // are stations; getView and invalidateInfoMationByPOI rely on that order.
                mPois = ArrayUtils.concat(mStations, pois);
            } else {
                mPois = pois;
                mStations = null;
            }
            notifyDataSetChanged();

        } else if (stations != null && stations.length > 0) {
            // With no POIs, both fields point at the same untruncated station array. Every row is
            // then a station and no more-stations row appears.
            mStations = stations;
            mPois = stations;
            notifyDataSetChanged();
        } else {
            // Clears both arrays so that getCount drops to just the bus rows.
            mPois = null;
            mStations = null;
            notifyDataSetChanged();
        }

    }

    /**
     * 通知公交数据更新.
     *
     * @param busArr 公交线路数据
     */
    public void notifyBusDataChanged(Bus[] busArr) {
        // Replacing buses also hides the more-lines row, because the flag is reset here.
        mBusArr = busArr;
        mIsShowMoreBus = false;
        notifyDataSetChanged();
    }

    /**
     * 通知实时车位信息显示状态更新.
     */
    public void notifyRuntimeeParkerOrderChanged(boolean toggle) {
        // Refreshes every row so that parking counts switch between numbers and "*".
        mRuntimeParkOrder = toggle;
        notifyDataSetChanged();
    }

    public OnPoiListItemInteractListenner getPoiItemInteractListenner() {
        return mPoiItemInteractListenner;
    }

    public void setPoiItemInteractListenner(OnPoiListItemInteractListenner poiItemInteractListenner) {
        this.mPoiItemInteractListenner = poiItemInteractListenner;
    }

    public OnBusInterActListenner getBusInterActListenner() {
        return mBusInterActListenner;
    }

    /**
     * The bus callbacks and both load-more rows call this listener directly.
     */
    public void setBusInterActListenner(OnBusInterActListenner poiInterActListenner) {
        mBusInterActListenner = poiInterActListenner;
    }

    public String getDisDesc() {
        return mDisDesc;
    }

    /**
     * Takes effect on the next bind, since no refresh is requested.
     */
    public void setDisDesc(String disDesc) {
        mDisDesc = disDesc;
    }

    /*
    * 点击公交/poi等详情监听器接口
    */
    public interface OnPoiListItemInteractListenner {
        /**
         * position is the data index into the combined station-plus-POI array, not the list
         * position.
         */
        void onPoiClicked(POI info, int position);

        void onPoiPhone(POI info, int position);

        /**
         * name is the item's name, passed along with the route-planning tap.
         */
        void onLineCliced(POI info, int position, String name);
    }

    /*
    * 点击公交/poi更多详情监听器接口
    */
    public interface OnBusInterActListenner {
        /**
         * Receives the whole bus array and the tapped row's index into it.
         */
        void onPoibus(Bus[] mBusArr, int position);

        void onLoadMoreBus();

        void onLoadMoreStation();
    }


    /**
     * Used as a view tag rather than through a RecyclerView. It is an inner class, so
     * invalidateInfoMationByPOI can read the adapter's getStationLength() to tell station rows
     * apart.
     */
    public class PoiItemViewHolder extends RecyclerView.ViewHolder {

        private View itemView;

        public PoiItemViewHolder(View itemView) {
            super(itemView);

            this.itemView = itemView;
            // Looks up every child view once, so that binding only sets their content.
            initViewHolder();
        }

        private ImageView mStationImg;
        /** 公交线路名称 */
        public TextView mBusName;

        private LinearLayout mPoiRouteplanning;

        private LinearLayout mPoiMakecall;
        /** 公交 终点信息 */
        public TextView mBusDesti;
        /** poi名称 */
        private TextView mPoiName;
        /** 实时停车位信息 */
        private View mRuntimeInfo;
        private TextView mRuntimeNum;
        /** 公交提示 */
        public TextView mBusRuntimeTip;

        /** 公交站点分隔图标 */
        public View mDotSep = null;
        /**
         * -1 means the last-row bottom margin has not been read from resources yet. invalidateBus
         * fills it on first use and reuses it afterwards.
         */
        public int mBusMgTop = -1;

        /**
         * 评价与星级展示容器
         */
        private View mAppreWrapper;
        /**
         * 评价展示view*/
        private PoiAppreciationView mAppreciationView;

        private IndicatorRatingBar mRecomRtBr;

        /** poi索引 */
        private TextView mPoiIndex;
        /** poi地址 */
        private TextView mPoiAddress;

        /** 洗车推荐文字 */
        private TextView mCarwashInfo;
        /** poi距离数值 */
        private TextView mPoiDistance;
        /** poi距离单位 */
        private TextView mPoiDistanceNum;
        private TextView mPoiDistanceDesc;
        /** poi距离布局 */
        private LinearLayout mPoiDistanceLayout;
        /** 方向指针 */
        private ImageView mCompassView;
        /** poi人均消费 */
        private TextView mPoiConsume;

        /**
         * Pivot for the compass rotation, at half the arrow drawable's intrinsic size.
         */
        private float mDirectionMatricX = 0;
        private float mDirectionMatricY = 0;

        /**显示公交线路*/
        private View mBusNameContainer;
        private View mAppreLayout;
        private SingleRowFlowLayout mBusNameLayout;

        /**
         * One layout carries both a bus part and a POI part. Each bind shows one and hides the
         * other.
         */
        View mBusContainer = null;
        View mPoiContainer = null;

        private void initViewHolder() {

            /**公交展现的view */
            mBusContainer = itemView.findViewById(R.id.layout_bus);
            mBusName = (TextView) itemView.findViewById(R.id.txt_busname);
            mBusDesti = (TextView) itemView.findViewById(R.id.txt_busdesti);
            mBusRuntimeTip = (TextView) itemView.findViewById(R.id.busRuntimeTip);
            mDotSep = itemView.findViewById(R.id.dot_sep);

            /**Poi展现的view*/
            mPoiContainer = itemView.findViewById(R.id.poi_wrapper);
            mPoiName = (TextView) itemView.findViewById(R.id.txt_poi_name);
            mPoiIndex = (TextView) itemView.findViewById(R.id.txt_poi_index);
            mPoiAddress = (TextView) itemView.findViewById(R.id.txt_poi_address);
            mCarwashInfo = (TextView) itemView.findViewById(R.id.txt_poi_xicheinfo);
            mPoiDistance = (TextView) itemView.findViewById(R.id.txt_distance);
            mPoiDistanceDesc = (TextView) itemView.findViewById(R.id.txt_distance_desc);
            mPoiDistanceNum = (TextView) itemView.findViewById(R.id.txt_distance_num);
            mCompassView = (ImageView) itemView.findViewById(R.id.img_direction);
            mPoiConsume = (TextView) itemView.findViewById(R.id.txt_poi_consume);
            mAppreWrapper = itemView.findViewById(R.id.wrapper_appre);
            mRecomRtBr = (IndicatorRatingBar) itemView.findViewById(R.id.rtbr_poi);
            mPoiDistanceLayout = (LinearLayout) itemView.findViewById(R.id.poipistanceLayout);
            mPoiRouteplanning = (LinearLayout) itemView.findViewById(R.id.poi_routeplanning);
            mPoiMakecall = (LinearLayout) itemView.findViewById(R.id.poi_makecall);
            mAppreciationView = (PoiAppreciationView) itemView.findViewById(R.id.poi_appre);
            mRuntimeInfo = itemView.findViewById(R.id.runtime_park_info);
            mRuntimeNum = (TextView) itemView.findViewById(R.id.runtime_park_num);

            mStationImg = (ImageView) itemView.findViewById(R.id.img_station);
            mBusNameContainer = itemView.findViewById(R.id.busname_cotainer);
            mBusNameLayout = (SingleRowFlowLayout) itemView.findViewById(R.id.busname_layout);
            mAppreLayout = itemView.findViewById(R.id.layout_appre);

            // Uses integer division before storing the value, so a 45px-wide drawable gives a
            // pivot of 22. The compass ImageView must have a drawable when the layout is inflated,
            // because it is read here.
            if (mDirectionMatricX == 0) {
                mDirectionMatricX = mCompassView.getDrawable().getIntrinsicWidth() / 2;
            }
            if (mDirectionMatricY == 0) {
                mDirectionMatricY = mCompassView.getDrawable().getIntrinsicHeight() / 2;
            }
        }

        private void setBusName(CharSequence text) {
            mBusName.setText(text);
        }

        private void setBusDesti(CharSequence text) {
            mBusDesti.setText(text);
        }

        /**
         * Fills the bus part of the row and links it visually to its neighbours. Same-named
         * consecutive lines are joined by the dot separator, and a change of line name or the end
         * of the list adds bottom spacing.
         */
        public void invalidateBus(final Bus[] busArr, final int position, final OnBusInterActListenner onBusInterActListenner) {

            mBusContainer.setVisibility(View.VISIBLE);
            mPoiContainer.setVisibility(View.GONE);

            Bus bus = busArr[position];


            // StringUtils.parseBusName splits the name into a prefix, route and suffix. The prefix
            // is shown as the title, and the route and suffix as "route —— suffix".
            StringUtils.BusNameBean nameBean = StringUtils.parseBusName(bus.name);
            setBusName(nameBean.prefix);
            setBusDesti(nameBean.route + " —— " + nameBean.suffix);

            // The live-arrival tip appears only for buses that report runtime support.
            if (bus.isSupportRuntime()) {
                mBusRuntimeTip.setVisibility(View.VISIBLE);
            } else {
                mBusRuntimeTip.setVisibility(View.GONE);
            }

            //处理站点连接
            //如果是最后一个加入边距
            if (busArr.length == position + 1) {
                // The last bus row gets no separator and a bottom margin of poi_list_padding. The
                // margins are set on every bind because layout params stay with the view.
                mDotSep.setVisibility(View.GONE);
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mBusContainer.getLayoutParams();
                // Read from resources only once per holder.
                if (mBusMgTop == -1) {
                    mBusMgTop = (int) itemView.getContext().getResources().getDimension(R.dimen.poi_list_padding);
                }
                lp.setMargins(0, 0, 0, mBusMgTop);
            } else {
                // Rows in the middle of the list start with the separator shown and no margin. The
                // next-line check below may override both.
                mDotSep.setVisibility(View.VISIBLE);
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mBusContainer.getLayoutParams();
                lp.setMargins(0, 0, 0, 0);
            }


            //与下一条线路名称不同时，加入边距并隐藏分隔图标
            if (position < busArr.length - 1) {
                // Runs after the last-row step so that its margin wins. A change of trimmed prefix
                // between this row and the next adds the poi_list_item_paddingup margin and hides
                // the dot.
                Bus nextBus = busArr[position + 1];
                StringUtils.BusNameBean nextNameBean = StringUtils.parseBusName(nextBus.name);
                if (!nameBean.prefix.trim().equals(nextNameBean.prefix.trim())) {
                    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mBusContainer.getLayoutParams();
                    lp.setMargins(0, 0, 0, (int) itemView.getContext().getResources().getDimension(R.dimen.poi_list_item_paddingup));
                    mDotSep.setVisibility(View.GONE);
                }
            }


            // Reports the bus array and this row's index to the listener given by the adapter.
            mBusContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onBusInterActListenner.onPoibus(busArr, position);
                }
            });

        }

        /**
         * Fills the POI part of the row. position is the data index into the combined array, and
         * isDisplayStation says whether a station prefix exists, which decides between a station
         * icon and a numbered label.
         */
        public void invalidateInfoMationByPOI(final POI poi, int position, String disTag, boolean isRunTime, boolean isDisplayStation) {

            mBusContainer.setVisibility(View.GONE);
            mPoiContainer.setVisibility(View.VISIBLE);
            //名称
            setName(poi.getmName());

            // When stations are present, indexes below the station count get an icon instead of a
            // number.
            if (isDisplayStation) {//显示站点
                if (position < getStationLength()) {
                    mPoiIndex.setVisibility(View.GONE);
                    mStationImg.setVisibility(View.VISIBLE);
                    // getmType is parsed as an integer. Codes 2, 3, 4, 5, 10 and 30 get the subway
                    // icon and every other code gets the bus icon. A non-numeric type makes
                    // parseInt throw.
                    switch (Integer.parseInt(poi.getmType())) {
                        case 2:
                        case 3:
                        case 4:
                        case 5:
                        case 10:
                        case 30:
                            mStationImg.setImageResource(R.drawable.subway_station);
                            break;
                        default:
                            mStationImg.setImageResource(R.drawable.bus_station);
                    }
                } else {
                    mPoiIndex.setVisibility(View.VISIBLE);
                    mStationImg.setVisibility(View.GONE);
                    // POI numbering restarts after the stations. Example: with 2 stations, data
                    // index 2 is passed as 0 and shows "1. ".
                    setIndex(position - getStationLength());
                }
            } else {//显示poi
                mPoiIndex.setVisibility(View.VISIBLE);
                mStationImg.setVisibility(View.GONE);
                setIndex(position);
            }

            // City, admin area and street are joined with no separator. The result is trimmed so
            // that an all-blank address hides the field.
            String adinfo = poi.getmCityName() + poi.getmAdminname() + poi.getmAddr();
            setAddress(adinfo.trim());
            setRecommendation(poi.mrecommendation);
            setPriceAverage(poi.mPriceaverage);
            invalidateWrapperLayout();
            setCarwashInfo(poi.getAttendInfo());

            int distanceNum = poi.getDistance();
            // -100 marks an unknown distance, which hides the distance, its label and the compass.
            if (distanceNum == -100) {
                mPoiDistanceLayout.setVisibility(View.GONE);
                mPoiDistanceDesc.setVisibility(View.GONE);
                mCompassView.setVisibility(View.GONE);
            } else {
                mPoiDistanceLayout.setVisibility(View.VISIBLE);
                // MapUtil.getColorLengDescEng supplies the number and unit shown in the two text
                // fields.
                Distance distance = MapUtil.getColorLengDescEng(distanceNum);
                mPoiDistance.setText(distance.getmNUM());
                mPoiDistanceNum.setText(distance.getmUNIT());

                mPoiDistanceDesc.setVisibility(View.VISIBLE);
                mPoiDistanceDesc.setText(disTag);
                // A degree of 720 marks a missing bearing and hides the arrow.
                if (poi.degree == 720.0F) {//无方向资讯

                    mCompassView.setVisibility(View.GONE);
                } else {
                    Matrix matrix = new Matrix();

                    //按方位角绕图标中心旋转方向指针
                    matrix.postRotate(90 - poi.degree, mDirectionMatricX, mDirectionMatricY);
                    // Android applies this matrix only when the ImageView uses the MATRIX scale
                    // type.
                    mCompassView.setImageMatrix(matrix);

                    mCompassView.setVisibility(View.VISIBLE);
                }
            }

            mAppreciationView.invalidataAppreciation(poi);
            // Called again after the appreciation view is updated, because that view's visibility
            // may have changed since the first call.
            invalidateWrapperLayout();

            if (poi.hasRuntimePark()) {
                mRuntimeInfo.setVisibility(View.VISIBLE);
                if (isRunTime) {
                    // Example: 12 free of 50 total shows "12/50". With the toggle off, "*"
                    // replaces the count.
                    mRuntimeNum.setText(poi.getRuntimeParkLeftCount() + "/" + poi.getRuntimeParkTotal());
                } else {
                    mRuntimeNum.setText("*");
                }
            } else {
                mRuntimeInfo.setVisibility(View.GONE);
            }


            //判断是否有公交线路
            if (!TextUtils.isEmpty(poi.getBusNames())) {
                // Bus line names and the appreciation layout are shown one at a time.
                toggleViewVisible(mBusNameContainer, true);
                toggleViewVisible(mAppreLayout, false);
                // The names come as a comma-separated string, and each piece becomes one entry in
                // the single-row flow layout.
                String[] busNames = poi.getBusNames().trim().split(",");
                mBusNameLayout.setTextContent(busNames);
            } else {
                toggleViewVisible(mBusNameContainer, false);
                toggleViewVisible(mAppreLayout, true);
            }


        }


        public void setTextViewText(TextView tv, String text) {
            tv.setText(text);
        }

        public void toggleViewVisible(View view, boolean open) {
            view.setVisibility(open ? View.VISIBLE : View.GONE);
        }

        public void setName(String name) {
            setTextViewText(mPoiName, name);
        }

        public void setIndex(int index) {
            // Takes a zero-based index and shows it one-based, so 0 shows "1. ".
            index += 1;
            String indexStr = index + ". ";
            setTextViewText(mPoiIndex, indexStr);
        }

        public void setAddress(String address) {
            // A null or whitespace-only address hides the field instead of leaving an empty line.
            if (address == null || address.trim().length() == 0) {
                toggleViewVisible(mPoiAddress, false);
            } else {
                toggleViewVisible(mPoiAddress, true);
                setTextViewText(mPoiAddress, address);
            }
        }

        public void setRecommendation(float recommendation) {
            // Only ratings in the range (0, 5] are shown. 0, negative values and anything above 5
            // hide the bar.
            if (recommendation > 0 && recommendation <= 5) {
                toggleViewVisible(mRecomRtBr, true);
                //整数部分（星级实心显示数）
                int interRate = (int) recommendation;
                // The fractional part is rounded into one of three fixed steps: up to 0.3 becomes
                // 0.33, up to 0.6 becomes 0.5, and above that becomes 0.66.
                float distance = recommendation % 1;
                float sdistance = distance;
                //对分数星级进行级别取整
                if (distance != 0) {
                    if (distance <= 0.3f) {
                        sdistance = (float) 0.33;
                    } else if (distance <= 0.6f) {
                        sdistance = (float) 0.5;
                    } else {
                        sdistance = (float) 0.66;
                    }

                } else {
                    sdistance = 0;
                }
                //设置星级实心显示数
                float show_s = interRate + sdistance;
                // Example: 3.7 becomes 3 + 0.66 = 3.66, 4.2 becomes 4.33, and 5.0 stays 5.
                mRecomRtBr.setRating(show_s);

            } else {
                toggleViewVisible(mRecomRtBr, false);
            }
        }

        public void setPriceAverage(int price) {
            if (price > 0) {
                // Zero or negative prices hide the field. Positive ones get the 元起 suffix.
                mPoiConsume.setText(price + "元起");
                toggleViewVisible(mPoiConsume, true);
            } else {
                toggleViewVisible(mPoiConsume, false);
            }
        }

        /**
         * 通过评分，点评等显示情况，更新wrapper layout
         */
        public void invalidateWrapperLayout() {
            // The wrapper is shown if the appreciation view or the rating bar is shown, and hidden
            // when both are hidden.
            if (mAppreciationView.getVisibility() == View.VISIBLE
                    || mRecomRtBr.getVisibility() == View.VISIBLE) {
                mAppreWrapper.setVisibility(View.VISIBLE);
            } else {
                mAppreWrapper.setVisibility(View.GONE);
            }
        }

        public void setCarwashInfo(String text) {
            // Hidden whenever StringUtils.isBlankWithSpaces reports the text as blank.
            if (StringUtils.isBlankWithSpaces(text, true)) {
                mCarwashInfo.setVisibility(View.GONE);
            } else {
                mCarwashInfo.setVisibility(View.VISIBLE);
                mCarwashInfo.setText(text);
            }
        }

        /**
         * Attached to the route-planning area. The adapter sets a new listener on every bind.
         */
        public void setPoiItemLineListener(View.OnClickListener mOnclickListner) {

            mPoiRouteplanning.setOnClickListener(mOnclickListner);

        }

        /**
         * Attached to the call area of the row.
         */
        public void setCellTelListener(View.OnClickListener mOnclickListner) {

            mPoiMakecall.setOnClickListener(mOnclickListner);
        }

    }


    /**
     * Holder for a load-more row. It has a single text view whose label and listener are set on
     * each bind.
     */
    public class MoreHolder extends RecyclerView.ViewHolder {


        public MoreHolder(View itemView) {
            super(itemView);
            loadMore = (TextView) itemView.findViewById(R.id.load_more);
        }

        private TextView loadMore;

        /**
         * Both setters put the listener on the same view, so whichever is called last decides what
         * a tap does.
         */
        public void loadMoreStationListener(View.OnClickListener listener) {

            loadMore.setOnClickListener(listener);


        }

        /**
         * Used for the "more lines" row. It shares the view with the station setter.
         */
        public void loadMoreBusListener(View.OnClickListener listener) {

            loadMore.setOnClickListener(listener);

        }

    }
}
