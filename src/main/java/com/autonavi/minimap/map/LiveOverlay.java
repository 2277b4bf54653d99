/*
 * Shows a set of data objects as picture markers on a map, hiding any that fall outside the
 * visible region or lie too close to a marker already shown. addData clears the overlay and runs a
 * background task. That task turns each accepted DATA into a LiveItem through the abstract
 * isAllowAdd and createItem, and stores it in a MarkerBundle in the shared synchronized list
 * mMarkerBundles. After loading, and after each finished camera change, InvalidateMarkerTask
 * splits the bundles into show and hide lists in the background and applies them on the UI thread.
 * For each shown bundle, a Picasso load fetches the road picture, and BitmapLoadMarkerTask draws
 * the title, frame and picture into one icon before adding or updating the map marker.
 */
package com.autonavi.minimap.map;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.location.Location;
import android.os.AsyncTask;
import android.util.Log;

import com.obnofen.api.maps.Map;
import com.obnofen.api.maps.MapView;
import com.obnofen.api.maps.Projection;
import com.obnofen.api.maps.model.BitmapDescriptor;
import com.obnofen.api.maps.model.BitmapDescriptorFactory;
import com.obnofen.api.maps.model.CameraPosition;
import com.obnofen.api.maps.model.LatLng;
import com.obnofen.api.maps.model.LatLngBounds;
import com.obnofen.api.maps.model.Marker;
import com.obnofen.api.maps.model.MarkerOptions;
import com.obnofen.api.maps.model.VisibleRegion;
import com.autonavi.jalnovio.R;
import com.autonavi.jalnovio.util.AsyncTaskExecutor;
import com.autonavi.minimap.util.MarkerCleaner;
import com.autonavi.minimap.util.ResUtil;
import com.obdetra.jalnovio.utils.StringUtils;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Subclasses supply createItem and isAllowAdd. The overlay passes itself as the
 * OnMarkerVisibleListenner to every task and image target it starts, so visibility changes come
 * back to it through onMarkerVisibleChanged.
 */
public abstract class LiveOverlay<DATA> extends Overlay implements OnMarkerVisibleListenner {
    public static final float THUMB_PIC_RATIO = 0.4f;
    public static final int THUMB_PIC_SIZE = 60;
    /**
     * Holds one bundle per accepted data item, in insertion order. onMarkerClick reports a marker
     * by its position in this list. The list is synchronized because the add task fills it on a
     * background thread while the UI thread reads it. Loops either copy it or read it by index.
     */
    protected List<MarkerBundle<MarkerObject<LiveItem, DATA>>> mMarkerBundles = Collections.synchronizedList(new ArrayList<MarkerBundle<MarkerObject<LiveItem, DATA>>>());
    /**
     * A plain list, read only on the thread that calls onMarkerClick and the add and remove
     * methods.
     */
    private ArrayList<OnMarkerShowListener> mMarkerShowListeners = new ArrayList<OnMarkerShowListener>();
    /**
     * Built in init and shared with every BitmapLoadMarkerTask, which uses it both to measure and
     * to draw titles.
     */
    private Paint mTextPaint = null;

    public LiveOverlay(Context context, MapView mapview, Map baseMap) {
        super(context, mapview, baseMap);
        // Must run before any task starts, since every task receives mTextPaint.
        init();
    }

    @Override
    public void clear() {
        super.clear();
        // Removes each marker from the map and recycles its cached background before dropping all
        // bundles, hidden, so that a task still running for one adds no marker.
        for (MarkerBundle<MarkerObject<LiveItem, DATA>> bundle : new ArrayList<MarkerBundle<MarkerObject<LiveItem, DATA>>>(mMarkerBundles)) {
            bundle.isVisible = false;
            if (bundle.marker != null) {
                bundle.marker.remove();
                bundle.marker.destroy();
            }

            if (bundle.bundle != null && bundle.bundle.getItem() != null) {
                Bitmap bkgPic = bundle.bundle.getItem().getBkgPic();
                if (bkgPic != null && !bkgPic.isRecycled()) {
                    bkgPic.recycle();
                }
            }
        }
        // After this, a show list still in flight from an earlier invalidate pass skips these
        // bundles, because its loop checks membership in this list.
        mMarkerBundles.clear();
    }

    /**
     * Holds the per-marker display state. The text, position and picture URL come from createItem.
     * The bitmaps and sizes are cached here by BitmapLoadMarkerTask, so a later icon rebuild can
     * reuse the composed background.
     */
    public static class LiveItem {
        /**
         * Result codes of the two update methods. NOMATCH is only their starting value, since each
         * of them returns either MATCH_NOUPDATE or MATCH_UPDATE.
         */
        public static final int UPDATE_RESULT_NOMATCH = 0;
        public static final int UPDATE_RESULT_MATCH_NOUPDATE = 1;
        public static final int UPDATE_RESULT_MATCH_UPDATE = 2;

