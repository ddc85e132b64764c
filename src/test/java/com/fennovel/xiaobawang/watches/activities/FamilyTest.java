/*
 * Covers the family screen: numbers added by hand or from the phone's contacts, editing, deleting,
 * and the checks that refuse empty, country-less or duplicate entries. The Contacts provider
 * registered in device() answers the app's contact queries with one fixed person. members()
 * flattens the grouped list into FamilyMember objects, and awaitMember, awaitGone and longPress
 * all work on that flattened view, polling while server round trips finish. Dialogs are always
 * taken from ShadowDialog.getLatestDialog(), so a helper must open the dialog it reads just before
 * reading it.
 */
package com.fennovel.xiaobawang.watches.activities;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.fennovel.xiaobawang.watches.R;
import com.fennovel.xiaobawang.watches.Start;
import com.fennovel.xiaobawang.watches.bean.FamilyMember;
import com.fennovel.xiaobawang.watches.view.FamilyListItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Family numbers and the watch's friends, from the main screen. The administrator's path binds the
 * seeded watch 1000000012, which no other test binds, so that account becomes its administrator.
 */
@RunWith(RobolectricTestRunner.class)
public class FamilyTest {

    /**
     * Binding this watch makes the new account its administrator, which the add, edit and delete
     * steps depend on.
     */
    private static final String WATCH = "860000000000012";

    @Before
    public void device() {
        // The contacts permission is granted and the provider is registered under
        // ContactsContract.AUTHORITY, so the app's resolver queries reach Contacts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
    }

