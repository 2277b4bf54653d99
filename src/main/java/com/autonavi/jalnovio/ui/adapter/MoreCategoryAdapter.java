package com.autonavi.jalnovio.ui.adapter;

import android.view.View;
import android.widget.TextView;

import com.autonavi.jalnovio.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.SectionMultiEntity;

import java.util.List;

/**
 * 更多分类列表：分组标题、大类、普通类别、展开/收起箭头和天气，每项显示 header 文字。
 * 点击分组标题回调 OnMainCategoryClickListener，其余项的点击由列表的 OnItemClickListener 处理。
 */
public class MoreCategoryAdapter extends BaseQuickAdapter<SectionMultiEntity, BaseViewHolder> {

    public interface OnMainCategoryClickListener {
        void onMainCategoryClick(String categoryName);

        void onExpand(boolean isExpand);
    }

    public static final int TYPE_MAIN = 1;
    public static final int TYPE_NORMAL = 2;
    public static final int TYPE_FLEX_ARROW = 3;
    public static final int TYPE_WEATHER = 4;

    private abstract static class CategoryItem extends SectionMultiEntity {
        private final int mType;

        CategoryItem(String header, int type) {
            super(false, header);
            mType = type;
        }

        public int getItemType() {
            return mType;
        }
    }

    /** 大类 */
    public static class MainCategorySelectionItem extends CategoryItem {
        public MainCategorySelectionItem(String header) {
            super(header, TYPE_MAIN);
        }
    }

    /** 普通类别 */
    public static class NormalCategorySelectionItem extends CategoryItem {
        public NormalCategorySelectionItem(String header) {
            super(header, TYPE_NORMAL);
        }
    }

    /** 展开/收起全部类别的箭头 */
    public static class FlexArrowSelectionItem extends CategoryItem {
        public FlexArrowSelectionItem(String header) {
            super(header, TYPE_FLEX_ARROW);
        }
    }

    /** 当前城市天气 */
    public static class WeatherSelectionItem extends CategoryItem {
        public WeatherSelectionItem(String header) {
            super(header, TYPE_WEATHER);
        }
    }

    private OnMainCategoryClickListener mOnMainCategoryClickListener;

    public MoreCategoryAdapter(int layoutResId, List<SectionMultiEntity> data) {
        super(layoutResId, data);
    }

    public void setOnMainCategoryClickListener(OnMainCategoryClickListener listener) {
        mOnMainCategoryClickListener = listener;
    }

    /** 换一份列表（收起/展开时） */
    public void notifyDataSetChanged(List<SectionMultiEntity> data) {
        setNewData(data);
    }

    @Override
    protected void convert(final BaseViewHolder helper, final SectionMultiEntity item) {
        ((TextView) helper.itemView.findViewById(R.id.category_name)).setText(item.header);
        helper.itemView.findViewById(R.id.check_box)
                .setVisibility(item instanceof FlexArrowSelectionItem ? View.VISIBLE : View.GONE);
        if (item.isHeader) {
            helper.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnMainCategoryClickListener != null) {
                        mOnMainCategoryClickListener.onMainCategoryClick(item.header);
                    }
                }
            });
        } else {
            helper.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = helper.getLayoutPosition() - getHeaderLayoutCount();
                    if (getOnItemClickListener() != null && position >= 0) {
                        getOnItemClickListener().onItemClick(MoreCategoryAdapter.this, v, position);
                    }
                }
            });
        }
    }
}
