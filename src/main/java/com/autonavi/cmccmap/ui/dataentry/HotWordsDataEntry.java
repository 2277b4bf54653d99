package com.autonavi.cmccmap.ui.dataentry;

import com.autonavi.jalnovio.ui.bean.HotWordBean;

/**
 * 本地热词，网络热词返回前使用
 */
public class HotWordsDataEntry {
	public static final HotWordBean[] HOTWORDS = {
			new HotWordBean("美食"), new HotWordBean("酒店"), new HotWordBean("加油站"),
			new HotWordBean("停车场"), new HotWordBean("银行"), new HotWordBean("景点") };
}