        public LiveItem(int index, String title, String picUrl, LatLng position, boolean plural) {
            this.mIndex = index;
            this.mTitle = title;
            this.mPicUrl = picUrl;
            this.mPosition = position;
            this.mPlural = plural;
        }

        public int getIndex() {
            return mIndex;
        }

        public void setIndex(int index) {
            this.mIndex = index;
        }

        public LatLng getPosition() {
            return mPosition;
        }

        public void setPosition(LatLng pos) {
            mPosition = pos;
        }

        public String getTitle() {
            return mTitle;
        }

        public void setTitle(String title) {
            mTitle = title;
        }

        public String getSnippet() {
            return mSnippet;
        }

        public void setSnippet(String snippet) {
            mSnippet = snippet;
        }

        public String getExtra() {
            return mExtra;
        }

        public void setExtra(String extra) {
            mExtra = extra;
        }

        public String getHint() {
            return mHint;
        }

        public void setHint(String hint) {
            mHint = hint;
        }

        public Bitmap getRoadLivePic() {
            return mRoadLivePic;
        }

        public void setRoadLivePic(Bitmap pic) {
            mRoadLivePic = pic;
        }

        public String getPicUrl() {
            return mPicUrl;
        }

        public void setPicUrl(String url) {
            mPicUrl = url;
        }

        /**
         * Compares by object identity. A different Bitmap replaces the current one, and the old
         * one is recycled first unless it is already recycled. It returns MATCH_UPDATE after a
         * replace and MATCH_NOUPDATE for the same instance. MarkerImageTarget rebuilds the icon
         * only on MATCH_UPDATE.
         */
        public int updateRoadLivePic(Bitmap pic) {
            int result = UPDATE_RESULT_NOMATCH;

            if (pic != mRoadLivePic) {
                if (mRoadLivePic != null && !mRoadLivePic.isRecycled()) {
                    mRoadLivePic.recycle();
                    mRoadLivePic = null;
                }

                setRoadLivePic(pic);

                result = UPDATE_RESULT_MATCH_UPDATE;
            } else {
                result = UPDATE_RESULT_MATCH_NOUPDATE;
            }


            return result;
        }

        /**
         * Reports whether the flag changed. InvalidateMarkerTask resets every item to false on
         * each pass. It sets the flag back to true only on a shown item that absorbs a close
         * neighbour while zoom is below 14.
         */
        public int updatePlural(boolean plural) {
            int result = UPDATE_RESULT_NOMATCH;

            if (mPlural != plural) {
                mPlural = plural;
                result = UPDATE_RESULT_MATCH_UPDATE;
            } else {
                result = UPDATE_RESULT_MATCH_NOUPDATE;
            }

            return result;
        }

        public boolean isPlural() {
            return mPlural;
        }

        public void setPlural(boolean plural) {
            this.mPlural = plural;
        }

        /**
         * The plural value the cached background was drawn for. When it differs from isPlural,
         * BitmapLoadMarkerTask rebuilds the background and the invalidate pass queues a new icon.
         */
        public boolean isPicPlural() {
            return mPicPlural;
        }

        public void setPicPlural(boolean picPlural) {
            this.mPicPlural = picPlural;
        }

        public Bitmap getBkgPic() {
            return mBkgPic;
        }

        public void setBkgPic(Bitmap bkgPic) {
            this.mBkgPic = bkgPic;
        }

        public int getFrameWidth() {
            return mFrameWidth;
        }

        public void setFrameWidth(int width) {
            this.mFrameWidth = width;
        }

        public int getFrameHeight() {
            return mFrameHeight;
        }

        public void setFrameHeight(int height) {
            this.mFrameHeight = height;
        }

        public int getTextHeight() {
            return mTextHeight;
        }

        public void setTextHeight(int height) {
            this.mTextHeight = height;
        }

        protected int mIndex;
        protected LatLng mPosition;
        protected String mTitle;
        protected String mSnippet;
        protected String mHint;
        protected String mExtra;
        /**
         * Set from createItem's item and used by addDataBean as the bundle's Picasso URL.
         */
        private String mPicUrl = null;
        /**
         * The road picture Picasso delivered; it is drawn inside the frame on each icon build.
         */
        private Bitmap mRoadLivePic = null;
        /**
         * The title band and frame without the road picture. It is reused across rebuilds until
         * the plural flag changes or the bitmap is recycled.
         */
        private Bitmap mBkgPic = null;
        /**
         * Sizes recorded when the background was built: the frame bitmap's width and height, and
         * the height of the title band above the frame. They are used to place the road picture.
         */
        private int mFrameWidth = 0;
        private int mFrameHeight = 0;
        private int mTextHeight = 0;
        private boolean mPlural = false;
        private boolean mPicPlural = false;
    }

