/*
 * Builds RoadLiveShareBean objects for sharing a road live event from three sources: a share
 * result, one event of an EventByRoadIdBean, or one event of a SingleRoadLiveResultBean. The
 * index-based overloads copy the road-level fields, then the chosen event's description, pictures,
 * time, thumb flag and author. They copy comments and thumbs into new share-side lists entry by
 * entry. When the index does not select an event, they return a bean holding only the road-level
 * fields.
 */
package com.autonavi.cmccmap.net.ap.utils.commen;

import com.autonavi.jalnovio.net.ap.dataentry.road_live.EventByRoadIdBean;
import com.autonavi.jalnovio.net.ap.dataentry.road_live.RoadLiveShareBean;
import com.autonavi.jalnovio.net.ap.dataentry.road_live.ShareRoadLiveResultBean;
import com.autonavi.jalnovio.net.ap.dataentry.road_live.SingleRoadLiveResultBean;

import java.util.ArrayList;
import java.util.List;

public class RoadLiveShareConverter {

    /**
     * eventsBean更新事件状态的时候转化为 方便分享的shareBean
     * @param roadName
     * @param sectionName
     * @param actId
     * @param shareRoadLiveResultBean
     * @return
     */
    public static RoadLiveShareBean convertToRoadLiveShareBean(String roadName ,String sectionName,String actId, ShareRoadLiveResultBean shareRoadLiveResultBean){
        // The share result must be non-null; road and section come from the caller rather than
        // from the result.
        RoadLiveShareBean roadLiveShareBean = new RoadLiveShareBean();
        roadLiveShareBean.setRoadName(roadName);
        roadLiveShareBean.setSectionName(sectionName);
        roadLiveShareBean.setActivity(shareRoadLiveResultBean.getActivity());
        roadLiveShareBean.setUserName(shareRoadLiveResultBean.getUserName());
        roadLiveShareBean.setPortraitId(shareRoadLiveResultBean.getPortraitId());
        // The description slot receives actId, not a text from the share result.
        roadLiveShareBean.setDesc(actId);
        roadLiveShareBean.setPicIds(shareRoadLiveResultBean.getPicIds());
        roadLiveShareBean.setTime(shareRoadLiveResultBean.getTime());
        // Always marked as not thumbed, using the literal string "false".
        roadLiveShareBean.setIsThumb("false");
        return roadLiveShareBean;
    }


    /**
     *  根据eventByRoadIdList 中的数据更新分享shareBean需要的数据
     * @param eventByRoadIdBean
     * @param index
     * @param roadName
     * @param sectionName
     */
    public static RoadLiveShareBean convertToRoadLiveShareBean(EventByRoadIdBean eventByRoadIdBean,int index,String roadName ,String sectionName){
        RoadLiveShareBean roadLiveShareBean = new RoadLiveShareBean();
        roadLiveShareBean.setRoadName(roadName);
        roadLiveShareBean.setSectionName(sectionName);
        roadLiveShareBean.setActivity(eventByRoadIdBean.getActivity());
        // Only the event at index is used. An index at or past the list size, or a null or empty
        // list, leaves every event field unset.
        List<EventByRoadIdBean.EventListBean> eventByRoadIdBeanList = eventByRoadIdBean.getEventList();
        EventByRoadIdBean.EventListBean eventsItemBean;
        if(null != eventByRoadIdBeanList && eventByRoadIdBeanList.size() > 0 && index < eventByRoadIdBeanList.size()){
            eventsItemBean = eventByRoadIdBeanList.get(index);
            roadLiveShareBean.setDesc(eventsItemBean.getDesc());
            roadLiveShareBean.setPicIds(eventsItemBean.getPicIds());
            roadLiveShareBean.setTime(eventsItemBean.getTime());
            roadLiveShareBean.setIsThumb(eventsItemBean.getIsThumb());
            // Without a live user, portrait and user name stay unset.
            EventByRoadIdBean.EventListBean.LiveUserBean liveUserBean = eventsItemBean.getLiveUser();
            if(null != liveUserBean ){
                roadLiveShareBean.setPortraitId(liveUserBean.getPicId());
                roadLiveShareBean.setUserName(liveUserBean.getName());
            }
            List<EventByRoadIdBean.EventListBean.CommentListBean> commentListBeanList = eventsItemBean.getCommentList();
            // A null or empty comment list leaves comments unset rather than setting an empty
            // list. Otherwise each entry becomes a new CommentsBean with comment, refer name and
            // name copied.
            if(null != commentListBeanList && commentListBeanList.size() > 0){
                List<RoadLiveShareBean.CommentsBean> commentsBeanList = new ArrayList<RoadLiveShareBean.CommentsBean>();
                for(EventByRoadIdBean.EventListBean.CommentListBean commentListBeanItem : commentListBeanList){
                    RoadLiveShareBean.CommentsBean commentsBeanItem = new RoadLiveShareBean.CommentsBean();
                    commentsBeanItem.setComment(commentListBeanItem.getComment());
                    commentsBeanItem.setReferName(commentListBeanItem.getReferName());
                    commentsBeanItem.setName(commentListBeanItem.getName());
                    commentsBeanList.add(commentsBeanItem);
                }
                roadLiveShareBean.setComments(commentsBeanList);
            }

            List<EventByRoadIdBean.EventListBean.ThumbListBean> thumbListBeanList = eventsItemBean.getThumbList();
            // Thumbs follow the same rule: for two source thumbs the share bean gets two
            // ThumbListBean entries with phone and name copied.
            if(null != thumbListBeanList && thumbListBeanList.size() > 0){
                List<RoadLiveShareBean.ThumbListBean> thumbListBeanList1 = new ArrayList<RoadLiveShareBean.ThumbListBean>();
                for(EventByRoadIdBean.EventListBean.ThumbListBean thumbListBeanItem : thumbListBeanList){
                    RoadLiveShareBean.ThumbListBean thumbListBeanItem1 = new RoadLiveShareBean.ThumbListBean();
                    thumbListBeanItem1.setPhone(thumbListBeanItem.getPhone());
                    thumbListBeanItem1.setName(thumbListBeanItem.getName());
                    thumbListBeanList1.add(thumbListBeanItem1);
                }
                roadLiveShareBean.setThumbList(thumbListBeanList1);
            }
        }
        return roadLiveShareBean;
    }

