/*
 * Keeps an in-memory, de-duplicated list of phone-book and SIM contacts and answers name or number
 * searches against it. The singleton loads the list on a background thread when it is created. It
 * reloads the list when getContacts finds it empty, when registerObserver is called, and when a
 * registered ContentObserver sees a change in either contact source. Each reload builds a new list
 * under refreshLock and replaces the volatile field in one assignment, so readers see either the
 * old list or the new one. ContactInfo entries load and scale their photo only when getPhoto is
 * called.
 */
package com.autonavi.jalnovio.dm;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Handler;
import android.provider.ContactsContract;

import com.autonavi.jalnovio.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 通讯录组建
 *
 */
public class DmContact implements Serializable {
    private static final long serialVersionUID = 74696319531702005L;

    private static final String LOG_TAG = DmContact.class.getSimpleName();

    private static final Logger logger = LoggerFactory.getLogger(LOG_TAG);

    /**
     * Any change under the watched URIs triggers a full reload through refreshContacts; the
     * Handler given to the constructor decides which thread onChange runs on.
     */
    class ContactContentObserver extends ContentObserver {

        public ContactContentObserver(Handler handler) {
            super(handler);
        }

        @Override
        public boolean deliverSelfNotifications() {
            return super.deliverSelfNotifications();
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            refreshContacts();
        }
    }

    /**
     * An inner, non-static class, so each entry keeps a reference to its DmContact. The loaders
     * assign its fields directly. SIM entries keep a null id and photoId. equals is not
     * overridden, so list contains checks compare identity.
     */
    public class ContactInfo implements Serializable {
        private static final long serialVersionUID = -7609494809651845721L;

        private Long id;

        private String displayName;

        private String number;

        private Long photoId;

        /**
         * The application context passed in by DmContact, used to reach the content resolver and
         * resources.
         */
        private Context mAppContext;

        private ContactInfo(Context context) {
            this(context, null);
        }

        public ContactInfo(Context context, String number) {
            this.mAppContext = context;
            this.number = number;
        }

        public Long getId() {
            return id;
        }

        public String getDisplayName() {
            return displayName;
        }

        public String getNumber() {
            return number;
        }

        /**
         * Returns the contact photo scaled to the size of the people drawable, e.g. a 96x96 photo
         * against a 64x64 drawable comes back 64x64. If the photo id is null or 0 or less, the row
         * has no blob, or decoding fails, it returns the people drawable itself.
         */
        public Bitmap getPhoto() {
            byte[] bytes = null;
            Bitmap bitmap = null;
            if (photoId != null && photoId > 0) {
                ContentResolver cr = mAppContext.getContentResolver();
                bytes = loadContactPhoto(cr, photoId);
            }
            if (bytes != null && bytes.length > 0) {
                bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            }
            Bitmap mPerson = null;
            if (bitmap != null) {
                BitmapDrawable drawable = (BitmapDrawable) mAppContext.getResources().getDrawable(R.drawable.people);
                mPerson = resizeBitmap(bitmap, drawable.getBitmap().getWidth(), drawable.getBitmap().getHeight());
            } else {
                mPerson = BitmapFactory.decodeResource(mAppContext.getResources(), R.drawable.people);
            }
            return mPerson;

        }

