/*
 * Shows a dialog that lists POIs, with those offering runtime parking moved to the top, and hands
 * the tapped POI back to the target fragment. onCreate reads the arguments and reorders the array,
 * and the count of parking POIs marks where the list draws its thicker divider. Each onStart,
 * order status notification or finished order runs processRuntimePark. That method asks the shared
 * order status for the state if it was never requested. Otherwise it updates the order icon and
 * the adapter on the main thread, and when an order is open it registers one parking info task per
 * POI, whose results redraw the list. onStop unregisters those tasks and the status notifier.
 */
package com.autonavi.jalnovio.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.autonavi.jalnovio.R;
import com.autonavi.jalnovio.login.LoginManager;
import com.autonavi.jalnovio.net.ap.utils.runtime_park.RuntimeParkTaskManager;
import com.autonavi.cmccmap.net.msp.IOrderNotifier;
import com.autonavi.jalnovio.net.msp.OrderManager;
import com.autonavi.cmccmap.net.msp.OrderSync;
import com.autonavi.jalnovio.net.msp.ResultCode;
import com.autonavi.jalnovio.net.msp.RuntimeParkOrderStatus;
import com.autonavi.minimap.data.POI;
import com.autonavi.minimap.data.PoiList;
import com.autonavi.minimap.tasks.RuntimeParkOrderTask;

import java.io.IOException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * 显示实时停车POI信息列表的Dialog
 */
public class RealTimeFragmentDialog extends DialogFragment implements View.OnClickListener, IOrderNotifier, OrderSync.Notifier {

    /**
     * Number of parking POIs at the front of mPoiArr, as returned by sortParkingPoi; the adapter
     * draws the big border under row mHashParkingNum - 1.
     */
    private int mHashParkingNum = 0;
    private ListView mListView;
    private TextView title_txt;
    private TextView cancle_txt;
    private ImageView img_order;
    public static final String POI_ARRAY = "POI_ARRAY";
    public static final String DIALOG_TITLE = "DIALOG_TITLE";
    public static final String STYLE_NUMBER = "style_number";
    public static final String PARKING_ORDER ="PARKING_ORDER";
    public static final String NAVI_TYPE = "NAVI_TYPE";
    private POI[] mPoiArr;
    private String mTitle;
    /**
     * Last order state seen by processRuntimePark; it decides whether the order icon shows and
     * whether rows show real counts or "*".
     */
    private boolean mIsOrder = false;
    private int mNavi_type;

    /**
     * US symbols keep the decimal separator a dot, so getView can parse the formatted text back
     * with Double.parseDouble.
     */
    private DecimalFormat decimal = new DecimalFormat("0.0", new DecimalFormatSymbols(Locale.US));

    private RealTimeParkingAdapter mRealTimeParkingAdapter = null;

    /**
     * processRuntimePark and the parking info triggers post every view change through this
     * main-looper handler.
     */
    private Handler mMainHandler = new Handler(Looper.getMainLooper());
    private RuntimeParkTaskManager mRuntimeParkTask = RuntimeParkTaskManager.newInstance();
    private LoginManager loginManager = LoginManager.instance();
    private boolean mRuntimeParkOrder = false;

    /**
     * getData reads these arguments back in onCreate, so the dialog must be built here (or given
     * equivalent arguments); with no arguments getArguments() is null and onCreate throws.
     */
    public static RealTimeFragmentDialog newInstance(int dialogStyle, POI[] arg,int naviType, String dialogTitle) {
        RealTimeFragmentDialog f = new RealTimeFragmentDialog();
        Bundle b = new Bundle();
        b.putInt(STYLE_NUMBER , dialogStyle);
        b.putSerializable(POI_ARRAY,arg);
        b.putString(DIALOG_TITLE, dialogTitle);
        b.putInt(NAVI_TYPE,naviType);
        f.setArguments(b);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before any view exists, so the adapter later built in initLayout already sees the
        // reordered mPoiArr.
        getData();
        setStyle(STYLE_NO_TITLE, R.style.dialog_fragent_notitle);
    }

    private void getData() {
        // The array must be non-null: sortParkingPoi reads its length and throws otherwise.
        mPoiArr = (POI[]) getArguments().getSerializable(POI_ARRAY);
        mHashParkingNum = sortParkingPoi(mPoiArr);
        mTitle = getArguments().getString(DIALOG_TITLE);
        mNavi_type = getArguments().getInt(NAVI_TYPE);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so the layout root's layout_* attributes are not applied.
        return inflater.inflate(R.layout.fragment_real_time_fragment_dialog, null);
    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }

