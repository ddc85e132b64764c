/*
 * Exposes one SQLite database of push records through a ContentProvider, mapping each path under a
 * single authority to the table of the same name. A static UriMatcher turns an incoming Uri into
 * an int code, and query, insert, bulkInsert, delete and update each switch on that code to pick
 * the table, passing the caller's projection, selection and values straight to the shared db
 * handle. Most inserts notify observers on the bare authority URI, while chat rows notify
 * CHAT_URI, so a screen can watch one URI for every alert kind. onCreate must run before any other
 * method, because the data methods all use db.
 */
package com.fennovel.xiaobawang.watches.component;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

public class MyContentProvider extends ContentProvider {

    /**
     * Writable handle taken from the shared helper in onCreate and used by every data method; it
     * stays null until onCreate has run.
     */
    private SQLiteDatabase db;
    /**
     * Codes returned by matcher.match for each path; they only need to be distinct, and every
     * switch below must pair the same code with the same table name.
     */
    private static final int authpassNum = 1;
    private static final int authphoneNum = 2;
    private static final int ownerchangeNum = 3;
    private static final int ischagerNum = 4;
    private static final int islowbatNum = 5;
    private static final int  pushfencingNum = 6;
    private static final int  sosmsgNum = 7;
    private static final int  kickUserNum = 8;
    private static final int  chatNum = 9;
    private static final int  detachNoticeNum = 10;
    private static final int advertising = 11;
    /**
     * Base content URI; its authority must equal the one registered with the matcher, or the
     * public URIs built from it would never match a code.
     */
    private static final String path = "content://push.com.jimi.xiaobawang.watches";
    /**
     * NO_MATCH makes match return -1 for unknown URIs, which no switch case handles, so such calls
     * touch no table.
     */
    private static UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);



    static {
        // Each path is a single segment with no wildcard, so only a URI of exactly authority/path
        // matches; one with a trailing id such as /chat/5 gets NO_MATCH.
        matcher.addURI("push.com.jimi.xiaobawang.watches", "authpass", authpassNum);
        matcher.addURI("push.com.jimi.xiaobawang.watches", "authphone", authphoneNum);
        matcher.addURI("push.com.jimi.xiaobawang.watches", "ownerchange", ownerchangeNum);
        matcher.addURI("push.com.jimi.xiaobawang.watches", "kickuser", kickUserNum);
        matcher.addURI("push.com.jimi.xiaobawang.watches", "ischager", ischagerNum);
        matcher.addURI("push.com.jimi.xiaobawang.watches", "islowbat", islowbatNum);
        matcher.addURI("push.com.jimi.xiaobawang.watches", "pushfencing", pushfencingNum);
        matcher.addURI("push.com.jimi.xiaobawang.watches", "sosmsg", sosmsgNum);
        matcher.addURI("push.com.jimi.xiaobawang.watches", "chat", chatNum);
        matcher.addURI("push.com.jimi.xiaobawang.watches", "detachnotice", detachNoticeNum);
        matcher.addURI("push.com.jimi.xiaobawang.watches", "advertising", advertising);
    }



    @Override
    public boolean onCreate() {
         // getWritableDatabase may create or upgrade push.db on this first open, running the
         // helper's onCreate or onUpgrade; getInstance returns the one shared helper, so every
         // user of it works on the same database.
         db = MySqlitOpenHelper.getInstance(getContext()).getWritableDatabase();
        return false;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Starts null: the chat code has no case in this switch and neither has an unmatched URI,
        // so both return null.
        Cursor cursor = null;
        switch (matcher.match(uri)) {
            case authpassNum:
                // The two nulls are groupBy and having; the caller's selection reaches SQLite
                // unchanged, with its ? placeholders bound from selectionArgs.
                cursor = db.query("authpass", projection, selection, selectionArgs, null, null, sortOrder);
                break;
            case authphoneNum:
                cursor =db.query("authphone", projection, selection, selectionArgs, null, null, sortOrder);
                break;
            case ownerchangeNum:
                cursor = db.query("ownerchange", projection, selection, selectionArgs, null, null, sortOrder);
                break;
            case ischagerNum:
                cursor = db.query("ischager", projection, selection, selectionArgs, null, null, sortOrder);
                break;
            case islowbatNum:
                cursor = db.query("islowbat", projection, selection, selectionArgs, null, null, sortOrder);
                break;
            case pushfencingNum:
                cursor = db.query("pushfencing", projection, selection, selectionArgs, null, null, sortOrder);
                break;
            case sosmsgNum:
                cursor = db.query("sosmsg", projection, selection, selectionArgs, null, null, sortOrder);
                break;
            case kickUserNum:
                cursor = db.query("kickuser", projection, selection, selectionArgs, null, null, sortOrder);
                break;
            case detachNoticeNum:
                cursor = db.query("detachnotice", projection, selection, selectionArgs, null, null, sortOrder);
                break;
            case advertising:
                cursor = db.query("advertising", projection, selection, selectionArgs, null, null, sortOrder);
                break;
        }
        return cursor;
    }

    /**
     * Each public URI equals path plus the segment registered with the matcher, so path + "/chat"
     * matches chatNum; MSG_URI matches no code and serves as a notification target.
     */
    public final static Uri MSG_URI=Uri.parse(path);
    public final static Uri AUTHPASS_URI=Uri.parse(path+"/authpass");
    public final static Uri AUTHPHONE_URI=Uri.parse(path+"/authphone");
    public final static Uri OWNERCHANGE_URI=Uri.parse(path+"/ownerchange");
    public final static Uri KICKUSER_URI=Uri.parse(path+"/kickuser");
    public final static Uri ISCHAGER_URI=Uri.parse(path+"/ischager");
    public final static Uri ISLOWBAT_URI=Uri.parse(path+"/islowbat");
    public final static Uri PUSHFENCING_URI=Uri.parse(path+"/pushfencing");
    public final static Uri SOSMSG_URI=Uri.parse(path+"/sosmsg");
    public final static Uri CHAT_URI=Uri.parse(path+"/chat");
    public final static Uri DETACH_NOTICE_URI=Uri.parse(path+"/detachnotice");
    public final static Uri ADVERTISING_URI=Uri.parse(path+"/advertising");

    @Override
    public Uri insert(Uri uri, ContentValues values) {

        // The second insert argument is the nullColumnHack; the row id that db.insert returns is
        // not checked, and SQLiteDatabase.insert reports failure as -1 rather than throwing.
        switch (matcher.match(uri)){
            case authpassNum:{
                db.insert("authpass", "", values);
                // Notifies MSG_URI rather than AUTHPASS_URI, so one observer on the authority URI
                // hears about every alert table.
                getContext().getContentResolver().notifyChange(MSG_URI, null);
                break;
            }
            case authphoneNum:{
                db.insert("authphone", "", values);
                getContext().getContentResolver().notifyChange(MSG_URI, null);
                break;
            }
            case ownerchangeNum:{
                db.insert("ownerchange", "", values);
                getContext().getContentResolver().notifyChange(MSG_URI, null);
                break;
            }
            case kickUserNum:{
                // kickuser rows send no change notification, unlike every other table here.
                db.insert("kickuser", "", values);
                break;
            }
            case ischagerNum:{
                db.insert("ischager", "", values);
                getContext().getContentResolver().notifyChange(MSG_URI, null);
                break;
            }
            case islowbatNum:{
                db.insert("islowbat", "", values);
                getContext().getContentResolver().notifyChange(MSG_URI, null);
                break;
            }
            case pushfencingNum:{
                db.insert("pushfencing", "", values);
                getContext().getContentResolver().notifyChange(MSG_URI, null);
                break;
            }
            case sosmsgNum:{
                db.insert("sosmsg", "", values);
                getContext().getContentResolver().notifyChange(MSG_URI, null);
                break;
            }
            case chatNum:{
                db.insert("chat", "", values);
                // Chat rows notify CHAT_URI instead, which keeps chat updates apart from the alert
                // updates on MSG_URI.
                getContext().getContentResolver().notifyChange(CHAT_URI, null);
                break;
            }
            case detachNoticeNum:{
                db.insert("detachnotice", "", values);
                getContext().getContentResolver().notifyChange(MSG_URI, null);
                break;
            }
            case advertising:{
                db.insert("advertising", "", values);
                getContext().getContentResolver().notifyChange(MSG_URI, null);
                break;
            }
        }

        // Returns the caller's URI as given, not one carrying the new row id, and does so even
        // when no case matched.
        return uri;
    }
 //*** 批量插入
    public int bulkInsert(Uri uri, ContentValues[] values) {
        // Stays 0 for an unmatched URI, which reaches the empty default case and inserts nothing.
        int rows = 0;
        switch (matcher.match(uri)) {
            case authpassNum: {
                rows= bulkInsertLocale("authpass", values);
                // The notification is sent whatever the outcome, including when bulkInsertLocale
                // rolled back and returned 0.
                getContext().getContentResolver().notifyChange(MSG_URI, null);
                break;
            }
            case authphoneNum: {
                rows=bulkInsertLocale("authphone", values);
                getContext().getContentResolver().notifyChange(MSG_URI, null);
                break;
            }
            case ownerchangeNum: {
                rows=bulkInsertLocale("ownerchange", values);
                getContext().getContentResolver().notifyChange(MSG_URI, null);
                break;
            }
            case kickUserNum:{
                rows=bulkInsertLocale("kickuser", values);
                break;
            }
            case ischagerNum: {
                rows=bulkInsertLocale("ischager", values);
                getContext().getContentResolver().notifyChange(MSG_URI, null);
                break;
            }
            case islowbatNum: {
                rows=bulkInsertLocale("islowbat", values);
                getContext().getContentResolver().notifyChange(MSG_URI, null);
                break;
            }
            case pushfencingNum: {
                rows=bulkInsertLocale("pushfencing", values);
                getContext().getContentResolver().notifyChange(MSG_URI, null);

                break;
            }
            case sosmsgNum: {
                rows=bulkInsertLocale("sosmsg", values);
                getContext().getContentResolver().notifyChange(MSG_URI, null);

                break;
            }
            case chatNum:{
                rows=bulkInsertLocale("chat", values);
                getContext().getContentResolver().notifyChange(CHAT_URI, null);
                break;
            }
            case detachNoticeNum:{
                rows=bulkInsertLocale("detachnotice", values);
                getContext().getContentResolver().notifyChange(MSG_URI, null);
                break;
            }
            case advertising:{
                rows=bulkInsertLocale("advertising", values);
                getContext().getContentResolver().notifyChange(MSG_URI, null);
                break;
            }
            default:
        }

        return rows;
    }
