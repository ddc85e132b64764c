/*
 * Keeps watch bill messages as JSON strings in the billsms table of the shared SQLite database.
 * Each row is tagged with the user id given at construction and a watch id. Reads return one
 * watch's rows in _id order, filtered to this user. Deletes match by watch id, optionally together
 * with the exact JSON text.
 */
package com.fennovel.xiaobawang.watches.mvp.terminalbill;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fennovel.xiaobawang.watches.component.MySqlitOpenHelper;

import java.util.ArrayList;
import java.util.List;

public class BillDBManager {

    private SQLiteDatabase mdb;

    private String userid;

    public BillDBManager(Context context,String userid) {
        this.userid = userid;
        mdb = MySqlitOpenHelper.getInstance(context).getWritableDatabase();
    }

    /**
     * 插入账单消息到数据库中
     * @param terminalid
     * @param args
     */
    public void insertBillSMS(String terminalid, List<String> args) {

        // Either every string is written, or an insert throws and endTransaction in the finally
        // block rolls back all of them. An empty list commits nothing.
        mdb.beginTransaction();
        try {
            for (String smsJson : args) {
                mdb.execSQL("INSERT INTO billsms VALUES(null, ?, ?, ?)",new Object[]{userid,terminalid,smsJson});
            }

            mdb.setTransactionSuccessful();
        } finally {
            mdb.endTransaction();
        }

    }

    /**
     * 根据手表ID查找账单消息
     * @param terminalid 手表ID
     * @return
     */
    public List<String> queryBillSMS(String terminalid) {
        List<String> billSMSList = new ArrayList<>();
        Cursor cursor = mdb.rawQuery("SELECT * FROM billsms WHERE terminalid =? order by _id asc", new String[]{terminalid});
        while (cursor.moveToNext()) {
            // Column 1 holds the user id, following the column order used by insertBillSMS.
            String rowUserid = cursor.getString(1);
            // Null-safe match: with a null userid, only rows whose user column is null are kept.
            if (userid == null ? rowUserid != null : !userid.equals(rowUserid)) {
                continue;
            }
            billSMSList.add(cursor.getString(cursor.getColumnIndex("smsjson")));
        }

        cursor.close();
        return billSMSList;
    }

    /**
     * 删除该手表的全部账单消息
     * @param terminalid
     */
    public void deleteSMSFromDB(String terminalid){
        mdb.delete("billsms","terminalid = ?" , new String[]{terminalid});
    }

    public void deleteSMSFromDB(String terminalid,String smsJson){
        // The JSON must equal the stored text exactly, so callers must serialize the message the
        // same way it was saved.
        mdb.delete("billsms","terminalid = ? and smsjson = ?",new String[]{terminalid,smsJson});
    }


}
