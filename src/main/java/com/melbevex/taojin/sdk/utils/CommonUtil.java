/*
 * Static helpers for a field-reporting flow. They check GPS and external-storage state, resize
 * camera and screenshot bitmaps, measure great-circle distance, append request logs, gzip and
 * Base64 data, and save reports and photos. saveReport writes one row to report_db_table through
 * ReportDatabase and stores its bitmaps as numbered JPEG files under /jiebian/pic/<poiId>. Survey
 * photos live under /jiebian/pjd/<roadId>, each named num=x=y=id=befor. savePjd builds that
 * '='-separated name, while swapPhoto and deletePhoto split it and read its fields by position, so
 * all three depend on the same five-field layout. The class keeps no state between calls.
 */
package com.melbevex.taojin.sdk.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.location.LocationManager;
import android.media.ExifInterface;
import android.os.Environment;

import com.melbevex.taojin.sdk.R;
import com.melbevex.taojin.sdk.bean.PreReportVo;
import com.melbevex.taojin.sdk.bean.SectionVo;
import com.melbevex.taojin.sdk.bean.StreetSdVo;
import com.melbevex.taojin.sdk.data.ReportDatabase;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.Calendar;
import java.util.List;
import java.util.zip.GZIPOutputStream;

import org.apache.commons.io.FileUtils;
import org.apache.http.NameValuePair;

/**
 * 公共方法
 *
 */
public class CommonUtil {

    /**
     * 判断GPS是否开启
     */
    public static boolean isGpsOpen(Context context) {
        // flag starts true and flips only when the GPS provider is disabled, so the result equals
        // isProviderEnabled for GPS alone; network location is not consulted.
        boolean flag = true;
        LocationManager locationManager = (LocationManager) context
                .getSystemService(Context.LOCATION_SERVICE);
        boolean gpsState = locationManager
                .isProviderEnabled(LocationManager.GPS_PROVIDER);
        if (!gpsState) {
            flag = false;
        }
        return flag;
    }

