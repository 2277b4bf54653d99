/*
 * Feeds a RecyclerView with one flat list made of optional bus-line rows, then POI rows, then a
 * single footer row. The first rows show up to the first two buses when buses are shown, and the
 * footer shows the page numbers or a "view all" link. On construction, POIs flagged as highly
 * matched (plus bus-bearing POIs that follow them) can replace the full result as the shown list
 * until the footer link swaps the full list back in. Selection is shared state: isClick and
 * isGateOpen are indexed by POI index, while mSelectedItem, mSelectedIndex and mSelectedItemPos
 * track the chosen row both as a POI index and as an adapter position offset by the bus row count.
 * ScrollViewHolder renders either kind of row from the same layout, and its GateAdapter pages the
 * child POIs of one row.
 */
package com.autonavi.jalnovio.ui.adapter;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.autonavi.jalnovio.R;
import com.autonavi.jalnovio.roadlive.view.WholeGrideView;
import com.autonavi.jalnovio.ui.IndicatorRatingBar;
import com.autonavi.jalnovio.ui.PoiAppreciationView;
import com.autonavi.jalnovio.widget.DragRelativeLayout;
import com.autonavi.jalnovio.widget.LoadMoreRecyclerView;
import com.autonavi.jalnovio.widget.SingleRowFlowLayout;
import com.autonavi.minimap.beans.PoiResultBean;
import com.autonavi.minimap.data.Bus;
import com.autonavi.minimap.data.Distance;
import com.autonavi.minimap.data.POI;
import com.autonavi.minimap.data.SonPoi;
import com.autonavi.minimap.map.MapPoisLayout;
import com.autonavi.minimap.util.MapUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.obdetra.jalnovio.utils.StringUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * RecyclerView适配器
 */
