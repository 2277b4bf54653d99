package com.autonavi.jalnovio.util;

import android.content.Context;

import com.autonavi.jalnovio.ui.adapter.MoreCategoryAdapter;
import com.chad.library.adapter.base.entity.SectionMultiEntity;

import java.util.ArrayList;

/**
 * “更多分类”页的类别：每个大类后跟它的小类，最后是展开/收起箭头。<br>
 * 收起时只列前COLLAPSED_MAIN_COUNT个大类。
 */
public class CategoryUtil {
	private static final int COLLAPSED_MAIN_COUNT = 4;

	/**
	 * 每行第一个是大类，其余为小类
	 */
	private static final String[][] CATEGORIES = {
			{"美食", "中餐", "火锅", "快餐", "西餐", "咖啡厅"},
			{"酒店", "快捷酒店", "星级酒店", "宾馆", "青年旅舍"},
			{"出行", "加油站", "停车场", "公交站", "地铁站", "洗车"},
			{"生活", "超市", "银行", "ATM", "药店", "营业厅"},
			{"休闲", "景点", "公园", "电影院", "KTV", "网吧"},
			{"医疗", "医院", "诊所", "急救中心"},
			{"购物", "商场", "便利店", "家电", "书店"},
	};

	/**
	 * @param showAll true时列出全部大类
	 */
	public static ArrayList<SectionMultiEntity> getCategoryList(Context context, boolean showAll) {
		ArrayList<SectionMultiEntity> list = new ArrayList<SectionMultiEntity>();
		int mainCount = showAll ? CATEGORIES.length : Math.min(COLLAPSED_MAIN_COUNT, CATEGORIES.length);
		for (int i = 0; i < mainCount; i++) {
			list.add(new MoreCategoryAdapter.MainCategorySelectionItem(CATEGORIES[i][0]));
			for (int j = 1; j < CATEGORIES[i].length; j++) {
				list.add(new MoreCategoryAdapter.NormalCategorySelectionItem(CATEGORIES[i][j]));
			}
		}
		list.add(new MoreCategoryAdapter.FlexArrowSelectionItem(showAll ? "收起" : "更多"));
		return list;
	}

	public static ArrayList<SectionMultiEntity> getAllList() {
		return getCategoryList(null, true);
	}
}
