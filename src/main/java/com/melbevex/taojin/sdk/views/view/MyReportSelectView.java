/*
 * Year and month wheels plus a bottom button bar that swaps them for a radio group, all reporting
 * to one MyReportListener. The month field limits the month wheel: setYear sets it to 12 for past
 * years and to the current month for the current year, and initMonths builds the list from it, so
 * setYear must run first. Each wheel change stores the picked text and sends selectYear and
 * selectMonth through Time.
 */
package com.melbevex.taojin.sdk.views.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melbevex.taojin.sdk.R;
import com.melbevex.taojin.sdk.utils.ContextCompat;
import com.melbevex.taojin.sdk.views.adapter.AbstractWheelTextAdapter;
import com.melbevex.taojin.sdk.views.wheel.OnWheelChangedListener;
import com.melbevex.taojin.sdk.views.wheel.OnWheelScrollListener;
import com.melbevex.taojin.sdk.views.wheel.WheelView;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * 我的上报查询组件
 * 
 * @classname MyReportSelectView
 */
public class MyReportSelectView extends LinearLayout implements
		BottomButtonView.BottomListener, RadioGroupView.RadioListener,OnWheelChangedListener,OnWheelScrollListener{

	private Context mContext; // 上下文
	private BottomButtonView mBottomButtonView; // 底部按钮组件

	private WheelsView mWheelsView;// 时间滑动组件

	private RadioGroupView mRadioGroupView; //按钮选择组件

	/**
	 * onChanged calls this without a null check and radio with one, so it must be set before a
	 * wheel moves.
	 */
	private MyReportListener mMyReportListener;// 组件处理回调

	/**
	 * 滚动状态选中年
	 */
	private String selectYear;
	/**
	 * 滚动状态选中月
	 */
	private String selectMonth;

	private WheelView wvYear;// 年控件
	private WheelView wvMonth;// 月控件

	private CalendarTextAdapter mYearAdapter;// 年份数据
	private CalendarTextAdapter mMonthAdapter;// 月份数据
	private int month;// 底部总月份
	private int currentMonth = 1;// 当前默认月
	/**
	 * Field initializers run before the constructor body, so this holds the current year when
	 * initView starts.
	 */
	private int currentYear = getYear();// 当前默认年

	private int maxTextSize = 16;
	private int minTextSize = 14;



	private ArrayList<String> arry_years = new ArrayList<String>();// 年份数据源
	private ArrayList<String> arry_months = new ArrayList<String>();// 月份数据源

	
	public MyReportSelectView(Context context) {
		super(context);
	}

	public MyReportSelectView(Context context, AttributeSet attributeset) {
		super(context, attributeset);
		mContext = context;
		initView();
	}

	private void initView() {
		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.myreport_select_layout, this);
		mWheelsView = (WheelsView) findViewById(R.id.id_wheels);
		// These start at the current year and month, while the month wheel below opens on index 0
		// because currentMonth is 1.
		selectYear = String.valueOf(getYear());
		selectMonth =  String.valueOf(getMonth());

		wvYear = (WheelView) mWheelsView.findViewById(R.id.wv_year);
		wvMonth = (WheelView) mWheelsView.findViewById(R.id.wv_month);

		initYears();
		// setYear returns 0 for the current year and, as a side effect, sets month to the current
		// month for initMonths below.
		mYearAdapter = new CalendarTextAdapter(mContext, arry_years, setYear(currentYear), maxTextSize, minTextSize);
		wvYear.setVisibleItems(3);
		wvYear.setViewAdapter(mYearAdapter);
		wvYear.setCurrentItem(setYear(currentYear));
		String yearStr = (String) mYearAdapter.getItemText(wvYear.getCurrentItem());
		wvYear.addChangingListener(this);
		wvYear.addScrollingListener(this);

		initMonths(month);
		mMonthAdapter = new CalendarTextAdapter(mContext, arry_months, setMonth(currentMonth), maxTextSize, minTextSize);
		wvMonth.setVisibleItems(3);
		wvMonth.setViewAdapter(mMonthAdapter);
		wvMonth.setCurrentItem(setMonth(currentMonth));
		String monthStr = (String) mMonthAdapter.getItemText(wvMonth.getCurrentItem());
		wvMonth.addChangingListener(this);
		wvMonth.addScrollingListener(this);

		// Highlights the item currently shown in each wheel through the views each adapter
		// returns.
		setTextviewSize(yearStr, mYearAdapter);
		setTextviewSize(monthStr, mMonthAdapter);


		mBottomButtonView = (BottomButtonView) findViewById(R.id.id_bottombutton);
		mBottomButtonView.setmBottomListener(this);

		mRadioGroupView = (RadioGroupView) findViewById(R.id.id_radiogroup);
		mRadioGroupView.setmRadioListener(this);
		mRadioGroupView.setType(1);

	}
	
	/**
	 * 设置年
	 */
	public void initYears() {
		// Newest first, ending at 1951: index k holds the current year minus k.
		for (int i = getYear(); i > 1950; i--) {
			arry_years.add(String.valueOf(i));
		}
	}

	/**
	 * 设置月份
	 * @param month
	 */
	public void initMonths(int month) {
		// Refills the same list object, so adapters built on arry_months see the new items; a
		// limit of 3 gives 01, 02, 03.
		arry_months.clear();
		for (int i = 1; i <= month; i++) {
			if (i<10) {
				arry_months.add("0"+String.valueOf(i));
			}else {
				arry_months.add(String.valueOf(i));
			}
		}
	}


	public int getYear(){
		int ca = Calendar.getInstance().get(Calendar.YEAR);// 获取年份
		return ca;
	}

	public int getMonth(){
		int mn = Calendar.getInstance().get(Calendar.MONTH) + 1;// 获取月份
		return mn;
	}


	/**
	 * 计算时间
	 * @param year
	 * @return
	 */
	public int setYear(int year){
		// Counts down from the current year, so a year two below it returns 2; a year outside 1951
		// to the current year falls through and returns the list size.
		if (year!=getYear()){
			month = 12;
		}else {
			month = getMonth();
		}
		int index = 0;
		for (int i = getYear(); i > 1950; i--) {
			if (i == year) {
				return index;
			}
			index++;
		}
		return index;
	}

	public int setMonth(int month){
		// Only 1 to month minus 1 are compared and anything else returns month minus 1, the last
		// index: with month 12, setMonth(5) is 4 and setMonth(12) is 11.
		int index = 0;
		for (int i = 1; i < this.month; i++) {
			if (month == i) {
				return index;
			}
			index++;
		}
		return index;
	}


	/**
	 * A year change rebuilds the month list and adapter and resets the month wheel to item 0;
	 * selectMonth only changes when the month wheel itself fires.
	 */
	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {//滚动状态
		int id = wheel.getId();
		if (id == R.id.wv_year) {
			String currentText = (String)mYearAdapter.getItemText(wheel.getCurrentItem());
			selectYear = currentText;//将选中的值赋值给selectYear
			setTextviewSize(currentText, mYearAdapter);//设置字体大小
			currentYear = Integer.parseInt(currentText);
			setYear(currentYear);
			initMonths(month);
			mMonthAdapter = new CalendarTextAdapter(mContext, arry_months, 0, maxTextSize, minTextSize);
			// Five visible items here, against three in initView.
			wvMonth.setVisibleItems(5);
			wvMonth.setViewAdapter(mMonthAdapter);
			wvMonth.setCurrentItem(0);
		}
		if (id == R.id.wv_month) {
			String currentMonthText = (String)mMonthAdapter.getItemText(wheel.getCurrentItem());
			selectMonth = currentMonthText;
			setTextviewSize(currentMonthText, mMonthAdapter);
			setMonth(Integer.parseInt(currentMonthText));
		}
		mMyReportListener.Time(selectYear, selectMonth);
	}

	@Override
	public void onScrollingStarted(WheelView wheel) {//滚动开始

	}

	@Override
	public void onScrollingFinished(WheelView wheel) {//滚动结束
		// Once scrolling stops, the centered item is restyled large in text_color and the others
		// small in gray.
		int id = wheel.getId();
		if (id == R.id.wv_year) {
			String currentText = (String) mYearAdapter.getItemText(wheel.getCurrentItem());
			setTextviewSize(currentText, mYearAdapter);
		}
		if (id == R.id.wv_month) {
			String currentMonthText = (String) mMonthAdapter.getItemText(wheel.getCurrentItem());
			setTextviewSize(currentMonthText, mMonthAdapter);
		}
	}

	/**
	 * 设置字体大小
	 */
	public void setTextviewSize(String curriteItemText, CalendarTextAdapter adapter){
		// Matches by text equality, so every returned view with the given text is enlarged.
		ArrayList<View> arrayList = adapter.getTestViews();
		int size = arrayList.size();
		String currentText;
		for (int i = 0; i < size; i++) {
			TextView textvew = (TextView) arrayList.get(i);
			currentText = textvew.getText().toString();
			if (curriteItemText.equals(currentText)) {
				textvew.setTextSize(maxTextSize);
				textvew.setTextColor(ContextCompat.getColor(mContext,
						R.color.text_color));
			} else {
				textvew.setTextSize(minTextSize);
				textvew.setTextColor(ContextCompat.getColor(mContext,
						R.color.gray));
			}
		}
	}

	/**
	 * 月或者年的显示的文本
	 */
	public class CalendarTextAdapter extends AbstractWheelTextAdapter {
		ArrayList<String> list;

		protected CalendarTextAdapter(Context context,
				ArrayList<String> list, int currentItem,
				int maxsize, int minsize) {
			super(context, R.layout.wheel_item_layout, 0, currentItem,
					maxsize, minsize);
			// Held by reference, so initMonths refilling arry_months changes what this adapter
			// reports.
			this.list = list;
			setItemTextResource(R.id.tempValue);
		}

		@Override
		public View getItem(int index, View cachedView, ViewGroup parent) {
			return super.getItem(index, cachedView, parent);
		}

		@Override
		public int getItemsCount() {
			return list.size();
		}

		/**
		 * Concatenation always yields a String, which the (String) casts elsewhere in this class
		 * rely on.
		 */
		@Override
		protected CharSequence getItemText(int index) {
			return "" + list.get(index);
		}
	}
	/**
	 * 1 shows the wheels; 2 and 3 show the radio group as type 1 or 2; other values change
	 * nothing.
	 */
	@Override
	public void bottom(int position) {
		switch (position) {
		case 1:
			mWheelsView.setVisibility(View.VISIBLE);
			mRadioGroupView.setVisibility(View.GONE);
			break;
		case 2:
			mWheelsView.setVisibility(View.GONE);
			mRadioGroupView.setVisibility(View.VISIBLE);
			mRadioGroupView.setType(1);
			break;
		case 3:
			mWheelsView.setVisibility(View.GONE);
			mRadioGroupView.setVisibility(View.VISIBLE);
			mRadioGroupView.setType(2);
			break;
		default:
			break;
		}
	}
	@Override
	public void radio(String content) {
		// Type 1 goes to BZtype, any other type to Status.
		if (mMyReportListener != null) {
			int type = mRadioGroupView.getmType();
			if (type == 1) {
				mMyReportListener.BZtype(content);
			}else {
				mMyReportListener.Status(content);
			}
		}
	}

	/**
	 * 我的上报功能回调接口
	 * 
	 */
	public interface MyReportListener {
		void Time(String year,String month); // 时间

		void Status(String status); // 状态

		void BZtype(String bztype); // 暗访类型
	}

	/**
	 * 添加我的上报功能回调接口
	 * @param mMyReportListener
	 */
	public void setmMyReportListener(MyReportListener mMyReportListener) {
		this.mMyReportListener = mMyReportListener;
	}

	
}
