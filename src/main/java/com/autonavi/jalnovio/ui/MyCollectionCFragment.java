/*
 * Shows the saved home and company places and the favorites list, and hands whichever place the
 * user picks back to the caller. When the fragment was opened from navigation (the argument flag,
 * default true), the chosen POI goes to the target fragment with request code 3 and the fragment
 * goes back. If there is no target fragment, the fragment removes itself instead. Outside
 * navigation, the POI becomes the hosting activity's result and the activity finishes. An unset
 * home or company opens PositionSearchFragment with request code 2, and onActivityResult saves the
 * returned place according to the host's mEventCategory. A favorite named "我的位置" is
 * reverse-geocoded after loading so its row can show a fresh name and address.
 */
package com.autonavi.jalnovio.ui;

import com.autonavi.cmccmap.ui.PositionSearchFragment;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.autonavi.jalnovio.R;
import com.autonavi.jalnovio.act.MyAddressActivity;
import com.autonavi.jalnovio.ui.dialog.factory.CmccDialogBuilder;
import com.autonavi.jalnovio.ui.fragment.BaseFragment;
import com.autonavi.minimap.MapStatic;
import com.autonavi.minimap.data.POI;
import com.autonavi.minimap.module.ModuleHandler;
import com.autonavi.minimap.module.ReverseGeocodeModule;
import com.autonavi.minimap.save.helper.DataBaseCookiHelper;
import com.autonavi.minimap.save.helper.FavoriteDataBaseHelper;
import com.autonavi.minimap.stackmanager.BaseActivity;
import com.autonavi.minimap.util.InputMethodUtil;

import java.util.Collections;
import java.util.List;

/**
 * 我的收藏，设置家、公司的界面
 * 
 */
public class MyCollectionCFragment extends BaseFragment implements View.OnClickListener, MineTitleBarLayout.OnBackClickListener {
  
    /**
     * Argument key for the navigation flag; newInstance writes it and the list click handler reads
     * it back, defaulting to true.
     */
    private static final String FRAGMENT_ISFROMNAVI = "MyCollectionCFragment.isfromnavi";
    private CollectionAdapter mAdapter;// 收藏适配器
    private List<POI> mPoi_list;
    /**
     * Index, in the reversed list, of the first favorite named "我的位置", or -1 when there is none;
     * the reverse-geocode callback writes into the POI at this index.
     */
    private int mMyIndex; // 我的位置在收藏夹中的第一个的位置
    private ListView mCollectList;// 收藏列表
    // 指定到哪个分类的
    private LinearLayout mLinear_collection_home;
    private LinearLayout mLinear_collection_company;
    private TextView mCollDescCompany;
    private TextView mCollDescHome;
    /**
     * Host's mEventCategory captured when a home or company search starts, written back to the
     * host once the search result has been saved.
     */
    private int mSaveCategory;
    /**
     * Set in onAttach; attaching to any activity that is not a BaseActivity throws, so this is set
     * for the whole attached lifetime.
     */
    BaseActivity mActivity;
    private MineTitleBarLayout mTitleBar;
    /**
     * 此界面是从导航过来的
     */
    private boolean mIsFromNavi = true;
    
    /**
     * The list click handler reads the navigation flag from the arguments bundle that is set here.
     */
    public static MyCollectionCFragment newInstance(boolean isFromNavi) {
        MyCollectionCFragment frag = new MyCollectionCFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean(FRAGMENT_ISFROMNAVI,isFromNavi);
        frag.setArguments(bundle);
        return frag;
    }
    
    @Override
    protected void initializeView(View view, Bundle savedInstanceState) {
        mCollectList = (ListView) view.findViewById(R.id.list_mcollect);
        mTitleBar = (MineTitleBarLayout) view.findViewById(R.id.mmtitle);
        mCollDescHome = ((TextView) view.findViewById(R.id.coll_desc));
        mCollDescCompany = ((TextView) view.findViewById(R.id.coll_desc_company));
        mLinear_collection_home = (LinearLayout) view.findViewById(R.id.linear_collection_home);
        mLinear_collection_company = (LinearLayout) view.findViewById(R.id.linear_collection_company);
        mLinear_collection_company.setOnClickListener(this);
        mLinear_collection_home.setOnClickListener(this);
        mTitleBar.setOnBackClickListener(this);
        mTitleBar.setTitleName(getActivity().getResources().getString(R.string.frg_navi_collection));
        // Runs after every view above is bound, because initCollection writes into them.
        initCollection();
    }
    
