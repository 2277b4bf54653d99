/*
 * Builds the navigation settings screen: a row that picks the route calculation mode through a
 * list dialog, and a list of check-box rows for map orientation and traffic broadcasts. Each
 * choice is written at once to the private preferences file named "SharedPreferences". The route
 * mode and the first two check boxes are also recorded in one shared UploadNaviSettingBean, whose
 * change flag marks values not yet sent. System back, title-bar back and the back key all call
 * uploadNaviSetting, which sends the bean only for billing-bound users and then clears the flag.
 * The bean is created in initView, so that must run before any upload attempt.
 */
package com.autonavi.jalnovio.act;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.autonavi.jalnovio.R;
import com.autonavi.jalnovio.config.AutoNaviSettingConfig;
import com.autonavi.jalnovio.login.LoginManager;
import com.autonavi.jalnovio.login.RequestInfo;
import com.autonavi.jalnovio.net.ap.HttpResponseAp;
import com.autonavi.cmccmap.net.ap.HttpTaskAp;
import com.autonavi.jalnovio.net.ap.builder.navisetting.UploadNaviSettingRequestBuilder;
import com.autonavi.jalnovio.net.ap.dataentry.navisetting.UploadNaviSettingBean;
import com.autonavi.jalnovio.ui.MineTitleBarLayout;
import com.autonavi.jalnovio.ui.dialog.CustomSimpleListDialog;
import com.autonavi.jalnovio.ui.dialog.factory.CmccListDialogBuilder;
import com.autonavi.jalnovio.ui.fragment.BaseFragment;
import com.autonavi.jalnovio.config.AutoNaviSettingDataEntry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Implements the title bar's back callback so the title bar's back button is routed through
 * onGoBack.
 */
public class NaviSettingFragment extends BaseFragment implements MineTitleBarLayout.OnBackClickListener {
    public static String TAG_FRAGMENT = "NaviSettingFragment";
    private static final int INDEX = 1;
    private MineTitleBarLayout mTitleBar;
    private NaviSetAdapter mNaviSetAdapter; // 导航设置适配器
    private ListView mListView; // listview控件
    private TextView rightText;
    /**
     * Pending settings for upload, shared by the route dialog and the check-box listeners; its
     * change flag is set when the route mode, car-heading or traffic-broadcast option changes, and
     * is cleared only by uploadNaviSetting.
     */
    private UploadNaviSettingBean bean;

    public static NaviSettingFragment newInstance() {
        return new NaviSettingFragment();
    }

    /**
     * Left empty; all view setup happens in onRootViewLayoutDone through initView.
     */
    @Override
    protected void initializeView(View rootView, Bundle savedInstanceState) {

    }

    @Override
    public int getLayoutResource() {
        return R.layout.navisetting;
    }

    @Override
    public void onRootViewLayoutDone(View rootView, Bundle savedInstanceState) {
        initView(rootView);
    }

