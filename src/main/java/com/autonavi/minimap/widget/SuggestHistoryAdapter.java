/*
 * Backs a suggestion list that mixes typed-ahead tips with search history, showing each entry's
 * text beside an icon chosen by its type. The static merge method builds the item list from two
 * string arrays, and the adapter shows at most 20 of those items. A fixed count passed to the
 * constructor takes the place of the list size. The attached filter does no matching: it hands the
 * current list back and only triggers a refresh.
 */
package com.autonavi.minimap.widget;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.autonavi.jalnovio.R;

import java.util.ArrayList;

public class SuggestHistoryAdapter extends BaseAdapter implements Filterable {

   
    public static class SuggestHistoryItem{
        public SuggestHistoryItem(){
            value = "";
            type = 0;
        }
        public String value;
        /**
         * Entries built from history by the merge method get 1; tips get 0.
         */
        public int type;//1为历史

    }
    Context mContext;
    ArrayList<SuggestHistoryItem> list = new ArrayList<SuggestHistoryItem>();

    /**
     * Any value other than -1 is returned by getCount as the row count, whatever the list holds.
     */
    int isNull = -1;
    public SuggestHistoryAdapter(Context mContext,ArrayList<SuggestHistoryItem> list) {
        this.mContext = mContext;
        this.list=list;
    }
    
    public SuggestHistoryAdapter(Context mContext,ArrayList<SuggestHistoryItem> list,int isNull) {
        this.mContext = mContext;
        this.list=list;
        this.isNull = isNull;
    }
    
	public void clearData() {
		if (list != null) {
			list.clear();
		}

		notifyDataSetChanged();
	}
	
	@Override
	public int getCount()
	{
	    if (isNull != -1) {
            return isNull;
        }
	    if (list == null) {
            return 0;
        }
	    
		// Caps the rows at 20, so a list of 35 items shows its first 20.
		if (list.size() > 20) {
			return 20;
		} else {
			return list.size();
		}
		
	}

	@Override
	public Object getItem(int position) {
		// Bounds are checked against the whole list, not the capped count, and the item's text is
		// returned rather than the item itself.
		if(position >= 0 && position < list.size()){
			return list.get(position).value;
		}else{
			return null;
		}
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Each call inflates a new row from the layout.
		View view = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.listitem_city_his, null);
		 TextView textView = (TextView)view.findViewById(com.valvatec.explain.R.id.text);
		 textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		 ImageView imgView = (ImageView) view.findViewById(R.id.img_view);

		if (list.size() > 0 && position < list.size()) {
			SuggestHistoryItem item = list.get(position);
			textView.setText(item.value);
			
			if(item.type == 1){
			    imgView.setBackgroundResource(R.drawable.search_icon_surgest);
			}else{
			    imgView.setBackgroundResource(R.drawable.search_icon_his);
			}
		}

		return view;
	}

	MyFilter filter;
	
    @Override
    public Filter getFilter() {
        // Created once and reused for every later filter request.
        if (filter == null) {
            filter = new MyFilter();
        }
        return filter;
    }

    class MyFilter extends Filter{

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
              FilterResults results = new FilterResults();
              // Passes the current list through unchanged, so publishing swaps in the same list.
              results.values = list;
              results.count = list.size();
              return results; 
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
              list = (ArrayList<SuggestHistoryItem>)results.values;
              if (results.count > 0) {
                 notifyDataSetChanged();
              } else {
                 notifyDataSetInvalidated();
              }
        }
        
    }
    
    //合并联想与历史记录，去除重复
	public static ArrayList<SuggestHistoryItem> getMergeTipsItems(
			String[] hisItems, String[] tipsItems, String stingSting,
			Boolean JustshowTips) {
		ArrayList<SuggestHistoryItem> items = new ArrayList<SuggestHistoryItem>();
		if (tipsItems != null) {
			for (int i = 0; i < tipsItems.length; i++) {
				String temp = tipsItems[i];
				// A tip is kept when it starts with the typed text, or when every tip should be
				// shown.
				if (temp.indexOf(stingSting) == 0 || JustshowTips) {
					com.autonavi.minimap.widget.SuggestHistoryAdapter.SuggestHistoryItem item =new SuggestHistoryItem();
					item.value = temp;
					item.type = 0;
					items.add(item);
				}
			}
		}

		if (hisItems != null) {
			for (int i = 0; i < hisItems.length; i++) {
				SuggestHistoryItem item = new SuggestHistoryItem();
				item = new SuggestHistoryItem();
				item.value = hisItems[i];
				item.type = 1;

				// 在联想词中如果有重复项则不加入
				boolean ret = true;
				// Scans all items added so far, history included, so a repeated history entry is
				// also dropped. Tips ["ab","ac","b"] with key "a" and history ["ab","x"] give
				// ab(0), ac(0), x(1).
				for (int j = 0; j < items.size(); j++) {
					SuggestHistoryItem s = items.get(j);
					if (s.value.equals(item.value)) {
						ret = false;
						break;
					}
				}

				if (ret == false) {
					continue;
				}

				items.add(item);
			}
		}

		// An empty merge yields null instead of an empty list, so callers must check for null.
		if (items.size() > 0) {
			return items;
		}
		return null;
	}
 
}
