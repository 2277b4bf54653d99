package com.jalnovio.navi.offline.impl;

import com.obnofen.api.navi.offline.OfflineStatus;

/**
 * 一个离线数据下载任务：地址、保存的文件名、所属城市的信息和下载状态（见 OfflineStatus）。
 */
public final class DownLoadTask {
    String id;
    String url;
    String fileName;
    String fileId;
    String code;
    String md5;
    String provName;
    String version;
    String adcode;
    String pinyin;
    String jianpin;
    String commonFileId;
    String crossAdcode;
    DownloadTaskListener listener;
    volatile int status = OfflineStatus.WAITING;
    int percent;

    private DownLoadTask() {
    }

    public String getId() {
        return id;
    }

    public int getDownloadStatus() {
        return status;
    }

    public static final class Builder {
        private final DownLoadTask task = new DownLoadTask();

        public Builder setId(String id) {
            task.id = id;
            return this;
        }

        public Builder setUrl(String url) {
            task.url = url;
            return this;
        }

        public Builder setFileName(String fileName) {
            task.fileName = fileName;
            return this;
        }

        public Builder setListener(DownloadTaskListener listener) {
            task.listener = listener;
            return this;
        }

        public Builder setFileid(String fileId) {
            task.fileId = fileId;
            return this;
        }

        public Builder setCode(String code) {
            task.code = code;
            return this;
        }

        public Builder setMd5(String md5) {
            task.md5 = md5;
            return this;
        }

        public Builder setProvName(String provName) {
            task.provName = provName;
            return this;
        }

        public Builder setVerision(String version) {
            task.version = version;
            return this;
        }

        public Builder setAdcode(String adcode) {
            task.adcode = adcode;
            return this;
        }

        public Builder setPinyin(String pinyin) {
            task.pinyin = pinyin;
            return this;
        }

        public Builder setJianpin(String jianpin) {
            task.jianpin = jianpin;
            return this;
        }

        public Builder setCommonfileid(String commonFileId) {
            task.commonFileId = commonFileId;
            return this;
        }

        public Builder setCrossadcode(String crossAdcode) {
            task.crossAdcode = crossAdcode;
            return this;
        }

        public DownLoadTask build() {
            return task;
        }
    }
}
