/*
 * Shows one bus line in detail: the title and route taken from its name, its service hours, its
 * rounded length, a station list with reminder actions and, for lines that support it, live bus
 * positions drawn on a BusDraw strip. newInstance stores the Bus in the arguments. initializeView
 * reads it back, sets up the swipe list according to runtime support, and fills the header and
 * adapter. onStart registers a realtime request whose results become fractional station indices,
 * and onStop unregisters it. Reminder edits, the "BusTipDialog.nomoretip" broadcast and onStart
 * all refresh the reminder rows through getBusListTask, which hands them to the adapter.
 */
package com.autonavi.minimap.busline;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.autonavi.baselib.net.http.impl.IHttpResponse;
import com.autonavi.baselib.net.http.impl.IHttpTask;
import com.autonavi.jalnovio.R;
import com.autonavi.jalnovio.config.realtimebus.RealTimeBusTimerSettedConfig;
import com.autonavi.cmccmap.global.SwitchedCurrentCityHelp;
import com.autonavi.jalnovio.net.ap.HttpResponseAp;
import com.autonavi.cmccmap.net.task.RequestTaskListenner;
import com.autonavi.jalnovio.ui.MineTitleBarLayout;
import com.autonavi.jalnovio.ui.RightImageBtnTitleBar;
import com.autonavi.jalnovio.ui.WholeSwipeListView;
import com.autonavi.jalnovio.ui.adapter.BusListDetailAdapter;
import com.autonavi.jalnovio.ui.dialog.factory.CmccDialogBuilder;
import com.autonavi.jalnovio.ui.fragment.BaseFragment;
import com.autonavi.dataset.dao.cityinfo.City;
import com.autonavi.minimap.chama.ChaMaUtil;
import com.autonavi.minimap.data.Bus;
import com.autonavi.minimap.tasks.BusRuntimeListTask;
import com.fortysevendeg.swipelistview.BaseSwipeListViewListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 公共汽车详情页
 */
public class BuslineDetailFragment extends BaseFragment implements View.OnClickListener, MineTitleBarLayout.OnBackClickListener, MineTitleBarLayout.OnRightBtnClickedListener, BusListDetailAdapter.OnBusToSetClickedListener {

    private static final String LOG_TAG = "busline";

    public static final String TAG_FRAGMENT = "BuslineDetailFragment";
    /**
     * Bundle key under which newInstance stores the Bus and initializeView reads it back.
     */
    private static final String BUNDLE_BUS = "BuslineDetailFragment.bus";

    private static final int SWIPE_BACK_ID = R.id.front;
    private static final int SWIPE_FRONT_ID = R.id.back;
    /**
     * Reminder store used for save, temporary and delete operations. onStart and getBusList call
     * AlertRemindManager.newInstance() again instead of using this field.
     */
    private AlertRemindManager mAlertRemindManager = AlertRemindManager.newInstance();
    /**
     * Station strip view. initializeView sizes it to the station count, and the realtime callback
     * in onStart fills it with bus positions.
     */
    private BusDraw mBusDot = null;
    private View alertset;
    private WholeSwipeListView mSwipeListView;
    private RightImageBtnTitleBar mTitleBar = null;
    private TextView mName_textview, mStart_end_textview, mDescription_textview,
            mRemindset;
    private TextView mStarttime, mEndtime, mFirstBus, mLastBus;
    private BusListDetailAdapter mAdapter;
    private AnimationDrawable rocketAnimation;
    private ImageView mBusruntimview;
    private LinearLayout mViewlayout;
    private OnBusLineDetailListener mOnBuslineListenner = null;
    /**
     * mBusline_name holds bus.name once setData runs. mBusline_len stays empty when bus.length is
     * not positive, so the description is then blank.
     */
    private String mBusline_name, mBusline_len = "";
    /**
     * Flips on each tap of the start/end switch. translateAnimation reads it to decide whether to
     * animate out to the offset or back from it.
     */
    private boolean mIsSwitch = false;
    /**
     * Handle returned by the realtime registration in onStart. It stays null for lines without
     * runtime support, and onStop passes it to unRegisterTask.
     */
    private IHttpTask buslineTask;
    /**
     * Set by initializeView to the stations of this instance's line.
     */
    private List<String> busStationList = null;