    /**
     * 判断SD卡是否存在
     */
    public static boolean isSdcardEnable() {
        // True only for MEDIA_MOUNTED, which is the read-write state; a read-only, unmounted or
        // removed card gives false.
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * 将相机拍照（全屏）的图片转为满足当前页面的大小
     *
     * @param bitmap   相机返回的图片
     * @param filePath 图片的本地路径，如：/mnt/sdcard/temp.jpg
     * @return 压缩后的图片
     */
    public static Bitmap cutByScreen(Bitmap bitmap, String filePath) {
        int initWidth = bitmap.getWidth();
        int initHeight = bitmap.getHeight();
        // Screen-to-bitmap ratios; the numerator is a Float, so the division is floating-point
        // rather than integer.
        float radX = Float.valueOf(Constants.getSCREEN_WIDTH())/initWidth ;
        float radY = Float.valueOf(Constants.getSCREEN_HEIGHT())/initHeight;
        float rad = 1.0f;
        // The bitmap is shrunk to the screen only when it is larger on both axes, and the larger
        // ratio is kept so the image fills the screen on one axis. Example: a 2000x4000 bitmap on
        // a 1000x1600 screen gives radX 0.5 and radY 0.4, so rad starts at 0.5, giving 1000x2000.
        if (radX < 1 && radY < 1){
            if (radX >= radY && radX != 0){
                rad = radX;
            } else if (radY != 0){
                rad = radY;
            } else{
                rad = 1.0f;
            }
        }
        // Shrinks in 10% steps until both sides fit in 1200 pixels. Continuing the example, 0.5
        // becomes 0.5*0.9^5, about 0.2952, giving roughly 590x1181. The positive-size checks end
        // the loop when a scaled side is not above zero.
        while ((rad * initWidth > 1200 || rad * initHeight > 1200)
                && rad * initWidth > 0 && rad * initHeight > 0){
            rad = 0.9f * rad;
        }

        Matrix matrix = new Matrix();
        matrix.postScale(rad, rad);


        try {
            ExifInterface exifInterface = new ExifInterface(
                    Environment.getExternalStorageDirectory()
                            + "/temp.jpg");
            int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
        } catch (IOException e) {
            e.printStackTrace();
        }
        int finalWidth = bitmap.getWidth();
        int finalHeight = bitmap.getHeight();
        // A zero-size bitmap returns null, so callers must handle a null result; the input bitmap
        // is not recycled here.
        if (finalWidth <= 0 || finalHeight <= 0){
            return null;
        }
        // filter=true smooths the scaled pixels; width and height are the full source, so only the
        // matrix changes the size.
        bitmap = Bitmap.createBitmap(bitmap, 0, 0, finalWidth, finalHeight, matrix, true);
        return bitmap;
    }

    /**
     * 将截图的图片缩放
     *
     * @param bitmap  相机返回的图片
     * @return 缩略图
     */
    public static Bitmap thumbnails(Bitmap bitmap, Context context) {

        float originWidth = bitmap.getWidth();
        float originHeight = bitmap.getHeight();
        // Aspect ratio (width over height) compared with the fixed thumbnail ratio 1.8375.
        float width = originWidth / originHeight;
        // 按缩略图的宽高比居中裁剪
        if (width > 1.8375f) {
            float newWidth = originHeight * 1.8375f;
            bitmap = Bitmap.createBitmap(bitmap, (int) ((originWidth - newWidth) / 2), 0, (int) newWidth,
                    bitmap.getHeight() - 0);
        } else if (width < 1.8375f) {
            float newHeight = originWidth / 1.8375f;
            bitmap = Bitmap.createBitmap(bitmap, 0, (int) ((originHeight - newHeight) / 2), bitmap.getWidth()
                    - 0, (int) newHeight);
        }

        // The take_photo drawable is decoded only for its pixel size. The thumbnail is stretched
        // to exactly that width and height, so each axis gets its own scale factor.
        Bitmap picPhoto = BitmapFactory.decodeResource(context.getResources(), R.drawable.take_photo);
        Matrix matrix = new Matrix();
        float scaleWidth = Float.valueOf(picPhoto.getWidth()).floatValue() / bitmap.getWidth();
        float scaleHeight = Float.valueOf(picPhoto.getHeight()).floatValue() / bitmap.getHeight();

        matrix.postScale(scaleWidth, scaleHeight); // 长和宽放大缩小的比例

        // Safe to recycle at this point because only its dimensions were needed, and both scale
        // factors are already computed.
        picPhoto.recycle();
        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);


        return bitmap;

    }

