/*
 * Static helpers over the app's content provider tables, keyed by user id and terminal id. Each
 * query walks a Cursor whose column indexes follow the projection array, turns rows into KickUser
 * or CustomData objects, and closes the cursor when it is non-null. Some readers also delete rows:
 * kick records are removed after reading, and duplicate pending auth-phone requests are pruned.
 * queryMsgCount adds the unread counts of several tables into a terminal's msgCount.
 */
package com.fennovel.xiaobawang.watches.component;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;

import com.fennovel.xiaobawang.watches.R;
import com.fennovel.xiaobawang.watches.bean.CustomData;
import com.fennovel.xiaobawang.watches.config.userdefault.AppDefault;
import com.fennovel.xiaobawang.watches.mvp.chat.ChatUtil;
import com.fennovel.xiaobawang.watches.network.socket.response.TerminallistResult;
import com.fennovel.xiaobawang.watches.network.socket.response.UserReadResult;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class DBUtils {

    /**
     * Read-once: returns the kick records for this user and terminal, then deletes them, so a
     * second call returns an empty list. The delete runs even when the query returned a null
     * cursor.
     */
    public static List<UserReadResult.KickUser> getKickUserData(ContentResolver resolver, String userId, String terminalId) {
        List<UserReadResult.KickUser> list = new ArrayList<>();
        Cursor cursor = resolver.query(MyContentProvider.KICKUSER_URI,
                new String[]{"imei", "time"}, "userid = ? and terminalid = ?",
                new String[]{userId, terminalId}, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                UserReadResult.KickUser kickUser = new UserReadResult.KickUser();
                // Indexes 0 and 1 follow the projection order imei, time.
                kickUser.imei = cursor.getString(0);
                kickUser.time = cursor.getString(1);
                list.add(kickUser);
            }
            cursor.close();
        }
        resolver.delete(MyContentProvider.KICKUSER_URI, "userid = ? and terminalid = ?",
                new String[]{userId, terminalId});
        return list;
    }

    /**
     * Returns every auth-phone row for the terminal and user, newest _id first, as type 2 items
     * whose text is chosen by the isauth status.
     */
    public static List<CustomData> getAuthPhoneData(ContentResolver resolver, String userId, String terminalId, String who) {
        Cursor cursor = resolver.query(MyContentProvider.AUTHPHONE_URI, new String[]{"_id", "isread", "isauth", "imei", "time", "logid", "phone", "date"},
                "terminalid = ? and userid = ?", new String[]{terminalId, userId}, "_id desc");
        List<CustomData> list = new ArrayList<>();
        if (cursor != null) {
            while (cursor.moveToNext()) {
                CustomData data = new CustomData();
                data.type = 2;
                // Column indexes follow the projection: 0 _id, 1 isread, 2 isauth, 3 imei, 4 time,
                // 5 logid, 6 phone, 7 date.
                data._id = cursor.getString(0);
                data.status = cursor.getInt(2);
                data.imei = cursor.getString(3);
                data.phone = cursor.getString(6);
                // Statuses 0 to 3 each get their own text built from phone and who; any other
                // status leaves content as CustomData left it.
                switch (data.status) {
                    case 0:
                        data.content = cursor.getString(6) + "申请关注" + who;
                        break;
                    case 1:
                        data.content = "您已同意" + cursor.getString(6) + "关注" + who;
                        break;
                    case 2:
                        data.content = "您已拒绝" + cursor.getString(6) + "关注" + who;
                        break;
                    case 3:
                        data.content = cursor.getString(6) + "已关注" + who;
                        break;
                }
                data.isread = cursor.getInt(1);
                data.time = cursor.getString(4);
                data.date = cursor.getLong(7);
                data.logid = cursor.getString(5);
                list.add(data);
            }
            cursor.close();
        }
        return list;
    }

    /**
     * Only pending requests (isauth = 0), one per imei and phone pair; because rows come newest
     * first, the first row of a pair is kept and each older duplicate is deleted from the
     * provider. For example rows _id 7 and _id 5 with the same imei and phone return 7 and delete
     * 5.
     */
    public static List<CustomData> getAuthPhoneData2(ContentResolver resolver, String userId, String terminalId, String who) {
        Cursor cursor = resolver.query(MyContentProvider.AUTHPHONE_URI, new String[]{"_id", "isread", "isauth", "imei", "time", "logid", "phone", "date"},
                "terminalid = ? and userid = ? and isauth = 0", new String[]{terminalId, userId}, "_id desc");
        List<CustomData> list = new ArrayList<>();
        if (cursor != null) {
            Set<String> stringSet = new HashSet<>();
            while (cursor.moveToNext()) {
                CustomData data = new CustomData();
                data.type = 2;
                data._id = cursor.getString(0);
                data.status = cursor.getInt(2);
                data.imei = cursor.getString(3);
                data.phone = cursor.getString(6);
                // HashSet.add returns false when the key is already present, marking this row as
                // an older duplicate.
                if (!stringSet.add(data.imei + data.phone)) {
                    resolver.delete(MyContentProvider.AUTHPHONE_URI, "_id = ?", new String[]{data._id});
                } else {
                    data.content = cursor.getString(6) + "申请关注" + who;
                    data.isread = cursor.getInt(1);
                    data.time = cursor.getString(4);
                    data.date = cursor.getLong(7);
                    data.logid = cursor.getString(5);
                    list.add(data);
                }
            }
            cursor.close();
        }
        return list;
    }

    /**
     * Same filtering and duplicate deletion as the overload above, but the middle of the text
     * comes from the string resource main_apply_content_1.
     */
    public static List<CustomData> getAuthPhoneData2(ContentResolver resolver,Resources resources, String userId, String terminalId, String who) {
        Cursor cursor = resolver.query(MyContentProvider.AUTHPHONE_URI, new String[]{"_id", "isread", "isauth", "imei", "time", "logid", "phone", "date"},
                "terminalid = ? and userid = ? and isauth = 0", new String[]{terminalId, userId}, "_id desc");
        List<CustomData> list = new ArrayList<>();
        if (cursor != null) {
            Set<String> stringSet = new HashSet<>();
            while (cursor.moveToNext()) {
                CustomData data = new CustomData();
                data.type = 2;
                data._id = cursor.getString(0);
                data.status = cursor.getInt(2);
                data.imei = cursor.getString(3);
                data.phone = cursor.getString(6);
                if (!stringSet.add(data.imei + data.phone)) {
                    resolver.delete(MyContentProvider.AUTHPHONE_URI, "_id = ?", new String[]{data._id});
                } else {
                    data.content = cursor.getString(6) + resources.getString(R.string.main_apply_content_1) + who;
                    data.isread = cursor.getInt(1);
                    data.time = cursor.getString(4);
                    data.date = cursor.getLong(7);
                    data.logid = cursor.getString(5);
                    list.add(data);
                }
            }
            cursor.close();
        }
        return list;
    }

    public static List<CustomData> getDetachNoticeData(ContentResolver resolver, String userId, String terminalId) {
        List<CustomData> list = new ArrayList<>();
        // A null id returns an empty list without touching the provider.
        if (userId == null || terminalId == null) {
            return list;
        }
        Cursor cursor = resolver.query(MyContentProvider.DETACH_NOTICE_URI, new String[]{"_id", "isread", "userterminalname", "isdetached", "time", "date", "origilng", "origilat"},
                "terminalid = ? and userid = ?", new String[]{terminalId, userId,}, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                CustomData data = new CustomData();
                // Rows become type 9 items; the text names the terminal from userterminalname, and
                // coordinates come from origilng and origilat.
                data.type = 9;
                data._id = cursor.getString(0);
                data.isread = cursor.getInt(1);
                data.content = cursor.getString(2) + "的手表已被摘下，请及时关注，点击查看手表摘下的位置";
                data.time = cursor.getString(4);
                data.date = cursor.getLong(5);
                data.origilng = cursor.getInt(6);
                data.origilat = cursor.getInt(7);
                list.add(data);
            }
            cursor.close();
        }
        return list;
    }

    /**
     * Counts rows with isread = 0 for the terminal and user in the given table by the cursor's row
     * count; a null cursor counts as 0. The table must have terminalid, userid and isread columns.
     */
    public static int getMsgCount(Context context, String userId, String terminalid, Uri uri) {
        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = resolver.query(uri, new String[]{"_id"}, "terminalid = ? and userid = ? and isread = 0",
                new String[]{terminalid, userId}, null);
        int count = 0;
        if (cursor != null) {
            count = cursor.getCount();
            cursor.close();
        }
        return count;
    }

    /**
     * Counts unread rows in the table with no user or terminal filter, so the result is the same
     * for every terminal.
     */
    public static int getADMsgCount(Context context, Uri uri) {
        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = resolver.query(uri, new String[]{"_id"}, "isread = 0",
                null, null);
        int count = 0;
        if (cursor != null) {
            count = cursor.getCount();
            cursor.close();
        }
        return count;
    }

    /**
     * Sets both counts on the given terminal in place. msgCount adds unread rows from eight
     * per-terminal tables plus the global advertising count, so 2 unread auth-phone rows, 1 SOS
     * row and 3 unread ads give 6. chatCount comes separately from ChatUtil.
     */
    public static void queryMsgCount(Context context, TerminallistResult.Terminal terminal) {
        String userid = new AppDefault().getUserid();
        terminal.msgCount = getMsgCount(context, userid, terminal.terminalid, MyContentProvider.AUTHPASS_URI)
                + getMsgCount(context, userid, terminal.terminalid, MyContentProvider.AUTHPHONE_URI)
                + getMsgCount(context, userid, terminal.terminalid, MyContentProvider.OWNERCHANGE_URI)
                + getMsgCount(context, userid, terminal.terminalid, MyContentProvider.ISCHAGER_URI)
                + getMsgCount(context, userid, terminal.terminalid, MyContentProvider.ISLOWBAT_URI)
                + getMsgCount(context, userid, terminal.terminalid, MyContentProvider.PUSHFENCING_URI)
                + getMsgCount(context, userid, terminal.terminalid, MyContentProvider.SOSMSG_URI)
                + getMsgCount(context, userid, terminal.terminalid, MyContentProvider.DETACH_NOTICE_URI)
                + getADMsgCount(context, MyContentProvider.ADVERTISING_URI);
        terminal.chatCount = ChatUtil.getUnreadMsgCount(context, userid, terminal.terminalid);
    }
}
