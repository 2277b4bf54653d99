/*
 * Backs a list of map search results that can mix up to three sections: bus lines at the top, then
 * transit stations, then ordinary POIs. Callers push data through notifyPoisDataChanged and
 * notifyBusDataChanged, which trim long lists and set flags for the extra "more" rows. getCount,
 * getItemViewType and getView then recompute each row's section and array index from those flags
 * and the array lengths on every call. Row contents come from two holder classes, and taps are
 * passed back through the two listener interfaces.
 */
package com.autonavi.jalnovio.ui.adapter;

import android.graphics.Matrix;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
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
 * The arrays and flags below are the only state shared by the counting, typing and binding
 * methods. They change only through the notify methods, each of which ends by calling
 * notifyDataSetChanged.
 */
public class PoiItemAdapter extends BaseAdapter {

    private static final String LOG_TAG = "PoiItemAdapter";

    /**
     * POI rows. When stations and POIs both exist, the kept stations are stored at the front of
     * this array. The row code treats indices below getStationLength() as stations.
     */
    private POI[] mPois = null;
    /**
     * Stations shown at the head of the list. If POIs are also present, only the first station is
     * kept.
     */
    private POI[] mStations = null;
    /**
     * True when stations were cut to one and a "more stations" row must follow them.
     */
    private boolean mIsShowMoreStation;
    /**
     * Chooses whether POI rows with live parking data show "left/total" counts or just "*".
     */
    private boolean mRuntimeParkOrder = false;
    /**
     * Bus lines shown first. There are never more than two after notifyBusDataChanged.
     */
    private Bus[] mBusArr = null;
    /**
     * True when the bus list was cut to two and a "more lines" row follows the bus rows.
     */
    private boolean mIsShowMoreBus;

    private OnPoiListItemInteractListenner mPoiItemInteractListenner = null;
    private OnBusInterActListenner mBusInterActListenner;
    /**
     * Text placed next to the distance in every POI row. It starts empty.
     */
    private String mDisDesc = "";

    /**
     * Only values 0 and 1 are returned by getItemViewType, which matches the count of 2 in
     * getViewTypeCount.
     */
    private final int TYPE_NORMAL = 0;
    private final int TYPE_MORE_LINE = 1;
    private final int TYPE_MORE_STATION = 2;

    /**
     * A null argument leaves mPois null, so the list starts out empty.
     */
    public PoiItemAdapter(POI[] pois) {
        if (pois != null)
            mPois = pois;
    }

    @Override
    public int getCount() {
        // With no POIs, only bus and station rows are counted, and no "more" rows are added.
        // Stations are not added in the other branch, because they already sit inside mPois.
        if (!isPOIEnable()) {
            return getBusLength() + getStationLength();
        } else {
            // Example: 2 buses with "more lines", 1 station with "more stations" and 3 POIs gives
            // mPois length 4, plus 2 plus 1 plus 1, so 8 rows.
            int ret = mPois.length;
            ret += isBusEnable() ? getBusLength() : 0;
            ret += mIsShowMoreBus ? 1 : 0;
            ret += mIsShowMoreStation ? 1 : 0;
            return ret;
        }
    }