        /**
         * id is the PHOTO_ID row id, appended to Data.CONTENT_URI. The PHOTO blob is read from the
         * first row, null is returned when the cursor is null or empty, and the cursor is always
         * closed in finally.
         */
        private byte[] loadContactPhoto(ContentResolver cr, long id) {
            byte[] buffer = null;
            Cursor cursor = cr.query(
                    ContentUris.withAppendedId(ContactsContract.Data.CONTENT_URI, id),
                    new String[]{ContactsContract.CommonDataKinds.Photo.PHOTO}, null,
                    null, null);
            try {
                if (cursor != null && cursor.moveToFirst()) {
                    buffer = cursor.getBlob(0);
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            return buffer;
        }

        // 按两个参数的大小重新定义bitmap大小
        private Bitmap resizeBitmap(Bitmap bitmap, int width, int height) {
            int bitmapwidth = bitmap.getWidth();
            int bitmapheight = bitmap.getHeight();
            // When the sizes already match, the same bitmap is returned unscaled. Width and height
            // scale independently, so the aspect ratio is not kept: 200x100 to 100x100 uses
            // factors 0.5 and 1.0.
            if (width != bitmapwidth || height != bitmapheight) {

                float scaleWidth = ((float) width) / bitmapwidth;
                float scaleHeight = ((float) height) / bitmapheight;
                // 取得想要缩放的matrix参数
                Matrix matrix = new Matrix();
                matrix.postScale(scaleWidth, scaleHeight);
                // 得到新的图片
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmapwidth,
                        bitmapheight, matrix, true);

            }
            return bitmap;
        }
    }

    private Context mAppContext;

    /**
     * This class only ever replaces the list as a whole; searches with an empty query hand this
     * same instance to callers.
     */
    private volatile List<ContactInfo> mContactInfoList = new ArrayList<ContactInfo>();

    private static volatile DmContact mInstance;

    private static final byte[] instanceLock = new byte[0];

    private static final byte[] refreshLock = new byte[0];

    private ContactContentObserver mContactContentObserver;

    /**
     * Double-checked locking; the volatile mInstance makes the built object visible to other
     * threads. Only the first caller's context is used; later contexts are ignored.
     */
    public static DmContact instance(Context context) {
        if (mInstance == null) {
            synchronized (instanceLock) {
                if (mInstance == null) {
                    mInstance = new DmContact(context);
                }
            }
        }
        return mInstance;
    }

    private DmContact(Context context) {
        // The application context is kept so that the long-lived singleton holds no Activity.
        mAppContext = context.getApplicationContext();
        refreshContacts();
    }

    // 启动一个线程来更新内部的contactList.
    private void refreshContacts() {
        // Each call starts a new thread. refreshLock makes loads run one at a time, so the load
        // that finishes last sets the list.
        Thread getContactThread = new Thread("DmContact.refreshContacts()") {
            @Override
            public void run() {
                synchronized (refreshLock) {
                    logger.debug("start refresh contacts");
                    long startTimeMillis = System.currentTimeMillis();
                    List<ContactInfo> contactInfoList = new ArrayList<ContactInfo>();
                    try {
                        contactInfoList.addAll(getPhoneContacts());
                        // SIM contacts are appended after phone contacts, so during de-duplication
                        // a phone entry wins over a SIM entry with the same number.
                        if (getSimCardContacts() != null) {
                            contactInfoList.addAll(getSimCardContacts());
                        }
                        // De-duplicates by number, ignoring spaces. If any step throws, the
                        // exception is logged and the previous list stays in place.
                        mContactInfoList = RemoveDuplicate(contactInfoList, true);
                        long endTimeMillis = System.currentTimeMillis();
                        long timeSpan = endTimeMillis - startTimeMillis;
                        logger.debug("refresh contacts finished, timeSpan=" + timeSpan);
                    } catch (Exception e) {
                        logger.error("refresh contacts failed", e);
                    }
                }
            }
        };
        getContactThread.start();
    }

    // 获取当前内部的contactList.
    public List<ContactInfo> getContacts() {
        logger.debug("" + mContactInfoList.size());
        // When the list is empty, a reload is started in the background, but this call still
        // returns the current empty list.
        if (mContactInfoList.size() == 0) {
            refreshContacts();
        }
        return mContactInfoList;
    }

    //内部函数，用于判断字符串内蕴。较短的字符串包含在较长的字符串中才返回真
    private boolean isStrLike(String one, String two) {
        // Null arguments throw here, so callers must skip entries with a null field first.
        if (one == null || two == null) {
            throw new NullPointerException("用NULL进行比较没有意义，应在函数外处理！");
        }
        // Matches containment in either direction: "138" and "13800001111" match whichever
        // argument is longer, and equal strings also match.
        if (one.length() > two.length()) {
            return one.indexOf(two) >= 0;
        } else {
            return two.indexOf(one) >= 0;
        }
    }

