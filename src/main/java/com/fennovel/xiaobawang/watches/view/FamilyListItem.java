/*
 * Builds one group of a family member list inside a padded RelativeLayout: an icon and a label for
 * the group's category, then a list of its members below them. The group takes its category from
 * its first member. That category and the chatEnable flag together pick the permission icon of
 * every row in the adapter. The inner ListView is measured to its full height, so every member
 * shows without scrolling. A long press on a row hands that member to the FamilyActivity passed
 * in.
 */
package com.fennovel.xiaobawang.watches.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fennovel.xiaobawang.watches.R;
import com.fennovel.xiaobawang.watches.activities.FamilyActivity;
import com.fennovel.xiaobawang.watches.bean.FamilyMember;

import common.utils.DensityUtil;
import common.utils.MyFrontUtil;

import java.util.ArrayList;

public class FamilyListItem extends RelativeLayout implements AdapterView.OnItemLongClickListener {
    private int category;
    private boolean chatEnable;
    private String watchName;
    /**
     * A resource id reused as the icon's view id, so the label can sit RIGHT_OF it and the list
     * BELOW it.
     */
    private int category_iv_id = R.id.big_icon_iv;

    /**
     * Kept as FamilyActivity because onItemLongClick calls its onLongClick.
     */
    private FamilyActivity context;

    private ArrayList<FamilyMember> members;

    public FamilyListItem(FamilyActivity context, ArrayList<FamilyMember> members, boolean chatEnable, String watchName) {
        super(context);
        // A null or empty list returns before init, leaving an empty layout whose context and
        // members fields stay null.
        if (members == null || members.size() <= 0) {
            return;
        }
        this.context = context;
        this.members = members;
        // The category for the whole group comes from the first member only.
        this.category = members.get(0).category;
        this.chatEnable = chatEnable;
        this.watchName = watchName;
        init();
    }

    private void init() {
        int padding_lr = DensityUtil.dip2px(context, 16);
        int padding_bot = DensityUtil.dip2px(context, 5);
        // 16 dp padding left and right, 5 dp at the bottom, none at the top.
        setPadding(padding_lr, 0, padding_lr, padding_bot);

        initCategoryIv();
        initCategoryTv();

        initListView();
    }

    /**
     * 初始化身份图标
     */
    private void initCategoryIv() {
        ImageView category_iv = new ImageView(context);
        category_iv.setId(category_iv_id);
        category_iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Categories 1 to 4 each get an icon. Any other value leaves the ImageView empty, but it
        // is still added, so the rules that name its id still resolve.
        switch (category) {
            case 1:
                category_iv.setImageResource(R.drawable.family_category_admin);
                break;
            case 2:
                category_iv.setImageResource(R.drawable.family_category_backup_admin);
                break;
            case 3:
                category_iv.setImageResource(R.drawable.family_category_others);
                break;
            case 4:
                category_iv.setImageResource(R.drawable.family_category_friend);
                break;
            default:
                break;
        }
        LayoutParams params = new LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
        int margin = DensityUtil.dip2px(context, 5);
        params.rightMargin = margin;
        params.leftMargin = margin;
        params.bottomMargin = margin;
        addView(category_iv, params);
    }

    /**
     * 初始化身份文字
     */
    private void initCategoryTv() {
        TextView category_tv = new TextView(context);
        category_tv.setGravity(Gravity.CENTER_HORIZONTAL);
        // 16 is in scaled pixels, the unit TextView.setTextSize(float) uses.
        category_tv.setTextSize(16);
        switch (category) {
            case 1:
                category_tv.setTextColor(getResources().getColor(R.color.text1));
                category_tv.setText(R.string.admin);
                // Each category sets its plain label first. When a watch name is given, it then
                // passes the name and the same label to MyFrontUtil.initTextViewText.
                if (watchName != null) {
                    MyFrontUtil.initTextViewText(context, category_tv, watchName, context.getString(R.string.admin));
                }
                break;
            case 2:
                category_tv.setTextColor(getResources().getColor(R.color.text1));
                category_tv.setText(R.string.backup_admin);
                if (watchName != null) {
                    MyFrontUtil.initTextViewText(context, category_tv, watchName, context.getString(R.string.backup_admin));
                }
                break;
            case 3:
                category_tv.setTextColor(getResources().getColor(R.color.text1));
                category_tv.setText(R.string.others);
                if (watchName != null) {
                    MyFrontUtil.initTextViewText(context, category_tv, watchName, context.getString(R.string.others));
                }
                break;
            case 4:
                category_tv.setTextColor(getResources().getColor(R.color.text1));
                category_tv.setText(R.string.friend);
                if (watchName != null) {
                    MyFrontUtil.initTextViewText(context, category_tv, watchName, context.getString(R.string.friend));
                }
                break;
            default:
                break;
        }
        LayoutParams params = new LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
        // The label sits to the right of the icon with a 12 dp top margin.
        params.addRule(RelativeLayout.RIGHT_OF, category_iv_id);
        params.topMargin = DensityUtil.dip2px(context, 12);
        addView(category_tv, params);
    }

