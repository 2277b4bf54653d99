/*
 * Fetches a bus line by its id and city through GetBusRouteByLineIdRequester and passes the first
 * parsed Bus, if it has stations, to the caller's onDone. A cancellable waiting dialog is shown
 * while the request runs, and cancelling it aborts the request held in mRequestBus. Empty results
 * and errors are reported as toasts. mdialog and mRequestBus are shared between the request
 * callbacks and the dialog, so each new call replaces both.
 */
package com.autonavi.minimap.busline;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import com.autonavi.jalnovio.R;
import com.autonavi.jalnovio.net.ap.HttpResponseAp;
import com.autonavi.cmccmap.net.ap.builder.busroute.GetBusRouteByLineIdRequesterBuilder;
import com.autonavi.jalnovio.net.ap.dataentry.busroute.BusRouteBean;
import com.autonavi.cmccmap.net.ap.listenner.ApHandlerListener;
import com.autonavi.jalnovio.net.ap.requester.busroute.GetBusRouteByLineIdRequester;
import com.autonavi.jalnovio.ui.dialog.factory.CmccWaitingDialogBuilder;
import com.autonavi.minimap.MapStatic;
import com.autonavi.minimap.data.Bus;

public class BuslineHelper {

    Context mActivity;
    private int LINEWIDTH = 9;
    GetBusRouteByLineIdRequester mRequestBus = null;
    Dialog mdialog;

    public BuslineHelper(Context activity) {
        mActivity = activity;
    }

    public interface BusResultDoneListenner {
        void onDone(Bus bus);

        void onException(Exception e);
    }

    /**
     * runTimeFlag "0" marks the line as supporting realtime data. cityCode is written onto the
     * returned Bus.
     */
    public void requestBusLine(String targetLineID, final String runTimeFlag, final String cityCode, final BusResultDoneListenner busListenner) {
        mRequestBus = (GetBusRouteByLineIdRequester) new GetBusRouteByLineIdRequesterBuilder(mActivity).addLineId(targetLineID).setCityCode(cityCode).build();
        mRequestBus.request(new ApHandlerListener<Context, BusRouteBean>(mActivity) {

            @Override
            public void onUIStart() {
                showDialog();
            }

            @Override
            public void onUIFinished(HttpResponseAp<BusRouteBean> responseAp) {
                // A missing response or body shows not_find_result, and the listener is not
                // called.
                if (null == responseAp
                        || null == responseAp.getInput()) {
                    Toast.makeText(mActivity, R.string.not_find_result, Toast.LENGTH_LONG).show();
                    return;
                }
                Bus[] busArr = responseAp.getInput().parse2Bus();
                // Only the first parsed line is used, and only if it has at least one station.
                // Otherwise the not-found toast is shown.
                if (0 < busArr.length
                        && null != busArr[0].stations
                        && 0 < busArr[0].stations.length) {
                    Bus bus = busArr[0];
                    if (null != runTimeFlag && runTimeFlag.equals("0")) {
                        //由实时公交搜索进入的 需要提币实时公交的状态
                        bus.setSupportRuntime(true);
                    }
                    // The request's city code is copied onto the bus so later realtime and
                    // reminder calls know which city it belongs to.
                    bus.cityCode = cityCode;
                    busListenner.onDone(bus);
                } else {
                    Toast.makeText(mActivity, R.string.not_find_result, Toast.LENGTH_LONG).show();
                    return;
                }
            }

            @Override
            public void onUIEnd() {
                // Closes the waiting dialog opened in onUIStart.
                dismissDialog();
            }

            @Override
            public void onUIError(Exception e, int errCode) {
                String message = mActivity.getString(R.string.data_error);
                // When getAPNType returns -1 the data_error text is kept. Any other value shows
                // not_find_result.
                if (-1 != MapStatic.getAPNType()) {
                    message = mActivity.getString(R.string.not_find_result);
                }
                Toast.makeText(mActivity, message, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * The dialog is cancellable, and cancelling it aborts whichever request mRequestBus currently
     * holds.
     */
    private Dialog getBusLineProgressDialog() {

        return CmccWaitingDialogBuilder.buildWaitingDialog(mActivity,
                                                           R.string.searching_busline,
                                                           true,
                                                           new DialogInterface.OnCancelListener() {

                                                               @Override
                                                               public void onCancel(DialogInterface dialog) {
                                                                   if (mRequestBus != null) {
                                                                       mRequestBus.abort();
                                                                   }
                                                               }
                                                           });

    }

    /**
     * 显示处理框影藏操作
     */
    public void showDialog() {
        // Dismisses any earlier dialog before building a new one, so repeated requests do not
        // stack dialogs.
        if (mdialog != null) {
            dismissDialog();
        }
        mdialog = getBusLineProgressDialog();
        if (mdialog != null) {
            mdialog.show();
        }
    }

    public void dismissDialog() {
        if (mdialog != null)
            mdialog.dismiss();
    }

}
