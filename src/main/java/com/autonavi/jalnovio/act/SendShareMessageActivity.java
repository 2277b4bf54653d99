/*
 * Lets the user send the text passed in the starting intent as an SMS to a phone number that is
 * typed in or picked from the contacts, and then reports the send to the server. The intent extras
 * set mContent, mpoi and mType once, in onCreate. Whether the content counts as a share decides
 * both the title and which upload request is made: it must contain "id=" or "friends", or the type
 * must be "actshare". Sending checks the number, sends the SMS behind a waiting dialog, and fires
 * the location, share-or-recommend and statistics uploads without waiting for them. A broadcast
 * receiver for the sent result closes the dialog, shows a toast and finishes the activity.
 */
package com.autonavi.jalnovio.act;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.autonavi.baselib.os.SmsManagerEx;
import com.autonavi.jalnovio.R;
import com.autonavi.jalnovio.net.ap.HttpResponseAp;
import com.autonavi.cmccmap.net.ap.HttpTaskAp;
import com.autonavi.jalnovio.net.ap.builder.locationshare.LocationShareBuilder;
import com.autonavi.jalnovio.net.ap.requester.location_share_upload.LocationShareUploadRequester;
import com.autonavi.cmccmap.net.ap.requester.recommend_to_friend_upload.RecommendfriendUploadRequester;
import com.autonavi.cmccmap.net.ap.requester.user_upload.UserActionUploadRequester;
import com.autonavi.jalnovio.ui.dialog.CustomSimpleListDialog;
import com.autonavi.jalnovio.ui.dialog.CustomWaitingDialog;
import com.autonavi.jalnovio.ui.dialog.factory.CmccListDialogBuilder;
import com.autonavi.jalnovio.ui.dialog.factory.CmccWaitingDialogBuilder;
import com.autonavi.minimap.data.POI;
import com.autonavi.minimap.util.IllegalStringUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 手机分享页面
 */
public class SendShareMessageActivity extends Activity {