    /**
     * 获取两个点之间的距离
     */
    public static int getShortestDistanceBetweenTowCandidates(double x, double y, double x2, double y2) {
        // Haversine formula with x and x2 as latitudes and y and y2 as longitudes in degrees,
        // using an earth radius of 6378.137 km. Example: points 0.01 degrees of latitude apart on
        // the same longitude give 1.745e-4 rad, which is about 1113 m.
        double radLat1 = rad(x);
        double radLat2 = rad(x2);
        double a = radLat1 - radLat2;
        double b = rad(y) - rad(y2);
        double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2) + Math.cos(radLat1) * Math.cos(radLat2) * Math.pow(Math.sin(b / 2), 2)));
        s = s * 6378.137;
        // Kilometres to metres; the int cast truncates toward zero rather than rounding.
        s = s * 1000;
        return (int) s;
    }

    /**
     * Converts degrees to radians.
     */
    private static double rad(double d) {
        return d * Math.PI / 180.0;
    }

    /**
     * Appends one log entry to a file named year-month-day-hour, with no zero padding, under
     * /jiebian/log, so every call within the same hour writes to the same file.
     */
    public static void stringToFile(String html, List<NameValuePair> params) {
        FileOutputStream fileOutputStream = null;
        OutputStreamWriter outputStreamWriter = null;
        try {
            Calendar calendar = Calendar.getInstance();
            int year = calendar.get(Calendar.YEAR);
            // Calendar.MONTH is zero-based, hence the +1.
            int month = (calendar.get(Calendar.MONTH) + 1);
            int date = calendar.get(Calendar.DATE);
            int hour = calendar.get(Calendar.HOUR_OF_DAY);
            int minute = calendar.get(Calendar.MINUTE);
            int second = calendar.get(Calendar.SECOND);
            File filedir = new File(Environment.getExternalStorageDirectory()
                    .toString() + "/jiebian/log");
            if (!filedir.exists()) {
                filedir.mkdirs();
            }
            File filesdir = new File(Environment.getExternalStorageDirectory()
                    .toString() + "/jiebian/log/" + year + "-" + month + "-"
                    + date + "-" + hour);
            if (!filesdir.exists()) {
                // Creates an empty file on the first call of the hour; later calls find it and
                // append, because the stream below opens in append mode.
                filesdir.createNewFile();
            }
            String param = "";
            // Each pair is written as [name,value], with a trailing comma after the last. A null
            // list throws inside the try, so the exception is only printed and nothing is written.
            for (NameValuePair entity : params) {
                param += "[" + entity.getName() + "," + entity.getValue() + "],";
            }
            // Four blank lines and an H:M:S stamp separate entries, followed by the parameters and
            // then the html body.
            param = "\n\n\n\n" + hour + ":" + minute + ":" + second + "\n"
                    + param;
            html = param + "\n" + html;

            fileOutputStream = new FileOutputStream(filesdir, true);
            outputStreamWriter = new OutputStreamWriter(fileOutputStream);
            outputStreamWriter.write(html);
            outputStreamWriter.close();
            fileOutputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closes the writer and stream on the exception path, where the closes inside the try
            // were skipped.
            try {
                if (outputStreamWriter != null) {
                    outputStreamWriter.close();
                }
                if (fileOutputStream != null) {
                    fileOutputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Gzips the bytes and returns them Base64-encoded. DEFAULT flags insert line breaks into the
     * output. Any failure is printed and yields an empty string.
     */
    public static String compression(byte[] str) {
        byte[] compressed;
        String compressedStr = "";
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            GZIPOutputStream gzip = new GZIPOutputStream(out);
            gzip.write(str);
            // close() must come before toByteArray so the gzip trailer is flushed into the buffer;
            // reading earlier would give truncated data.
            gzip.close();
            compressed = out.toByteArray();
            compressedStr = android.util.Base64.encodeToString(compressed, android.util.Base64.DEFAULT);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return compressedStr;
    }

    /**
     * 保存图片和信息
     *
     * @return 0：保存成功  1：SD卡不可用　2:保存信息失败　－1：未知错误
     */
    public static int saveReport(PreReportVo preReportVo, Context context) {
        SQLiteDatabase sqLiteDatabase = null;
        try {
            ReportDatabase reportDatabase;// 数据库操作

            // 保存到本地数据库中的格式
            reportDatabase = new ReportDatabase(context);
            sqLiteDatabase = reportDatabase.getWritableDatabase();
            ContentValues contentValues = new ContentValues();
            String poiId = preReportVo.getPoiId();
            // A null or empty poiId is replaced with the current time in milliseconds. That one
            // value then serves as both the row key and the photo folder name, keeping the two
            // linked.
            if (poiId != null && !poiId.equals("")) {
                contentValues.put("_poiid", poiId);
            }else{
                poiId = String.valueOf(System.currentTimeMillis());
                contentValues.put("_poiid", poiId);
            }
            contentValues.put("_price", preReportVo.getPoiPrice());
            contentValues.put("_poiname", preReportVo.getPoiName());
            contentValues.put("_tele", preReportVo.getTel());
            contentValues.put("_address", preReportVo.getAddress());
            contentValues.put("_time", preReportVo.getmTime());
            contentValues.put("_x", preReportVo.getPoiX());
            contentValues.put("_y", preReportVo.getPoiY());
            contentValues.put("_roadid", preReportVo.getRoadId());
            contentValues.put("_bz", preReportVo.getBzType());
            contentValues.put("_gpsx", preReportVo.getGpsX());
            contentValues.put("_gpsy", preReportVo.getGpsY());
            contentValues.put("_mapx", preReportVo.getMapX());
            contentValues.put("_mapy", preReportVo.getMapY());
            contentValues.put("_info", preReportVo.getInfo());

            contentValues.put("_errorcode", preReportVo.getErrorCode());
            contentValues.put("_errordesc", preReportVo.getErrorDesc());
            // The values are built before the storage check. When storage is not mounted, the
            // method returns 1 without writing the row or any photo.
            if (Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED)) {
                File filesdir = new File(Environment
                        .getExternalStorageDirectory().toString()
                        + "/jiebian/pic/" + poiId);
                // Clears any earlier photo folder for this poiId so files from a previous save
                // with more pictures do not remain.
                if (filesdir.exists()) {
                    File[] files = filesdir.listFiles();
                    if (files.length > 0) {
                        for (File file : files) {
                            file.delete();
                        }
                    }
                    filesdir.delete();
                }
                if (preReportVo.getPic() != null && preReportVo.getPic().size() > 0) {
                    int picnum = 0;
                    // Photos are named 1, 2, 3 in list order, with no extension, and written as
                    // JPEG at quality 100. Each bitmap is recycled after writing, so the caller's
                    // list holds unusable bitmaps afterward.
                    for (Bitmap bitmap : preReportVo.getPic()) {
                        picnum++;
                        String camera_path = Environment.getExternalStorageDirectory().toString() + "/jiebian/pic/" + poiId;
                        File fileDir = new File(camera_path);
                        if (!fileDir.exists()) {
                            fileDir.mkdirs();
                        }
                        File file = new File(camera_path + "/" + picnum);
                        file.createNewFile();

                        FileOutputStream fileOutputStream = new FileOutputStream(file);
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
                        fileOutputStream.flush();
                        fileOutputStream.close();
                        bitmap.recycle();

                    }
                }
                // Looks up the poiId to choose between insert and update, so saving the same poiId
                // twice replaces the row instead of adding a second one.
                Cursor cursor = sqLiteDatabase.query(
                        "report_db_table", new String[]{"_poiid"},
                        "_poiid=?", new String[]{poiId}, null, null,
                        null);
                boolean isNew = cursor.getCount() == 0;
                cursor.close();
                if (isNew) {
                    long result = sqLiteDatabase.insert(
                            "report_db_table", null, contentValues);
                    // insert returns -1 on failure, which maps to code 2; the update branch always
                    // goes on to return 0.
                    if (result == -1) {
                        sqLiteDatabase.close();
                        return 2;
                    }
                } else {
                    sqLiteDatabase.update("report_db_table",
                            contentValues, "_poiid=?",
                            new String[]{poiId});
                }
                sqLiteDatabase.close();
                return 0;
            } else {
                sqLiteDatabase.close();
                return 1;
            }
        } catch (Exception e) {
            // Any exception, including one from writing a photo, returns -1. Files already written
            // before the failure stay on disk.
            e.printStackTrace();
            if (sqLiteDatabase != null) {
                sqLiteDatabase.close();
            }
            return -1;
        }
    }

    /**
     * Same photo handling as saveReport, without the database. It uses getPoiId as given, with no
     * fallback for a null or empty id. It returns -1 only when an exception is thrown.
     */
    public static int savePic(PreReportVo preReportVo) {
        try {
            if (Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED)) {
                File filesdir = new File(Environment
                        .getExternalStorageDirectory().toString()
                        + "/jiebian/pic/" + preReportVo.getPoiId());
                if (filesdir.exists()) {
                    File[] files = filesdir.listFiles();
                    if (files.length > 0) {
                        for (File file : files) {
                            file.delete();
                        }
                    }
                    filesdir.delete();
                }
                if (preReportVo.getPic() != null && preReportVo.getPic().size() > 0) {
                    int picnum = 0;
                    for (Bitmap bitmap : preReportVo.getPic()) {
                        picnum++;
                        String camera_path = Environment.getExternalStorageDirectory().toString() + "/jiebian/pic/" + preReportVo.getPoiId();
                        File fileDir = new File(camera_path);
                        if (!fileDir.exists()) {
                            fileDir.mkdirs();
                        }
                        File file = new File(camera_path + "/" + picnum);
                        file.createNewFile();

                        FileOutputStream fileOutputStream = new FileOutputStream(file);
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
                        fileOutputStream.flush();
                        fileOutputStream.close();
                        // Recycles each bitmap after it is written, as saveReport does.
                        bitmap.recycle();

                    }
                }
                return 1;
            } else {
                return 1;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * 保存普查照片
     *
     * @param befor 保存时要判断id是否存在，如果存在就删除原来的照片，防止照片的张数和位置重复
     * @return true：save ok  false:no save
     */
    public static boolean savePjd(Bitmap img, String roadId, String num, double x, double y,
                                  String id, String befor) {
        boolean result = false;
        try {
            // A null or empty id returns false before touching storage.
            if (id == null || id.equals("")) {
                return result;
            }
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                File filesdir = new File(Environment.getExternalStorageDirectory().toString()
                        + "/jiebian/pjd/" + roadId);
                // Removes the earlier photo with the same num and befor (case-insensitive) so a
                // position is not stored twice; only the first match found is deleted. Example:
                // saving num "3" with befor "2" removes an existing "3=...=...=...=2".
                if (filesdir.exists()) {
                    File[] files = filesdir.listFiles();
                    if (files.length > 0) {
                        for (File file : files) {
                            String filename = file.getName();
                            String[] arr = filename.split("=");
                            String numberthis = arr[0];
                            // Every file in the folder is assumed to have at least five
                            // '='-separated fields. A shorter name throws, which is caught, and
                            // the method returns false.
                            String beforethis = arr[4];
                            if (numberthis.equalsIgnoreCase(num) && beforethis.equalsIgnoreCase(befor)) {
                                file.delete();
                                break;
                            }
                        }
                    }
                }
            }
            // The write runs even when storage is not mounted; any resulting failure is caught and
            // gives false.
            String camera_path = Environment.getExternalStorageDirectory().toString()
                    + "/jiebian/pjd/" + roadId;
            File fileDir = new File(camera_path);
            if (!fileDir.exists()) {
                fileDir.mkdirs();
            }
            // Example name: num "3", x 116.5, y 39.9, id "a1", befor "2" gives
            // "3=116.5=39.9=a1=2". The doubles are written with Java's default double-to-string
            // form.
            File file = new File(camera_path + "/" + num + "=" + x + "=" + y + "=" + id + "=" + befor);
            file.createNewFile();

            FileOutputStream fileOutputStream = new FileOutputStream(file);
            img.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
            fileOutputStream.flush();
            fileOutputStream.close();
            img.recycle();
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 更换照片
     *
     * @param nFrom  需要交换的照片一编号
     * @param nTo    需要交换的照片二编号
     * @param voThis 更换照片所属的路段
     */
    public static boolean swapPhoto(Context context, String nFrom, String nTo, SectionVo voThis) {
        boolean bOK = false;
        File filePathFrom = null;
        File filePathTo = null;
        File filesdir = new File(Environment.getExternalStorageDirectory()
                .toString() + "/jiebian/pjd/" + voThis.getRoadId() + "/");
        if (filesdir.exists()) {
            File[] files = filesdir.listFiles();
            // Only files whose fifth field is "2" are candidates; among them the first field is
            // matched against nFrom and nTo. Names with fewer than five fields throw here, since
            // there is no try block.
            for (File file : files) {
                String str = file.getName();
                String[] arry = str.split("=");
                String flag = arry[4];
                if (flag.equalsIgnoreCase("2")) {
                    if (arry[0].equalsIgnoreCase(nFrom)) {
                        filePathFrom = file;
                    } else if (arry[0].equalsIgnoreCase(nTo)) {
                        filePathTo = file;
                    }
                }
            }
            // Both photos must be found; a missing folder also ends with false, because bOK is
            // never set.
            if (filePathFrom == null || filePathTo == null) {
                return false;
            }
            try {
                // exchangeName swaps file contents, not names. The image moves, but the x, y and
                // id in each name stay with its number.
                bOK = exchangeName(filePathFrom.getAbsolutePath(),
                        filePathTo.getAbsolutePath());
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                return false;
            }
        }
        return bOK;
    }

    /**
     * 交换两张图片的名字
     */
    public static boolean exchangeName(String strPath1, String strPath2)
            throws FileNotFoundException {
        File file1 = new File(strPath1);
        File file2 = new File(strPath2);

        // Temporary copies sit beside each file, with "1" appended to the full path.
        File file21 = new File(strPath1 + "1");
        File file22 = new File(strPath2 + "1");

        // 判断文件是否存在
        if ((file1.isFile() || file1.exists()) == false) {
            return false;
        }

        if ((file2.isFile() || file2.exists()) == false) {
            return false;
        }

        String file1Name = file1.getName();
        String file2Name = file2.getName();

        try {
            // Both backups are made before any original is deleted, so a copy failure at this
            // stage leaves the originals intact.
            FileUtils.copyFile(file1, file21);
            FileUtils.copyFile(file2, file22);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }

        // From here the originals are gone. The old content of path 1 is copied to path 2 and then
        // the reverse. A later copy failure returns false and leaves the temporary copies on disk.
        file1.delete();
        file2.delete();

        if (file21.exists()) {
            try {
                FileUtils.copyFile(file21, file2);
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
        } else {
            return false;
        }

        if (file22.exists()) {
            try {
                FileUtils.copyFile(file22, file1);
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
        } else {
            return false;
        }

        // Temporary copies are removed only on full success.
        file21.delete();
        file22.delete();
        return true;
    }

    /**
     * 删除照片并且重新编号
     *
     * @param streetSd 需要删除的照片
     * @return true or false
     */
    public static boolean deletePhoto(StreetSdVo streetSd, SectionVo sectionVo) {
        boolean result = false;
        try {
            File filesdir = new File(Environment.getExternalStorageDirectory()
                    .toString() + "/jiebian/pjd/" + sectionVo.getRoadId() + "/");
            // Rebuilds the exact stored name from the photo's fields; they must format the same
            // way savePjd wrote them for the match to succeed.
            String filename = streetSd.getNum() + "=" + streetSd.getX() + "="
                    + streetSd.getY() + "=" + streetSd.getId() + "="
                    + streetSd.getStep();
            if (filesdir.exists()) {
                File[] files = filesdir.listFiles();
                for (File file : files) {
                    String filenameThis = file.getName();
                    // result reflects only whether the matching file was deleted; renumbering does
                    // not affect it.
                    if (filenameThis.equalsIgnoreCase(filename)) {
                        result = file.delete();
                    }
                    String[] str = filenameThis.split("=");
                    // Every file whose number is greater than the deleted one shifts down by one,
                    // with its other four fields kept, whatever its fifth field is. Example:
                    // deleting 3 from 1..5 renames 4 to 3 and 5 to 4. A non-numeric field throws,
                    // which is caught, and the remaining files are not processed.
                    if (Integer.valueOf(streetSd.getNum()) < Integer
                            .valueOf(str[0])) {
                        String newNam = str[0];
                        newNam = String.valueOf(Integer.parseInt(str[0]) - 1);
                        newNam = Environment.getExternalStorageDirectory()
                                .toString()
                                + "/jiebian/pjd/"
                                + sectionVo.getRoadId()
                                + "/"
                                + newNam
                                + "="
                                + str[1]
                                + "="
                                + str[2]
                                + "="
                                + str[3] + "=" + str[4];
                        file.renameTo(new File(newNam));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Picks a distance label from an upper-inclusive band. Up to 12, including zero and negatives,
     * gives 10m, and 13 to 25 gives 25m. Then 26 gives 50m, 1000 gives 1km, 1001 gives 2km, and
     * anything above 500000 gives 1000km.
     */
    public static String getLength(int num) {
        if (num <= 12) {
            return "10m";
        } else if (num > 10 && num <= 25) {
            return "25m";
        } else if (num > 25 && num <= 50) {
            return "50m";
        } else if (num > 50 && num <= 100) {
            return "100m";
        } else if (num > 100 && num <= 200) {
            return "200m";
        } else if (num > 200 && num <= 500) {
            return "500m";
        } else if (num > 500 && num <= 1000) {
            return "1km";
        } else if (num > 1000 && num <= 2000) {
            return "2km";
        } else if (num > 2000 && num <= 5000) {
            return "5km";
        } else if (num > 5000 && num <= 10000) {
            return "10km";
        } else if (num > 10000 && num <= 20000) {
            return "20km";
        } else if (num > 20000 && num <= 30000) {
            return "30km";
        } else if (num > 30000 && num <= 50000) {
            return "50km";
        } else if (num > 50000 && num <= 100000) {
            return "100km";
        } else if (num > 100000 && num <= 200000) {
            return "200km";
        } else if (num > 200000 && num <= 500000) {
            return "500km";
        } else {
            return "1000km";
        }
    }


}
