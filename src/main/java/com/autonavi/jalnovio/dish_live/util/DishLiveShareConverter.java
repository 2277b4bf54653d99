/*
 * Builds a DishLiveShareBean for the share screen from two kinds of server result. The first
 * overload copies the place name and activity from a share-list result. It then takes the author,
 * text, pictures, time, like flag, likes and comments from the single list entry chosen by index.
 * The second overload fills the same bean from the result of posting a share, using a place name
 * and text supplied by the caller.
 */
package com.autonavi.jalnovio.dish_live.util;

import com.autonavi.jalnovio.net.ap.dataentry.dish_live.DishLiveShareBean;
import com.autonavi.jalnovio.net.ap.dataentry.dish_live.GetShareListDishLiveResultBean;
import com.autonavi.jalnovio.net.ap.dataentry.dish_live.ShareDishLiveResultBean;

import java.util.ArrayList;
import java.util.List;

public class DishLiveShareConverter {

    /**
     * index must be a valid position in shareBean.getShareList(): an out-of-range index throws
     * IndexOutOfBoundsException and a null list throws NullPointerException.
     */
    public static DishLiveShareBean convertToDishLiveShareBean(int index, GetShareListDishLiveResultBean shareBean) {
        DishLiveShareBean dishLiveShareBean = new DishLiveShareBean();

        dishLiveShareBean.setPoiName(shareBean.getPoiName());
        dishLiveShareBean.setActivity(shareBean.getActivity());

        GetShareListDishLiveResultBean.ShareListBean liveUserBean = shareBean.getShareList().get(index);
        // A null entry at that index still returns a bean, but only the place name and activity
        // are filled.
        if (liveUserBean != null) {
            if (liveUserBean.getLiveUser() != null) {
                dishLiveShareBean.setUserName(liveUserBean.getLiveUser().getName());
                dishLiveShareBean.setPortraitId(liveUserBean.getLiveUser().getPicId());
            }

            dishLiveShareBean.setDesc(liveUserBean.getDesc());
            dishLiveShareBean.setPicIds(liveUserBean.getPicIds());
            dishLiveShareBean.setTime(liveUserBean.getTime());
            dishLiveShareBean.setIsThumb(liveUserBean.getIsThumb());

            List<GetShareListDishLiveResultBean.ShareListBean.ThumbListBean> thumbListBeanList = liveUserBean.getThumbList();
            // The thumb list is set only when the source has at least one like, so a null or empty
            // source leaves the bean's default untouched. Each like copies only its name and
            // phone.
            if (null != thumbListBeanList && thumbListBeanList.size() > 0) {
                List<DishLiveShareBean.ThumbListBean> thumbListBeenList= new ArrayList<DishLiveShareBean.ThumbListBean>();
                for (GetShareListDishLiveResultBean.ShareListBean.ThumbListBean thumbListBean : thumbListBeanList) {
                    DishLiveShareBean.ThumbListBean thumbListBean1 = new DishLiveShareBean.ThumbListBean();
                    thumbListBean1.setName(thumbListBean.getName());
                    thumbListBean1.setPhone(thumbListBean.getPhone());
                    thumbListBeenList.add(thumbListBean1);
                }
                dishLiveShareBean.setThumbList(thumbListBeenList);
            }

            List<GetShareListDishLiveResultBean.ShareListBean.CommentListBean> commentListBeanList = liveUserBean.getCommentList();
            // Comments follow the same rule: the list is set only when the source has at least one
            // comment. Each comment copies its name, comment text and referName.
            if (null != commentListBeanList && commentListBeanList.size() > 0) {
                List<DishLiveShareBean.CommentsBean> commentsBeenList= new ArrayList<DishLiveShareBean.CommentsBean>();
                for (GetShareListDishLiveResultBean.ShareListBean.CommentListBean commentListBean : commentListBeanList) {
                    DishLiveShareBean.CommentsBean commentsBean = new DishLiveShareBean.CommentsBean();
                    commentsBean.setName(commentListBean.getName());
                    commentsBean.setComment(commentListBean.getComment());
                    commentsBean.setReferName(commentListBean.getReferName());
                    commentsBeenList.add(commentsBean);
                }
                dishLiveShareBean.setComments(commentsBeenList);
            }
        }
        return dishLiveShareBean;
    }

    /**
     * The description comes from the comment argument rather than from shareBean. The like flag is
     * fixed to the string "false", and no thumb or comment lists are set.
     */
    public static DishLiveShareBean convertToDishLiveShareBean(ShareDishLiveResultBean shareBean, String poiName, String comment) {
        DishLiveShareBean dishLiveShareBean = new DishLiveShareBean();

        dishLiveShareBean.setPoiName(poiName);
        dishLiveShareBean.setActivity(shareBean.getActivity());
        dishLiveShareBean.setUserName(shareBean.getUserName());
        dishLiveShareBean.setPortraitId(shareBean.getPortraitId());
        dishLiveShareBean.setDesc(comment);
        dishLiveShareBean.setPicIds(shareBean.getPicIds());
        dishLiveShareBean.setTime(shareBean.getTime());
        dishLiveShareBean.setIsThumb("false");

        return dishLiveShareBean;
    }
}