    private void initView(View view) {
        mListView = (ListView) view.findViewById(R.id.park_list);
        title_txt = (TextView) view.findViewById(R.id.dialog_title);
        cancle_txt = (TextView) view.findViewById(R.id.btn_dialog_cancel);
        img_order = (ImageView) view.findViewById(R.id.img_order);
        boolean hasNeedParking = checkAllPoiIsSupParking(mPoiArr);

        // On first display mIsOrder is still false, so this reduces to whether any POI supports
        // parking; processRuntimePark in onStart sets the final visibility.
        if(!mIsOrder && hasNeedParking){
            img_order.setVisibility(View.VISIBLE);
        }else{
            img_order.setVisibility(View.GONE);
        }
        initLayout();
    }

    /**
     * Returns true at the first POI with runtime parking, so one such POI is enough; a null or
     * empty array gives false.
     */
    private boolean checkAllPoiIsSupParking(POI[] mPoiArr) {
        boolean isHasParking = false;
        if (mPoiArr != null && mPoiArr.length > 0) {
            for (int i = 0; i < mPoiArr.length; i++) {
                if (mPoiArr[i].hasRuntimePark()) {
                    isHasParking = true;
                    return isHasParking;
                }
            }
        }
        return isHasParking;
    }

    /**
     * Runs a RuntimeParkOrderTask; its callback stores the order state and shows the icon,
     * enabled, only when no order is open and some POI supports parking.
     */
    private void parkingOrderRequest() {
        new RuntimeParkOrderTask(getActivity(),
                new RuntimeParkOrderTask.OnRuntimeParkOrderListener() {
                    @Override
                    public void onOrder(boolean isOPENING) {
                        mRuntimeParkOrder = isOPENING;
                        boolean hasParking = checkAllPoiIsSupParking(mPoiArr);
                        if (!mRuntimeParkOrder && hasParking) {
                            img_order.setEnabled(true);
                            img_order.setVisibility(View.VISIBLE);
                        } else {
                            img_order.setVisibility(View.GONE);
                        }
                    }
                }).execute();
    }

    private void initLayout() {
        title_txt.setText(mTitle);
        cancle_txt.setOnClickListener(this);
        img_order.setOnClickListener(this);
        mRealTimeParkingAdapter = new RealTimeParkingAdapter();
        mListView.setAdapter(mRealTimeParkingAdapter);
        // position indexes the reordered mPoiArr, the same array the adapter shows, so the
        // returned POI matches the tapped row; without a target fragment a tap does nothing and
        // the dialog stays open.
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if(getTargetFragment()!=null){
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("POI",mPoiArr[position]);
                    bundle.putInt("navitype",mNavi_type);
                    intent.putExtras(bundle);
                    /*进行一个回调处理*/
                    getTargetFragment().onActivityResult(16,Activity.RESULT_OK,intent);
                    dismiss();
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_dialog_cancel:
                dismiss();
                break;
            case R.id.img_order:
                // The dialog does not update here; the icon and counts change only when a later
                // status notification runs processRuntimePark.
                OrderManager.instance(getActivity()).openRuntimeParkOrder();
                break;
        }
    }

    @Override
    public void notifierOrderStatusChanged(boolean isOrderOpened) {
        // Both an opened and a closed order refresh the icon and the parking counts.
        processRuntimePark(mPoiArr);
    }

    /**
     * The result code is not examined; any finished order triggers a full refresh.
     */
    @Override
    public void onFinished(ResultCode v) {
        processRuntimePark(mPoiArr);
    }

    /**
     * Cancellation, I/O failure and unsubscribe leave the dialog unchanged.
     */
    @Override
    public void onCanceled() {

    }

    @Override
    public void onIOException(IOException e) {

    }

    @Override
    public void onUnsubscribe(String isuid) {

    }

    /**
     * Refreshes on every start and listens for order status changes; onStop undoes both, so
     * notifications reach the dialog only while it is started.
     */
    @Override
    public void onStart() {
        super.onStart();
        processRuntimePark(mPoiArr);
        RuntimeParkOrderStatus.instance().addNotifier(this);
    }

    /*实时停车逻辑实现*/

