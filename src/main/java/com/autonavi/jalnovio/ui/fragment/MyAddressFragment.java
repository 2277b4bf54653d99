/*
 * Manages the saved home and company addresses. refreshAddress reads the two stored POIs through
 * BaseActivity and fills the two text views, preferring a custom name. mRunnable then shows each
 * delete button only while its text is non-blank. onStart refreshes the texts and posts the
 * runnable. A delete asks for confirmation, then clears both the view and the stored value and
 * posts the runnable again. Tapping an address opens PositionSearchFragment, with 0 for home and 1
 * for company.
 */
package com.autonavi.jalnovio.ui.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.autonavi.jalnovio.R;
import com.autonavi.jalnovio.ui.MineTitleBarLayout;
import com.autonavi.cmccmap.ui.PositionSearchFragment;
import com.autonavi.jalnovio.ui.dialog.factory.CmccDialogBuilder;
import com.autonavi.minimap.data.POI;
import com.autonavi.minimap.stackmanager.BaseActivity;

public class MyAddressFragment extends BaseFragment implements MineTitleBarLayout.OnBackClickListener {
    public static final String TAG_FRAGMENT = "MyAddressFragment";
    
    private TextView mHomeAddress;
    private TextView mCompanyAddress;
    private ImageButton mDeleteHomeBtn;
    private ImageButton mDeleteCompanyBtn;
    private MineTitleBarLayout mTitleBar;
    
    /**
     * Text is trimmed before the check, so whitespace-only text counts as empty. For example, "  "
     * hides the button, while "Office" shows it.
     */
    private Runnable mRunnable = new Runnable() {
		
		@Override
		public void run() {
			if (mHomeAddress.getText().toString().trim().length() > 0) {
				mDeleteHomeBtn.setVisibility(View.VISIBLE);
			} else {
				mDeleteHomeBtn.setVisibility(View.GONE);
			}
			
			if(mCompanyAddress.getText().toString().trim().length() > 0){
				mDeleteCompanyBtn.setVisibility(View.VISIBLE);
			} else { 
				mDeleteCompanyBtn.setVisibility(View.GONE);
			}
		}
	};

    public static MyAddressFragment newInstance() {
        MyAddressFragment myAddressFragment = new MyAddressFragment();
        return myAddressFragment;
    }

    @Override
    public void onStart() {
    	super.onStart();
    	// Re-reading on every start picks up any address stored after the view was first built.
    	refreshAddress();
    	// Button visibility is updated 100 ms later, after refreshAddress has set the texts.
    	postUIThreadRunnable(mRunnable, 100L);
    }
    
    @Override
    protected boolean isRecreateView() {
        return false;
    }
    
    @Override
    protected void initializeView(View view, Bundle savedInstanceState) {
    	mTitleBar = (MineTitleBarLayout) view.findViewById(R.id.mine_title_bar_layout);
    	mTitleBar.setOnBackClickListener(this);
    	mTitleBar.setTitleName("常用地址");
    	mDeleteHomeBtn = (ImageButton) view.findViewById(R.id.delete_home);
    	mDeleteCompanyBtn = (ImageButton) view.findViewById(R.id.delete_company);
    	mHomeAddress = (TextView) view.findViewById(R.id.home_address);
    	mCompanyAddress = (TextView) view.findViewById(R.id.company_address);
    	
    	/**
    	 * 设置地址
    	 */
    	refreshAddress();
    	
    	/**
    	 * 删除地址
    	 */
    	mDeleteHomeBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				String address = mHomeAddress.getText().toString().trim();
				// trim() never returns null, so only the empty check matters here. A blank address
				// shows no dialog.
				if (address == null || address.equals("")) {
					return;
				}
				// Only the confirm button has a listener, and the cancel button passes null.
				CmccDialogBuilder.buildCommonDialog(getContext(), R.string.tel_title, R.string.frg_delete_mhome, R.string.cancel,
						R.string.sure, null, new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface arg0, int arg1) {
								// Clears the view and the stored home entry. The runnable then
								// hides the now-blank delete button.
								mHomeAddress.setText("");
								BaseActivity.SetMyHome(getContext(), null);
								postUIThreadRunnable(mRunnable);
							}
						}).show();
			}
		});
    	mDeleteCompanyBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				String address = mCompanyAddress.getText().toString().trim();
				if (address == null || address.equals("")) {
					return;
				}
				CmccDialogBuilder.buildCommonDialog(getContext(), R.string.tel_title, R.string.frg_delete_mcompany, R.string.cancel,
						R.string.sure, null, new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface arg0, int arg1) {
								// Same steps as the home delete, applied to the company view and
								// the company store.
								mCompanyAddress.setText("");
								BaseActivity.SetMyCompany(getContext(), null);
								postUIThreadRunnable(mRunnable);
							}
						}).show();
			}
		});
    	
    	/**
    	 * 进入设置地址
    	 */
    	mHomeAddress.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// The first argument is the only difference from the company tap below, which
				// passes 1.
				PositionSearchFragment fragment = PositionSearchFragment.newInstance(0, false);
				goFragment(fragment, "PositionSearchFragment", "PositionSearchFragment");
			}
		});
    	mCompanyAddress.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				PositionSearchFragment fragment = PositionSearchFragment.newInstance(1, false);
				goFragment(fragment, "PositionSearchFragment", "PositionSearchFragment");
			}
		});
    	
    }

    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };


    @Override
    public int getLayoutResource() {
        return R.layout.my_address;
    }
    
    /**
     * 显示地址
     */
    private void refreshAddress() {
    	// A null POI leaves the current text untouched, so a cleared entry relies on the delete
    	// handlers having already blanked its view.
    	POI homePoi = BaseActivity.getMyHome(this.getContext());
    	if (null != homePoi) {
    		// custom_name wins unless it is null or empty. For example, with custom_name "" and
    		// mName "Park St", the view shows "Park St".
    		if (!TextUtils.isEmpty(homePoi.custom_name)) {
    			mHomeAddress.setText(homePoi.custom_name);
    		} else {
    			mHomeAddress.setText(homePoi.getmName());
    		}
    	}

    	POI companysPoi = BaseActivity.getMyCompany(this.getContext());
    	if (null != companysPoi) {
    		if (!TextUtils.isEmpty(companysPoi.custom_name)) {
    			mCompanyAddress.setText(companysPoi.custom_name);
    		} else {
    			mCompanyAddress.setText(companysPoi.getmName());
    		}
    	}
    }

	@Override
	public void onGoBack() {
		// The title bar's back click just runs the base goBack.
		goBack();
	}
}
