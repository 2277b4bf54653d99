/*
 * Shows the stores of one mall, grouped by category, with a category drop-down and a keyword
 * search, and opens the indoor map for a tapped store. onCreate reads the mall id, name and city
 * code from the intent extras, wires the views and calls loadStores, which sends an asynchronous
 * request tagged "store"; the callback parses the returned XML document, picks the first category,
 * fills storeList and creates or refreshes the list adapter. storeList is the shared state: the
 * adapter reads it for every row, and the category popup, the search filter and the back key all
 * replace it with lists from the parser. Search text goes through applySearchText and filterStores
 * into StoreListAdapter.filterByKeyword, which narrows or rebuilds filteredStores and copies it
 * into storeList. Each of these paths calls storeListParser, so they depend on at least one
 * successful load.
 */
package com.melridex.amap;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.autonavi.jalnovio.R;
import com.melridex.mbsmap.MBSActivity;
import com.melridex.mbsmap.MBSConnection;
import com.melridex.mbsmap.MBSConnectionAsycCallbackListener;
import com.melridex.mbsmap.MBSImageDownloader;
import com.melridex.mbsmap.MBSOperations;
import com.melridex.mbsmap.MBSStoreItemInfo;
import com.melridex.mbsmap.StoreListXMLParser;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Document;

/**
 * 显示商家列表的Activity
 *
 */
public class StoreListActivity extends MBSActivity {

    /**
     * Filled from the intent extras in onCreate. mallId and cityCode build the request URL and
     * cache file name, and all three are passed on to IndoorMapActivity when a store is tapped.
     */
    String mallId = null;
    String mallName = null;
    String cityCode = null;

    /**
     * Category names from the parser, in the same order as the popup rows, so a popup position
     * indexes this list directly; entry 0 is the default category after a load.
     */
    private ArrayList<String> storeTypes = null;
    /**
     * Key passed to getStoreListByType whenever the full category list is restored, and compared
     * against each popup row to mark the current one; null until the first successful parse.
     */
    private String selectedType; // 商家所选中的类别

    /**
     * 用于解析商家列表
     */
    StoreListXMLParser storeListParser = null;

    // 返回按钮
    private Button backButton = null;
    private TextView titleText = null;
    private ListView storeListView;
    private EditText searchEdit;

    /**
     * Rows the adapter shows. getCount, getView and the item click handler all read this field, so
     * each reassignment is followed by notifyDataSetChanged to keep the ListView in step.
     */
    ArrayList<MBSStoreItemInfo> storeList = null;
    /**
     * Set by loadStores and cleared by the callback paths, so a second loadStores call while a
     * request is pending returns at once.
     */
    boolean loading = false;

    boolean copyPending = false;
    /**
     * Cleared by handleLoadError when a failed request carries a tag other than "store".
     */
    boolean syncPending = false;

    //true，表示当前商家搜索功能已被激活
    public boolean searchActive = false;

    /**
     * One listener instance serves every connection that loadStores creates.
     */
    StoreListDataCallbackListener dataCallbackListener = new StoreListDataCallbackListener();

    private ImageView filterArrow;
    private LinearLayout listContainer;
    private LinearLayout typeContainer;
    // PopuListAdapter
    private PopuListAdapter popuAdapter;
    // StoreListAdapter
    private StoreListAdapter storeAdapter;
    private TextView typeValueText;
    private PopupWindow typePopup;
    /**
     * Length and text of the previous search key; filterStores compares the new key against them
     * to decide whether it can narrow the earlier matches.
     */
    private int lastSearchLength = 0;
    private String lastSearchKey = "";

    /**
     * Hidden in onCreate and whenever the full list is restored; filterByKeyword shows it only
     * when a search has no matches.
     */
    TextView noItemWarning = null;

