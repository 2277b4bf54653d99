/*
 * Hosts a screen for correcting a POI, in one of two modes chosen by the boolean "flag" extra. In
 * flag mode it inflates a separate layout into poi_error_location_layout. It hands the POI, the
 * GPS fix and later photo, map-center and dialog requests to a PoiDetailUserP. Otherwise a
 * PoiReportLayout takes the POI and receives activity results, the back key and one permission
 * callback. onCreate must set mflag and build the flag-mode views and helper before handleIntent
 * uses them. Later callbacks route by request code to whichever helper matches the mode.
 */
package com.autonavi.minimap.poidetail;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.autonavi.jalnovio.R;
import com.autonavi.minimap.ErrorLocation;
import com.autonavi.minimap.GpsController;
import com.autonavi.minimap.PictureManager;
import com.autonavi.minimap.PoiReportLayout;
import com.autonavi.minimap.data.POI;
import com.autonavi.minimap.map.GeoPoint;
import com.autonavi.minimap.stackmanager.BaseActivity;
import com.jalnovio.permissionchecker.PermissionChecker;

public class PoiDetailErrorActivity extends BaseActivity {

    public static final String CORRECT_ERROR_CODE = "correctID";
    public static final int CAMERA_COMPLETE = 10;
    /**
     * Set once in onCreate from the launch intent; every later callback branches on it, and the
     * helper fields of the other mode stay null.
     */
    boolean mflag = false;
    private View userPunctuationView;
    private PoiDetailUserP poiDetailUserp;
    private LinearLayout poiErrorLayout;
    private PoiReportLayout mreportLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.poi_error_location);
        Intent intent = getIntent();
        // getExtras must be non-null here, and handleIntent reads the same extras again.
        mflag = intent.getExtras().getBoolean("flag", false);
        if (mflag) {
            this.initView();
            this.initData();
        }
        this.handleIntent(intent);
    }

    private void initView() {
        userPunctuationView = LayoutInflater.from(this).inflate(
                R.layout.user_punctuation_layout, null);
        // Passing null still makes the view clickable, so taps on it are consumed rather than
        // reaching views beneath it.
        userPunctuationView.setOnClickListener(null);
        poiErrorLayout = (LinearLayout) findViewById(R.id.poi_error_location_layout);
    }

    private void initData() {
        poiDetailUserp = new PoiDetailUserP(this);
        // The helper calls back through this listener to close the screen via goBack.
        poiDetailUserp.setGoBackListener(new ErrorLocation.FinishListener() {
            @Override
            public void goback() {
                PoiDetailErrorActivity.this.goBack();
            }
        });

    }

    @Override
    protected void handleIntent(Intent data) {
        Bundle extras = data.getExtras();
        // The POI may be absent. In flag mode, a placeholder POI is then built at the
        // "centerPoint" extra.
        POI poi = (POI) extras.getSerializable("Point");
        if (mflag) {
            // The latest fix is passed on only when a GpsController instance exists.
            if (GpsController.instance() != null) {
                GeoPoint geopoint = GpsController.instance().getLatestLocation();
                poiDetailUserp.setGpsPoint(geopoint);
            }
            GeoPoint mGEO = (GeoPoint) extras.getSerializable("centerPoint");
            if (poi == null) {
                poi = new POI();
                poi.setPoint(mGEO);
            }
            // Clearing first means the container holds only the one inflated view, even if
            // handleIntent runs again.
            poiErrorLayout.removeAllViews();
            poiErrorLayout.addView(userPunctuationView);
            poiDetailUserp.init(userPunctuationView, poi);
        } else {
            // In report mode the layout takes over the POI. This activity keeps the layout only to
            // forward results, the back key and permission grants to it.
            mreportLayout = new PoiReportLayout(this, poi);
        }
    }

    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent imageReturnedIntent) {
        super.onActivityResult(requestCode, resultCode, imageReturnedIntent);
        if (mflag) {
            if (requestCode == 68
                    && resultCode == 4) {
                POI poiSelect = (POI) imageReturnedIntent
                        .getSerializableExtra("POI");
            }
            if (requestCode == 0) {
                switch (resultCode) {
                    case RESULT_OK:
                        if (imageReturnedIntent != null) {
                            // Request 0 returns from the camera. With a data URI or no extras the
                            // bitmap comes from PictureManager, otherwise from the "data" thumbnail
                            // extra.
                            if (imageReturnedIntent.getData() != null) {
                                Bitmap tempbit = PictureManager.getInstance().getCameraBitmap();
                                poiDetailUserp.setPhoto(tempbit);
                            } else {
                                Bundle bundle = imageReturnedIntent.getExtras();
                                Bitmap bitmap = bundle != null ? (Bitmap) bundle.getParcelable("data")
                                        : PictureManager.getInstance().getCameraBitmap();
                                poiDetailUserp.setPhoto(bitmap);
                            }
                        } else {
                            // With no result intent, the bitmap held by PictureManager is the only
                            // source. When that is also null, a short toast is shown and no photo
                            // is set.
                            Bitmap tempbit = PictureManager.getInstance().getCameraBitmap();
                            if (tempbit != null) {
                                poiDetailUserp.setPhoto(tempbit);
                            } else {
                                Toast.makeText(this, "没有图片，请重新拍摄", Toast.LENGTH_SHORT)
                                        .show();
                            }

                        }
                        break;
                }
            }
            // Request 1 returns a picked image. A URI is handed to PictureManager to load; without
            // one, the bitmap PictureManager already holds is used if present.
            if (requestCode == 1
                    && resultCode == RESULT_OK
                    && imageReturnedIntent != null) {
                Uri selectedPhoto = imageReturnedIntent.getData();
                if (selectedPhoto != null) {
                    PictureManager.getInstance().setImageFromUri(selectedPhoto,
                            this);
                } else {
                    Bitmap tempbit = PictureManager.getInstance().getCameraBitmap();
                    if (tempbit != null) {
                        poiDetailUserp.setPhoto(tempbit);
                    }
                }

            }
            // Uses only the thumbnail in the "data" extra, and needs a non-null result intent. A
            // missing bitmap leaves the current photo unchanged.
            if (requestCode == CAMERA_COMPLETE
                    && resultCode == RESULT_OK) {
                Bundle bundle = imageReturnedIntent.getExtras();
                Bitmap bitmap = (Bitmap) bundle.getParcelable("data");
                if (bitmap == null)
                    return;
                poiDetailUserp.setPhoto(bitmap);
            }
            // A result of 100 for request 100 carries a new map center, which is passed to the
            // helper.
            if (requestCode == 100
                    && resultCode == 100) {
                Bundle bundle = imageReturnedIntent.getExtras();
                GeoPoint center = (GeoPoint) bundle.getSerializable("centerPoint");
                poiDetailUserp.setData(center);
            }
        } else {
            // In report mode every result goes to the report layout, whatever its codes.
            if (mreportLayout != null) {
                mreportLayout.onActivityResult(requestCode, resultCode,
                        imageReturnedIntent);
            }
        }
    }

    protected Dialog onCreateDialog(final int id) {
        Dialog dialog = null;
        // Ids 1000 to 1002 are built by the helper's createDialog, and 1003 by its progress-style
        // builder. A null from either falls through to the default handling in super.
        switch (id) {
            case 1000:
                dialog = poiDetailUserp.createDialog(id);
                if (dialog != null)
                    return dialog;
                break;
            case 1001:
                dialog = poiDetailUserp.createDialog(id);
                if (dialog != null)
                    return dialog;
                break;
            case 1002:
                dialog = poiDetailUserp.createDialog(id);
                if (dialog != null)
                    return dialog;
                break;
            case 1003:
                dialog = poiDetailUserp.createProgressBarStyleDialog(id);
                if (dialog != null)
                    return dialog;
                break;

            default:
                break;
        }
        return super.onCreateDialog(id);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // In report mode, back only cancels the layout's dialog and returns false without calling
        // super. In flag mode the helper's doCancle runs, and the default handling follows.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!mflag) {
                mreportLayout.cancelDialog();
                return false;
            }
            poiDetailUserp.doCancle();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Request 1 belongs to the report layout's capture and request 3 to the helper's photo
        // capture. Each runs only when PermissionChecker.hasDeniedResult reports no denial;
        // otherwise the result goes to super.
        switch (requestCode) {
            case 1:
                if (!PermissionChecker.hasDeniedResult(grantResults)) {
                    mreportLayout.capturePicture();
                    return;
                }
                break;
            case 3:
                if (!PermissionChecker.hasDeniedResult(grantResults)) {
                    poiDetailUserp.takePhoto();
                    return;
                }
                break;
            default:
                break;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

}