    // 外部函数，查询限定列表
    public List<ContactInfo> searchContactsLikeName(String name) {
        // An empty query returns the live list itself, not a copy.
        if (name == null || name.equals("")) {
            return mContactInfoList;
        }
        // A digits-only query is matched against numbers and anything else against display names,
        // e.g. "138" searches numbers while "138 0" searches names.
        boolean isNumeric = isNumeric(name);
        List<ContactInfo> contactslike = new ArrayList<ContactInfo>();
        for (ContactInfo contactinfo : mContactInfoList) {
            if (isNumeric) {
                if (contactinfo.getNumber() == null) {
                    continue;
                }
                if (isStrLike(contactinfo.getNumber(), name)) {
                    // contains compares identity here, so it only stops the same entry being added
                    // twice.
                    if (!contactslike.contains(contactinfo)) {
                        contactslike.add(contactinfo);
                    }
                }
            } else {
                if (contactinfo.getDisplayName() == null) {
                    continue;
                }
                if (isStrLike(contactinfo.getDisplayName(), name)) {
                    if (!contactslike.contains(contactinfo)) {
                        contactslike.add(contactinfo);
                    }
                }
            }

        }

        // The result is de-duplicated by the same key the search used.
        return RemoveDuplicate(contactslike, isNumeric);
    }

    // 内部函数，用于搜索相同contactInfo列表中的去重复.
    public List<ContactInfo> RemoveDuplicate(List<ContactInfo> contacts,
                                             boolean isNumber) {
        // Keeps the first entry of each group in input order, comparing each entry with every kept
        // entry.
        List<ContactInfo> contactslike = new ArrayList<ContactInfo>();
        if (isNumber) {
            for (ContactInfo b : contacts) {

                boolean flag = true;

                for (ContactInfo contact : contactslike) {

                    // The null check sits inside the inner loop, so an entry with a null number is
                    // kept only when nothing has been kept yet. Null names at the name check
                    // behave the same way.
                    if (b.getNumber() == null) {
                        flag = false;
                        break;
                    }

                    if (contact.getNumber() != null
                            && b.getNumber().replace(" ", "").equals(contact.getNumber().replace(" ", ""))) {
                        flag = false;
                        break;
                    }

                }
                if (flag) {
                    contactslike.add(b);
                }
            }
        } else {
            for (ContactInfo b : contacts) {

                boolean flag = true;

                for (ContactInfo contact : contactslike) {
                    if (b.getDisplayName() == null) {
                        flag = false;
                        break;
                    }
                    // Names must match exactly, including spaces and case.
                    if (b.getDisplayName().equals(contact.getDisplayName())) {
                        flag = false;
                        break;
                    }
                }
                if (flag) {
                    contactslike.add(b);
                }
            }
        }

        return contactslike;
    }

    public boolean isNumLike(String one, String two) {
        return false;
    }

    // 外部函数，查询该电话号码的联系人信息列表
    public List<ContactInfo> findContactsByNumber(String number) {
        // Stored numbers have their spaces removed before an exact comparison, but the query is
        // used as given, so the query must contain no spaces.
        List<ContactInfo> contactslike = new ArrayList<ContactInfo>();
        for (ContactInfo contactinfo : mContactInfoList) {
            if (contactinfo.getNumber() != null) {
                String phoneNumber = contactinfo.getNumber().replace(" ", "");
                if (phoneNumber.equals(number)) {
                    contactslike.add(contactinfo);
                }
            }
        }
        return contactslike;
    }