    private TextView describe; //显示的内容
    private EditText phonenum; // 手机输入框
    private Button contacts; //获取通讯录按钮
    private Button sendMessage; //发送按钮
    private POI mpoi;
    private String mContent = "";
    /**
     * Holds the number the last SMS went to, or the joined numbers of a picked contact. The upload
     * requests read it, so sendMessage must set it before they run.
     */
    private String phone = "";
    /**
     * Holds the picked contact's numbers after they are split on the separator; the list dialog's
     * click handler indexes into it by position.
     */
    private String[] phoneNums = null;
    private String mType = "";
    private TextView title;
    /**
     * True for a share, false for a recommendation. It is set only when mContent is non-empty, and
     * the sent-SMS receiver reads it to choose the toast text.
     */
    Boolean shareOrRec;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The extras must be read before initView, which uses mContent and mType to pick the
        // title.
        handleIntent();
        initView();

    }

    /**
     * 获取外界传送过来的信息
     */

    private void handleIntent() {
        mContent = getIntent().getStringExtra("CONTENT");
        mpoi = (POI) this.getIntent().getSerializableExtra("POI");
        Bundle bundle = getIntent().getExtras();
        // If TIP is absent, mType stays empty and only the content decides share versus recommend.
        mType = bundle.getString("TIP", "");
    }


    private void initView() {
        setContentView(R.layout.sharemessage);
        title = (TextView) findViewById(R.id.send_message_title);
        describe = (TextView) findViewById(R.id.describe);
        phonenum = (EditText) findViewById(R.id.edittext);
        contacts = (Button) findViewById(R.id.getContacts);
        sendMessage = (Button) findViewById(R.id.sendmessage);
        contacts.setOnClickListener(mClickListener);
        sendMessage.setOnClickListener(mClickListener);
        // With empty content, the description and title are left as laid out and shareOrRec stays
        // unset.
        if (!mContent.equals("")) {
            String describeStr = mContent;
            describe.setText(describeStr);
            // This is the same test as in sendMessageAndUpload. For example, content ending in
            // "?id=B01", or the type "actshare", gives the share title; anything else gives the
            // recommend title.
            if (mContent.contains("id=") || mContent.contains("friends") || mType.equals("actshare")) {
                title.setText(R.string.sms_share);
                shareOrRec = true;
            } else {
                title.setText(R.string.sms_rec);
                shareOrRec = false;
            }

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * 隐藏软键盘
     */
    protected void hideSoftInput() {
        InputMethodManager imm = (InputMethodManager) this.getBaseContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the number field's window token, so it works whichever button was tapped.
        imm.hideSoftInputFromWindow(phonenum.getApplicationWindowToken(), 0);
    }


    View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // One listener serves both buttons; it decides the action by matching the view by
            // identity.
            if (contacts.equals(view)) {
                hideSoftInput();
                getContactsInfo();
            }
            if (sendMessage.equals(view)) {
                hideSoftInput();
                sendMessageAndUpload();
            }
        }
    };

    /**
     * 启动系统的电话本
     */
    private void getContactsInfo() {
        Intent intent = new Intent();
        intent.setAction("android.intent.action.PICK");//选择联系人
        intent.setData(ContactsContract.Contacts.CONTENT_URI);
        // Request code 1 is what onActivityResult checks before it reads the chosen contact.
        startActivityForResult(intent, 1);
    }

    /**
     * 发送短信
     */

    protected void sendMessageAndUpload() {
        // Nothing is sent or uploaded when the number fails the check; canSend has already shown
        // the reason.
        if (canSend()) {
            // Must run first, because it stores the number in the phone field that the uploads
            // below read.
            sendMessage();

            //处理分享完成之后,上传服务器位置
            if (mpoi != null) {
                // Passes the raw field text, so a "+86" prefix is kept here even though canSend
                // strips it for checking.
                uploadLocationShareInfo(mpoi, phonenum.getText().toString());//上传分享位置信息
            }

            // Share content goes to the location-share request and all other content to the
            // recommend-friend request; the statistics upload below runs in both cases.
            if (mContent.contains("id=") || mContent.contains("friends") || mType.equals("actshare")) {
                try {
                    locationupload();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    relocationupload();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            upload();
        }
    }

    /**
     * 上传分享位置信息
     *
     * @param poi
     * @param phoneNumber
     */
    private void uploadLocationShareInfo(POI poi, String phoneNumber) {
        LocationShareBuilder builder = new LocationShareBuilder(getApplicationContext());
        builder.setPhoneNumber(phoneNumber).setPoi(poi);
        // No request is made when the builder rejects the number or the POI.
        if (builder.isValid()) {
            HttpTaskAp<?, String> upuserAp = builder.build();
            upuserAp.request(new HttpTaskAp.ApListener<String>() {

                @Override
                public void onStart() {

                }

                @Override
                public void onFinished(HttpResponseAp<String> rep) {
                    if (rep.getStatus().equals("success")) {
                        // 处理上传成功返回成功响应结果
                    }
                }

                @Override
                public void onError(Exception e, int errCode) {
                    // 服务器或者网络其他异常
                }

                @Override
                public void onEnd() {

                }
            });

        }
    }

    CustomWaitingDialog progressDialog;
    /**
     * Action of the broadcast fired when an SMS has been sent; the receiver registered in
     * sendMessage listens for it.
     */
    String SENT_SMS_ACTION = "SENT_SMS_ACTION";
    /**
     * Action for the delivery-report broadcast attached to each send.
     */
    String DELIVERED_SMS_ACTION = "DELIVERED_SMS_ACTION";

    private void sendMessage() {
        // The waiting dialog stays up until the sent broadcast arrives and the receiver dismisses
        // it.
        progressDialog = CmccWaitingDialogBuilder.buildWaitingDialog(this);
        progressDialog.setWaitingMessage(getString(R.string.sending));
        progressDialog.show();

        String destAddress = phonenum.getText().toString();//接收短信人
        // Kept in the field for the upload requests that follow.
        phone = destAddress;
        SmsManagerEx smsManager = SmsManagerEx.instance();

        // create the sentintent parameter
        Intent sentIntent = new Intent(SENT_SMS_ACTION);
        // Uses request code 0 and no flags, so both parts of a split message carry this same sent
        // PendingIntent.
        PendingIntent sentPI = PendingIntent.getBroadcast(this, 0, sentIntent, 0);

        // create the deilverintent parameter
        Intent deliverIntent = new Intent(DELIVERED_SMS_ACTION);
        PendingIntent deliverPI = PendingIntent.getBroadcast(this, 0, deliverIntent, 0);

        // Long content whose link does not start at index 0 is sent as two messages: the text,
        // then the link. For example, 90 characters with "http" at index 60 give part one as
        // characters 0 to 58 and part two as characters 60 to 89. The character just before the
        // link is dropped.
        if (mContent.length() > 70 && mContent.indexOf("http") > 0) {
            int index = mContent.indexOf("http");
            String string1 = "";
            String string2 = "";
            string1 = mContent.substring(0, index - 1);
            string2 = mContent.substring(index);
            String[] content = {string1, string2};
            //divide the mContent into two parts and send them two times
            for (String iContent : content) {
                smsManager.sendTextMessage(destAddress, null, iContent, sentPI, deliverPI);
            }
        } else {//send message
            smsManager.sendTextMessage(destAddress, null, mContent, sentPI, deliverPI);
        }

        // Registered only after sending. The first sent result it gets finishes the activity, so
        // for a split message only one result is acted on.
        registerReceiver(sender, new IntentFilter(SENT_SMS_ACTION));
    }


    BroadcastReceiver sender = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Any result code other than RESULT_OK counts as a failure.
            switch (getResultCode()) {
                case Activity.RESULT_OK: {
                    progressDialog.dismiss();
                    // shareOrRec is a Boolean set in initView; it picks between the share and the
                    // recommend success text.
                    if (shareOrRec) {
                        Toast.makeText(context, "分享成功！", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(context, "推荐成功！", Toast.LENGTH_SHORT).show();
                    }
                    // Both outcomes end the activity.
                    finish();
                    break;
                }
                default: {
                    progressDialog.dismiss();
                    Toast.makeText(context, "发送失败", Toast.LENGTH_LONG).show();
                    finish();
                    break;
                }
            }
        }
    };

    /***
     * 判断能否发送短信
     */

    private boolean canSend() {
        boolean bFlag = false;
        // This local copy shadows the field; the field is set only when the message is sent.
        String phone = phonenum.getText().toString();
        // A "+86" anywhere causes the first three characters to be dropped. For example,
        // "+8613800000000" becomes "13800000000", which then passes the 11-character check.
        if (phone.contains("+86") && phone.contains("+86")) {
            phone = phone.substring(3);
        }
        if (phone.trim().equals("")) {
            bFlag = false;
            Toast.makeText(this, "请输入手机号码", Toast.LENGTH_SHORT).show();
        } else if (IllegalStringUtil.IllegalPhoneNum(phone)) {
            bFlag = false;
            Toast.makeText(this, "您输入的手机号码不正确", Toast.LENGTH_SHORT).show();
        } else if (phone.length() != 11) {
            bFlag = false;
            Toast.makeText(this, "您输入的手机号码不正确", Toast.LENGTH_SHORT).show();
        } else {
            bFlag = true;
        }
        return bFlag;
    }

    /**
     * 上报地址数据
     *
     * @throws JSONException
     */
    public void locationupload() throws JSONException {

        // The body is JSON with phone and id, plus name and addr for share content that has a POI.
        JSONObject upuserObject = new JSONObject();
        String mId = "";
        upuserObject.put("phone", phone);

        // This branch also needs a POI. An "actshare" send that lacks the id and friends markers,
        // or lacks a POI, takes the else branch and looks for "w=" instead.
        if ((mContent.contains("id=") || mContent.contains("friends")) && mpoi != null) {
            upuserObject.put("name", mpoi.custom_name);
            upuserObject.put("addr", mpoi.custom_addr);
            if (mContent.contains("id=")) {
                // The id is the text between the first and second "id=". For example,
                // "...?id=B01&x=1" gives "B01&x=1". With nothing after "id=", split drops the
                // trailing empty part and the id stays empty.
                String[] strSub = mContent.split("id=");
                if (strSub.length >= 2) {
                    mId = strSub[1];
                }
            }
        } else {
            if (mContent.contains("w=")) {
                String[] strSub = mContent.split("w=");
                if (strSub.length >= 2) {
                    mId = strSub[1];
                }
            }
        }
        // An empty id is still sent when no marker is found.
        upuserObject.put("id", mId);
        LocationShareUploadRequester requester = new LocationShareUploadRequester(this, upuserObject.toString());
        HttpTaskAp.BaseApListener listener = new HttpTaskAp.BaseApListener();
        // BaseApListener is used as it is, so the result does not affect the screen.
        requester.request(listener);
    }

    /**
     * Extracts the id the same way as locationupload, but posts only phone and id, to the
     * recommend-friend request.
     */
    public void relocationupload() throws JSONException {

        JSONObject upuserObject = new JSONObject();
        String mId = "";
        upuserObject.put("phone", phone);


        if ((mContent.contains("id=") || mContent.contains("friends")) && mpoi != null) {
            if (mContent.contains("id=")) {
                String[] strSub = mContent.split("id=");
                if (strSub.length >= 2) {
                    mId = strSub[1];
                }
            }
        } else {
            if (mContent.contains("w=")) {
                String[] strSub = mContent.split("w=");
                if (strSub.length >= 2) {
                    mId = strSub[1];
                }
            }
        }
        upuserObject.put("id", mId);

        RecommendfriendUploadRequester requester = new RecommendfriendUploadRequester(this, upuserObject.toString());
        HttpTaskAp.BaseApListener listener = new HttpTaskAp.BaseApListener();
        requester.request(listener);
    }

    /**
     * 运营位统计
     */
    private void upload() {
        // Reports the send for statistics. The type is 2 for share content with a POI and 3
        // otherwise, and the content is "phone;id", for example "13800000000;B01".
        UserActionUploadRequester.UploadParams params = new UserActionUploadRequester.UploadParams();
        String mId = "";
        if ((mContent.contains("id=") || mContent.contains("friends")) && mpoi != null) {
            params.type = 2;
            if (mContent.contains("id=")) {
                String[] strSub = mContent.split("id=");
                if (strSub.length >= 2) {
                    mId = strSub[1];
                }
            }
        } else {
            params.type = 3;
            if (mContent.contains("w=")) {
                String[] strSub = mContent.split("w=");
                if (strSub.length >= 2) {
                    mId = strSub[1];
                }
            }
        }
        params.content = phone + ";" + mId;

        UserActionUploadRequester requester = new UserActionUploadRequester(this, params);
        HttpTaskAp.BaseApListener listener = new HttpTaskAp.BaseApListener();
        requester.request(listener);
    }

    /*
     * 处理从通讯录选择联系人返回的结果
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A picked contact arrives as RESULT_OK with a contact URI. A RESULT_CANCELED return may
        // still carry a "phone" extra, which is put into the field.
        switch (resultCode) {
            case Activity.RESULT_OK:
                if (requestCode == 1) {
                    if (data != null) {
                        Uri result = data.getData();
                        Cursor cursor = null;
                        try {
                            cursor = getContentResolver().query(result, null, null, null, null);
                            // For each contact row, all of its phone numbers are read with hyphens
                            // removed and joined into phone with the literal "numberSeparated".
                            while (cursor.moveToNext()) {
                                String contactId = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
                                // The selection is built by concatenating the contact id into the
                                // WHERE text.
                                Cursor phones = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                                        ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + contactId, null, null);
                                // Reset for each contact, so numbers from earlier rows are not
                                // carried over.
                                phone = "";
                                while (phones.moveToNext()) {
                                    String phoneNumber = phones.getString(phones
                                            .getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                                    if (phoneNumber != null && phoneNumber.contains("-")) {
                                        phoneNumber = phoneNumber.replace("-", "");    //去除符号-
                                    }

                                    if (phone != null && phone.length() > 0) {
                                        phone += "numberSeparated";
                                        phone += phoneNumber;
                                    } else {
                                        phone = phoneNumber;
                                    }
                                }
                                // Two or more numbers lead to a choice dialog. For example,
                                // "138-0000-0000" and "13900000000" become
                                // "13800000000numberSeparated13900000000", which splits into two
                                // entries. A single number goes straight into the field, and no
                                // numbers leave it empty.
                                if (phone.contains("numberSeparated")) {
                                    phoneNums = phone.split("numberSeparated");
                                    CmccListDialogBuilder.buildeSimpleListDialog(this, "选择号码", phoneNums,
                                            new CustomSimpleListDialog.OnDialogListItemClicked() {

                                                @Override
                                                public boolean onItemClicked(
                                                        DialogInterface dialogInterface,
                                                        AdapterView<?> parent,
                                                        View view, int position,
                                                        long id) {
                                                    // The chosen number replaces the joined string, both
                                                    // in phone and in the field.
                                                    phone = phoneNums[position];
                                                    phonenum.setText(phone);
                                                    return false;
                                                }
                                            }
                                    ).show();

                                } else {
                                    phonenum.setText(phone);
                                }
                                // Each per-contact cursor is closed here; the outer cursor is
                                // closed in finally even if a query throws.
                                phones.close();
                            }
                        } finally {
                            if (cursor != null) {
                                cursor.close();
                            }
                        }
                    }
                    break;
                }
            case Activity.RESULT_CANCELED:
                if (data != null) {
                    Bundle datas = data.getExtras();
                    String phoneText = datas.getString("phone");
                    phonenum.setText(phoneText);
                }
                break;
            default:
                break;
        }
    }
}