public class ScrollRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The array actually bound to the POI rows; it is either the highly matched subset or the full
     * result, so POI indexes passed to listeners refer to this array.
     */
    private POI[] mPois = null;//poi列表数据
    private POI[] mHighlyMatchedPOIs = null;//高匹配过滤后的数据
    private POI[] mAllPOIs = null;//全部的数据
    private PoiResultBean mPoiResultBean;//POI搜索结果实体
    private PoiInMapAdapter.OnPoiInMapItemInteractionListener mPoiInterActListener;//POI列表中Item的各种点击事件监听
    private PoiItemAdapter.OnBusInterActListenner mBusInterActListenner;//BUS各种点击事件的监听
    private boolean mRuntimeParkOrder = false;//POI运营停车信息是否展示
    /**
     * One flag per POI index, sized from the full result in the constructor, so indexes into the
     * filtered subset also fit; at most one entry is true and mSelectedItem points to it.
     */
    private List<Boolean> isClick;//控制POIItem的展开和收起
    private List<Boolean> isGateOpen;//控制POIItem中邻居停车场的展开和收起
    /**
     * POI index of the currently expanded row, or -1 when nothing is selected; used to clear the
     * old flag before a new one is set.
     */
    private int mSelectedItem = -1;//记录展开后的Item在数据源中的位置
    /**
     * Same selection as mSelectedItem but expressed as the index handed to listeners; unlike
     * mSelectedItemPos it carries no bus-row offset.
     */
    private int mSelectedIndex = -1;//返回选中的Item的位置
    private MapPoisLayout.PoiItemSwitchListener mPoiItemSwitchListener;//记录POIItem切换的时候的监听
    private boolean mIsShowBus = true;//公交结果是否展开
    private Bus[] mBusArr;//公交线路数据

    /**
     * True when more than two buses were supplied, which makes the last bus row show a load-more
     * control instead of a bottom margin.
     */
    private boolean mIsShowMoreBus;//公交数据是否可展开
    private Context mContext;
    private int mPageNum;//data page
    private int mTotalPageNum;
    /**
     * Set when a highly matched POI is found or the footer shows the view-all link, cleared when
     * that link is disabled; read by isShowTotalNum.
     */
    private boolean mIsShowTotalNum;
    private DragRelativeLayout.OnMarkerChangedListenr mOnMarkerChangedListenr;

    /**
     * POI与BUS公共构造方法
     */
    public ScrollRecyclerViewAdapter(Context context, POI[] pois, PoiResultBean poiResultBean,
                                     PoiInMapAdapter.OnPoiInMapItemInteractionListener listener,
                                     DragRelativeLayout.OnMarkerChangedListenr onMarkerChangedListenr) {
        mContext = context;
        mOnMarkerChangedListenr = onMarkerChangedListenr;
        // Filtering runs before mPois is chosen: a non-empty subset becomes the shown list and the
        // marker listener is told about it with -1, meaning no selection yet.
        mHighlyMatchedPOIs = getHightlyMathedPOI(pois);
        if (mHighlyMatchedPOIs != null && mHighlyMatchedPOIs.length > 0) {
            mPois = mHighlyMatchedPOIs;
            if (mOnMarkerChangedListenr != null) {
                mOnMarkerChangedListenr.onMarkerChanged(mHighlyMatchedPOIs, -1);
            }
        } else {
            mPois = pois;
        }
        // The full result is always kept so the footer's view-all link and getPOIs can return to
        // it.
        mAllPOIs = pois;
        mPoiInterActListener = listener;
        mPoiResultBean = poiResultBean;
        // poiResultBean is dereferenced without a check, so callers must pass a non-null result.
        mPageNum = poiResultBean.getCurPage();
        mTotalPageNum = poiResultBean.getTotalPage();
        //初始化pois的展开收起状态
        isClick = new ArrayList<>();
        isGateOpen = new ArrayList<>();
        if (pois != null) {
            for (int i = 0; i < pois.length; i++) {
                isClick.add(false);
                isGateOpen.add(false);
            }
        }
    }

    /**
     * POI BUS 混合构造方法
     */
    public ScrollRecyclerViewAdapter(Context context, POI[] pois, Bus[] bus, PoiResultBean poiResultBean,
                                     PoiInMapAdapter.OnPoiInMapItemInteractionListener listener,
                                     DragRelativeLayout.OnMarkerChangedListenr onMarkerChangedListenr) {
        this(context, pois, poiResultBean, listener, onMarkerChangedListenr);
        if (bus != null && bus.length > 0) {
            // More than two buses are cut to the first two and the load-more flag is set; e.g.
            // five buses give two rows plus a load-more control on the second.
            if (bus.length > 2) {
                mBusArr = Arrays.copyOf(bus, 2);
                mIsShowMoreBus = true;
            } else {
                mBusArr = bus;
                // With all buses shown, the first POI row sits right after them, so this position
                // equals the bus count (e.g. 2 buses give position 2).
                mSelectedItemPos = mBusArr.length;
                mIsShowMoreBus = false;
            }
        }
    }

    /**
     * Distinct from the default view type 0 that every bus and POI row uses.
     */
    private static final int FOOT_VIEW = -1;

    @Override
    public int getItemViewType(int position) {
        // The footer is the single row after all bus and POI rows; e.g. 2 buses and 10 POIs put it
        // at position 12.
        if (position == getPOICount() + getBusLength()) {
            return FOOT_VIEW;
        }
        return super.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == FOOT_VIEW) {
            final Context context = parent.getContext();
            // The footer view is built in code rather than inflated, and FootViewHolder casts its
            // item view back to this type.
            return new FootViewHolder(new LoadMoreRecyclerView.FooterView(context));
        }
        // Bus and POI rows share one layout; the bind step toggles which half is visible.
        return new ScrollViewHolder(LayoutInflater.from(parent.getContext()).
                inflate(R.layout.scroll_poi_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder vh, final int index) {
        // The adapter position is captured for every click listener below, so each listener
        // computes its POI index as position minus the bus count.
        final int position = vh.getAdapterPosition();
        if (vh instanceof FootViewHolder) {
            final FootViewHolder footViewHolder = (FootViewHolder) vh;
            footViewHolder.setPageNum(mPageNum, mTotalPageNum);
            // The view-all link appears only while a highly matched subset is shown, the subset is
            // smaller than the full result, and the reported total is non-zero.
            if (mHighlyMatchedPOIs != null && mHighlyMatchedPOIs.length > 0
                    && mAllPOIs.length != mHighlyMatchedPOIs.length && mPoiResultBean.getTotalPoiNum() != 0) {
                /*
                显示查看全部
                 */
                footViewHolder.enableShowTotalNum(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Markers are updated before the list changes so the map keeps the current
                        // selection index while switching to the full result.
                        mOnMarkerChangedListenr.onMarkerChanged(mAllPOIs, mSelectedIndex);
                        footViewHolder.disableShowTotalNum();
                        mPois = mAllPOIs;
                        // Clearing the subset makes later footer binds take the else branch, so
                        // the link does not come back.
                        mHighlyMatchedPOIs = null;
                        notifyDataSetChanged();

                    }
                }, mPoiResultBean.getTotalPoiNum());
            } else {
                footViewHolder.disableShowTotalNum();
            }
            return;
        }
        // Bus rows occupy positions 0 to busLen-1, so subtracting busLen maps an adapter position
        // to an index into mPois.
        final int busLen = getBusLength();
        final ScrollViewHolder holder = (ScrollViewHolder) vh;
        holder.initMargin();
        // A position at or past the bus rows is a POI row; with buses hidden busLen is 0 and every
        // non-footer row is a POI.
        if (!isBusEnable() || position >= busLen) {
            final POI poi = mPois[position - busLen];
            // Binding the selected row also re-records the selection, so positions stay right
            // after buses are shown or hidden.
            if (isClick.get(position - busLen)) {
                holder.mPoiContainer.setBackgroundColor(mContext.getResources().getColor(R.color.bule_tran));

                mSelectedItemPos = position;
                mSelectedIndex = position - busLen;
            } else {
                holder.mPoiContainer.setBackgroundColor(mContext.getResources().getColor(R.color.white));
            }
            // Taps are ignored until setItemSwitchListener has been called.
            holder.itemView.findViewById(R.id.poi_wrapper).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mPoiItemSwitchListener != null) {
                        // Tapping an unselected row selects it; tapping the selected row again
                        // opens its detail.
                        if (isClick.get(position - busLen)) {   /*第一次点击选中Item，第二次点击才进详情*/
                            mPoiInterActListener.onDetail(position - busLen, mPois);
                        } else {
                            if (mSelectedItem >= 0) {
                                // Clears the previous selection first, so only one row stays
                                // highlighted after the refresh.
                                isClick.set(mSelectedItem, false);
                            }
                            mSelectedItem = position - busLen;
                            isClick.set(position - busLen, true);
                            // In full-screen mode the first tap opens the detail at once, as well
                            // as selecting the row.
                            if (isShowFullSrcreen) {
                                mPoiInterActListener.onDetail(position - busLen, mPois);
                            }
                            notifyDataSetChanged();
                            mSelectedIndex = position - busLen;
                            mSelectedItemPos = position;

                            // The switch listener receives the POI index, not the adapter
                            // position.
                            mPoiItemSwitchListener.OnItemSwitched(null, position - busLen);
                        }
                    }
                }
            });
            // The name is numbered from the POI index, so the first POI after two bus rows is
            // shown as "1.".
            holder.setName(position - getBusLength(), poi.getmName());
            holder.setAddress(poi.getmCityName() + poi.getmAdminname() + poi.getmAddr());
            // The adapter position is passed, not the POI index; the holder subtracts the bus
            // count itself when it needs the POI index.
            holder.invalidatePoiInformation(holder.itemView.getContext(), mPois, poi, position, mRuntimeParkOrder);
            holder.navigationClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (mPoiInterActListener != null)
                        mPoiInterActListener.onNavi(position - busLen, mPois);
                }
            });
            holder.poiLineClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    if (mPoiInterActListener != null)
                        mPoiInterActListener.onLines(position - busLen, mPois);
                }
            });
            holder.nearbyClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (mPoiInterActListener != null)
                        mPoiInterActListener.onNearby(position - busLen, mPois);
                }
            });
            holder.detailClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (mPoiInterActListener != null)
                        mPoiInterActListener.onDetail(position - busLen, mPois);
                }
            });
            holder.roadVedioClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (mPoiInterActListener != null)
                        mPoiInterActListener.onPoiRoadVedio(position - busLen, mPois);
                }
            });
            holder.bindPoiImageClick(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mPoiInterActListener != null)
                        mPoiInterActListener.onPoiImage(position - busLen, mPois);
                }
            });
            /**
             * 详情
             */
            holder.detailClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mPoiInterActListener != null) {
                        mPoiInterActListener.onDetail(position - busLen, mPois);
                    }
                }
            });

            // Child-POI taps run in two stages, like row taps: the first selects the parent POI,
            // and later taps select a child.
            holder.setGateClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int p, long id) {
                    ScrollViewHolder.GateAdapter adapter = (ScrollViewHolder.GateAdapter) parent.getAdapter();
                    // This branch repeats the row-selection steps without the full-screen detail
                    // shortcut.
                    if (!isClick.get(position - busLen)) {
                        if (mSelectedItem >= 0) {
                            isClick.set(mSelectedItem, false);
                        }
                        mSelectedItem = position - busLen;
                        isClick.set(position - busLen, true);
                        /*选中当前POI，并手动刷新列表*/
                        mSelectedIndex = position - busLen;
                        mSelectedItemPos = position;
                        notifyDataSetChanged();
                        mPoiItemSwitchListener.OnItemSwitched(null, position - busLen);

                    } else {
                        // Highlights the tapped child and reports it; getSelectedSonPoi reads the
                        // index just set.
                        adapter.setSelectedIndex(p);
                        adapter.notifyDataSetChanged();
                        mPoiItemSwitchListener.onSonPoiItemSwitched(adapter.getSelectedSonPoi());
                    }
                }
            });
            holder.setRecommendation(poi.mrecommendation);
            /**
             *设置公交数据
             */
            holder.setBusArr(poi.getBusNames());
            /*
             * 设置路况视频事件
             */
            if (!poi.getRoadVideo().getRoadVideoAvail().equals("0")) {
                // The road-video button is shown for any availability value other than the string
                // "0".
                holder.ennableRoadVedio(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mPoiInterActListener != null) {
                            mPoiInterActListener.onPoiRoadVedio(position - busLen, mPois);
                        }
                    }
                });
            } else {
                holder.disableRoadVedio();
            }
            /*
             * 设置导览按钮事件
             */
            if (poi.mViewPot.getIs51Guide().equals("1") || poi.mViewPot.getIsTouchChina().equals("1")) {
                holder.ennableViewGuide(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mPoiInterActListener != null) {
                            mPoiInterActListener.onPoiViewGuide(position - busLen, mPois);
                        }
                    }
                });
            } else {
                holder.disableViewGuide();
            }
        } else {
            // Bus rows are indexed directly by adapter position because they come first.
            holder.invalidateBus(mBusArr, position, mBusInterActListenner);
        }
    }

    @Override
    public int getItemCount() {
        // Adds one for the footer; e.g. 2 buses and 10 POIs give 13 rows, and the count is 0 only
        // when both arrays are null.
        return mPois == null && mBusArr == null ? 0 : getPOICount() + 1 + getBusLength();
    }

    public int getPOICount() {
        // A null POI array counts as zero, so bus-only results still lay out.
        return mPois == null ? 0 : mPois.length;
    }

    /**
     * Drives the footer row: either current and next page text with an arrow, or a colored "view
     * all" count link, or the whole footer hidden.
     */
    public class FootViewHolder extends RecyclerView.ViewHolder {
        private final LoadMoreRecyclerView.FooterView mRootView;
        private final View mContent;
        private final TextView mTotalNum;
        private final View mArrow;
        private TextView mFirstText;
        private TextView mSecondText;

        public FootViewHolder(View itemView) {
            super(itemView);
            mRootView = (LoadMoreRecyclerView.FooterView) itemView;
            mFirstText = (TextView) itemView.findViewById(R.id.first_text);
            mSecondText = (TextView) itemView.findViewById(R.id.second_text);
            mTotalNum = (TextView) itemView.findViewById(R.id.total_num);
            mContent = itemView.findViewById(R.id.center_content);
            mArrow = itemView.findViewById(R.id.arrow);
        }

        public void setPageNum(int curPage, int totalPage) {

            // The second line invites loading the next page, so it shows curPage + 1, e.g. page 3
            // of 5 prompts for page 4.
            mFirstText.setText(String.format(mContext.getResources().getString(R.string.cur_total_page), curPage, totalPage));
            mSecondText.setText(String.format(mContext.getResources().getString(R.string.foot_pull_to_refresh), curPage + 1));
        }

        /**
         * 显示查看全部布局
         *
         * @param listener    点击监听
         * @param totolPageNu POI总数
         */
        public void enableShowTotalNum(View.OnClickListener listener, int totolPageNu) {
            // The link and the page content swap places; this toggle uses INVISIBLE, so hidden
            // views keep their space.
            toggleViewVisible(mTotalNum, true);
            toggleViewVisible(mContent, false);
            toggleViewVisible(mArrow, false);
            String content = String.format(mContext.getResources().getString(R.string.foot_pull_total_num), totolPageNu);
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(content);
            // The span starts at the first occurrence of the count's digits in the formatted text
            // and ends one character past them; e.g. a count of 128 colors four characters.
            spannableStringBuilder.setSpan(new ForegroundColorSpan(0xff1c7af7), content.indexOf(totolPageNu + ""),
                    content.indexOf(totolPageNu + "") + (totolPageNu + "").length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            mTotalNum.setText(spannableStringBuilder);
            mTotalNum.setOnClickListener(listener);
            mIsShowTotalNum = true;
        }

        /**
         * 关闭查看全部布局和监听
         */
        public void disableShowTotalNum() {
            // When the shown POI count already equals the total, there is nothing more to page in,
            // so the whole footer is hidden instead.
            if (getPOICount() != mPoiResultBean.getTotalPoiNum()) {
                toggleViewVisible(mTotalNum, false);
                toggleViewVisible(mContent, true);
                toggleViewVisible(mArrow, true);
            } else {
                mRootView.hide();
            }

            mTotalNum.setOnClickListener(null);
            mIsShowTotalNum = false;
        }

        public void toggleViewVisible(View view, boolean visible) {
            view.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /**
     * Holds both the bus-row and POI-row views of the shared layout; each bind shows one part and
     * resets margins, because holders are recycled between both kinds of row.
     */
    public class ScrollViewHolder extends RecyclerView.ViewHolder implements RequestListener<String, GlideDrawable> {
        //内容部分
        private View mPoiContainer;//POIItem整个内容部分
        private RelativeLayout mPoiDistance;//poi相对于当前定位的距离
        private ImageView mCompassView;
        private ImageView mPoiImage;
        /**
         * Pivot for rotating the direction arrow, set to half the drawable's intrinsic size in the
         * constructor.
         */
        private float mDirectionMatricX = 0;
        private float mDirectionMatricY = 0;
        private PoiAppreciationView mAppreciationView;
        //展开布局
        private View mPoinavigetion;
        private View mPoiLine;
        private View mBtnNearby;
        private View mBtnRoadVedio;
        private View mBtnViewGuide;
        private View mBtnDetail;
        private TextView mAddr;
        //闲时停车
        private View mRuntimeInfo;
        private TextView mRuntimeNum;
        private TextView mRuntimePrice;
        private TextView mRuntimeUnit;
        //推荐指数
        private IndicatorRatingBar mRecomRtBr;
        //邻居停车场
        private WholeGrideView mGridView;
        private View mGateContent;
        private ImageView mGateArrow;
        /**
         * Created the first time this holder binds a POI that has child POIs, then reused with new
         * data on later binds.
         */
        private GateAdapter mAdapter;
        /**
         * POI index of the row last bound; the gate click listener is attached once, so it reads
         * this field to update the right isGateOpen entry.
         */
        private int mGateIndex;
        private SingleRowFlowLayout mBusNameLayout;


        //公交
        private final View mBusContainer;
        private final TextView mBusName;
        private final TextView mBusDesti;
        private final TextView mBusRuntimeTip;
        private final View mDotSep;
        private final View mLoadMore;
        /**
         * Cached bottom margin for the last bus row; -1 means not yet read from resources.
         */
        public int mBusMgTop = -1;

        public ScrollViewHolder(View itemView) {
            super(itemView);
            mPoiContainer = itemView.findViewById(R.id.poi_wrapper);
            mPoiDistance = (RelativeLayout) itemView.findViewById(R.id.poiDisUnit);
            mCompassView = (ImageView) itemView.findViewById(R.id.img_direction);
            mPoiImage = (ImageView) itemView.findViewById(R.id.img_poi);
            mAppreciationView = (PoiAppreciationView) itemView.findViewById(R.id.layout_appre);
            mPoinavigetion = itemView.findViewById(R.id.poi_navigation);
            mPoiLine = itemView.findViewById(R.id.poi_line);
            mBtnNearby = itemView.findViewById(R.id.btn_nearby);
            mBtnRoadVedio = itemView.findViewById(R.id.btn_roadvedio);
            mBtnViewGuide = itemView.findViewById(R.id.btn_guide);
            mBtnDetail = itemView.findViewById(R.id.poi_detail);
            mAddr = (TextView) itemView.findViewById(R.id.poi_address);
            mRuntimeInfo = itemView.findViewById(R.id.runtime_park_info);
            mRuntimeNum = (TextView) itemView.findViewById(R.id.runtime_park_num);
            mRuntimePrice = (TextView) itemView.findViewById(R.id.runtime_park_price);
            mRuntimeUnit = (TextView) itemView.findViewById(R.id.runtime_park_price_unit);
            mRecomRtBr = (IndicatorRatingBar) itemView.findViewById(R.id.rtbr_poi);
            mGridView = (WholeGrideView) itemView.findViewById(R.id.grid_view);
            mGateContent = itemView.findViewById(R.id.gate_content);
            mGateArrow = (ImageView) itemView.findViewById(R.id.gate_arrow);
            mBusNameLayout = (SingleRowFlowLayout) itemView.findViewById(R.id.busname_layout);


            mBusContainer = itemView.findViewById(R.id.layout_bus);
            mBusName = (TextView) itemView.findViewById(R.id.txt_busname);
            mBusDesti = (TextView) itemView.findViewById(R.id.txt_busdesti);
            mBusRuntimeTip = (TextView) itemView.findViewById(R.id.busRuntimeTip);
            mDotSep = itemView.findViewById(R.id.dot_sep);
            mLoadMore = itemView.findViewById(R.id.load_more_content);
            if (mDirectionMatricX == 0) {
                Drawable drawable = mCompassView.getDrawable();
                // Integer half of the intrinsic width; e.g. a 48-pixel icon gives a pivot of 24.
                mDirectionMatricX = drawable.getIntrinsicWidth() / 2;
            }
            if (mDirectionMatricY == 0) {
                Drawable drawable = mCompassView.getDrawable();
                mDirectionMatricY = drawable.getIntrinsicHeight() / 2;
            }
        }

        private void setBusName(CharSequence sequence) {
            mBusName.setText(sequence);
        }

        private void setBusDesti(CharSequence sequence) {
            mBusDesti.setText(sequence);
        }

        /**
         * Fills a bus row from the first bus rows. Rows whose parsed prefix matches the next row's
         * prefix are joined by a dot separator, and a change of prefix inserts a gap.
         */
        public void invalidateBus(final Bus[] bus, final int position, final PoiItemAdapter.OnBusInterActListenner listenner) {
            mBusContainer.setVisibility(View.VISIBLE);
            mPoiContainer.setVisibility(View.GONE);
            final Bus busx = bus[position];
            StringUtils.BusNameBean bean = StringUtils.parseBusName(busx.name);
            setBusName(bean.prefix);
            // The destination line joins route and suffix with two em dashes between spaces.
            setBusDesti(bean.route + " \u2014\u2014 " + bean.suffix);
            if (busx.isSupportRuntime()) {
                mBusRuntimeTip.setVisibility(View.VISIBLE);
            } else {
                mBusRuntimeTip.setVisibility(View.GONE);
            }
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mBusContainer.getLayoutParams();
            mLoadMore.setVisibility(View.GONE);
            // The last bus row never has a separator below it; it shows load-more when buses were
            // truncated, otherwise it takes a bottom margin.
            if (bus.length == position + 1) {
                mDotSep.setVisibility(View.GONE);
                if (mIsShowMoreBus) {
                    mLoadMore.setVisibility(View.VISIBLE);
                } else {
                    if (mBusMgTop == -1) {
                        mBusMgTop = (int) itemView.getContext().getResources().
                                getDimension(R.dimen.poi_list_padding);
                    }
                    params.setMargins(0, 0, 0, mBusMgTop);
                }
            } else {
                mDotSep.setVisibility(View.VISIBLE);
                params.setMargins(0, 0, 0, 0);
            }
            // Runs after the margin setup above, so a prefix change overrides the zero margin and
            // visible separator set for a middle row.
            if (position < bus.length - 1) {
                StringUtils.BusNameBean bean2 = StringUtils.parseBusName(bus[position + 1].name);
                if (!bean.prefix.trim().equals(bean2.prefix.trim())) {
                    params.setMargins(0, 0, 0, (int) itemView.getContext().getResources().
                            getDimension(R.dimen.poi_list_item_paddingup));
                    mDotSep.setVisibility(View.GONE);
                }
            }
            mBusContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listenner.onPoibus(bus, position);
                }
            });

            mLoadMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listenner.onLoadMoreBus();
                }
            });
        }

        /**
         * Resets both the bus container margin and the row margin before each bind, so margins
         * left by a bus row do not carry over to a POI row or the reverse.
         */
        public void initMargin() {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mBusContainer.getLayoutParams();
            params.setMargins(0, 0, 0, 0);
            ViewGroup.MarginLayoutParams containerParm = (ViewGroup.MarginLayoutParams) itemView.getLayoutParams();
            containerParm.setMargins(0, 0, 0, 0);
        }

        /**
         * Fills the POI part of the row: distance, image, direction arrow, runtime parking, row
         * spacing and the child-POI grid, whose open and selected state comes from isGateOpen and
         * isClick.
         */
        public void invalidatePoiInformation(Context context, POI[] pois, POI poi, int p, boolean runtimeOrder) {
            mBusContainer.setVisibility(View.GONE);
            mPoiContainer.setVisibility(View.VISIBLE);
            mAppreciationView.invalidataAppreciation(poi);
            int distance = poi.getDistance();
            // A distance of exactly -100 hides the distance block; any other value is formatted
            // into a number and unit.
            if (distance == -100) {
                mPoiDistance.setVisibility(View.GONE);
            } else {
                mPoiDistance.setVisibility(View.VISIBLE);
                Distance mDistance = MapUtil.getColorLengDescEng(distance);
                setPoiDistance(mDistance.getmNUM());
                setPoiDistancetwo(mDistance.getmUNIT());
            }
            String[] imgPaths = poi.getImgPaths();
            // The image starts hidden and is shown only by onResourceReady, so a failed load or a
            // POI without images leaves it hidden.
            mPoiImage.setVisibility(View.GONE);
            if (imgPaths != null && imgPaths.length > 0) {
                Glide.with(context).
                        load(imgPaths[0]).
                        listener(this).
                        into(mPoiImage);
            }
            // A degree of 720 hides the arrow; otherwise the arrow is rotated by 90 minus the
            // degree around its center, e.g. 30 gives a 60-degree rotation.
            if (poi.degree == 720) {
                mCompassView.setVisibility(View.GONE);
            } else {
                Matrix matrix = new Matrix();
                matrix.postRotate(90 - poi.degree, mDirectionMatricX, mDirectionMatricY);
                mCompassView.setImageMatrix(matrix);
                mCompassView.setVisibility(View.VISIBLE);
            }
            boolean useRuntime = runtimeOrder;
            // Runtime parking needs the adapter-wide flag, parking data, and a non-negative
            // remaining count; it shows as remaining/total, e.g. "5/20".
            if (poi.hasRuntimePark() && poi.getRuntimeParkLeftCount() >= 0 && useRuntime) {
                mRuntimeInfo.setVisibility(View.VISIBLE);
                mRuntimeNum.setText(poi.getRuntimeParkLeftCount() + "/" + poi.getRuntimeParkTotal());
                String price = poi.getRuntimeParkPrice();
                // An empty or "0" price is shown as the free-fee text with no unit.
                if (price.equals("") || price.equals("0")) {
                    mRuntimePrice.setText(R.string.free_fee);
                    mRuntimeUnit.setText("");
                } else {
                    mRuntimePrice.setText(poi.getRuntimeParkPrice());
                    mRuntimeUnit.setText(poi.getRuntimeParkPriceUnit());
                }
            } else {
                mRuntimeInfo.setVisibility(View.GONE);
            }
            // Only the last POI row has no bottom spacing; p is an adapter position, so the bus
            // count is removed before comparing.
            if (p - getBusLength() == pois.length - 1) {
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) itemView.getLayoutParams();
                params.setMargins(0, 0, 0, 0);
            } else {
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) itemView.getLayoutParams();
                params.setMargins(0, 0, 0, (int) itemView.getResources().
                        getDimension(R.dimen.poi_list_padding));
            }
            SonPoi[] sonPois = poi.getSonPois();
            if (sonPois == null || sonPois.length <= 0) {
                mGateContent.setVisibility(View.GONE);
            } else {
                mGateContent.setVisibility(View.VISIBLE);
                List<SonPoi> sonPoiList = Arrays.asList(sonPois);
                // The expand arrow appears only when there are more than two children, since
                // GateAdapter shows two while collapsed.
                if (sonPois.length > 2) {
                    toggleViewVisible(mGateArrow, true);
                } else {
                    toggleViewVisible(mGateArrow, false);
                }
                mGateIndex = p - getBusLength();
                // The click listener is attached only here, once per holder; later binds reuse it,
                // and it relies on mGateIndex for the current row.
                if (mAdapter == null) {
                    mAdapter = new GateAdapter(context, sonPoiList);
                    mGridView.setAdapter(mAdapter);
                    // An unselected POI is collapsed first; the isGateOpen check just after it
                    // then sets the final open state.
                    if (!isClick.get(p - getBusLength())) {
                        mAdapter.setStatus(false);
                        mGateArrow.setImageResource(R.drawable.btn_down);
                    }
                    // isGateOpen is indexed like isClick, by position in the POI list
                    final int gateIndex = p - getBusLength();
                    if (isGateOpen.get(gateIndex)) {
                        mAdapter.setStatus(true);
                        mGateArrow.setImageResource(R.drawable.btn_up);
                    } else {
                        mAdapter.setStatus(false);
                        mGateArrow.setImageResource(R.drawable.btn_down);

                    }
                    mGateContent.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            /*更改展开状态，同时通知gridview adapter更改*/
                            if (mAdapter.getStatus()) {
                                mAdapter.setStatus(false);
                                mGateArrow.setImageResource(R.drawable.btn_down);
                                isGateOpen.set(mGateIndex, false);
                            } else {
                                mAdapter.setStatus(true);
                                mGateArrow.setImageResource(R.drawable.btn_up);
                                isGateOpen.set(mGateIndex, true);
                            }

                        }
                    });
                } else {
                    // An unselected POI loses any child highlight, so a child chosen earlier is
                    // not shown as selected once another POI takes the selection.
                    if (!isClick.get(p - getBusLength())) {
                        mAdapter.setSelectedIndex(-1);
                    }
                    mGridView.setAdapter(mAdapter);
                    mAdapter.notifyDataSetChanged(sonPoiList);
                    // Restores the saved open state for this POI, so a recycled holder does not
                    // keep another row's state.
                    boolean gateOpen = isGateOpen.get(mGateIndex);
                    mAdapter.setStatus(gateOpen);
                    mGateArrow.setImageResource(gateOpen ? R.drawable.btn_up : R.drawable.btn_down);
                }
            }

        }

        public void bindPoiImageClick(View.OnClickListener listener) {
            mPoiImage.setOnClickListener(listener);
        }

        public void setTextViewText(int id, String text) {
            TextView tv = (TextView) itemView.findViewById(id);
            tv.setText(text);
        }

        public void toggleViewVisible(int viewId, boolean visible) {
            View view = itemView.findViewById(viewId);
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }

        public void toggleViewVisible(View v, boolean b) {
            v.setVisibility(b ? View.VISIBLE : View.GONE);
        }

        /**
         * The shown number starts at 1; e.g. index 0 gives "1.Name".
         */
        public void setName(int index, String name) {
            setTextViewText(R.id.txt_poi_name, (index + 1) + "." + name);
        }

        public void setGateClickListener(AdapterView.OnItemClickListener listener) {
            mGridView.setOnItemClickListener(listener);
        }

        public void setAddress(String address) {
            if (!TextUtils.isEmpty(address)) {
                toggleViewVisible(R.id.poi_address, true);
                setTextViewText(R.id.poi_address, address);
            } else {
                toggleViewVisible(R.id.poi_address, false);
            }
        }

        public void navigationClickListener(View.OnClickListener l) {
            mPoinavigetion.setOnClickListener(l);
        }

        public void nearbyClickListener(View.OnClickListener l) {
            mBtnNearby.setOnClickListener(l);
        }

        public void poiLineClickListener(View.OnClickListener l) {
            mPoiLine.setOnClickListener(l);
        }

        public void roadVedioClickListener(View.OnClickListener l) {
            mBtnRoadVedio.setOnClickListener(l);
        }

        public void detailClickListener(View.OnClickListener l) {
            mBtnDetail.setOnClickListener(l);
        }


        /**
         * 显示导览按钮
         */
        public void ennableViewGuide(View.OnClickListener l) {
            mBtnViewGuide.setVisibility(View.VISIBLE);
            mBtnViewGuide.setOnClickListener(l);
        }

        /**
         * 隐藏导览按钮
         */
        public void disableViewGuide() {
            mBtnViewGuide.setVisibility(View.GONE);
            mBtnViewGuide.setOnClickListener(null);
        }

        public void ennableRoadVedio(View.OnClickListener l) {
            mBtnRoadVedio.setVisibility(View.VISIBLE);
            mBtnRoadVedio.setOnClickListener(l);
        }

        public void disableRoadVedio() {
            mBtnRoadVedio.setVisibility(View.GONE);
            mBtnRoadVedio.setOnClickListener(null);
        }


        /**
         * Only values in (0, 5] show the rating bar. The fraction is snapped to 0, 0.33, 0.5 or
         * 0.66; e.g. 4.25 gives 4.33, 3.5 gives 3.5 and 3.8 gives 3.66.
         */
        public void setRecommendation(float recommendation) {
            if (recommendation > 0 && recommendation <= 5) {
                toggleViewVisible(mRecomRtBr, true);
                float i = recommendation % 1;
                float j;
                if (i == 0)
                    j = 0;
                else if (i <= 0.3f)
                    j = 0.33f;
                else if (i <= 0.6f)
                    j = 0.5f;
                else
                    j = 0.66f;
                // The cast drops the fraction before the snapped step is added back.
                recommendation = (int) recommendation + j;
                mRecomRtBr.setRating(recommendation);
            } else {
                toggleViewVisible(mRecomRtBr, false);
            }
        }

        /**
         * 设置公交线路名称
         *
         * @param str 逗号分隔的线路名
         */
        public void setBusArr(String str) {
            if (!TextUtils.isEmpty(str)) {
                toggleViewVisible(mBusNameLayout, true);
                str = str.trim();
                // Trimming removes only outer spaces; e.g. " 1,2 " gives names "1" and "2".
                String[] arr = str.split(",");
                mBusNameLayout.setTextContent(arr);
            } else {
                toggleViewVisible(mBusNameLayout, false);
            }
        }

        public void setPoiDistance(String str) {
            setTextViewText(R.id.poiDisNum, str);
        }

        public void setPoiDistancetwo(String str) {
            setTextViewText(R.id.poiDisUnits, str);
        }


        /**
         * Lists the child POIs of one row, showing at most two while collapsed and all while open,
         * and keeps one highlighted child index, or -1 for none.
         */
        class GateAdapter extends BaseAdapter {
            private Context context;
            private List<SonPoi> gates;
            private int showNum;
            private int mSelectedIndex = -1;
            private boolean mIsOpen;

            GateAdapter(Context context, List<SonPoi> gates) {
                this.context = context;
                this.gates = gates;
                // The collapsed count is capped at two; e.g. five children show two until
                // setStatus(true).
                this.showNum = gates.size() <= 2 ? gates.size() : 2;
            }

            @Override
            public int getCount() {
                return showNum;
            }

            @Override
            public Object getItem(int position) {
                return gates.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A new view is inflated on every call, so convertView is never reused.
                View view = LayoutInflater.from(context).inflate(R.layout.gate_parking_item, null);
                TextView textView = (TextView) view.findViewById(R.id.gate_name);
                textView.setText(gates.get(position).getPoiname());
                if (mSelectedIndex == position) {
                    textView.setTextColor(context.getResources().getColor(R.color.common_sky_blue));
                    view.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.gate_selected));
                } else {
                    textView.setTextColor(context.getResources().getColor(R.color.black));
                    view.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.gate_unselected));
                }
                return view;
            }

            void setSelectedIndex(int mSelectedIndex) {
                this.mSelectedIndex = mSelectedIndex;
            }

            /**
             * Recomputes the visible count and refreshes the grid immediately, so callers only
             * need to change the status.
             */
            void setStatus(boolean isOpen) {
                this.mIsOpen = isOpen;
                if (isOpen) {
                    this.showNum = gates.size();
                } else {
                    this.showNum = gates.size() <= 2 ? gates.size() : 2;
                }
                notifyDataSetChanged();
            }

            boolean getStatus() {
                return mIsOpen;
            }

            /**
             * Swaps in the new child list and reapplies the current open state, so the visible
             * count matches the new list size.
             */
            public void notifyDataSetChanged(List<SonPoi> gates) {
                this.gates = gates;
                setStatus(mIsOpen);
            }

            /**
             * Returns null when no child is selected.
             */
            public SonPoi getSelectedSonPoi() {
                return mSelectedIndex != -1 ? gates.get(mSelectedIndex) : null;
            }
        }

        @Override
        public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
            // Returning false lets Glide finish its own failure handling; the image stays hidden.
            return false;
        }

        @Override
        public boolean onResourceReady(GlideDrawable glideDrawable, String model, Target<GlideDrawable> target,
                                       boolean isFromMemoryCache, boolean isFirstResource) {
            // The image is revealed only once a bitmap arrives; returning false lets Glide still
            // set it on the view.
            mPoiImage.setVisibility(View.VISIBLE);
            return false;
        }
    }


    public void setItemSwitchListener(MapPoisLayout.PoiItemSwitchListener poiItemSwitchListener) {
        mPoiItemSwitchListener = poiItemSwitchListener;
    }

    public boolean isBusEnable() {
        // Buses count only when the array is non-empty and not hidden by setIsShowBus.
        return mBusArr != null && mBusArr.length != 0 && mIsShowBus;
    }

    public boolean isOnlyBus() {
        // True only when buses are visible and no POI array was given.
        return isBusEnable() && mPois == null;
    }

    public int getBusLength() {
        // Width of the bus block at the head of the list; used everywhere to turn adapter
        // positions into POI indexes.
        return mBusArr != null && mIsShowBus ? mBusArr.length : 0;
    }

    public void setBusInterActListenner(PoiItemAdapter.OnBusInterActListenner listenner) {
        mBusInterActListenner = listenner;
    }

    /**
     * 切换内容
     */
    public void switchItem(int pos) {
        // Selects by POI index from outside the list; -1 clears the selection without setting a
        // new flag.
        if (mSelectedItem >= 0) {
            isClick.set(mSelectedItem, false);
        }
        mSelectedItem = pos;
        if (pos >= 0) {
            isClick.set(pos, true);
        }
        notifyDataSetChanged();

        // Converts to an adapter position by adding the bus rows; e.g. pos 0 with two bus rows
        // gives 2, and -1 stays -1.
        mSelectedItemPos = pos >= 0 ? pos + getBusLength() : pos;
        mSelectedIndex = pos;

    }

    /**
     * 获取选中的poi位置
     */
    public int getSelectedIndex() {
        // Returns the adapter position of the selection, which includes the bus offset, unlike
        // getSelectedPOIPos.
        return mSelectedItemPos;
    }

    public boolean isShowTotalNum() {
        // Reads the subset's length directly, so it is only meaningful while a highly matched
        // subset is still held.
        return mIsShowTotalNum && mAllPOIs.length != mHighlyMatchedPOIs.length;
    }

    public int getSelectedPOIPos() {
        return mSelectedIndex;
    }

    public void setIsShowBus(boolean isShowBus) {
        if (isShowBus == mIsShowBus) {
            return;
        }
        mIsShowBus = isShowBus;
        // Hiding or showing buses moves the first POI row, so the stored position is reset to the
        // new bus count; e.g. hiding two buses gives 0.
        mSelectedItemPos = getBusLength();
        notifyDataSetChanged();
    }

    public POI[] getPOIs() {
        // Always the full result, even while the list shows the highly matched subset.
        return mAllPOIs;
    }

    public void setmPois(POI[] pois) {
        // Rebuilds the flags for the new array and carries over the current POI index as the
        // selection; mSelectedIndex must fit in the new array. The method does not refresh the
        // list, so the caller must.
        mPois = pois;
        isClick.clear();
        isGateOpen.clear();
        for (int i = 0; i < pois.length; i++) {
            isClick.add(false);
            isGateOpen.add(false);
        }
        if (mSelectedItem >= 0) {
            isClick.set(mSelectedItem, false);
        }
        // The selection is keyed by POI index, so after a swap it points at whichever POI now sits
        // at that index.
        mSelectedItem = mSelectedIndex;
        if (mSelectedIndex >= 0)
            isClick.set(mSelectedIndex, true);
    }

    /**
     * 高匹配的poi
     */
    private POI[] getHightlyMathedPOI(POI[] pois) {
        // Returns null for null input or when nothing qualifies, which makes the constructor fall
        // back to the full array.
        List<POI> highPoi = null;
        if (pois != null) {
            highPoi = new ArrayList<POI>();
            for (POI poi : pois) {
                if (poi == null) {
                    continue;
                }
                // Each highly matched POI is kept and also sets the view-all flag.
                if (poi.isHighlyMatched()) {
                    highPoi.add(poi);
                    mIsShowTotalNum = true;
                    continue;
                }
                // A POI with bus names is kept only once at least one highly matched POI has been
                // added; e.g. a bus stop ahead of the first match is dropped.
                if (!TextUtils.isEmpty(poi.getBusNames()) && highPoi.size() != 0) {
                    highPoi.add(poi);
                }
            }
            if (highPoi.size() > 0) {
                // The list is non-empty here, so toArray returns an array sized exactly to the
                // list.
                return highPoi.toArray(new POI[1]);
            } else {
                return null;
            }
        } else {
            return null;
        }

    }

    /**
     * Adapter position of the selected POI row, bus rows included; returned by getSelectedIndex.
     */
    private int mSelectedItemPos;

    /**
     * 设置当前页和总页数
     */
    public void setPageNum(int pageNum, int mTotalPageNum) {
        // Only stores the values; the footer text changes at its next bind.
        this.mPageNum = pageNum;
        this.mTotalPageNum = mTotalPageNum;
    }

    /**
     * 设置是否展示闲时停车
     */
    public void setRuntimeParkOrder(boolean flag) {
        mRuntimeParkOrder = flag;
        // Refreshes all rows because every POI row reads this flag while binding.
        notifyDataSetChanged();
    }

    /**
     * 展示车位数量
     */
    public void notifyRuntimePark(POI[] pois) {
        // Replaces the shown array but keeps the old flag lists, so the new array must not be
        // longer than the list the flags were built for.
        this.mPois = pois;
        notifyDataSetChanged();
    }

    /**
     * When true, the first tap on an unselected row opens its detail as well as selecting it.
     */
    private boolean isShowFullSrcreen;

    /**
     * 是否全屏模式，全屏时选中item直接进入详情
     */
    public void setShowFullSrcreen(boolean flag) {
        isShowFullSrcreen = flag;
    }

}