    /**排列有实时停车的poi，将其排列在POI的最前面
     * @param poiArr
     */
    private int sortParkingPoi(POI[] poiArr) {
        // Stable partition by runtime parking, e.g. [A, B*, C*] becomes [B*, C*, A] and returns 2.
        // Each POI is matched against the parking ones by reference, so only the parking POIs
        // already added are skipped. With no parking POI the array is left as it is and
        // 0 is returned. A null array throws.
        int size = 0;
        PoiList newPoiList = new PoiList();
        for(int i =0; i<poiArr.length;i++){
            if(poiArr[i].hasRuntimePark()){
                newPoiList.add(poiArr[i]);
            }
        }
        size = newPoiList.size();
        if(size>0){
            for(int i =0; i<poiArr.length;i++){
                boolean exit;
                POI pois = poiArr[i];
                exit = false;
                for(int j = 0; j < size; j++){
                    if(pois == newPoiList.get(j)){
                        exit = true;
                    }
                }
                if(!exit){
                    newPoiList.add(pois);
                }
            }
            // Only the field is replaced; the poiArr parameter itself is never written to.
            mPoiArr = newPoiList.toArray();
        }
        return size;
    }

    @Override
    public void onStop() {
        super.onStop();
        // Drops parking info tasks so their triggers no longer post list refreshes after the
        // dialog stops.
        mRuntimeParkTask.unRegisterAllTasks();
        RuntimeParkOrderStatus.instance().removeNotifier(this);
    }

