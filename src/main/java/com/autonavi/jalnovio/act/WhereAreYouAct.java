/*
 * Lets the user type, pick from history or pick from contacts a phone number, then asks a remote
 * service where that handset is and acts on the answer. onCreate loads the stored query history
 * into autoList before building the views, and the list adapter and the item clicks read that
 * shared list. A send goes through sendRequestLocationMessage, then whereAreYou for the network
 * check, then request for number validation and the subscription check, and finally
 * processWhereAreYouRequest. Depending on the reply, that last step opens the map, opens a waiting
 * screen, or shows a refusal or error dialog. Contact picks and results from the waiting screen
 * come back through onActivityResult and refill the input field.
 */
package com.autonavi.jalnovio.act;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.ContactsContract;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.NumberKeyListener;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.autonavi.jalnovio.R;
import com.autonavi.jalnovio.da.DaSetWhereYou;
import com.autonavi.jalnovio.dm.DmContact;
import com.autonavi.jalnovio.ds.PoiPoint;
import com.autonavi.jalnovio.net.hmp.HttpResponseHmp;
import com.autonavi.jalnovio.net.hmp.HttpTaskHmp;
import com.autonavi.jalnovio.net.hmp.WhereYouRequester;
import com.autonavi.jalnovio.net.msp.OrderManager;
import com.autonavi.cmccmap.net.msp.OrderSync;
import com.autonavi.jalnovio.net.msp.ResultCode;
import com.autonavi.jalnovio.order.OnOrderListenner;
import com.autonavi.jalnovio.ui.MineTitleBarLayout;
import com.autonavi.jalnovio.ui.dialog.CustomSimpleDialog;
import com.autonavi.jalnovio.ui.dialog.CustomSimpleListDialog;
import com.autonavi.jalnovio.ui.dialog.CustomWaitingDialog;
import com.autonavi.jalnovio.ui.dialog.factory.CmccDialogBuilder;
import com.autonavi.jalnovio.ui.dialog.factory.CmccListDialogBuilder;
import com.autonavi.jalnovio.ui.dialog.factory.CmccWaitingDialogBuilder;
import com.autonavi.jalnovio.util.PhoneHelper;
import com.autonavi.jalnovio.util.PoiHelper;
import com.autonavi.minimap.MapPageActivity;
import com.autonavi.minimap.data.POI;
import com.autonavi.minimap.stackmanager.BaseActivity;
import com.jalnovio.permissionchecker.PermissionChecker;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class WhereAreYouAct extends BaseActivity
{
	private static final String LOG_TAG = WhereAreYouAct.class.getSimpleName();
	private static final Logger logger = LoggerFactory
			.getLogger(LOG_TAG);
	private MineTitleBarLayout mTitleBar;
	/**
	 * Request code for the contacts-permission prompt, matched again in
	 * onRequestPermissionsResult.
	 */
	private final int PERMISSION_REQUESTCODE = 10010;
	/**
	 * Set to true by the Back key in onKeyDown and passed to the address lookup in locateOk.
	 */
	private boolean mCanceled = false;
	private DmContact.ContactInfo mContact;
	private PhoneAdapter autoAdap;
	/**
	 * onActivityResult tests the literal 1 instead of this field, so the two values must stay
	 * equal.
	 */
	private final int REQUEST_CONTACT = 1;
	private String contactId;
	private String contactName;
	private EditText auto = null;
	private Toast toast = null;
	private Button mBtnConfirm = null;
	/**
	 * Each entry maps "itemtext" to a display name and "itemdesc" to the raw number, newest first.
	 * getHistory rebuilds it, and PhoneAdapter and the item-click handler both read it by
	 * position.
	 */
	private ArrayList<Map<String, Object>> autoList = new ArrayList<Map<String, Object>>();
	private ImageView picture = null;// 你在哪里params
	private TextView introduce = null;// places ... unknown
	private ListView phoneList = null;// phone History record
	/**
	 * Numbers of the last picked contact. When there are several, they are joined with the text
	 * "numberSeparated" until one is chosen in the list dialog.
	 */
	String numPhone="";
	/**
	 * Display name of the last picked contact. getPhoneSend maps this name in the field back to
	 * numPhone.
	 */
	String name;
	String phone;
	String[] phoneNums=null;
	InputMethodManager mImm = null;


	/**
	 * The requester for the latest query. request aborts and replaces any earlier one, and the
	 * cancel and IO paths read it.
	 */
	WhereYouRequester whereYou;

	@Override
	protected void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The history must be loaded before initView, because initView hides the intro views when
		// autoList is non-empty and hands the list to the adapter.
		initData();
		initView();
	}

	/**
	 * Enables the confirm button only when the trimmed text is non-empty, so "  " leaves it
	 * disabled. It runs from the text watcher and after onActivityResult, both of which come after
	 * mBtnConfirm is assigned.
	 */
	private void setButtonStatus()
	{
		if( auto != null )
		{
			final Pattern PhonePattern = Pattern.compile("^[0123456789]+$");

			final Matcher phonest = PhonePattern.matcher( auto.getText().toString().trim() );
			if( auto.getText().toString().trim().length() == 0 )
			{
				mBtnConfirm.setEnabled(false);

			}
			else
			{
				mBtnConfirm.setEnabled(true);

			}
		}
	}

	private void initView()
	{
		setContentView( R.layout.where_are_you );
		mTitleBar = (MineTitleBarLayout) findViewById( R.id.mine_title_bar_layout );
		mTitleBar.setTitleName("你在哪里");
		// Type 3 matches none of toastShow's explicit branches, so it falls to the final branch
		// and shows the contact-change string.
		this.toastShow(3);
		picture = (ImageView) findViewById( R.id.picture );
		introduce = (TextView) findViewById( R.id.introduce );
		if( !autoList.isEmpty() )
		{
			picture.setVisibility(View.GONE);
			introduce.setVisibility(View.GONE);
		}

		auto = (EditText) findViewById( R.id.search );
		this.buildHis();// 电话号码历史记录

		//返回按钮
		mTitleBar.setOnBackClickListener( new MineTitleBarLayout.OnBackClickListener()
		{
			@Override
			public void onGoBack()
			{
				goBack();
			}
		} );

		// 搜索通讯录
		findViewById( R.id.contacts ).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(final View v) {
				// If the permission is already granted, the contact picker opens at once.
				// Otherwise the system prompt answers in onRequestPermissionsResult, which opens
				// the picker when nothing is denied.
				if (PermissionChecker.checkSelfPermission(WhereAreYouAct.this, Manifest.permission.READ_CONTACTS)
						== PackageManager.PERMISSION_GRANTED) {
					searchContact();
				} else {
					ActivityCompat.requestPermissions(WhereAreYouAct.this,
							new String[]{Manifest.permission.READ_CONTACTS}, PERMISSION_REQUESTCODE);
				}
			}
		}
		);

		mBtnConfirm = (Button) findViewById( R.id.recomm_but );
		// The button starts disabled, and only the text watcher's call to setButtonStatus turns it
		// on.
		mBtnConfirm.setEnabled( false );
		mBtnConfirm.setOnClickListener( new View.OnClickListener()
		{

			@Override
			public void onClick( final View v )
			{
				// 点击查询按钮处理，自动加载历史记录
				sendRequestLocationMessage();

			}
		} );
		auto.setOnEditorActionListener( mEditorActionListener );
		// 回车请求
		auto.setOnKeyListener(new View.OnKeyListener()
		{
			@Override
			public boolean onKey(final View v, final int keyCode, final KeyEvent event)
			{
				boolean flag = false;
				// Reacts only to the key-up of Enter and returns true in that case, so the key is
				// consumed and the same press does not fire twice.
				if ((event.getAction() == KeyEvent.ACTION_UP) && (keyCode == KeyEvent.KEYCODE_ENTER) )
				{
					flag = true;
					if ( auto.getText().toString().replace(" ", "") == "" ) {
						Toast.makeText( getApplicationContext(),"定位号码不能为空!", Toast.LENGTH_SHORT).show();
					} else {
						sendRequestLocationMessage();
					}
				}
				return flag;
			}
		});

		// Only afterTextChanged does work, re-checking the button after every edit, including the
		// setText calls made by code.
		auto.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {

			}
			@Override
			public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {

			}
			@Override
			public void afterTextChanged(final Editable s) {
				setButtonStatus();
			}
		});
	}

	/**
	 * 电话号码历史记录
	 */
	public void buildHis()
	{
		phoneList = (ListView) findViewById(R.id.phone_his);
		phoneList.setOnTouchListener(ListTouch);
		// A white TextView capped at one pixel high is added as a footer, so the ListView has one
		// more position than autoList has entries.
		final TextView tv = new TextView(this);
		tv.setBackgroundColor(Color.WHITE);
		tv.setMaxHeight(1);
		phoneList.addFooterView(tv);

		phoneList.setVisibility(ListView.VISIBLE);
		autoAdap = new PhoneAdapter();
		phoneList.setAdapter(autoAdap);
		// pos indexes autoList directly. With three history entries the footer sits at pos 3,
		// get(3) throws, the catch sets map to null, and the click does nothing. A real row puts
		// its number in the field, moves the cursor to its end and sends the request.
		phoneList.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(final AdapterView<?> parent, final View view, final int pos, final long id)
			{
				Map<String, Object> map = null;
				try {
					if(autoList == null || autoList.size() == 0) return;
					map = autoList.get(pos);
				} catch (final IndexOutOfBoundsException e) {
					map = null;
				}

				if(map != null) {
					final String phoneText = (String) map.get("itemdesc");
					auto.setText(phoneText);
					auto.setSelection(TextUtils.isEmpty(phoneText) ? 0 : phoneText.length());
					sendRequestLocationMessage();
				}

			}
		}
		);

	}

	/**
	 * 查询历史记录
	 */
	private void initData()
	{

		getHistory();
	}

	/**
	 * Strips spaces and, when the field holds the picked contact's name, returns that contact's
	 * number instead. For example, a name "Home Phone" with field text "Home Phone" compares
	 * "HomePhone" to "HomePhone" and returns numPhone.
	 */
	private String getPhoneSend() {
		String phone_str = auto.getText().toString().replace(" ", "");

		if(name != null && name.replace(" ", "").equals(phone_str)) {
			phone_str = numPhone;
		}

		return phone_str;
	}


	/**
	 * 手机定位号路由
	 */
	private void whereAreYou()
	{
		// An empty number stops here silently, with no toast.
		final String phone = getPhoneSend().replaceAll(" ", "");

		if(TextUtils.isEmpty(phone)) return;
		//手机网络或者wifi连接状态检测
		final ConnectivityManager conMan = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		// Index 0 is the mobile network type and index 1 is Wi-Fi. Only the mobile lookup is
		// null-checked.
		final NetworkInfo mobileInfo = conMan.getNetworkInfo(0);
		NetworkInfo.State mobile = mobileInfo != null ? mobileInfo.getState() : null; // mobile
		NetworkInfo.State wifi = conMan.getNetworkInfo(1).getState(); // wifi

		// The request goes ahead when either connection is up. Otherwise a data-error toast is
		// shown and no history entry is written.
		if( mobile == NetworkInfo.State.CONNECTED || wifi == NetworkInfo.State.CONNECTED )
		{

		}
		else
		{
			Toast.makeText(this, R.string.data_error, Toast.LENGTH_LONG).show();
			return;
		}

		request(phone);
	}


	/**
	 * Validates the number, then checks the subscription before querying. Not subscribed leads to
	 * an attempt to open one, and only an ok result continues. Every other outcome only dismisses
	 * the waiting dialog. The number is added to history after all three branches, including the
	 * empty and invalid ones.
	 */
	private void request(final String phone) {
		// 进度条
		final CustomWaitingDialog progressDialog = CmccWaitingDialogBuilder.buildWaitingDialog(this);

		// Aborts any earlier requester so an older reply cannot be handled after the new query
		// starts.
		if(whereYou != null) {
			whereYou.abort();
			whereYou = null;
		}
		whereYou = new WhereYouRequester(this, phone );
		if(TextUtils.isEmpty(phone)) {
			toastShow(4);
		} else if(!PhoneHelper.isHandset(phone)) {
			toastShow(5);
		} else {

			final OrderManager manager = OrderManager.instance(this);
			progressDialog.setWaitingMessage(getString(R.string.whereyou_querying));
			// Cancelling the waiting dialog aborts both the location request and the subscription
			// call. onIOException then sees isAborted and stays quiet.
			progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(final DialogInterface dialog) {
					whereYou.abort();
					manager.abort();
				}
			});
			showDialog(progressDialog);
			// Runs asynchronously, with the waiting dialog already showing.
			manager.isOrder(null, null, null, new OnOrderListenner() {
				@Override
				public void onOrderDone(final boolean isOrdered, final String errInfo) {
					if (isOrdered) {
						processWhereAreYouRequest(progressDialog, phone);
					} else {
						// Each failure path, meaning a non-ok result, cancel, IO error or
						// unsubscribe, goes through onEnd, which only dismisses the dialog without
						// any message.
						manager.openJalnoVioOrder(new OrderSync.Notifier() {
							public void onFinished(final ResultCode result) {
								if (result == ResultCode.ok) {
									processWhereAreYouRequest(progressDialog, phone);
								} else {
									onEnd();
								}
							}

							public void onCanceled() {
								onEnd();
							}

							public void onIOException(final IOException e) {
								onEnd();
							}

							public void onUnsubscribe(final String info) {
								onEnd();
							}

							public void onEnd() {

								dismissDialog(progressDialog);
							}
						});
					}
				}
			});

		}
		(new DaSetWhereYou( WhereAreYouAct.this )).putHistory(phone);
		logger.debug( "reuqest phone: " + phone );
	}

	/**
	 * Sends the query for phone with the current requester, delivering callbacks on the calling
	 * thread's looper. Type 2 carries a point, 1 means waiting for the other side, 3 means
	 * refused, 4 carries an error text, and any other type is treated like a transport error.
	 */
	private void processWhereAreYouRequest(final Dialog progressDialog, final String phone) {
		whereYou.request(new HttpTaskHmp.HmpListener<WhereYouRequester.ReturnWhereYou>()
		{
			@Override
			public void onFinished(final int httpStatus, final HttpResponseHmp.CommandCode hmpCode, final WhereYouRequester.ReturnWhereYou response)
			{
				dismissDialog(progressDialog);
				//成功则解析 json
				if(httpStatus == 200 && hmpCode == HttpResponseHmp.CommandCode.ok) {
					if(response.getmType() == 2) {
						final PoiPoint poiPoint = (PoiPoint) response.getmValue(); // wgs
						locateOk(poiPoint);
					} else if(response.getmType() == 1) {
						locateAsync(phone);
					} else if(response.getmType() == 3) {
						locateRefuse();
					} else if(response.getmType() == 4) {
						final String errString = (String) response.getmValue();
						showError(errString);
					} else {
						final IOException e = new IOException("httpStatus or hmpCode error, httpStatus="
								+ httpStatus + ";hmpCode="
								+ hmpCode);
						onIOException(e);
					}
				} else if(hmpCode != HttpResponseHmp.CommandCode.unsupportedUser) {
					final IOException e = new IOException("httpStatus or hmpCode error, httpStatus="
							+ httpStatus + ";hmpCode="
							+ hmpCode);
					onIOException(e);
				}
				// The input field is cleared after every finished reply, whatever its outcome.
				auto.setText("");
			}

			@Override
			public void onIOException(final IOException e)
			{
				dismissDialog(progressDialog);
				// A user-cancelled request ends here without a network-error toast.
				if(whereYou.isAborted()) return;
				String message = getString(R.string.net_error);

				Toast.makeText(WhereAreYouAct.this, message, Toast.LENGTH_SHORT).show();

			}
		}, Looper.myLooper());
	}



	/**
	 * Shows the server-supplied error text in a one-button dialog that simply dismisses itself.
	 */
	private void showError( String errString ){
		CustomSimpleDialog errDialog = null;
		errDialog = CmccDialogBuilder.buildDialog(this);
		errDialog.setTitle(R.string.alert_tip);
		errDialog.setMessage( errString );
		errDialog.setSureText(R.string.Ok);
		errDialog.setSureBtnOnclickListenner(
				new android.content.DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}
		);
		errDialog.show();

	}

	/**
	 * 定位成功
	 * @param poiPoint
	 */
	private void locateOk(final PoiPoint poiPoint) {

		getSharedPreferences("SharedPreferences", MODE_PRIVATE);

		if(poiPoint != null) {
			// Looks up an address name for the point, then opens the map page in mode 2 with that
			// point converted to a POI under the new name. The point is silently ignored when
			// null.
			final String changedName = WhereRequestFetch.getInstance().getAddrName(poiPoint, mCanceled);// 获取当前定位点的详细地址
			Intent i;
			i = new Intent(WhereAreYouAct.this, MapPageActivity.class);
			final Bundle bundle = new Bundle();
			final POI poi = PoiHelper.poiPointToPoi(poiPoint);
			poi.setmName(changedName, true);
			bundle.putSerializable("MapActivity.mapmode", 2);
			bundle.putSerializable("MapActivity.poi", poi);
			i.putExtras(bundle);
			startActivity(i);
		}
	}

	/**
	 * 切换到定异步定位渲染页
	 * @param phoneSend
	 */
	private void locateAsync(final String phoneSend) {
		// Hands the number to the WaitingGrant screen with request code 0. Its result comes back
		// through onActivityResult.
		final Intent i = new Intent();
		i.putExtra("phoneSend", phoneSend);
		i.setClass(this, WaitingGrant.class);
		startActivityForResult(i, 0);
	}

	/**
	 * 拒绝定位
	 */
	private void locateRefuse() {
		// Shows the fixed refusal message in a one-button dialog.
		final CustomSimpleDialog dialog = CmccDialogBuilder.buildDialog(this);
		dialog.setTitle(R.string.alert_tip);
		dialog.setMessage(getString(R.string.whereyou_query_refuse));
		dialog.setSureButton(R.string.Ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(final DialogInterface dialog, final int which) {
				dialog.dismiss();
			}
		});
		showDialog(dialog);
	}

	/**
	 * 信息提示
	 *
	 * @param type
	 */
	private void toastShow(final Integer type) {
		// Picks a message by code: 0 is feedback phone, 1 is ok, 2 is error, 4 is an empty number,
		// 5 is a number that is not a handset, and any other code is the contact-change text.
		if (type.intValue() == 2) {
			toast = Toast.makeText(this, R.string.puberr, Toast.LENGTH_SHORT);
		} else if (type.intValue() == 1) {
			toast = Toast.makeText(this, R.string.pubok, Toast.LENGTH_SHORT);
			toast.show();
		} else if (type.intValue() == 0) {
			toast = Toast.makeText(this, R.string.act_feedback_phone,
					Toast.LENGTH_SHORT);
		} else if (type.intValue() == 4) {
			toast = Toast.makeText(this, R.string.act_corr_phone,
					Toast.LENGTH_SHORT);
		} else if (type.intValue() == 5) {
			toast = Toast.makeText(this, R.string.where_are_you_phonenumber_wrong,
					Toast.LENGTH_SHORT);
		} else {
			toast = Toast.makeText(this, R.string.contace_change, Toast.LENGTH_SHORT);
		}
		toast.show();
	}

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data)
	{  // 请求码，结果码，返回的数据

		// Branches on resultCode, not on requestCode. A picked contact with data is read here. A
		// RESULT_OK with data for code 1 breaks to the keypad setup, and one without data returns
		// before that setup.
		switch ( resultCode )
		{
			case Activity.RESULT_OK:
				if ( requestCode == 1 )
				{
					if ( data != null )
					{
						Cursor cursor = null;
						final Uri contactData = data.getData();
						cursor = getContentResolver().query(contactData, null, null, null, null);
						// For each selected contact row, reads the name and id, then collects
						// every phone number for that id.
						while (cursor.moveToNext()) {
							try {
								name = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME)); // 得到联系人名称
							} catch (final Exception e) {

							}
							contactId = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));//取得联系人ID

							// A secondary query on the phone table, filtered by contact_id.
							final Cursor phone = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, "contact_id = " + contactId, null, null);
							numPhone="";
							while (phone.moveToNext())//取得联系人电话
							{
								String phoneNumber = phone.getString(phone.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
								// Dashes are removed, so "12-34" becomes "1234".
								if(phoneNumber!= null && phoneNumber.contains("-")){
									phoneNumber=phoneNumber.replace("-","");
								}
								// For example, numbers "12-34" and "56" build
								// "1234numberSeparated56", which the split below turns back into
								// two entries.
								if(numPhone!= null && numPhone.length()>0){
									numPhone=numPhone+"numberSeparated"+phoneNumber;
								}else{
									numPhone=phoneNumber;									
								}
							}
							
							// With several numbers, a choice dialog opens. Picking one sets
							// numPhone to that single number and puts the name in the field, and
							// cancelling clears the field. Until a choice is made, numPhone still
							// holds the joined text.
							if(numPhone.contains("numberSeparated")){
								phoneNums=numPhone.split("numberSeparated");
								CustomSimpleListDialog dialog=CmccListDialogBuilder.buildeSimpleListDialog(this, "选择号码", phoneNums, 	 
					    				new CustomSimpleListDialog.OnDialogListItemClicked() {  
					    				
					    					@Override
					    					public boolean onItemClicked(
					    							DialogInterface dialog,
					    							AdapterView<?> parent, View view,
					    							int position, long id)
					    					{
					    					  numPhone= phoneNums[position];
									          auto.setText(name);
									          return false;
					    						
					    					}
					    				});
								dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
									@Override
									public void onCancel(DialogInterface dialog)
									{
										 auto.setText("");
									}
									
								});
					    	      dialog.show();
							}
							phone.close();
						}
						cursor.close();
						// Decides the field text: with both name and number it shows the name,
						// which getPhoneSend resolves. A name without a number gives a toast, and
						// a number alone is shown as is.
						auto.setText("");

						if(!TextUtils.isEmpty(name) && !TextUtils.isEmpty(numPhone) ) {
							auto.setText(name);
							auto.setSelection(name.length());
						} else if(!TextUtils.isEmpty(name) && TextUtils.isEmpty(numPhone) ) {
							Toast.makeText( getApplicationContext(),"定位号码不能为空!", Toast.LENGTH_SHORT).show();
						} else if(!TextUtils.isEmpty(numPhone) ) {
							auto.setText(numPhone);
							auto.setSelection(numPhone.length());
						}
						break;
					}
					return;
				}
				// other request codes fall through to the phone number handling
			case 0:
				// Also reached by RESULT_OK for request codes other than 1. Reads the "phone"
				// extra, puts it in the field and re-runs the query.
				if (data != null)
				{
					final Bundle bundle = data.getExtras();

					final String phone = bundle.getString( "phone" );
					auto.setText( phone );

					// 延迟加载0.2秒
					final Handler handler = new Handler();
					// The request is posted 200 ms later on the main thread's handler instead of
					// being run at once.
					handler.postDelayed(new Runnable()
					{
						@Override
						public void run()
						{
							request( phone );
						}
					}, 200);
				}
				break;
			default:
				break;
		}

		// 设置数字键盘
        auto.setRawInputType( InputType.TYPE_CLASS_PHONE );
        // After any result that reaches this point, the field uses a phone keypad and its key
        // listener accepts only digits and '+'.
        auto.setKeyListener(new NumberKeyListener()
		{
			@Override
			protected char[] getAcceptedChars()
			{
				return new char[]
				{ '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', '+' };
			}

			@Override
			public int getInputType()
			{
				return InputType.TYPE_CLASS_PHONE;
			}
		});

        // Re-checks the button because the field text may have changed above.
        setButtonStatus();

	}

	/**
	 * 查询历史列表
	 */
	private void getHistory()
	{
		Map<String, Object> map = null;
		autoList.clear();
		final DaSetWhereYou daSetWhereYou = new DaSetWhereYou( this );
		final List<String> tempList = daSetWhereYou.getHistoryList();

		String phone;
		String displayName;
		for ( int cursor = tempList.size() - 1; cursor >= 0; cursor--)
		{
			phone =  tempList.get( cursor );
			//查询是否联系人
			final List<DmContact.ContactInfo> contactList = DmContact.instance(getApplicationContext()).findContactsByNumber(phone);
			displayName = null;
			if( contactList.size() > 0 && !TextUtils.isEmpty(contactList.get( 0 ).getDisplayName()) ){
				displayName = contactList.get( 0 ).getDisplayName();
			}

			if( displayName == null ){
				displayName = phone;
			}

			map = new HashMap<String, Object>();
			map.put( "itemtext", displayName );
			map.put( "itemdesc", phone );
			autoList.add( map );
		}
	}

	@Override
	protected void handleIntent( final Intent intent ){

	}

	@Override
	protected void onResume()
	{
		super.onResume();
	}

	@Override
	protected void onPause(){
		// Hides the soft keyboard before the activity is paused.
		hideInputMethod();
		super.onPause();
	}

	/**
	 * Fetches the input service on first use and caches it in mImm.
	 */
	void hideInputMethod() {
		if(null == mImm) {
			mImm = (InputMethodManager)getBaseContext().getSystemService(INPUT_METHOD_SERVICE);
		}
		mImm.hideSoftInputFromWindow(auto.getApplicationWindowToken(), 0);

	}

	/**
	 * Keeps a row's views in the row's tag so recycled rows skip the lookups.
	 */
	class ViewHolder
	{
		private ImageView iv;
		private TextView tv;
	}

	class PhoneAdapter extends BaseAdapter
	{
		/**
		 * Returns 0 for a null or empty list, so the adapter shows only the footer.
		 */
		@Override
		public int getCount()
		{
			return autoList != null && autoList.size() > 0 ? autoList.size()
					: 0;
		}

		@Override
		public Object getItem(final int position)
		{
			return autoList != null && autoList.size() > 0 ? autoList.get(position)
					: null;
		}

		@Override
		public long getItemId(final int position)
		{
			return autoList != null && autoList.size() > 0 ? position
					: 0;
		}

		/**
		 * Rows show only the "itemtext" label, so a number with a matching contact appears under
		 * the contact's name.
		 */
		@Override
		public View getView(final int position, View convertView,
						final ViewGroup parent)
		{
			ViewHolder holder = null;
			Map<String, Object> map = new HashMap<String, Object>();
			final String contactName = (String) autoList.get(position).get("itemtext");

			if (convertView == null)
			{
				convertView = getLayoutInflater().inflate(R.layout.auto_list,
						null);
				holder = new ViewHolder();
				holder.iv = (ImageView) convertView.findViewById(R.id.img_view);
				holder.tv = (TextView) convertView.findViewById(R.id.name);

				convertView.setTag(holder);
			} else
			{
				holder = (ViewHolder) convertView.getTag();
			}
			holder.tv.setText(contactName);
			return convertView;
		}
	}

	/**
	 * Touches that no child view consumed hide the keyboard of the focused view. The return value
	 * is whether the hide call took effect.
	 */
	@Override
	public boolean onTouchEvent( final MotionEvent event )
	{
		final InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null && getCurrentFocus() != null
				&& getCurrentFocus().getWindowToken() != null)
		{
			return imm.hideSoftInputFromWindow(getCurrentFocus()
					.getWindowToken(), 0);
		}

		return false;
	}


	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event)
	{
		// Records the Back press before normal handling finishes the activity.
		if( keyCode == KeyEvent.KEYCODE_BACK )
		{
			mCanceled = true;
		}
		return super.onKeyDown(keyCode, event);
	}


	/**
	 * Switches the screen from intro to history list, starts the query, then reloads the history.
	 * Because request writes the number synchronously, the reloaded list already includes it,
	 * unless whereAreYou stopped first for an empty number or no network.
	 */
	private void sendRequestLocationMessage(){
		if("".equals(getPhoneSend())) {
			Toast.makeText( getApplicationContext(),"定位号码不能为空!", Toast.LENGTH_SHORT).show();
		} else {
			picture.setVisibility(View.GONE);// 你在哪里params
			introduce.setVisibility(View.GONE);// places ...unknown
			phoneList.setVisibility(View.VISIBLE);// phone List

			whereAreYou();
			getHistory();
			autoAdap.notifyDataSetChanged();
		}


	}

	TextView.OnEditorActionListener mEditorActionListener = new TextView.OnEditorActionListener() {

		@Override
		public boolean onEditorAction(final TextView v, final int actionId, final KeyEvent event) {
			// Only the Done action sends. Returning false leaves the editor's default handling in
			// place.
			if (actionId == EditorInfo.IME_ACTION_DONE)
			{
				if ( auto.getText().toString().replace(" ", "") == "" ) {
					Toast.makeText( getApplicationContext(),"定位号码不能为空!", Toast.LENGTH_SHORT).show();
				} else {
					sendRequestLocationMessage();
				}
			}
			return false;
		}
	};

	@Override
	public void onRequestPermissionsResult(final int requestCode, @NonNull final String[] permissions,
	                                       @NonNull final int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		switch (requestCode) {
			case PERMISSION_REQUESTCODE:
				// Opens the picker unless any requested permission came back denied, and otherwise
				// explains the refusal in a toast.
				if (!PermissionChecker.hasDeniedResult(grantResults)) {
					searchContact();
				} else {
					Toast.makeText(
							this,
							R.string.permission_refused,
							Toast.LENGTH_SHORT
					).show();
				}

				break;
			default:
				break;
		}
	}

	/**
	 * 进入联系人查找
	 */
	private void searchContact() {
		// Opens the system contact picker. Its choice returns to onActivityResult under
		// REQUEST_CONTACT.
		final Intent i = new Intent();
		i.setAction(Intent.ACTION_PICK);
		i.setData(ContactsContract.Contacts.CONTENT_URI);
		i.putExtra("bird_contacts", "1");
		startActivityForResult( i, REQUEST_CONTACT );
	}

	/**
	 * Touching the history list hides the keyboard. Returning false lets the list still scroll and
	 * handle clicks.
	 */
	View.OnTouchListener ListTouch = new View.OnTouchListener()
	{

		@Override
		public boolean onTouch(final View view, final MotionEvent event)
		{
			//键盘隐藏
			hideInputMethod();
			return false;
		}
	};
}
