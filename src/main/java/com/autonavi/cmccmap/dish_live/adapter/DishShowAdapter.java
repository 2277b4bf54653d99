package com.autonavi.cmccmap.dish_live.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.autonavi.cmccmap.R;
import com.autonavi.cmccmap.net.ap.utils.commen.GetUserInfoHelper;
import com.autonavi.cmccmap.roadlive.activity.GalleryActivity;
import com.autonavi.cmccmap.ui.drawable.CmLoadingDrawable;
import com.autonavi.dataset.dao.dishlive.DishLiveDraftBean;
import com.autonavi.jalnovio.net.ap.dataentry.dish_live.GetShareListDishLiveResultBean;
import com.autonavi.jalnovio.net.ap.dataentry.dish_live.GetShareListDishLiveResultBean.ShareListBean;
import com.autonavi.jalnovio.net.ap.dataentry.dish_live.GetShareListDishLiveResultBean.ShareListBean.CommentListBean;
import com.autonavi.jalnovio.net.ap.dataentry.road_live.UserInfoBean;
import com.autonavi.jalnovio.roadlive.util.ImageUrlGetter;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 美食直播分享列表：先是本机待发送的草稿，再是服务端的分享。每页十条，加载更多时翻页。
 * 分享可点赞、评论（点别人的评论即回复），图片点开看大图。
 */
public class DishShowAdapter extends BaseAdapter {
    private static final int PAGE_SIZE = 10;

    public interface OnCommentEditListener {
        void onCommentEdit(String referName, String poiid, String commentUserId, int eventItemId);

        void onThumbResult(String eventid, boolean isThumbed);
    }

    private GetShareListDishLiveResultBean mDishLiveBean;
    private List<DishLiveDraftBean> mDraftList;
    private OnCommentEditListener mCommentEditListener;
    private String mPoiName = "";
    private String mUserName = "";
    private int mPage = 0;
    private boolean mAllShown = false;

    public DishShowAdapter(GetShareListDishLiveResultBean bean, List<DishLiveDraftBean> draftList, Context context) {
        refreshDishLive(bean, draftList, context);
    }

    public void refreshDishLive(GetShareListDishLiveResultBean bean, List<DishLiveDraftBean> draftList, Context context) {
        mDishLiveBean = bean;
        mDraftList = draftList != null ? draftList : new ArrayList<DishLiveDraftBean>();
        UserInfoBean info = GetUserInfoHelper.getInstance().getUserInfoCache();
        if (info != null) {
            mUserName = info.getName();
        }
        notifyDataSetChanged();
    }

    /** 当前显示的是哪个餐厅的分享 */
    public void setPoiInfo(String poiName, String poiId) {
        mPoiName = poiName;
    }

    public void setOnCommentEditListener(OnCommentEditListener listener) {
        mCommentEditListener = listener;
    }

    /** 加载下一页 */
    public void setFreshFlag() {
        mPage++;
        notifyDataSetChanged();
    }

    /** 换了餐厅，回到第一页 */
    public void resetFreshFlag() {
        mPage = 0;
        mAllShown = false;
    }

    public void setDishLiveBeanSize(boolean allShown) {
        mAllShown = allShown;
    }

    /** 当前餐厅的分享是否已全部显示（再加载更多就换附近的餐厅） */
    public boolean getDishLiveBeanSize() {
        return mAllShown || (shares().size() > 0 && getCount() == mDraftList.size() + shares().size());
    }

    /** 本地先显示刚发出的评论，eventItemId 是分享的序号（不含草稿） */
    public void reFreshComment(CommentListBean comment, int eventItemId) {
        comment.setName(mUserName);
        ShareListBean share = shares().get(eventItemId);
        if (share.getCommentList() == null) {
            share.setCommentList(new ArrayList<CommentListBean>());
        }
        share.getCommentList().add(comment);
        notifyDataSetChanged();
    }

    private List<ShareListBean> shares() {
        return mDishLiveBean == null || mDishLiveBean.getShareList() == null
                ? new ArrayList<ShareListBean>() : mDishLiveBean.getShareList();
    }