//*** 本地批量插入，任一行失败则回滚并返回0
    private int bulkInsertLocale(String tableName, ContentValues[] values) {
        // A null table name skips the transaction entirely and returns 0.
        if(tableName!=null){

        // One transaction covers the whole array, so n rows are committed together in a single
        // commit.
        db.beginTransaction();
        try {
            for (ContentValues value : values) {
                long rowId = db.insert(tableName, "", value);
                // For three values where the second insert returns -1, the first row is rolled
                // back as well and the result is 0, not 1.
                if (rowId < 0) {
                    return 0;
                }
            }
            db.setTransactionSuccessful();
        } finally {
            // Runs on every exit, including the early return and any exception from insert or from
            // a null values array, so the transaction is always ended.
            db.endTransaction();
        }
            // Counts the array rather than row ids; an empty array commits nothing and returns 0.
            return values.length;

        }

        return  0;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Rows removed here are not counted and no observers are notified; chat and unmatched URIs
        // delete nothing.
        switch (matcher.match(uri)) {
            case authpassNum:
                db.delete("authpass", selection, selectionArgs);
                break;
            case authphoneNum:
                db.delete("authphone", selection, selectionArgs);
                break;
            case ownerchangeNum:
                db.delete("ownerchange", selection, selectionArgs);
                break;
            case ischagerNum:
                db.delete("ischager", selection, selectionArgs);
                break;
            case islowbatNum:
                db.delete("islowbat", selection, selectionArgs);
                break;
            case pushfencingNum:
                db.delete("pushfencing", selection, selectionArgs);
                break;
            case sosmsgNum:
                db.delete("sosmsg", selection, selectionArgs);
                break;
            case kickUserNum:
                db.delete("kickuser", selection, selectionArgs);
                break;
            case detachNoticeNum:
                db.delete("detachnotice", selection, selectionArgs);
                break;
            case advertising:
                db.delete("advertising", selection, selectionArgs);
                break;
        }
        // Always 0, whatever db.delete removed.
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Routed like delete: no chat case, no notification, and the count that db.update returns
        // is not passed back.
        switch (matcher.match(uri)) {
            case authpassNum:
                db.update("authpass", values, selection, selectionArgs);
                break;
            case authphoneNum:
                db.update("authphone", values, selection, selectionArgs);
                break;
            case ownerchangeNum:
                db.update("ownerchange", values, selection, selectionArgs);
                break;
            case ischagerNum:
                db.update("ischager", values, selection, selectionArgs);
                break;
            case islowbatNum:
                db.update("islowbat", values, selection, selectionArgs);
                break;
            case pushfencingNum:
                db.update("pushfencing", values, selection, selectionArgs);
                break;
            case sosmsgNum:
                db.update("sosmsg", values, selection, selectionArgs);
                break;
            case kickUserNum:
                db.update("kickuser", values, selection, selectionArgs);
                break;
            case detachNoticeNum:
                db.update("detachnotice", values, selection, selectionArgs);
                break;
            case advertising:
                db.update("advertising", values, selection, selectionArgs);
                break;
        }
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        // No MIME type is reported for any URI.
        return null;
    }
}
