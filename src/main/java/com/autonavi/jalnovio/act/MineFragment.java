/*
 * Shows a profile page: a header with the avatar, user name and a notice red dot, above a tabbed
 * ViewPager holding a PersonalCenterFragment and a LiChengFragment page. initializeView reads the
 * go-type argument before it builds the pager, so the starting page can be chosen once the adapter
 * is set. Each onStart refreshes the header from the GetUserInfoHelper cache, or starts a fetch
 * when logged in. Later updates arrive through the helper listener, which initListener registers
 * and onDestroy removes. Header clicks lead to login, profile editing or the notice screen, and
 * back first lets the LiChengFragment page consume it.
 */
package com.autonavi.jalnovio.act;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.autonavi.jalnovio.R;
import com.autonavi.jalnovio.config.AutoNaviSettingConfig;
import com.autonavi.jalnovio.login.LoginManager;
import com.autonavi.jalnovio.net.ap.dataentry.road_live.UserInfoBean;
import com.autonavi.cmccmap.net.ap.utils.commen.GetUserInfoHelper;
import com.autonavi.jalnovio.roadlive.util.ImageUrlGetter;
import com.autonavi.jalnovio.ui.MineScrollView;
import com.autonavi.jalnovio.ui.fragment.BaseFragment;
import com.autonavi.minimap.intent.CommonSettingUtil;
import com.autonavi.minimap.update.RegisterFragmentPagerAdapter;
import com.autonavi.minimap.util.RedMarkUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.obdetra.jalnovio.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class MineFragment extends BaseFragment implements View.OnClickListener,
		GetUserInfoHelper.OnGetUserInfoListenner, GetUserInfoHelper.OnUserInfoUpdatedListenner{

	public static final String TAG_FRAGMENT = "MineFragment";
	/**
	 * Argument key written by newInstance(int) and read by handleArguments.
	 */
	private static final String BUNDLE_KEY_GOTYPE = "MineFragment.gotype";
	private static final int GOTYPE_DEFAULT = 0;
	/**
	 * GOTYPE_LICHENG makes processViewPager open pager index 1; any other value keeps index 0.
	 */
	private static final int GOTYPE_LICHENG = 1;

	private View mMsgLayout;
	private ImageView mRedPoint;
	private ImageView mBackImage;
	private ImageView mHeadImage;
	private TextView mLoginAnd;
	private ImageView mMyMessage;
	private MineScrollView mScrollView;
	private static final int TYPE_EDIT_LOGING = 1000;
	private static final int TYPE_EDIT_USERHEADIMAGE = 1001;
	/**
	 * Recomputed on every scroll event as 120dp plus the current tab strip height.
	 */
	private int height;
	private int mGoType = GOTYPE_DEFAULT;

	private MineFragmentAdapter mMineAdapter;
	private ViewPager mViewPager;
	private SlidingTabLayout mSlidingTabLayout;



	public static MineFragment newInstance() {
		final MineFragment fragment = new MineFragment();
		return fragment;
	}

	/**
	 * The no-argument newInstance sets no arguments, so handleArguments leaves mGoType at
	 * GOTYPE_DEFAULT.
	 */
	public static MineFragment newInstance(int gotype) {
		final MineFragment fragment = new MineFragment();
		Bundle arguments = new Bundle();
		arguments.putInt(BUNDLE_KEY_GOTYPE, gotype);
		fragment.setArguments(arguments);
		return fragment;
	}

	@Override
	protected boolean isRecreateView() {
		return false;
	}

	@Override
	public int getLayoutResource() {
		return R.layout.system_setting_new;
	}


	@Override
	protected void initializeView(View container, Bundle savedInstanceState) {
        mViewPager = (ViewPager) container.findViewById(R.id.more_content_layout);
        mSlidingTabLayout = (SlidingTabLayout) container.findViewById(R.id.sliding_tabs);

		// handleArguments must run before initViewPager, because processViewPager reads mGoType
		// there. initView must run before initViewPager and initListener, because both use the
		// views it looks up.
		handleArguments(getArguments());
		initView(container);
        initViewPager();
		initListener();

	}


	private void initView(View root){
		mRedPoint = (ImageView) root.findViewById(R.id.red_point);
		mMsgLayout = root.findViewById(R.id.msg_layout);
		mBackImage = (ImageView) root.findViewById(R.id.btn_back);
		mHeadImage = (ImageView) root.findViewById(R.id.img_head);
		mMyMessage = (ImageView) root.findViewById(R.id.my_message);
		mLoginAnd = (TextView) root.findViewById(R.id.login_and);

		mScrollView = (MineScrollView)root.findViewById(R.id.mine_scrollview);
	}

	@Override
	public void onStart() {
		super.onStart();

		// onStart runs again when the fragment comes back into view, so returning from the edit or
		// login screen refreshes the name, the avatar and the red dot.
		processUserInfo();
		checkNoticState();
	}

	private void processUserInfo(){
		// Cached info is shown directly. Without a cache, a fetch starts only when logged in, and
		// its result comes back in onGetSuccess. When logged out with no cache, the header keeps
		// its current content.
		UserInfoBean bean = GetUserInfoHelper.getInstance().getUserInfoCache();
		if(bean != null){
			showUserInfo(bean);
		}else{
			if (LoginManager.instance().checkLogIn()) {
				GetUserInfoHelper.getInstance().getUserInfo(this);
			}
		}
	}

	private void initViewPager(){
		// The blue colours the indicator and the selected tab text; the grey colours unselected
		// tab text.
		int color_indicator = Color.parseColor("#1C7AF7");
		int color_text_normal = Color.parseColor("#686868");


		// The child fragment manager nests both pages inside this fragment.
		mMineAdapter = new MineFragmentAdapter(getChildFragmentManager(), this);
        mViewPager.setAdapter(mMineAdapter);

        mSlidingTabLayout.setSelectedIndicatorColors(color_indicator);
		mSlidingTabLayout.setDividerEnable(true);
        mSlidingTabLayout.setCustomTabView(R.layout.custom_view, R.id.tabText);
        mSlidingTabLayout.setCustomTextViewColor(color_indicator, color_text_normal);
        mSlidingTabLayout.setViewPager(mViewPager);

		mScrollView.setFocusable(true);
		mScrollView.smoothScrollTo(0, 0);

		mScrollView.setScrollViewListener(new MineScrollView.ScrollListener() {
			@Override
			public void onScrollChanged(int l, int t, int dx, int dy, int duration) {

				// Example: at density 2, 120dp gives 240px; with a 96px tab strip, height is 336.
				// Only a top offset t of exactly 336 triggers the scrollTo and smoothScrollTo to
				// (l, dy).
				final int height_top = CommonSettingUtil.dipTopx(getContext(), 120.0F);
				final int height_layout = mSlidingTabLayout.getHeight();
				height = height_top + height_layout;
				if (t == height) {
					mScrollView.scrollTo(l, dy);
					mScrollView.smoothScrollTo(l, dy);
				}

			}
		});

		// Runs after setAdapter, since setCurrentItem needs the adapter's page count.
		processViewPager();
	}

	private void processViewPager(){
		switch(mGoType){
			case GOTYPE_LICHENG:
				mViewPager.setCurrentItem(1);
				break;
			case GOTYPE_DEFAULT:
			default:
				break;
		}
	}
	
	private void initListener(){
		mMsgLayout.setOnClickListener(this);
		mBackImage.setOnClickListener(this);
		mLoginAnd.setOnClickListener(this);
		mHeadImage.setOnClickListener(this);
		mMyMessage.setOnClickListener(this);

		// The helper is a shared instance that keeps this listener until onDestroy removes it.
		GetUserInfoHelper.getInstance().addOnUserInfoUpdatedListenner(this);
	}

	@Override
	public void onDestroy(){
		super.onDestroy();

		GetUserInfoHelper.getInstance().removeOnUserInfoUpdatedListenner(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			back();
			break;
		case R.id.login_and:
			goMineinfo();
			break;
		case R.id.my_message:
			recommentedInformation(getActivity());
			break;
		case R.id.img_head:
			goMineinfo();
			break;

		default:
			break;
		}	
	}

	/**
	 * Only a successful login opens the notice page; a failed login does nothing.
	 */
	private void recommentedInformation(final Context context) {
		LoginManager.instance().forceLogin(new LoginManager.LoginListener() {
			@Override
			public void onLoginFailed() {

			}

			@Override
			public void onLoginSuccess() {
				//登陆成功之后，直接进入通知消息页面
				enterMessage(context);
			}
		});
	}


	private void enterMessage(Context context){
		// Clears the InfoActRedPoint flag before opening NoticeAct. commit writes synchronously,
		// so the flag is saved before the activity starts.
		SharedPreferences preferences = getActivity().getSharedPreferences("SharedPreferences", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean("InfoActRedPoint", false);
		editor.commit();
		Intent intent = new Intent(context, NoticeAct.class);
		startActivity(intent);
	}

	private void goMineinfo() {
		// Logged-in users go to EditUserinfoActivity; everyone else goes to LoginActivity.
		if (LoginManager.instance().checkLogIn()) {
			enterMineInfo();
		} else {
			Intent it = new Intent(getActivity(), LoginActivity.class);
			startActivity(it);
		}
	}

	private void enterMineInfo() {
		Intent it = new Intent(getActivity(), EditUserinfoActivity.class);
		startActivity(it);
	}

	@Override
	public void onUserInfoUpdated(UserInfoBean info) {
		showUserInfo(info);

	}

	private void showUserInfo(UserInfoBean info){
		// Without a login or user info, the header falls back to the login icon and login prompt
		// text.
		if (!LoginManager.instance().checkLogIn() || info == null) {
			mHeadImage.setImageResource(R.drawable.login);
			mLoginAnd.setText(R.string.login_andmap);
			return;
		}
		final String name = info.getName();
		mLoginAnd.setText(name);

		final String picId = info.getPicId();
		// A blank picId shows the default head image. Otherwise a 100x100 thumbnail URL is loaded
		// through Glide, with the default image as a placeholder.
		if (!StringUtils.isBlank(picId)) {
	        final String picUrl = ImageUrlGetter.getApThumbPicUrl(picId, 100, 100, true);
			Glide.with(this).load(picUrl).asBitmap()
					.placeholder(R.drawable.default_headimg_mineman)
					.into(new BitmapImageViewTarget(mHeadImage) {
						@Override
						protected void setResource(Bitmap resource) {
							// Skips the circular drawable when the fragment has no activity by the
							// time the image arrives.
							if(getActivity() != null ){
								RoundedBitmapDrawable circularBitmapDrawable =
										RoundedBitmapDrawableFactory.create(view.getContext().getResources(), resource);

								circularBitmapDrawable.setCircular(true);
								view.setImageDrawable(circularBitmapDrawable);
							}

						}
					});
		}else{
			mHeadImage.setImageResource(R.drawable.default_headimg_mineman);
		}

	}
	
	private void checkNoticState() {
		// The stored value defaults to empty, so the dot is hidden when the key is absent or empty
		// and shown for any other value.
		String news = AutoNaviSettingConfig.instance().getString("newnotic", "");
		if (news.equals("")) {
			mRedPoint.setVisibility(View.GONE);
		} else {
			mRedPoint.setVisibility(View.VISIBLE);
		}
	}
	
	private void back(){
		// On page 1, a LiChengFragment whose goWebBack returns true consumes back. Otherwise the
		// mileage red mark is set read and the page is left.
		if(mViewPager != null && mViewPager.getCurrentItem() == 1){
			Fragment fragment = mMineAdapter.getRegisteredFragment(1);
			if(fragment != null && fragment instanceof  LiChengFragment){
				LiChengFragment liChengFragment = (LiChengFragment)fragment;
				if(liChengFragment.goWebBack()){
					return;
				}
			}
		}
		RedMarkUtil util = new RedMarkUtil(getActivity());
		util.markLichengRead();
		goBack();
	}

	private void handleArguments(Bundle arg){
		// Null arguments, as from the no-argument newInstance, keep the default page.
		if(arg != null){
			mGoType = arg.getInt(BUNDLE_KEY_GOTYPE, GOTYPE_DEFAULT);
		}
	}

	@Override
	public boolean isInterceptKeyEvent(){
		return true;
	}

	/**
	 * Builds both pages eagerly in the constructor, each with this fragment as its target
	 * fragment. getItem hands back those same instances: index 0 is PersonalCenterFragment and
	 * index 1 is LiChengFragment. The page count comes from the two titles.
	 */
	static class MineFragmentAdapter extends RegisterFragmentPagerAdapter {
		private final String names[] = {"个人中心", "里程"};

		List<Fragment> mFragments = new ArrayList<Fragment>();

		public MineFragmentAdapter(FragmentManager fm, MineFragment parentFragment) {
			super(fm);

			Fragment fragment1 = PersonalCenterFragment.newInstance();
			fragment1.setTargetFragment(parentFragment, 0);
			mFragments.add(fragment1);

			Fragment fragment4 = LiChengFragment.newInstance();
			fragment4.setTargetFragment(parentFragment, 0);
			mFragments.add(fragment4);
		}

		@Override
		public int getCount() {
			return names.length;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return names[position];
		}

		@Override
		public Fragment getItem(int position) {
			Fragment fragment = null;
			switch (position) {
				case 0:
					fragment = mFragments.get(0);
					break;
				case 1:
					fragment = mFragments.get(1);
					break;
				// Positions outside 0 and 1 return null.
				default:
					break;
			}
			return fragment;
		}
	}


	//本地网络请求获取用户信息的回调
	@Override
	public void onGetStart() {

	}

	@Override
	public void onGetEnd() {

	}

	@Override
	public void onGetSuccess(UserInfoBean info) {
		// The fetch can return after the user has left the page; a detached fragment shows nothing.
		if (getActivity() != null) {
			showUserInfo(info);
		}
	}

	@Override
	public void onGetError() {
	}
}