    private void initListView() {
        ListView family_category_listview = new ListView(context) {
            @Override
            protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                // 让列表展开显示全部条目
                int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
                // Integer.MAX_VALUE >> 2 is the largest size that fits a measure spec's size bits.
                // AT_MOST lets the ListView measure every row and take their summed height.
                super.onMeasure(widthMeasureSpec, expandSpec);
            }
        };
        family_category_listview.setDivider(null);
        family_category_listview.setCacheColorHint(Color.TRANSPARENT);
        // No dividers between rows; the rows sit on the family_item_bg drawable.
        family_category_listview.setBackgroundResource(R.drawable.family_item_bg);
        FamilyAdapter familyAdapter = new FamilyAdapter(members, category, chatEnable, context);
        family_category_listview.setAdapter(familyAdapter);
        // This view receives long presses and maps the position straight to members, since the
        // list has no header rows.
        family_category_listview.setOnItemLongClickListener(this);

        LayoutParams params2 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params2.addRule(RelativeLayout.BELOW, category_iv_id);
        addView(family_category_listview, params2);
    }

    /**
     * Adapter over the group's members; every row shares the category and chatEnable given at
     * construction.
     */
    static class FamilyAdapter extends BaseAdapter {
        private int category;
        private boolean chatEnable;
        private LayoutInflater inflater;
        private ArrayList<FamilyMember> members;
        private Context context;
        private int topMargin;
        private int topMargin2;

        public FamilyAdapter(ArrayList<FamilyMember> members, int category, boolean chatEnable, Context context) {
            super();
            this.members = members;
            this.category = category;
            this.chatEnable = chatEnable;
            this.context = context;
            this.inflater = LayoutInflater.from(context);
            this.topMargin = DensityUtil.dip2px(context, 14);
            this.topMargin2 = DensityUtil.dip2px(context, 24);
        }

        @Override
        public int getCount() {
            // Same list object as the outer view's, so row positions and long-press positions
            // index the same members.
            return members.size();
        }

        @Override
        public Object getItem(int position) {
            return members.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                // Inflated without a parent, so the layout root's own layout params are not
                // applied. The holder is stored as the tag so a recycled row skips the
                // findViewById calls.
                convertView = inflater.inflate(R.layout.family_list_item2, null);
                viewHolder = new ViewHolder();
                viewHolder.display_name_tv = (TextView) convertView.findViewById(R.id.display_name_tv);
                viewHolder.phone_number_tv = (TextView) convertView.findViewById(R.id.phone_number_tv);
                viewHolder.phone_name_tv = (TextView) convertView.findViewById(R.id.phone_name_tv);
                viewHolder.permission_iv = (ImageView) convertView.findViewById(R.id.permission_iv);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            FamilyMember member = members.get(position);
            viewHolder.phone_name_tv.setText(member.phonename);
            // Categories 1 and 2 share icons and 3 has its own pair, each chosen by chatEnable;
            // category 4 shows one icon either way. Any other category leaves a recycled row's
            // previous icon in place.
            switch (category) {
                case 1://管理员
                    viewHolder.permission_iv.setImageResource(chatEnable ? R.drawable.family_permission_1 : R.drawable.family_permission_4);
                    break;
                case 2://备份管理员
                    viewHolder.permission_iv.setImageResource(chatEnable ? R.drawable.family_permission_1 : R.drawable.family_permission_4);
                    break;
                case 3://其他成员
                    viewHolder.permission_iv.setImageResource(chatEnable ? R.drawable.family_permission_2 : R.drawable.family_permission_5);
                    break;
                case 4://好友
                    viewHolder.permission_iv.setImageResource(R.drawable.family_permission_3);
                    break;
                default:
                    break;
            }
            // The name is cleared explicitly when empty, so a recycled row does not keep the
            // previous member's name; both branches show the number after the family_number label.
            if (TextUtils.isEmpty(member.displayName)) {
                viewHolder.display_name_tv.setText("");
                viewHolder.phone_number_tv.setText(context.getString(R.string.family_number) + member.phonenumber);
            } else {
                viewHolder.display_name_tv.setText(member.displayName);
                viewHolder.phone_number_tv.setText(context.getString(R.string.family_number) + member.phonenumber);
            }
            return convertView;
        }
    }

    static class ViewHolder {
        View divider;

        TextView display_name_tv;
        TextView phone_name_tv;
        TextView phone_number_tv;

        ImageView permission_iv;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        context.onLongClick(members.get(position));
        // Returning false reports the long press as not consumed.
        return false;
    }

    public interface LongClickListener {
        public void onLongClick(FamilyMember member);
    }

}
