/*
 * Keeps two copies of the HTML template tree under the app's files directory and refreshes them in
 * the background at most once per 24 hours for each instance. startUpdate runs performUpdate on a
 * worker thread. performUpdate picks a config file and asks the template requester for lists of
 * files to update and delete. It rebuilds the inactive copy from the active one (or from the
 * assets), applies those lists to it, then flips a stored boolean so the rebuilt copy becomes
 * active. That boolean is kept in shared preferences and mirrored in updateFlag, and it decides
 * which folder getAliasDirPath (active) and getTemplateDirPath (staging) return, so the two always
 * name opposite folders.
 */
package com.obdetra.jalnovio.html_template;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Process;
import android.text.TextUtils;

import com.autonavi.jalnovio.net.ap.HttpResponseAp;
import com.autonavi.jalnovio.net.ap.dataentry.html_template.HtmlTemplateResult;
import com.autonavi.jalnovio.net.ap.requester.html_template.HtmlTemplateRequester;
import com.autonavi.cmccmap.userinfo.UserInfoManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.StringReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * 模版下载
 *
 *
 */
public class HtmlTemplateDownloader {
    private Context mContext;
    /**
     * Mirror of the stored folder switch. It is volatile because the worker thread writes it
     * through saveRootSwitch while other threads read it through the path getters.
     */
    private volatile boolean updateFlag;
    /**
     * Time of the last successful update in milliseconds, held only in memory. Starting at 0 makes
     * the first check on each new instance due.
     */
    private long mCheckTime = 0L;
    private Thread mWorker;

    public HtmlTemplateDownloader(Context context) {
        this.mContext = context;
        // The switch must be read before any path getter is used, since both getters depend on it.
        loadRootSwitch();
    }

