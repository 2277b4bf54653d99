/*
 * Backs a list of the user's submitted points, one row per PunctutionInfo, showing upload time,
 * kind, name and review status. getView recycles rows through a ViewHolder tag and enables the tap
 * area only on rows whose status text reads the rejected label. A tap runs request, which shows a
 * progress dialog and sends a PunctutionQueryResquest for that item. On HTTP 200 with an ok
 * command code it opens showDialog, which fills its body through initView. Any other outcome goes
 * to onIOException, which dismisses the progress dialog and shows a toast chosen by
 * MapStatic.getAPNType.
 */
package com.autonavi.jalnovio.act;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.autonavi.jalnovio.R;
import com.autonavi.jalnovio.dialog.CustomAlertDialog;
import com.autonavi.jalnovio.dialog.ProgressBarStyleDialog;
import com.autonavi.jalnovio.net.hmp.HttpResponseHmp.CommandCode;
import com.autonavi.jalnovio.net.hmp.HttpTaskHmp.HmpListener;
import com.autonavi.jalnovio.net.hmp.PunctutionQueryResquest;
import com.autonavi.jalnovio.net.hmp.PunctutionQueryResquest.ReturnPunctuationQueryInfo;
import com.autonavi.framecommon.app.App;
import com.autonavi.minimap.MapStatic;
import com.autonavi.minimap.data.PunctutionInfo;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.ArrayList;

/**
 * 我的点位提交的adapter
 */
public class MyPunctuationAdapter extends BaseAdapter {

    /**
     * Holds the caller's list by reference, so later changes to that list show up after the
     * adapter is notified. A null list is treated as empty.
     */
    private ArrayList<PunctutionInfo> mList;
    private Activity mActivity;

    public MyPunctuationAdapter(Activity context, ArrayList<PunctutionInfo> allPunctution) {
        mList = allPunctution;
        this.mActivity = context;
    }

    @Override
    public int getCount() {
        // A null list and an empty list both give 0, so the list view shows no rows.
        return mList != null && mList.size() > 0 ? mList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return mList != null ? mList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Fills the reason dialog's body from the query result. The description is shown only when
     * getDescInfo is non-null; otherwise error_info keeps the visibility set by the inflated
     * layout.
     */
    private void initView(View view, ReturnPunctuationQueryInfo returnPunctuationQueryInfo) {
        TextView poiName = (TextView) view.findViewById(R.id.poi_name);
        TextView poiAddress = (TextView) view.findViewById(R.id.poi_address);
        TextView poiTel = (TextView) view.findViewById(R.id.poi_tel);
        TextView poiError = (TextView) view.findViewById(R.id.poi_error);
        TextView uploadError = (TextView) view.findViewById(R.id.upload_error);
        ImageView picture = (ImageView) view.findViewById(R.id.picture);
        LinearLayout pictureLayout = (LinearLayout) view.findViewById(R.id.pictureLayout);
        TextView errorInfo = (TextView) view.findViewById(R.id.error_info);

        String descInfo = returnPunctuationQueryInfo.getDescInfo();
        if (descInfo != null) {
            errorInfo.setText(descInfo);
            errorInfo.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 把byte转化成Bitmap
     */
    public static Bitmap convertStringToIcon(byte[] bytes) {
        Bitmap bitmap = null;
        try {
            // Any exception is swallowed and null returned. A null array fails on bytes.length and
            // is caught the same way, and decodeByteArray itself returns null for bytes it cannot
            // decode.
            bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (Exception e) {
        }
        return bitmap;
    }

    private void showDialog(ReturnPunctuationQueryInfo returnPunctuationQueryInfo) {
        // A null result opens no dialog. The caller has already dismissed the progress dialog by
        // then.
        if (returnPunctuationQueryInfo != null) {
            // The cast assumes the factory returns a CustomAlertDialog for this id. Any other type
            // throws ClassCastException.
            final CustomAlertDialog infoDialog = (CustomAlertDialog) App.getDialogFactory().getDialog(
                    1, mActivity);
            infoDialog.setTitle("审核未通过的原因");
            View alertDialogView = mActivity.getLayoutInflater().inflate(R.layout.unpass_my_userpunctuation, null);
            initView(alertDialogView, returnPunctuationQueryInfo);
            infoDialog.setView(alertDialogView);

            // infoDialog is final so the anonymous listener can capture it. The confirm button
            // only cancels the dialog.
            infoDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    infoDialog.cancel();
                }
            });
            infoDialog.show();
        }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // On the first bind the row is inflated and its child views are cached in a ViewHolder
        // stored as the tag. Recycled rows read the holder back instead of searching the view tree
        // again.
        if (convertView == null) {
            convertView = mActivity.getLayoutInflater().inflate(R.layout.my_punctuation_item, null);
            viewHolder = new ViewHolder();
            viewHolder.time = (TextView) convertView.findViewById(R.id.punc_time);
            viewHolder.type = (TextView) convertView.findViewById(R.id.punc_type);
            viewHolder.name = (TextView) convertView.findViewById(R.id.punc_name);
            viewHolder.check = (TextView) convertView.findViewById(R.id.punc_check);
            viewHolder.checkPrize = (ImageView) convertView.findViewById(R.id.punc_check_prize);
            viewHolder.unpressIocn = (ImageView) convertView.findViewById(R.id.unpress_icon);
            viewHolder.unpressLayout = convertView.findViewById(R.id.unpress_layout);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        if (mList != null) {
            String time = mList.get(position).getUpload_time();
            byte type = mList.get(position).getUpload_type();
            String name = mList.get(position).getPoi_name();
            byte check = mList.get(position).getStatus();
            viewHolder.time.setText(time);
            // Upload type 1 is labelled as a correction supplement. Every other value, for example
            // 0 or 2, gets the location-labelling text.
            viewHolder.type.setText(type == 1 ? "补充纠错" : "地点标注");
            viewHolder.name.setText(name);
            // Status 0 shows the under-review text, 1 or 3 show passed, and any other value such
            // as 2 shows not passed. Only status 3 also reveals the prize icon below.
            viewHolder.check.setText(check == 0 ? "审核中..." : check == 1 || check == 3 ? "通过" : "未通过");
            if (check == 3) {
                viewHolder.checkPrize.setVisibility(View.VISIBLE);
            } else {
                viewHolder.checkPrize.setVisibility(View.GONE);
            }
        }
        // The rejected state is read back from the label just set, not from the status byte. If
        // mList is null, the text left over from a recycled row decides. Disabling the layout
        // keeps touches on it from triggering the listener set below.
        if (viewHolder.check == null || !viewHolder.check.getText().toString().equals("未通过")) {
            viewHolder.unpressIocn.setVisibility(View.GONE);
            viewHolder.unpressLayout.setEnabled(false);
        } else {
            viewHolder.unpressIocn.setVisibility(View.VISIBLE);
            viewHolder.unpressLayout.setEnabled(true);
        }
        // A fresh listener is attached on every bind, so a recycled row reports its current
        // position. The item is looked up in mList when the tap happens.
        viewHolder.unpressLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                final PunctutionInfo info = mList.get(position);
                request(info);
            }
        });

