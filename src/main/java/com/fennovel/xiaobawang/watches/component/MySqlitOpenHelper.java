/*
 * Defines the push.db SQLite schema at version 7 and hands every caller one shared helper
 * instance. onCreate builds all twelve tables for a fresh install, while onUpgrade adds only the
 * tables that older databases lack, through nested version checks that run in order of threshold,
 * lowest first. The table and column names here must match the string literals the content
 * provider uses, since it reads and writes these tables by name.
 */
package com.fennovel.xiaobawang.watches.component;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class MySqlitOpenHelper extends SQLiteOpenHelper {
    private static MySqlitOpenHelper helper;
    /**
     * Lazily created on first call; the Context passed then is the one the helper keeps, and
     * contexts passed later are ignored.
     */
    public static MySqlitOpenHelper getInstance(Context context){
        if(helper==null){
        helper=new MySqlitOpenHelper(context);
    }
    return helper;
    }
    private MySqlitOpenHelper(Context context){
        // Database file push.db with the default cursor factory; raising the 7 makes
        // SQLiteOpenHelper call onUpgrade on existing installs the next time the database is
        // opened.
        super(context, "push.db",null, 7);

    }
    @Override
    public void onCreate(SQLiteDatabase db) {

        // _id is an autoincrement integer primary key, the column name Android's CursorAdapter
        // requires in a cursor.
        db.execSQL("CREATE TABLE authpass" +
                "( " +
                "_id integer primary key autoincrement," +
                "userid text," +
                "terminalid text," +
                "isread integer, " +
                "ispass integer," +
                "imei text ," +
                "time text," +
                "date text)");
        db.execSQL("CREATE TABLE authphone" +
                "( " +
                "_id integer primary key autoincrement," +
                "userid text," +
                "terminalid text," +
                "isread integer, " +
                "isauth integer," +
                "imei text ," +
                "time text," +
                "logid text," +
                "phone text," +
                "date text)");
        db.execSQL("CREATE TABLE ownerchange" +
                "( " +
                "_id integer primary key autoincrement," +
                "userid text," +
                "terminalid text," +
                "isread integer," +
                "imei text ," +
                "time text," +
                "date text)");

        //**踢除用户*/
        db.execSQL("CREATE TABLE kickuser" +
                "( " +
                "_id integer primary key autoincrement," +
                "userid text," +
                "terminalid text," +
                "isread integer," +
                "imei text ," +
                "time text," +
                "date text)");

        db.execSQL("CREATE TABLE ischager" +
                "( " +
                "_id integer primary key autoincrement," +
                "userid text," +
                "terminalid text," +
                "isread integer," +
                "userterminalname text," +
                "ischager integer ," +
                "time text," +
                "date text)");
        db.execSQL("CREATE TABLE islowbat" +
                "( " +
                "_id integer primary key autoincrement," +
                "userid text," +
                "terminalid text," +
                "isread integer," +
                "userterminalname text," +
                "islowbat integer ," +
                "time text," +
                "date text)");
        db.execSQL("CREATE TABLE pushfencing" +
                "( " +
                "_id integer primary key autoincrement," +
                "userid text," +
                "terminalid text," +
                "isread integer," +
                "origilng integer," +
                "origilat integer, " +
                " userterminalname text," +
                "notice integer ," +
                "time text," +
                "pushdesc text," +
                "fencingid text," +
                "fencingname text," +
                "date text)");
        db.execSQL("CREATE TABLE sosmsg" +
                "( " +
                "_id integer primary key autoincrement," +
                "userid text," +
                "terminalid text," +
                "isread integer," +
                "userterminalname text," +
                "origilng integer ," +
                "origilat integer," +
                "pushdesc text ," +
                "time text," +
                "date text)");
        //**同伴聊天记录 */
        db.execSQL("CREATE TABLE chat" +
                "( " +
                "_id integer primary key autoincrement," +
                "fromid text," +
                "toid text," +
                "time text," +
                "content text," +
                "status integer," +
                "isread integer," +
                "duration integer," +
                "type integer" +
                ")");

        //**用户提示 */
        db.execSQL("CREATE TABLE detachnotice" +
                "( " +
                "_id integer primary key autoincrement," +
                "userid text," +
                "terminalid text," +
                "isread integer," +
                "userterminalname text," +
                "isdetached integer ," +
                "time text," +
                "date text," +
                "origilng integer," +
                "origilat integer)");
        // billsms is created here and in onUpgrade, but no URI in MyContentProvider routes to it.
        db.execSQL("CREATE TABLE billsms" +
                "( " +
                "_id integer primary key autoincrement," +
                "userid text," +
                "terminalid text," +
                "smsjson text)");
        db.execSQL("CREATE TABLE advertising" +
                "( " +
                "_id integer primary key autoincrement," +
                "channel text," +
                "title text," +
                "depict text," +
                "imgUrl text," +
                "linkUrl text," +
                "isread integer," +
                "date text)");
    }


    /**
     * Tables that this method never creates, such as authpass and sosmsg, must already exist in
     * any database being upgraded.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The nested checks form a cascade in which each step runs for every old version below its
        // threshold. Example: oldVersion 4 skips kickuser and chat, then creates detachnotice,
        // billsms and advertising, while oldVersion 6 creates only advertising.
        if(oldVersion<6) {
            if (oldVersion < 5) {
                if (oldVersion < 4) {
                    if (oldVersion < 3) {
                        // Each CREATE here must stay identical to its twin in onCreate, so fresh
                        // and upgraded installs end up with the same columns.
                        db.execSQL("CREATE TABLE kickuser" +
                                "( " +
                                "_id integer primary key autoincrement," +
                                "userid text," +
                                "terminalid text," +
                                "isread integer," +
                                "imei text ," +
                                "time text," +
                                "date text)");
                    }
                    db.execSQL("CREATE TABLE chat" +
                            "( " +
                            "_id integer primary key autoincrement," +
                            "fromid text," +
                            "toid text," +
                            "time text," +
                            "content text," +
                            "status integer," +
                            "isread integer," +
                            "duration integer," +
                            "type integer" +
                            ")");

                }
                db.execSQL("CREATE TABLE detachnotice" +
                        "( " +
                        "_id integer primary key autoincrement," +
                        "userid text," +
                        "terminalid text," +
                        "isread integer," +
                        "userterminalname text," +
                        "isdetached integer ," +
                        "time text," +
                        "date text," +
                        "origilng integer," +
                        "origilat integer)");
            }
            db.execSQL("CREATE TABLE billsms" +
                    "( " +
                    "_id integer primary key autoincrement," +
                    "userid text," +
                    "terminalid text," +
                    "smsjson text)");
        }
        // Sits outside every version check, so it runs on any upgrade; with version 7 the stored
        // version is at most 6 here, since SQLiteOpenHelper calls onUpgrade only when the stored
        // version is lower.
        db.execSQL("CREATE TABLE advertising" +
                "( " +
                "_id integer primary key autoincrement," +
                "channel text," +
                "title text," +
                "depict text," +
                "imgUrl text," +
                "linkUrl text," +
                "isread integer," +
                "date text)");
    }
}
