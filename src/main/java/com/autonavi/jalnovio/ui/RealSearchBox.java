/*
 * Wraps an inflated layout as a search bar and forwards its user events to one registered
 * OnSearchBoxInterActListener. init inflates the layout, binds five child views and registers
 * listeners on them. Typing drives button visibility: non-empty text shows the delete and
 * sbox_speak views, and empty text shows img_sbox_speak instead. Text, Enter, click and focus
 * events become listener callbacks, and each one is dropped while no listener is set. focusMe and
 * setSearchText let the caller move focus and replace the text.
 */
package com.autonavi.jalnovio.ui;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.autonavi.jalnovio.R;
import com.autonavi.minimap.util.InputMethodUtil;

/**
 * 搜索框<br>
 */
public class RealSearchBox extends LinearLayout implements View.OnClickListener {
    // UI
    private View mSboxBack = null;

    /**
     * Protected so subclasses can reach it; a layout swapped in through getLayoutResource must
     * still hold an EditText with id sbox_text, or init fails on the cast or on the null it gets
     * back.
     */
    protected EditText mSboxText = null;

    /**
     * Bound to id sbox_speak: clicking it calls onSearch, and the watcher shows it only while the
     * text is non-empty.
     */
    private TextView mSboxSearch = null;

    /**
     * Visible only while the text is non-empty; a click asks the listener's onDel whether to clear
     * the text.
     */
    protected ImageView mSboxDel = null;

    // 语音输入按钮
    private ImageView mSboxSpeak = null;

    /**
     * Callbacks for the box; onDel's return value decides whether the box clears itself, and
     * onFoucusChanged reports each focus gain or loss of the text field.
     */
    public interface OnSearchBoxInterActListener {
        /**
         * 搜索条按下回调<br>
         * 
         */
        void onEditClick();

        /**
         * 返回按键点击回调<br>
         * 
         */

        void onBack();

        /**
         * 删号除按钮点击回调<br>
         * 
         * @return true不删除按钮
         */
        boolean onDel();

        /**
         * 语音输入回调<br>
         * 
         */
        void onSpeak();

        /**
         * 进行搜索时回调<br>
         * 
         */
        void onSearch(Editable input);

        /**
         * 正在输入，内容监听。<br>
         * 
         */
        void onTextChange(CharSequence contet);

        /**
         * 内容删到只剩下0个时的回调<br>
         * 
         */
        void onTextClear();

        /**
         * @param Fourcus
         *            true为获取到焦点时调用，false为失去焦点调用
         */
        void onFoucusChanged(boolean Fourcus);
    }

    /**
     * Null until setOnSearchBoxInterActListener is called; every callback site checks it, and
     * while it is null onClick ignores all clicks.
     */
    private OnSearchBoxInterActListener mOnSearchBoxInterActListener;

    public RealSearchBox(Context context) {
        super(context);
        init(context);
    }

    public RealSearchBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Overridable layout id; the layout must contain the ids sbox_text, sbox_image, sbox_speak,
     * btn_delcontent and img_sbox_speak that init looks up.
     */
    protected int getLayoutResource() {
        return R.layout.real_search_box;
    }

    private void init(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // attachToRoot is true, so the inflated children are added to this LinearLayout and the
        // returned view is this box itself.
        View layout = inflater.inflate(getLayoutResource(), this, true);
        mSboxText = ((EditText) layout.findViewById(R.id.sbox_text));
        mSboxBack = layout.findViewById(R.id.sbox_image);
        mSboxSearch = ((TextView) layout.findViewById(R.id.sbox_speak));
        mSboxDel = (ImageView) layout.findViewById(R.id.btn_delcontent);
        mSboxSpeak = (ImageView) layout.findViewById(R.id.img_sbox_speak);
        // Runs only after all five fields are bound, because it dereferences each of them.
        processListener();
    }

