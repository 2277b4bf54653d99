/*
 * Backs a list of offline map cities found by a search, binding each OfflineMapCity to a recycled
 * row. Each row shows the city's name and size in two colors, plus a status label or a download
 * button chosen from the city's state. The adapter keeps its own copy of the city list, refilled
 * through setSearchCityArrayList. Tapping a row's download area reports the city's name and code
 * to an OffLineOperateListener and to an onDownCityActionListenner, either of which may be null.
 */
package com.autonavi.minimap.update;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obnofen.api.maps.offlinemap.OfflineMapCity;
import com.autonavi.jalnovio.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SearchCityAdapter extends BaseAdapter {

    /**
     * Owned by the adapter and only cleared and refilled, never replaced, so the reference handed
     * out by getSearchCityArrayList stays live.
     */
    private List<OfflineMapCity> mSearchCityArrayList = new ArrayList<>();
    private LayoutInflater mLayoutFlater = null;
    private Context mContext = null;
    private OffLineOperateListener mDownCityListener;
    private onDownCityActionListenner mDownActitonListenner = null;

    public SearchCityAdapter(Context pContext, List<OfflineMapCity> pSearchCityArrayList, OffLineOperateListener pDownCityListener, onDownCityActionListenner pDownActitonListenner) {
        setSearchCityArrayList(pSearchCityArrayList);
        mContext = pContext;
        mDownCityListener = pDownCityListener;
        mDownActitonListenner = pDownActitonListenner;
        mLayoutFlater = LayoutInflater.from(pContext);
    }

    @Override
    public int getCount() {
        return mSearchCityArrayList.size();
    }

    @Override
    public OfflineMapCity getItem(int pPosition) {
        return mSearchCityArrayList.get(pPosition);
    }

    @Override
    public long getItemId(int pPosition) {
        // The row position serves as the id, so ids do not stay with a city when the list is
        // refilled.
        return pPosition;
    }

    @Override
    public View getView(final int pPosition, View pConvertView, ViewGroup pParents) {
        final OfflineMapCity thisCity = getItem(pPosition);
        // The cast applies to getSize() before the divisions, and integer division drops the
        // fraction: 5,500,000 bytes gives 5,500,000 / 1024 = 5371, then 5371 / 1024 = 5, shown as
        // 5MB.
        int iCitySize = (int) thisCity.getSize() / 1024 / 1024;
        ChildViewHolder holder = null;
        // A new row is inflated and its child views are cached in a ChildViewHolder stored as the
        // tag; a recycled row gets its holder back from the tag instead.
        if (pConvertView == null) {
            holder = new ChildViewHolder();
            pConvertView = mLayoutFlater.inflate(R.layout.offline_child_item, null);
            holder.downCity = (TextView) pConvertView.findViewById(R.id.child_item_down);
            holder.downCity.setVisibility(View.VISIBLE);
            holder.btndownCity = (ImageView) pConvertView.findViewById(R.id.btn_child_item_down);
            holder.layourdowncity = pConvertView.findViewById(R.id.layout_child_item_down);
            holder.imageV = (ImageView) pConvertView.findViewById(R.id.category_child_item_image);
            holder.textView = (TextView) pConvertView.findViewById(R.id.category_child_item);
            pConvertView.setBackgroundResource(R.drawable.listview_background_allwhite);
            pConvertView.setTag(holder);
            holder.downCity.setTextColor(this.mContext.getResources().getColor(
                    R.color.v2_list_font_color2));
        } else {
            holder = (ChildViewHolder) pConvertView.getTag();
        }
        // Rows are reused across positions, so the image and status label are reset here before
        // the state switch sets them for this city.
        holder.imageV.setVisibility(View.GONE);
        holder.downCity.setText("");
        // A city under one megabyte would read 0MB, so its size is recomputed as a float with two
        // decimals: 800,000 bytes gives 0.76MB. Locale.CHINA keeps the decimal separator a dot
        // whatever the device locale.
        if (iCitySize == 0 ) {
            float cszie = thisCity.getSize() / 1024.00f / 1024.00f;
            String sizeStr = String.format(Locale.CHINA, "%.2f", cszie);
            holder.textView.setText(setCityinfoColor(thisCity.getName(),
                    sizeStr));
        } else {
            holder.textView.setText(setCityinfoColor(thisCity.getName(),
                    iCitySize + ""));
        }
        // States 0 and 1 share a branch that depends on progress, 3 and 2 show the waiting and
        // paused labels, 6 marks the city as downloaded with a disabled button, and any other
        // state shows an enabled download button.
        switch (thisCity.getState()) {
            case 1:
            case 0:
                // 已有下载进度时显示为下载中
                if (thisCity.getCompleteCode() > 1) {
                    holder.btndownCity.setVisibility(View.GONE);
                    holder.downCity.setText("下载中");
                    holder.downCity.setTextColor(Color.rgb(128, 128, 128));
                } else {
                    // With a completion code of 1 or less the row offers the download button,
                    // re-enabled because a recycled row may have had it disabled by state 6.
                    holder.btndownCity.setVisibility(View.VISIBLE);
                    holder.btndownCity
                            .setBackgroundResource(R.drawable.offlinecity_downloading);
                    holder.btndownCity.setEnabled(true);
                    holder.layourdowncity.setEnabled(true);
                }
                break;
            case 3:
                holder.btndownCity.setVisibility(View.GONE);
                holder.downCity.setText("等待中");
                holder.downCity.setTextColor(Color.rgb(128, 128, 128));
                break;
            case 2:
                holder.btndownCity.setVisibility(View.GONE);
                holder.downCity.setText("已暂停");
                holder.downCity.setTextColor(Color.rgb(128, 128, 128));
                holder.btndownCity.setVisibility(View.GONE);
                break;
            case 6:
                holder.btndownCity.setVisibility(View.VISIBLE);
                // A disabled view does not dispatch clicks, so taps on a downloaded city no longer
                // reach the listener set below.
                holder.btndownCity.setEnabled(false);
                holder.layourdowncity.setEnabled(false);
                holder.btndownCity
                        .setBackgroundResource(R.drawable.offlinecity_downloaded);
                holder.downCity.setText("");
                // Overwrites the text set above, appending the downloaded marker and using the
                // whole-megabyte figure.
                holder.textView.setText(setCityinfoColor(
                        thisCity.getName() + " (已下载) ", iCitySize + ""));
                break;
            default:
                holder.btndownCity.setVisibility(View.VISIBLE);
                holder.btndownCity
                        .setBackgroundResource(R.drawable.offlinecity_downloading);
                holder.btndownCity.setEnabled(true);
                holder.layourdowncity.setEnabled(true);
                break;
        }
        // A fresh listener is attached on every bind so it captures this position's city, not the
        // city a recycled row showed before.
        holder.layourdowncity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View pV) {
                if (mDownCityListener != null) {
                    mDownCityListener.onDownCity(thisCity.getName(), thisCity.getCode());
                }
                if (mDownActitonListenner != null) {
                    mDownActitonListenner.onDownCity(thisCity.getName(), thisCity.getCode());
                }
            }
        });

        return pConvertView;
    }

    /**
     * Builds "name  sizeMB" and colors the name with one list color and the rest, from the two
     * spaces to the end, with another: "Beijing" and "5" give "Beijing  5MB" with spans 0–7 and
     * 7–12.
     */
    private SpannableStringBuilder setCityinfoColor(String pFirstStr, String pSecondStr) {
        String tCityInfoStr = pFirstStr + "  " + pSecondStr + "MB";
        SpannableStringBuilder tSpanCityInfo = new SpannableStringBuilder(
                tCityInfoStr);
        tSpanCityInfo.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(
                R.color.v2_list_font_color1)), 0, pFirstStr.length(),
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        tSpanCityInfo.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(
                R.color.v2_list_font_color2)), pFirstStr.length(), tCityInfoStr.length(),
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        return tSpanCityInfo;
    }

    /**
     * @param pDownCityListener the mDownCityListener to set
     */
    public void setDownCityListener(OffLineOperateListener pDownCityListener) {
        mDownCityListener = pDownCityListener;
    }

    /**
     * @return the mSearchCityArrayList
     */
    public List<OfflineMapCity> getSearchCityArrayList() {
        return mSearchCityArrayList;
    }

    /**
     * @param pSearchCityArrayList the mSearchCityArrayList to set
     */
    public void setSearchCityArrayList(List<OfflineMapCity> pSearchCityArrayList) {
        // Copies the elements rather than keeping the caller's list. A null argument makes addAll
        // throw. Passing the list from getSearchCityArrayList leaves it empty, because clear runs
        // first.
        mSearchCityArrayList.clear();
        mSearchCityArrayList.addAll(pSearchCityArrayList);
    }

    /**
     * Holds one row's child views; its fields are filled only when a row is inflated in getView.
     */
    public class ChildViewHolder {
        ImageView imageV;
        TextView textView;
        ImageView btndownCity;
        TextView downCity;
        View layourdowncity;
    }

    /**
     * Single-method listener that gets the same name and code as OffLineOperateListener.onDownCity
     * on each row tap.
     */
    public interface onDownCityActionListenner {
        void onDownCity(String pCity, String pCitycode);
    }
}
