/*
 * Shows remote images in ImageViews. It uses a file on storage when one decodes, and otherwise
 * starts an ImageDownloadTask while a placeholder is shown. cancelStaleTask reads each view's tag
 * as its current task. It cancels a task for a different URL and leaves a task for the same URL
 * alone. pendingTasks records started tasks so cancelAllDownloadTask can stop them. downloadBitmap
 * does the blocking HTTP GET, buffers the body to decode and save it, and returns the placeholder
 * on 404.
 */
package com.melridex.mbsmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class MBSImageDownloader {

    /**
     * Raw resource id of the placeholder; 0 means none.
     */
    private int placeholderResId = 0;
    private boolean useCache = true;

    ImageDownloadCallback callbackListener = null;
    /**
     * Raw list of ImageDownloadTask, created on first use by download.
     */
    ArrayList pendingTasks = null;

    /**
     * Decodes the raw resource through the cookie store's context and closes the stream either
     * way; without a context it returns null.
     */
    private Bitmap loadPlaceholderBitmap() {
        CookieStore cookieStore = AppSupport.cookieStore;
        Context context = cookieStore.getContext();
        if (context != null) {
            InputStream placeholderIs = context.getResources().openRawResource(placeholderResId);
            try {
                return BitmapFactory.decodeStream(placeholderIs);
            } finally {
                try {
                    placeholderIs.close();
                } catch (IOException e) {
                    // nothing more to release
                }
            }
        }
        return null;
    }

    /**
     * Uses 10-second connect and read timeouts. Returns the placeholder on 404, and null on other
     * non-200 statuses or an empty body. On an exception the request is aborted, and the
     * connection manager is shut down on every path.
     */
    final Bitmap downloadBitmap(String url) {
        Bitmap bm = null;
        HttpClient client = new DefaultHttpClient();
        client.getParams().setParameter("http.connection.timeout", 10000);
        client.getParams().setParameter("http.socket.timeout", 10000);
        HttpGet getRequest = new HttpGet(url);

        try {
            HttpResponse getResponse = client.execute(getRequest);
            int statusCode = getResponse.getStatusLine().getStatusCode();

            if(statusCode == 404) {
                return loadPlaceholderBitmap();
            }
            if (statusCode != HttpStatus.SC_OK) {
                return null;
            }

            HttpEntity getResponseEntity = getResponse.getEntity();
            if (getResponseEntity == null) {
                return bm;
            }

            InputStream responseIs = null;
            try {
                responseIs = getResponseEntity.getContent();
                if(!useCache) {
                    bm = BitmapFactory.decodeStream(responseIs);
                } else {
                    // The body is read fully into MapUtils2 so it can be read twice: once to
                    // decode and once to save to disk. An empty body yields no bitmap.
                    MapUtils2 map = new MapUtils2(responseIs);
                    responseIs.close();
                    responseIs = null;
                    if(map.totalBytes > 0) {
                        InputStream decodeIs = map.toInputStream();
                        bm = BitmapFactory.decodeStream(decodeIs);
                        decodeIs.close();

                        InputStream saveIs = map.toInputStream();
                        String filePath = useCache ? StorageHelper.getLogoPath(url) : StorageHelper.getTmpPath(url);
                        AppSupport.cookieStore.saveStream(saveIs, filePath);
                    }
                }
            } catch (Exception e) {
                // keep whatever bitmap was decoded so far
            } finally {
                if (responseIs != null) {
                    responseIs.close();
                }
                getResponseEntity.consumeContent();
            }
        } catch (Exception e) {
            getRequest.abort();
        } finally {
            client.getConnectionManager().shutdown();
        }

        return bm;
    }

    /**
     * Returns false when the view's task already loads this URL, so download won't start a
     * duplicate. Otherwise it cancels that task, drops it from pendingTasks and returns true. A
     * null view or a view without a task also returns true.
     */
    private boolean cancelStaleTask(String url, ImageView imageView) {
        if(imageView != null) {
            ImageDownloadTask task = (ImageDownloadTask) imageView.getTag();
            if(task != null) {
                if(task.url != null && task.url.equals(url)) {
                    // ignore the same task being downloaded
                    return false;
                }
                if(pendingTasks != null) {
                    pendingTasks.remove(task);
                }
                task.cancel(true);
            }
        }
        return true;
    }

    public void cancelAllDownloadTask() {
        if(pendingTasks != null) {
            for(Object obj : pendingTasks) {
                ImageDownloadTask task = (ImageDownloadTask)obj;
                task.cancel(true);
            }
            pendingTasks.clear();
        }
    }

    /**
     * Returns true when a download was started or one for the same URL is running, and false for a
     * null URL or an image read from the file. The placeholder shows while loading only if one is
     * set.
     */
    public boolean download(String url, ImageView imageView) {
        if(url == null) {
            if(placeholderResId != 0) {
                imageView.setImageBitmap(loadPlaceholderBitmap());
            }
            return false;
        }
        String filePath = useCache ? StorageHelper.getLogoPath(url) : StorageHelper.getTmpPath(url);
        Bitmap bitmap = BitmapFactory.decodeFile(filePath);
        if(bitmap == null) {
            if(cancelStaleTask(url, imageView)) {
                ImageDownloadTask task = new ImageDownloadTask(this, imageView);
                if(pendingTasks == null) {
                    pendingTasks = new ArrayList();
                }
                pendingTasks.add(task);
                task.execute(url);
            }

            if(placeholderResId != 0) {
                imageView.setImageBitmap(loadPlaceholderBitmap());
            }
            return true;
        }

        if(!useCache) {
            File file = new File(StorageHelper.getTmpPath(url));
            file.setLastModified(System.currentTimeMillis());
        }
        // Before showing the stored image, this cancels any task for a different URL still bound
        // to the view.
        cancelStaleTask(url, imageView);
        imageView.setImageBitmap(bitmap);
        imageView.invalidate();
        return false;
    }

    public void downloadFloorLogo(int posIndex, ImageView imageView) {
        SingletonFloorManager floorManager = SingletonFloorManager.getInstance();
        String url = floorManager.getIconURLforPostion(posIndex);
        download(url, imageView);
    }

    /**
     * Does nothing when logos are disabled. Otherwise the URL is the brand logo base URL, the file
     * separator, then logo.
     */
    public void downloadStoreLogo(String mallCode, String cityCode, String logo, ImageView imageView) {
        CookieStore cookieStore = AppSupport.cookieStore;
        if(!cookieStore.isLogoEnabled()) {
            return;
        }
        String url = new StringBuilder(cookieStore.getBrandLogoBaseUrl())
                .append(File.separator)
                .append(logo)
                .toString();
        download(url, imageView);
    }

    /**
     * Takes effect only while no placeholder is set, so the first non-zero id stays.
     */
    public void setImageNo(int resId) {
        if(placeholderResId == 0) {
            placeholderResId = resId;
        }
    }

    public void setMBSImageDownloaderCallbackListener(ImageDownloadCallback listener) {
        callbackListener = listener;
    }

    public void setUseCache(boolean flag) {
        useCache = flag;
    }
}
