/*
 * Posts a comment on a road_live event to comment_road_image, sending the event ID, comment text
 * and refer ID together, with Void as the result type.
 */
package com.autonavi.cmccmap.net.ap.requester.road_live;

import android.content.Context;
import android.support.annotation.NonNull;

import com.autonavi.cmccmap.net.ap.dataentry.road_live.CommentRoadLivePostContent;

public class CommentRoadLiveRequester extends
		BaseRoadLiveRequester<CommentRoadLivePostContent, Void> {
	private String mEventId;
	private String mComment;
	/**
	 * Passed on as given, null included, as the third post field.
	 */
	private String mReferId;

	public CommentRoadLiveRequester(Context context, String eventId,
			String comment, String referId) {
		super(context);
		mEventId = eventId;
		mComment = comment;
		mReferId = referId;
	}

	@Override
	protected CommentRoadLivePostContent getPostContent() {
		return new CommentRoadLivePostContent(mEventId, mComment, mReferId);
	}

	@NonNull
	@Override
	public Class<Void> getResultType() {
		return Void.class;
	}

	@Override
	protected String getFunction() {
		return "comment_road_image";
	}

}
