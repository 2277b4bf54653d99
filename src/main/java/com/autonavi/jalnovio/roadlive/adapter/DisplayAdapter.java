/*
 * Builds the rows of a road-live feed, with locally saved drafts listed first and the server's
 * events after them. getCount caps the visible rows at ten per loaded page, and getItem and
 * getView turn a row position into either a draft index or an event index. The inner ViewHolder
 * handles the thumb toggle in place: it changes the shared event bean, rewrites the row's text and
 * calls the listener. mUserName, basicnumber and mCurrentNumber are shared between getView, the
 * holder and the paging checks. setOnCommentEditListener must be called before any comment or
 * thumb click, because the listener is called without a null check.
 */
package com.autonavi.jalnovio.roadlive.adapter;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.autonavi.jalnovio.R;
import com.autonavi.jalnovio.net.ap.dataentry.road_live.EventByRoadIdBean;
import com.autonavi.jalnovio.net.ap.dataentry.road_live.EventByRoadIdBean.EventListBean;
import com.autonavi.jalnovio.net.ap.dataentry.road_live.EventByRoadIdBean.EventListBean.CommentListBean;
import com.autonavi.jalnovio.net.ap.dataentry.road_live.EventByRoadIdBean.EventListBean.LiveUserBean;
import com.autonavi.jalnovio.net.ap.dataentry.road_live.EventByRoadIdBean.EventListBean.ThumbListBean;
import com.autonavi.jalnovio.net.ap.dataentry.road_live.UserInfoBean;
import com.autonavi.cmccmap.net.ap.utils.commen.GetUserInfoHelper;
import com.autonavi.cmccmap.roadlive.RoadLiveShareUtil;
import com.autonavi.cmccmap.roadlive.activity.GalleryActivity;
import com.autonavi.jalnovio.roadlive.fragment.RoadLiveDisplayFragment;
import com.autonavi.jalnovio.roadlive.util.ImageUrlGetter;
import com.autonavi.minimap.intent.CommonSettingUtil;
import com.autonavi.jalnovio.ui.dialog.CustomSimpleListDialog;
import com.autonavi.jalnovio.ui.dialog.factory.CmccListDialogBuilder;
import com.autonavi.dataset.dao.roadlivesharedraft.RoadLiveDraftBean;
import com.bumptech.glide.Glide;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

public class DisplayAdapter extends BaseAdapter {
	/**
	 * Server events for the current road. Row positions past the draft count index into its event
	 * list, and the share and thumb handlers receive the whole bean.
	 */
	public EventByRoadIdBean mRoadLiveBean;
	private String mRoadName = "";
	private String mRoadSection = "";
	/**
	 * Set by the caller through setRoadLiveBeanSize and cleared by reSetPageNumber.
	 * checkRoadLiveBeanSize uses it as its starting answer.
	 */
	private boolean mRoadLiveAllShown = false;
	/**
	 * Drafts fill row positions 0 to size-1, ahead of every event.
	 */
	private List<RoadLiveDraftBean> mRoadLiveCatchList;
	/**
	 * Current user's name, taken from the user info cache. Comment clicks compare it with a
	 * comment's author to choose the edit dialog or a reply, and thumbImage refreshes it on every
	 * thumb click.
	 */
	private String mUserName = "";
	/**
	 * Zero-based page counter. getCount shows at most (page + 1) * 10 rows.
	 */
	public int mTenNumberPage = 0;
	/**
	 * Written as a side effect of getCount, so checkRoadLiveBeanSize only gives a current answer
	 * after getCount has run.
	 */
	public int mCurrentNumber = 0;
	/**
	 * Thumb count at which the number turns red and the reward image appears. getView overwrites
	 * it from the activity text, so one row can change it for all rows drawn later.
	 */
	public int basicnumber = 50;


	private OnCommentEditListener mCommentEditListener;

	public interface OnCommentEditListener {
		public void onCommentEdit(String userName, String eventId,
				String commentId, int position);

		public void onThumbResult(String eventId, boolean isCancel);
	}

	/**
	 * The page starts at 0 and the user name is read from the cache once here.
	 */
	public DisplayAdapter(EventByRoadIdBean roadLiveBean,
			List<RoadLiveDraftBean> arrayList, Context vContext) {
		super();
		this.mRoadLiveBean = roadLiveBean;
		this.mRoadLiveCatchList = arrayList;
		mTenNumberPage = 0;
		setUsername(vContext);
	}

	/**
	 * Leaves mTenNumberPage as it is, so the same number of pages stays visible. Call
	 * reSetPageNumber to start again from the first ten rows.
	 */
	public void refreshRoadLive(EventByRoadIdBean roadLiveBean,
			List<RoadLiveDraftBean> arrayList, Context vContext) {
		this.mRoadLiveBean = roadLiveBean;
		this.mRoadLiveCatchList = arrayList;
		notifyDataSetChanged();
		setUsername(vContext);
	}

