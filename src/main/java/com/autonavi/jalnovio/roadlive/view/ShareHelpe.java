/*
 * Lets the user pick a share target for a title, time, place, link and image, then passes the
 * content to an SMS screen or to the Weibo, WeChat, WeChat Moments, QQ or QZone sharers.
 * showSelectDialog joins time and place into the share text and fills a list dialog from getData.
 * OnGuideShareSelectListener then reads the tapped row's "mode" value and dispatches on it. Weibo,
 * WeChat and Moments need a Bitmap: a cached one is used at once, otherwise a waiting dialog is
 * shown while the image is downloaded off the main thread and handler resumes the share. QQ and
 * QZone receive the image URL instead. showSelectDialog must run before any selection because it
 * is what sets mShareText.
 */
package com.autonavi.jalnovio.roadlive.view;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.autonavi.jalnovio.R;
import com.autonavi.jalnovio.act.SendShareMessageActivity;
import com.autonavi.jalnovio.roadlive.util.ImageClipUtil;
import com.autonavi.jalnovio.ui.dialog.CustomSimpleListDialog;
import com.autonavi.jalnovio.ui.dialog.CustomWaitingDialog;
import com.autonavi.jalnovio.ui.dialog.factory.CmccListDialogBuilder;
import com.autonavi.jalnovio.ui.dialog.factory.CmccWaitingDialogBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.jalnovio.share.util.BaseShare;
import com.jalnovio.share.util.qq.CMQQShare;
import com.jalnovio.share.util.qq.QZoneSahre;
import com.jalnovio.share.util.tool.ShareClientChecker;
import com.jalnovio.share.util.wechat.WechatMomentsShare;
import com.jalnovio.share.util.wechat.WechatShare;
import com.jalnovio.share.util.weibo.WeiboShare;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShareHelpe {
    /**
     * Mode numbers stored under "mode" in each dialog row; onItemClicked switches on them, and 2,
     * 3 and 4 double as the Message.what values that handler dispatches on after a download.
     */
    private int ChoicesModeOne = 1;//短信
    private int ChoicesModeTwo = 2;//微博
    private int ChoicesModeThree = 3;//微信
    private int ChoicesModeFour = 4;//微信朋友圈
    private int ChoicesModeFive = 5;//QQ好友
    private int ChoicesModeSix = 6;//QQ空间
    private Activity mActivity;
    private Context mContext;
    private BaseShare mWechatShare;
    /**
     * Waiting dialog rebuilt on every row click; it is shown only while a bitmap download runs and
     * is dismissed by handler when the result arrives.
     */
    CustomWaitingDialog mDialog;
    private String mShareTitle="";
    private String mShareText="";
    private String mShareUrl="";
    private String mShareImageUrl="";
    /**
     * Cached share image. Null means Weibo, WeChat and Moments must download it first; handler
     * stores each download result here, so later shares reuse it unless the download gave null.
     */
    private Bitmap mShareImageBip = null;
    private String mTime="";
    private String mPlace=null;


    /**
     * The bitmap may be null, in which case the image is fetched from imgUrl only when an
     * image-based target is chosen.
     */
    public ShareHelpe(Activity activity, String title, String time, String palce,
                      String url, String imgUrl,Bitmap bitmap) {
        this.mActivity = activity;
        mContext = activity;
        this.mShareImageUrl = imgUrl;
        this.mTime = time;
        this.mPlace = palce;
        this.mShareTitle = title;
        this.mShareUrl = url;
        mWechatShare = WechatShare.create(mActivity);
        this.mShareImageBip = bitmap;
    }
    /**
     * 显示分享方式选择对话框
     */
    public void showSelectDialog() {
        // Rebuilt every time the dialog opens because weiMomentShare may cut mShareText short, so
        // the next share starts from the full text again. String concatenation turns a null place
        // into the word null, e.g. "08:30 null".
        mShareText = mTime+" "+mPlace;
        String title = mActivity.getString(R.string.share_mode);
        View v = LayoutInflater.from(mActivity).inflate(R.layout.choicelist,
                null);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        v.setLayoutParams(params);

        ArrayList<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
        // The empty list built above is discarded; the cast holds because getData builds an
        // ArrayList.
        data = (ArrayList<Map<String, Object>>) getData();
        // Only "title" (text) and "img" (drawable id) are bound to views; "mode" stays in the row
        // map so the listener can read it back from the clicked position.
        SimpleAdapter adapter = new SimpleAdapter(mActivity, data,
                R.layout.dialog_simple_list_item_img, new String[] { "title","img" },
                new int[] {R.id.txt_info,R.id.img_ava });
        CustomSimpleListDialog customDialog = CmccListDialogBuilder.buildeSimpleListDialog(
                mActivity, title, adapter,
                new OnGuideShareSelectListener());
        customDialog.setCancelText(R.string.cancel);
        customDialog.activeButton(DialogInterface.BUTTON_NEGATIVE);
        customDialog.show();
    }
    /**
     * 短信分享
     */
    private void shareMsg(String content) {
        // The content travels to SendShareMessageActivity as the "CONTENT" extra; sending is left
        // to that screen.
        Intent intent = new Intent(mActivity, SendShareMessageActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("CONTENT",content);
        intent.putExtras(bundle);
        mActivity.startActivity(intent);
    }
    /**
     * qq分享
     * **/
    private void shareQQ(String refLink, String ImageUrl, String title, String text) {
        // ImageUrl is either the remote image URL (from the listener) or a local file path (from
        // scanfile). Only the success callback does anything, a toast; start, end, error and
        // cancel are ignored.
        BaseShare baseShare = CMQQShare.newInstance(mActivity);
        baseShare.setImageUrl(ImageUrl).setTargetUrl(refLink).setTitle(title).setSummary(text)
        .setShareListener(new BaseShare.OnShareListenner() {
            @Override
            public void onShareStart() {

            }

            /**
             * 分享结束回调
             */
            @Override
            public void onShareEnd() {

            }

            /**
             * 分享成功回调
             */
            @Override
            public void onShareSuccess() {
                Toast.makeText(mActivity, "QQ分享成功", Toast.LENGTH_SHORT).show();
            }

            /**
             * 分享错误以及失败回调
             */
            @Override
            public void onShareError(String errMsg) {

            }

            /**
             * 分享取消回调
             */
            @Override
            public void onShareCancel() {

            }
        }).buildParams();
        baseShare.share();
    }
    /**
     * qQ空间
     * **/
    private void shareQZone(String refLink, String ImageUrl, String title, String text) {
        // Same flow as shareQQ but through the QZone sharer, with its own success toast.
        BaseShare baseShare = QZoneSahre.newInstance(mActivity);
        baseShare.setImageUrl(ImageUrl).setTargetUrl(refLink).setTitle(title).setSummary(text)
                .setShareListener(new BaseShare.OnShareListenner() {
                    @Override
                    public void onShareStart() {

                    }

                    /**
                     * 分享结束回调
                     */
                    @Override
                    public void onShareEnd() {

                    }

                    /**
                     * 分享成功回调
                     */
                    @Override
                    public void onShareSuccess() {
                        Toast.makeText(mActivity, "QQ空间分享成功", Toast.LENGTH_SHORT).show();
                    }

                    /**
                     * 分享错误以及失败回调
                     */
                    @Override
                    public void onShareError(String errMsg) {

                    }

                    /**
                     * 分享取消回调
                     */
                    @Override
                    public void onShareCancel() {

                    }
                }).buildParams();
        baseShare.share();
    }
    /**
     * 创建file
     * **/
    private static final String FILEIMAGE_NAME = "recommend.png";
    /**
     * Copies the bundled recommend_icon drawable to AndmapImage/recommend.png on external storage,
     * reusing the file if it already exists, then media-scans it and shares it to QQ (sharetype 0)
     * or QZone (sharetype 1).
     */
    private void creatFile(final int sharetype){
        Bitmap b = BitmapFactory.decodeResource(
                mActivity.getResources(), R.drawable.recommend_icon);
        File ImageFile = new File(Environment.getExternalStorageDirectory(),
                "AndmapImage");
        File fileImage=null;
        // A freshly created folder cannot contain the file yet, so it is written without
        // searching.
        if(!ImageFile.exists())
        {
            ImageFile.mkdir();
            fileImage = insertImageToFile(b, ImageFile);
        }else
        {
            // Existing folder: look for recommend.png by name and write it only when no entry
            // matches, including when the folder is empty.
            File[] files=ImageFile.listFiles();
            if(files.length>0)
            {
                for (File file : files) {
                    if(file.getName().equals(FILEIMAGE_NAME)){//found
                        fileImage = file;
                        break;
                    }
                }
                if (fileImage==null) {
                    //not found
                    fileImage = insertImageToFile(b, ImageFile);
                }
            }else
            {
                fileImage = insertImageToFile(b, ImageFile);
            }

        }
        if(fileImage!=null)
        {
            scanfile(fileImage,sharetype);
        }

    }
    /**
     * The scan callback supplies the scanned path, which becomes the image passed to the QQ or
     * QZone sharer. These sharetype codes (0, 1) differ from the dialog mode numbers (5, 6); any
     * other value does nothing.
     */
    private void scanfile(File f,final int sharetype){
        MediaScannerConnection.scanFile(mActivity,
                new String[] { f.getAbsolutePath() }, null,
                new MediaScannerConnection.OnScanCompletedListener() {
                    @Override
                    public void onScanCompleted(String path, Uri uri) {
                        switch (sharetype) {
                            case 0:
                                // share to qq
                                shareQQ(mShareUrl, path, mShareTitle,
                                        mShareText);
                                break;
                            case 1:
                                // share to qzone
                                shareQZone(mShareUrl, path, mShareTitle,
                                        mShareText);
                                break;
                            default:
                                break;
                        }
                    }
                });
    }
    /**
     * Always returns the target File, even when writing failed, because exceptions are only
     * printed. An existing recommend.png is overwritten. PNG is lossless, so the quality value 100
     * has no effect.
     */
    private File insertImageToFile(Bitmap b, File ImagePath) {
//         插入图像
        File fileImage = new File(ImagePath,FILEIMAGE_NAME);
        try {
            FileOutputStream fout = new FileOutputStream(fileImage);
            b.compress(Bitmap.CompressFormat.PNG, 100, fout);
            fout.flush();
            fout.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return fileImage;
    }
    // 分享方式对话框数据源
    private List<Map<String, Object>> getData() {
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        if (ShareClientChecker.isWechatInstalled(mContext)) {
            Map<String, Object> map1 = new HashMap<String, Object>();
            map1.put("title", "朋友圈");
            map1.put("img", R.drawable.share_icon_wechatmoment);
            map1.put("mode", ChoicesModeFour);
            list.add(map1);
            Map<String, Object> map2 = new HashMap<String, Object>();
            map2.put("title", "微信");
            map2.put("img", R.drawable.share_icon_wechat);
            map2.put("mode", ChoicesModeThree);
            list.add(map2);
        }

        if (ShareClientChecker.isQqInstalled()){
            Map<String, Object> map3 = new HashMap<String, Object>();
            map3.put("title", "QQ好友");
            map3.put("img",R.drawable.share_icon_qq);
            map3.put("mode", ChoicesModeFive);
            list.add(map3);

            Map<String, Object> map4 = new HashMap<String, Object>();
            map4.put("title", "QQ空间");
            map4.put("img", R.drawable.share_icon_qzone);
            map4.put("mode", ChoicesModeSix);
            list.add(map4);
        }

        Map<String, Object> map5 = new HashMap<String, Object>();
        map5.put("title", "新浪微博");
        map5.put("img", R.drawable.share_icon_weibo);
        map5.put("mode", ChoicesModeTwo);
        list.add(map5);
        Map<String, Object> map6 = new HashMap<String, Object>();
        map6.put("title", "短信");
        map6.put("img", R.drawable.share_icon_message);
        map6.put("mode", ChoicesModeOne);
        list.add(map6);
        return list;
    }
    /**
     * 获取bitmap
     * */
    static private Bitmap createBitmap(String mUrl) {
        Bitmap bm = null;
        URL url = null;
        try {
            url = new URL(mUrl);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        if (url == null) {
            return bm;
        }
        HttpURLConnection conn = null;
        InputStream is = null;
        try {
            conn = (HttpURLConnection) url
                    .openConnection();
            conn.setDoInput(true);
            conn.connect();
            is = conn.getInputStream();
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The decoder rounds a sample size down to a power of two, so 5 acts as 4: a 2000x1000
            // image decodes to 500x250, cutting memory sixteenfold.
            options.inSampleSize = 5;
            bm = BitmapFactory.decodeStream(is, null, options);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
        return bm;
    }

    /**
     * 创建imageBitmap
     * */
    private void createBitmapRunnable(final int type) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap bm = createBitmap(mShareImageUrl);
                Message msg = handler.obtainMessage();
                msg.what = type;
                msg.obj = bm;
                handler.sendMessage(msg);
            }
        }).start();
    }
    /**
     * 微博分享
     * **/
    private void weiboSshare(Bitmap bitmap){
        BaseShare baseShare = WeiboShare.create(mActivity);
        baseShare.setImage(bitmap)
                .setTitle(mShareTitle).setSummary(mShareText).setTargetUrl(mShareUrl)
                .setShareListener(new BaseShare.OnShareListenner() {
                    @Override
                    public void onShareStart() {

                    }

                    /**
                     * 分享结束回调
                     */
                    @Override
                    public void onShareEnd() {

                    }

                    /**
                     * 分享成功回调
                     */
                    @Override
                    public void onShareSuccess() {
                        Toast.makeText(mActivity, "微博分享成功", Toast.LENGTH_SHORT).show();
                    }

                    /**
                     * 分享错误以及失败回调
                     */
                    @Override
                    public void onShareError(String errMsg) {

                    }

                    /**
                     * 分享取消回调
                     */
                    @Override
                    public void onShareCancel() {

                    }
                }).buildParams();
        baseShare.share();
    }
    /**
     * 微信分享
     * **/
    private void weixinShare(Bitmap bitmap){
        BaseShare baseShare = WechatShare.create(mActivity);
        baseShare.setImage(bitmap).setTargetUrl(mShareUrl).setTitle(mShareTitle).setSummary(mShareText)
                .setShareListener(new BaseShare.OnShareListenner() {
                    @Override
                    public void onShareStart() {

                    }

                    /**
                     * 分享结束回调
                     */
                    @Override
                    public void onShareEnd() {

                    }

                    /**
                     * 分享成功回调
                     */
                    @Override
                    public void onShareSuccess() {
                        Toast.makeText(mActivity, "微信分享成功", Toast.LENGTH_SHORT).show();
                    }

                    /**
                     * 分享错误以及失败回调
                     */
                    @Override
                    public void onShareError(String errMsg) {

                    }

                    /**
                     * 分享取消回调
                     */
                    @Override
                    public void onShareCancel() {

                    }
                }).buildParams();
        baseShare.share();
    }
    /**
     * 微信朋友圈分享，标题为分享标题加上分享内容
     * **/
    private void weiMomentShare(Bitmap bitmap){
        // Moments uses its own sharer factory and shows title and text together in the title
        // field.
        BaseShare baseShare = WechatMomentsShare.create2(mActivity);
        // Cuts mShareText at the first full-width parenthesis and keeps what precedes it, e.g.
        // "08:30 Ring Rd（north）" becomes "08:30 Ring Rd"; text starting with that parenthesis
        // becomes empty. This rewrites the field itself, and showSelectDialog restores it.
        if (mShareText.contains("（")){
            String[] strs = mShareText.split("\\（");
            mShareText = strs[0];
        }
        baseShare.setImage(bitmap).setTargetUrl(mShareUrl).setTitle(mShareTitle+"\n"+mShareText).setSummary(mShareText)
                .setShareListener(new BaseShare.OnShareListenner() {
                    @Override
                    public void onShareStart() {

                    }

                    /**
                     * 分享结束回调
                     */
                    @Override
                    public void onShareEnd() {

                    }

                    /**
                     * 分享成功回调
                     */
                    @Override
                    public void onShareSuccess() {
                        Toast.makeText(mActivity, "微信朋友圈分享成功", Toast.LENGTH_SHORT).show();
                    }

                    /**
                     * 分享错误以及失败回调
                     */
                    @Override
                    public void onShareError(String errMsg) {

                    }

                    /**
                     * 分享取消回调
                     */
                    @Override
                    public void onShareCancel() {

                    }
                }).buildParams();
        baseShare.share();
    }
    /**
     * Created with the no-argument constructor, so it runs on the Looper of the thread that
     * constructed ShareHelpe, which is where share calls and toasts happen after a background
     * download.
     */
    private Handler handler = new Handler(){
        public void handleMessage(android.os.Message msg) {
            int what;
            what = msg.what;
            // Dismissed first so the waiting dialog closes whether the download succeeded or not.
            if (mDialog != null) {
                mDialog.dismiss();
            }
            Bitmap bm = (Bitmap) msg.obj;
            mShareImageBip = bm;
            // A non-null bitmap is cached and dispatched by mode; a null one shows the
            // server-error toast and nothing is shared. what values other than 2, 3 and 4 only
            // cache the bitmap.
            if (mShareImageBip != null) {
                switch (what) {
                    case 2:
                        // share to weibo
                        weiboSshare(ImageClipUtil.matrixBitMap(mShareImageBip));
                        break;
                    case 3:
                        // share to weixin
                        weixinShare(ImageClipUtil.matrixBitMap(mShareImageBip));
                        break;
                    case 4:
                        // share to weixin moments
                        weiMomentShare(ImageClipUtil.matrixBitMap(mShareImageBip));
                        break;
                }
            } else {
                Toast.makeText(mActivity,
                        R.string.rdlv_servererror,
                        Toast.LENGTH_SHORT).show();
            }
            super.handleMessage(msg);
        };
    };

    /**
     * glide加载获取bitmap
     * */
    private void glidCcreateBitmap(String mUrl,Context mContext,final int type){
        Glide.with(mContext).load(mUrl).asBitmap().fitCenter().into(new SimpleTarget<Bitmap>(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL) {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                mShareImageBip = resource;
                if (mShareImageBip != null) {
                    switch (type) {
                        case 2:
                            // share to weibo
                            weiboSshare(ImageClipUtil.matrixBitMap(mShareImageBip));
                            break;
                        case 3:
                            // share to weixin
                            weixinShare(ImageClipUtil.matrixBitMap(mShareImageBip));
                            break;
                        case 4:
                            // share to weixin moments
                            weiMomentShare(ImageClipUtil.matrixBitMap(mShareImageBip));
                            break;
                    }
                } else {
                    Toast.makeText(mActivity,
                            R.string.rdlv_servererror,
                            Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
    class OnGuideShareSelectListener implements
            CustomSimpleListDialog.OnDialogListItemClicked {

        @Override
        public boolean onItemClicked(DialogInterface dialog,
                                     AdapterView<?> parent, View view, int position, long id) {
            // Reads the "mode" value that getData stored in the row, so the action does not depend
            // on which rows were shown.
            int choiceType = Integer.parseInt(((Map) parent
                    .getItemAtPosition(position)).get("mode").toString());
            // A new waiting dialog is built on every click, but it is shown only on the download
            // paths below.
            mDialog = CmccWaitingDialogBuilder.buildWaitingDialog(
                    mActivity,
                    R.string.rdlv_roadloadling,
                    false, new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
            }
        });
            switch (choiceType) {
                case 1:
                    // The SMS body is the title, a newline, then the text with the URL appended
                    // directly and no separator in between.
                    shareMsg(mShareTitle + "\n" + mShareText
                            + mShareUrl);
                    break;
                case 2:
                    // A cached bitmap shares at once; otherwise the waiting dialog shows and a
                    // download with what=2 resumes the share in handler. Cases 3 and 4 follow the
                    // same pattern.
                    if (mShareImageBip != null) {
                        weiboSshare(ImageClipUtil.matrixBitMap(mShareImageBip));
                    }else{
                        mDialog.show();
                        createBitmapRunnable(2);
                    }
                    break;
                case 3:
                    if (mShareImageBip != null) {
                        weixinShare(ImageClipUtil.matrixBitMap(mShareImageBip));
                    }else{
                        mDialog.show();
                        createBitmapRunnable(3);
                    }
                    break;
                case 4:
                    if (mShareImageBip != null) {
                        weiMomentShare(ImageClipUtil.matrixBitMap(mShareImageBip));
                    }else{
                        mDialog.show();
                        createBitmapRunnable(4);
                    }
                    break;
                case 5:
                    // share to QQ
                    shareQQ(mShareUrl, mShareImageUrl,
                            mShareTitle, mShareText);
                    break;
                case 6:
                    // share to Qzone
                    shareQZone(mShareUrl, mShareImageUrl, mShareTitle, mShareText);
                    break;
                default:
                    break;
            }
            return false;
        }
    }
}