    /** The phone's contacts: one person, 王舅舅, contact 7, number 139 1234 5679. */
    public static class Contacts extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The cursor takes the caller's projection; each row holds a single value, so a
            // matching query works only with a one-column projection.
            MatrixCursor c = new MatrixCursor(projection);
            if (uri.toString().startsWith(ContactsContract.PhoneLookup.CONTENT_FILTER_URI.toString())) {
                // A phone lookup whose last path segment ends in 13912345679 returns the name; any
                // other number returns an empty cursor.
                if (uri.getLastPathSegment().endsWith("13912345679"))
                    c.addRow(new Object[]{"王舅舅"});
            } else if (uri.equals(ContactsContract.CommonDataKinds.Phone.CONTENT_URI)
                    && (ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=7").equals(selection)) {
                // The number is stored with spaces; the add dialog is expected to show it as
                // "13912345679".
                c.addRow(new Object[]{"139 1234 5679"});
            }
            // Any URI or selection not handled above gets an empty cursor, not null.
            return c;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void addEditAndDeleteFamilyNumbersAndFriends() throws Exception {
        String phone = Session.newPhone();
        Session.loginWithWatch(phone, WATCH);
        Session.click("phone_book_btn");
        Session.awaitExactly(FamilyActivity.class, 5);
        // Category 1 for the account's own number and category 4 for the seeded friend, both
        // waited on because the list loads from the server.
        awaitMember(phone, 1);
        awaitMember("13900000005", 4);
        // The counter shows free slots: 29 here, 28 after one add, and 28 again after a second add
        // and a deletion.
        assertEquals("29", ((TextView) Start.view("family_count_tv")).getText().toString());

        // a number added by hand, with its country code
        add("奶奶", "13912345678", true);
        // A number entered as 13912345678 with China chosen is stored with the 0086 prefix, as
        // 008613912345678.
        FamilyMember grandma = awaitMember("008613912345678", 3);
        assertEquals("小明的奶奶", grandma.phonename);
        assertEquals("28", ((TextView) Start.view("family_count_tv")).getText().toString());

        // a number picked from the phone's contacts
        Session.click("add_family_btn");
        Dialog d = ShadowDialog.getLatestDialog();
        touch(d.findViewById(R.id.getContactInfo_btn));
        // The contact button starts an ACTION_PICK activity; the test reads that intent and then
        // answers it by hand.
        Intent pick = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The returned URI points at contact 7, the only ID the provider answers with a number.
        shadowOf(Start.top()).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, 7)));
        assertEquals("13912345679", ((TextView) d.findViewById(R.id.myEdit2)).getText().toString());
        ((TextView) d.findViewById(R.id.myEdit1)).setText("舅舅");
        d.findViewById(R.id.country_code_tv).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.china_rl).performClick();
        touch(d.findViewById(R.id.sureBtn));
        // The display name comes from the provider's phone lookup for that number.
        assertEquals("王舅舅", awaitMember("008613912345679", 3).displayName);

        // edited from its long-press menu
        longPress(awaitMember("008613912345678", 3));
        // multi_btn1 on the long-press menu opens the edit dialog, which then becomes the latest
        // dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.multi_btn1).performClick();
        Start.settle(0.2);
        Dialog edit = ShadowDialog.getLatestDialog();
        ((TextView) edit.findViewById(R.id.myEdit1)).setText("外婆");
        touch(edit.findViewById(R.id.sureBtn));
        // The relation is passed as well, because the entry keeps its number and category, and
        // only the relation shows that the edit has landed.
        assertEquals("小明的外婆", awaitMember("008613912345678", 3, "外婆").phonename);

        // deleted through the delete dialog, and so is the watch's friend
        delete("008613912345678（家庭成员）");
        awaitGone("008613912345678");
        // The added entry is gone, but the picked contact is still listed, so the counter is 28
        // again.
        assertEquals("28", ((TextView) Start.view("family_count_tv")).getText().toString());
        delete("13900000005（好友）");
        awaitGone("13900000005");
    }

    @Test
    public void addRefusesEmptyNoCountryAndDuplicate() throws Exception {
        Session.loginWithWatch(Session.newPhone());
        Session.click("phone_book_btn");
        Session.awaitExactly(FamilyActivity.class, 5);
        // This settle lets the list load before any dialog is opened.
        Start.settle(1);

        add("", "13912345670", true);
        assertEquals(Start.top().getString(R.string.input_empty), ShadowToast.getTextOfLatestToast());
        // Each refused dialog is dismissed, so the next add() starts from a new dialog.
        ShadowDialog.getLatestDialog().dismiss();

        add("姑姑", "13912345670", false);
        assertEquals(Start.top().getString(R.string.country_code_empty), ShadowToast.getTextOfLatestToast());
        ShadowDialog.getLatestDialog().dismiss();

        add("姑姑", "13912345670", true);
        awaitMember("008613912345670", 3);
        // Adding the same name and number again, once the first is listed, is refused with
        // phonenumber_exists.
        add("姑姑", "13912345670", true);
        assertEquals(Start.top().getString(R.string.phonenumber_exists), ShadowToast.getTextOfLatestToast());
    }

    /** Fills the add dialog and confirms it. */
    private static void add(String name, String number, boolean chooseCountry) throws InterruptedException {
        // The dialog is taken right after the click, before any other dialog can become the
        // latest.
        Session.click("add_family_btn");
        Dialog d = ShadowDialog.getLatestDialog();
        ((TextView) d.findViewById(R.id.myEdit1)).setText(name);
        ((TextView) d.findViewById(R.id.myEdit2)).setText(number);
        if (chooseCountry) {
            d.findViewById(R.id.country_code_tv).performClick();
            // The settle lets the country picker open, so getLatestDialog() returns the picker and
            // not the add dialog.
            Start.settle(0.1);
            ShadowDialog.getLatestDialog().findViewById(R.id.china_rl).performClick();
        }
        touch(d.findViewById(R.id.sureBtn));
        // After confirming, callers read the result toast or poll the list.
        Start.settle(0.3);
    }

    private static void delete(String row) throws InterruptedException {
        Session.click("delete_family_btn");
        Dialog d = ShadowDialog.getLatestDialog();
        ListView list = (ListView) d.findViewById(R.id.delete_family_lv);
        // Every row whose text equals the label is checked; a label that matches nothing leaves
        // nothing checked.
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            if (row.equals(list.getAdapter().getItem(i)))
                list.setItemChecked(i, true);
        d.findViewById(R.id.delete_family_delete_tv).performClick();
        Start.settle(0.3);
    }

    /** The members the list shows, group by group. */
    @SuppressWarnings("unchecked")
    private static List<FamilyMember> members() {
        ListAdapter groups = ((ListView) Start.view("family_listview")).getAdapter();
        List<FamilyMember> result = new ArrayList<>();
        // Only group items that are Lists contribute members; other adapter items are skipped.
        for (int i = 0; i < groups.getCount(); i++)
            if (groups.getItem(i) instanceof List)
                result.addAll((List<FamilyMember>) groups.getItem(i));
        return result;
    }

    private static FamilyMember awaitMember(String number, int category) throws InterruptedException {
        return awaitMember(number, category, null);
    }

    /**
     * A null relation matches any relation. The wait is 40 tries of 0.1 s, which gives up after 4
     * s of settled time.
     */
    private static FamilyMember awaitMember(String number, int category, String relation) throws InterruptedException {
        for (int i = 0; i < 40; i++) {
            for (FamilyMember m : members())
                if (number.equals(m.phonenumber) && m.category == category && (relation == null || relation.equals(m.relation)))
                    return m;
            Start.settle(0.1);
        }
        throw new AssertionError("not listed: " + number);
    }

    private static void awaitGone(String number) throws InterruptedException {
        for (int i = 0; i < 40; i++) {
            boolean listed = false;
            for (FamilyMember m : members())
                listed |= number.equals(m.phonenumber);
            if (!listed)
                return;
            Start.settle(0.1);
        }
        throw new AssertionError("still listed: " + number);
    }

    /** A long press on the member's row. */
    @SuppressWarnings("unchecked")
    private static void longPress(FamilyMember member) throws InterruptedException {
        ListView groups = (ListView) Start.view("family_listview");
        for (int g = 0; g < groups.getAdapter().getCount(); g++) {
            // Groups are matched with List.contains, so the member must equal an item the adapter
            // currently holds.
            if (!(groups.getAdapter().getItem(g) instanceof List) || !((List<FamilyMember>) groups.getAdapter().getItem(g)).contains(member))
                continue;
            // Scrolling to the group and settling lays out its view; the child index is then g
            // minus the first visible position.
            groups.setSelection(g);
            Start.settle(0.2);
            FamilyListItem item = (FamilyListItem) groups.getChildAt(g - groups.getFirstVisiblePosition());
            // The rows of each group sit in a nested ListView, found by searching depth-first
            // inside the group view.
            ListView rows = find(item, ListView.class);
            int position = ((List<FamilyMember>) groups.getAdapter().getItem(g)).indexOf(member);
            AdapterView.OnItemLongClickListener listener = rows.getOnItemLongClickListener();
            // The listener is called directly with the member's index in its group, and the child
            // at that same index is passed as the row view.
            listener.onItemLongClick(rows, rows.getChildAt(position), position, 0);
            Start.settle(0.2);
            return;
        }
        throw new AssertionError("not listed");
    }

    private static <T> T find(View v, Class<T> kind) {
        // The view itself is checked first, then its children in order; the first match is
        // returned, or null if none matches.
        if (kind.isInstance(v))
            return kind.cast(v);
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T found = find(((ViewGroup) v).getChildAt(i), kind);
                if (found != null)
                    return found;
            }
        return null;
    }

    static void touch(View v) {
        long t = SystemClock.uptimeMillis();
        // Down and up at (1, 1), just inside the view's top-left corner, with no time passing
        // between them.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, 1, 0));
    }
}