    //后台生成Marker图标
    static class BitmapLoadMarkerTask extends AsyncTask<LiveItem, Void, Bitmap> {
        private Context mContext = null;
        /**
         * The bundle whose icon this task builds. Its isVisible flag is read again on the UI
         * thread in onPostExecute to decide whether to touch the map.
         */
        private MarkerBundle<MarkerObject<LiveItem, Object>> mMarkerBundle = null;
        private Paint mDrawPaint = null;
        private Map mMap = null;
        /**
         * Screen density, used to turn the dp margins into pixels with rounding. For example,
         * density 2.0 turns 10dp into (int)(20.5) = 20.
         */
        private final float mScale;
        OnMarkerVisibleListenner mMarkerVisibleListenner;

        public BitmapLoadMarkerTask(Context ctx, MarkerBundle<MarkerObject<LiveItem, Object>> bundle, Paint paint, Map map, OnMarkerVisibleListenner listenner) {
            mContext = ctx;
            mMarkerBundle = bundle;
            mDrawPaint = paint;
            mMap = map;
            mScale = mContext.getResources().getDisplayMetrics().density;
            mMarkerVisibleListenner = listenner;
        }

        /**
         * Builds the icon for items[0] off the UI thread. It reuses or rebuilds the cached
         * title-and-frame background, then draws the road picture onto a mutable copy. Any
         * Throwable, such as a failed cast or running out of memory, is logged and gives null,
         * which onPostExecute treats as a hide.
         */
        @Override
        protected Bitmap doInBackground(LiveItem... items) {
            Bitmap resultBitmap = null;

            try {
                LiveItem item = items[0];

                // Several tasks can be queued for the same item, from invalidate passes and from
                // image loads. Locking the item keeps one task from recycling or replacing the
                // background while another reads or copies it.
                synchronized (item) {
                    Bitmap bkgPic = item.getBkgPic();

                    // Rebuilds when there is no usable background, or when the plural flag differs
                    // from the one the background was drawn with. Otherwise the cached bitmap is
                    // reused as is.
                    if (bkgPic == null || bkgPic.isRecycled() || item.isPicPlural() != item.isPlural()) {
                        if (bkgPic != null && !bkgPic.isRecycled()) {
                            bkgPic.recycle();
                        }

                        //加载背景帧
                        int bkgRes = item.isPlural() ? R.drawable.rdlv_frame_plr : R.drawable.rdlv_frame_sg;
                        Bitmap frameBitmap = BitmapFactory.decodeResource(mContext.getResources(), bkgRes);

                        // One margin in pixels; density 3.0 gives (int)(30.5) = 30. It pads the
                        // title on the left and right and above and below.
                        final int totalMargin = (int) (10 * mScale + 0.5f);
                        final int textPadding = totalMargin;
                        final int frameWidth = frameBitmap.getWidth();
                        final int frameHeight = frameBitmap.getHeight();

                        //根据字体计算尺寸
                        Rect bound = new Rect();
                        // With a blank title the bounds stay empty. The band is then just margins,
                        // textWidth = 2 * margin and textHeight = 2 * margin, and nothing is drawn
                        // in it, so it stays transparent.
                        if (!StringUtils.isBlank(item.getTitle()))
                            mDrawPaint.getTextBounds(item.getTitle(), 0, item.getTitle().length(), bound);
                        final int textWidth = bound.width() + textPadding * 2;
                        final int textHeight = bound.height() + totalMargin * 2;

                        //收集目标Bitmap尺寸
                        final int targetWidth = Math.max(frameWidth, textWidth);
                        // Example: a 100x120 frame and title bounds of 150x30 with a margin of 20
                        // give textWidth 190 and textHeight 70. The bitmap is then 190 wide and
                        // 190 tall, with the title band on top.
                        final int targetHeight = frameHeight + textHeight;

                        //生成背景图
                        bkgPic = Bitmap.createBitmap(targetWidth, targetHeight, Bitmap.Config.ARGB_8888);

                        //创建Canvas，用于作图
                        Canvas canvas = new Canvas(bkgPic);
                        if (!StringUtils.isBlank(item.getTitle())) {
                            NinePatchDrawable drawable = (NinePatchDrawable) mContext.getResources().
                                    getDrawable(R.drawable.rounded_little);
                            // The rounded nine-patch fills the whole title band. The text x is
                            // textPadding plus half the spare width. That spare width is zero
                            // whenever the title is wider than the frame, because targetWidth then
                            // equals textWidth. The baseline sits half a band plus half a margin
                            // down.
                            drawable.setBounds(0, 0, targetWidth, textHeight);
                            drawable.draw(canvas);
                            //绘制文字
                            canvas.drawText(item.getTitle(), textPadding + Math.max((targetWidth - textWidth) / 2, 0), textHeight / 2 + (totalMargin) / 2, mDrawPaint);
                        }

                        // Centres the frame horizontally below the title band. The decoded frame
                        // is recycled right after drawing, since only the composite is kept.
                        canvas.drawBitmap(frameBitmap, Math.max((targetWidth - frameWidth) / 2, 0), textHeight, mDrawPaint);
                        frameBitmap.recycle();
                        // Caching the composite and its sizes lets later rebuilds, such as the one
                        // after a new road picture arrives, skip decoding and measuring.
                        item.setBkgPic(bkgPic);
                        item.setFrameWidth(frameWidth);
                        item.setFrameHeight(frameHeight);
                        item.setTextHeight(textHeight);
                    }

                    // Draws on a copy so the road picture never paints into the cached background,
                    // which must stay free of it for the next picture. The copy becomes the marker
                    // icon.
                    Bitmap tmpBkg = bkgPic.copy(bkgPic.getConfig(), true);

                    Canvas canvas = new Canvas(tmpBkg);
                    if (item.getRoadLivePic() != null && !item.getRoadLivePic().isRecycled()) {
                        final int picPosTop = (int) (5 * mScale + 0.5f);
                        final int morePosX = (int) (7 * mScale + 0.5f);
                        final int totalMargin = (int) (10 * mScale + 0.5f);
                        final int targetWidth = tmpBkg.getWidth();
                        final int targetHeight = tmpBkg.getHeight();

                        Matrix drawMatrix = new Matrix();
                        RectF src = new RectF(0, 0, item.getRoadLivePic().getWidth(), item.getRoadLivePic().getHeight());
                        // The picture area is the frame's interior. It is inset 7dp from each side
                        // of the centred frame, starts 5dp below the title band and ends 10dp
                        // above the bottom, and CENTER scaling keeps the aspect ratio within it.
                        // At density 1, a 100-wide frame in a 190-wide bitmap is offset by 45, so
                        // x runs from 52 to 138.
                        RectF dst = new RectF(morePosX + Math.max((targetWidth - item.getFrameWidth()) / 2, 0), picPosTop + item.getTextHeight(), targetWidth - morePosX - Math.max((targetWidth - item.getFrameWidth()) / 2, 0), targetHeight - totalMargin);

                        drawMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
                        canvas.drawBitmap(item.getRoadLivePic(), drawMatrix, mDrawPaint);
                    }
                    // Marks the background as matching the current plural flag, even when no road
                    // picture has arrived yet.
                    item.setPicPlural(item.isPlural());
                    resultBitmap = tmpBkg;
                }
            } catch (Throwable chattyException) {
                Log.d("RoadLive", chattyException.toString());
            }

            return resultBitmap;
        }