    @Override
    public int getCount() {
        return Math.min(mDraftList.size() + shares().size(), (mPage + 1) * PAGE_SIZE);
    }

    @Override
    public Object getItem(int position) {
        return position < mDraftList.size() ? mDraftList.get(position) : shares().get(position - mDraftList.size());
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item, null);
        }
        TextView name = (TextView) convertView.findViewById(R.id.pic_name);
        TextView content = (TextView) convertView.findViewById(R.id.content);
        TextView time = (TextView) convertView.findViewById(R.id.pic_time);
        ImageView picture = (ImageView) convertView.findViewById(R.id.content_picture);
        LinearLayout commentList = (LinearLayout) convertView.findViewById(R.id.commentlist);
        View commentLayout = convertView.findViewById(R.id.comment_layout);
        View goodLayout = convertView.findViewById(R.id.good_layout);
        commentList.removeAllViews();
        if (position < mDraftList.size()) {
            // 草稿还没发出，不能点赞、评论
            DishLiveDraftBean draft = mDraftList.get(position);
            name.setText(mUserName);
            content.setText(draft.getDesc());
            time.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(draft.getDate())));
            bindPictures(picture, draft.getPicpaths().split(","), true);
            commentLayout.setVisibility(View.INVISIBLE);
            goodLayout.setVisibility(View.INVISIBLE);
            return convertView;
        }
        final int shareIndex = position - mDraftList.size();
        final ShareListBean share = shares().get(shareIndex);
        name.setText(share.getLiveUser() != null ? share.getLiveUser().getName() : "");
        content.setText(share.getDesc());
        time.setText(share.getTime() + " " + mPoiName);
        bindPictures(picture, share.getPicIds() == null ? new String[0] : share.getPicIds().split(","), false);
        commentLayout.setVisibility(View.VISIBLE);
        goodLayout.setVisibility(View.VISIBLE);
        ((TextView) convertView.findViewById(R.id.pic_number))
                .setText(String.valueOf(share.getThumbList() == null ? 0 : share.getThumbList().size()));
        goodLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCommentEditListener != null) {
                    mCommentEditListener.onThumbResult(share.getFoodShareId(), "true".equals(share.getIsThumb()));
                }
            }
        });
        commentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCommentEditListener != null) {
                    mCommentEditListener.onCommentEdit("", share.getFoodShareId(), "", shareIndex);
                }
            }
        });
        if (share.getCommentList() != null) {
            for (final CommentListBean comment : share.getCommentList()) {
                TextView line = new TextView(parent.getContext());
                boolean reply = comment.getReferName() != null && comment.getReferName().length() > 0;
                line.setText(comment.getName() + (reply ? " 回复 " + comment.getReferName() : "") + "：" + comment.getComment());
                line.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mCommentEditListener != null && !mUserName.equals(comment.getName())) {
                            mCommentEditListener.onCommentEdit(comment.getName(), share.getFoodShareId(),
                                    comment.getCommentId(), shareIndex);
                        }
                    }
                });
                commentList.addView(line);
            }
        }
        return convertView;
    }

    /** 显示第一张图，点击看全部大图 */
    private void bindPictures(ImageView picture, String[] pics, boolean local) {
        final ArrayList<String> urls = new ArrayList<String>();
        for (String pic : pics) {
            if (pic.length() > 0) {
                urls.add(local ? pic : ImageUrlGetter.getApOriginPicUrl(pic));
            }
        }
        if (urls.isEmpty()) {
            picture.setVisibility(View.GONE);
            return;
        }
        picture.setVisibility(View.VISIBLE);
        Picasso.with(picture.getContext()).load(local ? "file://" + urls.get(0) : urls.get(0))
                .placeholder(new CmLoadingDrawable()).into(picture);
        picture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(v.getContext(), GalleryActivity.class);
                intent.putExtra("GalleryActivity.index", 0);
                intent.putStringArrayListExtra("GalleryActivity.Path", urls);
                v.getContext().startActivity(intent);
            }
        });
    }
}
