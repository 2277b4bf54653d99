/*
 * Posts a comment on a shared item. The share id, comment text and refer id are packed into
 * CommentDishLivePostContent under type road_live and function comment_food_image.
 */
package com.autonavi.cmccmap.net.ap.requester.dish_live;

import android.content.Context;
import android.support.annotation.NonNull;

import com.autonavi.jalnovio.net.ap.dataentry.dish_live.CommentDishLivePostContent;

public class CommentDishLiveRequester extends BaseDishLiveRequester<CommentDishLivePostContent, Void> {
    private String mShareId = "";
    private String mComment = "";
    private String mReferId = "";

    /**
     * @param shareId
     * @param comment
     * @param referId 通常为空，若再回复他人评论，则填写此值代表最初评论得唯一id
     */
    public CommentDishLiveRequester(Context context, String shareId, String comment, String referId) {
        super(context);
        this.mShareId = shareId;
        this.mComment = comment;
        // All three values are stored as given, null or empty included, and getPostContent
        // forwards them unchanged in the same order each time it builds the body.
        this.mReferId = referId;
    }

    @Override
    protected CommentDishLivePostContent getPostContent() {
        return new CommentDishLivePostContent(mShareId, mComment, mReferId);
    }

    @NonNull
    @Override
    public Class getResultType() {
        return null;
    }

    @Override
    protected String getFunction() {
        return "comment_food_image";
    }
}