    /**
     * 单条道路直播的第index条事件，道路名称取自结果本身
     */
    public static RoadLiveShareBean convertToRoadLiveShareBean(SingleRoadLiveResultBean bean, int index) {
        RoadLiveShareBean roadLiveShareBean = new RoadLiveShareBean();
        // Road and section come from the bean itself, unlike the other index-based overload, which
        // takes them as arguments.
        roadLiveShareBean.setRoadName(bean.getRoadName());
        roadLiveShareBean.setSectionName(bean.getSectionName());
        roadLiveShareBean.setActivity(bean.getActivity());
        List<SingleRoadLiveResultBean.EventListBean> events = bean.getEventList();
        // With three events, indexes 0 to 2 select an event. An index of -1 or 3, or a null list,
        // returns the bean with only road, section and activity set.
        if (events == null || index < 0 || index >= events.size()) {
            return roadLiveShareBean;
        }
        SingleRoadLiveResultBean.EventListBean event = events.get(index);
        roadLiveShareBean.setDesc(event.getDesc());
        roadLiveShareBean.setPicIds(event.getPicIds());
        roadLiveShareBean.setTime(event.getTime());
        roadLiveShareBean.setIsThumb(event.getIsThumb());
        // Author fields are copied only when a live user is present.
        if (event.getLiveUser() != null) {
            roadLiveShareBean.setPortraitId(event.getLiveUser().getPicId());
            roadLiveShareBean.setUserName(event.getLiveUser().getName());
        }
        // Comments and thumbs are copied into new lists only when the source lists are non-empty.
        if (event.getCommentList() != null && event.getCommentList().size() > 0) {
            List<RoadLiveShareBean.CommentsBean> comments = new ArrayList<RoadLiveShareBean.CommentsBean>();
            for (SingleRoadLiveResultBean.EventListBean.CommentListBean item : event.getCommentList()) {
                RoadLiveShareBean.CommentsBean comment = new RoadLiveShareBean.CommentsBean();
                comment.setComment(item.getComment());
                comment.setReferName(item.getReferName());
                comment.setName(item.getName());
                comments.add(comment);
            }
            roadLiveShareBean.setComments(comments);
        }
        if (event.getThumbList() != null && event.getThumbList().size() > 0) {
            List<RoadLiveShareBean.ThumbListBean> thumbs = new ArrayList<RoadLiveShareBean.ThumbListBean>();
            for (SingleRoadLiveResultBean.EventListBean.ThumbListBean item : event.getThumbList()) {
                RoadLiveShareBean.ThumbListBean thumb = new RoadLiveShareBean.ThumbListBean();
                thumb.setPhone(item.getPhone());
                thumb.setName(item.getName());
                thumbs.add(thumb);
            }
            roadLiveShareBean.setThumbList(thumbs);
        }
        return roadLiveShareBean;
    }
}