    /**
     * 创建当前Activity，并获取当前MallId所对应的商家列表
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.storelist_layout);

        // Without extras, mallId, mallName and cityCode stay null and are passed on as they are.
        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            mallId = bundle.getString("id"); // 传入的MallID
            mallName = bundle.getString("nm");
            cityCode = bundle.getString("cityCode");
        }

        //创建navigationBar
        backButton = (Button) findViewById(R.id.custom_map_storelist_layout_navigation_back_button);
        backButton.setOnClickListener(backClickListener);

        titleText = (TextView) findViewById(R.id.titlebar_storelist_text);
        titleText.setText(mallName);

        filterArrow = (ImageView) findViewById(R.id.image_fun);
        typeValueText = (TextView) findViewById(R.id.txt_typeValue);
        listContainer = (LinearLayout) findViewById(R.id.storelist_layout_list_container);
        storeListView = (ListView) findViewById(R.id.storelist_layout_list_view);
        storeListView.setOnItemClickListener(storeItemClickListener);
        // 创建搜索界面
        searchEdit = (EditText) findViewById(R.id.storelist_layout_search_edit_view);
        // The key listener only handles Enter, while the watcher filters on every edit, so a
        // search runs as the user types.
        searchEdit.setOnKeyListener(searchKeyListener);
        searchEdit.addTextChangedListener(searchWatcher);

        typeContainer = (LinearLayout) findViewById(R.id.lyt_type_value);
        typeContainer.setOnClickListener(new LytTypeValueOnClickLinstener());

        cancelButton = (ImageView) findViewById(R.id.cancel_btn);
        // Clearing the text fires the watcher, whose afterTextChanged restores the full category
        // list, so this handler only needs to hide itself.
        cancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                searchEdit.setText("");
                cancelButton.setVisibility(View.GONE);
            }
        });

        // 启动图片下载工具
        this.imageDownloader = new MBSImageDownloader();
        // One downloader serves every list row; it is given the same drawable that getView sets on
        // each row before a download starts.
        this.imageDownloader.setImageNo(R.drawable.logo_melridex);

        loadStores();//加载商家列表

        noItemWarning = (TextView) findViewById(R.id.store_search_noitem_warning);
        // Kept hidden until a search finds no store.
        noItemWarning.setVisibility(View.GONE);
    }

    private ImageView cancelButton;

    TextWatcher searchWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            // The cancel button follows the trimmed text, while afterTextChanged filters on the
            // raw text: typing "  " hides the button but still filters by two spaces.
            if (s.toString().trim().length() > 0) {
                cancelButton.setVisibility(View.VISIBLE);
            } else {
                cancelButton.setVisibility(View.GONE);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            // 清空搜索key时，显示完整商家列表
            applySearchText();
        }
    };

    /**
     * Chooses between filtering and restoring. A non-empty key goes to filterStores; an empty key
     * restores the whole category only when filteredStores exists, since a null list means no
     * search has run yet and nothing needs undoing.
     */
    private void applySearchText() {
        String strKey = searchEdit.getText().toString();
        if (searchEdit != null && searchEdit.length() != 0) {
            filterStores(strKey);
        } else {
            if (filteredStores != null) {
                filteredStores.clear();
                // The current rows are cleared and replaced by the parser's list for the selected
                // category, then the warning is hidden and the adapter redrawn.
                storeList.clear();
                storeList = storeListParser.getStoreListByType(selectedType);
                if (noItemWarning.getVisibility() == View.VISIBLE) {
                    noItemWarning.setVisibility(View.GONE);
                }
                storeAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Decides between narrowing and rebuilding. Only a key longer than the last one that also
     * contains it counts as refining, e.g. "ab" after "a". "a" after "ab", "ac" after "ab", or
     * "abc" after "ac", is not refining and rebuilds from the whole category.
     */
    private void filterStores(String strKey) {
        int curLen = strKey.length();
        // The first key typed into an empty box counts as refining, because lastSearchLength is 0
        // and every string contains "", so "a" is refining; filterByKeyword then scans the current
        // category list, since no earlier matches exist.
        boolean refining = curLen > lastSearchLength && strKey.contains(lastSearchKey);
        // The key is recorded on every call before filtering, so the next call always compares
        // against the key used last.
        lastSearchKey = strKey;
        if (strKey.equals("")) {
            lastSearchLength = 0;
        } else {
            lastSearchLength = curLen;
        }

        // Until the first load creates the adapter, the key is only recorded here.
        if (this.storeAdapter != null) {
            storeAdapter.filterByKeyword(strKey, refining);
        }
    }

    //定义一个NavigationBar上backButton的点击事件侦听器
    View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            finish();
        }
    };

    // 商家表项目点击处理
    AdapterView.OnItemClickListener storeItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            // storeList holds the filtered copy while a search is active, so the tapped position
            // maps to the row actually shown; items without an id are ignored.
            if (storeList != null && storeList.size() > position) {
                MBSStoreItemInfo item = storeList.get(position);
                if (item != null && item.mId != null) {
                    // The keyboard is hidden before leaving, and the activity finishes after
                    // starting the map, so back from the map does not return to this list.
                    searchEdit.clearFocus();
                    PublicStrsAndFunctions.hideKeyboard(StoreListActivity.this,
                            searchEdit);
                    Bundle bundle = new Bundle();
                    bundle.putString("storeId", item.mId);
                    bundle.putString("mallId", mallId);
                    bundle.putString("mallName", mallName);
                    bundle.putString("cityCode", cityCode);
                    bundle.putString("floorNo", item.mFrno);

                    Intent locationActivityIntent = new Intent(
                            StoreListActivity.this, IndoorMapActivity.class);
                    locationActivityIntent.putExtras(bundle);

                    startActivity(locationActivityIntent);
                    finish();
                }
            }
        }
    };

    View.OnClickListener clearSearchListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The text is cleared only while the field has focus; a reload is asked for only when
            // no rows are shown, and the loading flag in loadStores stops a second request.
            if (searchEdit.hasFocus()) {
                searchEdit.setText("");
                searchEdit.clearFocus();
            }
            // 刷新列表
            if (storeList == null || storeList.size() == 0)
                loadStores();
        }
    };

    // 搜索栏key处理：软键盘响应
    View.OnKeyListener searchKeyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // Only a key-down of Enter on the search field is handled; every other key falls
            // through to the final return false.
            if (v.getId() == R.id.storelist_layout_search_edit_view) {
                // 按下回车键的响应
                if (keyCode == KeyEvent.KEYCODE_ENTER &&
                    event.getAction() == KeyEvent.ACTION_DOWN)
                {
                    if (((EditText) v).getText() != null) {
                        String keyword = ((EditText) v).getText().toString();
                        // An empty key keeps the field focused and consumes the Enter so it does
                        // nothing else.
                        if (keyword == null || keyword.length() == 0) {
                        	((EditText) v).setCursorVisible(true);
                            v.setFocusable(true);
                            v.requestFocus();
                            v.setFocusableInTouchMode(true);
                            v.requestFocusFromTouch();
                            return true;
                        }
                        PublicStrsAndFunctions.hideKeyboard(StoreListActivity.this, v);

                        // The watcher has usually filtered this key already: after typing "ab",
                        // lastSearchLength is 2, so 2 > 2 fails and Enter rebuilds the same
                        // matches from the whole category.
                        filterStores(keyword);
                    }
                }
            }
            return false;
        }
    };

    /**
     * Null until the first non-empty search. applySearchText and onKeyDown treat a non-null value
     * as proof that a search has run and the full list must be restored.
     */
    private ArrayList<MBSStoreItemInfo> filteredStores = null;
    private MBSImageDownloader imageDownloader;

    AdapterView.OnItemClickListener filteredItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            if (filteredStores != null && position < filteredStores.size()) {
                MBSStoreItemInfo item = filteredStores.get(position);
                if (item != null) {
                    MBSStoreItemInfo aInfo = null;
                    int idx = 0;
                    for (MBSStoreItemInfo info : storeList) {
                        if (info.mId.contains(item.mId)) {
                            aInfo = storeList.get(idx);
                            break;
                        }
                        idx++;
                    }
                    if (aInfo != null && aInfo.mId == null)
                        return;
                }
            }
        }
    };

    String errorMessage = null;
    /**
     * Created while the activity is constructed, so runnables posted to it run on that thread's
     * looper.
     */
    final Handler handler = new Handler();
    final Runnable errorToastRunnable = new Runnable() {
        public void run() {
            if (errorMessage != null) {
            }
        }
    };
    final Runnable secondErrorRunnable = new Runnable() {
        public void run() {
            if (errorMessage != null) {

            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back with text in the search box clears the search and restores the full category, then
        // consumes the press, so the activity stays open.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            String searchKey = searchEdit.getText().toString();
            if (!searchKey.equals("")) {
                if (searchKey != null || searchKey != "") {
                    searchEdit.setText("");
                    searchEdit.clearFocus();
                }
                // Reloads the selected category's full list from the parser in place of the
                // filtered copy.
                if (filteredStores != null) {
                    filteredStores.clear();
                    storeList.clear();
                    storeList = storeListParser.getStoreListByType(selectedType);
                    storeAdapter.notifyDataSetChanged();
                }
                return true;
            }
        }
        // The first back press is tracked here. onKeyUp finishes the activity on release.
        if ((keyCode == KeyEvent.KEYCODE_BACK)
                && event.getRepeatCount() == 0) {
            event.startTracking();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void loadStores() {
        // At most one request is in flight at a time.
        if (loading) {
            return;
        }
        // The list stays hidden until a callback shows it again; both the success and the error
        // paths set it visible.
        listContainer.setVisibility(View.GONE);
        loading = true;

        MBSConnection mbsConn = new MBSConnection(dataCallbackListener);
        mbsConn.setTag("store");//加载商家列表
        // 7 * 24 * 60 * 60 = 604800 seconds, one week.
        mbsConn.setCacheTimeOut(7 * 24 * 60 * 60); //指定缓存超时时间为一周
        mbsConn.setCheckServerTime(true);
        String url = MBSOperations.getShopListUrl(cityCode, mallId);
        // The cache file name joins cityCode and mallId with a slash, so each mall of each city
        // gets its own cached page.
        mbsConn.setPageFileName(cityCode + "/" + mallId);
        mbsConn.asyncGet(url);
    }

    /**
     * 商家数据加载异步回调侦听器
     *
     */
    public class StoreListDataCallbackListener implements
            MBSConnectionAsycCallbackListener {
        /**
         * Only the Document variant does real work; the stream and plain-data variants ignore
         * their input, and the string variant only clears the loading flag.
         */
        public void onSuccess(InputStream is, String tag) {
        }

        public void onFailure(String tag) {
            handleLoadError(tag);
        }

        public void onSuccess(String responseString, String tag) {
            loading = false;
        }

        public void onSuccess(final Document document, String tag) {
            // A null document takes the same path as a failed request.
            if (document == null) {
                // Display error here
                handleLoadError(tag);
                return;
            }
            // Only responses tagged "store" are parsed into the list.
            if (tag != null && tag.equals("store")) {
                if (storeListParser == null) {
                    //获取商家列表
                    storeListParser = new StoreListXMLParser();
                }
                storeListParser.setIsMelriDex(true);
                // A false result from parseStore goes to the error path, so neither the categories
                // nor the list are touched.
                boolean rv = storeListParser.parseStore(document, true);
                if (rv == false) {
                    handleLoadError(tag);
                    return;
                }
                storeTypes = storeListParser.getStoreType();
                //默认显示typelite第一项
                selectedType = storeTypes.get(0);
                typeValueText.setText(selectedType);
                storeList = storeListParser.getStoreListByType(selectedType);
                listContainer.setVisibility(View.VISIBLE);

                // The popup is rebuilt on each successful load, replacing any earlier one.
                initTypePopup();

                //初始化StoreListAdapter
                if (storeAdapter != null) {
                    storeAdapter.notifyDataSetChanged();
                } else {
                    storeAdapter = new StoreListAdapter(StoreListActivity.this);
                    storeListView.setAdapter(storeAdapter);
                }
                loading = false;
            }
        }

        /**
         * Shows the container again so it is not left hidden, posts the error runnable and clears
         * loading so loadStores can be called again.
         */
        private void handleLoadError(String tag) {
            listContainer.setVisibility(View.VISIBLE);
            if (tag.equals("store")) {
                errorMessage = "获取数据失败~";
                handler.post(errorToastRunnable);
            } else {
                handler.post(errorToastRunnable);
                syncPending = false;
            }
            loading = false;
        }

        @Override
        public void onSuccess(String data) {
        }
    }

    /**
     * Reads the outer storeList directly rather than holding its own data, so every change the
     * activity makes to that field shows up after notifyDataSetChanged.
     */
    public class StoreListAdapter extends BaseAdapter {
        private Context context;

        /**
         * Default constructor.
         *
         * @param context
         */
        StoreListAdapter(Context context) {
            this.context = context;
        }

        /**
         * 按关键词筛选当前类别的商家名称及别名
         *
         * @param strKey   搜索关键词
         * @param refining 关键词是否比上次更长
         */
        public void filterByKeyword(String strKey, boolean refining) {
            // An empty key clears the matches and marks the search inactive but leaves storeList
            // alone; the callers restore the category list themselves.
            if (strKey == null || strKey.equals("")) {
                if (filteredStores != null && filteredStores.size() > 0)
                    filteredStores.clear();
                searchActive = false;
                return;
            } else {
                searchActive = true;
            }
            // True when the matches are rebuilt from the whole category, false when they are
            // narrowed from the previous matches.
            boolean newMemberAdded = false;
            // A key that does not refine starts over from the selected category's full list, since
            // the previous matches may lack stores that match the new key.
            if (!refining) {// 关键词未加长
                newMemberAdded = true;
                if (storeList != null)
                    storeList.clear();
                //根据已选商家类别筛选商家名称
                storeList = storeListParser.getStoreListByType(selectedType);
            }

            StringBuffer jz = new StringBuffer();
            // convert fills jz; when it returns false the converted text replaces the key, and
            // every name and alias below is converted the same way, so both sides are compared in
            // the same form.
            boolean isSearchKeyAllNumeric = ChineseJudger.convert(strKey, jz);
            if (!isSearchKeyAllNumeric)
                strKey = jz.toString();
            // The first search creates the match list, a non-refining key empties it, and a
            // refining key keeps it so it can be narrowed.
            if (filteredStores == null) {
                filteredStores = new ArrayList<MBSStoreItemInfo>();
            } else if (!refining) {// 关键词未加长
                filteredStores.clear();
            } else {
                newMemberAdded = false;
            }

            // Narrowing needs earlier matches; a refining key with none falls to the else branch
            // and scans storeList instead.
            if (!newMemberAdded && filteredStores.size() > 0) { // 逐次在前次查询基础上追查
                ArrayList<MBSStoreItemInfo> temp = new ArrayList<MBSStoreItemInfo>();
                for (int i = 0; i < filteredStores.size(); i++) {
                    //筛选过的集合数据
                    MBSStoreItemInfo filteredItem = filteredStores.get(i);
                    String storeName = filteredItem.mNm;
                    String storeNameAlias = filteredItem.mAlias;
                    if (!isSearchKeyAllNumeric)
                    {
                        StringBuffer jz1 = new StringBuffer();
                        ChineseJudger.convert(storeName, jz1);
                        storeName = jz1.toString();
                        if (!"".equals(storeNameAlias))
                        {
                            StringBuffer jz2 = new StringBuffer();
                            ChineseJudger.convert(storeNameAlias, jz2);
                            storeNameAlias = jz2.toString();
                        }
                    }
                    // The alias is checked only when the name fails, so each store is added at
                    // most once.
                    if (storeName.contains(strKey)) {
                        temp.add(filteredItem);
                    }
                    else
                    {
                        if (!"".equals(storeNameAlias))
                        {
                            if (storeNameAlias.contains(strKey))
                                temp.add(filteredItem);
                        }
                    }
                }
                // The narrowed list replaces the old one, which is then emptied; storeList holds a
                // clone, so clearing the old list does not empty the visible rows.
                final ArrayList<MBSStoreItemInfo> fs = filteredStores;
                filteredStores = temp;
                fs.clear();
            } else {// 新追加条目
                for (int i = 0; i < storeList.size(); i++) {
                    MBSStoreItemInfo filteredItem = storeList.get(i);
                    String storeName = filteredItem.mNm;
                    String storeNameAlias = filteredItem.mAlias;
                    if (!isSearchKeyAllNumeric)
                    {
                        StringBuffer jz1 = new StringBuffer();
                        ChineseJudger.convert(storeName, jz1);
                        storeName = jz1.toString();
                        if (!"".equals(storeNameAlias))
                        {
                            StringBuffer jz2 = new StringBuffer();
                            ChineseJudger.convert(storeNameAlias, jz2);
                            storeNameAlias = jz2.toString();
                        }
                    }
                    if (storeName.contains(strKey)) {
                        filteredStores.add(filteredItem);
                    }
                    else
                    {
                        if (!"".equals(storeNameAlias))
                        {
                            if (storeNameAlias.contains(strKey))
                                filteredStores.add(filteredItem);
                        }
                    }
                }
            }
            storeList.clear();
            // A shallow copy, so clearing storeList later, as a non-refining search or a category
            // change does, leaves filteredStores intact, and the reverse holds too.
            storeList = (ArrayList<MBSStoreItemInfo>) filteredStores.clone();
            if (filteredStores.isEmpty()) {
                //搜索结果为空
                noItemWarning.setVisibility(View.VISIBLE);
            } else {
                //有结果
                noItemWarning.setVisibility(View.GONE);
            }
            // storeAdapter is this instance once the first load has set it, so this redraws the
            // list being filtered.
            storeAdapter.notifyDataSetChanged();
        }

        /*
         * (non-Javadoc)
         *
         * @see android.widget.Adapter#getCount()
         */
        public int getCount() {
            // storeList is set before the adapter is first created, so it is non-null whenever the
            // ListView asks for the count.
            return storeList.size();
        }

        /*
         * (non-Javadoc)
         *
         * @see android.widget.Adapter#getItem(int)
         */
        public Object getItem(int position) {
            return storeList != null ? storeList.get(position) : null;
        }

        /*
         * (non-Javadoc)
         *
         * @see android.widget.Adapter#getItemId(int)
         */
        public long getItemId(int position) {
            return position;
        }

        /*
         * (non-Javadoc)
         *
         * @see android.widget.Adapter#getView(int, android.view.View,
         * android.view.ViewGroup)
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            // Do we have root data?
            if (storeList == null) {
                return null;
            }
            // Validate item
            MBSStoreItemInfo item = storeList.get(position);

            if (item == null) {
                return null;
            }

            SerachListItem storeListItem = null;

            // Rows are inflated once and their child views cached in the tag; recycled rows reuse
            // the cached views instead of searching for them again.
            if (convertView == null) {
                LayoutInflater inflater = LayoutInflater.from(context);
                convertView = inflater.inflate(R.layout.list_item_store, null);
                storeListItem = new SerachListItem();
                storeListItem.logoImage = ((ImageView) convertView
                        .findViewById(R.id.store_list_item_icon));
                storeListItem.titleText = ((TextView) convertView
                        .findViewById(R.id.store_list_item_title));
                storeListItem.subTitleText = ((TextView) convertView
                        .findViewById(R.id.store_list_item_description));
                storeListItem.rnoText = ((TextView) convertView
                        .findViewById(R.id.store_list_item_extra));

                convertView.setTag(storeListItem);
            } else {
                storeListItem = (SerachListItem) convertView.getTag();
            }

            //设置店铺logo
            storeListItem.logoImage.setImageResource(R.drawable.logo_melridex);
            if (item.mNm != null) {
                storeListItem.titleText.setText(item.mNm);
            } else {
                storeListItem.titleText.setText("");
            }
            if (item.mRno != null) {
                storeListItem.rnoText.setText("NO." + item.mRno);
            } else {
                storeListItem.rnoText.setText("");
            }

            if (item.mLogo != null && !"".equals(item.mLogo)) {
                String logoSuffixInternetPath = item.mLogo;
                String logoPrefixInternetPath = MBSOperations
                        .getBrandLogoBaseUrl();
                // The logo URL joins the brand-logo base URL and the item's logo path; rows
                // without a logo keep the placeholder.
                String logoPath = logoPrefixInternetPath + File.separator + logoSuffixInternetPath;
                imageDownloader.download(logoPath, storeListItem.logoImage);
            }

            // Rows alternate by position: odd positions get light gray (243, 243, 243), even ones
            // white.
            if (position % 2 == 1) {
                convertView.setBackgroundColor(Color.rgb(243, 243, 243));
            } else {
                convertView.setBackgroundColor(Color.rgb(255, 255, 255));
            }

            return convertView;
        }

        /**
         * View holder stored in each row's tag so getView can skip repeated findViewById calls.
         */
        public class SerachListItem {
            TextView titleText;			//店铺的名字
            TextView subTitleText;		//店铺 介绍
            ImageView logoImage;		//店铺的Logo
            TextView rnoText;				//店铺的rno
        }
    }

    class LytTypeValueOnClickLinstener implements View.OnClickListener {
        @Override
        public void onClick(View arg0) {
            // The popup exists only after a successful load; a click shows it when hidden and
            // dismisses it when shown.
            if (typePopup != null) {
                if (!typePopup.isShowing()) {
                    // The height is 35dp per category plus 6dp of padding, capped at the list
                    // container's height plus padding. For example, if dipToPx turns 35dp into
                    // 70px and 6dp into 12px, five categories need 362px, and a 300px container
                    // caps the popup at 312px.
                    int paddingHeight = ScreenAdaptationTool.dipToPx(
                            StoreListActivity.this, 6);
                    int realHeight = ScreenAdaptationTool.dipToPx(
                            StoreListActivity.this, 35) * storeTypes.size()
                            + paddingHeight;
                    int realPopueHeight = realHeight > listContainer
                            .getHeight() ? listContainer.getHeight()
                            + paddingHeight : realHeight;
                    popupListView.setScrollbarFadingEnabled(true);

                    typePopup.setHeight(realPopueHeight);
                    // The popup is 1.2 times the width of the clicked view, shifted 2px right and
                    // pulled up by the padding so it meets the bar.
                    typePopup.setWidth((int) (arg0.getWidth() * 1.2));
                    typePopup.showAsDropDown(arg0, 2, -paddingHeight);
                    // Rotates the arrow from 0 to 180 degrees while the popup is open; the dismiss
                    // listener rotates it back.
                    rotateFilterArrow(false);
                } else {
                    typePopup.dismiss();
                }
            }
        }
    }

    /**
     * Rebuilds each category row and marks the one equal to selectedType.
     */
    class PopuListAdapter extends SimpleAdapter {
        Context context;
        int id;
        ArrayList<HashMap<String, String>> strings;

        public PopuListAdapter(Context context,
                               List<? extends Map<String, ?>> data, int resource, String[] from,
                               int[] to) {
            super(context, data, resource, from, to);
            this.context = context;
            this.id = resource;
            // The cast matches what initTypePopup passes, an ArrayList of HashMaps with a single
            // "key" entry each.
            this.strings = (ArrayList<HashMap<String, String>>) data;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = LayoutInflater.from(context);

            // A fresh view is inflated for every row, ignoring convertView, so the selection
            // marker never carries over from a recycled row.
            convertView = inflater.inflate(id, null);
            TextView strView = ((TextView) convertView
                    .findViewById(R.id.test));
            String tmp = strings.get(position).get("key");
            strView.setText(tmp);
            ImageView iconView = ((ImageView) convertView
                    .findViewById(com.valvatec.explain.R.id.image));
            if (selectedType.equals(strings.get(position).get("key"))) {
                iconView.setImageResource(R.drawable.filter_listitem_selected_marker);
            }
            return convertView;
        }
    }

    private ListView popupListView;

    private void initTypePopup() {
        ArrayList<HashMap<String, String>> postListItems = new ArrayList<HashMap<String, String>>();
        // One single-entry map per category, in storeTypes order, so a popup position indexes both
        // lists.
        for (int i = 0; i < storeTypes.size(); i++) {
            HashMap<String, String> itime = new HashMap<String, String>();
            itime.put("key", storeTypes.get(i));
            postListItems.add(itime);
        }
        popuAdapter = new PopuListAdapter(this, postListItems,
                R.layout.list_item_text, new String[]{"key"},
                new int[]{R.id.test});
        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(R.layout.popuwindow_view, null);
        popupListView = (ListView) view.findViewById(R.id.list_popu);
        popupListView.setCacheColorHint(0);
        popupListView.setSelector(android.R.color.darker_gray);

        popupListView.setAdapter(popuAdapter);
        popupListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1,
                                    int position, long arg3) {
                // selectedType must be updated before refreshStoreList, whose setText("") fires
                // the watcher and restores the list for whatever type is selected at that moment.
                selectedType = storeTypes.get(position);
                typeValueText.setText(storeTypes.get(position));
                // Dismissing triggers the dismiss listener, which turns the arrow back.
                typePopup.dismiss();
                refreshStoreList();
                searchEdit.requestFocus();
            }

        });
        typePopup = new PopupWindow(view);

        typePopup.setBackgroundDrawable(new BitmapDrawable());
        typePopup.setFocusable(true);
        typePopup.setTouchable(true);
        typePopup.setOutsideTouchable(false);
        // Runs on every dismissal, whether from a row choice or from a second click on the type
        // bar, so the arrow always returns to its resting angle.
        typePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                rotateFilterArrow(true);
            }
        });
    }

    private void refreshStoreList() {
        // Clearing the text fires the watcher, which may already restore the list for the new
        // type; the steps below then load it again and cover the case where no search has run.
        searchEdit.setText("");
        searchEdit.clearFocus();
        if (noItemWarning.getVisibility() == View.VISIBLE) {
            noItemWarning.setVisibility(View.GONE);
        }
        if (storeList != null) {
            storeList.clear();
        }
        //次步storeList与type所对应的类型相匹配
        storeList = storeListParser.getStoreListByType(selectedType);
        // The adapter is created or notified only when the parser returns a list for the type.
        if (storeList != null) {
            if (storeAdapter == null) {
                storeAdapter = new StoreListAdapter(this);
                storeListView.setAdapter(storeAdapter);
            } else {
                storeAdapter.notifyDataSetChanged();
            }
        }
    }

    public void rotateFilterArrow(boolean isup) {
        // Rotation turns about the arrow's centre; true animates 180 to 0 degrees and false 0 to
        // 180, and setFillAfter keeps the final angle after the 200 ms run.
        float pivotX = filterArrow.getWidth() / 2f;
        float pivotY = filterArrow.getHeight() / 2f;
        RotateAnimation animation;
        if (isup) {
            animation = new RotateAnimation(180, 0, pivotX,
                    pivotY);
        } else {
            animation = new RotateAnimation(0, 180, pivotX,
                    pivotY);
        }
        animation.setDuration(200);
        animation.setFillAfter(true);
        filterArrow.startAnimation(animation);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Finishes only on the release of a back press that onKeyDown tracked and that was not
        // cancelled; a press that only cleared the search was never tracked, so it leaves the
        // activity open.
        if ((keyCode == KeyEvent.KEYCODE_BACK)
                && event.getRepeatCount() == 0
                && event.isTracking() && !event.isCanceled()) {
            finish();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }
}
