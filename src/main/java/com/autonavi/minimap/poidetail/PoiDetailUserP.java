/*
 * A form view for reporting a user-marked place: it binds to an already inflated layout and a POI,
 * collects name, phone, address parts, a note and an optional photo, then packs them into a
 * UserPunctutionInfo and sends it. The host activity drives it: init must run first so the view
 * fields exist, and the activity passes results back through setPhoto, setData and setGpsPoint and
 * builds dialogs by id through createDialog. The photo lives in one static field shared by all
 * instances, so cleanHeap and setPhoto recycle the previous bitmap before it is dropped. Every
 * close goes through reMoveView, which detaches the layout from myView and, when opened with the
 * two-argument init, calls the finish listener.
 */
package com.autonavi.minimap.poidetail;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.autonavi.jalnovio.R;
import com.autonavi.cmccmap.notify.UserPunctutionInfo;
import com.autonavi.jalnovio.ui.MineTitleBarLayout;
import com.autonavi.jalnovio.ui.RightBtnTitleBar;
import com.autonavi.jalnovio.ui.dialog.CustomSimpleDialog;
import com.autonavi.jalnovio.ui.dialog.CustomSimpleListDialog;
import com.autonavi.jalnovio.ui.dialog.CustomWaitingDialog;
import com.autonavi.jalnovio.ui.dialog.factory.CmccDialogBuilder;
import com.autonavi.jalnovio.ui.dialog.factory.CmccListDialogBuilder;
import com.autonavi.jalnovio.ui.dialog.factory.CmccWaitingDialogBuilder;
import com.autonavi.minimap.ErrorLocation;
import com.autonavi.minimap.ListWithImageAdapter;
import com.autonavi.minimap.MapMarkPointActivity;
import com.autonavi.minimap.PictureManager;
import com.autonavi.minimap.PoiReportLayout;
import com.autonavi.minimap.data.POI;
import com.autonavi.minimap.data.PoiCategories;
import com.autonavi.minimap.map.GeoPoint;
import com.autonavi.minimap.util.InputMethodUtil;
import com.jalnovio.permissionchecker.PermissionRequestor;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.GZIPOutputStream;

