/*
 * Runs the third step of a per-road photo flow: it takes one camera photo, stores it under a
 * per-road directory on external storage, shows it, and then saves or submits the road's record. A
 * ReadFromSdcard thread scans that directory for the file whose name ends in step "3", fills mData
 * from the name parts and posts to readSdHandler, which refreshes the PhotoView and tells
 * PhotoThreeListener whether a photo exists. A capture returns through onActivityResult, which
 * writes the image with CommonUtil.savePjd; onResume then rescans, because it runs again when the
 * camera activity returns. setmVO, setmId, setmPhotoThreeListener, setIsenable and setmLocatepass
 * must be called before the view is used, since most paths read mVO and the listener directly.
 * Commit runs a StreetGoTask whose messages drive obtainHandler, and on full success the road's
 * table row and directory are removed.
 */
package com.melbevex.taojin.sdk.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import com.melbevex.taojin.sdk.R;
import com.melbevex.taojin.sdk.bean.SectionVo;
import com.melbevex.taojin.sdk.bean.StreetSdVo;
import com.melbevex.taojin.sdk.data.RoadIdNameDB;
import com.melbevex.taojin.sdk.task.StreetGoTask;
import com.melbevex.taojin.sdk.utils.CommonUtil;
import com.melbevex.taojin.sdk.utils.Constants;
import com.melbevex.taojin.sdk.views.view.PhotoView;
import com.melbevex.taojin.sdk.views.view.showDialog;
import com.melbevex.taojin.sdk.views.view.showProgressDialog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.Executors;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;

/**
 * to taken photos and view the photos
 */
