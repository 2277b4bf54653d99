/*
 * Shows the keyword-suggestion drop-down: a BaseAdapter over a list of SuggestBean rows, each
 * drawn by an inner view holder kept in the row's tag. notifySuggestChange replaces the list, and
 * every refresh reports the new count to an optional IAdapterNotifier. Rows have a delete button,
 * and only history entries can slide to reveal it. Rows can also have a navigation icon that
 * builds a POI from the suggestion and hands it to a listener. The delete listener, the navigation
 * listener and the navigation-icon flag are all read when a row is bound or clicked, so they can
 * be set at any time.
 */
package com.autonavi.jalnovio.ui.adapter;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.autonavi.jalnovio.R;
import com.autonavi.jalnovio.ui.CollectSlidingDelete;
import com.autonavi.jalnovio.ui.bean.SuggestBean;
import com.autonavi.jalnovio.ui.interfaces.IAdapterNotifier;
import com.autonavi.jalnovio.ui.util.SuggestBeanUtil;
import com.autonavi.minimap.data.POI;

import java.util.ArrayList;
import java.util.List;

/**
 * 说明：输入关键字后，下拉列表展示使用的适配器
 */
public class SearchSuggestAdapter extends BaseAdapter {

    /**
     * Backing rows in display order. notifySuggestChange replaces them all, and a delete click
     * removes one.
     */
    List<SuggestBean> suggestList = new ArrayList<SuggestBean>();

    /**
     * Optional; when set, it gets the item count after each data set change.
     */
    IAdapterNotifier mAdapterNotifier = null;
    private OnSuggestBeanLoadNaviListener mLoadNaviListener;
    private OnDeleteListener mOnDelteListener;
    /**
     * Read at bind time, so a change only shows on rows bound afterwards.
     */
    private boolean mNaviImageVisible = false;

    /**
     * Copies the array in order and refreshes. A null array throws before the old rows are
     * cleared. An empty array leaves zero rows and reports a count of 0.
     */
    public void notifySuggestChange(SuggestBean[] newSuggest) {
        suggestList.clear();
        for (SuggestBean sb : newSuggest) {
            suggestList.add(sb);
        }
        notifyDataSetChanged();
    }

    @Override
    public void notifyDataSetChanged() {
        // The super call comes first, then the count is reported, so the notifier sees the new
        // size.
        super.notifyDataSetChanged();
        if (mAdapterNotifier != null) {
            mAdapterNotifier.notifyCountChanged(getCount());
        }
    }

    @Override
    public int getCount() {
        return suggestList.size();
    }

    @Override
    public SuggestBean getItem(int position) {
        return suggestList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable across list changes.
        return position;
    }

    @Override
    public View getView(final int position, View v, ViewGroup parent) {

        SearchHistoryViewHolder holder = null;
        if (v == null) {
            // The row root must be a CollectSlidingDelete, because it is cast to that type further
            // down on every bind.
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_city_his, parent, false);
            holder = new SearchHistoryViewHolder(v);
            v.setTag(holder);
        }
        holder = (SearchHistoryViewHolder) v.getTag();
        final SuggestBean sb = getItem(position);
        // Only the last row gets the long divider. With 5 rows, position 4 shows the long line and
        // positions 0 to 3 show the short one.
        if (position == getCount() - 1) {
            holder.longLine.setVisibility(View.VISIBLE);
            holder.shortLine.setVisibility(View.GONE);
        } else {
            holder.longLine.setVisibility(View.GONE);
            holder.shortLine.setVisibility(View.VISIBLE);

        }
        ((CollectSlidingDelete) v).resetPosition();
        // Resets the slide state on every bind, because a recycled row view can arrive from
        // another position.
        holder.invalidateSuggestBean(sb);
        // Only the history and history_poi word types may slide to expose the delete button. Every
        // other type is fixed.
        if (sb.getWordType() == SuggestBean.WORD_TYPE.history || sb.getWordType() == SuggestBean.WORD_TYPE.history_poi) {
            ((CollectSlidingDelete) v).setIsScroll(true);
        } else {
            ((CollectSlidingDelete) v).setIsScroll(false);
        }