    /**
     * Reads only phone rows with IN_VISIBLE_GROUP equal to 1, sorted by localized display name.
     * Each phone row becomes one entry, so a contact with two numbers yields two entries.
     */
    private List<ContactInfo> getPhoneContacts() {
        List<ContactInfo> contactList = new ArrayList<ContactInfo>();
        ContentResolver cr = mAppContext.getContentResolver();
        String[] projection = new String[]{ContactsContract.CommonDataKinds.Phone._ID,
                ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER,
                ContactsContract.CommonDataKinds.Phone.PHOTO_ID};
        String[] selectionArgs = new String[]{"1"};
        final String selection = ContactsContract.CommonDataKinds.Phone.IN_VISIBLE_GROUP + "=?";

        Cursor cursor = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                projection, selection, selectionArgs,
                ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " COLLATE LOCALIZED ASC");

        if (cursor != null) {
            try {
                int idColumn = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone._ID);
                int displayNameColumn = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
                int numberColumn = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
                int photoIdColumn = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.PHOTO_ID);
                String disPlayName;
                String number;
                long id;
                long photoId;
                ContactInfo contactInfo;
                while (cursor.moveToNext()) {
                    id = cursor.getLong(idColumn);
                    number = cursor.getString(numberColumn);
                    disPlayName = cursor.getString(displayNameColumn);
                    photoId = cursor.getLong(photoIdColumn);
                    contactInfo = new ContactInfo(mAppContext);
                    contactInfo.id = id;
                    contactInfo.displayName = disPlayName;
                    contactInfo.number = number;
                    contactInfo.photoId = photoId;
                    contactList.add(contactInfo);
                }
            } finally {
                cursor.close();
            }
        }
        return contactList;
    }

    private List<ContactInfo> getSimCardContacts() {
        List<ContactInfo> contactList = new ArrayList<ContactInfo>();
        ContentResolver cr = mAppContext.getContentResolver();
        Uri uri = Uri.parse("content://icc/adn");
        String[] projection = new String[]{
                "name",
                "number"
        };
        Cursor cursor = null;
        try {
            cursor = cr.query(uri, projection,
                    null, null,
                    ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " COLLATE LOCALIZED ASC");
        } catch (Exception e) {
            logger.debug(e.getMessage(), e);
        }
        if (cursor != null) {
            try {
                int numberColumn = cursor.getColumnIndex("number");
                int displayNameColumn = cursor.getColumnIndex("name");
                String disPlayName;
                String number;
                ContactInfo contactInfo;
                while (cursor.moveToNext()) {
                    number = cursor.getString(numberColumn);
                    disPlayName = cursor.getString(displayNameColumn);
                    contactInfo = new ContactInfo(mAppContext);
                    contactInfo.displayName = disPlayName;
                    contactInfo.number = number;
                    contactInfo.photoId = null;
                    contactList.add(contactInfo);
                }
            } finally {
                cursor.close();
            }
        }
        return contactList;
    }

    /**
     * Reloads the list, then watches the phone URI and the SIM URI, including their descendants,
     * with one observer. Pair it with unRegisterObserver.
     */
    public void registerObserver() {
        refreshContacts();
        mContactContentObserver = new ContactContentObserver(new Handler());
        ContentResolver cr = mAppContext.getContentResolver();
        cr.registerContentObserver(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, true, mContactContentObserver);
        Uri uri = Uri.parse("content://icc/adn");
        cr.registerContentObserver(uri, true, mContactContentObserver);
    }

    /**
     * A single call removes the observer from both URIs, since the same instance was registered
     * for both.
     */
    public void unRegisterObserver() {
        if (mContactContentObserver != null) {
            mAppContext.getContentResolver().unregisterContentObserver(mContactContentObserver);
        }
    }

    /**
     * 判断是否为整数
     *
     * @param str 传入的字符串
     * @return 是整数返回true, 否则返回false
     */
    protected boolean isNumeric(String str) {
        // matches() checks the whole string against ASCII digits only, so "12a" fails and the
        // empty string passes.
        Pattern pattern = Pattern.compile("[0-9]*");
        return pattern.matcher(str).matches();
    }
}