	/**
	 * @return true if the number of shown items equals the number of drafts plus events; else false
	 */
	public boolean checkRoadLiveBeanSize() {

		// Example: 7 events and 2 drafts on page 0 make getCount store 9, which equals the total,
		// so this returns true. With 25 items, page 0 stores 10 and this returns false unless the
		// caller flag is set.
		boolean nullFlag = mRoadLiveAllShown;

		if (mRoadLiveBean != null && mRoadLiveBean.getEventList() != null) {
			if (mCurrentNumber == mRoadLiveBean.getEventList().size()
					+ (mRoadLiveCatchList != null ? mRoadLiveCatchList.size() : 0)) {
				nullFlag = true;
			}
		}
		return nullFlag;
	}

	/**
	 * position is an event index, not a row position: it indexes the event list directly, matching
	 * the eventIndex handed out through onCommentEdit. The new comment is attributed to the
	 * current user before it is appended.
	 */
	public void reFreshComment(CommentListBean comment, int position) {
		if (mRoadLiveBean != null) {
			List<CommentListBean> commentlist = mRoadLiveBean.getEventList()
					.get(position).getCommentList();
			comment.setName(mUserName);
			commentlist.add(comment);
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// number stays 0 when the bean exists but its event list is null, so in that case drafts
		// are not counted either.
		int number = 0;
		int catchSize = 0;
		if (mRoadLiveCatchList != null) {
			catchSize = mRoadLiveCatchList.size();
		}
		if (mRoadLiveBean != null) {
			if (mRoadLiveBean.getEventList() != null) {
				number = mRoadLiveBean.getEventList().size() + catchSize;
			}
		} else {
			number = catchSize;
		}

		// 加载更多实现分页显示，每页显示10条

		if (number > mTenNumberPage * 10 + 10) {
			mCurrentNumber = mTenNumberPage * 10 + 10;
			return mCurrentNumber;
		} else {
			mCurrentNumber = number;
			return number;
		}
	}

	@Override
	public Object getItem(int position) {
		// Drafts come first, so event positions are shifted down by the draft count. Example: with
		// 3 drafts, position 4 returns event 1.
		if (mRoadLiveCatchList != null) {
			if (position < mRoadLiveCatchList.size()) {
				return mRoadLiveCatchList.get(position);
			} else {
				return mRoadLiveBean.getEventList().get(
						position - mRoadLiveCatchList.size());
			}
		} else {
			return mRoadLiveBean.getEventList().get(position);
		}

	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		final ViewHolder holder;
		// For event rows this ends up holding the thumbnail URLs. Its size later picks the left
		// margin of the reward image.
		List<String> picList = new ArrayList<String>();
		// A recycled row keeps its holder in the tag, so every branch below must set each view's
		// visibility and content again.
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item, null);
			holder = new ViewHolder();
			holder.tvGoodNames = (TextView) convertView.findViewById(R.id.good_person);
			holder.tvPicTime = (TextView) convertView.findViewById(R.id.pic_time);
			holder.gridPicture = (GridView) convertView.findViewById(R.id.picture_grid);
			holder.imagPicture = (ImageView) convertView.findViewById(R.id.content_picture);
			holder.tvGoodNumber = (TextView) convertView.findViewById(R.id.pic_number);
			holder.tvContent = (TextView) convertView.findViewById(R.id.content);
			holder.fullShare = convertView.findViewById(R.id.full_share);
			holder.CommentItem = (LinearLayout) convertView.findViewById(R.id.commentlist);
			holder.comment_layout = convertView.findViewById(R.id.comment_layout);
			holder.good_onclick = convertView.findViewById(R.id.good_onclick);
			holder.good_layout = convertView.findViewById(R.id.good_layout);
			holder.goodtext = (TextView) convertView.findViewById(R.id.good);
			holder.fullPerson = convertView.findViewById(R.id.full_person);
			holder.line = convertView.findViewById(R.id.rdlv_line);
			holder.fullcomment = convertView.findViewById(R.id.full_comment);
			holder.tvPicName = (TextView) convertView.findViewById(R.id.pic_name);
			holder.headPic = (ImageView) convertView.findViewById(R.id.head_picture);
			holder.goodPic = (ImageView) convertView.findViewById(R.id.prasebtn);
			holder.img_reward = (ImageView) convertView.findViewById(R.id.img_reward);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Draft row: pictures come from local paths, and the share, thumb and comment controls are
		// hidden.
		if (mRoadLiveCatchList != null && position < mRoadLiveCatchList.size()) {
			String description = mRoadLiveCatchList.get(position).getDesc();
			String picPath = mRoadLiveCatchList.get(position).getPicpaths();
			final List<String> realPicPaths = new ArrayList<String>();
			// Several comma-separated paths go into the grid. A single path goes into the large
			// image, and both open the gallery with the full path list.
			if (picPath.contains(",")) {
				realPicPaths.clear();
				String[] paths = picPath.split(",");
				for (int i = 0; i < paths.length; i++) {
					realPicPaths.add(paths[i]);
				}
				PictureAdapter adapter = new PictureAdapter(realPicPaths);
				holder.gridPicture.setAdapter(adapter);
				holder.gridPicture
						.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				
							// Inside this listener, parent and position belong to the grid, so the
							// gallery opens at the tapped picture.
							@Override
							public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
								Intent i = new Intent();
								i.setClass(parent.getContext(), GalleryActivity.class);
								Bundle b = new Bundle();
								b.putInt("GalleryActivity.index", position);
								b.putStringArrayList("GalleryActivity.Path",
										(ArrayList<String>) realPicPaths);
								i.putExtras(b);
								parent.getContext().startActivity(i);
							}
						});
				holder.gridPicture.setVisibility(View.VISIBLE);
				holder.imagPicture.setVisibility(View.GONE);
			} else {
				realPicPaths.clear();
				realPicPaths.add(picPath);
				Glide.with(parent.getContext()).load(realPicPaths.get(0))
				.placeholder(R.drawable.default_shareicon).dontAnimate().into(holder.imagPicture);
				holder.imagPicture.setVisibility(View.VISIBLE);
				holder.gridPicture.setVisibility(View.GONE);
				holder.imagPicture.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View view) {
						Intent i = new Intent();
						i.setClass(parent.getContext(), GalleryActivity.class);
						Bundle b = new Bundle();
						b.putInt("GalleryActivity.index", 0);
						b.putStringArrayList("GalleryActivity.Path",
								(ArrayList<String>) realPicPaths);
						i.putExtras(b);
						parent.getContext().startActivity(i);
					}
				});
			}
			
			mRoadLiveCatchList.get(position).getRoadid();
			mRoadLiveCatchList.get(position).getRoadname();
			mRoadLiveCatchList.get(position).getSectionname();
			// The draft's epoch-millisecond time is formatted and then shortened by spliteTime to
			// month, day, hour and minute.
			Long ts = mRoadLiveCatchList.get(position).getDate();
			Date time = new Date(ts);
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			String tsStr = format.format(time);
			tsStr = spliteTime(tsStr, parent.getContext());

			mRoadLiveCatchList.get(0).getId();
			mRoadLiveCatchList.get(0).getState().intValue();

			
			// Drafts carry no author data, so they show the current user's name with the default
			// head picture.
			holder.headPic.setImageResource(R.drawable.default_headicon);
			holder.tvPicName.setText(mUserName);
		
			holder.tvContent.setText(description);
			holder.tvPicTime.setText(tsStr + " " + mRoadName + " " + mRoadSection);

			// These hides are undone in the event branch below, which keeps recycled views correct
			// in both directions.
			holder.fullShare.setVisibility(View.INVISIBLE);
			holder.good_layout.setVisibility(View.INVISIBLE);
			holder.comment_layout.setVisibility(View.INVISIBLE);
			holder.fullcomment.setVisibility(View.GONE);
			holder.fullPerson.setVisibility(View.GONE);
			holder.img_reward.setVisibility(View.GONE);
		} else {
			// Event row: these controls may have been hidden when this view last showed a draft.
			holder.fullShare.setVisibility(View.VISIBLE);
			holder.good_layout.setVisibility(View.VISIBLE);
			holder.comment_layout.setVisibility(View.VISIBLE);
			// Example: with 3 drafts, position 5 maps to event 2. This index is used for the
			// share, reply and thumb callbacks.
			final int eventIndex = position
					- (mRoadLiveCatchList != null ? mRoadLiveCatchList.size() : 0);
			final EventListBean eventlistBean = mRoadLiveBean.getEventList().get(
					eventIndex);
			// A fresh count array for each bind. Only the eventIndex slot is filled, and the thumb
			// handler then keeps that slot in step with its clicks.
			int[] gGoodNum = new int[mRoadLiveBean.getEventList().size()];
			String posPicId = eventlistBean.getPicIds();
			// picIds holds comma-separated ids. Each id gives an original URL for the gallery and
			// a 90dp square thumbnail URL for the grid.
			if (posPicId != null && !posPicId.equals("")) {
				String[] posPicIdArray = posPicId.split(",");
				List<String> thumbList = new ArrayList<String>();
				final List<String> realPathList = new ArrayList<String>();

				for (int j = 0; j < posPicIdArray.length; j++) {
					//动态调整显示的缩略图尺寸
					int size = CommonSettingUtil.dipTopx(parent.getContext(), 90);
					realPathList.add(ImageUrlGetter.getApOriginPicUrl(posPicIdArray[j]));
					thumbList.add(ImageUrlGetter.getApThumbPicUrl(posPicIdArray[j], size, size, true));
				}
				picList.clear();
				picList = thumbList;
				// With one picture, a larger 200dp thumbnail is loaded into the single image view,
				// while the gallery still gets the original URLs.
				if (thumbList.size() == 1) {
					int size = CommonSettingUtil.dipTopx(parent.getContext(), 200);
					Glide.with(parent.getContext())
						.load(ImageUrlGetter.getApThumbPicUrl(posPicIdArray[0], size, size, true))
						.placeholder(R.drawable.default_shareicon).dontAnimate().into(holder.imagPicture);
					holder.imagPicture.setVisibility(View.VISIBLE);
					holder.gridPicture.setVisibility(View.GONE);
					holder.imagPicture.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View view) {
							Intent i = new Intent();
							i.setClass(parent.getContext(), GalleryActivity.class);
							Bundle b = new Bundle();
							b.putInt("GalleryActivity.index", 0);
							b.putStringArrayList("GalleryActivity.Path",
									(ArrayList<String>) realPathList);
							i.putExtras(b);
							parent.getContext().startActivity(i);
						}
					});
				} else {
					PictureAdapter adapter = new PictureAdapter(thumbList);
					holder.gridPicture.setAdapter(adapter);
					holder.gridPicture
							.setOnItemClickListener(new AdapterView.OnItemClickListener() {
								@Override
								public void onItemClick(AdapterView<?> parent, View view,
										int position, long id) {
									Intent i = new Intent();
									i.setClass(parent.getContext(), GalleryActivity.class);
									Bundle b = new Bundle();
									b.putInt("GalleryActivity.index", position);
									b.putStringArrayList("GalleryActivity.Path",
											(ArrayList<String>) realPathList);
									i.putExtras(b);
									parent.getContext().startActivity(i);
								}
							});
					holder.gridPicture.setVisibility(View.VISIBLE);
					holder.imagPicture.setVisibility(View.GONE);
				}
			} else {
				// No picture ids: both picture views are hidden.
				holder.gridPicture.setVisibility(View.GONE);
				holder.imagPicture.setVisibility(View.GONE);
			}

			LiveUserBean liveuser = eventlistBean.getLiveUser();
			if (liveuser != null) {
				String picName = liveuser.getName();
				if (picName != null && !picName.equals(""))
					holder.tvPicName.setText(picName);
				String headpic = liveuser.getPicId();
				if (headpic != null && !headpic.equals("")) {
					Glide.with(parent.getContext())
						.load(headpic)
						.placeholder(R.drawable.default_headicon).dontAnimate().into(holder.headPic);
				} else {
					holder.headPic.setImageResource(R.drawable.default_headicon);
				}

			} else {
				// This clears the name and the head picture left by a recycled row.
				holder.tvPicName.setText("");
				holder.headPic.setImageResource(R.drawable.default_headicon);
			}

			// The comment list is used without a null check, so the bean must always supply a
			// list.
			final List<CommentListBean> commentlist = eventlistBean.getCommentList();
			int commentsize = commentlist.size();
			if (commentsize != 0) {
				holder.CommentItem.setVisibility(View.VISIBLE);
				// Old comment views from a recycled row are removed before the list is rebuilt.
				holder.CommentItem.removeAllViews();
				for (int i = 0; i < commentsize; i++) {
					String referName = commentlist.get(i).getReferName();
					View viewSub = LayoutInflater.from(parent.getContext()).inflate(
							R.layout.simple_item, null);
					TextView busline = (TextView) viewSub.findViewById(R.id.comment_name);
					View nullView = viewSub.findViewById(R.id.text_null);
					View itemLine = viewSub.findViewById(R.id.item_line);
					// A reply is shown as name, reply marker, target name and colon. A plain
					// comment is shown as name and colon. In both, the names are blue and the text
					// is dark grey through Html.fromHtml.
					if (referName != null && !referName.equals("")) {
						String comname = commentlist.get(i).getName() + "回复" + referName + "：";
						String comment = commentlist.get(i).getComment() + "";
						String keybuff = "<font color=\"#576B95\">" + comname
								+ "</font><font color=\"#3c3c3c\">" + comment + "</font>";
						busline.setText(Html.fromHtml(keybuff));
					} else {
						String comname = commentlist.get(i).getName() + "：";
						String comment = commentlist.get(i).getComment() + "";
						String keybuff = "<font color=\"#576B95\">" + comname
								+ "</font><font color=\"#3c3c3c\">" + comment + "</font>";
						busline.setText(Html.fromHtml(keybuff));
					}

					// The last comment drops its divider and shows a bottom spacer instead.
					if (i == commentsize - 1) {
						itemLine.setVisibility(View.GONE);
						nullView.setVisibility(View.VISIBLE);
					} else {
						itemLine.setVisibility(View.VISIBLE);
						nullView.setVisibility(View.GONE);
					}
					holder.CommentItem.addView(viewSub);
					// The tag carries the comment index, so the shared click logic knows which
					// comment was tapped.
					viewSub.setTag(i);
					viewSub.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							int id = (Integer) arg0.getTag();
							// A tap on the user's own comment opens copy and delete. A tap on
							// anyone else's comment asks the listener to start a reply with that
							// author, event id, comment id and eventIndex.
							if (mUserName.equals(commentlist.get(id).getName())) {
								showCommetnDialog(arg0.getContext(), commentlist, id, true);
							} else {
								mCommentEditListener.onCommentEdit(commentlist.get(id).getName(),
										eventlistBean.getEventId(), commentlist.get(id)
												.getCommentId(), eventIndex);
							}
						}
					});
					// A long press on any comment opens the menu with only the copy item.
					viewSub.setOnLongClickListener(new View.OnLongClickListener() {
						@Override
						public boolean onLongClick(View v) {
							int id = (Integer) v.getTag();
							showCommetnDialog(v.getContext(), commentlist, id, false);
							return true;
						}
					});
				}
			} else {
				holder.CommentItem.setVisibility(View.GONE);
			}

			// A tap on the comment button starts a comment on the event itself, with empty name
			// and comment id.
			holder.comment_layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					mCommentEditListener.onCommentEdit("", eventlistBean.getEventId(), "",
							eventIndex);
				}
			});

			// isThumb is a string, and only the exact text "true" counts as already thumbed. That
			// case shows the disabled praise icon.
			String isThumb = eventlistBean.getIsThumb();
			if (isThumb.equals("true")) {
				holder.goodPic.setImageResource(R.drawable.rdlv_praise_button_unenable);
			} else {
				holder.goodPic.setImageResource(R.drawable.rdlv_praise_button);
			}
			holder.tvContent.setText(eventlistBean.getDesc());
			String time = eventlistBean.getTime();
			// A missing time, including the literal text "null", leaves the time line blank.
			if (time == null || time.equals("") || time.equals("null")) {
				holder.tvPicTime.setText("");
			} else {
				holder.tvPicTime.setText(parent.getContext().getString(R.string.rdlv_take_time_head, time));

			}
			// The names are joined after a six-space indent. Example: a, b and c give "
			// a,b,c". thumbImage later edits this exact text.
			int thumSize = eventlistBean.getThumbList().size();
			if (thumSize != 0) {
				holder.fullcomment.setVisibility(View.VISIBLE);
				String mPersonName = "      ";
				int k = 0;
				for (k = 0; k < thumSize; k++) {
					String name[] = new String[thumSize];
					name[k] = eventlistBean.getThumbList().get(k).getName();
					if (k != thumSize - 1) {
						mPersonName += name[k] + ",";
					} else {
						mPersonName += name[k];
					}
				}

				// Seeds this event's slot in the count array with the real thumb count, which the
				// thumb handler then counts up or down from.
				String params = Integer.toString(thumSize);
				gGoodNum[eventIndex] = Integer.parseInt(params);
				// Reads the threshold from the activity text: the part after the first "赞", cut at
				// the next "个". Example: text "x赞30个y" gives ["x","30个y"], then ["30","y"], so
				// basicnumber becomes 30.
				String[] split = mRoadLiveBean.getActivity().split("赞");
				if (split.length > 1) {
					String[] split2 = split[1].split("个", -1);
					if (split2.length > 1) {
						basicnumber = Integer.parseInt(split2[0]);
					}
				}
				// Below the threshold the count is blue with no reward. At or above it the count
				// is red, and the reward image is placed 200dp from the left with fewer than 3
				// pictures and 270dp otherwise.
				if (thumSize < basicnumber) {
					holder.tvGoodNumber.setTextColor(parent.getContext()
							.getResources().getColor(R.color.rdlv_dark_blue));
					holder.img_reward.setVisibility(View.GONE);
				} else {
					holder.tvGoodNumber.setTextColor(parent.getContext()
							.getResources().getColor(R.color.red));
					if (picList.size() < 3) {
						holder.setImgLayoutParams(parent.getContext(), 200, 30, 0, 0);
					} else {
						holder.setImgLayoutParams(parent.getContext(), 270, 30, 0, 0);
					}
					holder.img_reward.setVisibility(View.VISIBLE);
				}
				holder.tvGoodNames.setText(mPersonName);
				holder.tvGoodNumber.setText(params);

				if (eventlistBean.getIsThumb().equals("true")) {
					holder.goodPic.setImageResource(R.drawable.rdlv_praise_button_unenable);
				} else {
					holder.goodPic.setImageResource(R.drawable.rdlv_praise_button);
				}
				holder.tvGoodNames.setVisibility(View.VISIBLE);
			} else {
				holder.fullcomment.setVisibility(View.GONE);
				holder.img_reward.setVisibility(View.GONE);
				holder.tvGoodNames.setText("");
				holder.tvGoodNumber.setText("");
			}

			// The divider between the thumb names and the comments appears only when both are
			// present.
			if (commentsize != 0 && thumSize != 0) {
				holder.line.setVisibility(View.VISIBLE);
			} else {
				holder.line.setVisibility(View.GONE);
			}

			// The thumb-and-comment area shows when either part has content, and is hidden when
			// neither does.
			if (commentsize != 0 || thumSize != 0) {
				holder.fullPerson.setVisibility(View.VISIBLE);
			}
			if (commentsize == 0 && thumSize == 0) {
				gGoodNum[eventIndex] = thumSize;
				holder.tvGoodNames.setText("");
				holder.tvGoodNumber.setText("");
				holder.fullPerson.setVisibility(View.GONE);
			}
			// Sharing gets the event index and the whole bean together with the current road name
			// and section.
			holder.fullShare.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					RoadLiveShareUtil.doShare(view.getContext(), eventIndex,
							mRoadLiveBean, mRoadName, mRoadSection);
				}
			});
			// Wires the thumb button with the count array and comment count, so that un-thumbing
			// can hide the area when nothing is left.
			holder.setThumbOnclick(gGoodNum, eventIndex, mRoadLiveBean,
					commentsize);
		}
		return convertView;
	}

	/**
	 * Splits on runs of dashes, spaces and colons. For "yyyy-MM-dd HH:mm:ss" the pieces are year
	 * through second, and pieces 1 to 4 (month, day, hour, minute) fill the resource string. Null
	 * or fewer than five pieces give an empty string.
	 */
	public static String spliteTime(final String str1, final Context context) {
		if (str1 == null)
			return "";
		String str = "";
		Pattern p = Pattern.compile("[- :]+");
		final String[] split = p.split(str1);
		if (split.length > 4) {
			str = context.getString(R.string.rdlv_take_time_info, split[1],
					split[2], split[3], split[4]);
		}
		return str;
	}

	public void setOnCommentEditListener(OnCommentEditListener l) {
		mCommentEditListener = l;
	}

	/**
	 * A non-static inner class, because its handlers read and write the adapter's mUserName,
	 * basicnumber and listener.
	 */
	public class ViewHolder {
		public GridView gridPicture;
		public ImageView imagPicture;
		public TextView tvContent;
		public TextView tvGoodNames;
		public TextView tvPicTime;
		public TextView tvGoodNumber;
		public View fullShare;
		public LinearLayout CommentItem;
		private View comment_layout;
		private View commentlist;
		private View good_onclick;
		private View good_layout;
		private TextView goodtext;
		private View fullPerson;
		private View line;
		private View fullcomment;
		private TextView tvPicName;
		private ImageView headPic;
		private ImageView goodPic;
		private ImageView img_reward;
		private View roadnull;
		/**
		 * Converts dp margins to pixels and copies the reward image's current size into
		 * RelativeLayout params before applying the margins.
		 */
		private void setImgLayoutParams(Context context,int leftDp,int topDp,int rightDp,int bottomDp){
			int left =  CommonSettingUtil.dipTopx(context, leftDp);
			int top =  CommonSettingUtil.dipTopx(context, topDp);
			int right =  CommonSettingUtil.dipTopx(context, rightDp);
			int bottom =  CommonSettingUtil.dipTopx(context, bottomDp);
			final RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(new ViewGroup.MarginLayoutParams(img_reward.getLayoutParams()));
			lp.setMargins(left, top, right, bottom);
			img_reward.setLayoutParams(lp);
		}

		/**
		 * The button is disabled for the duration of each click, and thumbImage enables it again
		 * when it finishes.
		 */
		public void setThumbOnclick(final int[] gGoodNum, final int currentItem,
				final EventByRoadIdBean mRoadLiveResultBean, final int commentSize) {
			good_layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					arg0.setEnabled(false);
					thumbImage(gGoodNum, currentItem, commentSize, mRoadLiveResultBean, arg0);
				}
			});
		}

		/**
		 * Toggles the current user's thumb on one event. If the event is thumbed and its count is
		 * above 0, it decrements, removes the name and reports a cancel. Otherwise it increments,
		 * appends the name and reports a new thumb. When the cached user has no name, nothing
		 * changes except re-enabling and recolouring.
		 */
		public void thumbImage(int[] gGoodNum, int currentItem, int commentSize,
				EventByRoadIdBean mRoadLiveResultBean, View v) {
			String mPersonName = tvGoodNames.getText().toString();
			if (mRoadLiveResultBean != null) {
				int goodnumber;
				tvGoodNumber.setVisibility(View.VISIBLE);
				UserInfoBean info = GetUserInfoHelper.getInstance().getUserInfoCache();
				// The name is read from the cache again on every click, which also updates the
				// adapter-wide mUserName.
				mUserName = info != null ? info.getName() : "";
				if (mUserName != null && !mUserName.equals("")) {
					if (mRoadLiveResultBean.getEventList().get(currentItem).getIsThumb()
							.equals("true") && gGoodNum[currentItem] > 0) {
						gGoodNum[currentItem] = gGoodNum[currentItem] - 1;
						goodnumber = gGoodNum[currentItem];
						removeThumb(mRoadLiveResultBean, currentItem, mUserName);

						mPersonName = tvGoodNames.getText().toString();

						// When the last thumb is removed, the names and count are cleared. The
						// whole area hides only if there are no comments.
						if (goodnumber == 0) {
							tvGoodNumber.setText("");
							tvGoodNames.setText("");
							fullcomment.setVisibility(View.GONE);
							if (commentSize <= 0) {
								fullPerson.setVisibility(View.GONE);
							}
						} else {
							fullcomment.setVisibility(View.VISIBLE);
							fullPerson.setVisibility(View.VISIBLE);
							tvGoodNumber.setText("" + goodnumber);
							if (!mUserName.equals("")) {
								// Removes the name together with one comma. Example: "
								// a,me,b" contains both ",me" and "me,", so ",me" is dropped and "
								// a,b" is left. "      me,b" drops "me,", leaving "      b".
								if (mPersonName.contains("," + mUserName)
										|| mPersonName.contains(mUserName + ",")) {
									// pick the name together with its separating comma to remove
									String nameline = "";
									if (mPersonName.contains(mUserName + ",")
											&& mPersonName.contains("," + mUserName)) {
										nameline = "," + mUserName;
									} else if (mPersonName.contains(mUserName + ",")) {
										nameline = mUserName + ",";
									} else if (mPersonName.contains("," + mUserName)) {
										nameline = "," + mUserName;
									}
									mPersonName = mPersonName.replace(nameline, "");
									tvGoodNames.setText(mPersonName);
								}
							}
						}
						mRoadLiveResultBean.getEventList().get(currentItem).setIsThumb("false");
						goodPic.setImageResource(R.drawable.rdlv_praise_button);
						mCommentEditListener.onThumbResult(mRoadLiveResultBean.getEventList()
								.get(currentItem).getEventId(), true);
					} else {

						gGoodNum[currentItem] = gGoodNum[currentItem] + 1;
						goodnumber = gGoodNum[currentItem];

						if (mRoadLiveResultBean != null) {
							addNewThumb(currentItem, mRoadLiveResultBean, mUserName);
						}
						mPersonName = tvGoodNames.getText().toString();
						tvGoodNumber.setText("" + goodnumber);
						fullPerson.setVisibility(View.VISIBLE);
						fullcomment.setVisibility(View.VISIBLE);
						if (!mUserName.equals("")) {
							// The first name gets the same six-space indent that getView uses, so
							// later removals still find it.
							if (!mPersonName.equals("")) {
								tvGoodNames.setText(mPersonName + "," + mUserName);
							} else {
								tvGoodNames.setText("      " + mUserName);
							}
						}
						mRoadLiveResultBean.getEventList().get(currentItem).setIsThumb("true");
						goodPic.setImageResource(R.drawable.rdlv_praise_button_unenable);
						mCommentEditListener.onThumbResult(mRoadLiveResultBean.getEventList()
								.get(currentItem).getEventId(), false);
					}
				}
				v.setEnabled(true);
				// Recolours the count against the threshold. The reward image is hidden below the
				// threshold but is not shown from here.
				checkThumbNumber(gGoodNum[currentItem],v.getContext());
			}
		}
		private void checkThumbNumber(int goodNumber,Context context){
			if (goodNumber < basicnumber) {
				tvGoodNumber.setTextColor(context
						.getResources().getColor(R.color.rdlv_dark_blue));
				img_reward.setVisibility(View.GONE);
			} else {
				tvGoodNumber.setTextColor(context
						.getResources().getColor(R.color.red));
			}
		}

	}

	/**
	 * Appends a thumb entry that carries only the user's name, so a later getView lists it
	 * alongside the server's names.
	 */
	private EventByRoadIdBean addNewThumb(int selectId,
			EventByRoadIdBean mRoadLiveResultBean, String mUserName) {

		mRoadLiveResultBean.getEventList();
		ThumbListBean listbean = new ThumbListBean();
		listbean.setName(mUserName);
		mRoadLiveResultBean.getEventList().get(selectId).getThumbList().add(listbean);
		return mRoadLiveResultBean;
	}

	/**
	 * Removes thumb entries whose name equals the user's name, working in place on the event's
	 * list.
	 */
	private EventByRoadIdBean removeThumb(
			EventByRoadIdBean mRoadLiveResultBean, int selectId, String mUserName) {

		List<ThumbListBean> thumbList = mRoadLiveResultBean.getEventList()
				.get(selectId).getThumbList();
		if (thumbList != null && thumbList.size() > 0) {
			for (int i = 0; i < thumbList.size(); i++) {
				if (mUserName.equals(thumbList.get(i).getName())) {
					thumbList.remove(i);
				}
			}
		}
		return mRoadLiveResultBean;
	}

	/**
	 * Item order matches the dialog's switch: copy is at 0 and is always present, and delete is at
	 * 1 only for the user's own comment. The "name" key is what the SimpleAdapter maps onto the
	 * item text view.
	 */
	private List<Map<String, Object>> setCommentData(boolean itermByComment) {
		List<Map<String, Object>> listItems = new ArrayList<Map<String, Object>>();
		Map<String, Object> listItem = new HashMap<String, Object>();
		listItem.put("name", "复制");
		listItems.add(listItem);
		if (itermByComment == true) {
			Map<String, Object> listItem1 = new HashMap<String, Object>();
			listItem1.put("name", "删除");
			listItems.add(listItem1);
		}
		return listItems;
	}

	/**
	 * Delete is reachable only when itemByComment is true, since otherwise the menu has a single
	 * item. It removes the comment from the in-memory list and redraws, and no listener call is
	 * made.
	 */
	private void showCommetnDialog(final Context context,
			final List<CommentListBean> commentlist, final int positonindex,
			boolean itemByComment) {
		final List<Map<String, Object>> data = setCommentData(itemByComment);
		CustomSimpleListDialog dialog = CmccListDialogBuilder.buildeSimpleListDialog(
				context, "提示", new SimpleAdapter(context, data,
						R.layout.custom_common_list_dialog, new String[] { "name" },
						new int[] { com.autonavi.jalnovio.R.id.item_name }),
				new CustomSimpleListDialog.OnDialogListItemClicked() {
					@Override
					public boolean onItemClicked(DialogInterface dialog,
							AdapterView<?> parent, View view, int position, long id) {
						dialog.dismiss();
						switch (position) {
						case 0:
							copyText(
									view.getContext(),
									commentlist.get(positonindex)
											.getComment() + "");
							break;
						case 1:
							commentlist.remove(positonindex);
							notifyDataSetChanged();
							break;
						}
						return true;
					}
				});

		dialog.setCancelText(R.string.Cancel);
		dialog.show();
	}

	private void copyText(Context context, String text) {
		ClipboardManager cmb = (ClipboardManager) context
				.getSystemService(Context.CLIPBOARD_SERVICE);
		// The comment text is placed on the clipboard as plain text, followed by a short
		// confirmation toast.
		ClipData clip = ClipData.newPlainText("copycontent", text);
		cmb.setPrimaryClip(clip);
		Toast.makeText(context, R.string.rdlv_copytoast, Toast.LENGTH_SHORT)
				.show();
	}
	/**
	 * 获取用户名字
	 * @param vContext
	 */
	private void setUsername(Context vContext) {
		// When the cache is empty, the previous name is kept.
		UserInfoBean info = GetUserInfoHelper.getInstance().getUserInfoCache();
		if(info !=null){
			mUserName = info.getName();
		}
	}
	public void setFreshFlag(){
		// Allows ten more rows on the next getCount, which the redraw triggers.
		mTenNumberPage++;
		notifyDataSetChanged();
	}
	public void reSetPageNumber(){
		// Call together with new data to go back to the first ten rows and clear the all-shown
		// flag.
		mTenNumberPage = 0;
		mRoadLiveAllShown = false;
	}

	/** 当前显示的路段，草稿的时间后标出 */
	public void setRoadInfo(String roadName, String roadSection) {
		// These strings are appended after each draft's time, and the redraw updates the rows
		// already shown.
		mRoadName = roadName;
		mRoadSection = roadSection;
		notifyDataSetChanged();
	}

	/** 标记当前路段的路况已全部显示（再加载更多就换周边路段） */
	public void setRoadLiveBeanSize(boolean allShown) {
		mRoadLiveAllShown = allShown;
	}
	
}