    @Override
    public POI getItem(int i) {
        // Stations come from mStations only in the stations-only case. Otherwise the index is into
        // mPois, which already holds any stations at its front.
        return !isPOIEnable() && isStationEnable() ? mStations[i] : mPois[i];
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
    public long getItemId(int id) {
        return id;
    }

    @Override
    public int getItemViewType(int position) {
        // In the stations-only case every row is a normal row, matching the getCount branch that
        // adds no "more" rows.
        if (!isPOIEnable())
            return TYPE_NORMAL;

        // The "more lines" row sits right after the bus rows. The "more stations" row sits after
        // the buses and the stations, one further down if the "more lines" row exists. Example: 2
        // buses, more lines, 1 station gives position 2 for "more lines" and position 4 for "more
        // stations".
        if (isBusEnable() && position == getBusLength() && mIsShowMoreBus) {
            return TYPE_MORE_LINE;
        }

        // the "more stations" row shares the view type of the "more lines" row
        if (isStationEnable()
                && position == (mIsShowMoreBus ? getBusLength() + getStationLength() + 1
                        : getBusLength() + getStationLength()) && mIsShowMoreStation) {
            return TYPE_MORE_LINE;
        }

        return TYPE_NORMAL;
    }

    @Override
    public int getViewTypeCount() {
        // Both "more" rows share type 1, so two types cover every row.
        return 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PoiItemViewHolder holder = null;
        MoreHolder moreHolder = null;
        // Each position's type is worked out twice: first to pick the layout, then to bind it.
        int viewType = getItemViewType(position);
        // a new row view is inflated on every call, the convert view is not reused
        switch (viewType) {
            case TYPE_MORE_LINE:
                // If neither buses nor stations exist, this case falls through into TYPE_NORMAL,
                // and the normal POI layout is inflated instead.
                if (isBusEnable() || isStationEnable()) {
                    convertView = LayoutInflater.from(parent.getContext()).inflate(
                            R.layout.poi_result_more_item, null);
                    convertView.setTag((moreHolder = new MoreHolder(convertView)));
                    moreHolder = (MoreHolder) convertView.getTag();
                    break;
                }
            case TYPE_NORMAL:
                convertView = LayoutInflater.from(parent.getContext()).inflate(
                        R.layout.poilist_item, null);
                convertView.setTag((holder = new PoiItemViewHolder(convertView)));
                holder = (PoiItemViewHolder) convertView.getTag();
                break;
        }

        switch (viewType) {
            case TYPE_MORE_LINE:
                // The same position test as getItemViewType decides whether this "more" row loads
                // more bus lines or more stations.
                if (isBusEnable() && position == getBusLength()) {
                    moreHolder.loadMore.setText("更多线路");
                    moreHolder.loadMoreBusListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mBusInterActListenner.onLoadMoreBus();
                        }
                    });
                    break;
                }
                // This matches the "more stations" position from getItemViewType, for example 4
                // with 2 buses, "more lines" and 1 station.
                if (isStationEnable()
                        && position == (mIsShowMoreBus ? getBusLength() + getStationLength() + 1
                                : getBusLength() + getStationLength())) {
                    moreHolder.loadMore.setText("更多站点");
                    moreHolder.loadMoreStationListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mBusInterActListenner.onLoadMoreStation();
                        }
                    });
                    break;
                }
            case TYPE_NORMAL:

                // Positions below busLength are bus rows and are bound by invalidateBus.
                // Everything else maps to an item index held in mod.
                int busLength = getBusLength();
                if (!isBusEnable() || position >= busLength) {
                    int mod = 0;
                    // 如果公交spla为空，其实index就是poi index
                    if (!isStationEnable() || !isPOIEnable()) {
                        // Without stations, only the "more lines" row has to be skipped. Example:
                        // 2 buses with more, so position 5 gives 5 - 2 - 1 = 2, which is the third
                        // POI.
                        mod = position - busLength;
                        if (!isStationEnable() && mIsShowMoreBus)
                            mod = mod - 1;
                    }// 有spla 且有普通poi的时候，需要增加判断逻辑
                    else {
                        // Stations and POIs are both present here, so both "more" rows may need
                        // skipping.
                        mod = position - busLength;
                        if (mIsShowMoreBus)
                            mod = mod - 1;
                        // After the bus offset is removed, the "more stations" row sits at mod ==
                        // stationLength. Later rows shift back one. Example: 2 buses with more and
                        // 1 station with more: position 5 gives 2, then 1, which is the first real
                        // POI in mPois.
                        if (mod >= getStationLength() + 1 && mIsShowMoreStation)
                            mod = mod - 1;
                    }
                    // mod indexes the combined mPois array, or mStations in the stations-only
                    // case, and that is the index handed to the click listeners.
                    final POI curPoi = getItem(mod);
                    final int poiIndex = mod;
                    // isStationEnable lets the holder tell station rows, at indices below the
                    // station count, from numbered POI rows.
                    holder.invalidateInfoMationByPOI(curPoi, poiIndex, mDisDesc,
                            mRuntimeParkOrder, isStationEnable());
                    // curPoi and poiIndex are final so the three click handlers capture this row's
                    // values.
                    convertView.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            if (mPoiItemInteractListenner != null) {
                                mPoiItemInteractListenner.onPoiClicked(curPoi, poiIndex);
                            }
                        }
                    });
                    holder.setPoiItemLineListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            if (mPoiItemInteractListenner != null) {
                                mPoiItemInteractListenner.onLineCliced(curPoi, poiIndex,
                                        curPoi.getmName());

                            }
                        }
                    });
                    holder.setCellTelListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            if (mPoiItemInteractListenner != null) {
                                mPoiItemInteractListenner.onPoiPhone(curPoi, poiIndex);
                            }
                        }
                    });
                } else {
                    // Bus rows use the raw position, because bus rows always take the first
                    // positions.
                    holder.invalidateBus(mBusArr, position, mBusInterActListenner);
                }
                break;
        }

        return convertView;
    }

    /**
     * Null and empty arrays are treated alike, so an empty array hides its section just as null
     * does.
     */
    private boolean isStationEnable() {
        if (mStations == null || mStations.length == 0)
            return false;

        return true;
    }

    private boolean isBusEnable() {
        if (mBusArr == null || mBusArr.length == 0)
            return false;

        return true;
    }

    private boolean isPOIEnable() {
        if (mPois == null || mPois.length == 0)
            return false;

        return true;
    }

    /**
     * The "more stations" flag is reset first and set again only when stations are trimmed. The
     * old value never survives a call.
     */
    public void notifyPoisDataChanged(POI[] poi, POI[] busSplas) {
        mIsShowMoreStation = false;
        if (poi != null) {
            if (busSplas != null && busSplas.length > 0) {
                // When POIs exist, at most one station is kept. Example: 3 stations become 1
                // station plus the "more stations" flag.
                if (busSplas.length > 1) {
                    mStations = Arrays.copyOf(busSplas, 1);
                    mIsShowMoreStation = true;
                } else {
                    mIsShowMoreStation = false;
                    mStations = busSplas;
                }
                // The kept station comes first in mPois, which the row index math and the
                // station-icon check depend on.
                mPois = ArrayUtils.concat(mStations, poi);
            } else {
                mPois = poi;
                mStations = null;
            }
            notifyDataSetChanged();
        } else {
            // With no POIs, every station is kept and the "more stations" flag stays false.
            if (busSplas != null && busSplas.length > 0) {
                // mPois is cleared in this branch, so only stations are listed.
                mPois = null;
                mStations = busSplas;
                notifyDataSetChanged();
            } else {
                mPois = null;
                mStations = null;
                notifyDataSetChanged();
            }
        }
    }

    /**
     * A null list clears the bus rows. An empty array is stored as is, and isBusEnable then treats
     * it as absent.
     */
    public void notifyBusDataChanged(Bus[] bus) {
        if (bus == null) {
            mBusArr = bus;
            mIsShowMoreBus = false;
        } else if (bus.length > 2) {
            // Example: 5 lines are cut to the first 2, and the "more lines" row is turned on.
            mBusArr = Arrays.copyOf(bus, 2);
            mIsShowMoreBus = true;
        } else {
            mBusArr = bus;
            mIsShowMoreBus = false;
        }

        notifyDataSetChanged();
    }

    /**
     * Rebinding shows or hides the live parking counts in every visible POI row.
     */
    public void notifyRuntimeeParkerOrderChanged(boolean isOrder) {
        mRuntimeParkOrder = isOrder;
        notifyDataSetChanged();
    }

    public OnPoiListItemInteractListenner getPoiItemInteractListenner() {
        return mPoiItemInteractListenner;
    }

    public void setPoiItemInteractListenner(
            OnPoiListItemInteractListenner poiItemInteractListenner) {
        mPoiItemInteractListenner = poiItemInteractListenner;
    }

    public OnBusInterActListenner getBusInterActListenner() {
        return mBusInterActListenner;
    }

    public void setBusInterActListenner(OnBusInterActListenner busInterActListenner) {
        this.mBusInterActListenner = busInterActListenner;
    }

    /**
     * Receives taps on POI rows. The index is the position in the combined array, so it counts any
     * leading station.
     */
    public interface OnPoiListItemInteractListenner {
        void onPoiPhone(POI poi, int position);

        void onLineCliced(POI poi, int position, String poiname);

        void onPoiClicked(POI poi, int poiIndex);
    }

    public String getDisDesc() {
        return mDisDesc;
    }

    /**
     * The new text appears only after the next rebind. This setter does not notify the list.
     */
    public void setDisDesc(String desc) {
        this.mDisDesc = desc;
    }

    /**
     * Holds the single text view of a "more" row. The adapter sets its label and click action on
     * each bind.
     */
    public class MoreHolder extends RecyclerView.ViewHolder {
        // more
        private TextView loadMore;

        public MoreHolder(View v) {
            super(v);
            loadMore = (TextView) v.findViewById(R.id.load_more);
        }

        /**
         * Both setters attach the click handler to the same text view, so the last call wins.
         */
        public void loadMoreStationListener(OnClickListener onClickListener) {
            loadMore.setOnClickListener(onClickListener);
        }

        public void loadMoreBusListener(OnClickListener onClickListener) {
            loadMore.setOnClickListener(onClickListener);
        }

    }

    /**
     * Binds one poilist_item row. The layout holds both a bus block and a POI block, and each
     * invalidate method shows one of them and hides the other.
     */
    public class PoiItemViewHolder extends RecyclerView.ViewHolder {
        private View itemView;
        // distance
        private TextView mPoiDistance;
        private TextView mPoiDistanceDesc;
        private ImageView mCompassView;
        // name
        private TextView mPoiName;
        // index
        private TextView mPoiIndex, mPoiDistanceNum;
        // address
        private TextView mPoiAddress;
        // recommendation
        private IndicatorRatingBar mRecomRtBr;
        // carwash info
        private TextView mCarwashInfo;
        /**
         * Pivot point used to rotate the compass image. It is computed once from the drawable in
         * initViewHolder.
         */
        private float mDirectionMatricX = 0f;
        private float mDirectionMatricY = 0f;

        // appreciation and recommendation
        private View mAppreWrapper;
        private PoiAppreciationView mAppreciationView;
        private LinearLayout mPoiDistanceLayout;
        private LinearLayout mPoiRouteplanning, mPoiMakecall;
        private View mRuntimeInfo;
        private TextView mRuntimeNum;
        private ImageView mStationImg;
        private SingleRowFlowLayout mBusNameLayout;
        private View mBusNameContainer;
        private View mAppreLayout;

        /**
         * Bus and POI blocks share one layout. Each bind toggles which of the two is visible.
         */
        View mBusContainer = null;
        View mPoiContainer = null;
        public View mDotSep = null;
        public TextView mBusName;
        public TextView mBusDesti;
        public TextView mBusRuntimeTip;

        public PoiItemViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            initViewHolder();

        }

        private void initViewHolder() {
            mBusContainer = itemView.findViewById(R.id.layout_bus);
            mBusName = (TextView) itemView.findViewById(R.id.txt_busname);
            mBusDesti = (TextView) itemView.findViewById(R.id.txt_busdesti);
            mBusRuntimeTip = (TextView) itemView.findViewById(R.id.busRuntimeTip);
            mDotSep = itemView.findViewById(R.id.dot_sep);
            mPoiContainer = itemView.findViewById(R.id.poi_wrapper);
            mPoiName = (TextView) itemView.findViewById(R.id.txt_poi_name);
            mPoiIndex = (TextView) itemView.findViewById(R.id.txt_poi_index);
            mPoiAddress = (TextView) itemView.findViewById(R.id.txt_poi_address);
            mCarwashInfo = (TextView) itemView.findViewById(R.id.txt_poi_xicheinfo);
            mPoiDistance = (TextView) itemView.findViewById(R.id.txt_distance);
            mPoiDistanceDesc = (TextView) itemView.findViewById(R.id.txt_distance_desc);
            mPoiDistanceNum = (TextView) itemView.findViewById(R.id.txt_distance_num);
            mCompassView = (ImageView) itemView.findViewById(R.id.img_direction);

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
            // The division is on ints before the result is stored as a float. Example: an
            // intrinsic width of 25 gives a pivot of 12.
            if (mDirectionMatricX == 0) {
                mDirectionMatricX = mCompassView.getDrawable().getIntrinsicWidth() / 2;
            }
            if (mDirectionMatricY == 0) {
                mDirectionMatricY = mCompassView.getDrawable().getIntrinsicHeight() / 2;
            }
        }

        private void setBusName(CharSequence busName) {
            mBusName.setText(busName);
        }

        private void setBusDesti(CharSequence desc) {
            mBusDesti.setText(desc);
        }

        /**
         * Fills the bus block for busArr[position]. A tap on it reports the same array and index
         * to the listener.
         */
        public void invalidateBus(final Bus[] busArr, final int position,
                final OnBusInterActListenner listenner) {
            mBusContainer.setVisibility(View.VISIBLE);
            mPoiContainer.setVisibility(View.GONE);
            Bus bus = busArr[position];
            // 切割公交名
            StringUtils.BusNameBean segNameBean = StringUtils.parseBusName(bus.name);

            // The parsed prefix becomes the line name, and route with suffix form the destination
            // text.
            setBusName(segNameBean.prefix);
            setBusDesti(segNameBean.route + " —— " + segNameBean.suffix);
            // The live-info hint is shown only for lines that support it.
            if (bus.isSupportRuntime()) {
                mBusRuntimeTip.setVisibility(View.VISIBLE);
            } else {
                mBusRuntimeTip.setVisibility(View.GONE);
            }

            // 设置底部间距
            if (busArr.length == position + 1) {
                // The last bus row drops its dot separator and gets a bottom margin. The margin's
                // size is read once from resources and cached in mBusMgTop.
                mDotSep.setVisibility(View.GONE);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mBusContainer
                        .getLayoutParams();
                if (mBusMgTop == -1) {
                    mBusMgTop = (int) itemView.getContext().getResources()
                            .getDimension(R.dimen.poi_list_padding);
                }
                layoutParams.setMargins(0, 0, 0, mBusMgTop);
            } else {
                mDotSep.setVisibility(View.VISIBLE);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mBusContainer
                        .getLayoutParams();
                layoutParams.setMargins(0, 0, 0, 0);
            }

            // 设置公交换站底部间距
            if (position < busArr.length - 1) {
                // A change of line name between this row and the next also ends the group. It adds
                // a gap and hides the separator, overriding the zero margin set just above.
                StringUtils.BusNameBean nextNameBean = StringUtils.parseBusName(busArr[position + 1].name);
                // Names are compared after trimming, so differences only in spaces do not start a
                // new group.
                if (!segNameBean.prefix.trim().equals(nextNameBean.prefix.trim())) {
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mBusContainer
                            .getLayoutParams();
                    layoutParams
                            .setMargins(
                                    0,
                                    0,
                                    0,
                                    (int) itemView
                                            .getContext()
                                            .getResources()
                                            .getDimension(
                                                    R.dimen.poi_list_item_paddingup));
                    mDotSep.setVisibility(View.GONE);
                }
            }

            mBusContainer.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    listenner.onPoibus(busArr, position);

                }
            });
        }

        /**
         * Fills the POI block. The position is the index in the combined array, so it is used to
         * tell stations from numbered POIs.
         */
        public void invalidateInfoMationByPOI(final POI poi, final int position, String disDesc,
                boolean runtimeOrder, boolean isShowStation) {
            mBusContainer.setVisibility(View.GONE);
            mPoiContainer.setVisibility(View.VISIBLE);
            setName(poi.getmName());
            if (isShowStation) {
                // Stations get an icon instead of a number.
                if (position < getStationLength()) {
                    mPoiIndex.setVisibility(View.GONE);
                    mStationImg.setVisibility(View.VISIBLE);
                    // The type must be a decimal integer string. The listed values get the subway
                    // icon and every other value gets the bus icon.
                    switch (Integer.parseInt(poi.getmType())) {
                        case 2:// 地铁
                        case 3:
                        case 4:
                        case 5:
                        case 10:
                        case 30: {
                            mStationImg.setImageResource(R.drawable.subway_station);
                            break;
                        }
                        default: {
                            mStationImg.setImageResource(R.drawable.bus_station);
                            break;
                        }
                    }
                } else {
                    mPoiIndex.setVisibility(View.VISIBLE);
                    mStationImg.setVisibility(View.GONE);
                    // Numbering starts after the stations. Example: 1 station means index 1 is
                    // shown as "1. ".
                    setIndex(position - getStationLength());
                }
            } else {
                mPoiIndex.setVisibility(View.VISIBLE);
                mStationImg.setVisibility(View.GONE);
                setIndex(position);
            }

            // City, admin area and address are joined with no separator. A blank result hides the
            // address view.
            setAddress((poi.getmCityName() + poi.getmAdminname() + poi.getmAddr()).trim());
            setRecommendation(poi.mrecommendation);
            // This reads the rating bar's visibility set just above. The appreciation view's
            // visibility is read before invalidataAppreciation below updates it.
            invalidateWrapperLayout();
            setCarwashInfo(poi.getAttendInfo());
            int distance = poi.getDistance();
            // A distance of exactly -100 hides the distance, its description and the compass.
            if (distance == -100) {
                mPoiDistanceLayout.setVisibility(View.GONE);
                mPoiDistanceDesc.setVisibility(View.GONE);
                mCompassView.setVisibility(View.GONE);
            } else {
                mPoiDistanceLayout.setVisibility(View.VISIBLE);
                Distance disStr = (MapUtil.getColorLengDescEng(distance));
                mPoiDistance.setText(disStr.getmNUM());
                mPoiDistanceNum.setText(disStr.getmUNIT());
                mPoiDistanceDesc.setVisibility(View.VISIBLE);
                mPoiDistanceDesc.setText(disDesc);
                // A degree value of 720 hides only the compass.
                if (poi.degree == 720) {
                    mCompassView.setVisibility(View.GONE);
                } else {
                    Matrix mMatrix = new Matrix();
                    // The image is rotated by 90 minus the degree around the drawable's centre.
                    // Example: a degree of 30 rotates it by 60.
                    mMatrix.postRotate(90 - poi.degree, mDirectionMatricX, mDirectionMatricY);
                    mCompassView.setImageMatrix(mMatrix);
                    mCompassView.setVisibility(View.VISIBLE);
                }

            }

            // 赏识
            mAppreciationView.invalidataAppreciation(poi);
            // runtime park info
            if (poi.hasRuntimePark()) {
                // Rows with live parking always show the block. The real counts appear only when
                // mRuntimeParkOrder is set.
                mRuntimeInfo.setVisibility(View.VISIBLE);
                if (runtimeOrder)
                    mRuntimeNum.setText(poi.getRuntimeParkLeftCount() + "/"
                            + poi.getRuntimeParkTotal());
                else
                    mRuntimeNum.setText("*");
            } else {
                mRuntimeInfo.setVisibility(View.GONE);
            }

            // Serving bus names take the place of the appreciation block. The names are split on
            // commas after trimming.
            if (!TextUtils.isEmpty(poi.getBusNames())) {
                toggleViewVisible(mBusNameContainer, true);
                toggleViewVisible(mAppreLayout, false);
                String[] busDatas = poi.getBusNames().trim().split(",");
                mBusNameLayout.setTextContent(busDatas);
            } else {
                toggleViewVisible(mBusNameContainer, false);
                toggleViewVisible(mAppreLayout, true);
            }
        }

        public void setTextViewText(TextView textView, String text) {
            textView.setText(text);
        }

        public void toggleViewVisible(View view, boolean visible) {
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }

        public void setName(String name) {
            setTextViewText(mPoiName, name);
        }

        /**
         * Zero-based indices are shown one-based. Example: 2 becomes "3. ".
         */
        public void setIndex(int index) {
            final int realIndex = index + 1;
            setTextViewText(mPoiIndex, "" + realIndex + ". ");
        }

        public void setAddress(String address) {
            // Null, empty or all-space addresses hide the view instead of showing blank text.
            if (address == null || address.trim().length() == 0) {
                toggleViewVisible(mPoiAddress, false);
            } else {
                toggleViewVisible(mPoiAddress, true);
                setTextViewText(mPoiAddress, address);
            }
        }

        public void setRecommendation(float recomm) {
            // Ratings outside (0, 5] hide the bar. This includes 0, negative values and NaN, since
            // NaN fails the comparison.
            if (!(recomm > 0 && recomm <= 5)) {
                toggleViewVisible(mRecomRtBr, false);
            } else {
                toggleViewVisible(mRecomRtBr, true);
                // 将小数部分划分为三个区间
                float dec = recomm % 1;
                // The fraction is snapped into three bands. Up to 0.3 becomes 0.33, up to 0.6
                // becomes 0.5, and anything higher becomes 0.66.
                float alter = 0;
                if (dec != 0) {
                    if (dec <= 0.3f) {
                        alter = 0.33f;
                    } else if (dec <= 0.6f) {
                        alter = 0.5f;
                    } else {
                        alter = 0.66f;
                    }
                }
                // Example: 3.7 becomes 3.66, 4.2 becomes 4.33, and a whole 5.0 stays 5.
                recomm = (int) recomm + alter;
                mRecomRtBr.setRating(recomm);
            }

        }

        /**
         * The wrapper is shown if either child is visible, so it must run after the children's
         * visibility has been set.
         */
        public void invalidateWrapperLayout() {

            if (mAppreciationView.getVisibility() == View.VISIBLE
                    || mRecomRtBr.getVisibility() == View.VISIBLE) {
                mAppreWrapper.setVisibility(View.VISIBLE);
            } else {
                mAppreWrapper.setVisibility(View.GONE);
            }
        }

        public void setCarwashInfo(String cwInfo) {
            // Blank care info hides the line instead of leaving an empty gap.
            if (StringUtils.isBlankWithSpaces(cwInfo, true)) {
                mCarwashInfo.setVisibility(View.GONE);
            } else {
                mCarwashInfo.setVisibility(View.VISIBLE);
                mCarwashInfo.setText(cwInfo);
            }
        }

        /**
         * The route-planning and call buttons get their own handlers, separate from the tap on the
         * whole row.
         */
        public void setPoiItemLineListener(OnClickListener poiItemLineListener) {
            mPoiRouteplanning.setOnClickListener(poiItemLineListener);
        }

        public void setCellTelListener(OnClickListener cellTelListener) {
            mPoiMakecall.setOnClickListener(cellTelListener);
        }

        /**
         * -1 means the bottom margin for the last bus row has not been read yet.
         */
        public int mBusMgTop = -1;
    }

    /**
     * Receives the "more lines" and "more stations" taps and taps on bus rows. The array passed is
     * the trimmed list of at most two lines.
     */
    public interface OnBusInterActListenner {
        void onLoadMoreBus();

        void onPoibus(Bus[] buses, int indx);

        void onLoadMoreStation();
    }
}
