package com.autonavi.jalnovio.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 调用系统相机拍照，照片写入应用的图片目录，返回照片文件路径
 */
public class TakePhotoHelper {
    /**
     * 不指定请求码时使用的请求码
     */
    public static final int REQUEST_TAKE_PHOTO = 274;

    private static final TakePhotoHelper _INSTANCE = new TakePhotoHelper();

    private TakePhotoHelper() {
    }

    public static TakePhotoHelper getInstance() {
        return _INSTANCE;
    }

    public String takePhoto(Fragment fragment) throws IOException {
        return takePhoto(fragment, REQUEST_TAKE_PHOTO);
    }

    public String takePhoto(Fragment fragment, int requestCode) throws IOException {
        File file = createPictureFile(fragment.getActivity());
        fragment.startActivityForResult(createIntent(file), requestCode);
        return file.getAbsolutePath();
    }

    public String takePhoto(Activity activity, int requestCode) throws IOException {
        File file = createPictureFile(activity);
        activity.startActivityForResult(createIntent(file), requestCode);
        return file.getAbsolutePath();
    }

    private static Intent createIntent(File file) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
        return intent;
    }

    private static File createPictureFile(Context context) throws IOException {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = new File(context.getFilesDir(), Environment.DIRECTORY_PICTURES);
        }
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IOException("can not create " + dir);
        }
        String name = new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date()) + ".jpg";
        File file = new File(dir, name);
        if (!file.createNewFile()) {
            throw new IOException("can not create " + file);
        }
        return file;
    }
}
