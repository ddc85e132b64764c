/*
 * Lets the user pick one family member for deletion. The constructor flattens the member groups
 * into one list. onCreate builds one single-choice row per member in that same order, so a checked
 * row's position is also that member's index in members. The delete handler reads the checked
 * position and passes the member at that index to the listener. Layout set-up runs in a fixed
 * order: no title, then the content view, then the window size, then the views.
 */
package com.fennovel.xiaobawang.watches.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.fennovel.xiaobawang.watches.R;
import com.fennovel.xiaobawang.watches.bean.FamilyMember;

import common.utils.DensityUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists every family member, group after group, for picking one to delete. Delete with a member
 * checked closes the dialog and passes that member on; with none checked it does nothing.
 */
public class DeleteFamilyDialog extends Dialog {
    /**
     * Holds the members in display order, group by group and then within each group; its indexes
     * are the list's row positions.
     */
    private List<FamilyMember> members = new ArrayList<>();
    private OnSingleChooseListener listener;

    public interface OnSingleChooseListener {
        void onChoosed(FamilyMember member);
    }

    /**
     * @param listItems member groups in display order; they are read once, here
     */
    public DeleteFamilyDialog(Context context, ArrayList<ArrayList<FamilyMember>> listItems, OnSingleChooseListener listener) {
        super(context);
        this.listener = listener;
        // A null listItems throws here. Empty groups add nothing, and if every group is empty the
        // list shows no rows.
        for (ArrayList<FamilyMember> group : listItems) {
            members.addAll(group);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.delete_family_dialog);
        setDialogAttributes();
        initDialogView();
    }

    private void setDialogAttributes() {
        Window window = getWindow();
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        DisplayMetrics outMetrics = new DisplayMetrics();
        window.getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
        // The dialog is 30dp narrower than the screen.
        layoutParams.width = outMetrics.widthPixels - DensityUtil.dip2px(getContext(), 30);
        window.setAttributes(layoutParams);
        window.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
    }

    private void initDialogView() {
        final ListView listView = (ListView) findViewById(R.id.delete_family_lv);
        List<String> names = new ArrayList<>();
        // names is built in the same order as members, so row i shows the text for members.get(i).
        for (FamilyMember member : members) {
            names.add(getMemberText(member));
        }
        listView.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_single_choice, names));

        findViewById(R.id.delete_family_cancel_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        findViewById(R.id.delete_family_delete_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // INVALID_POSITION means no row is checked, so the early return leaves the dialog
                // open and nothing is passed on.
                int position = listView.getCheckedItemPosition();
                if (position == ListView.INVALID_POSITION) {
                    return;
                }
                dismiss();
                // The position indexes members directly because the rows and members match one to
                // one, with no header row in between.
                listener.onChoosed(members.get(position));
            }
        });
    }

    /**
     * The contact name when known, otherwise the number, followed by the member's role, e.g.
     * "13800000000（管理员）".
     */
    private String getMemberText(FamilyMember member) {
        // TextUtils.isEmpty treats null and the empty string alike, so either one falls back to
        // the phone number.
        String name = TextUtils.isEmpty(member.displayName) ? member.phonenumber : member.displayName;
        int roleId;
        // Any category other than the three named ones, including unknown values, is shown with
        // the others label.
        switch (member.category) {
            case FamilyMember.CATEGORY_ADMIN:
                roleId = R.string.admin;
                break;
            case FamilyMember.CATEGORY_BACKUP_ADMIN:
                roleId = R.string.backup_admin;
                break;
            case FamilyMember.CATEGORY_FRIEND:
                roleId = R.string.friend;
                break;
            default:
                roleId = R.string.others;
                break;
        }
        // The role label is read from resources on each call, so it follows the context's current
        // language.
        return name + "（" + getContext().getString(roleId) + "）";
    }
}
