/*
 * Process-wide holder of one HtmlTemplateDownloader that turns its active folder into a file URL
 * for the POI detail page and starts its background update. init must run before getTemplateUrl or
 * checkUpdate, because only init creates the downloader.
 */
package com.obdetra.jalnovio.html_template;

import android.content.Context;

import java.io.File;

/**
 * 模板管理
 * 
 */
public class HtmlTemplateManager {
    private static HtmlTemplateManager instance = new HtmlTemplateManager();

    public static HtmlTemplateManager getInstance() {
        return instance;
    }

    private HtmlTemplateDownloader downloader;

    private HtmlTemplateManager() {
    }

    /**
     * 获取模板路径
     * 
     * @return
     */
    public String getTemplateUrl() {
        String aliasDirPath = downloader.getAliasDirPath();
        String tplPath = new File(aliasDirPath).getAbsolutePath() + File.separator
                + "poi_detail/common/template.html";
        File file = new File(tplPath);
        if (!file.exists()) {
            // 获取assets里的目录
            String assetDirPath = downloader.getAssetDirPath();
            tplPath = assetDirPath + File.separator + "poi_detail/common/template.html";
        }
              
        return "file://" + tplPath;
    }

    public void init(Context luncher) {
        // Later calls keep the first downloader and ignore their context.
        if (downloader == null) {
            downloader = new HtmlTemplateDownloader(luncher);
        }
    }

    /**
     * 检查并下载模板更新
     */
    public void checkUpdate() {
        downloader.startUpdate();
    }
}
