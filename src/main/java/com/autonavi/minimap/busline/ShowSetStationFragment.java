/*
 * Lists the bus lines and stations the user has reminders for, and edits the go-to-work and
 * off-work time windows for those reminders. While the view is built, initView loads reminders
 * from RemindDataService through showdata, which groups them into one RemindInfo row per line, and
 * binds those rows to StationAdapter. showSetResult then fills the four time labels from
 * RealtimeBusUpDownTimeConfig. Rows delete reminders by line, or by line and station, and the
 * delete-all button clears storage and the bus tip task after a confirmation dialog. setDetermine
 * uses isDateBefore to check that each window starts before it ends, then passes the times and
 * weekday list to AlertRemindManager and opens AlertSetFragment.
 */
package com.autonavi.minimap.busline;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.autonavi.jalnovio.R;
import com.autonavi.jalnovio.config.databean.WorkTimeBean;
import com.autonavi.jalnovio.config.realtimebus.RealtimeBusUpDownTimeConfig;
import com.autonavi.jalnovio.ui.MineTitleBarLayout;
import com.autonavi.jalnovio.ui.dialog.factory.CmccDialogBuilder;
import com.autonavi.jalnovio.ui.fragment.BaseFragment;
import com.autonavi.dataset.dao.remind.Remind;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Implements TimePicker.OnTimeChangedListener so that one callback, onTimeChanged, can serve all
 * four pickers by switching on the picker's view id.
 */
public class ShowSetStationFragment extends BaseFragment implements TimePicker.OnTimeChangedListener {

    public static ShowSetStationFragment newInstance() {
        return new ShowSetStationFragment();
    }

    public static final String TAG_FRAGMENT = "ShowSetStationFragment";

