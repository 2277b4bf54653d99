/*
 * Lets the user edit a road-live user name and send it to the server. newInstance puts the current
 * name into the arguments, initializeView wires the views and pre-fills the edit box from them,
 * and the OK button validates the text before passing it to UpdateUserInfoHelper. A text watcher
 * keeps the clear icon in step with the box contents. After a successful update the new name goes
 * to an OnNameChangeListener, taken from the host activity in onAttach or set directly, and the
 * fragment removes itself.
 */
package com.autonavi.jalnovio.roadlive.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.autonavi.jalnovio.R;
import com.autonavi.cmccmap.net.ap.utils.commen.UpdateUserInfoHelper;
import com.autonavi.jalnovio.ui.MineTitleBarLayout;
import com.autonavi.jalnovio.ui.fragment.BaseFragment;
import com.autonavi.jalnovio.util.SearchTextUtil;
import com.autonavi.minimap.util.InputMethodUtil;
import com.autonavi.minimap.util.Log;

public class ChangeUserNameFragment extends BaseFragment implements View.OnClickListener,MineTitleBarLayout.OnBackClickListener {
    public static final String TAG_FRAGMENT = "ChangeUserNameFragment" ;
    public static final int TAGMENT_FRAGMENT_CODE = 0x201 ;
    private MineTitleBarLayout mTitlebar ;
    private Button mBtn_ok ;
    private EditText mEditText ;
    private ImageView mImgDele ;

    private String mOlderUsername = "" ;
    private OnNameChangeListener mOnNameChangeListener ;

    private static final String FRAGMENT_USERNAME_CHAR = "username" ;
    /**
     * Stores the name under the "username" key so initData can read it back once the view exists;
     * a missing or null name becomes "" there through the getString default.
     */
    public static ChangeUserNameFragment newInstance(String username){
        ChangeUserNameFragment fragment = new ChangeUserNameFragment() ;

        Bundle bundle = new Bundle() ;
        bundle.putString(FRAGMENT_USERNAME_CHAR,username);
        fragment.setArguments(bundle);

        return fragment ;
    }


    @Override
    protected void initializeView(View view, Bundle savedInstanceState) {
        mTitlebar = (MineTitleBarLayout) view.findViewById(R.id.titlebar);
        mBtn_ok = (Button) view.findViewById(R.id.btn_ok);
        mImgDele = (ImageView) view.findViewById(R.id.del_img) ;
        mEditText = (EditText) view.findViewById(R.id.edit_username) ;

        mTitlebar.setTitleName(R.string.rdlv_rename);
        // Listeners are attached before initData fills the box, so the setText there already runs
        // editWatcher; a prefilled name such as "Tom" makes the clear icon visible straight away.
        initListener();
        initData(getArguments());
    }

    private void initData(Bundle bundle){
        mOlderUsername = bundle.getString(FRAGMENT_USERNAME_CHAR,"");
        mEditText.setText(mOlderUsername);
    }

    private void initListener(){
        mTitlebar.setOnBackClickListener(this);
        mBtn_ok.setOnClickListener(this);
        mImgDele.setOnClickListener(this) ;
        mEditText.addTextChangedListener(editWatcher) ;
    }

    @Override
    public int getLayoutResource() {
        return R.layout.fragment_road_live_change_name;
    }

    @Override
    public void onGoBack() {
        InputMethodUtil.hideActivityInputMethod(getActivity());
        goBack();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.del_img:
                // Clearing the box also runs editWatcher, which hides this icon again.
                mEditText.setText("");
                break;
            case R.id.btn_ok:
                String newName = mEditText.getText().toString();
                if (checkInputAva(newName)){
                    // Only the user name is sent; nickname, photo URL and sex are null and
                    // birthday is 0.
                    updateUserInfor(getContext(),newName,null,null,null,0);
                }
                break;
        }
    }

    private TextWatcher  editWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Any character counts as content here, so a lone space still shows the clear icon
            // even though checkInputAva would reject it.
            if (s.length()>0){
                mImgDele.setVisibility(View.VISIBLE);
            }else {
                mImgDele.setVisibility(View.GONE);
            }

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // An activity implementing the interface becomes the listener automatically, replacing any
        // listener set earlier through setOnNameChangeListener.
        if (activity instanceof OnNameChangeListener){
            mOnNameChangeListener = (OnNameChangeListener) activity;
        }
    }

    /**
     *  更新信息
     * @param context  上下文
     * @param username  用户名
     * @param nickname  用户昵称
     * @param photourl  头像url
     * @param sex  性别
     * @param birthday  生日
     */
    private void updateUserInfor(final Context context , final String username ,String nickname ,String photourl ,String sex , int birthday){
        UpdateUserInfoHelper.getInstance(context).updateUser(username, nickname
                , photourl, sex, birthday , new UpdateUserInfoHelper.OnUpdateUserInfoListenner() {
            @Override
            public void onUpdateStart() {
                Log.d("onUpdateStart","onUpdateStart");
            }

            @Override
            public void onUpdateEnd() {
                Log.d("onUpdateEnd","onUpdateEnd");
            }

            @Override
            public void onUpdateSuccess() {
                // Without a listener a successful update shows no toast, notifies no one and
                // leaves this fragment in place.
                if (null != mOnNameChangeListener){
                    Toast.makeText(context, R.string.updatename_success, Toast.LENGTH_SHORT).show();
                    mOnNameChangeListener.onNameChange(username)  ;
                    // 删除当前fragment
                    if (null != getActivity()){
                        // The callback can arrive after the fragment has left its activity, hence
                        // the null check; commitAllowingStateLoss lets the removal go through even
                        // after the activity has saved its state, where commit would throw.
                        getActivity().getSupportFragmentManager().beginTransaction().remove(ChangeUserNameFragment.this).commitAllowingStateLoss();
                    }
                }
            }

            @Override
            public void onUpdateError() {
                // Shown whether or not a listener is set, and the fragment stays open so the user
                // can retry.
                Toast.makeText(context , R.string.updatename_failure , Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Returns true only when the text has something other than spaces and SearchTextUtil answers
     * 0. Example: "   " becomes "" once spaces are removed and gets the empty-name toast; tabs are
     * not stripped. Result 2 shows the illegal-name toast, and any other result returns false with
     * no message.
     */
    private boolean checkInputAva(String newName){
        boolean inputAbled = false ;
        if (newName.replace(" ","").equals("")){
            Toast.makeText(getActivity(), R.string.rdlv_namenull , Toast.LENGTH_SHORT).show();
            inputAbled = false ;
        }else {
            switch (SearchTextUtil.isSearchTextAvailable(getActivity() , newName, false)){
                case 0:
                    inputAbled = true ;
                    break;
                case 2:
                    Toast.makeText(getActivity(), R.string.rdlv_nameillege, Toast.LENGTH_SHORT).show();
                    break;
            }
        }
        return inputAbled ;
    }

    /**
     *  修改名字的监听接口
     */
    public interface OnNameChangeListener{
        /**
         * Receives the name exactly as typed, including any surrounding spaces.
         */
        void onNameChange(String newName);

    }

    /**
     * Lets a host that does not implement the interface receive the new name; an implementing
     * activity overwrites this if attach happens afterwards.
     */
    public void setOnNameChangeListener(OnNameChangeListener listener){
        mOnNameChangeListener = listener ;
    }


}
