package com.autonavi.jalnovio.net.ap.dataentry.dish_live;

import java.util.List;

/**
 * 用于分享到外部的一条美食直播
 */
public class DishLiveShareBean {
    private String poiName;
    private String activity;
    private String userName;
    private String portraitId;
    private String desc;
    private String picIds;
    private String time;
    private String isThumb;
    private List<ThumbListBean> thumbList;
    private List<CommentsBean> comments;

    public String getPoiName() {
        return poiName;
    }

    public void setPoiName(String poiName) {
        this.poiName = poiName;
    }

    public String getActivity() {
        return activity;
    }

    public void setActivity(String activity) {
        this.activity = activity;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPortraitId() {
        return portraitId;
    }

    public void setPortraitId(String portraitId) {
        this.portraitId = portraitId;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getPicIds() {
        return picIds;
    }

    public void setPicIds(String picIds) {
        this.picIds = picIds;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getIsThumb() {
        return isThumb;
    }

    public void setIsThumb(String isThumb) {
        this.isThumb = isThumb;
    }

    public List<ThumbListBean> getThumbList() {
        return thumbList;
    }

    public void setThumbList(List<ThumbListBean> thumbList) {
        this.thumbList = thumbList;
    }

    public List<CommentsBean> getComments() {
        return comments;
    }

    public void setComments(List<CommentsBean> comments) {
        this.comments = comments;
    }

    public static class ThumbListBean {
        private String name;
        private String phone;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }
    }

    public static class CommentsBean {
        private String name;
        private String comment;
        private String referName;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getComment() {
            return comment;
        }

        public void setComment(String comment) {
            this.comment = comment;
        }

        public String getReferName() {
            return referName;
        }

        public void setReferName(String referName) {
            this.referName = referName;
        }
    }
}
