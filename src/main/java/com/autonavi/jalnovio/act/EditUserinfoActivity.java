/*
 * Android screen where a logged-in user views and edits their profile. It fills in the name, a
 * masked phone number, the sex choice and the portrait from the cached user info. It sends sex
 * changes to the server, opens a rename fragment, and handles WeChat binding and logout. A new
 * portrait goes from a camera permission check to a camera-or-gallery dialog, then a square UCrop
 * crop in onActivityResult, and then an upload task whose callbacks update the image view. Two
 * fields hold shared state: mCurrentCheck (the selected sex) decides which default portrait is
 * used, and mUserSetHeadIcon stops the cached picture from replacing one uploaded here.
 */
package com.autonavi.jalnovio.act;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.autonavi.jalnovio.R;
import com.autonavi.jalnovio.config.ManualLogoutConfig;
import com.autonavi.jalnovio.login.LoginManager;
import com.autonavi.jalnovio.net.ap.dataentry.road_live.UserInfoBean;
import com.autonavi.cmccmap.net.ap.requester.road_live.EditorPortraitRoadLiveRequester;
import com.autonavi.cmccmap.net.ap.utils.commen.GetUserInfoHelper;
import com.autonavi.cmccmap.net.ap.utils.commen.UpdateUserInfoHelper;
import com.autonavi.cmccmap.net.msp.util.order.OrderStatusHelper;
import com.autonavi.jalnovio.roadlive.fragment.ChangeUserNameFragment;
import com.autonavi.jalnovio.roadlive.util.ImageClipUtil;
import com.autonavi.jalnovio.roadlive.util.ImageUrlGetter;
import com.autonavi.jalnovio.task.UploadUserPotraitTask;
import com.autonavi.jalnovio.ui.MineTitleBarLayout;
import com.autonavi.jalnovio.ui.dialog.CustomSimpleListDialog;
import com.autonavi.jalnovio.ui.dialog.factory.CmccDialogBuilder;
import com.autonavi.jalnovio.ui.dialog.factory.CmccListDialogBuilder;
import com.autonavi.jalnovio.util.AsyncTaskExecutor;
import com.autonavi.jalnovio.util.TakePhotoHelper;
import com.autonavi.minimap.base.FragmentRouterActivity;
import com.autonavi.minimap.save.FavoritesActivity;
import com.autonavi.minimap.util.Log;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.jalnovio.permissionchecker.PermissionChecker;
import com.jalnovio.permissionchecker.PermissionRequestor;
import com.obdetra.jalnovio.utils.StringUtils;
import com.yalantis.ucrop.UCrop;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 修改用户信息界面
 */
