package com.autonavi.jalnovio.net.ap.dataentry.dish_live;

import java.util.List;

/**
 * 一个餐厅的美食分享列表
 */
public class GetShareListDishLiveResultBean {
    private String poiName;
    private String activity;
    private List<ShareListBean> shareList;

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

    public List<ShareListBean> getShareList() {
        return shareList;
    }

    public void setShareList(List<ShareListBean> shareList) {
        this.shareList = shareList;
    }

    public static class ShareListBean {
        private String foodShareId;
        private String desc;
        private String picIds;
        private String time;
        private String isThumb;
        private LiveUserBean liveUser;
        private List<ThumbListBean> thumbList;
        private List<CommentListBean> commentList;

        public String getFoodShareId() {
            return foodShareId;
        }

        public void setFoodShareId(String foodShareId) {
            this.foodShareId = foodShareId;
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

        public LiveUserBean getLiveUser() {
            return liveUser;
        }

        public void setLiveUser(LiveUserBean liveUser) {
            this.liveUser = liveUser;
        }

        public List<ThumbListBean> getThumbList() {
            return thumbList;
        }

        public void setThumbList(List<ThumbListBean> thumbList) {
            this.thumbList = thumbList;
        }

        public List<CommentListBean> getCommentList() {
            return commentList;
        }

        public void setCommentList(List<CommentListBean> commentList) {
            this.commentList = commentList;
        }

        public static class LiveUserBean {
            private String name;
            private String picId;

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getPicId() {
                return picId;
            }

            public void setPicId(String picId) {
                this.picId = picId;
            }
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

        public static class CommentListBean {
            private String commentId;
            private String name;
            private String comment;
            private String referName;

            public String getCommentId() {
                return commentId;
            }

            public void setCommentId(String commentId) {
                this.commentId = commentId;
            }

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
}
