/*
 * Looks up a contact's display name from a phone number through the contacts provider's phone
 * lookup.
 */
package common.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

/**
 * 通讯录查询
 */
public class ContactUtil {

    /**
     * 按号码查本机通讯录中的联系人名字，没有时返回 null。需要 READ_CONTACTS 权限。
     */
    public static String getContactName(Context context, String phoneNumber) {
        // Encoding keeps characters such as '+' or '#' in the number intact inside the URI path.
        Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phoneNumber));
        Cursor cursor = context.getContentResolver().query(uri,
                new String[]{ContactsContract.PhoneLookup.DISPLAY_NAME}, null, null, null);
        String name = null;
        if (cursor != null) {
            // Several contacts may share a number; only the first row is used.
            if (cursor.moveToFirst()) {
                name = cursor.getString(0);
            }
            cursor.close();
        }
        return name;
    }
}