    public void startUpdate() {
        // A new worker starts only when none exists or the previous one has finished, so
        // overlapping calls never run two updates at once.
        if (mWorker == null || (mWorker != null && !mWorker.isAlive())) {
            mWorker = new Thread(new Runnable() {
                @Override
                public void run() {
                    Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);

                    // Any exception from the update is swallowed and leaves mCheckTime unchanged,
                    // so the next startUpdate tries again.
                    if (HtmlTemplateDownloader.this.isUpdateDue()) {
                        // 更新模板
                        boolean fetched;
                        try {
                            fetched = performUpdate();
                            if (fetched) {
                                HtmlTemplateDownloader.this.recordUpdateTime();
                            }
                        } catch (Exception e) {
                        }
                    }
                }
            });
            mWorker.setName(getClass().getName());
            mWorker.start();
        }

    }

    private boolean isUpdateDue() {
        // 1000*3600*24 is 86,400,000 ms. While mCheckTime is 0 the difference is the whole current
        // epoch time, so the first call is always due.
        return System.currentTimeMillis() - mCheckTime > (1000 * 3600 * 24); // 距上次检查时间段大于24小时，重新检查全部更新
    }

    private void recordUpdateTime() {
        mCheckTime = System.currentTimeMillis();
    }

    /**
     * 更新模板
     */
    private boolean performUpdate() throws IOException {
        // Returns true when the server status is "empty" or when lists were applied. It returns
        // false only when neither list is present, which leaves the time unrecorded so the next
        // run retries.
        boolean fetched = true;
        // 配置文件路径
        String testDownUrl = getLocalConfigPath(mContext);
        File config = new File(testDownUrl);
        // The local config in the active folder is used if it exists, though resolveConfigPath's
        // version check may redirect it to the assets. Otherwise the bundled asset config is used.
        if (!config.exists()) {
            testDownUrl = getAssetConfigPath(mContext);
        } else {
            testDownUrl = resolveConfigPath(testDownUrl, mContext);
        }
        HttpResponseAp < HtmlTemplateResult > apResult = new HtmlTemplateRequester(mContext, testDownUrl).request();
        String downRetStatus = apResult.getStatus();
        if ("empty".equals(downRetStatus)) {
            return fetched;
        }
        HtmlTemplateResult result = (apResult == null) ? null : apResult.getInput();

        String[] updateArray = (result == null) ? null : result.getUpdateUrls();
        String[] deleteArray = (result == null) ? null : result.getDeleteUrls();

        // Staging is rebuilt from scratch: it is wiped, recreated, then filled with a copy of the
        // active folder (or of the assets when the active folder is absent) before the server's
        // changes are layered on top.
        if (updateArray != null || deleteArray != null) {
            String oriPath = getAliasDirPath();
            String downloadPath = getTemplateDirPath();
            // 删除下载目录
            HtmlTemplateHelper.deleteRecursively(new File(downloadPath));
            // 创建下载目录
            new File(downloadPath).mkdirs();
            // 从file目录拷贝到下载目录
            if (new File(oriPath).exists()) {
                HtmlTemplateHelper.copyDirectory(oriPath, downloadPath);
            } else {
                // 如果file目录没有template 则到asset里面拷贝一份
                String assetPath = getAssetDirPath();
                // Strips the "/android_asset/" prefix to leave the name the AssetManager expects,
                // here "html_template".
                String assetDir = assetPath.substring("/android_asset/".length());
                HtmlTemplateHelper.copyAssetDirectory(mContext, assetDir, downloadPath);
            }
            if (updateArray != null) {
                // 下载到下载目录
                for (String downPath : updateArray) {
                    // Maps a source path onto staging by keeping what follows its last
                    // "html_template". For ".../html_template/poi_detail/a.html" that is
                    // "/poi_detail/a.html", appended to the staging folder. Without the marker,
                    // lastIndexOf gives -1 and the suffix starts at index 12.
                    String newFile = downloadPath
                            + downPath.substring(downPath.lastIndexOf("html_template")
                                    + "html_template".length());
                    // An entry whose resolved path falls outside the staging folder is skipped
                    // rather than downloaded.
                    if (!isInsideDir(downloadPath, newFile)) {
                        continue;
                    }
                    HtmlTemplateHelper.downloadFile(mContext, downPath, newFile);
                }
            }
            if (deleteArray != null) {
                for (String deletePath : deleteArray) {
                    String newFile = downloadPath
                            + deletePath.substring(deletePath.lastIndexOf("html_template")
                                    + "html_template".length());
                    if (!isInsideDir(downloadPath, newFile)) {
                        continue;
                    }
                    File deleteFile = new File(newFile);
                    deleteFile.delete();
                }
            }
            // Flipping the switch makes the staging folder active and the old active folder the
            // next staging area. downloadFile reports no failures, so the flip happens however
            // many files actually arrived.
            boolean isToday = isSwitchOn();
            // 切换文件夹
            saveRootSwitch(!isToday);

        } else {
            fetched = false;
        }
        return fetched;
    }

    private static boolean isInsideDir(String baseDir, String path) throws IOException {
        // Canonical paths resolve "..", links and redundant separators, so "staging/../x" is
        // compared as its real location.
        String base = new File(baseDir).getCanonicalPath();
        String target = new File(path).getCanonicalPath();
        // Appending the separator keeps the base itself out, and a sibling too: with base
        // ".../html_template", the path ".../html_template_alias/x" is not inside.
        return target.startsWith(base + File.separator);
    }

    private void loadRootSwitch() {
        SharedPreferences prfs = mContext.getApplicationContext().getSharedPreferences("SharedPreferences", Context.MODE_PRIVATE);
        updateFlag = prfs.getBoolean("html_template_current_data_root_sw", false);
    }

    private boolean isSwitchOn() {
        return updateFlag;
    }

    private void saveRootSwitch(boolean state) {
        SharedPreferences.Editor edit = mContext.getApplicationContext()
                .getSharedPreferences("SharedPreferences", Context.MODE_PRIVATE)
                .edit();
        edit.putBoolean("html_template_current_data_root_sw", state);
        // commit writes synchronously and runs before the field is updated, so the stored value
        // and updateFlag agree once this returns.
        edit.commit();
        updateFlag = state;
    }

    public String getAliasDirPath() {
        String rootPath = "html_template";
        // With the switch off, the active folder is "html_template" and staging is
        // "html_template_alias". Switching it on swaps them, and getTemplateDirPath below uses the
        // opposite mapping.
        if (isSwitchOn()) {
            rootPath = "html_template_alias";
        }
        return new File(mContext.getFilesDir(), rootPath).getAbsolutePath();
    }

    public String getTemplateDirPath() {
        String rootPath = "html_template_alias"; 
        if (isSwitchOn()) { 
            rootPath = "html_template"; 
        } 
        return new File(mContext.getFilesDir(), rootPath).getAbsolutePath(); 
    }

    public String getAssetDirPath() {
        return "/android_asset/" + "html_template";
    }

    private String getLocalConfigPath(Context context) {
        return new File(getAliasDirPath(), "config.xml").getAbsolutePath();
    }

    private String getAssetConfigPath(Context context) {
        return getAssetDirPath() + File.separator + "config.xml";
    }

    private String resolveConfigPath(String url, Context context) {
        // 本地配置文件存在，读取配置文件，解析版本号
        String sVersionApp = UserInfoManager.instance().getUserInfo().getVersionName();
        FileInputStream fis = null;
        Document doc = null;
        String sVersionXML = "";
        try {
            fis = new FileInputStream(new File(url));
            DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
            // 不加载外部实体
            builder.setEntityResolver(new EntityResolver() {
                @Override
                public InputSource resolveEntity(String publicId, String systemId) {
                    return new InputSource(new StringReader(""));
                }
            });
            doc = builder.parse(fis);
            Element docElement = doc.getDocumentElement();
            NamedNodeMap nodemap = docElement.getAttributes();
            Node node = nodemap.getNamedItem("version");

            if (node != null && !node.equals("")) {
                // 解析版本号能得到
                sVersionXML = node.getNodeValue();
            }

            // On a mismatch both folders are deleted and the asset config is used, so the next
            // update rebuilds from the bundled templates. Parse or read errors instead return the
            // local path unchanged.
            if (!sVersionApp.startsWith(sVersionXML) || TextUtils.isEmpty(sVersionXML)) {
                // 1 删除本地配置文件目录
                String path = getAliasDirPath();
                HtmlTemplateHelper.deleteRecursively(new File(path));
                // 2 删除临时目录
                String temp = getTemplateDirPath();
                HtmlTemplateHelper.deleteRecursively(new File(temp));

                // 3 改用 assets 里的配置文件
                url = getAssetConfigPath(context);
            }
        } catch (ParserConfigurationException e) {
        } catch (SAXException e) {
        } catch (IOException e) {
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (Exception e) {
                }
                fis = null;
            }
        }
        return url;
    }

}