    /**
     * Latest reminder rows from BusRuntimeListTask. They are passed to the adapter when it is
     * built and again on each refresh.
     */
    List<Map<String, String>> mBusList = new ArrayList<>();
    List<String> stationNames = new ArrayList<>();

    private Bus bus = null;

    /**
     * onAttach takes this from the host activity. jumpIndex is the tapped station's list position,
     * or -1 when the title bar's right button is pressed.
     */
    public interface OnBusLineDetailListener {
        void onBusLineListener(Bus bus, int jumpIndex);
    }

    public static BuslineDetailFragment newInstance(Bus bus) {

        BuslineDetailFragment frg = new BuslineDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(BUNDLE_BUS, bus);
        frg.setArguments(bundle);
        return frg;
    }

    @Override
    protected boolean isRecreateView() {
        return false;
    }

    @Override
    protected void initializeView(View virtualRootView, Bundle saveInstance) {

        initView(virtualRootView);
        alertset.setOnClickListener(this);

        // bus holds this instance's line, which the realtime callback and the swipe listener also
        // read.
        bus = (Bus) getArguments().getSerializable(BUNDLE_BUS);
        // bus.stations must be non-null here: the strip gets one slot per station.
        mBusDot.setSize(bus.stations.length);
        // Fixed-size list view of the station array. The realtime callback uses its indexOf to
        // turn station names into positions.
        busStationList = Arrays.asList(bus.stations);

        // reload uses the views found by initView and the bus read above, so it must come after
        // both. setData then builds the adapter on the configured list.
        reload();
        setData();

        // Refreshes the reminder rows when the broadcast arrives. onDestroy unregisters the
        // receiver.
        getActivity().registerReceiver(nomoreBroadCast, new IntentFilter("BusTipDialog.nomoretip"));

        ChaMaUtil.instance().monEvent(getActivity(), "RTBC", "", "", "", "", "", "", "");
        Log.d(LOG_TAG, "done create");
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.d(LOG_TAG, "onStart");

        Log.d(LOG_TAG, "getBuslist");
        getBusListTask();
        Log.d(LOG_TAG, "setText");
        // Re-reads the reminder summary text each time the fragment starts, for example on return
        // from AlertSetFragment.
        mRemindset.setText(AlertRemindManager.newInstance().getShowSetStationResultCofig());
        Log.d(LOG_TAG, "add dot min index");
        // Only when the located city's code equals the switched city's code is the line flagged as
        // located and the nearest station, bus.distanceMinIndex, marked.
        if (isLocation()) {
            bus.setIsLocation(true);
            mBusDot.addBusDistanceMinIndex(bus.distanceMinIndex);
        }

        // Realtime polling is requested only for lines that support it. The callback replaces the
        // drawn bus positions and posts the redraw to the UI thread.
        if (bus.isSupportRuntime()) {
            Log.d(LOG_TAG, "register task");
            buslineTask = BusLineRemindManager.instance().registerBusLineRuntimeInfo(bus.cityCode, bus.name, new RequestTaskListenner() {

                @Override
                public void onTaskQuit(IHttpTask httpTask) {
                }

                @Override
                public void onTaskDone(IHttpTask httpTask, IHttpResponse httpResponse) {

                    if (httpResponse instanceof HttpResponseAp) {
                        // The input is cast straight to a JSONArray of objects carrying
                        // StationName and LineLength.
                        JSONArray array = (JSONArray) ((HttpResponseAp) httpResponse).getInput();
                        if (array != null) {

                            try {
                                // Old positions are cleared first, so each response replaces the
                                // previous set instead of adding to it.
                                mBusDot.clearBus();
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject json = array.getJSONObject(i);
                                    String station = json.getString("StationName");
                                    int length = json.getInt("LineLength");
                                    // A name that is not on this line gives -1, and that value is
                                    // still passed to addBusPos.
                                    float index = busStationList.indexOf(station);
                                    // Example: a bus reported at station index 4 with LineLength
                                    // 150 is drawn at 3.5, between stations 3 and 4. With
                                    // LineLength 80 it is drawn at 4.0.
                                    if (length > 100) {//是否需要修改，目前到下一站超过100就减0.5
                                        index -= 0.5;
                                    }
                                    mBusDot.addBusPos(index);
                                }
                                // All positions are added first, then one invalidate is posted to
                                // redraw the strip on the UI thread.
                                postUIThreadRunnable(new Runnable() {

                                    @Override
                                    public void run() {
                                        mBusDot.invalidate();
                                    }
                                });

                            } catch (JSONException e) {
                            }

                            // Logs the raw array after processing. A JSONException skips the
                            // redraw but still reaches this log.
                            Log.d(LOG_TAG, array.toString());
                        }
                    }
                }

                @Override
                public void onException(IHttpTask httpTask, Exception e, String errorDesc) {
                }
            });
        }
    }

    @Override
    public int getLayoutResource() {
        return R.layout.busline_detailreuslt_layout;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // If the activity does not implement the interface, mOnBuslineListenner stays null.
        if (activity instanceof OnBusLineDetailListener) {
            mOnBuslineListenner = (OnBusLineDetailListener) activity;
        }
    }

    private void initView(View view) {
        mBusDot = (BusDraw) view.findViewById(R.id.drawrect);
        mName_textview = (TextView) view.findViewById(R.id.bulline_detail_name);
        mDescription_textview = (TextView) view.findViewById(R.id.bulline_detail_describtion);
        mStarttime = (TextView) view.findViewById(R.id.starttime);
        mEndtime = (TextView) view.findViewById(R.id.endtime);
        mFirstBus = (TextView) view.findViewById(R.id.firstbus);
        mLastBus = (TextView) view.findViewById(R.id.lastbus);
        mStart_end_textview = (TextView) view.findViewById(R.id.frag_imageswitch);
        mStart_end_textview.setOnClickListener(this);
        mSwipeListView = (WholeSwipeListView) view.findViewById(R.id.detail_detail_list);
        alertset = view.findViewById(R.id.alertset);
        mRemindset = (TextView) view.findViewById(R.id.remindset);
        mTitleBar = (RightImageBtnTitleBar) view.findViewById(R.id.titlebar);
        // Sets the reminder summary once at creation. onStart sets it again.
        mRemindset.setText(mAlertRemindManager.getShowSetStationResultCofig());
        mTitleBar.setOnBackClickListener(this);
        mTitleBar.setImageBtnOnclickListenner(this);

        mViewlayout = (LinearLayout)view.findViewById(R.id.viewlayout);
        mBusruntimview = (ImageView) view.findViewById(R.id.busruntimview);
    }

    /**
     * For lines without runtime support, this disables swiping, hides the reminder setting, the
     * realtime panel and its icon, and reports a plain item click as a station jump. Runtime lines
     * get swipe mode 1 and TestBaseSwipeListViewListener, which reports taps through
     * onClickFrontView instead.
     */
    private void reload() {
        if (!bus.isSupportRuntime()) {
            // Close real-time bus detailed list slide features
            mSwipeListView.setSwipeActionLeft(0);
            mSwipeListView.setSwipeActionRight(0);
            mSwipeListView.setSwipeMode(0);
            alertset.setVisibility(View.GONE);
            mViewlayout.setVisibility(View.GONE);
            mBusruntimview.setVisibility(View.GONE);
            mSwipeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    mOnBuslineListenner.onBusLineListener(bus, position);
                }
            });

        } else {
            // Open real-time bus detailed list slide features
            mSwipeListView.setSwipeMode(1);
            mSwipeListView.setSwipeListViewListener(new TestBaseSwipeListViewListener());
        }

		 /*--------init配置--------*/
        mSwipeListView.setAnimationTime(100);
        mSwipeListView.setSwipeActionLeft(0);
        mSwipeListView.setSwipeOpenOnLongPress(false);
    }

    /**
     * Swipe callbacks for runtime lines: front taps jump to the station, only one row stays open
     * at a time, and a right swipe tints the delete area and then removes that station's reminder.
     */
    class TestBaseSwipeListViewListener extends BaseSwipeListViewListener {

        /**
         * Position of the row last opened. -1 means no row has been opened yet.
         */
        int mLastOpenPos = -1;

        @Override
        public void onClickFrontView(int position) {
            super.onClickFrontView(position);
            mOnBuslineListenner.onBusLineListener(bus, position);
        }

        @Override
        public void onStartOpen(int position, int action, boolean right) {
            super.onStartOpen(position, action, right);
        }

        @Override
        public void onPreOpen(int position, boolean right) {
            super.onPreOpen(position, right);
            if (right) {
                // getChildAt counts only rows on screen, so the adapter position is offset by the
                // first visible position. Example: position 12 with first visible 10 is child 2.
                int lastVisiblePosition = mSwipeListView.getFirstVisiblePosition();
                View shouldOpenChildItem = mSwipeListView.getChildAt(position - lastVisiblePosition);
                // Null when the row is off screen, in which case no tint is applied.
                if (null != shouldOpenChildItem) {
                    View back_delete = shouldOpenChildItem.findViewById(R.id.back).findViewById(R.id.setdelete);
                    back_delete.setBackgroundColor(getActivity().getResources().getColor(R.color.delete_red));
                }
            }
        }

        @Override
        public void onOpened(int position, boolean toRight) {

            super.onOpened(position, toRight);
            // Keeps at most one row open. Example: with row 3 open, opening row 5 animates row 3
            // shut and records 5.
            if (-1 != mLastOpenPos && mLastOpenPos != position) {
                mSwipeListView.closeAnimate(mLastOpenPos);
            }
            mLastOpenPos = position;

            // A right-swipe open is animated shut at once. The reminder deletion happens in
            // onClosed when fromRight is true.
            if (toRight) {
                mSwipeListView.closeAnimate(position);
            }

        }

        @Override
        public void onClosed(int position, boolean fromRight) {
            super.onClosed(position, fromRight);
            // Restores the delete area's normal background, then deletes the reminder for the
            // station at this position.
            if (fromRight) {
                int firstVisiblePosition = mSwipeListView.getFirstVisiblePosition();
                View shouldOpenChildItem = mSwipeListView.getChildAt(position - firstVisiblePosition);
                if (null != shouldOpenChildItem) {
                    View back_delete = shouldOpenChildItem.findViewById(R.id.back).findViewById(R.id.setdelete);
                    back_delete.setBackgroundColor(getActivity().getResources().getColor(R.color.allbackground));
                }
                deleteReminder(bus.name, bus.cityCode, bus.stations, bus.stations[position]);
            }
        }
    }

    /**
     * Returns early when there is no bus or its name is empty. Otherwise it fills the header,
     * hours, length and station adapter.
     */
    private void setData() {

        if (bus == null) return;

        if (bus.name == null || bus.name.length() <= 0) return;

        mBusline_name = bus.name;
        String busline_start = null;
        // -1 when the name has no "--". The loop below then does not run, and the index is clamped
        // to 0.
        int index = mBusline_name.indexOf("--");
        int flag = 0;

        // walk back from "--" to the opening bracket that matches the route part
        while (index > 0) {
            // flag counts closing brackets passed while walking back, so an inner pair is skipped.
            // Example: "1路(东(北)门--西)" passes ")" (flag 1) and "(" (flag 0), then stops at the
            // outer "(", leaving the title "1路".
            char teststr = mBusline_name.charAt(index);
            if (teststr == '(' || teststr == '（') {
                if (flag == 0) {
                    break;
                } else {
                    flag--;
                }
            } else if (teststr == ')' || teststr == '）') {
                flag++;
            }
            index--;
        }
        // When no unmatched opening bracket comes before "--", index ends at 0. The title is then
        // empty, and the route text is the name without its first and last characters.
        if (index <= 0) {
            index = 0;
        }
        busline_start = mBusline_name.substring(0, index);
        mName_textview.setText(busline_start);

        // Route text is what lies between the bracket and the last character. Example:
        // "1路(火车站--机场)" gives "火车站--机场", which splits into first stop "火车站" and last stop "机场".
        busline_start = mBusline_name.substring(index + 1, mBusline_name.length() - 1);
        if (busline_start != null && busline_start.contains("--")) {
            mFirstBus.setText(busline_start.split("--", 2)[0]);
            mLastBus.setText(busline_start.split("--", 2)[1]);
        } else {
            // Without "--" there are no two endpoints to swap, so the switch control is hidden.
            mStart_end_textview.setVisibility(View.GONE);
        }

        // Times are stored as HHMM integers. Example: 530 shows "5:30" and 2205 shows "22:05",
        // with getMinute padding the minutes. A zero in either value leaves both labels unset.
        if (bus.start_time > 0 && bus.end_time > 0) {
            int startTime = bus.start_time;
            int endTime = bus.end_time;
            mStarttime.setText(startTime / 100 + ":" + getMinute(startTime % 100));
            mEndtime.setText(endTime / 100 + ":" + getMinute(endTime % 100));
        }

        if (bus.length > 0) {
            mBusline_len = "全程 ";
            // Rounds up to whole kilometers. With an integer length, 12000 shows "12km" and 12500
            // shows "13km".
            mBusline_len += ((bus.length + 999) / 1000) + "km";
        }
        mDescription_textview.setText(mBusline_len);

        // Refreshes the reminder rows. The adapter is built below only when the line has stations.
        getBusListTask();
        if (bus.stations != null) {
            stationNames = Arrays.asList(bus.stations);
            mAdapter = new BusListDetailAdapter(stationNames, mSwipeListView, bus, this, mBusList);
            mSwipeListView.setAdapter(mAdapter);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops realtime polling for this line while the fragment is not visible.
        if (buslineTask != null) {
            BusLineRemindManager.instance().unRegisterTask(buslineTask);
        }
    }

    /**
     * Pads minutes to two digits. Example: 5 becomes "05", and 30 stays "30".
     */
    private String getMinute(int minute) {
        String minuteStr = minute + "";
        if (minute < 10) {
            minuteStr = "0" + minuteStr;
        }
        return minuteStr;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.frag_imageswitch:
                // Swaps the first and last stop labels visually by moving each by the x distance
                // between them. Example: first at x=40 and last at x=300 moves the first +260 and
                // the last -260. The texts themselves are not exchanged.
                int firstbuslocation[] = new int[2];
                int lastbuslocation[] = new int[2];
                mFirstBus.getLocationOnScreen(firstbuslocation);
                mLastBus.getLocationOnScreen(lastbuslocation);
                int diff = (lastbuslocation[0] - firstbuslocation[0]);
                translateAnimation(mFirstBus, diff);
                diff = (firstbuslocation[0] - lastbuslocation[0]);
                translateAnimation(mLastBus, diff);
                // The next tap animates both labels back from the offset to their original places.
                mIsSwitch = !mIsSwitch;
                break;
            case R.id.alertset:
                // Opens the reminder settings in R.id.container and adds it to the back stack, so
                // back returns here.
                AlertSetFragment frg = AlertSetFragment.newIntance();
                getFragmentManager().beginTransaction()
                        .replace(R.id.container, frg, "AlertSetFragment")
                        .addToBackStack("AlertSetFragment")
                        .commit();
                break;
        }
    }

    @Override
    public void onRightBtnClicked(View view) {
        // -1 as jumpIndex marks a title bar action rather than a station.
        mOnBuslineListenner.onBusLineListener(bus, -1);

    }

    private void translateAnimation(TextView view, float diffx) {
        TranslateAnimation anim = null;
        // The first tap moves the label from 0 to diffx, and the next moves it from diffx back to
        // 0.
        if (!mIsSwitch) {
            anim = new TranslateAnimation(0, diffx, 0, 0);
        } else {
            anim = new TranslateAnimation(diffx, 0, 0, 0);
        }
        anim.setDuration(500);
        anim.setInterpolator(new AccelerateDecelerateInterpolator());
        // The label's layout position never changes, so fillAfter is what keeps it drawn at the
        // animation's end point.
        anim.setFillAfter(true);
        anim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }
        });
        view.startAnimation(anim);
    }

    @Override
    public void onGoBack() {
        goBack();
    }

    @Override
    public void onSaveRemindMark(String lineName, String cityCode, String remindStat, String[] stations, String week, String time) {
        // Saving a reminder requires the timer setting to be configured. Otherwise showDialog
        // offers to open the alert settings.
        if (RealTimeBusTimerSettedConfig.getInstance().getConfig()) {
            boolean succes = mAlertRemindManager.onSaveRemindMark(lineName, cityCode, remindStat, stations, week, time);
            getBusListTask();
            // On failure the list is still refreshed, and a toast with the stations_num text is
            // shown.
            if (!succes) {
                Toast.makeText(getActivity(), R.string.stations_num, Toast.LENGTH_SHORT).show();
            }
        } else {
            showDialog();
        }
    }

    @Override
    public void onTemporaryReminder(String lineName, String cityCode, String[] stations, String remindStat) {
        // Unlike saving, a temporary reminder does not check the timer setting.
        boolean succes = mAlertRemindManager.onTemporaryReminder(lineName, cityCode, stations, remindStat);
        getBusListTask();
        if (!succes) {
            Toast.makeText(getActivity(), R.string.stations_num, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onDeleteReminder(String lineName, String cityCode, String[] stations, String remindStat) {
        deleteReminder(lineName, cityCode, stations, remindStat);

    }

    /**
     * Posts the reminder-list refresh to the UI thread when the "BusTipDialog.nomoretip" broadcast
     * arrives.
     */
    private BroadcastReceiver nomoreBroadCast = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            postUIThreadRunnable(new Runnable() {

                @Override
                public void run() {
                    getBusListTask();
                }
            });
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initializeView.
        getActivity().unregisterReceiver(nomoreBroadCast);
    }

    /**
     * Removes the reminder stored under this line, city and station, then reloads the rows into
     * the adapter.
     */
    public void deleteReminder(String lineName, String cityCode, String[] stations, String remindStat) {
        mAlertRemindManager.onDeleteReminder(lineName, cityCode, remindStat);
        getBusListTask();
    }

    /**
     * The cancel button has no listener and just closes the dialog. The confirm button opens
     * AlertSetFragment on the back stack.
     */
    public void showDialog() {
        CmccDialogBuilder.buildCommonDialog(getActivity(),
                                            R.string.alert_tip,
                                            R.string.settime_dialog,
                                            com.valvatec.explain.R.string.cancel,
                                            R.string.setalert_dialog,
                                            null,
                                            new DialogInterface.OnClickListener() {

                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    AlertSetFragment frg = AlertSetFragment.newIntance();
                                                    getFragmentManager().beginTransaction()
                                                            .replace(R.id.container, frg, "AlertSetFragment")
                                                            .addToBackStack("AlertSetFragment")
                                                            .commit();
                                                }
                                            }).show();
    }

    /**
     * Returns the reminder rows stored for this line's name, stations and city, read directly from
     * a new AlertRemindManager.
     */
    public List<Map<String, String>> getBusList() {
        List<Map<String, String>> busList = new ArrayList<Map<String, String>>();
        busList = AlertRemindManager.newInstance().showRemindMark(bus.name, bus.stations, bus.cityCode);
        return busList;
    }

    /**
     * Runs BusRuntimeListTask for this line. Its result replaces mBusList and is pushed to the
     * adapter through notifyOnstart, so mAdapter must exist by the time the result arrives.
     */
    public void getBusListTask() {
        new BusRuntimeListTask(new BusRuntimeListTask.OnBusRunTimeListListener() {

            @Override
            public void showBusResult(List<Map<String, String>> busList) {
                mBusList = busList;
                mAdapter.notifyOnstart(mBusList);
            }
        }, bus.name, bus.stations, bus.cityCode).execute();
    }

    /**
     * True when the located city and the currently switched city have equal city codes.
     */
    public boolean isLocation() {
        City loccity = SwitchedCurrentCityHelp.getInstance().getLocCityInfo();
        City switchcity = SwitchedCurrentCityHelp.getInstance().getSwitchCityInfo();
        if (loccity.getCitycode().equals(switchcity.getCitycode())) {
            return true;
        }
        return false;
    }
}