public class EditUserinfoActivity extends FragmentRouterActivity implements View.OnClickListener,
        ChangeUserNameFragment.OnNameChangeListener, UploadUserPotraitTask.OnUploadUserPotraitListenner, MineTitleBarLayout.OnBackClickListener {
    /**
     * Title bar whose back button calls onGoBack on this activity.
     */
    private MineTitleBarLayout mTitleBar;
    private View mHeadLayout;
    private View mNameLayout;
    private View mBindWechat;
    private View mManCheckview;
    private View mWemanCheckview;
    private View mExit;

    private ImageView mManCheckbox;
    private ImageView mWemanCheckbox;
    private ImageView mHeadimg;

    private TextView mName;
    private TextView mNumber;

    /**
     * Selected sex code: 0 until user info is read, 1 for man, 2 for woman; written by
     * setUsernameInfo and changeSex, read through manIsCheck when picking the default portrait.
     */
    private int mCurrentCheck = 0;

    /**
     * Request code for the gallery pick, matched in onActivityResult.
     */
    private final static
    int GALLORY_PHOTO = 10000;

    /**
     * Request code handed to TakePhotoHelper so the camera result can be told apart in
     * onActivityResult.
     */
    private static final
    int TAKE_PHOTO = 10001;

    private static final
    int RESULT_PHOTO = 10002;

    /**
     * Portrait edge in pixels, used both for the server thumbnail request and as the crop's
     * maximum output size.
     */
    public static final int USER_POTRAIT_SIZE = 100;
    /**
     * Corner radius passed to ImageClipUtil.getCircleBitmap wherever a portrait bitmap is shown.
     */
    public static final int USER_POTRAIT_RADIUS = 16;
    public static final float SIZE_RATION = 0.8f;
    public static final float QUALITY_RATION = 0.34f;

    /**
     * Set to true once an upload succeeds in this activity; it makes isUserHeadIconAva return true
     * and keeps setUsernameInfo from loading the cached picture over it.
     */
    private boolean mUserSetHeadIcon = false;

    EditorPortraitRoadLiveRequester requester = null;
    private String mPicTakePath = null;

    /**
     * Drawable resource id of the default portrait; it is 0 until switchUserpic runs.
     */
    private int mUserHeadpic = 0;
    /**
     * Crop destination as a file URI; every crop writes to this same file.
     */
    private String mCropPath = "";

    /**
     * Request code for the camera permission prompt, matched in onRequestPermissionsResult.
     */
    private static final int REQUEST_CAMERA = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_userinfo);
        mCropPath = "file://" + getCacheDir().getAbsolutePath() + "/cropimg";
        this.initView();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Runs every time the screen stops, so edits made here lead to a forced refresh of the
        // cached user info.
        GetUserInfoHelper.getInstance().triggerForceUpdateUserInfo();
    }

    private void initView() {
        mTitleBar = (MineTitleBarLayout) this.findViewById(R.id.titlebar);
        mTitleBar.setOnBackClickListener(this);
        mHeadLayout = this.findViewById(R.id.head_layout);
        mNameLayout = this.findViewById(R.id.name_layout);
        mBindWechat = this.findViewById(R.id.weixin_layout);
        mManCheckbox = (ImageView) this.findViewById(R.id.mancheck_button);
        mWemanCheckbox = (ImageView) this.findViewById(R.id.wemancheck_button);
        mManCheckview = this.findViewById(R.id.mancheckview);
        mWemanCheckview = this.findViewById(R.id.wemancheckview);
        mExit = this.findViewById(R.id.exit_layout);
        mName = (TextView) this.findViewById(R.id.name);
        mNumber = (TextView) this.findViewById(R.id.number);
        mHeadimg = (ImageView) this.findViewById(R.id.head_img);
        // Must run after the views are looked up, because it writes to them directly.
        setUsernameInfo();
        initListener();
    }

    private void initListener() {
        mHeadLayout.setOnClickListener(this);
        mNameLayout.setOnClickListener(this);
        mBindWechat.setOnClickListener(this);

        mManCheckview.setOnClickListener(this);
        mWemanCheckview.setOnClickListener(this);

        mExit.setOnClickListener(this);
    }

    @Override
    public void onGoBack() {
        this.finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.head_layout:
                processHeadPicChoose();
                break;
            case R.id.name_layout:
                // The fragment is seeded with the name currently shown, and the new name comes
                // back through onNameChange.
                this.addFragment(ChangeUserNameFragment.newInstance(mName.getText().toString()), "ChangeUserNameFragment", "ChangeUserNameFragment");
                break;
            case R.id.mancheckview:
                // Clicking the sex that is already selected sends no server request.
                if (mCurrentCheck != 1) {
                    changeSex(1);
                }
                break;
            case R.id.wemancheckview:
                if (mCurrentCheck != 2) {
                    changeSex(2);
                }
                break;
            case R.id.weixin_layout:
                this.weixinAuth();
                break;
            case R.id.exit_layout:
                showQuitLoginDialog(this);
                break;
            default:
                break;
        }
    }

    @Override
    public void onNameChange(String name) {
        mName.setText(name);
    }

    /**
     * True when a portrait was uploaded in this activity; otherwise true only if the cached info
     * exists and has a non-blank picture id.
     */
    private boolean isUserHeadIconAva(Context context) {
        boolean ret = true;
        if (!mUserSetHeadIcon) {
            UserInfoBean info = GetUserInfoHelper.getInstance().getUserInfoCache();
            ret = (info != null) && !StringUtils.isBlank(info.getPicId());
        }
        return ret;
    }

    @Override
    public void onSuccess(Bitmap bitmap) {
        Toast.makeText(EditUserinfoActivity.this, R.string.headimage_setting_success, Toast.LENGTH_SHORT).show();
        RoundedBitmapDrawable dr = ImageClipUtil.getCircleBitmap(EditUserinfoActivity.this, bitmap, USER_POTRAIT_RADIUS);
        mHeadimg.setImageDrawable(dr);
        mUserSetHeadIcon = true;
    }

    @Override
    public void onFailed() {
        Toast.makeText(EditUserinfoActivity.this, R.string.headimage_setting_failure, Toast.LENGTH_SHORT).show();
    }

    private void setUsernameInfo() {
        // This first call sees mCurrentCheck as 0, so it selects the man default; the second call
        // below picks the default that matches the sex read from the cache.
        switchUserpic();
        UserInfoBean info = GetUserInfoHelper.getInstance().getUserInfoCache();
        if (info != null) {
            String name = info.getName();
            String number = info.getPhone();
            String picid = info.getPicId();
            int intsex = info.getSex();
            if (intsex == 2) {
                this.mWemanCheckbox.setImageResource(R.drawable.rdlv_check);
                this.mManCheckbox.setImageResource(R.drawable.rdlv_uncheck);
                mCurrentCheck = 2;
            } else {
                this.mManCheckbox.setImageResource(R.drawable.rdlv_check);
                this.mWemanCheckbox.setImageResource(R.drawable.rdlv_uncheck);
                mCurrentCheck = 1;
            }
            switchUserpic();
            this.mName.setText(name);
            // Example: "13812345678" becomes "138****5678", keeping the first three characters and
            // everything from index 7 on; numbers of seven characters or fewer are shown unmasked.
            if (number.length() > 7) {
                String first = number.substring(0, 3);
                String second = number.substring(7, number.length());
                this.mNumber.setText(first + "****" + second);
            } else {
                this.mNumber.setText(number);
            }

            // A portrait uploaded in this activity takes priority over the picture id in the
            // cache.
            if (!mUserSetHeadIcon) {
                if (!StringUtils.isBlank(picid)) {
                    // Loads a 100x100 thumbnail with the default portrait as placeholder;
                    // setResource is overridden so the bitmap is rounded before it is displayed.
                    Glide.with(this).load(ImageUrlGetter.getApThumbPicUrl(picid, EditUserinfoActivity.USER_POTRAIT_SIZE, EditUserinfoActivity.USER_POTRAIT_SIZE, true))
                            .asBitmap().placeholder(mUserHeadpic).into(new BitmapImageViewTarget(mHeadimg) {
                        @Override
                        protected void setResource(Bitmap resource) {
                            RoundedBitmapDrawable mRoundedDrawable = ImageClipUtil.getCircleBitmap(view.getContext(), resource, USER_POTRAIT_RADIUS);
                            view.setImageDrawable(mRoundedDrawable);
                        }
                    });
                } else {
                    this.mHeadimg.setImageResource(mUserHeadpic);
                }
            }
        }
    }

    /**
     * Sends only the sex value, passing null for the other four fields; the callbacks only log, so
     * the check marks already changed by changeSex stay as they are even when the update fails.
     */
    private void updateUserInfo(Context context, int intsex) {
        UpdateUserInfoHelper
                .getInstance(context).updateUser(null, null, null, null, intsex, new UpdateUserInfoHelper.OnUpdateUserInfoListenner() {
            @Override
            public void onUpdateStart() {
                Log.d("onUpdateStart", "onUpdateStart");
            }

            @Override
            public void onUpdateEnd() {
                Log.d("onUpdateEnd", "onUpdateEnd");
            }

            @Override
            public void onUpdateSuccess() {
            }

            @Override
            public void onUpdateError() {
                Log.d("onUpdateError", "onUpdateError");
            }
        });
    }

    /**
     * requestMissingPermissions returns true when it had to prompt; the dialog is then shown from
     * onRequestPermissionsResult once access is granted, so the gallery choice also waits for
     * camera permission.
     */
    private void processHeadPicChoose() {
        // 检查相机权限
        boolean needRequest = PermissionRequestor.requestMissingPermissions(this,
                new String[]{Manifest.permission.CAMERA} , REQUEST_CAMERA);
        if (!needRequest) {
            showHeadpicDialog();
        }
    }

    /**
     * Row positions match the order built in setData: 0 opens the camera and 1 opens the gallery.
     */
    private void showHeadpicDialog() {
        List<Map<String, Object>> data = setData();
        SimpleAdapter sa = new SimpleAdapter(this, data, R.layout.edit_headpic_itemlayout,
                new String[]{"title", "img"},
                new int[]{R.id.edit_title, R.id.edit_img});
        CustomSimpleListDialog d = CmccListDialogBuilder.buildeSimpleListDialog(this, R.string.edit_headpic, sa,
                new CustomSimpleListDialog.OnDialogListItemClicked() {
                    @Override
                    public boolean onItemClicked(DialogInterface dialog, AdapterView<?> parent,
                                                 View view, int position, long id) {
                        switch (position) {
                            case 0:
                                takePhoto();
                                break;
                            case 1:
                                doPickPhotoFromGallery();
                                break;
                        }
                        // The dialog is dismissed for any row, and returning true reports the
                        // click as handled.
                        dialog.dismiss();
                        return true;
                    }
                });
        d.setCancelText(R.string.Cancel);
        d.show();
    }

    /**
     * Keys "title" and "img" must match the adapter's from-keys, and the list order sets which row
     * is position 0.
     */
    private List<Map<String, Object>> setData() {
        List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("title", "拍照");
        map.put("img", R.drawable.take_headphoto);
        data.add(map);
        Map<String, Object> map2 = new HashMap<String, Object>();
        map2.put("title", "相册");
        map2.put("img", R.drawable.photo_gallory);
        data.add(map2);
        return data;
    }

    /**
     * Ends the session and clears order status and cached user info, records that the logout was
     * manual, and sets FavoritesActivity.IsFirst back to true.
     */
    private void quitLogin() {
        LoginManager.instance().quitLogin();
        OrderStatusHelper.cleanOrderStatus();
        GetUserInfoHelper.getInstance().clearUserInfo();
        ManualLogoutConfig.instance().setConfig(true);
        FavoritesActivity.IsFirst = true;
    }

    private void showQuitLoginDialog(final Context context) {
        // Only the confirm button has a listener; cancel passes null and just closes the dialog.
        CmccDialogBuilder.buildCommonDialog(context, R.string.dialog_tip, R.string.quit_login, R.string.cancel,
                R.string.ok, null, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        quitLogin();
                        dialog.dismiss();
                        Toast.makeText(context, R.string.quitlogin_success, Toast.LENGTH_SHORT).show();
                        EditUserinfoActivity.this.finish();
                    }
                })
                .show();
    }

    private void takePhoto() {
        try {
            mPicTakePath = "file://" + TakePhotoHelper.getInstance().takePhoto(this, TAKE_PHOTO);
        } catch (IOException e) {
            Toast.makeText(this, R.string.failed_take_photo, Toast.LENGTH_SHORT).show();
        }
    }

    private void gotoCrop(Uri uri) {
        // Square crop capped at 100x100, written to mCropPath; its result returns with
        // UCrop.REQUEST_CROP.
        UCrop.of(uri, Uri.parse(mCropPath))
                .withAspectRatio(1, 1)
                .withMaxResultSize(EditUserinfoActivity.USER_POTRAIT_SIZE, EditUserinfoActivity.USER_POTRAIT_SIZE)
                .start(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CAMERA:
                // If permission is refused, a toast explains why and no dialog opens; other
                // request codes go to the superclass.
                boolean denied = PermissionChecker.hasDeniedResult(grantResults);
                if (denied) {
                    Toast.makeText(this, R.string.need_permission_camera, Toast.LENGTH_SHORT).show();
                    return;
                }
                showHeadpicDialog();
                break;

            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only RESULT_OK is handled; a cancelled camera, gallery or crop result does nothing.
        switch (resultCode) {
            case RESULT_OK:
                switch (requestCode) {
                    case TAKE_PHOTO:
                        // Guards against a camera result with no recorded path, for example after
                        // takePhoto threw.
                        if (StringUtils.isBlank(mPicTakePath)) {
                            Toast.makeText(this, R.string.failed_fetch_photo, Toast.LENGTH_SHORT).show();
                            break;
                        }
                        gotoCrop(Uri.parse(mPicTakePath));
                        break;

                    case GALLORY_PHOTO:
                        if (data != null) {
                            // The gallery returns the chosen image as the intent's data URI, which
                            // goes straight to cropping.
                            gotoCrop(data.getData());
                        }
                        break;

                    case UCrop.REQUEST_CROP:
                        final Uri resultUri = UCrop.getOutput(data);
                        if (resultUri != null) {
                            // Decodes the cropped file from the path of the output URI and hands
                            // the bitmap to the upload task.
                            Bitmap userHead = BitmapFactory.decodeFile(resultUri.getPath());
                            editUserPotraitRequest(userHead);
                        }
                        break;

                    default:
                        break;
                }
        }
    }

    protected void doPickPhotoFromGallery() {
        final Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
        startActivityForResult(intent, GALLORY_PHOTO);
    }

    private void editUserPotraitRequest(Bitmap bp) {
        // The task gets this activity as its listener, so onSuccess or onFailed runs when it
        // finishes.
        UploadUserPotraitTask task = new UploadUserPotraitTask(this, bp, this);
        AsyncTaskExecutor.execute(task, (Void) null);
    }

    private void weixinAuth() {
        WechatOAuthHelper.getInstance().initAPI(this).sendOAuthRequest();
    }

    /**
     * Changes the check marks and mCurrentCheck before sending the request; when the user has no
     * portrait, it switches to the default portrait for the new sex. Codes other than 1 and 2 do
     * nothing.
     */
    private void changeSex(int sex) {
        if (sex == 1) {
            this.mWemanCheckbox.setImageResource(R.drawable.rdlv_uncheck);
            this.mManCheckbox.setImageResource(R.drawable.rdlv_check);
            mCurrentCheck = 1;
            changeSexRequest(sex);
            if (!isUserHeadIconAva(this)) {
                switchUserpic();
                this.mHeadimg.setImageResource(mUserHeadpic);
            }

        } else if (sex == 2) {
            this.mWemanCheckbox.setImageResource(R.drawable.rdlv_check);
            this.mManCheckbox.setImageResource(R.drawable.rdlv_uncheck);
            mCurrentCheck = 2;
            changeSexRequest(sex);
            if (!isUserHeadIconAva(this)) {
                switchUserpic();
                this.mHeadimg.setImageResource(mUserHeadpic);
            }
        }
    }

    private void changeSexRequest(int sex) {
        updateUserInfo(this, sex);
    }

    private void switchUserpic() {
        // Code 2 selects the woman default; 0 and 1 both select the man default.
        if (manIsCheck() == 2) {
            mUserHeadpic = R.drawable.default_userheadphoto_weman;
        } else {
            mUserHeadpic = R.drawable.default_userheadphoto_man;
        }
    }

    /**
     * Returns the sex code 0, 1 or 2 rather than a yes/no flag.
     */
    private int manIsCheck() {
        return mCurrentCheck;
    }
}
