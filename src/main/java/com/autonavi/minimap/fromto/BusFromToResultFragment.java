/*
 * Shows a list of bus route plans between two POIs and lets the user search again with another
 * routing preference. The arguments bundle supplies the first BusPaths result and both endpoints.
 * initializeView reads them and drops null routes, and showBusList turns each route into one entry
 * in a set of parallel string arrays indexed by list position. Those arrays back BusListAdapter
 * and are handed whole to the host activity when a row is clicked. After the text is built, one
 * real-time request per route fills mBusrealtime asynchronously, and a successful mode search
 * replaces every array with the new result.
 */
package com.autonavi.minimap.fromto;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Looper;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.autonavi.jalnovio.R;
import com.autonavi.jalnovio.net.ap.HttpResponseAp;
import com.autonavi.cmccmap.net.ap.HttpTaskAp;
import com.autonavi.jalnovio.net.ap.builder.realtime_bus.BusSearchRealTimeRequestBuilder;
import com.autonavi.jalnovio.net.ap.builder.realtime_bus.CalcBusRouteRequestBuilder;
import com.autonavi.cmccmap.net.ap.requester.realtime_bus.CalcBusRouteRequester;
import com.autonavi.jalnovio.ui.MineTitleBarLayout;
import com.autonavi.jalnovio.ui.dialog.CustomWaitingDialog;
import com.autonavi.jalnovio.ui.dialog.factory.CmccWaitingDialogBuilder;
import com.autonavi.jalnovio.ui.fragment.BaseFragment;
import com.autonavi.jalnovio.util.QualityHelp;
import com.autonavi.jalnovio.util.QualityMonitoringRecorder;
import com.autonavi.minimap.MapStatic;
import com.autonavi.minimap.chama.ChaMaUtil;
import com.autonavi.minimap.data.BusPaths;
import com.autonavi.minimap.data.POI;
import com.autonavi.minimap.data.busPath;
import com.autonavi.minimap.data.busPathSection;
import com.autonavi.minimap.util.MapUtil;
import com.autonavi.navi.tools.NaviUtilTools;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BusFromToResultFragment extends BaseFragment implements RadioGroup.OnCheckedChangeListener, MineTitleBarLayout.OnBackClickListener {

    public static final String TAG_FRAGMENT = "BusFromToResultFragment";
    /**
     * Bundle keys shared by newInstance and initData; the two must use the same constants for the
     * arguments to round-trip.
     */
    private static final String BUNDLE_BUSPATH = "BusFromToResultFragment.buspath";
    private static final String BUNDLE_FROMPOI = "BusFromToResultFragment.frompoi";
    private static final String BUNDLE_TOPOI = "BusFromToResultFragment.topoi";
    /**
     * Static, so one value is shared by every instance of this fragment; initData overwrites it
     * from the arguments whenever the view is initialized.
     */
    public static BusPaths mCurBusPath = null;
    public BusListAdapter mBuslistAdapter;
    public ListView mReslistview;
    BusSearchRealTimeRequestBuilder builder;
    private POI mFromPoi;
    private POI mToPoi;
    /**
     * Non-null routes now listed; index i here matches index i of every per-route string array
     * below and list position i.
     */
    private busPath[] mCurBusPaths = null;
    /**
     * Route title as HTML: section names cut by dealName and joined with bus_arrow image tags; its
     * length is also the adapter's row count.
     */
    private String[] mBusname = null;
    /**
     * Same section names joined with bus_mark tags instead of arrows; only passed on to the route
     * listener.
     */
    private String[] mBusnameMark = null;
    /**
     * Summary line shown in each row, with cost written as "￥N"; mBuslineDesctxt holds the same
     * text with cost as "N元" and is only passed on.
     */
    private String[] mDesctxt = null;
    private String[] mBuslineDesctxt = null;
    private String[] mSugtype;
    /**
     * Stops-away count per route from the real-time service, as text, or null until a reply
     * arrives; showBusList allocates a new array each time, which onRealTime uses to detect stale
     * replies.
     */
    private String[] mBusrealtime;
    String[] startname = null;
    String[] realsectionname = null;
    /**
     * One bus_arrow tag per non-null section of the route, with no names in between.
     */
    String[] mFullname = null;
    /**
     * Section 0's name cut at its first "(", compared against mBusname in getView before real-time
     * text is shown.
     */
    String[] mBusshowname = null;
    String mNumber = "";
    private int mModeListIndex = 0;
    private MineTitleBarLayout mTitleBar = null;
    private OnBusRouteSelectedListener mBusRouteSelectedListener = null;

    HashMap<Integer, busPath[]> mBusPaths_list = new HashMap<Integer, busPath[]>();

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // The host activity becomes the listener only if it implements the interface; otherwise
        // row clicks do nothing.
        if (activity instanceof OnBusRouteSelectedListener) {
            mBusRouteSelectedListener = (OnBusRouteSelectedListener) activity;
        }
    }

    @Override
    public int getLayoutResource() {
        return R.layout.from_to_result;
    }

    /**
     * Route data and both POIs travel as Serializable arguments so initData can read them back
     * when the view is built.
     */
    public static BusFromToResultFragment newInstance(BusPaths curBusPaths, POI frompoi, POI topoi) {
        BusFromToResultFragment pageFragment = new BusFromToResultFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(BUNDLE_BUSPATH, curBusPaths);
        bundle.putSerializable(BUNDLE_FROMPOI, frompoi);
        bundle.putSerializable(BUNDLE_TOPOI, topoi);
        pageFragment.setArguments(bundle);
        return pageFragment;
    }

    @Override
    protected boolean isRecreateView() {
        return false;
    }

    @Override
    public void onRootViewLayoutDone(View rootView, Bundle savedInstanceState) {

    }

    @Override
    protected void initializeView(View rootView, Bundle savedInstanceState) {
        // Order matters: initData must fill mCurBusPath before showDate reads it, and initView
        // must find mReslistview before showDate attaches the adapter.
        InitModeButtons(rootView);
        initData(getArguments());
        initView(rootView);
        showDate();
    }

    private void initData(Bundle mBundle) {
        mCurBusPath = (BusPaths) mBundle.getSerializable(BUNDLE_BUSPATH);
        mFromPoi = (POI) mBundle.getSerializable(BUNDLE_FROMPOI);
        mToPoi = (POI) mBundle.getSerializable(BUNDLE_TOPOI);
    }

    private void initView(View rootView) {
        mReslistview = (ListView) rootView.findViewById(R.id.atSearchFromToPath2);
        mReslistview.setOnItemClickListener(new BusItemClickListener());
        mTitleBar = (MineTitleBarLayout) rootView.findViewById(R.id.title_bar);
        mTitleBar.setOnBackClickListener(this);
    }

    /**
     * showBusList runs before the adapter is created; the runnable posted by showRunTime reads
     * mBuslistAdapter when it runs, not when posted, so it sees the adapter assigned here.
     */
    private void showDate() {
        initCurBusPaths(mCurBusPath.mBusPaths);
        showBusList(mCurBusPaths);
        mBuslistAdapter = new BusListAdapter(getActivity());
        mReslistview.setAdapter(mBuslistAdapter);
    }

    private void showBusList(busPath[] curBusPaths) {
        // On null or empty input nothing is rebuilt, so arrays from any earlier call stay as they
        // were.
        if (curBusPaths != null && curBusPaths.length > 0 && curBusPaths != null) {
            int mLength = curBusPaths.length;

            mBusname = new String[mLength];
            mBusnameMark = new String[mLength];
            mDesctxt = new String[mLength];
            mBuslineDesctxt = new String[mLength];
            mSugtype = new String[mLength];
            mBusrealtime = new String[mLength];
            startname = new String[mLength];
            realsectionname = new String[mLength];
            mFullname = new String[mLength];
            mBusshowname = new String[mLength];

            for (int i = 0; i < mLength; i++) {
                StringBuffer txtStringBuffer = new StringBuffer();
                StringBuffer namestringBuffer = new StringBuffer();
                StringBuffer namestringBuffer2 = new StringBuffer();
                // Example: sections "5路(A--B)" and "10路(C--D)" give mBusname "5路<img
                // src='bus_arrow'/>10路", mBusnameMark "5路<img src='bus_mark'/>10路" and two arrow
                // tags in mFullname.
                for (int j = 0; j < curBusPaths[i].mSectionNum; j++) {
                    if (curBusPaths[i].mPathSections[j] == null)
                        continue;
                    String busSectionName = dealName(curBusPaths[i].mPathSections[j].mSectionName);
                    // Each pass re-reads section 0, so that section must be non-null. Its
                    // mSectionName is cut at the first "(" when one is present, else used
                    // whole.
                    realsectionname[i] = curBusPaths[i].mPathSections[0].mSectionName;
                    startname[i] = curBusPaths[i].mPathSections[0].mStartName;
                    int index = realsectionname[i].indexOf("(");
                    mBusshowname[i] = index >= 0 ? realsectionname[i].substring(0, index) : realsectionname[i];
                    namestringBuffer.append(busSectionName);
                    txtStringBuffer.append(busSectionName);
                    namestringBuffer2.append("<img src='bus_arrow'/>");
                    // Separators go only between sections: a one-section route gets none, and the
                    // last section gets none.
                    if (curBusPaths[i].mSectionNum > 1 && j < curBusPaths[i].mSectionNum - 1) {
                        namestringBuffer.append("<img src='bus_arrow'/>");
                        txtStringBuffer.append("<img src='bus_mark'/>");
                    }
                }
                mFullname[i] = namestringBuffer2.toString();
                mBusname[i] = namestringBuffer.toString();
                mBusnameMark[i] = txtStringBuffer.toString();
                mSugtype[i] = String.valueOf(curBusPaths[i].mSugType);

                int mTotalLength = curBusPaths[i].mTotalLength;
                int mSubWalkLength = 0;

                // Walking distance adds each section's mWalkLength and the path's own mWalkLength,
                // each parsed as a decimal and truncated; sections "120.7" and "80" plus path "30"
                // give 120 + 80 + 30 = 230.
                busPathSection[] busSections = curBusPaths[i].mPathSections;
                if (busSections != null && busSections.length > 0) {
                    for (int k = 0; k < busSections.length; k++) {
                        if (busSections[k].mWalkLength != null && !busSections[k].mWalkLength.equals("")) {
                            mSubWalkLength += (int) Double.parseDouble(busSections[k].mWalkLength);
                        }
                    }
                }
                if (curBusPaths[i].mWalkLength != null && !curBusPaths[i].mWalkLength.equals("")) {
                    mSubWalkLength += (int) Double.parseDouble(curBusPaths[i].mWalkLength);
                }
                int mTotalTime = curBusPaths[i].mTime;

                String timeDesc = "";
                String lineDescText = "";
                // The time is shown only when some walking was found; with zero walking timeDesc
                // stays empty, so the line begins with " | 全程".
                if (mSubWalkLength != 0) {
                    timeDesc = "约" + NaviUtilTools.getRestTime(mTotalTime);
                }
                lineDescText = timeDesc + " | 全程" + MapUtil.getLengDesc(mTotalLength);

                if (mSubWalkLength != 0) {
                    lineDescText += " | 步行" + MapUtil.getLengDesc(mSubWalkLength);
                }
                // With mPathCost 2 the row text gains " | ￥2" while the text passed on gains " |
                // 2元"; a cost of 0 or less adds nothing to either.
                if (curBusPaths[i].mPathCost > 0) {
                    timeDesc = lineDescText + " | ￥" + curBusPaths[i].mPathCost;
                    lineDescText += " | " + curBusPaths[i].mPathCost + "元";
                } else {
                    timeDesc = lineDescText;
                }
                mDesctxt[i] = timeDesc;
                mBuslineDesctxt[i] = lineDescText;
            }
            // Starts one real-time request per route now that realsectionname and startname are
            // filled for every index.
            showRunTime();
        }
    }

    /**
     * 对实时公交数据进行校正:当公交方案的公交名称与实时公交名称不匹配时,不显示实时数据.
     */
    private void correctData() {
        // Keeps each bus name up to its first ">" and clears the real-time entry wherever that
        // prefix differs from mBusshowname at the same index.
        String[] mRealCorrectBusName = new String[mBusname.length];
        for (int i = 0; i < mBusname.length; i++) {
            String str = mBusname[i];
            if (str.contains(">")) {
                str = str.split(">")[0];
                mRealCorrectBusName[i] = str;
            } else {
                mRealCorrectBusName[i] = str;
            }
        }
        for (int j = 0; j < mRealCorrectBusName.length; j++) {
            if (!mRealCorrectBusName[j].equals(mBusshowname[j])) {
                mBusrealtime[j] = null;
            }
        }
    }

    public void showRunTime() {
        // Needs realsectionname and startname from showBusList; each request writes its answer
        // into mBusrealtime at the same index.
        for (int i = 0; i < realsectionname.length; i++) {
            try {
                // The city code is fixed here; an IOException for one route is printed and the
                // loop goes on to the next route.
                onRealTime("024", realsectionname[i], startname[i], i);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Refreshes the list once all requests are started; replies arriving later refresh it
        // again from onFinished.
        postUIThreadRunnable(new Runnable() {
            @Override
            public void run() {
                mBuslistAdapter.notifyDataSetChanged();
            }
        });
    }

    private void onRealTime(String cityCode, String sectionName, String startName, final int index) throws IOException {
        // Snapshot of the array current when the request starts; if showBusList has replaced
        // mBusrealtime by the time the reply arrives, the reply belongs to an old list and is
        // dropped.
        final String[] realtimeRows = mBusrealtime;
        builder = new BusSearchRealTimeRequestBuilder(getActivity());

        builder.setCityCode(cityCode).setSectionName(sectionName).setStartName(startName).setTranNumber("1")
                .build().request(new HttpTaskAp.ApListener<JSONArray>() {

            @Override
            public void onStart() {

            }

            @Override
            public void onFinished(HttpResponseAp<JSONArray> responseAp) {

                if (responseAp == null) {
                    return;
                }
                final JSONArray busRealTimeArray = responseAp.getInput();

                if (busRealTimeArray == null) {
                    return;
                }

                try {
                    // Only the first object of the reply is read, and only RspCode "0" writes a
                    // value; any other code leaves the entry null.
                    JSONObject realtime_json = busRealTimeArray.getJSONObject(0);

                    String rspCode = realtime_json.getString("RspCode");

                    if (rspCode.equals("0")) {
                        realtime_json.getString("StationName");
                        String stNumber = realtime_json.getString("StNumber");
                        if (realtimeRows != mBusrealtime) {
                            return;
                        }
                        // The count is kept as text: getView shows "即将" for "0" and "还有N站" for any
                        // other value.
                        mBusrealtime[index] = stNumber;
                        if (mBuslistAdapter != null) {
                            mBuslistAdapter.notifyDataSetChanged();
                        }
                    }
                } catch (JSONException e) {

                    e.printStackTrace();

                }
            }

            @Override
            public void onEnd() {
            }

            @Override
            public void onError(Exception exception, int errorCode) {
            }
        });
    }

    /**
     * Drops null routes; if none remain, mCurBusPaths keeps whatever it held before and the list
     * shows no rows.
     */
    private void initCurBusPaths(busPath[] busPaths) {
        List<busPath> mBusPathslist = new ArrayList<busPath>();
        for (busPath path : busPaths) {
            if (path != null)
                mBusPathslist.add(path);
        }
        if (mBusPathslist.size() == 0) {
            return;
        }
        // toArray reuses the one-slot array only for a single route and allocates a right-sized
        // array for more.
        mCurBusPaths = mBusPathslist.toArray(new busPath[0x1]);
    }

    /**
     * Returns the text before the first "(", or "" when there is none: "5路(A--B)" gives "5路", "5路"
     * gives "", and "abc(" gives "" because split drops the empty trailing part.
     */
    public String dealName(String name) {
        String newName = "";

        if (name.indexOf("(") >= 0) {
            String[] temps = name.split("\\(");

            if (temps.length > 1) {
                newName = temps[0];
            }
        }
        return newName;
    }

    private void InitModeButtons(View rootView) {
        RadioGroup layout_mode = (RadioGroup) rootView.findViewById(R.id.layout_mode);
        layout_mode.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        int whichMode;
        // Maps each radio button to a routing method number sent as the request's method; an
        // unknown id falls back to 99, the same value onDestroy writes back.
        switch (checkedId) {
            case R.id.less_money_mode:
                whichMode = 2;
                break;
            case R.id.less_walk_mode:
                whichMode = 3;
                break;
            case R.id.comfortable_mode:
                whichMode = 10;
                break;
            default: {
                whichMode = 99;
            }
        }
        // The choice is saved before the network check, so it is stored even when the search is
        // refused with the data error toast.
        SharedPreferences userSettings = getActivity().getSharedPreferences("SharedPreferences", 0);
        SharedPreferences.Editor editor = userSettings.edit();
        editor.putInt("BusLineType", whichMode);
        editor.commit();// 提交修改
        if (MapStatic.getAPNType() == -1) {
            Toast.makeText(getActivity(), R.string.data_error, Toast.LENGTH_SHORT).show();

        } else {
            startBusSearchRequest(whichMode, true);
        }
    }

    private void startBusSearchRequest(final int mode, final boolean hasDialog) {
        // The dialog is built on every call but only shown and dismissed when hasDialog is true;
        // cancelling it aborts the in-flight request.
        final CustomWaitingDialog waitingDialog = CmccWaitingDialogBuilder.buildWaitingDialog(getActivity(), true, null);

        final CalcBusRouteRequester requester = new CalcBusRouteRequestBuilder(getActivity()).useLocCityCode().setMethod(mode)
                .setStartPoint(mFromPoi.getPoint()).setEndPoint(mToPoi.getPoint()).build();
        waitingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                requester.abort();
            }
        });
        // Callbacks are delivered on the main looper, which the Toasts and list updates inside
        // them rely on.
        requester.request(new HttpTaskAp.ApListener<BusPaths>() {
            @Override
            public void onStart() {
                if (hasDialog) {
                    waitingDialog.show();
                }
                QualityHelp.instance().setStartQualityTime(2);//质量监控相关
                ChaMaUtil.instance().monEventStart(getActivity(), "DRL", "公交路线", "", "", "", "", "", "");
                ChaMaUtil.instance().monEvent(getActivity(), "DRC", "公交路线", "", "", "", "", "", "");
            }

            @Override
            public void onFinished(HttpResponseAp<BusPaths> responseAp) {
                if (responseAp == null) {
                    Toast.makeText(getActivity(), R.string.route_request_null, Toast.LENGTH_SHORT).show();
                    QualityMonitoringRecorder.instance().putQualityInfo(2, 1, "-1");
                    return;
                }
                BusPaths busPaths = responseAp.getInput();
                if (busPaths != null) {
                    mCurBusPaths = busPaths.mBusPaths;
                    // Sorting needs at least two routes; only mode 3, the less-walk button,
                    // reorders the server's list, by total walking ascending.
                    if (mCurBusPaths.length > 1) {
                        if (mode == 3) {
                            // 步行短的靠前
                            Arrays.sort(mCurBusPaths, new ByWalkLongComparator());
                        }
                    }
                    // showBusList allocates a new mBusrealtime, so real-time replies still pending
                    // for the previous list are discarded by onRealTime.
                    showBusList(mCurBusPaths);
                } else {
                    Toast.makeText(getActivity(), R.string.route_request_null, Toast.LENGTH_SHORT).show();
                }
                // The timing is recorded as a success whenever a response object exists, even if
                // it carried no BusPaths.
                String strQuality = QualityHelp.instance().getQualityTime(2) + "ms";
                QualityMonitoringRecorder.instance().putQualityInfo(2, 0, strQuality);
                //chm自定义事件结果相关
                ChaMaUtil.instance().monEvent(getActivity(), "DRSC", "公交路线", "", "", "", "", "", "");
            }

            @Override
            public void onEnd() {
                // Dismissal mirrors the show in onStart, so the dialog is never dismissed unless
                // it was shown.
                if (hasDialog) {
                    waitingDialog.dismiss();
                }
                ChaMaUtil.instance().monEventEnd(getActivity(), "DRL", "公交路线");
            }

            @Override
            public void onError(Exception exception, int errorCode) {
                Toast.makeText(getActivity(), R.string.search_bus_error, Toast.LENGTH_SHORT).show();
                QualityMonitoringRecorder.instance().putQualityInfo(2, 1, "-1");
            }
        }, Looper.getMainLooper());
    }

    @Override
    public void onStart() {
        super.onStart();
        SharedPreferences settings = getActivity().getSharedPreferences("SharedPreferences", 0);
        settings.getInt("BusLineType", 99);
        // Real-time counts are requested again each time the fragment starts, unless the network
        // type is -1.
        if (MapStatic.getAPNType() == -1) {
            Toast.makeText(getActivity(), R.string.data_error, Toast.LENGTH_SHORT).show();
        }else{
            showRunTime();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Resets the stored mode to 99 so the next page begins from the default method.
        SharedPreferences preferences = getActivity().getSharedPreferences("SharedPreferences", 0);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("BusLineType", 99);
        editor.commit();// 提交修改
    }

    @Override
    public void onGoBack() {
        goBack();
    }

    /**
     * Caches a row's child views in its tag so recycled rows skip findViewById.
     */
    static class ViewHolder {
        LinearLayout mAddViewLayout;
        TextView mTxtTextView;
        ImageView mBusSugType;
        TextView mBus_name;
        TextView mStNumber;
    }

    class BusListAdapter extends BaseAdapter {
        Context mContext;

        public BusListAdapter(Context context) {
            mContext = context;
        }

        @Override
        public int getCount() {
            // Zero before showBusList first fills mBusname, so the adapter can be attached before
            // any data exists.
            return mBusname == null ? 0 : mBusname.length;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // New rows start with the suggestion icon and real-time text hidden; the code below
            // decides visibility on every bind.
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.from_to_buses_list_item, null);
                viewHolder = new ViewHolder();
                viewHolder.mBus_name = (TextView) convertView.findViewById(R.id.busname);
                viewHolder.mStNumber = (TextView) convertView.findViewById(R.id.busstnumber);
                viewHolder.mBusSugType = (ImageView) convertView.findViewById(R.id.bussugtype);
                viewHolder.mTxtTextView = (TextView) convertView.findViewById(R.id.txt);
                viewHolder.mAddViewLayout = (LinearLayout) convertView.findViewById(R.id.addviewlayout);
                viewHolder.mBusSugType.setVisibility(View.GONE);
                viewHolder.mStNumber.setVisibility(View.GONE);
                convertView.setTag(viewHolder);

            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // The image getter ignores the source name and returns bus_arrow for every img tag,
            // sized to its intrinsic bounds.
            Spanned spanned = Html.fromHtml(mBusname[position], new Html.ImageGetter() {
                @Override
                public Drawable getDrawable(String source) {
                    Drawable drawable = mContext.getResources().getDrawable(R.drawable.bus_arrow);
                    drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                    return drawable;
                }
            }, null);
            viewHolder.mBus_name.setText(spanned);

            // Real-time text appears only after a reply has arrived and the row title contains the
            // section-0 bus name.
            if (mBusrealtime[position] != null
                    && mBusname[position].contains(mBusshowname[position])) {
                viewHolder.mStNumber.setVisibility(View.VISIBLE);
                if (mBusrealtime[position].equals("0")) {

                    String stText = "";
                    SpannableString ss;
                    stText = mBusshowname[position] + " ";
                    stText += "即将 " + "到达出发车站";

                    ss = new SpannableString(stText);
                    // The text ends with "即将 到达出发车站"; the last 7 chars are " 到达出发车站", so the span
                    // from length-9 to length-7 colours exactly "即将".
                    ss.setSpan(new ForegroundColorSpan(
                                    getResources().getColor(R.color.navi_start)), ss.length() - 9,
                            ss.length() - 7, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                    viewHolder.mStNumber.setText(ss);
                } else {

                    String stText = "";
                    SpannableString ss;
                    stText = mBusshowname[position] + " ";
                    stText += "还有" + mBusrealtime[position] + "站 ";
                    stText += "到达出发车站";

                    ss = new SpannableString(stText);
                    // For count "3" the text ends with "3站 到达出发车站"; the span from length-8-1 to
                    // length-7 colours "3站", and longer counts widen it by their length.
                    ss.setSpan(new ForegroundColorSpan(
                                    getResources().getColor(R.color.navi_start)),
                            ss.length() - 8 - mBusrealtime[position].length(),
                            ss.length() - 7, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                    viewHolder.mStNumber.setText(ss);
                }
            } else {
                viewHolder.mStNumber.setVisibility(View.GONE);
            }
            // 1:最快捷;2:换乘最少;3:步行最少;4:舒适
            switch (Integer.parseInt(mSugtype[position])) {
                case 1:
                    viewHolder.mBusSugType.setVisibility(View.GONE);
                    viewHolder.mBusSugType.setImageResource(R.drawable.speedimage);
                    break;
                case 2:
                    viewHolder.mBusSugType.setVisibility(View.GONE);
                    viewHolder.mBusSugType.setImageResource(R.drawable.changeintolessimage);
                    break;
                case 3:
                    viewHolder.mBusSugType.setVisibility(View.GONE);
                    viewHolder.mBusSugType.setImageResource(R.drawable.walklessimage);
                    break;
                case 4:
                    viewHolder.mBusSugType.setVisibility(View.GONE);
                    viewHolder.mBusSugType.setImageResource(R.drawable.comfortable);
                    break;
                default:
                    viewHolder.mBusSugType.setVisibility(View.GONE);
            }

            viewHolder.mTxtTextView.setText(mDesctxt[position]);

            return convertView;
        }
    }

    /**
     * Orders routes by total walking, shortest first: start walk, end walk and the path's parsed
     * mWalkLength, where null or "" counts as 0.
     */
    class ByWalkLongComparator implements Comparator<busPath> {
        @Override
        public int compare(final busPath lhs, final busPath rhs) {
            int sub = -1;
            int lhsStartWalk = lhs.mStartWalkLength;
            int lhsEndWalk = lhs.mEndWalkLength;
            int lhsWalkLength = lhs.mWalkLength != null && !lhs.mWalkLength.equals("") ? (int) Double.parseDouble(lhs.mWalkLength) : 0;

            int rhsStartWalk = rhs.mStartWalkLength;
            int rhsEndWalk = rhs.mEndWalkLength;
            int rhsWalkLength = rhs.mWalkLength != null && !rhs.mWalkLength.equals("") ? (int) Double.parseDouble(rhs.mWalkLength) : 0;
            // Example: lhs 100 + 200 + 50 = 350 and rhs 300 + 0 + 0 = 300 give a sub of 50, so
            // compare returns 1 and lhs sorts after rhs.
            sub = (lhsStartWalk + lhsEndWalk + lhsWalkLength) - (rhsStartWalk + rhsEndWalk + rhsWalkLength);
            if (sub > 0) {
                return 1;
            } else if (sub < 0) {
                return -1;
            } else {
                return 0;
            }
        }
    }

    /**
     * Orders routes by section count, fewer first, returning the raw difference of the counts.
     */
    class ByCountComparator implements Comparator<busPath> {
        @Override
        public int compare(busPath lhs, busPath rhs) {
            return (lhs.mSectionNum - rhs.mSectionNum);
        }
    }

    class BusItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The clicked position is the route index into mCurBusPaths and every array passed
            // alongside it.
            if (mBusRouteSelectedListener != null) {
                mBusRouteSelectedListener.onBusRouteSelected(mFromPoi, mToPoi, mCurBusPaths, position, mBusnameMark, mFullname, mBuslineDesctxt, mSugtype, mBusshowname, mBusrealtime);
            }
        }
    }

    /**
     * Implemented by the host activity to receive the chosen route together with all per-route
     * text arrays built by showBusList.
     */
    public interface OnBusRouteSelectedListener {
        public void onBusRouteSelected(POI fromPoi, POI toPoi, busPath[] mCurBusPaths, int mModeListIndex, String[] mBusname, String[] mFullname, String[] mBuslineDesctxt, String[] mSugtype, String[] mBusshowname, String[] mBusrealtime);
    }

}
