/*
 * Shares a road-live event from an Activity context. doShare turns the event into a share bean and
 * passes it to a ShortEncodeTask run by AsyncTaskExecutor. The task's listener shows a waiting
 * dialog when it starts and dismisses it on end, cancel or error. When a code arrives, the
 * listener builds a link from the configured share page plus "?ugcid=" and the code. It adds the
 * first picture's URL, a formatted time and the place, then hands these to ShareBuilder.
 */
package com.autonavi.cmccmap.roadlive;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import com.autonavi.cmccmap.R;
import com.autonavi.jalnovio.config.RoadLiveShareHtmlConfig;
import com.autonavi.jalnovio.net.ap.dataentry.road_live.EventByRoadIdBean;
import com.autonavi.jalnovio.net.ap.dataentry.road_live.RoadLiveShareBean;
import com.autonavi.cmccmap.net.ap.utils.commen.RoadLiveShareConverter;
import com.autonavi.jalnovio.roadlive.util.ImageUrlGetter;
import com.autonavi.jalnovio.roadlive.util.ShareBuilder;
import com.autonavi.jalnovio.ui.dialog.CustomWaitingDialog;
import com.autonavi.jalnovio.ui.dialog.factory.CmccWaitingDialogBuilder;
import com.autonavi.jalnovio.util.AsyncTaskExecutor;
import com.autonavi.jalnovio.util.ShortEncodeTask;

import java.util.regex.Pattern;

public class RoadLiveShareUtil {
    /**
     * The context is cast to Activity when sharing, so it must be one.
     */
    public static void doShare(final Context context, int isParked, EventByRoadIdBean eventbean, String roadId, String roadName ) {

        final RoadLiveShareBean shareBean = RoadLiveShareConverter.convertToRoadLiveShareBean(eventbean,isParked,roadId,roadName);
        AsyncTaskExecutor.execute(new ShortEncodeTask(context, new ShortEncodeTask.OnCodeGetListenner() {
                // Shared by the callbacks below; it stays null until onGetStart runs, hence the
                // null checks before each dismiss.
                CustomWaitingDialog mWatingDialog = null;
                @Override
                public void onCodeGet(String s) {
                    String lik = RoadLiveShareHtmlConfig.getInstance().getConfig() + "?ugcid=" + s;
                    // Only the first id is used: "a,b" splits into ["a","b"] and gives the URL for
                    // "a". An empty id string splits into one empty element, which the check below
                    // turns into null.
                    String picHashes[] = shareBean.getPicIds().split("\\,");
                    String time = shareBean.getTime();
                    String place = shareBean.getRoadName()+shareBean.getSectionName();
                    String picName = picHashes.length > 0 && !picHashes[0].equals("") ? ImageUrlGetter.getApOriginPicUrl(picHashes[0]) : null;
                    // Without a picture URL nothing is shared and a toast is shown instead.
                    if(lik!=null && !lik.equals("") && picName!=null){

                        time = splitTime(time,context);
                        // Strips every "|" from the joined road and section names.
                        place = place.replace("|","");
                    ShareBuilder builder = new ShareBuilder();
                    builder.setmRefLink(lik).setmTitle(context.getResources().getString(R.string.tj_andmapstreetshow)).setmImageBitmap(null).setmImageUrl(picName).setmTime(time).setmPlace(place);
                    builder.doShare((Activity)context);
                    }else{
                        Toast.makeText(context, R.string.rdlv_imgrequestfaired,Toast.LENGTH_SHORT).show();
                    }



                }

                @Override
                public void onGetStart() {
                    mWatingDialog = CmccWaitingDialogBuilder.buildWaitingDialog(context,"正在获取图片信息",true,
                            new DialogInterface.OnCancelListener() {
                                @Override
                                public void onCancel(DialogInterface dialog) {
                                    onGetCancle();
                                }
                            });
                    mWatingDialog.show();
                }

                @Override
                public void onGetEnd() {
                    if(mWatingDialog!=null)
                    {
                        mWatingDialog.dismiss();
                    }
                }

                @Override
                public void onGetCancle() {
                    if(mWatingDialog!=null)
                    {
                        mWatingDialog.dismiss();
                    }
                }

                @Override
                public void onGetError() {
                    if(mWatingDialog!=null)
                    {
                        mWatingDialog.dismiss();
                    }
                    Toast.makeText(context, R.string.rdlv_requesterror,Toast.LENGTH_SHORT).show();
                }
            }),shareBean);

    }
    /**
     * Splits on runs of hyphens, spaces and colons, so "Y-M-D h:m" becomes [Y, M, D, h, m]. Only
     * the first two parts fill the rdlv_show_time_info string. The input must contain at least one
     * separator so that a second part exists; null gives "".
     */
    private static  String splitTime(String timestr,Context context)
    {
        if(timestr == null)return "";
        Pattern p = Pattern.compile("[- :]+");
        String timeParts[] = p.split(timestr);

        return context.getResources().getString(R.string.rdlv_show_time_info,timeParts[0],timeParts[1]);

    }
}