        final SearchHistoryViewHolder finalHolder = holder;
        // The click captures the position it was bound with. If a delete listener is set, the row
        // is removed from the list when that index is still in range. The listener then gets that
        // position and the text the row currently shows. No refresh happens here. With no listener
        // set, the click does nothing.
        holder.delete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mOnDelteListener != null) {
                    if (position < suggestList.size()) {
                        suggestList.remove(position);
                    }
                    mOnDelteListener.onDelete(position, finalHolder.txtHistory.getText().toString());
                }
            }
        });

        holder.setOnNaviListener(sb);
        return v;
    }

    public void setNaviImageVisible(boolean mNaviImageVisible) {
        this.mNaviImageVisible = mNaviImageVisible;
    }

    public IAdapterNotifier getAdapterNotifier() {
        return mAdapterNotifier;
    }

    public void setAdapterNotifier(IAdapterNotifier mAdapterNotifier) {
        this.mAdapterNotifier = mAdapterNotifier;
    }

    /**
     * Sets the same field as setOnDelteListener, so whichever is called last wins.
     */
    public void setDeleteListener(OnDeleteListener mOnDelteListener) {
        this.mOnDelteListener = mOnDelteListener;
    }

    public void setOnSuggestBeanLoadNaviListener(OnSuggestBeanLoadNaviListener mLoadNaviListener) {
        this.mLoadNaviListener = mLoadNaviListener;
    }

    public void setOnDelteListener(OnDeleteListener mOnDelteListener) {
        this.mOnDelteListener = mOnDelteListener;
    }

    public interface OnSuggestBeanLoadNaviListener {
        void loadToNavi(POI poi);
    }

    public interface OnDeleteListener {
        void onDelete(int position, String poiName);
    }

    /**
     * Caches one row's child views. TEXT_BLUE is resolved once per holder and used for match
     * highlighting.
     */
    public class SearchHistoryViewHolder {

        public TextView txtHistory;
        private ImageView imgTitle;
        private TextView addressinfo;
        private Button delete;
        private SuggestBean suggestBean;
        private View loadnavi_img;
        private TextView longLine;
        private TextView shortLine;
        private final int TEXT_BLUE;

        private SearchHistoryViewHolder(final View v) {
            this.txtHistory = (TextView) v.findViewById(R.id.text);
            this.imgTitle = (ImageView) v.findViewById(R.id.img_view);
            this.addressinfo = (TextView) v.findViewById(R.id.total_addressinfo);
            this.delete = (Button) v.findViewById(R.id.btnDelete);
            this.loadnavi_img = v.findViewById(R.id.loadnavi_view);
            this.shortLine = (TextView) v.findViewById(R.id.short_brivder);
            this.longLine = (TextView) v.findViewById(R.id.long_brivder);
            TEXT_BLUE = v.getContext().getResources().getColor(R.color.common_sky_blue);

        }

        /**
         * Order matters for the view only in that every part of the row is rewritten on each bind,
         * so nothing is left over from a recycled row.
         */
        private void invalidateSuggestBean(final SuggestBean sb) {
            setDataSet(sb);
            setWord(sb);
            setAddress(sb);
            setImageTitle(SuggestBeanUtil.getSuggestBeanTitleImage(sb));
        }

        public TextView getTextView() {
            return txtHistory;
        }

        /**
         * Colors the matched part of the word blue. For example, the word 北京西站 with match index 0
         * and length 2 colors its first two characters. A negative index or a zero length leaves
         * plain text. An index plus length beyond the word length makes setSpan throw.
         */
        public void setWord(final SuggestBean sb) {
            SpannableString ss = new SpannableString(sb.getWord());
            if (sb.getMatchIndex() >= 0 && sb.getMatchLength() > 0) {
                ss.setSpan(new ForegroundColorSpan(TEXT_BLUE), sb.getMatchIndex(), sb.getMatchIndex() + sb.getMatchLength(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            txtHistory.setText(ss);
        }

        public void setOnNaviListener(final SuggestBean sb) {
            // The icon is shown only when the flag is on, the suggestion has a POI id, and its
            // type is webpoi or history_poi. Otherwise it is GONE.
            if (mNaviImageVisible) {
                loadnavi_img.setVisibility(View.VISIBLE);
                if (sb.getPoiID() == null
                        || !(sb.getWordType().equals(SuggestBean.WORD_TYPE.webpoi) || sb.getWordType()
                                .equals(SuggestBean.WORD_TYPE.history_poi))) {
                    loadnavi_img.setVisibility(View.GONE);
                } else {
                    loadnavi_img.setVisibility(View.VISIBLE);
                }
                // Builds a fresh POI from the suggestion's name, point, city and province on each
                // click. It is passed on only if a navigation listener is set.
                loadnavi_img.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(final View v) {
                        POI poi = new POI();
                        poi.mName = sb.getWord();
                        poi.setPoint(sb.getLocationPt());
                        poi.mCityCode = sb.getCityCode();
                        poi.mCityName = sb.getCityName();
                        poi.mProvincename = sb.getProvinceName();

                        if (mLoadNaviListener != null) {
                            mLoadNaviListener.loadToNavi(poi);
                        }
                    }
                });
            } else {
                loadnavi_img.setVisibility(View.GONE);
            }

        }

        /**
         * Joins province, city, country and street address, each separated by two spaces, and
         * skips null or empty parts. For example, 广东, 广州, no country and 天河路 give "广东  广州  天河路". A
         * trailing gap stays when the street address is empty. The view is hidden when every part
         * is missing.
         */
        public void setAddress(final SuggestBean sb) {
            String address = "";
            String province = sb.getProvinceName();
            if (province != null && !province.equals("")) {
                address += province + "  ";
            }
            String city = sb.getCityName();
            if (city != null && !city.equals("")) {
                address += city + "  ";
            }
            String country = sb.getCountryName();
            if (country != null && !country.equals("")) {
                address += country + "  ";
            }
            String ads = sb.getAddress();
            if (ads != null && !ads.equals("")) {
                address += ads;
            }
            addressinfo.setText(address);
            if (address == null || address.equals("")) {
                addressinfo.setVisibility(View.GONE);
            } else {
                addressinfo.setVisibility(View.VISIBLE);
            }
        }

        public void setImageTitle(final int imgTitle) {
            this.imgTitle.setImageResource(imgTitle);
        }

        public void setDataSet(final SuggestBean suggestBean) {
            this.suggestBean = suggestBean;
        }

        public SuggestBean getDataSet() {
            return suggestBean;
        }

    }
}