        /**
         * Runs on the UI thread. When the bundle was hidden or cleared in the meantime, it leaves
         * the map alone, so a late result never re-adds a marker the invalidate pass or clear
         * removed.
         */
        @Override
        protected void onPostExecute(Bitmap bmp) {
            Log.d("RoadLive", "bitmap generated");
            if (mMarkerBundle != null && mMarkerBundle.isVisible) {
                try {
                    if (bmp != null && !bmp.isRecycled()) {
                        // This is the first icon for the bundle. It goes on the stored options,
                        // the marker is added, and the MarkerObject is attached so the show path
                        // can read the item back through getObject.
                        if (mMarkerBundle.marker == null) //第一次创建bundle的时候
                        {
                            mMarkerBundle.option.icon(BitmapDescriptorFactory.fromBitmap(bmp));

                            //将Marker添加到图面
                            Marker marker = mMap.addMarker(mMarkerBundle.option);
                            marker.setObject(mMarkerBundle.bundle);

                            mMarkerBundle.marker = marker;
                            if (mMarkerVisibleListenner != null) {
                                mMarkerVisibleListenner.onMarkerVisibleChanged(mMarkerBundle.isVisible, mMarkerBundle.marker, mMarkerBundle.bundle.getItem().getIndex());
                            }
                        } else {
                            // Later icons replace the existing one. The old descriptors are
                            // collected before setIcon and passed to MarkerCleaner afterwards.
                            ArrayList<BitmapDescriptor> oldIcons = mMarkerBundle.marker.getIcons();
                            mMarkerBundle.marker.setIcon(BitmapDescriptorFactory.fromBitmap(bmp));
                            MarkerCleaner.cleanMarkerBitmap(oldIcons);
                        }

                        //统一检查属性
                        {
                            // Brings the marker's visibility in line with the bundle flag and
                            // notifies the listener only when it actually changes.
                            if (mMarkerBundle.marker.isVisible() != mMarkerBundle.isVisible) {
                                mMarkerBundle.marker.setVisible(mMarkerBundle.isVisible);
                                if (mMarkerVisibleListenner != null) {
                                    mMarkerVisibleListenner.onMarkerVisibleChanged(mMarkerBundle.isVisible, mMarkerBundle.marker, mMarkerBundle.bundle.getItem().getIndex());
                                }
                            }
                        }
                    } else {
                        // A null icon from a failed build hides an existing marker; a bundle that
                        // has no marker stays without one.
                        if (mMarkerBundle.marker != null) {
                            if (mMarkerBundle.marker.isVisible()) {
                                mMarkerBundle.marker.setVisible(false);
                                if (mMarkerVisibleListenner != null) {
                                    mMarkerVisibleListenner.onMarkerVisibleChanged(false, mMarkerBundle.marker, mMarkerBundle.bundle.getItem().getIndex());
                                }
                            }
                        }
                    }
                } catch (Throwable chattyexception) {
                    Log.d("RoadLive", "catch a bitmap add exception" + chattyexception.toString());
                }
                Log.d("RoadLive", "add marker done");
            } else {
                if (bmp != null && !bmp.isRecycled()) {
                }
                Log.d("RoadLive", "visible false");
            }

        }
    }