    /**
     * Looks up the views, shows the saved route mode, wires the route-mode dialog and fills the
     * list; each call starts a fresh bean, so the fragment stops referring to any earlier one.
     */
    private void initView(View rootView) {
        mTitleBar = (MineTitleBarLayout) rootView.findViewById(R.id.mine_title_bar_layout);
        mTitleBar.setOnBackClickListener(this);
        mListView = (ListView) rootView.findViewById(R.id.naviset_List);
        LinearLayout routeCalculationView = (LinearLayout) rootView.findViewById(R.id.route_calculation);
        rightText  = (TextView) rootView.findViewById(R.id.right_text);
        bean = new UploadNaviSettingBean();
        //判断首次初始化数据
        SharedPreferences prefers = getActivity().getSharedPreferences("SharedPreferences", Context.MODE_PRIVATE);
        // pathCalcType is the index chosen in the route dialog, 0 to 3, and defaults to 0
        // (recommended route) when nothing has been saved; a value outside 0 to 3 falls to default
        // and leaves the label as the layout set it.
        int pathCalcType = prefers.getInt("pathCalcType", 0);
        switch (pathCalcType) {
            case 0:
                rightText.setText("推荐线路");
                break;
            case 1:
                rightText.setText("费用少");
                break;
            case 2:
                rightText.setText("路程短");
                break;
            case 3:
                rightText.setText("躲避拥堵");
                break;
            default:
                break;
        }
        //点击路线计算
        routeCalculationView.setOnClickListener(new View.OnClickListener() {
            private DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    SharedPreferences prefers = getActivity().getSharedPreferences(
                            "SharedPreferences",
                            Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = prefers.edit();
                    editor.putInt("pathCalcType", which);
                    editor.commit();
                    switch (which) {
                        case 0:
                            rightText.setText("推荐线路");
                            break;
                        case 1:
                            rightText.setText("费用少");
                            break;
                        case 2:
                            rightText.setText("路程短");
                            break;
                        case 3:
                            rightText.setText("躲避拥堵");
                            break;
                        default:
                            break;
                    }
                }

            };

            @Override
            public void onClick(View view) {
                String[] items = new String[] {
                        "推荐线路",
                        "费用少",
                        "路程短",
                        "躲避拥堵",
                };
                // The dialog callback receives the item position as arg2; for example tapping the
                // third item, 路程短, stores pathCalcType 2, sets the bean's route info to the string
                // "2", marks the bean changed and updates the label to 路程短.
                CustomSimpleListDialog sltListDialog = CmccListDialogBuilder.buildeSimpleListDialog(
                        getActivity(),
                        R.string.selectnavigationmode, items,
                        new CustomSimpleListDialog.OnDialogListItemClicked() {

                            @Override
                            public boolean onItemClicked(DialogInterface dialog, AdapterView<?> arg0, View arg1,
                                    int arg2,
                                    long arg3) {
                                SharedPreferences prefers = getActivity().getSharedPreferences(
                                        "SharedPreferences",
                                        Context.MODE_PRIVATE);
                                SharedPreferences.Editor editor = prefers.edit();
                                editor.putInt("pathCalcType", arg2);
                                editor.commit();
                                bean.setRouteInfo(arg2 + "");
                                bean.setChange(true);
                                switch (arg2) {
                                    case 0:
                                        rightText.setText("推荐线路");
                                        break;
                                    case 1:
                                        rightText.setText("费用少");
                                        break;
                                    case 2:
                                        rightText.setText("路程短");
                                        break;
                                    case 3:
                                        rightText.setText("躲避拥堵");
                                        break;
                                    default:
                                        break;
                                }
                                return false;
                            }
                        });
                sltListDialog.show();
            }
        });
        // 设置listview
        if (mListView != null) {
            List<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
            HashMap<String, String> item = new HashMap<String, String>();
            item = new HashMap<String, String>();
            item.put("titile", "车头向上");
            list.add(item);
            item = new HashMap<String, String>();
            item.put("titile", "路况信息播报");
            list.add(item);

            mNaviSetAdapter = new NaviSetAdapter(getActivity(), list);
            mListView.setAdapter(mNaviSetAdapter);
        }

    }

    /**
     * Runs the base back handling first and then attempts the upload; because uploadNaviSetting
     * clears the change flag, another back path firing afterwards sends nothing unless a setting
     * changed again.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        uploadNaviSetting();
    }

    /**
     * Title-bar back: the upload is attempted before goBack leaves the screen.
     */
    @Override
    public void onGoBack() {
        uploadNaviSetting();
        goBack();
    }

    /**
     * Back key: the upload is attempted but the event is still passed to the base class, so its
     * normal handling is not consumed here.
     */
    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            uploadNaviSetting();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Sends the bean only when the current binding type is billing and something changed since the
     * last send; otherwise it does nothing, and unsent changes stay flagged for a later call.
     */
    public void uploadNaviSetting() {
        if (LoginManager.instance().getRequestInfo().getBindType() == RequestInfo.BindType.billing
                && bean.isChange()) {
            UploadNaviSettingRequestBuilder builder = new UploadNaviSettingRequestBuilder(getActivity());
            builder.setBean(bean);
            // The listener callbacks do nothing, so the request's outcome is not used here.
            builder.build().request(new HttpTaskAp.ApListener<String>() {
                @Override
                public void onStart() {

                }

                @Override
                public void onEnd() {
                }

                @Override
                public void onFinished(HttpResponseAp<String> response) {
                }

                @Override
                public void onError(Exception exception, int code) {
                }

            });
            // The flag is cleared right after request() returns, without waiting for any callback,
            // so later back events do not send the same values again.
            bean.setChange(false);
        }
    }
    /**
     * Adapter over the list of title maps; each row's icon, check box and listener are picked by
     * its position rather than its data, so the list order and the switch in getView must agree.
     */
    class NaviSetAdapter extends BaseAdapter {

        private Context mContext;
        List mlist;

        public NaviSetAdapter(Context context, List dataSlt) {
            mContext = context;
            mlist = dataSlt;
        }

        @Override
        public int getCount() {
            return mlist.size();
        }

        @Override
        public Object getItem(int position) {
            return mlist.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Shows exactly one of the four right-side widgets, chosen by passing that widget's view
         * id as choice, and hides the other three; an unrecognised id changes nothing and a null
         * view is ignored. Every row built here passes R.id.right_check.
         */
        private void SetListRightView(View convertView, int choice) {
            if (convertView != null) {
                final View RightImge = convertView.findViewById(R.id.RightImge);
                final View CheckBox = convertView.findViewById(R.id.right_check);
                final View RightTxt = convertView.findViewById(R.id.right_text);
                final View RightBtnLayout = convertView.findViewById(R.id.right_btn_layout);
                switch (choice) {
                    case R.id.right_text: {
                        RightImge.setVisibility(View.GONE);
                        CheckBox.setVisibility(View.GONE);
                        RightTxt.setVisibility(View.VISIBLE);
                        RightBtnLayout.setVisibility(View.GONE);
                        break;
                    }
                    case R.id.RightImge: {
                        RightImge.setVisibility(View.VISIBLE);
                        CheckBox.setVisibility(View.GONE);
                        RightTxt.setVisibility(View.GONE);
                        RightBtnLayout.setVisibility(View.GONE);
                        break;
                    }
                    case R.id.right_check: {
                        RightImge.setVisibility(View.GONE);
                        CheckBox.setVisibility(View.VISIBLE);
                        RightTxt.setVisibility(View.GONE);
                        RightBtnLayout.setVisibility(View.GONE);
                        break;
                    }
                    case R.id.right_btn_layout: {
                        RightImge.setVisibility(View.GONE);
                        CheckBox.setVisibility(View.GONE);
                        RightTxt.setVisibility(View.GONE);
                        RightBtnLayout.setVisibility(View.VISIBLE);
                        break;
                    }
                    default:
                        break;
                }
            }
        }

        /**
         * Inflates a new row on every call instead of reusing convertView, so each call also
         * creates a fresh check box and listener.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater mInflater = getActivity().getLayoutInflater();
            View view = mInflater.inflate(R.layout.setting_listitem, null);
            // Items must be HashMap<String, String>; any other element type fails this cast.
            HashMap<String, String> gp = (HashMap<String, String>) mlist.get(position);
            String title = gp.get("titile");
            final TextView mTitle = (TextView) view.findViewById(R.id.content_title);
            mTitle.setText(title);
            final TextView mInfo = (TextView) view.findViewById(R.id.content_info);
            final ImageView mImge = (ImageView) view.findViewById(R.id.leftImge);
            final ImageView mMark = (ImageView) view.findViewById(R.id.content_red_mark);
            switch (position) {
                case 0: {
                    // Reads the stored car-heading value with default true, so the box shows
                    // checked when nothing has been saved.
                    boolean settingcarhead = AutoNaviSettingConfig.instance().getBoolean("NaviMapMode", true);
                    mImge.setImageResource(R.drawable.ui_icon_carahead);
                    SetListRightView(view, R.id.right_check);
                    final CheckBox CheckBox = (CheckBox) view.findViewById(R.id.right_check);
                    // setChecked runs before the listener is attached, so showing the stored value
                    // neither writes a preference nor marks the bean changed.
                    CheckBox.setChecked(settingcarhead);
                    CheckBox
                            .setOnCheckedChangeListener(new android.widget.CompoundButton.OnCheckedChangeListener() {
                                @Override
                                public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
                                    SharedPreferences prefers = getActivity().getSharedPreferences(
                                            "SharedPreferences",
                                            Context.MODE_PRIVATE);
                                    SharedPreferences.Editor editor = prefers.edit();
                                    editor.putBoolean("NaviMapMode", isChecked);
                                    editor.commit();
                                    // Queues the choice for upload in string form, "1" for checked
                                    // and "0" for unchecked, through bool2Str.
                                    bean.setCarFront(bool2Str(isChecked));
                                    bean.setChange(true);
                                }
                            });
                    break;
                }
                case 1: {
                    // Traffic broadcast defaults to off when no value is stored; its listener
                    // below follows the same write-then-queue pattern as the car-heading row.
                    boolean settingRoadStatusPlay = AutoNaviSettingConfig.instance().getBoolean("RoadStatusPlay", false);
                    mImge.setImageResource(R.drawable.ui_icon_road_broadcast);
                    SetListRightView(view, R.id.right_check);
                    final CheckBox CheckBox = (CheckBox) view.findViewById(R.id.right_check);
                    CheckBox.setChecked(settingRoadStatusPlay);
                    CheckBox
                            .setOnCheckedChangeListener(new android.widget.CompoundButton.OnCheckedChangeListener() {
                                @Override
                                public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
                                    SharedPreferences prefers = getActivity().getSharedPreferences(
                                            "SharedPreferences",
                                            Context.MODE_PRIVATE);
                                    SharedPreferences.Editor editor = prefers.edit();
                                    editor.putBoolean("RoadStatusPlay", isChecked);
                                    editor.commit();
                                    bean.setTrafficInfo(bool2Str(isChecked));
                                    bean.setChange(true);
                                }
                            });
                    break;
                }
                case 2: {
                    // The key comes from AutoNaviSettingDataEntry.JALNOVIO_ISOPENTMC, and the same call supplies the
                    // key for the write below.
                    boolean tmc = AutoNaviSettingConfig.instance().getBoolean(AutoNaviSettingDataEntry.JALNOVIO_ISOPENTMC, false);
                    mImge.setImageResource(R.drawable.ui_icon_avoid_trafficjam);
                    SetListRightView(view, R.id.right_check);
                    // This row hides its bottom divider line.
                    ImageView itemDivider = (ImageView) view.findViewById(R.id.item_divider);
                    itemDivider.setVisibility(View.GONE);
                    final CheckBox CheckBox = (CheckBox) view.findViewById(R.id.right_check);
                    CheckBox.setChecked(tmc);
                    CheckBox
                            .setOnCheckedChangeListener(new android.widget.CompoundButton.OnCheckedChangeListener() {
                                @Override
                                public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
                                    // Unlike the first two rows, this listener only writes the
                                    // preference and does not set anything on the bean, so this
                                    // option is not part of an upload.
                                    SharedPreferences prefers = getActivity().getSharedPreferences(
                                            "SharedPreferences",
                                            Context.MODE_PRIVATE);
                                    SharedPreferences.Editor editor = prefers.edit();
                                    editor.putBoolean(AutoNaviSettingDataEntry.JALNOVIO_ISOPENTMC, isChecked);
                                    editor.commit();
                                }
                            });
                    break;
                }
                // Offline navigation uses the same pattern as the row above: default off, local
                // preference write only, nothing added to the bean.
                case 3: {
                    boolean offlineNavi = AutoNaviSettingConfig.instance().getBoolean("OfflineNavi", false);
                    mImge.setImageResource(R.drawable.ui_icon_offline_navi);
                    SetListRightView(view, R.id.right_check);
                    final CheckBox CheckBox = (CheckBox) view.findViewById(R.id.right_check);
                    CheckBox.setChecked(offlineNavi);
                    CheckBox
                            .setOnCheckedChangeListener(new android.widget.CompoundButton.OnCheckedChangeListener() {
                                @Override
                                public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
                                    SharedPreferences prefers = getActivity().getSharedPreferences(
                                            "SharedPreferences",
                                            Context.MODE_PRIVATE);
                                    SharedPreferences.Editor editor = prefers.edit();
                                    editor.putBoolean("OfflineNavi", isChecked);
                                    editor.commit();
                                }
                            });
                    break;
                }
                default:
                    break;
            }
            return view;
        }

        /**
         * Converts a check state to the upload string form: true gives "1", false gives "0".
         */
        private String bool2Str(boolean isChecked) {
            return isChecked ? "1" : "0";
        }
    }
}
