package com.jalnovio.navi.offline.impl;

import android.content.Context;
import android.content.SharedPreferences;

import com.jalnovio.navi.config.ConfigManager;
import com.jalnovio.navi.log.AppLogger;
import com.jalnovio.navi.offline.cache.CityData;
import com.obnofen.api.navi.offline.OfflineStatus;

import org.apache.commons.io.IOUtils;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Downloads offline navigation files one task at a time on a worker thread into
 * OfflinePath/download, resuming from what is already on disk. The state of every downloaded
 * city is kept in the "offline_navi_download" preferences.
 */
public final class DownloadManager {
    private static DownloadManager instance;
    private static Context context;
    private final Map<String, DownLoadTask> tasks = new LinkedHashMap<String, DownLoadTask>();
    private DownloadTaskListener listener;

    public static void init(Context ctx) {
        context = ctx.getApplicationContext();
    }

    public static synchronized DownloadManager getInstance() {
        if (instance == null) {
            instance = new DownloadManager();
        }
        return instance;
    }

    /** 任务没有自己的监听时使用 */
    public void setListener(DownloadTaskListener listener) {
        this.listener = listener;
    }

    public synchronized DownLoadTask getDownloadTask(String id) {
        return tasks.get(id);
    }

    public synchronized void addDownloadTask(final DownLoadTask task) {
        DownLoadTask old = tasks.get(task.id);
        if (old != null && old.status == OfflineStatus.DOWNLOADING) {
            return;
        }
        tasks.put(task.id, task);
        task.status = OfflineStatus.DOWNLOADING;
        new Thread(new Runnable() {
            @Override
            public void run() {
                download(task);
            }
        }).start();
    }

    public synchronized void pause(String id) {
        DownLoadTask task = tasks.get(id);
        if (task != null && task.status == OfflineStatus.DOWNLOADING) {
            task.status = OfflineStatus.PAUSE;
        }
    }

    public synchronized void cancel(String id) {
        DownLoadTask task = tasks.remove(id);
        if (task == null) {
            return;
        }
        boolean running = task.status == OfflineStatus.DOWNLOADING;
        task.status = OfflineStatus.NONE;
        preferences().edit().remove(id).commit();
        if (!running) {
            new File(folder(), task.fileName).delete();
            listenerOf(task).onCancel(task);
        }
    }

    private void download(DownLoadTask task) {
        DownloadTaskListener callback = listenerOf(task);
        File file = new File(folder(), task.fileName);
        long done = file.exists() ? file.length() : 0;
        long total = 0;
        HttpURLConnection conn = null;
        InputStream in = null;
        FileOutputStream out = null;
        try {
            file.getParentFile().mkdirs();
            conn = (HttpURLConnection) new URL(task.url).openConnection();
            conn.setConnectTimeout(ConfigManager.getInstance().getIntParam(ConfigManager.ConfigKey.ConnectionTimeOut));
            conn.setReadTimeout(ConfigManager.getInstance().getIntParam(ConfigManager.ConfigKey.SoTimeOut));
            if (done > 0) {
                conn.setRequestProperty("Range", "bytes=" + done + "-");
            }
            boolean resumed = conn.getResponseCode() == HttpURLConnection.HTTP_PARTIAL;
            if (!resumed) {
                done = 0;
            }
            total = done + conn.getContentLength();
            in = conn.getInputStream();
            out = new FileOutputStream(file, resumed);
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                if (task.status != OfflineStatus.DOWNLOADING) {
                    break;
                }
                out.write(buffer, 0, n);
                done += n;
                int percent = total > 0 ? (int) (done * 100 / total) : 0;
                if (percent != task.percent) {
                    task.percent = percent;
                    callback.onDownloading(task, done, total, "" + percent);
                }
            }
            out.close();
            in.close();
        } catch (Exception e) {
            AppLogger.getInstance().e(" offline download failed: " + task.url + " " + e.getMessage());
            task.status = OfflineStatus.EXCEPTION_NETWORK;
            callback.onError(task, "" + task.percent, OfflineStatus.EXCEPTION_NETWORK);
            return;
        } finally {
            IOUtils.closeQuietly(out);
            IOUtils.closeQuietly(in);
            if (conn != null) {
                conn.disconnect();
            }
        }
        if (task.status == OfflineStatus.PAUSE) {
            saveTask(task);
            callback.onPause(task, done, total, "" + task.percent);
        } else if (task.status == OfflineStatus.NONE) {
            file.delete();
            callback.onCancel(task);
        } else {
            task.status = OfflineStatus.FINISHED;
            task.percent = 100;
            saveTask(task);
            callback.onDownloadSuccess(task, "100", file);
        }
    }

    // 只记城市数据的任务，列表文件的任务没有省名
    private void saveTask(DownLoadTask task) {
        if (task.provName == null) {
            return;
        }
        CityData city = new CityData();
        city.name = task.id;
        city.provName = task.provName;
        city.version = task.version;
        city.state = task.status;
        city.completeCode = task.percent;
        updateDownLoadedStats(city);
    }

    private DownloadTaskListener listenerOf(DownLoadTask task) {
        return task.listener != null ? task.listener : listener;
    }

    private File folder() {
        return new File(ConfigManager.getInstance().getPath(ConfigManager.PathKey.OfflinePath), "download");
    }

    private SharedPreferences preferences() {
        return context.getSharedPreferences("offline_navi_download", Context.MODE_PRIVATE);
    }

    /** 记下一个城市的下载状态、进度与版本 */
    public void updateDownLoadedStats(CityData city) {
        try {
            JSONObject json = new JSONObject();
            json.put("name", city.name);
            json.put("provName", city.provName);
            json.put("version", city.version);
            json.put("state", city.state);
            json.put("completeCode", city.completeCode);
            preferences().edit().putString(city.name, json.toString()).commit();
        } catch (Exception e) {
            AppLogger.getInstance().e(" offline stats not saved: " + e.getMessage());
        }
    }

    public LinkedHashMap<String, CityData> getAllDownloadedCity() {
        LinkedHashMap<String, CityData> cities = new LinkedHashMap<String, CityData>();
        for (Map.Entry<String, ?> entry : preferences().getAll().entrySet()) {
            try {
                JSONObject json = new JSONObject((String) entry.getValue());
                CityData city = new CityData();
                city.name = json.getString("name");
                city.provName = json.optString("provName");
                city.version = json.optString("version");
                city.state = json.getInt("state");
                city.completeCode = json.getInt("completeCode");
                cities.put(city.name, city);
            } catch (Exception e) {
                AppLogger.getInstance().e(" offline stats unreadable: " + entry.getKey());
            }
        }
        return cities;
    }

    public synchronized void deleteAll() {
        for (DownLoadTask task : tasks.values()) {
            task.status = OfflineStatus.NONE;
        }
        tasks.clear();
        preferences().edit().clear().commit();
        File[] files = folder().listFiles();
        for (int i = 0; files != null && i < files.length; i++) {
            files[i].delete();
        }
    }
}