    /**
     * Picasso callback for one bundle's road picture. A loaded bitmap that differs from the item's
     * current one replaces it and queues an icon rebuild. A failed load retries the same URL into
     * this same target up to three more times.
     */
    static class MarkerImageTarget implements Target {

        private Context mContext = null;
        private MarkerBundle mMarkerBundle = null;
        private Paint mTextPain = null;
        private Map mMap = null;
        private OnMarkerVisibleListenner mMarkerVisibleListenner = null;
        /**
         * Counts retries started; loads begin at 0, 1 and 2, so at most three retries follow the
         * first failure.
         */
        private int mRetryTimes = 0;

        public MarkerImageTarget(Context ctx, MarkerBundle bundle, Paint textPaint, Map map, OnMarkerVisibleListenner listenner) {
            mContext = ctx;
            mMarkerBundle = bundle;
            mTextPain = textPaint;
            mMap = map;
            mMarkerVisibleListenner = listenner;
        }

        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            // Does nothing once the hosting activity is finishing, so no icon task starts for a
            // closing screen. A context that is not an Activity skips this check.
            if (mContext instanceof Activity)
                if (((Activity) mContext).isFinishing()) {
                    return;//activity已关闭，不再处理
                }

            if (mMarkerBundle != null) {
                // A raw cast, because the bundle field is untyped; MarkerObject holds the LiveItem
                // that addDataBean created.
                MarkerObject<LiveItem, Object> markerObject = (MarkerObject<LiveItem, Object>) mMarkerBundle.bundle;
                if (markerObject != null) {
                    LiveItem newitem = markerObject.getItem();
                    if (newitem != null) {
                        if (LiveItem.UPDATE_RESULT_MATCH_UPDATE == newitem.updateRoadLivePic(bitmap)) {
                            AsyncTaskExecutor.execute(new BitmapLoadMarkerTask(mContext, mMarkerBundle, mTextPain, mMap, mMarkerVisibleListenner), newitem);
                        }
                    }
                }
            }
        }

        @Override
        public void onBitmapFailed(Drawable drawable) {
            Log.d("marker", "onLoadFailed : " + mMarkerBundle.picUrl);
            if (mRetryTimes < 3) {
                Picasso.with(mContext).load(mMarkerBundle.picUrl).into(this);
                mRetryTimes++;
            }
        }