    // 监听注册
    private void processListener() {
        mSboxText.setOnClickListener(this);
        mSboxBack.setOnClickListener(this);
        mSboxSearch.setOnClickListener(this);
        mSboxDel.setOnClickListener(this);
        mSboxSpeak.setOnClickListener(this);

        mSboxText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
                // Changes made while the field is not focusable fire no callback and leave the
                // button visibility as it was.
                if (mSboxText.isFocusable()) {
                    if (null != mOnSearchBoxInterActListener)
                        mOnSearchBoxInterActListener.onTextChange(s);
                    // Typing "a" into an empty box gives length 1, which shows the delete and
                    // sbox_speak views; deleting back to "" reverses this and calls onTextClear
                    // after onTextChange.
                    if (s.length() > 0) {
                        mSboxDel.setVisibility(View.VISIBLE);
                        mSboxSpeak.setVisibility(View.GONE);
                        mSboxSearch.setVisibility(View.VISIBLE);

                    } else {
                        mSboxDel.setVisibility(View.GONE);
                        mSboxSpeak.setVisibility(View.VISIBLE);
                        mSboxSearch.setVisibility(View.GONE);
                        if (null != mOnSearchBoxInterActListener)
                            mOnSearchBoxInterActListener.onTextClear();
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        mSboxText.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                boolean flag = false;
                // Only the key-down of Enter is consumed (returns true) and starts a search; the
                // key-up and all other keys pass on to the field.
                if (keyEvent.getAction() == KeyEvent.ACTION_DOWN
                        && keyCode == KeyEvent.KEYCODE_ENTER) {
                    flag = true;
                    if (null != mOnSearchBoxInterActListener)
                        mOnSearchBoxInterActListener.onSearch(getSearchText());
                }
                return flag;
            }
        });

        mSboxText.setOnFocusChangeListener(new OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (null != mOnSearchBoxInterActListener)
                    mOnSearchBoxInterActListener.onFoucusChanged(hasFocus);
            }
        });
    }

    @Override
    public void onClick(View view) {
        if (null == mOnSearchBoxInterActListener)
            return;
        switch (view.getId()) {
        case R.id.sbox_text:
            mOnSearchBoxInterActListener.onEditClick();
            break;
        case R.id.sbox_image:
            mOnSearchBoxInterActListener.onBack();
            break;
        case R.id.btn_delcontent:
            boolean ret = mOnSearchBoxInterActListener.onDel();
            // false clears the field, and that change reaches the watcher above, which calls
            // onTextChange and onTextClear if the field is focusable.
            if (ret == false)
                mSboxText.setText("");
            break;
        case R.id.img_sbox_speak:
            mOnSearchBoxInterActListener.onSpeak();
            break;
        case R.id.sbox_speak:
            mOnSearchBoxInterActListener.onSearch(getSearchText());
            break;
        default:
            break;
        }
    }

    /**
     * 设置关键字<br>
     * 
     * @param key
     */
    public void setSearchText(String key) {
        // A null key leaves the current text; otherwise the text is emptied first, which fires a
        // separate empty-text change (and onTextClear), and then the key is appended.
        if (key != null) {
            mSboxText.setText("");
            mSboxText.append(key);
        }
    }

    public void focusMe(final boolean isFocus) {
        // Posted, so it runs later on the UI thread's queue rather than inside the caller; isFocus
        // is final so the anonymous Runnable can capture it.
        this.post(new Runnable() {

            @Override
            public void run() {
                if (isFocus) {
                    // The keyboard is shown only if the field actually gets focus; the hide branch
                    // runs whether or not the field has focus.
                    if (mSboxText.requestFocus()) {
                        InputMethodUtil.showInputMethod(getContext(),
                                mSboxText);
                    }
                } else {
                    InputMethodUtil.hideInputMethod(getContext(),
                            mSboxText);
                }
            }
        });
    }

    /**
     * 设置SearchBoxInterActListener<br>
     * 
     * @param searchBoxInterActListener
     */
    public void setOnSearchBoxInterActListener(
            OnSearchBoxInterActListener searchBoxInterActListener) {
        this.mOnSearchBoxInterActListener = searchBoxInterActListener;
    }

    /**
     * 
     * 获取搜索框的EDITBAR<br>
     */
    public Editable getSearchText() {
        // Returns the field's own Editable, not a copy, so later edits show through it.
        return mSboxText.getText();
    }

    /**
     * 
     * 设置输入栏监听<br>
     */
    public void addSearchTextWatcher(TextWatcher textWatcher) {
        // Extra watchers run beside the internal one and are not gated by its isFocusable check.
        this.mSboxText.addTextChangedListener(textWatcher);
    }

    /**
     * 
     * 移除输入栏监听<br>
     */
    public void removeSearchTextChangedListener(TextWatcher textWatcher) {
        this.mSboxText.removeTextChangedListener(textWatcher);
    }
}