    @Override
    public int getLayoutResource() {
        return R.layout.route_mycollection;
    }

    /**
     * 初始化收藏夹并显示出来
     */
    private void initCollection() {
        //1. 加载Home和Company
        POI home = BaseActivity.getMyHome(getActivity());
        // With nothing saved, the home and company rows keep their layout text.
        if (home != null) {
            // 如果是home
        	String mname = home.getmName();
        	// 等于"我的位置"时就显示Customname
        	if("我的位置".equals(mname)) {
                mCollDescHome.setText(home.getCustomName());
        	} else {
                mCollDescHome.setText(home.getmName());
        	}
        }
        
        POI company = BaseActivity.getMyCompany(getActivity());
        if (company != null) {
            String mname = company.getmName();
            // 等于"我的位置"时就显示Customname
            if("我的位置".equals(mname)) {
                mCollDescCompany.setText(company.getCustomName());
            } else {
                mCollDescCompany.setText(company.getmName());
            }
        }
        
        //2. 加载poi的收藏夹
        // 加载收藏夹的list列表
        mPoi_list = FavoriteDataBaseHelper.newInstance().getBeanToPoi();
            // 获得数据成功
        if (mPoi_list != null && mPoi_list.size() > 0) {
            // 把收藏改成倒序排列,使最后收藏的列在最前面
            Collections.reverse(mPoi_list);
            // 把收藏项放到收藏中
            mAdapter = new CollectionAdapter(mPoi_list);
            mCollectList.setAdapter(mAdapter);
            // 将我的位置拿出来逆编码定位
            getMyPositionAdd();
            
            // 收藏项被点击时添加为终点
            mCollectList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                
                @Override
                public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                	// Read on every click rather than once, defaulting to true when the key is
                	// absent.
                	mIsFromNavi = getArguments().getBoolean(FRAGMENT_ISFROMNAVI,true);
                	if(mIsFromNavi){
                        // 把终点信息通过intent带回去
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("POI", mPoi_list.get(position));
                        
                        intent.putExtras(bundle);
                        
                        // 在路线编辑项里添加终点
                        if (getTargetFragment() != null) {
                            getTargetFragment().onActivityResult(
                                    3,
                                    Activity.RESULT_OK, intent);
                            goBack();
                        } else {
                            getActivity().getSupportFragmentManager()
                                    .beginTransaction().remove(MyCollectionCFragment.this)
                                    .commit();
                        }
                        
                        closeSoftKeyboard();
                	}else{
                		// The intent names MyAddressActivity but is not started; it is returned as
                		// the host's result just before the host finishes.
                		Intent intent = new Intent(getActivity(), MyAddressActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("POI", mPoi_list.get(position));
                        
                        intent.putExtras(bundle);
                        
                        getActivity().setResult(Activity.RESULT_OK, intent);
                        getActivity().finish();
                        closeSoftKeyboard();
                	}
                }
            });
            
        }
        
    }
    
    @Override
    public void onGoBack() {
        goBack();
    }
    
    @Override
    public void onClick(View v) {
        FragmentManager fragmentManager = getActivity()
                .getSupportFragmentManager();
        
        switch (v.getId()) {
        //home
        case R.id.linear_collection_home:
            // The current category is remembered before the search so onActivityResult can restore
            // it after saving.
            mSaveCategory = mActivity.mEventCategory;
            POI home = BaseActivity.getMyHome(getActivity());
            // No home yet: a position search is pushed with this fragment as target and request
            // code 2, so its result comes back to onActivityResult; the home passed here is null.
            if (home == null) {
                PositionSearchFragment frag = PositionSearchFragment
                        .newInstance(0,
                                true, home);
                frag.setTargetFragment(MyCollectionCFragment.this,2);
                fragmentManager.beginTransaction()
                        .replace(R.id.container, frag)
                        .addToBackStack("PositionSearchFragment")
                        .commit();
                closeSoftKeyboard();
            } else {
                // 把终点信息通过intent带回去
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putSerializable("POI", home);
                
                intent.putExtras(bundle);
                
                // 在路线编辑项里添加终点
                if (getTargetFragment() != null) {
                    getTargetFragment().onActivityResult(
                            3,
                            Activity.RESULT_OK, intent);
                    goBack();
                } else {
                    getActivity().getSupportFragmentManager()
                            .beginTransaction()
                            .remove(MyCollectionCFragment.this).commit();
                }
            }
            
            break;
            // company
        case R.id.linear_collection_company:
            // 进入设置公司参考设置家
            POI company = BaseActivity.getMyCompany(getActivity());
            mSaveCategory = mActivity.mEventCategory;
            if (company == null) {
                PositionSearchFragment frag = PositionSearchFragment
                        .newInstance(1,
                                true, company);
                frag.setTargetFragment(MyCollectionCFragment.this,2);
                fragmentManager.beginTransaction()
                        .replace(R.id.container, frag)
                        .addToBackStack("PositionSearchFragment")
                        .commit();
                closeSoftKeyboard();
            } else {
                // 把终点信息通过intent带回去
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putSerializable("POI", company);
                
                intent.putExtras(bundle);
                
                // 在路线编辑项里添加终点
                if (getTargetFragment() != null) {
                    getTargetFragment().onActivityResult(
                            3,
                            Activity.RESULT_OK, intent);
                    goBack();
                } else {
                    getActivity().getSupportFragmentManager()
                            .beginTransaction()
                            .remove(MyCollectionCFragment.this).commit();
                }
            }
            break;
            
        default:
            break;
        }
    }
    
    /**
     * 将我的位置拿出来逆编码定位
     */
    private void getMyPositionAdd() {
        // Reset on each load so an index from an earlier list is never reused.
        mMyIndex = -1;
        int i;
        for (i = 0; i < mPoi_list.size(); i++) {
            if (mPoi_list.get(i).getmName().equals("我的位置")) {
                mMyIndex = i;
                break;
            }
        }
        // When no favorite has that name, no request is made.
        if (mMyIndex == -1) {
            return;
        } else {
            final ReverseGeocodeModule request = new ReverseGeocodeModule(
                    getActivity());
            request.setShowProgress(false);
            request.setHandler(new ModuleHandler(null) {
                
                @Override
                public void handleMessage(Message msg) {
                    switch (msg.what) {
                    // 逆编码成功
                    case 1005:
                        mPoi_list.get(mMyIndex).custom_name = request
                                .getDesc();
                        mPoi_list.get(mMyIndex).mAddr = request.getNearDesc();
                        mPoi_list.get(mMyIndex).custom_addr = request
                                .getNearDesc();
                        if (mAdapter != null) {
                            mAdapter.notifyDataSetChanged();
                        }
                        
                        break;
                    // 逆编码失败
                    case 1006:
                        // On failure a toast shows data_error when MapStatic.getAPNType() returns
                        // -1, otherwise net_error; nothing is shown if mContext is null.
                        if (mContext != null) {
                            int contentId = R.string.net_error;
                            if (MapStatic.getAPNType() == -1) {
                                contentId = R.string.data_error;
                            }
                            Toast.makeText(mContext, mContext.getString(contentId),
                                    Toast.LENGTH_LONG).show();
                        }
                        break;
                    
                    default:
                        super.handleMessage(msg);
                        break;
                    }
                    super.handleMessage(msg);
                }
            });
            // Starts from the stored point's x and y; the outcome arrives on the handler set
            // above.
            request.startReverseGeocode(mPoi_list.get(mMyIndex).getPoint().x,
                    mPoi_list.get(mMyIndex).getPoint().y);
            
        }
        
    }
    
    // 收藏夹列表
    class CollectionAdapter extends BaseAdapter {
        private List<POI> mData;
        
        private CollectionAdapter(List<POI> data) {
            mData = data;
        }
        
        @Override
        public int getCount() {
            return mData.size();
        }
        
        @Override
        public Object getItem(int position) {
            return mData.get(position);
        }
        
        @Override
        public long getItemId(int position) {
            return position;
        }
        
        @Override
        public View getView(final int position, View convertView,
                ViewGroup parent) {
            ViewHolder holder = null;
            // Views are inflated and looked up only for new rows; recycled rows reuse the holder
            // stored in their tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(getActivity()).inflate(
                        R.layout.collection_holder_item, null);
                holder.itemName = (TextView) convertView
                        .findViewById(R.id.coll_name);
                holder.itemDesc = (TextView) convertView
                        .findViewById(R.id.coll_desc);
                holder.btnDelete = (Button) convertView
                        .findViewById(R.id.btnDelete);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            
            holder.itemName
                    .setText(mData.get(position).getCustomName().toString());
            String customaddr = mData.get(position).getmAddr().toString();
            // A blank or whitespace-only address hides the second line; it is made visible again
            // for recycled rows that had hidden it.
            if (customaddr == null || customaddr.trim().length() <= 0) {
                holder.itemDesc.setVisibility(View.GONE);
            } else {
                holder.itemDesc.setText(customaddr);
                holder.itemDesc.setVisibility(View.VISIBLE);
            }
            // A new listener is set on every bind, so a recycled row's button always targets its
            // current position.
            holder.btnDelete.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					DialogInterface.OnClickListener l=new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// After confirmation the POI at this position is deleted from the
							// database first, then removed from the list.
							DataBaseCookiHelper.getPoiDataBaseInstance(getActivity()).delete(mData.get(position));
							mData.remove(position);
							
							// initCollection then reloads from the database and, if any favorites
							// remain, installs a new adapter; when none remain, the old adapter
							// keeps the shortened list and is refreshed.
							if (mAdapter != null) {
			                    initCollection();
								mAdapter.notifyDataSetChanged();
							}
						}
					};
					// Deletion happens only inside listener l passed to this dialog.
					CmccDialogBuilder.buildCommonDialog(getActivity(),R.string.tel_title, R.string.delete_select_favor, R.string.cancel,
			                R.string.sure, null, l).show();
				}
			});
            
            return convertView;
        }
    }
    
    class ViewHolder {
        TextView itemName;
        TextView itemDesc;
        Button btnDelete;
    }
    
    /**
     * 系统软键盘关闭
     */
    private void closeSoftKeyboard() {
        // Called after each handoff of a place or push of a search.
        InputMethodUtil.hideActivityInputMethod(getActivity());
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A null intent, a non-OK result or any request code other than 2 leaves state unchanged;
        // super is still called.
        if (data != null) {
            POI endPoi = (POI) data.getSerializableExtra("POI");
            if (resultCode == Activity.RESULT_OK) {
                switch (requestCode) {
                // 通过地址设置家或公司
                case 2:
                    // Host category 65 saves the place as home and 67 as company, each restoring
                    // the saved category and putting the POI name in the row; any other category
                    // does nothing.
                    switch (mActivity.mEventCategory) {
                    case 65:// 保存主页
                        mActivity.mEventCategory = mSaveCategory;
                        BaseActivity.SetMyHome(mActivity, endPoi);
                        mCollDescHome.setText(endPoi.getmName());
                        break;
                    
                    case 67:
                        // 保存公司
                        mActivity.mEventCategory = mSaveCategory;
                        BaseActivity.SetMyCompany(mActivity, endPoi);
                        mCollDescCompany.setText(endPoi.getmName());
                        break;
                    
                    default:
                        break;
                        
                    }
                    break;
                
                default:
                    break;
                    
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
    
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Other hosts are rejected up front because the click and result handlers read and write
        // mEventCategory on it.
        if (activity instanceof BaseActivity){
            mActivity = (BaseActivity) activity;
        } else {
            throw new UnsupportedOperationException("Exception has occured about mActivity");
        }
    }
    
}