        @Override
        public void onPrepareLoad(Drawable drawable) {

        }
    }

    /**
     * Links one data item to its place on the map. It holds the marker options built once, the
     * picture URL, the live Marker (null while not on the map), the wanted visibility and the
     * Picasso target.
     */
    public static class MarkerBundle<OBJ> {
        public MarkerBundle(OBJ bdl, MarkerOptions opt, String url, Marker mk, boolean vs) {
            bundle = bdl;
            option = opt;
            picUrl = url;
            marker = mk;
            isVisible = vs;
        }

        /**
         * The MarkerObject pairing the LiveItem with its source DATA. The same object is attached
         * to the Marker when it is added.
         */
        public OBJ bundle;
        public MarkerOptions option;
        public String picUrl = "";
        public Marker marker = null;
        /**
         * The wanted state, set by the invalidate pass and by clear. Icon tasks that finish later
         * read it to decide whether to add, show or skip the marker.
         */
        public boolean isVisible = false;
        /**
         * Picasso keeps only a weak reference to a Target, so this field keeps the target alive
         * while its load runs.
         */
        public MarkerImageTarget mImageTarget;
    }

    //视线内的marker自适应
    class InvalidateMarkerTask extends AsyncTask<Void, Void, InvalidateMarkerResult> {
        /**
         * Snapshots taken on the UI thread in onPreExecute and read in doInBackground. Null bounds
         * make every bundle count as inside the view.
         */
        LatLngBounds mVisibleBounds = null;
        CameraPosition mCameraPos = null;

        private InvalidateMarkerTask() {
        }

        @Override
        protected void onPreExecute() {
            //获取当前可视区域
            Projection proj = mMap.getProjection();
            mCameraPos = mMap.getCameraPosition();
            if (proj != null) {
                VisibleRegion region = proj.getVisibleRegion();
                if (region != null) {
                    mVisibleBounds = region.latLngBounds;
                }
            }
        }

        /**
         * Greedy declustering. It walks the bundles in list order and keeps one if it is inside
         * the bounds and at least minDistince metres from every bundle already kept. All others go
         * to the hide list, so list order decides which marker of a close pair stays.
         */
        @Override
        protected InvalidateMarkerResult doInBackground(Void... params) {
            printLog("Invalidate Start");
            List<MarkerBundle<MarkerObject<LiveItem, Object>>> showMarkerBundles = new ArrayList<MarkerBundle<MarkerObject<LiveItem, Object>>>();
            List<MarkerBundle<MarkerObject<LiveItem, Object>>> hideMarkerBundles = new ArrayList<MarkerBundle<MarkerObject<LiveItem, Object>>>();
            // Defaults when there is no camera position: zoom 14 and no tilt.
            float zoom = 14.0f;
            double tilt = 0.0f;

            if (mCameraPos != null) {
                zoom = mCameraPos.zoom;
                tilt = Math.toRadians(mCameraPos.tilt);
            }
            // minDistince is 2.5 times ScaleLine.getScaleLine(zoom), divided by the squared cosine
            // of the tilt and then rounded. If that value is 100 and the tilt is 30° (cos² =
            // 0.75), the result is 250 / 0.75, about 333. A tilt near 90° makes it very large, and
            // the int cast caps it at Integer.MAX_VALUE.
            double distance = ScaleLine.getScaleLine(zoom) * 2.5;
            double adjust = Math.cos(tilt) * Math.cos(tilt);
            int minDistince = (int) (distance / adjust + 0.5);

            //遍历所有marker，检测是否处于视线内
            final List<MarkerBundle<MarkerObject<LiveItem, DATA>>> bundles = new ArrayList<MarkerBundle<MarkerObject<LiveItem, DATA>>>(mMarkerBundles);
            final int size = bundles.size();
            for (int i = 0; i < size; ++i) {
                MarkerBundle<MarkerObject<LiveItem, Object>> markerObjectBundle = (MarkerBundle) bundles.get(i);
                if (markerObjectBundle != null) {
                    MarkerObject<LiveItem, Object> markerObject = markerObjectBundle.bundle;
                    if (markerObject != null) {
                        LiveItem item = markerObject.getItem();
                        if (item != null) {
                            // Every item starts the pass as non-plural; only a kept bundle that
                            // absorbs a neighbour is set back to plural, below.
                            item.updatePlural(false);
                        }
                    }

                    LatLng position = markerObjectBundle.option.getPosition();
                    if (mVisibleBounds == null || mVisibleBounds.contains(position)) {
                        boolean appendToShow = true;
                        for (MarkerBundle<MarkerObject<LiveItem, Object>> markerShow : showMarkerBundles) {
                            if (markerShow == null)
                                continue;

                            LatLng calcPos = markerShow.option.getPosition();
                            if (calcPos == null)
                                continue;

                            float[] distanceArray = new float[1];
                            Location.distanceBetween(position.latitude, position.longitude, calcPos.latitude, calcPos.longitude, distanceArray);

                            // At zoom 14 and above, the near neighbour is still hidden, but the
                            // kept marker does not become plural.
                            if (distanceArray[0] < minDistince) {
                                if (zoom < 14.0f) {
                                    MarkerObject<LiveItem, Object> markerBundle = markerShow.bundle;
                                    if (markerBundle != null) {
                                        LiveItem liveItem = markerBundle.getItem();
                                        if (liveItem != null) {
                                            liveItem.updatePlural(true);
                                        }
                                    }
                                }

                                appendToShow = false;
                                break;
                            }
                        }

                        if (appendToShow) {
                            showMarkerBundles.add(markerObjectBundle);
                        } else {
                            hideMarkerBundles.add(markerObjectBundle);
                        }
                    } else {
                        hideMarkerBundles.add(markerObjectBundle);
                    }
                }
            }
            printLog("Invalidate update the marker");
            return new InvalidateMarkerResult(showMarkerBundles, hideMarkerBundles);
        }

        /**
         * Applies the split on the UI thread, hiding bundles before showing any.
         */
        @Override
        protected void onPostExecute(InvalidateMarkerResult result) {
            List<MarkerBundle<MarkerObject<LiveItem, Object>>> showMarkerBundles = result.showMarkerBundles;
            List<MarkerBundle<MarkerObject<LiveItem, Object>>> hideMarkerBundles = result.hideMarkerBundles;
            //先隐藏不展示的
            final int hideMarkerCount = hideMarkerBundles.size();
            for (int i = 0; i < hideMarkerCount; ++i) {
                MarkerBundle<MarkerObject<LiveItem, Object>> markerBundle = hideMarkerBundles.get(i);
                // Hidden bundles lose their marker entirely. Their icon bitmaps go to
                // MarkerCleaner, the listener hears of the hide, and the marker is removed and
                // nulled, so a later show builds it afresh.
                markerBundle.isVisible = false;
                if (markerBundle.marker != null) {
                    MarkerCleaner.cleanMarkerBitmap(markerBundle.marker);
                    if (markerBundle.marker.isVisible()) {
                        markerBundle.marker.setVisible(false);
                        onMarkerVisibleChanged(false, markerBundle.marker, markerBundle.bundle.getItem().getIndex());
                    }
                    markerBundle.marker.remove();
                    markerBundle.marker = null;
                }
            }

            final int showMarkerCount = showMarkerBundles.size();
            //展示后加载
            for (int i = 0; i < showMarkerCount; ++i) {
                MarkerBundle<MarkerObject<LiveItem, Object>> markerBundle = showMarkerBundles.get(i);
                if (!mMarkerBundles.contains(markerBundle)) {
                    continue; // dropped by clear while this pass ran
                }
                markerBundle.isVisible = true;
                // A bundle without a marker starts two loads. One is an icon task that uses
                // whatever road picture the item already has, and it adds the marker when it
                // finishes. The other is a Picasso fetch whose result triggers a second icon task.
                if (markerBundle.marker == null && markerBundle.bundle != null) {
                    try {
                        MarkerObject<LiveItem, Object> markerObject = markerBundle.bundle;
                        if (markerObject != null) {
                            LiveItem itemTmp = markerObject.getItem();
                            AsyncTaskExecutor.execute(new BitmapLoadMarkerTask(mContext, markerBundle, mTextPaint, mMap, LiveOverlay.this),
                                    itemTmp);
                        }

                        // Picasso is started only with a non-finishing activity context.
                        if (mContext instanceof Activity)
                            if (!((Activity) mContext).isFinishing()) {
                                markerBundle.mImageTarget = new MarkerImageTarget(mContext, markerBundle, mTextPaint, mMap, LiveOverlay.this);
                                Picasso.with(mContext)
                                        .load(markerBundle.picUrl)
                                        .into(markerBundle.mImageTarget);
                            }
                    } catch (Exception e) {
                        e.printStackTrace(System.out);
                    }
                } else if (markerBundle.marker != null) {
                    if (!markerBundle.marker.isVisible()) {
                        markerBundle.marker.setVisible(true);
                        onMarkerVisibleChanged(true, markerBundle.marker, markerBundle.bundle.getItem().getIndex());
                    }
                    // This is the MarkerObject attached when BitmapLoadMarkerTask first added the
                    // marker.
                    MarkerObject<LiveItem, Object> markerObject = (MarkerObject<LiveItem, Object>) markerBundle.marker.getObject();
                    if (markerObject != null) {
                        //如果显示状态，需要更新角标
                        if (markerObject.getItem().isPlural() != markerObject.getItem().isPicPlural()) {
                            AsyncTaskExecutor.execute(new BitmapLoadMarkerTask(mContext, markerBundle, mTextPaint, mMap, LiveOverlay.this),
                                    markerObject.getItem());
                        }

                        if (markerObject.getItem().getRoadLivePic() == null || markerObject.getItem().getRoadLivePic().isRecycled()) {
                            if (markerBundle.mImageTarget != null && mContext instanceof Activity)
                                if (!((Activity) mContext).isFinishing()) {
                                    if (markerBundle.mImageTarget == null) {
                                        markerBundle.mImageTarget = new MarkerImageTarget(mContext, markerBundle, mTextPaint, mMap, LiveOverlay.this);
                                    }
                                    Picasso.with(mContext)
                                            .load(markerBundle.picUrl)
                                            .into(markerBundle.mImageTarget);
                                }
                        }
                    }
                }
            }
            printLog("Invalidate End");
        }
    }

    /**
     * Fills mMarkerBundles off the UI thread from the first argument. Each item goes to isAllowAdd
     * together with the list as filled so far. Afterwards an invalidate pass starts from the UI
     * thread to put the new bundles on the map.
     */
    class RoadLiveInfoAddTask extends AsyncTask<Iterable<DATA>, Void, Void> {
        private RoadLiveInfoAddTask() {
        }

        @Override
        protected Void doInBackground(Iterable<DATA>... params) {
            printLog("AddBean Start");

            Iterable<DATA> dataList = params[0];
            // A null list adds nothing, but the invalidate pass in onPostExecute still runs.
            if (dataList != null) {
                for (DATA item : dataList) {
                    if (isAllowAdd(item, mMarkerBundles)) {
                        addDataBean(item);
                    }
                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            printLog("AddBean End");
            invalidateMarker();
        }
    }

    /**
     * Finds the tapped marker in the bundle list and tells every show listener its index, with
     * from_tap as the show type. It returns true for any marker, whether or not it belongs to this
     * overlay.
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        final int size = mMarkerBundles.size();
        for (int i = 0; i < size; ++i) {
            if (marker.equals(mMarkerBundles.get(i).marker)) {
                for (OnMarkerShowListener listener : mMarkerShowListeners) {
                    listener.onMarkerShow(i, marker, OnMarkerShowListener.SHOW_TYPE.from_tap);
                }

                break;
            }
        }

        return true;
    }

    @Override
    public void onCameraChangeFinish(final CameraPosition position) {
        super.onCameraChangeFinish(position);

        // AsyncTask runs onPreExecute on the thread that calls execute. Posting to the view makes
        // the map reads in InvalidateMarkerTask.onPreExecute run on the UI thread, whichever
        // thread delivered this callback.
        mMapView.post(new Runnable() {
            @Override
            public void run() {
                invalidateMarker();
            }
        });
    }

    /**
     * True only when the marker belongs to one of this overlay's bundles, compared with equals.
     */
    @Override
    public boolean checkEventMarker(Marker marker) {
        boolean bOwn = false;

        final int size = mMarkerBundles.size();
        for (int i = 0; i < size; ++i) {
            if (marker.equals(mMarkerBundles.get(i).marker)) {
                bOwn = true;
                break;
            }
        }

        return bOwn;
    }

    /**
     * Showing re-runs the invalidate pass instead of revealing every marker, so the bounds and the
     * declustering apply again. Hiding only hides markers that already exist and leaves the
     * bundles and their flags in place.
     */
    @Override
    public void setVisible(boolean visible) {
        super.setVisible(visible);
        if (visible) {
            invalidateMarker();
        } else {
            final int size = mMarkerBundles.size();
            for (int i = 0; i < size; ++i) {
                MarkerBundle<MarkerObject<LiveItem, DATA>> markerObjectBundle = mMarkerBundles.get(i);
                if (markerObjectBundle.marker != null) {
                    markerObjectBundle.marker.setVisible(visible);
                }
            }
        }
    }

    /**
     * The title paint: anti-aliased, with a fixed colour and a 12dp text size converted to pixels.
     */
    private void init() {
        mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTextPaint.setColor(Color.parseColor("#404f5a"));
        mTextPaint.setTextSize(ResUtil.dipToPixel(mContext, 12));
    }

    public int markerSize() {
        return mMarkerBundles.size();
    }

    private void printLog(String str) {
        Log.d("RoadLive", str);
    }

    /**
     * Carries the two lists from the background walk to onPostExecute; each bundle appears in
     * exactly one of them.
     */
    public static class InvalidateMarkerResult {
        public InvalidateMarkerResult(List<MarkerBundle<MarkerObject<LiveItem, Object>>> showMarkers, List<MarkerBundle<MarkerObject<LiveItem, Object>>> hideMarkers) {
            this.showMarkerBundles = showMarkers;
            this.hideMarkerBundles = hideMarkers;
        }

        public final List<MarkerBundle<MarkerObject<LiveItem, Object>>> showMarkerBundles;
        public final List<MarkerBundle<MarkerObject<LiveItem, Object>>> hideMarkerBundles;
    }

    public void addMarkerShowListenner(OnMarkerShowListener listener) {
        mMarkerShowListeners.add(listener);
    }

    public void removeMarkerShowListenner(OnMarkerShowListener listener) {
        mMarkerShowListeners.remove(listener);
    }

    /**
     * Clears the existing markers synchronously before queueing the add task, so the new items
     * start again from index 0.
     */
    public void addData(Iterable<DATA> dataList) {
        clear();
        AsyncTaskExecutor.execute(new RoadLiveInfoAddTask(), dataList);
    }

    /**
     * The index passed to createItem is the list size before this add, so the third bundle added
     * gets 2. A null item is dropped and takes no index. A new bundle starts with no marker and
     * isVisible false, and the invalidate pass decides whether it is shown.
     */
    private void addDataBean(DATA data) {
        LiveItem item = createItem(data, mMarkerBundles.size());
        if (item != null) {
            MarkerOptions option = new MarkerOptions();
            option.title(item.getTitle())
                    .snippet(item.getSnippet())
                    .position(item.getPosition());

            MarkerObject<LiveItem, DATA> markerObject = new MarkerObject<LiveItem, DATA>(item, data);
            MarkerBundle<MarkerObject<LiveItem, DATA>> markerBundle = new MarkerBundle<MarkerObject<LiveItem, DATA>>(markerObject, option, item.getPicUrl(), null, false);
            mMarkerBundles.add(markerBundle);
        }
    }

    /**
     * Each call starts a new, independent pass; nothing cancels a pass that is already running.
     */
    private void invalidateMarker() {
        //根据可视区域刷新Marker的显示与隐藏
        AsyncTaskExecutor.execute(new InvalidateMarkerTask(), (Void) null);
    }

    /**
     * Called on the add task's background thread; returning null skips this data item.
     */
    protected abstract LiveItem createItem(DATA data, int index);

    /**
     * Receives the live list as filled so far, for example to reject duplicates.
     */
    protected abstract boolean isAllowAdd(DATA data, List<MarkerBundle<MarkerObject<LiveItem, DATA>>> markerBundles);
}
