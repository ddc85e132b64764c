/*
 * Feeds a list view with terminal bill messages. setData copies a new batch into the adapter's own
 * list and refreshes the view. getView binds each message's time and text into a recycled row.
 * Long-pressing a row's text opens a delete dialog for that row's position, and the dialog reports
 * back through the callback given at construction.
 */
package com.fennovel.xiaobawang.watches.mvp.terminalbill;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennovel.xiaobawang.watches.R;
import com.fennovel.xiaobawang.watches.bean.TerminalBillMessage;
import com.fennovel.xiaobawang.watches.view.dialog.DeleteBillMessageCallBack;
import com.fennovel.xiaobawang.watches.view.dialog.DeleteBillMessageDialog;

import common.utils.MyLogger;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class CheckBillMessageAdapter extends BaseAdapter {
    private Context context;
    /**
     * Owned by the adapter and changed only by setData, so later edits to the caller's list are
     * not seen until setData runs again.
     */
    private List<TerminalBillMessage> messageList;
    private DeleteBillMessageCallBack callBack;

    public CheckBillMessageAdapter(Context context, DeleteBillMessageCallBack callBack) {
        this.context = context;
        this.callBack = callBack;
        messageList = new ArrayList<>();
    }

    @Override
    public int getCount() {
        return messageList.size();
    }

    @Override
    public Object getItem(int i) {
        return messageList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The row position doubles as the item id, so ids do not stay the same across setData
        // calls.
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ViewHolder holder=null;
        // A null view means there is no row to recycle, so a row is inflated and its child views
        // are cached in a holder on the tag; later binds then skip findViewById.
        if(view==null) {
            holder=new ViewHolder();
            view= LayoutInflater.from(context).inflate(R.layout.checkbill_listview_item, null);
            holder.mTimeLine = (LinearLayout) view.findViewById(R.id.line);
            holder.mTime = (TextView) view.findViewById(R.id.time);
            holder.mContent = (TextView) view.findViewById(R.id.content);
            holder.mDatetime_tv = (TextView) view.findViewById(R.id.current_time);
            view.setTag(holder);
        }else {
            holder=(ViewHolder) view.getTag();
        }

            TerminalBillMessage message = messageList.get(position);
            // message.time is read as milliseconds since the epoch and shown as month-day
            // hour:minute in the device's default locale.
            holder.mTime.setText(new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault()).format(new Date(message.time)));
            holder.mContent.setText(message.message);
            holder.mContent.setFocusable(true);
            // The listener is replaced on every bind, so a recycled row deletes the position it
            // shows now, not the one it was first built for.
            holder.mContent.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    new DeleteBillMessageDialog(context, false, position, callBack).show();
                    return false;
                }
            });
        return view;
    }

    public void setData(List<TerminalBillMessage> messages) {
        // messages must not be null, because its size is read here before the list is changed.
        MyLogger.kLog().i("messageList=======================" + messages.size());
        messageList.clear();
        messageList.addAll(messages);
        notifyDataSetChanged();
    }

    static class ViewHolder {
        public LinearLayout mTimeLine;
        public TextView mTime;
        public TextView mContent;
        public TextView mDatetime_tv;
    }
}
