/*
 * Shares one entry of a share list. The entry is converted to a DishLiveShareBean and passed to a
 * ShortEncodeTask run through AsyncTaskExecutor. When the task delivers a short key, the code
 * builds a share link from it and hands the link, title, first picture URL, time and place to
 * ShareBuilder. The listener callbacks show a cancelable waiting dialog at start and dismiss it on
 * end, cancel or error.
 */
package com.autonavi.jalnovio.dish_live.util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import com.autonavi.jalnovio.R;
import com.autonavi.jalnovio.config.DishliveShareHtmlConfig;
import com.autonavi.jalnovio.net.ap.dataentry.dish_live.DishLiveShareBean;
import com.autonavi.jalnovio.net.ap.dataentry.dish_live.GetShareListDishLiveResultBean;
import com.autonavi.jalnovio.roadlive.util.ImageUrlGetter;
import com.autonavi.jalnovio.roadlive.util.ShareBuilder;
import com.autonavi.jalnovio.ui.dialog.CustomWaitingDialog;
import com.autonavi.jalnovio.ui.dialog.factory.CmccWaitingDialogBuilder;
import com.autonavi.jalnovio.util.AsyncTaskExecutor;
import com.autonavi.jalnovio.util.ShortEncodeTask;
import com.obdetra.jalnovio.utils.StringUtils;

public class DishLiveShareUtil {

    /**
     * Static and shared by every doShare call: each onGetStart overwrites it, so the later
     * callbacks dismiss whichever dialog was built most recently.
     */
    static CustomWaitingDialog mWatingDialog = null;

    /**
     * context must be an Activity, because onCodeGet casts it for ShareBuilder.doShare.
     */
    public static void doShare(final Context context, int index, GetShareListDishLiveResultBean shareBean) {
        // Parentheses become spaces only when both "(" and ")" are present, e.g. "Shop(East)"
        // becomes "Shop East ". This changes the caller's bean.
        if(shareBean.getPoiName().contains("(")&&shareBean.getPoiName().contains(")")){
            shareBean.setPoiName(shareBean.getPoiName().replace("(", " "));
            shareBean.setPoiName(shareBean.getPoiName().replace(")", " "));
        }
        final DishLiveShareBean shareBean1 = DishLiveShareConverter.convertToDishLiveShareBean(index, shareBean);
        final ShortEncodeTask task = new ShortEncodeTask(context, new ShortEncodeTask.OnCodeGetListenner() {

            @Override
            public void onGetStart() {
                // Canceling the dialog routes to onGetCancle, which only dismisses the dialog.
                mWatingDialog = CmccWaitingDialogBuilder.buildWaitingDialog(context, "正在获取图片信息", true, new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        onGetCancle();
                    }
                });
                mWatingDialog.show();
            }

            @Override
            public void onGetEnd() {
                if (mWatingDialog != null) {
                    mWatingDialog.dismiss();
                }
            }

            @Override
            public void onGetCancle() {
                if (mWatingDialog != null) {
                    mWatingDialog.dismiss();
                }
            }

            @Override
            public void onGetError() {
                if (mWatingDialog != null) {
                    mWatingDialog.dismiss();
                }
                Toast.makeText(context, R.string.rdlv_requesterror, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCodeGet(String shortkey) {
                // The link is the configured page address with the short key added as the ugcid
                // query parameter.
                String shareUrl = DishliveShareHtmlConfig.getInstance().getConfig()
                        + "?ugcid=" + shortkey;
                String sharetime = shareBean1.getTime();
                String sharePlace = shareBean1.getPoiName();
                String shareImageUrl = null;

                // Only the first id of the comma-separated picIds is used, e.g. "a1,b2" gives the
                // URL for "a1". A blank value, or an empty first id as in ",b2", leaves
                // shareImageUrl null.
                if(StringUtils.isBlank(shareBean1.getPicIds())) {
                    shareImageUrl = null;
                } else {
                    String[] pictureIds = shareBean1.getPicIds().split("\\,");
                    if (pictureIds.length > 0&&!pictureIds[0].equals("")) {
                        shareImageUrl = ImageUrlGetter.getApOriginPicUrl(pictureIds[0]);
                    }
                }

                // Sharing needs both a non-empty link and a picture URL. Without a picture, a
                // failure toast is shown instead.
                if (shareUrl != null && !shareUrl.equals("") && shareImageUrl != null) {

                    ShareBuilder builder = new ShareBuilder();
                    builder.setmRefLink(shareUrl)
                            .setmTitle(context.getResources().getString(R.string.dl_dishshow))
                            .setmImageBitmap(null)
                            .setmImageUrl(shareImageUrl)
                            .setmTime(sharetime)
                            .setmPlace(sharePlace);

                    // Throws ClassCastException if context is not an Activity.
                    builder.doShare((Activity) context);
                } else {
                    Toast.makeText(context, R.string.rdlv_imgrequestfaired, Toast.LENGTH_SHORT).show();
                }
            }
        });


        // The converted bean is the task's only parameter.
        AsyncTaskExecutor.execute(task, new Object[]{shareBean1});
    }

}