public class PoiDetailUserP extends LinearLayout
        implements View.OnClickListener, MineTitleBarLayout.OnBackClickListener, MineTitleBarLayout.OnRightBtnClickedListener {

    private final int mNumber = 140;
    /**
     * Dialog ids passed to the activity's showDialog and resolved by createDialog; BACK is the
     * discard confirmation and PROGRESSBAR the waiting dialog.
     */
    public static final int INTERESTYPE = 1000;
    public static final int BUSTYPE = 1001;
    public static final int BACK = 1002;
    public static final int PROGRESSBAR = 1003;
    /**
     * Index picked in the INTERESTYPE or BUSTYPE list dialog; -1 means nothing picked, and
     * cleanEditText puts it back to -1.
     */
    private int sortSelectedIndex = -1;
    /**
     * Folder appended to the external storage directory by file().
     */
    public static final String imagePath = "/jalnovio/image";
    public static final String imagename = "tempImagename.JPG";
    /**
     * Static, so one bitmap is shared by every instance; non-null means a picture is attached,
     * which doCancle and request both test.
     */
    private static Bitmap photo = null;
    private View view = null;
    private POI mPoi;
    private RightBtnTitleBar mTitleBar = null;
    private InputMethodManager mImm = null;
    private ListWithImageAdapter poiTypeAdapter;
    private ListWithImageAdapter busTypeAdapter;
    private View addNameView, addphoneView, zoneView, streetView, doorplateView, fromMapBtn, selectPointView;
    private ImageView addNameYes, placeFromMapYes;
    private EditText mNotepad;
    private TextView add_picture;
    private Button takepicture, pictures, deletepicture;
    private ImageView pictureImg;
    private boolean fromTip = false;
    private ErrorLocation.FinishListener finishListener;
    private boolean errorFlag = false;
    private GeoPoint point;
    private GeoPoint gpsPoint;
    private UserPunctutionInfo userPunInfo;
    private Activity mActivity;
    /**
     * Items for the BUSTYPE list dialog; the tapped position is what ends up in sortSelectedIndex.
     */
    public static final String[] busTypes = {"地铁站", "公交站"};
    private boolean mIsPhote;
    public static String currentName;
    /**
     * Request code handed to PermissionRequestor when the camera permission is asked for.
     */
    public static final int PERMISSION_REQ_CAMERA = 3;
    private RelativeLayout myView;

    /**
     * Attached to both the name and the phone field, so typing in either re-checks whether the
     * name tick should show.
     */
    TextWatcher watcher = new TextWatcher() {

        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
        }

        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        public void afterTextChanged(Editable s) {
            // Spaces are stripped first, so a name of "  " counts as empty and the tick stays
            // hidden.
            String name = ((EditText) addNameView).getText().toString().replace(" ", "");
            String phone = ((EditText) addphoneView).getText().toString().replace(" ", "");
            if (!TextUtils.isEmpty(name)) {
                addNameYes.setVisibility(View.VISIBLE);
            } else {
                addNameYes.setVisibility(View.INVISIBLE);
            }

        }
    };

    /**
     * Recycles the shared bitmap and clears the field; when the field is already null the call
     * does nothing.
     */
    public static void cleanHeap() {
        if (photo != null && !photo.isRecycled()) {
            photo.recycle();
            photo = null;
        }

    }

    /**
     * The context is cast to Activity, so passing any other Context throws ClassCastException
     * here.
     */
    public PoiDetailUserP(Context context) {
        super(context);
        mActivity = (Activity) context;
    }

    /**
     * Looks every child up in view, so the field view must be assigned before this runs; it also
     * wires the click, focus and text listeners.
     */
    private void initView() {
        mTitleBar = (RightBtnTitleBar) view.findViewById(R.id.titlebar);
        this.addNameView = view.findViewById(R.id.add_name);
        this.addphoneView = view.findViewById(R.id.add_phone);
        this.zoneView = view.findViewById(R.id.zone);
        this.streetView = view.findViewById(R.id.street);
        this.doorplateView = view.findViewById(R.id.doorplate);
        this.fromMapBtn = view.findViewById(R.id.place_info_from_map);
        this.selectPointView = view.findViewById(R.id.select_point);
        this.addNameYes = (ImageView) view.findViewById(R.id.add_name_yes);
        this.placeFromMapYes = (ImageView) view.findViewById(R.id.from_map_yes);

        this.mNotepad = (EditText) view.findViewById(R.id.note_pad);
        this.takepicture = (Button) view.findViewById(R.id.take_picture);
        this.pictures = (Button) view.findViewById(R.id.pictures);
        this.pictureImg = (ImageView) view.findViewById(R.id.place_image);
        this.add_picture = (TextView) view.findViewById(R.id.add_picture);
        this.deletepicture = (Button) view.findViewById(R.id.delete);


        mTitleBar.setOnBackClickListener(this);
        mTitleBar.setBtnOnclickListenner(this);
        this.takepicture.setOnClickListener(this);
        this.pictures.setOnClickListener(this);
        this.fromMapBtn.setOnClickListener(this);
        this.deletepicture.setOnClickListener(this);

        this.addNameView.setOnFocusChangeListener(FocusChangeListener);
        this.addphoneView.setOnFocusChangeListener(FocusChangeListener);

        ((EditText) addNameView).addTextChangedListener(watcher);
        ((EditText) addphoneView).addTextChangedListener(watcher);

        pictureImg = (ImageView) view.findViewById(R.id.place_image);
        if (pictureImg != null) {
            pictureImg.setImageBitmap(null);
        }
        // Drops a photo left in the static field by an earlier form, since doCancle and request
        // would otherwise treat it as attached to this one.
        cleanHeap();
    }

    private void initText(POI poi) {
    }

    /**
     * Opened without a container: fromTip is true, so reMoveView calls the finish listener, which
     * setGoBackListener must have supplied.
     */
    public void init(View view, POI poi) {
        this.view = view;
        mPoi = poi;
        initView();
        initText(mPoi);
        // Writes the POI's own point back onto it and, when that point is non-null, marks the
        // location step as done.
        setData(mPoi.getPoint());
        fromTip = true;
    }

    /**
     * Opened inside myView: closing removes view from myView and the finish listener is not
     * called.
     */
    public void init(View view, RelativeLayout myView, POI poi) {
        this.view = view;
        this.myView = myView;
        mPoi = poi;
        initView();
        initText(mPoi);
        setData(mPoi.getPoint());
        fromTip = false;
    }

    /**
     * Closes at once only when all five text fields are empty and no photo is held; anything typed
     * or attached brings up the BACK confirmation instead. The note field and the map point are
     * not checked.
     */
    public void doCancle() {
        if (TextUtils.isEmpty(((EditText) addNameView).getText().toString())
                && TextUtils.isEmpty(((EditText) addphoneView).getText().toString())
                && TextUtils.isEmpty(((EditText) zoneView).getText().toString())
                && TextUtils.isEmpty(((EditText) streetView).getText().toString())
                && TextUtils.isEmpty(((EditText) doorplateView).getText().toString())
                && photo == null) {
            reMoveView();
        } else {
            mActivity.showDialog(BACK);
        }
    }

    View.OnFocusChangeListener FocusChangeListener = new View.OnFocusChangeListener() {

        public void onFocusChange(View view, boolean isfocused) {

        }
    };

    

    /**
     * Dispatches the four buttons wired in initView by identity.
     */
    public void onClick(View v) {
        if (takepicture.equals(v)) {
            // photo
            // 动态权限
            if (!PermissionRequestor.requestMissingPermissions(mActivity,
                    new String[]{Manifest.permission.CAMERA}, PERMISSION_REQ_CAMERA)) {
                // 已经获取到权限，直接拍照
                takePhoto();
            }
        } else if (pictures.equals(v)) {
            // album
            pickPhoto();
        } else if (deletepicture.equals(v)) {
            // Reverses setPhoto: hides the delete button, clears the image, recycles the shared
            // bitmap and shows the add-picture label again.
            deletepicture.setVisibility(GONE);
            pictureImg.setImageBitmap(null);
            cleanHeap();
            add_picture.setVisibility(VISIBLE);

        } else if (this.fromMapBtn.equals(v)) {
            setCorrectLocation();
        }
    }

    /**
     * Opens the map picker with request code 100, passing the POI under two keys plus a zoom flag
     * and a title.
     */
    private void setCorrectLocation() {
        Intent intent = new Intent(mActivity, MapMarkPointActivity.class);
        Bundle bundle = new Bundle();
        bundle.putBoolean("errorlocationTOmapSetzoom", true);
        bundle.putSerializable("errorlocationPoi", mPoi);
        bundle.putSerializable("poi", mPoi);
        bundle.putString("title", "地点标注-选择地点位置");
        intent.putExtras(bundle);
        mActivity.startActivityForResult(intent, 100);
    }

    /**
     * Camera and gallery use request codes 0 and 1, which is how the activity can tell the two
     * results apart.
     */
    public void takePhoto() {
        PictureManager.getInstance().startCamera(mActivity, 0);
    }

    public void pickPhoto() {
        PictureManager.getInstance().pickPhoto(mActivity, 1);
    }

    /**
     * Fills userPunInfo step by step and sends it; the form closes once it is taken. A phone error
     * returns early with only the coordinates and name set. Needs mPoi non-null from the address
     * step on.
     */
    public void request() {
        // A new object on every call, so fields from an aborted attempt do not carry over.
        userPunInfo = new UserPunctutionInfo();
        if (mPoi != null) {
            userPunInfo.setPoi_pixelX(mPoi.getX());
            userPunInfo.setPoi_pixelY(mPoi.getY());
        }
        if (!isEdtiTextEmpty(addNameView)) {
            userPunInfo.setPoi_name(getEditTextString(addNameView));
        }
        PoiReportLayout.TelphoneCode telInfo;
        // judgePhone's verdict decides the path: SUCCESS stores the number, the two named errors
        // toast and abort, and any other code goes on with no phone set.
        telInfo = PoiReportLayout.judgePhone(getEditTextString(addphoneView));
        if (telInfo == PoiReportLayout.TelphoneCode.SUCCESS) {
            userPunInfo.setTel(getEditTextString(addphoneView));
        } else if (telInfo == PoiReportLayout.TelphoneCode.OVER_FIFTEEN_WORDS) {
            Toast.makeText(mActivity, mActivity.getResources().getString(R.string.tel_over_fifteen_words), Toast.LENGTH_LONG).show();
            return;
        } else if (telInfo == PoiReportLayout.TelphoneCode.OVER_FIVE_TEL) {
            Toast.makeText(mActivity, mActivity.getResources().getString(R.string.tel_over_five_error), Toast.LENGTH_LONG).show();

            return;
        }
        // With all three parts empty the POI's own address is used; otherwise they are joined with
        // no separator, e.g. zone "A", street "" and doorplate "5" give "A5".
        if (isEdtiTextEmpty(zoneView) && isEdtiTextEmpty(streetView) && isEdtiTextEmpty(doorplateView)) {
            userPunInfo.setPoi_address(mPoi.getmAddr());
        } else {
            userPunInfo.setPoi_address(getEditTextString(zoneView) + getEditTextString(streetView) + getEditTextString(doorplateView));
        }
        // The bitmap is re-encoded as JPEG; the length before gzip is recorded alongside the
        // gzipped bytes.
        if (photo != null) {
            byte[] photobyte = getBitmapByte(photo);
            if (photobyte != null) {
                userPunInfo.setUncompress_length(photobyte.length);
                userPunInfo.setCompress_pic(bitmapTozip(photobyte));
                mIsPhote = true;
            }
        }
        if (!isEdtiTextEmpty(mNotepad)) {
            userPunInfo.setCorrect_info(getEditTextString(mNotepad));
        }
        // Flagged 1 only when the GPS fix equals the POI coordinates exactly, e.g. (100,200)
        // against a POI at (100,200); a null fix or any difference gives 0.
        if (gpsPoint != null && gpsPoint.x == mPoi.getX() && gpsPoint.y == mPoi.getY()) {
            userPunInfo.setGps_location((short) 1);
        } else {
            userPunInfo.setGps_location((short) 0);
        }

        userPunInfo.setPoi_error_type("");
        // The waiting dialog is shown before sending and handed to send; the Runnable closes the
        // form.
        CustomWaitingDialog dialog = createProgressBarStyleDialog(PROGRESSBAR);
        dialog.show();
        PoiReportLayout.send(mActivity, userPunInfo, dialog, new Runnable() {
            @Override
            public void run() {
                reMoveView();
            }
        });
    }

    /**
     * Needs only a non-empty name; here the raw text is tested, so a name of spaces passes, unlike
     * in the watcher.
     */
    private void doCommit() {
        if (TextUtils.isEmpty(((EditText) addNameView).getText().toString())) {
            Toast.makeText(mActivity, "请将信息填写完整", Toast.LENGTH_SHORT).show();

        } else {
            request();

        }
    }

    /**
     * Both helpers cast to EditText, so only EditText views may be passed.
     */
    private boolean isEdtiTextEmpty(View v) {
        String string = ((EditText) v).getText().toString();
        return TextUtils.isEmpty(string);
    }

    private String getEditTextString(View v) {
        String string = ((EditText) v).getText().toString();
        return string;
    }

    /**
     * Stores the index alone; typeId has no effect on it.
     */
    private void setSelectType(int typeId, int which) {
        this.sortSelectedIndex = which;
    }

    /**
     * Called for the ids above; an unknown id returns null. The PROGRESSBAR dialog built here
     * carries no message, unlike the one from createProgressBarStyleDialog.
     */
    public Dialog createDialog(int id) {
        Dialog dialog = null;
        switch (id) {
            case INTERESTYPE:
                // Adapters are built on first use and reused each time the dialog is created
                // again.
                if (poiTypeAdapter == null) {
                    poiTypeAdapter = new ListWithImageAdapter(mActivity, PoiCategories.KeywordTypes_cn);
                }
                CustomSimpleListDialog dialog4 = CmccListDialogBuilder.buildeSimpleListDialog(mActivity, "选择类别", poiTypeAdapter, new CustomSimpleListDialog.OnDialogListItemClicked() {

                    public boolean onItemClicked(DialogInterface dialog, AdapterView<?> parent, View view, int which, long id) {
                        setSelectType(INTERESTYPE, which);
                        return false;
                    }
                });
                dialog = dialog4;
                break;
            case BUSTYPE:
                if (busTypeAdapter == null) {
                    busTypeAdapter = new ListWithImageAdapter(mActivity, busTypes);
                }
                CustomSimpleListDialog oplistDialg = CmccListDialogBuilder.buildeSimpleListDialog(mActivity, "选择类型", busTypeAdapter,
                        new CustomSimpleListDialog.OnDialogListItemClicked() {

                            @Override
                            public boolean onItemClicked(DialogInterface dialogInterface,
                                                         AdapterView<?> parent, View itemView, int which,
                                                         long itemId) {
                                setSelectType(BUSTYPE, which);
                                return false;
                            }
                        });
                dialog = oplistDialg;
                break;
            case BACK:
                CustomSimpleDialog dailog3 = CmccDialogBuilder.buildDialog(mActivity);
                dialog = dailog3;
                dailog3.setTitle("温馨提示");
                dailog3.setMessage("放弃标注该站点吗？");
                dailog3.setSureButton("确定", new android.content.DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        // removeDialog drops the activity's cached dialog, so the next
                        // showDialog(BACK) builds a fresh one through createDialog.
                        mActivity.removeDialog(BACK);
                        // Closes first, then clears name and phone and resets the selected index.
                        reMoveView();
                        cleanEditText();
                    }
                });
                dailog3.setCancelButton("取消", new android.content.DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        mActivity.removeDialog(BACK);
                    }
                });

            break;
            case PROGRESSBAR:

                dialog = CmccWaitingDialogBuilder.buildWaitingDialog(mActivity);


                break;
            default:
                break;
        }

        return dialog;
    }

    /**
     * Only PROGRESSBAR gives a dialog, with a message set; any other id returns null.
     */
    public CustomWaitingDialog createProgressBarStyleDialog(int id) {

        CustomWaitingDialog dialog = null;
        switch (id) {
            case PROGRESSBAR:
                dialog = CmccWaitingDialogBuilder.buildWaitingDialog(mActivity);
                dialog.setWaitingMessage("提交中，请稍后");
                break;
            default:
                break;
        }
        return dialog;
    }

    /**
     * Both steps are independent: a form with a container and fromTip true would be detached and
     * also report back.
     */
    private void reMoveView() {
        if (myView != null) {
            myView.removeView(view);
        }
        if (fromTip) {
            finishListener.goback();
        }
    }

    private void cleanEditText() {
        this.sortSelectedIndex = -1;
        ((EditText) this.addNameView).setText("");
        ((EditText) this.addphoneView).setText("");
    }


    private void hideInputMethod() {
        InputMethodUtil.hideActivityInputMethod(mActivity);
    }

    public void setGoBackListener(ErrorLocation.FinishListener finishListener) {
        this.finishListener = finishListener;
    }

    /**
     * A null argument only clears the image; the shared bitmap and the button states stay as they
     * were.
     */
    public void setPhoto(Bitmap photo) {
        if (photo == null) {
            pictureImg.setImageBitmap(null);
        } else {

            // A bitmap that is already recycled is treated as no picture.
            if (photo != null && photo.isRecycled()) photo = null;
            pictureImg.setImageBitmap(photo);
            // The previous shared bitmap is recycled before being replaced, so only one is kept at
            // a time.
            if (PoiDetailUserP.photo != null && !PoiDetailUserP.photo.isRecycled()) {
                PoiDetailUserP.photo.recycle();
            }
            PoiDetailUserP.photo = photo;
            add_picture.setVisibility(GONE);
            deletepicture.setVisibility(VISIBLE);
        }
    }


    /**
     * A null point is stored but leaves the POI and the select-point button untouched.
     */
    public void setData(GeoPoint point) {
        this.point = point;
        if (point != null) {
            mPoi.setPoint(this.point);
            if (selectPointView != null && placeFromMapYes != null) {
                ((Button) selectPointView).setText("重新选点");
                placeFromMapYes.setVisibility(View.VISIBLE);
            }
        }
    }

    public void setGpsPoint(GeoPoint gpsPoint) {
        this.gpsPoint = gpsPoint;
    }

    //bitmap转byte
    public static byte[] getBitmapByte(Bitmap bitmap) {
        // Encodes the bitmap as JPEG at quality 100; closing a ByteArrayOutputStream has no
        // effect, so toByteArray still returns the encoded bytes after the finally block.
        ByteArrayOutputStream out = null;
        try {
            out = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();

        } catch (IOException e) {
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
            }
        }
        return out.toByteArray();
    }

    //bitmap圧缩后转byte
    public static byte[] bitmapTozip(byte[] pic) {
        // Closing the GZIP stream writes its trailer into baos, so toByteArray must come after
        // close for the result to be a complete gzip stream.
        GZIPOutputStream gos = null;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        try {
            gos = new GZIPOutputStream(baos);
            gos.write(pic);

        } catch (IOException e1) {
        } finally {
            try {
                if (gos != null) {
                    gos.close();
                    baos.close();
                }
            } catch (IOException e) {
            }

        }
        return baos.toByteArray();
    }

    //byte存入sd卡
    public static void file(byte[] pic) {
        // Writes the bytes to mj.gz under imagePath on external storage, replacing any earlier
        // file; mkdir creates only the last folder, so the parent must already exist.
        String sdPath = Environment.getExternalStorageDirectory().toString();
        File fileD = new File(sdPath + imagePath);
        if (fileD.exists() == false) {
            fileD.mkdir();
        }
        String name = "mj.gz";
        File file = new File(fileD.getAbsolutePath(), name);
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            byte[] abc = pic;
            fos.write(abc);
            fos.flush();

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                }
            }
        }

    }

    /**
     * The title bar's back button hides the keyboard and then follows the same path as cancelling.
     */
    @Override
    public void onGoBack() {
        hideInputMethod();
        doCancle();
    }

    /**
     * The title bar's right button submits the form through doCommit.
     */
    @Override
    public void onRightBtnClicked(View v) {
        doCommit();
    }

}