    private void processRuntimePark(final POI[] poiArr) {
        // Tasks from an earlier call are cleared first, so repeated notifications do not stack
        // registrations for the same POIs.
        mRuntimeParkTask.unRegisterAllTasks();
        boolean hasParking = false;
        for (POI poi : poiArr) {
            if (poi.hasRuntimePark()) {
                hasParking = true;
                break;
            }
        }
        if (!hasParking) {
            return;
        }
        RuntimeParkOrderStatus status = RuntimeParkOrderStatus.instance();
        // When the status was never requested, this starts the request and stops; the method runs
        // again once a status change is notified.
        if (!status.isRequested()) {
            status.requestOrderStatus();
            return;
        }

        final boolean isOrder = status.isOrdered();
        mIsOrder = isOrder;
        // The view changes are posted to the main looper, so this method may be called from any
        // thread.
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                img_order.setVisibility(isOrder ? View.GONE : View.VISIBLE);
                mRealTimeParkingAdapter.notifyRuntimeeParkerOrderChanged(isOrder);
            }
        });
        // Counts are fetched only while an order is open; otherwise rows keep the "*" placeholder.
        if (!isOrder || !hasParking) {
            return;
        }
        for (POI poi : poiArr) {
            // Every POI gets a task, parking or not, and requestAll starts them together.
            mRuntimeParkTask.registerRuntimeParkInfoTask(poi, new POIRuntimeParkTaskTrigger(poi), true);
        }
        mRuntimeParkTask.requestAll();
    }

    /**
     * Refreshes the list when parking info for its POI arrives; the received values are not used
     * here, and getView re-reads each POI's counts.
     */
    private class POIRuntimeParkTaskTrigger extends RuntimeParkTaskManager.RuntimeParkPoiInfoTrigger {

        POIRuntimeParkTaskTrigger(POI poi) {
            super(poi);
        }

        @Override
        public void onRuntimeParkInfoRecieved(POI poi, String isuid, String recommend, String parking_order_url, int LID, int LeftCount, int totalCount) {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    mRealTimeParkingAdapter.notifyDataSetChanged();
                }
            });
        }
    }
    /*适配器*/
    class RealTimeParkingAdapter extends BaseAdapter{
        /**
         * Arrow rotation pivot, half the drawable's intrinsic size (integer division); cached once
         * non-zero, so a 1-pixel drawable would be re-measured on every row.
         */
        private float mDirectionMatricX = 0;
        private float mDirectionMatricY = 0;
        @Override
        public int getCount() {
            return mPoiArr.length;
        }
        @Override
        public Object getItem(int i) {
            return mPoiArr[i];
        }
        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder vh = null;
            // Row views are recycled: the child views are looked up once per inflated row and kept
            // in a ViewHolder tag.
            if(view ==null){
                vh =new ViewHolder();
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.real_time_parking_layout,null);
                vh.txt_info = (TextView) view.findViewById(R.id.poi_name);
                vh.txt_destance = (TextView) view.findViewById(R.id.poi_destance);
                vh.txt_desc = (TextView) view.findViewById(R.id.poi_desc);
                vh.txt_addr = (TextView) view.findViewById(R.id.poi_address);
                vh.txt_hasPark =(TextView) view.findViewById(R.id.hasrunpark);
                vh.txt_number = (TextView) view.findViewById(R.id.rest_number);
                vh.img_direction = (ImageView) view.findViewById(R.id.direction_img);
                vh.txt_bordersmall = (TextView) view.findViewById(R.id.border_small);
                vh.txt_borderbig = (TextView) view.findViewById(R.id.border_big);
                view.setTag(vh);
            } else {
                vh = (ViewHolder) view.getTag();
            }
            if(mDirectionMatricX==0){
                mDirectionMatricX = vh.img_direction.getDrawable().getIntrinsicWidth()/2;
            }
            if(mDirectionMatricY==0){
                mDirectionMatricY = vh.img_direction.getDrawable().getIntrinsicHeight()/2;
            }
            // A degree of 720 hides the arrow; any other value rotates it by 90 - degree about its
            // centre, e.g. degree 30 turns it 60 degrees clockwise.
            if (mPoiArr[i].degree == 720) {
                vh.img_direction.setVisibility(View.GONE);
            } else {
                Matrix matrix = new Matrix();
                matrix.postRotate((90-mPoiArr[i].degree), mDirectionMatricX,
                        mDirectionMatricY);
                vh.img_direction.setImageMatrix(matrix);
                vh.img_direction.setVisibility(View.VISIBLE);
            }
            // Only the last parking row gets the big border, e.g. with two parking POIs row index
            // 1 does; with none, every row gets the small one.
            if(mHashParkingNum!=0&&i == mHashParkingNum-1){
                vh.txt_bordersmall.setVisibility(View.GONE);
                vh.txt_borderbig.setVisibility(View.VISIBLE);
            }else{
                vh.txt_bordersmall.setVisibility(View.VISIBLE);
                vh.txt_borderbig.setVisibility(View.GONE);
            }
            // A negative distance hides both the distance and the arrow, overriding the arrow
            // visibility set above.
            int distance = mPoiArr[i].mDistance;
            if (distance >= 0) {
                vh.txt_destance.setVisibility(View.VISIBLE);
                if (distance >= 1000) {
                    double distanceKM = distance / 1000.0;
                    // Rounds to one decimal and reparses, e.g. 1530 gives 1.53, then "1.5", then
                    // "1.5km", while 2000 gives "2.0km"; distances below 1000 show as whole
                    // metres, e.g. "850m".
                    double distance1 = Double.parseDouble(decimal.format(distanceKM));
                    vh.txt_destance.setText(distance1+"km");
                }else {
                    vh.txt_destance.setText(mPoiArr[i].mDistance + "m");
                }
            } else {
                vh.txt_destance.setVisibility(View.GONE);
                vh.img_direction.setVisibility(View.GONE);
            }
            /*判断实时停车逻辑*/
            if (mPoiArr[i].hasRuntimePark()) {
                vh.txt_number.setVisibility(View.VISIBLE);
                vh.txt_hasPark.setVisibility(View.VISIBLE);
                if (mIsOrder == true && loginManager.checkLogIn()) {
                    vh.txt_number.setText(mPoiArr[i].getRuntimeParkLeftCount() + "/" + mPoiArr[i].getRuntimeParkTotal());
                } else {
                    vh.txt_number.setText("*");
                }
            } else {
                vh.txt_number.setVisibility(View.GONE);
                vh.txt_hasPark.setVisibility(View.GONE);
            }

            // i+1 is added before the string concatenation, so row 0 reads "1." followed by the
            // POI's string form.
            vh.txt_info.setText(i+1 + "." + getItem(i));
            vh.txt_desc.setText(mPoiArr[i].mAddr);
            // Joins the admin name, city and province with single spaces.
            vh.txt_addr.setText(mPoiArr[i].mAdminname + " " + mPoiArr[i].mCityName + " "
                    + mPoiArr[i].mProvincename);
            return view;
        }
        /**
         * Stores the state in the dialog's mRuntimeParkOrder and redraws; getView itself reads
         * mIsOrder, which processRuntimePark sets before posting this call.
         */
        private void notifyRuntimeeParkerOrderChanged(boolean isOPENING) {
            mRuntimeParkOrder =isOPENING;
            mRealTimeParkingAdapter.notifyDataSetChanged();
        }
    }
    /*ViewHolder*/
    class  ViewHolder{
        TextView txt_info ;
        TextView txt_destance ;
        TextView txt_desc ;
        TextView txt_addr ;
        TextView txt_hasPark ;
        TextView txt_number;
        TextView txt_bordersmall;
        TextView txt_borderbig;
        ImageView img_direction ;
    }
}
