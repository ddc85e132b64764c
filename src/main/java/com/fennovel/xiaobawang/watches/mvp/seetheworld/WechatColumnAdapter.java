/*
 * Adapter for the column list: each row shows a drawable from resId chosen by row position, and
 * the name of the WeChatColumnBean at that position.
 */
package com.fennovel.xiaobawang.watches.mvp.seetheworld;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennovel.xiaobawang.watches.R;

import java.util.List;

/**
 * desc   :微信专栏适配器
 */

public class WechatColumnAdapter extends BaseAdapter {

  private List<WeChatColumnBean> mWeChatColumnList;
  private int[] resId={R.drawable.xmly_one,R.drawable.xmly_two,R.drawable.xmly_three,R.drawable.xmly_four,R.drawable.xmly_five
  };
  Context mContext;

  public WechatColumnAdapter(Context context) {
    mContext=context;
  }

  /**
   * The first call keeps the given list itself and later calls append to it, so repeated calls
   * grow one list; the view then redraws.
   */
  public void setData(List<WeChatColumnBean> data){

    if(mWeChatColumnList!=null){
      mWeChatColumnList.addAll(data);
    }else {
      mWeChatColumnList=data;
    }
    notifyDataSetChanged();
  }

  public void clearDate(){
    mWeChatColumnList.clear();
  }

  @Override
  public int getCount() {
    return mWeChatColumnList==null? 0: mWeChatColumnList.size();
  }

  @Override
  public Object getItem(int position) {
    return mWeChatColumnList!=null ?mWeChatColumnList.get(position) : null;
  }

  @Override
  public long getItemId(int position) {
    // Ids are plain positions, so they change when rows move.
    return position;
  }



  /**
   * A recycled convertView carries its ViewHolder in its tag, so findViewById runs only for newly
   * inflated rows.
   */
  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    View view;

    ViewHolder viewHolder;

    if(convertView==null){
      viewHolder=new ViewHolder();
      view= LayoutInflater.from(mContext).inflate(R.layout.wechat_column_listview_item,null);
      viewHolder.mIcon= (ImageView) view.findViewById(R.id.wechat_list_icon);
      viewHolder.mName= (TextView) view.findViewById(R.id.wechat_list_name);
      view.setTag(viewHolder);
    }else {
      view=convertView;
      viewHolder= (ViewHolder) view.getTag();
    }
    if(mWeChatColumnList!=null){

       // The icon follows the position, not the bean, so row 2 shows resId[2] whatever name it
       // holds.
       viewHolder.mIcon.setImageResource(resId[position]);
       viewHolder.mName.setText(mWeChatColumnList.get(position).getName());

    }
    return view;
  }

  static class ViewHolder{
  ImageView mIcon;
   TextView mName;
  }
}