    private MineTitleBarLayout mTitleBar = null;
    private LinearLayout mStartButton;
    private LinearLayout mWorkEndPicker;
    private LinearLayout mChangepicker;
    private LinearLayout remind;
    private TextView mSbtexttime, mXbtexttime, mSbstarttime,
            mSbendtime, mStartline, mXbstarttime, mXbline, mXbendtime;
    /**
     * The four pickers are static, so every instance of this fragment shares them, and each run of
     * initView reassigns them.
     */
    private static TimePicker mToWorkStartTime;
    private static TimePicker mToWorkEndTime;
    private static TimePicker mOffWorkStartTime;
    private static TimePicker mOffWorkEndTime;
    private LinearLayout mEndButton;
    private RemindDataService mRemindDataService = null;
    /**
     * Comma-separated weekday numbers, 1 for Monday through 7 for Sunday, which setDetermine hands
     * to AlertRemindManager; it stays Monday to Friday until setWeekChecked rebuilds it.
     */
    private String mWeek = "1,2,3,4,5";
    /**
     * timeFormat writes these on every call, so they hold the clock time read by the most recent
     * picker initialisation.
     */
    private int hour;
    private int minute;
    private AlertRemindManager mAlertRemindManager = AlertRemindManager.newInstance();
    /**
     * Weekday boxes in Monday-to-Sunday order; setWeekChecked maps index i to day number i+1.
     */
    private CheckBox mOnWorkCheckBox[] = new CheckBox[7];
    private ListView mListView;
    private Button mDeleteAll;
    private StationAdapter mAdapter;
    /**
     * Rows built by showdata during initView. The adapter starts with this same list object, but
     * row deletes inside the adapter replace only the adapter's own list.
     */
    private List<RemindInfo> listInfo;
    /**
     * Line names returned by the most recent searchLines call in showdata.
     */
    private List<String> list;
    BuslineHelper buslineHelper;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // showdata and every delete path use this service, so it has to exist before the view is
        // built.
        mRemindDataService = RemindDataService.newInstance();
    }

    /**
     * Binds RemindInfo rows to the showstationadapter layout. Each row shows the bus name and end
     * station, an on-work station section and, for lines with two or more reminders, an off-work
     * station section, each with its own delete control.
     */
    public class StationAdapter extends BaseAdapter {

        /**
         * Shadows the fragment's listInfo, so assignments made inside the adapter change only this
         * list.
         */
        private List<RemindInfo> listInfo = null;
        ViewHolder viewHolder;

        public StationAdapter(List<RemindInfo> listInfo) {
            this.listInfo = listInfo;
        }

        @Override
        public int getCount() {
            return listInfo.size();
        }

        @Override
        public Object getItem(int position) {
            return listInfo.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The list position doubles as the item id, so ids shift when rows are removed.
            return position;
        }


        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View view = null;

            // Child views are looked up only when a row is inflated. Recycled rows reuse the
            // ViewHolder stored as the view's tag, and the shared viewHolder field is reassigned
            // on every call.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                view = LayoutInflater.from(getActivity()).inflate(R.layout.showstationadapter, null);
                viewHolder.mBusName = (TextView) view.findViewById(R.id.showstationbus);
                viewHolder.mStation = (TextView) view.findViewById(R.id.showstationwork);
                viewHolder.mDelete = (ImageView) view.findViewById(R.id.showstationdelete);
                viewHolder.mDeleteteLayout = view.findViewById(R.id.showstationdelete_layout);
                viewHolder.OnWorkDeleteLayout = view.findViewById(R.id.onworkdelet_layout);
                viewHolder.OffWorkDeleteLayout = view.findViewById(R.id.offworkdelet_layout);
                viewHolder.mOnworkBusName = (TextView) view.findViewById(R.id.onworkbusname);
                viewHolder.mOnWork = (TextView) view.findViewById(R.id.onwork);
                viewHolder.OnWorkDelete = (ImageView) view.findViewById(R.id.onworkdelet);
                viewHolder.mOffworkBusName = (TextView) view.findViewById(R.id.offworkname);
                viewHolder.mOffWork = (TextView) view.findViewById(R.id.offwork);
                viewHolder.OffWorkDelete = (ImageView) view.findViewById(R.id.offworkdelet);
                viewHolder.offworkGone = (LinearLayout) view.findViewById(R.id.offworkgone);
                viewHolder.getworklayout = (LinearLayout) view.findViewById(R.id.getwork_layout);
                viewHolder.mBuslayout = (LinearLayout) view.findViewById(R.id.buslayout);
                view.setTag(viewHolder);
            } else {
                view = convertView;
                viewHolder = (ViewHolder) view.getTag();
            }
            // busline is final so the row delete listener below can capture the value for this
            // position.
            final String busline = listInfo.get(position).getLine();
            String busName = listInfo.get(position).getmBusname();
            viewHolder.mBusName.setText(busName);
            final String endName = listInfo.get(position).getmBusEndName();
            viewHolder.mStation.setText(endName);
            // The delete condition is a Remind carrying only the line, with no station. After the
            // delete, the row at this position is removed from the adapter's list and the list is
            // redrawn.
            viewHolder.mDeleteteLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Remind remind = new Remind();
                    remind.setLine(busline);
                    mRemindDataService.deleteByCondition(remind);
                    listInfo.remove(position);
                    mAdapter.notifyDataSetChanged();
                }
            });


            // showdata fills the on-work station from the first stored reminder of the line, so
            // the section appears whenever that reminder has a station.
            final String onstation = listInfo.get(position).getmOnWorkStation();
            if (onstation != null) {
                viewHolder.getworklayout.setVisibility(View.VISIBLE);
                viewHolder.mOnworkBusName.setText(onstation);
                viewHolder.mOnWork.setText(listInfo.get(position).getmOnWorkname());
                viewHolder.OnWorkDeleteLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Deletes one line-and-station reminder, then rebuilds this adapter's list
                        // from storage. A line left with one reminder comes back as a row with
                        // only an on-work section, and a line left with none disappears.
                        String line = listInfo.get(position).getLine();
                        deleteStation(line, onstation);
                        listInfo = showdata();
                        postUIThreadRunnable(new Runnable() {
                            @Override
                            public void run() {
                                mAdapter.notifyDataSetChanged();
                            }
                        });
                    }
                });
            }
            // Only the multi-reminder branch of showdata sets an off-work station. The section is
            // hidden otherwise, so a recycled row cannot keep a section left over from an earlier
            // line.
            final String offstation = listInfo.get(position).getmOffWorkstation();
            if (offstation != null) {
                viewHolder.offworkGone.setVisibility(View.VISIBLE);
                viewHolder.mOffworkBusName.setText(offstation);
                viewHolder.OffWorkDeleteLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String line = listInfo.get(position).getLine();
                        deleteStation(line, offstation);
                        listInfo = showdata();
                        postUIThreadRunnable(new Runnable() {
                            @Override
                            public void run() {
                                mAdapter.notifyDataSetChanged();
                            }
                        });
                    }
                });
                // The label comes from the second stored reminder's mark, through
                // getRemindsRemindMark.
                viewHolder.mOffWork.setText(listInfo.get(position).getmOffworkname());

            } else {
                viewHolder.offworkGone.setVisibility(View.GONE);
            }
            return view;
        }

    }

    /**
     * Caches one row's child views. The three setters attach click listeners to the bus, on-work
     * and off-work sections of the row.
     */
    class ViewHolder {
        TextView mBusName, mStation;
        View mDeleteteLayout, OnWorkDeleteLayout, OffWorkDeleteLayout;
        ImageView mDelete, OnWorkDelete, OffWorkDelete;
        LinearLayout offworkGone;
        TextView mOnworkBusName, mOffworkBusName, mOnWork, mOffWork;
        LinearLayout getworklayout;
        LinearLayout mBuslayout;

        public void setBusMapListener(View.OnClickListener listener) {
            mBuslayout.setOnClickListener(listener);
        }

        public void setOnWorkStationMapListener(View.OnClickListener listener) {
            getworklayout.setOnClickListener(listener);
        }

        public void setOffWorkStationMapListener(View.OnClickListener listener) {
            offworkGone.setOnClickListener(listener);
        }
    }

    /**
     * Order matters: initView looks up the views and loads the list, and initListener and
     * showSetResult both use those views afterwards.
     */
    @Override
    protected void initializeView(View view, Bundle args) {
        initView(view);
        initListener();
        showSetResult();

    }

    /**
     * Formats the new time with AlertRemindManager and writes it to the label tied to that picker.
     * startpicker and endpicker feed the go-to-work start and end; onworkpicker and offworkpicker
     * feed the off-work start and end.
     */
    @Override
    public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
        String mStringTime = mAlertRemindManager.getStringTypeTime(hourOfDay, minute);
        switch (view.getId()) {
            case R.id.onworkpicker:
                mXbstarttime.setText(mStringTime);
                break;
            case R.id.offworkpicker:
                mXbendtime.setText(mStringTime);
                break;
            case R.id.startpicker:
                mSbstarttime.setText(mStringTime);
                break;
            case R.id.endpicker:
                mSbendtime.setText(mStringTime);
                break;
            default:
                break;
        }
    }

    private void initView(View view) {
        // Loaded first so that both the empty check and the adapter below see the stored rows.
        listInfo = showdata();
        mListView = (ListView) view.findViewById(R.id.showsetstationListView);
        mTitleBar = (MineTitleBarLayout) view.findViewById(R.id.titlebar);
        mDeleteAll = (Button) view.findViewById(R.id.deleteAll);
        mStartButton = (LinearLayout) view.findViewById(R.id.sbtimeset);
        mWorkEndPicker = (LinearLayout) view.findViewById(R.id.workend);
        mChangepicker = (LinearLayout) view.findViewById(R.id.changepicker);
        mSbtexttime = (TextView) view.findViewById(R.id.sbtexttime);
        mXbtexttime = (TextView) view.findViewById(R.id.xbtexttime);
        mSbstarttime = (TextView) view.findViewById(R.id.starttime);
        mSbendtime = (TextView) view.findViewById(R.id.endtime);
        mStartline = (TextView) view.findViewById(R.id.startline);
        mXbstarttime = (TextView) view.findViewById(R.id.xbstarttime);
        mXbline = (TextView) view.findViewById(R.id.xbline);
        mXbendtime = (TextView) view.findViewById(R.id.xbendtime);
        mToWorkStartTime = (TimePicker) view.findViewById(R.id.startpicker);
        mToWorkEndTime = (TimePicker) view.findViewById(R.id.endpicker);
        mOffWorkStartTime = (TimePicker) view.findViewById(R.id.onworkpicker);
        mOffWorkEndTime = (TimePicker) view.findViewById(R.id.offworkpicker);
        mEndButton = (LinearLayout) view.findViewById(R.id.xbtimeset);
        remind = (LinearLayout) view.findViewById(R.id.Remind_Text);
        mOnWorkCheckBox[0] = (CheckBox) view.findViewById(R.id.onworkmon);
        mOnWorkCheckBox[1] = (CheckBox) view.findViewById(R.id.onworktue);
        mOnWorkCheckBox[2] = (CheckBox) view.findViewById(R.id.onworkwed);
        mOnWorkCheckBox[3] = (CheckBox) view.findViewById(R.id.onworkthur);
        mOnWorkCheckBox[4] = (CheckBox) view.findViewById(R.id.onworkfri);
        mOnWorkCheckBox[5] = (CheckBox) view.findViewById(R.id.onworksat);
        mOnWorkCheckBox[6] = (CheckBox) view.findViewById(R.id.onworksun);
        // Each picker starts at the current clock time in 24-hour view.
        timeFormat(mToWorkStartTime);
        timeFormat(mToWorkEndTime);
        timeFormat(mOffWorkStartTime);
        timeFormat(mOffWorkEndTime);
        // With no stored rows, delete-all is greyed out and disabled, and the hint layout is
        // shown.
        if (listInfo.size() == 0) {
            mDeleteAll.setBackgroundResource(R.color.gray);
            mDeleteAll.setEnabled(false);
            remind.setVisibility(View.VISIBLE);
        }
        mAdapter = new StationAdapter(listInfo);
        mListView.setAdapter(mAdapter);
    }


    private void initListener() {

        mTitleBar.setOnBackClickListener(new MineTitleBarLayout.OnBackClickListener() {
            @Override
            public void onGoBack() {
                goBack();
            }
        });
        mDeleteAll.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Confirmation dialog; only the Ok button's listener clears anything.
                CmccDialogBuilder.buildCommonDialog(getActivity(), R.string.alert_tip, R.string.clear_subscription_station, R.string.cancel, R.string.Ok, null,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                // Storage and the scheduled bus tip task are cleared first. Then
                                // the list the adapter currently holds is emptied, so
                                // the view follows.
                                mRemindDataService.deleteAllLineAndStationNotNull();
                                AlertRemindManager.newInstance().deleterBusTipTask();
                                // The list is cleared through the adapter's reference, because
                                // after a row delete it can be a different list from the
                                // fragment's listInfo.
                                mAdapter.listInfo.clear();
                                mAdapter.notifyDataSetChanged();
                                // Leaves the screen in the same empty state that initView sets
                                // when there are no rows.
                                mDeleteAll.setBackgroundResource(R.color.gray);
                                mDeleteAll.setEnabled(false);
                                remind.setVisibility(View.VISIBLE);
                            }
                        }).show();
            }
        });
    }


    @Override
    public int getLayoutResource() {
        return R.layout.showsetstation;
    }

    @Override
    protected boolean isRecreateView() {
        return false;
    }

    /**
     * Sets the picker to 24-hour view and to the current hour and minute, and stores that hour and
     * minute in the fields.
     */
    private void timeFormat(final TimePicker pickerView) {
        final Calendar c = Calendar.getInstance();
        hour = c.get(Calendar.HOUR_OF_DAY);
        minute = c.get(Calendar.MINUTE);
        pickerView.setIs24HourView(true);
        pickerView.setCurrentHour(hour);
        pickerView.setCurrentMinute(minute);
    }

    /**
     * Saves the four displayed times plus mWeek only when isDateBefore accepts both windows;
     * otherwise the user gets a toast and stays on this screen.
     */
    private void setDetermine() {
        if (isDateBefore()) {
            mAlertRemindManager.setSaveAlertObj(mSbstarttime.getText().toString(), mSbendtime.getText().toString(), mXbstarttime.getText().toString(),
                    mXbendtime.getText().toString(), mWeek);
            goFragment(AlertSetFragment.newIntance(), "AlertSetFragment", "AlertSetFragment");
        } else {
            Toast.makeText(getActivity(), R.string.alerttime, Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Returns true only when both the go-to-work window and the off-work window start strictly
     * before they end; mLeadTime is never set, so every other outcome is false. For example, 07:30
     * to 09:00 with 17:30 to 19:00 gives true, while an off-work window of 19:00 to 17:30 gives
     * false.
     */
    public boolean isDateBefore() {
        boolean mLeadTime = false;
        boolean mTowork = false;
        boolean mOffWork = false;
        String mStartTime = mSbstarttime.getText().toString();
        String mEndTime = mSbendtime.getText().toString();
        String mStartOnWor = mXbstarttime.getText().toString();
        String mEnd = mXbendtime.getText().toString();
        if (mStartTime != "" && mEndTime != "") {
            mTowork = compare(mStartTime, mEndTime);
        }
        if (mStartOnWor != "" && mEnd != "") {
            mOffWork = compare(mStartOnWor, mEnd);
        } else {
            return false;
        }
        if (mTowork && mOffWork) {
            return true;
        } else {
            return mLeadTime;
        }
    }

    /**
     * Parses both strings with pattern HH:mm onto the same base day. A window that crosses
     * midnight, such as 23:30 to 00:30, therefore compares as false, and equal times give false
     * because before is strict.
     */
    public boolean compare(String startTime, String EndTime) {
        SimpleDateFormat df = new SimpleDateFormat("HH:mm");// 设置日期格式
        Date start = null;
        Date end = null;
        try {
            start = df.parse(startTime);
            end = df.parse(EndTime);
        } catch (ParseException e) {
        }
        return start.before(end);
    }

    /**
     * Walks the boxes from Monday to Sunday, appending each checked day's number followed by a
     * comma.
     */
    public void setWeekChecked() {
        String week = "";
        if (mOnWorkCheckBox[0].isChecked()) {
            week += "1,";
        }
        if (mOnWorkCheckBox[1].isChecked()) {
            week += "2,";
        }
        if (mOnWorkCheckBox[2].isChecked()) {
            week += "3,";
        }
        if (mOnWorkCheckBox[3].isChecked()) {
            week += "4,";
        }
        if (mOnWorkCheckBox[4].isChecked()) {
            week += "5,";
        }
        if (mOnWorkCheckBox[5].isChecked()) {
            week += "6,";
        }
        if (mOnWorkCheckBox[6].isChecked()) {
            week += "7,";
        }
        // Drops the trailing comma; for example, Monday and Friday checked gives "1,5," and then
        // "1,5".
        mWeek = week.substring(0, week.length() - 1);
    }

    /**
     * Builds one RemindInfo per stored line, querying the reminders for each line name. Lines with
     * no reminders are skipped, and an empty or null line list gives an empty result.
     */
    public List<RemindInfo> showdata() {
        List<RemindInfo> listInfo = new ArrayList<RemindInfo>();
        list = mRemindDataService.searchLines();
        if (list != null && list.size() > 0) {
            for (String line : list) {
                List<Remind> reminds = mRemindDataService.searchByLine(line);
                if (reminds != null && reminds.size() > 0) {
                    // With one reminder, the row carries only an on-work station, and its label
                    // comes from that reminder's mark.
                    if (reminds.size() == 1) {

                        for (Remind remind : reminds) {
                            RemindInfo mRemindInfo = new RemindInfo();
                            // Line strings are split around "(" and "--". For "12(A--B)", "(" is
                            // at 2, giving bus name "12", and "--" is at 4, so the end name is the
                            // text from index 6 to length-1, which is "B".
                            int nameEnd = remind.getLine().indexOf("(");
                            int separatorIndex = remind.getLine().indexOf("--");
                            String busName = remind.getLine().substring(0, nameEnd);
                            String endName = remind.getLine().substring(separatorIndex + 2, remind.getLine().length() - 1);
                            mRemindInfo.setmBusname(busName);
                            mRemindInfo.setline(remind.getLine());
                            mRemindInfo.setmBusEndName(endName);
                            mRemindInfo.setmOnWorkStation(remind.getStation());
                            mRemindInfo.setBusid(remind.getBusid());
                            mRemindInfo.setReminds(remind);
                            // The label is "上班" (go to work) unless the mark is "1", which gives
                            // "下班" (off work).
                            String onName = "上班";
                            if (remind.getRemindMark().equals("1")) {
                                onName = "下班";
                            }
                            mRemindInfo.setmOnWorkname(onName);
                            listInfo.add(mRemindInfo);
                        }
                    } else {
                        // With two or more reminders, the first gives the on-work station and the
                        // second gives the off-work station. Reminders after index 1 are not
                        // shown.
                        RemindInfo mRemindInfo = new RemindInfo();
                        int nameEnd = reminds.get(0).getLine().indexOf("(");
                        int separatorIndex = reminds.get(0).getLine().indexOf("--");
                        String busName = reminds.get(0).getLine().substring(0, nameEnd);
                        String endName = reminds.get(0).getLine().substring(separatorIndex + 2, reminds.get(0).getLine().length() - 1);
                        mRemindInfo.setmBusname(busName);
                        mRemindInfo.setline(reminds.get(0).getLine());
                        mRemindInfo.setmBusEndName(endName);
                        mRemindInfo.setmOnWorkname(reminds.get(0).getStation());
                        mRemindInfo.setBusid(reminds.get(0).getBusid());
                        mRemindInfo.setReminds(reminds.get(0));
                        // The name kept for the on-work section is the label derived from the
                        // first reminder's mark.
                        mRemindInfo.setmOnWorkname(getRemindsRemindMark(reminds.get(0).getRemindMark()));
                        mRemindInfo.setmOnWorkStation(reminds.get(0).getStation());
                        // The off-work label and station come from the second reminder, regardless
                        // of what its mark is.
                        mRemindInfo.setmOffworkname(getRemindsRemindMark(reminds.get(1).getRemindMark()));
                        mRemindInfo.setmOffWorkstation(reminds.get(1).getStation());
                        listInfo.add(mRemindInfo);
                    }
                }
            }
        }
        return listInfo;
    }


    /**
     * Maps mark "0" to the go-to-work label and "1" to the off-work label; any other mark gives
     * null.
     */
    public String getRemindsRemindMark(String Mark) {
        String name = null;
        if (Mark.equals("0")) {
            name = "上班";
        }
        if (Mark.equals("1")) {
            name = "下班";
        }
        return name;
    }


    /**
     * The delete condition sets both line and station, which the row handlers use to remove one
     * section of a line.
     */
    public void deleteStation(String line, String station) {
        Remind remind = new Remind();
        remind.setLine(line);
        remind.setStation(station);
        mRemindDataService.deleteByCondition(remind);
    }

    /**
     * Fills the four time labels from the saved go-to-work and off-work settings, replacing any
     * text the pickers wrote earlier.
     */
    public void showSetResult() {
        WorkTimeBean upBean = RealtimeBusUpDownTimeConfig.getInstance().getGoWorkTime();
        WorkTimeBean downBean = RealtimeBusUpDownTimeConfig.getInstance().getOffWorkTime();
        // isDateBefore later parses these labels with the HH:mm pattern, so the comparison depends
        // on them being in that form.
        mSbstarttime.setText(mAlertRemindManager.getStringTypeTime(upBean.getStartHour(), upBean.getStartMinute()));
        mSbendtime.setText(mAlertRemindManager.getStringTypeTime(upBean.getEndHour(), upBean.getEndMinute()));
        mXbstarttime.setText(mAlertRemindManager.getStringTypeTime(downBean.getStartHour(), downBean.getStartMinute()));
        mXbendtime.setText(mAlertRemindManager.getStringTypeTime(downBean.getEndHour(), downBean.getEndMinute()));
    }


}