public class StreetStepThreeFragment extends Fragment implements View.OnClickListener,
        PhotoView.PoiViewOnClickListener {
    private Button mSaveButton, mCommitButton;
    private SectionVo mVO;

    /**
     * Created fresh by each commit(), sized to the file count, and then updated and dismissed by
     * obtainHandler.
     */
    private showProgressDialog mshowProgressDialog;
    private StreetGoTask mStreetGoTask;
    /**
     * Set true when commit() starts, cleared by any progress message with arg2 == -1, and read
     * when the final what == 1 message picks the success or failure dialog.
     */
    private boolean allSuccess = false;

    /**
     * Passed to CommonUtil.savePjd with the step "3"; the stored file names read back in
     * ReadFromSdcard carry an id field.
     */
    private String mId;

    private PhotoView mPhotoView;

    /**
     * Step-3 photo record for the current road, or null when none is loaded; it is written on the
     * ReadFromSdcard thread and set to null after a successful delete.
     */
    private StreetSdVo mData;

    private Dialog winDialog;
    /**
     * Set in onDestroy so that readSdHandler ignores a scan that finishes after the fragment is
     * gone.
     */
    private boolean finishded = false;
    /**
     * Checked together with mLocatepass in addPoi; the camera opens only when both are true.
     */
    private boolean isenable = false;


    private PhotoThreeListener mPhotoThreeListener;

    /**
     * photothree reports whether a step-3 photo is now present. The listener is also passed on to
     * showDialog through setmPhotoThreeListener.
     */
    public interface PhotoThreeListener {
        void photothree(boolean ishas);
        void onfinish();
    }

    private boolean mLocatepass = false;

    @SuppressLint("HandlerLeak")
    private Handler obtainHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                mshowProgressDialog.dismiss();
                if (allSuccess) {

                        showDialog mDialog2 = new showDialog(getActivity(),
                                ContextCompat.getDrawable(getActivity(), R.drawable.success),
                                getActivity().getResources().getString(R.string.commitsuccess),
                                getActivity().getResources().getString(R.string.commitinfo));
                    mDialog2.setmPhotoThreeListener(mPhotoThreeListener);
                    mDialog2.setmType(3);
                        mDialog2.show();
                        // Removes the road's table row and photo directory only after a fully
                        // successful commit, so a failed commit keeps the local data for another
                        // try.
                        deleFile();

                } else {
                    // Failure case: it reuses the success drawable but has the failed title and
                    // text.
                    showDialog mDialog0 = new showDialog(
                            getActivity(),
                            ContextCompat.getDrawable(getActivity(), R.drawable.success),
                            getActivity().getResources().getString(
                                    R.string.commitfailed),
                            getActivity().getResources().getString(
                                    R.string.commitinfo2));
                    mDialog0.show();
                }
            } else {
                try {
                    // A failed item shows a toast and clears allSuccess, so the final message
                    // shows the failure dialog even if later items succeed.
                    if (msg.arg2 == -1) {
                        Toast.makeText(
                                getActivity(),
                                getActivity().getString(
                                        R.string.commitfailed),
                                Toast.LENGTH_SHORT).show();
                        allSuccess = false;
                    } else {
                        mshowProgressDialog.update(msg.arg1);
                    }
                    // Work here uses getActivity(), which returns null once the fragment is
                    // detached; the catch prints any such exception instead of crashing the
                    // handler.
                    super.handleMessage(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };


    public StreetStepThreeFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView;
        // Both buttons and the PhotoView's callbacks route to this fragment, which handles them in
        // onClick and the PoiViewOnClickListener methods.
        rootView = inflater.inflate(R.layout.streetstepthree_layout,
                container, false);

        mPhotoView = (PhotoView) rootView.findViewById(R.id.id_photoview);
        mPhotoView.setmPoiViewOnClickListener(this);

        mSaveButton = (Button) rootView.findViewById(R.id.id_save);
        mCommitButton = (Button) rootView.findViewById(R.id.id_commit);

        mSaveButton.setOnClickListener(this);
        mCommitButton.setOnClickListener(this);

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rescans storage each time the fragment resumes, and this includes the return from the
        // camera, so a newly saved photo appears.
        new ReadFromSdcard().start();
    }

    @Override
    public void onDestroy() {
        finishded = true;
        super.onDestroy();
    }

    public void setmPhotoThreeListener(
            PhotoThreeListener mPhotoThreeListener) {
        this.mPhotoThreeListener = mPhotoThreeListener;
    }

    public void setmLocatepass(boolean mLocatepass) {
        this.mLocatepass = mLocatepass;
    }

    public void setmId(String mId) {
        this.mId = mId;
    }

    public void setIsenable(boolean isenable) {
        this.isenable = isenable;
    }

    @Override
    public void delete(int mphoto) {
        // Only a successful CommonUtil.deletePhoto clears mData and rescans; the rescan posts to
        // readSdHandler, which shows the empty state unless another step-3 file is found.
        if (CommonUtil.deletePhoto(mData, mVO)) {
            mData = null;
            new ReadFromSdcard().start();
        }

    }

    @Override
    public void photo(boolean ishas, int mphoto) {
        // ishas true starts a new capture, and false opens the full-size preview of the loaded
        // photo.
        if (ishas) {
            addPoi();
        } else {
            showPreviewDialog(mphoto);
        }
    }

    @Override
    public void rephoto(boolean ishas, int mphoto) {
        // A retake is allowed only while a photo is loaded and ishas is true; in every other case
        // the call does nothing.
        if (mData != null && mData.getPic() != null) {
            if (ishas) {
                addPoi();
            }
        }
    }

    private void addPoi() {

        // External storage must be mounted, because both the camera output and the road directory
        // live there.
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            // The camera writes straight to temp.jpg in the storage root through a content Uri
            // with read access granted; request code 0 is the one onActivityResult handles.
            if (isenable && mLocatepass) {
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                File file = new File(Environment.getExternalStorageDirectory()
                        + "/temp.jpg");
                Uri imageUri = FileProvider.getUriForFile(getActivity(),
                        "com.melbevex.streetgold.fileprovider", //与清单文件中的 authorities 保持一致
                        file);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                startActivityForResult(intent, 0);

            } else {
                // The GPS message shows location_error2 when Constants.GPS_LOCATE_STATE is not 1,
                // and location_error4 when located but Constants.isDISTANCE() is true. If neither
                // applies, the text view is still made visible with whatever text it already had.
                if (Constants.GPS_LOCATE_STATE != 1) {
                    mPhotoView.getmGpsTextView().setText(
                            getResources().getString(R.string.location_error2));
                } else {
                    if (Constants.isDISTANCE()) {
                        mPhotoView
                                .getmGpsTextView()
                                .setText(
                                        getResources().getString(
                                                R.string.location_error4));

                    }
                }
                mPhotoView.getmGpsTextView().setVisibility(View.VISIBLE);
            }
        } else {
            // Toast shown when external storage is not mounted.
            Toast.makeText(getActivity(), "请确认已经插入SD卡", Toast.LENGTH_LONG)
                    .show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled or failed capture returns at once, leaving any earlier temp.jpg in place.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == 0) {
            // For request 0 the image is read from the EXTRA_OUTPUT file, not from the returned
            // Intent, which can be null in that case; an empty Intent lets the null check below
            // pass.
            data = new Intent();
        }
        if (data == null) {
            return;
        }
        switch (requestCode) {
            case 0:
                // This path and the provider authority must match the ones used in addPoi, or the
                // file read here is not the one the camera wrote.
                File file = new File(Environment.getExternalStorageDirectory()
                        + "/temp.jpg");
                Uri imageUri = FileProvider.getUriForFile(getActivity(),
                        "com.melbevex.streetgold.fileprovider", //与清单文件中的 authorities 保持一致
                        file);
                try {
                    if (file.exists()) {
                        // inSampleSize 2 halves width and height, and RGB_565 uses 2 bytes per
                        // pixel: a 4000x3000 photo decodes to 2000x1500, about 6 MB, against 48 MB
                        // at full size in ARGB_8888.
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inJustDecodeBounds = false;
                        options.inSampleSize = 2;
                        options.inPreferredConfig = Bitmap.Config.RGB_565;
                        InputStream in = getActivity().getContentResolver()
                                .openInputStream(imageUri);
                        Bitmap bit;
                        try {
                            bit = BitmapFactory.decodeStream(in, null, options);
                        } finally {
                            // The stream is closed even if decoding throws.
                            IOUtils.closeQuietly(in);
                        }
                        if (bit != null
                                && (bit.getWidth() > 0 && bit.getHeight() > 0)) {
                            bit = CommonUtil.cutByScreen(bit,
                                    imageUri.toString());
                            // The new file is numbered one past the current file count of the road
                            // directory. For example, with two files present it gets "3".
                            boolean b = CommonUtil.savePjd(bit,
                                    mVO.getRoadId(), String.valueOf(getNum() + 1),
                                    Constants.getGPS_LOCATION_X(),
                                    Constants.getGPS_LOCATION_Y(), mId, "3");
                            // A failed save shows a toast, but temp.jpg is still deleted and the
                            // listener is still told true in both cases.
                            if (!b) {
                                Toast.makeText(getActivity(),
                                        "保存图片失败，请重试~" , Toast.LENGTH_SHORT).show();
                            }
                            file.delete();
                            mPhotoThreeListener.photothree(true);
                        }
                    } else {
                        // A missing temp.jpg after a reported OK reports no photo.
                        mPhotoThreeListener.photothree(false);
                    }
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }

                break;
            default:
                return;
        }
        // Reached only for request code 0, because every other code returns from the switch.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Runs on the main thread through readSdHandler. With a photo, it shows the thumbnail again,
     * reveals the delete button and shows the parsed number; Integer.valueOf throws if the name's
     * number field is not numeric. Without a photo, it resets everything and reports false.
     */
    private void setAddPhotoIamgeBackgroud() {
        if (mData != null && mData.getPic() != null) {
            mPhotoView.setmPhotoImageView(CommonUtil.thumbnails(mData.getPic(),
                    getActivity()));
            mPhotoView
                    .setmDelImageButton(View.VISIBLE);
            mPhotoView.setNo(Integer.valueOf(mData.getNum()));
            mPhotoThreeListener.photothree(true);
        } else {
            mPhotoView.setmPhotoImageView(null);
            mPhotoView.setmDelImageButton(View.INVISIBLE);
            mPhotoView.setNo(0);
            mPhotoThreeListener.photothree(false);
        }
    }

    /**
     * Reads mData.getPic() directly, so it must only be called while a photo is loaded. Tapping
     * the image closes the dialog; the delete button repeats the delete() logic and closes the
     * dialog only when the deletion succeeds.
     */
    private void showPreviewDialog(int mphoto) {
        View mRoot = getActivity().getLayoutInflater().inflate(
                R.layout.prephoto_layout, null);
        winDialog = new Dialog(getActivity(), R.style.myDialogTheme);
        ImageView mIV = (ImageView) mRoot.findViewById(R.id.id_photo);
        ImageButton iBtn = (ImageButton) mRoot.findViewById(R.id.id_delete);
        mIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                winDialog.dismiss();

            }
        });
        iBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CommonUtil.deletePhoto(mData, mVO)) {
                    mData = null;
                    new ReadFromSdcard().start();
                    winDialog.dismiss();
                }

            }
        });
        mIV.setImageBitmap(mData.getPic());
        winDialog.setContentView(mRoot);

        winDialog.show();
    }

    @SuppressLint("HandlerLeak")
    private Handler readSdHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The scan thread can finish after onDestroy, and touching the views then would act on
            // a dead fragment.
            if (finishded)
                return;
            setAddPhotoIamgeBackgroud();
            super.handleMessage(msg);
        }
    };

    /**
     * Public switch used by the host to enable or disable both buttons together, swapping their
     * text color and background to match.
     */
    public void setButton(boolean ishas) {
        if (ishas) {
            mSaveButton.setEnabled(true);
            mCommitButton.setEnabled(true);
            mSaveButton.setTextColor(com.melbevex.taojin.sdk.utils.ContextCompat.getColor(getActivity(), R.color.text_color));
            mCommitButton.setTextColor(com.melbevex.taojin.sdk.utils.ContextCompat.getColor(getActivity(), R.color.text_color));
            mSaveButton.setBackgroundResource(R.drawable.button_background);
            mCommitButton.setBackgroundResource(R.drawable.button_background);
        } else {
            mSaveButton.setEnabled(false);
            mCommitButton.setEnabled(false);
            mSaveButton.setTextColor(com.melbevex.taojin.sdk.utils.ContextCompat.getColor(getActivity(), R.color.white));
            mCommitButton.setTextColor(com.melbevex.taojin.sdk.utils.ContextCompat.getColor(getActivity(), R.color.white));
            mSaveButton.setBackgroundResource(R.drawable.button_enabled);
            mCommitButton.setBackgroundResource(R.drawable.button_enabled);

        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The checks are separate ifs; since an id matches at most one of them, one click runs at
        // most one action.
        if (id ==  R.id.id_save ) {
            save();
        }

        if (id == R.id.id_commit) {
            commit();
        }
    }

    private void save() {
        // The database work runs on a background thread, and the success dialog below is built on
        // the calling thread as soon as that thread is started.
        new Thread(new Runnable() {

            @Override
            public void run() {
                // The timestamp uses a 24-hour clock to the second.
                String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                        .format(new Date());
                RoadIdNameDB mRoadIdNameDB = new RoadIdNameDB(getActivity());
                SQLiteDatabase mSQLiteDatabase = mRoadIdNameDB
                        .getWritableDatabase();
                // Looks up the road by _roadid to choose between insert and update.
                Cursor cursor = mSQLiteDatabase.query("rnd_db_table",
                        new String[]{"_roadid"}, "_roadid=?",
                        new String[]{mVO.getRoadId()}, null, null, null);
                ContentValues mContentValues = new ContentValues();
                // A null or empty cursor inserts a full row from mVO. An existing row only gets
                // _photosum and _time refreshed, so its other columns keep their first-saved
                // values.
                if (cursor == null || (cursor != null && cursor.getCount() == 0)) {
                    if (cursor != null) {
                        cursor.close();
                    }
                    try {
                        mContentValues.put("_roadid", mVO.getRoadId());
                        mContentValues.put("_from", mVO.getfNodeName());
                        mContentValues.put("_to", mVO.gettNodeName());
                        mContentValues.put("_roadname", mVO.getmStreetName());
                        mContentValues.put("_flow", mVO.getFlow());
                        mContentValues.put("_tangle", mVO.getTangle());
                        mContentValues.put("_tdirection", mVO.getTdirection());
                        // getCount counts every file in the road directory, whatever step its name
                        // carries.
                        mContentValues.put("_photosum", getCount());
                        mContentValues
                                .put("_linestring", mVO.getLineString());
                        mContentValues.put("_time", time);
                        mSQLiteDatabase.insert("rnd_db_table", null,
                                mContentValues);
                        mSQLiteDatabase.close();
                        mRoadIdNameDB.close();
                    } catch (Exception e) {
                        e.printStackTrace();

                    }
                } else {
                    cursor.close();
                    try {
                        mContentValues.put("_photosum", getCount());
                        mContentValues.put("_time", time);
                        mSQLiteDatabase.update("rnd_db_table",
                                mContentValues, "_roadid=?",
                                new String[]{mVO.getRoadId()});
                        mSQLiteDatabase.close();
                        mRoadIdNameDB.close();
                    } catch (Exception e) {
                        e.printStackTrace();

                    }
                }

            }
        }).start();
       showDialog mDialog2 = new showDialog(
                getActivity(),
                ContextCompat.getDrawable(getActivity(), R.drawable.success),
                getActivity().getResources().getString(R.string.savesuccess),
                getActivity().getResources().getString(R.string.savesuccessInfo));
        mDialog2.setmPhotoThreeListener(mPhotoThreeListener);
        mDialog2.setmType(3);
        mDialog2.show();
    }

    public void setmVO(SectionVo mVO) {
        this.mVO = mVO;
    }

    private void commit() {
        // Flow "3" reverses the node order in the task label. With from A, to B and street S,
        // other flows give "A → B(S)" and flow "3" gives "B → A(S)".
        if (!mVO.getFlow().equalsIgnoreCase("3")) {
            mStreetGoTask = new StreetGoTask(obtainHandler, mVO.getRoadId(), mVO.getfNodeName()
                    + " → " + mVO.gettNodeName() + "(" + mVO.getmStreetName()
                    + ")");
        } else {
            mStreetGoTask = new StreetGoTask(obtainHandler, mVO.getRoadId(), mVO.gettNodeName()
                    + " → " + mVO.getfNodeName() + "(" + mVO.getmStreetName()
                    + ")");
        }

        // Above API 10, AsyncTask.execute runs tasks one at a time, so a new cached thread pool is
        // passed to executeOnExecutor to start this task without waiting behind others.
        if (Constants.getApiLevel() > 10) {
            mStreetGoTask.executeOnExecutor(Executors.newCachedThreadPool(),
                    new String[0]);
        } else {
            mStreetGoTask.execute(new String[0]);
        }
        allSuccess = true;
        // The progress dialog's total is the road directory's file count at the time commit is
        // called.
        mshowProgressDialog = new showProgressDialog(getActivity(), getCount(),
                getActivity().getString(R.string.commiting));
        mshowProgressDialog.show();
    }

    /**
     * Deletes the road's row from rnd_db_table, then its photo directory. The files are removed
     * one by one first because File.delete cannot remove a non-empty directory.
     */
    private void deleFile() {
        RoadIdNameDB mRoadIdNameDB = new RoadIdNameDB(getActivity());
        SQLiteDatabase mSQLiteDatabase = mRoadIdNameDB.getWritableDatabase();
        try {
            mSQLiteDatabase.delete("rnd_db_table", "_roadid=?",
                    new String[]{mVO.getRoadId()});
        } catch (Exception e) {
            e.printStackTrace();
        }
        mSQLiteDatabase.close();
        mRoadIdNameDB.close();
        String dir = Environment.getExternalStorageDirectory().toString()
                + "/jiebian/pjd/" + mVO.getRoadId();
        File dirFile = new File(dir);
        if (dirFile.exists()) {
            File[] files = dirFile.listFiles();
            for (int i = 0; i < files.length; i++) {
                files[i].delete();
            }
            dirFile.delete();
        }
    }

    /**
     * Returns the number of entries in the road directory, or 0 when storage is unmounted or the
     * directory does not exist; onActivityResult uses it to number the next photo.
     */
    private int getNum() {
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            File tmpFile = new File(Environment.getExternalStorageDirectory()
                    .toString() + "/jiebian/pjd/" + mVO.getRoadId());
            if (tmpFile.exists()) {
                File[] list = tmpFile.listFiles();
                return list.length;
            }
        }
        return 0;
    }

    /**
     * Same count as getNum; it feeds _photosum in save() and the progress total in commit().
     */
    private int getCount() {
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            File tmpFile = new File(Environment.getExternalStorageDirectory()
                    .toString() + "/jiebian/pjd/" + mVO.getRoadId());
            if (tmpFile.exists()) {
                File[] list = tmpFile.listFiles();
                return list.length;
            }
        }
        return 0;
    }

    /**
     * Runs off the main thread, and the first file whose fifth "="-separated field is "3" wins,
     * because the loop breaks there. A name with fewer than five fields throws, which the catch
     * prints, ending the scan.
     */
    class ReadFromSdcard extends Thread {
        @Override
        public void run() {
            try {
                if (Environment.getExternalStorageState().equals(
                        Environment.MEDIA_MOUNTED)) {
                    File tmpFile = new File(Environment
                            .getExternalStorageDirectory().toString()
                            + "/jiebian/pjd/" + mVO.getRoadId());
                    if (tmpFile.exists()) {
                        File[] list = tmpFile.listFiles();
                        for (File element : list) {
                            // file name format: num=x=y=id=step
                            String tmp = element.getName();
                            String[] stmp = tmp.split("=");
                            String num = stmp[0];
                            String x = stmp[1];
                            String y = stmp[2];
                            String id = stmp[3];
                            String step = stmp[4];
                            if (step.equalsIgnoreCase("3")) {
                                mData = new StreetSdVo();
                                mData.setNum(num);
                                mData.setX(x);
                                mData.setY(y);
                                mData.setId(id);
                                mData.setStep(step);
                                if (element != null
                                        && element.getAbsolutePath() != null) {
                                    Bitmap mBm = BitmapFactory
                                            .decodeFile(element
                                                    .getAbsolutePath());
                                    if (mBm != null) {
                                        mData.setPic(CommonUtil.thumbnails(mBm,
                                                getActivity()));
                                        mBm.recycle();
                                    }
                                }
                                // Renumbers the step-3 file to the total file count by copy and
                                // delete. For example, with three files in the directory,
                                // "1=x=y=id=3" becomes "3=x=y=id=3" and mData's number becomes
                                // "3".
                                if (Integer.valueOf(num)
                                        .intValue() != list.length) {
                                    num = list.length + "" + "=" + x + "=" + y
                                            + "=" + id + "=" + step;
                                    FileUtils
                                            .copyFile(
                                                    element,
                                                    new File(
                                                            Environment
                                                                    .getExternalStorageDirectory()
                                                                    .toString()
                                                                    + "/jiebian/pjd/"
                                                                    + mVO.getRoadId()
                                                                    + "/"
                                                                    + num));
                                    element.delete();
                                    mData.setNum(String.valueOf(list.length));
                                }
                                break;
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Posted whether or not a file was found or an exception was thrown, so the view
            // always refreshes from the current mData.
            readSdHandler.sendEmptyMessage(0);
            super.run();
        }
    }

}