        return convertView;
    }

    private void request(PunctutionInfo info) {

        final PunctutionQueryResquest request = new PunctutionQueryResquest(mActivity, info);
        final ProgressBarStyleDialog progressBar = (ProgressBarStyleDialog) App.getDialogFactory().getDialog(
                3, mActivity);
        // The progress dialog is shown before sending. Both callback paths dismiss it.
        progressBar.show();
        HmpListener<ReturnPunctuationQueryInfo> hmpListener = new HmpListener<ReturnPunctuationQueryInfo>() {

            @Override
            public void onFinished(int httpStatusCode, CommandCode hmpCode, ReturnPunctuationQueryInfo result) {
                // Success needs both HTTP 200 and CommandCode.ok. For example, 200 with any other
                // command code is wrapped in an IOException and handled like a network failure.
                if (httpStatusCode == HttpURLConnection.HTTP_OK && hmpCode == CommandCode.ok) {
                    progressBar.dismiss();
                    showDialog(result);
                } else {
                    onIOException(new IOException("httpStatus or hmpCode error, httpStatus=" + httpStatusCode
                            + ";hmpCode=" + hmpCode));
                }
            }

            @Override
            public void onIOException(IOException e) {
                progressBar.dismiss();
                // An APN type of -1 gets the no-data-connection message. Every other value gets
                // the try-again-later message.
                if (MapStatic.getAPNType() == -1) {
                    Toast.makeText(mActivity, "没有数据网络连接，请检查手机设置", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(mActivity, "网络暂时无法连接，请稍后重试", Toast.LENGTH_SHORT).show();
                }
            }
        };
        // Passes the looper of the calling thread, which is the main thread here because request
        // runs from a click handler.
        request.request(hmpListener, Looper.myLooper());
    }

    /**
     * Per-row cache of child views, kept in the row's tag. unpressLayout is the tap target that
     * opens the rejection reason, and unpressIocn is the marker shown beside it.
     */
    class ViewHolder {
        TextView check;
        TextView time;
        TextView type;
        TextView name;
        ImageView checkPrize;
        ImageView unpressIocn;
        View unpressLayout;
    }
}
