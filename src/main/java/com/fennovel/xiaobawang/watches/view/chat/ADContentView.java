/*
 * Renders one advertisement message in the chat list as a bubble with a fixed avatar, a time, a
 * title, a picture and a summary. The adapter constructs it with itself; initView then casts the
 * message to ADMessage and fills a freshly inflated row. It also wires a tap that opens the full
 * ad page and a long press that offers deletion, marks the ad read, and attaches the row as a
 * child. The adapter reference is kept so that a deletion can remove the message from the list and
 * refresh it.
 */
package com.fennovel.xiaobawang.watches.view.chat;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.fennovel.xiaobawang.watches.R;
import com.fennovel.xiaobawang.watches.activities.ShowAdsDetail_;
import com.fennovel.xiaobawang.watches.bean.ADMessage;
import com.fennovel.xiaobawang.watches.bean.AbstractorMessage;
import com.fennovel.xiaobawang.watches.config.ImageUriFactory;
import com.fennovel.xiaobawang.watches.mvp.chat.ChatDialog;
import com.fennovel.xiaobawang.watches.mvp.chat.ChatMessageAdapter;
import com.fennovel.xiaobawang.watches.mvp.chat.ChatUtil;

public class ADContentView extends RelativeLayout {
    View mView;
    private Context mContext;
    ChatMessageAdapter mAdapter;

    public ADContentView(Context context, ChatMessageAdapter adapter) {
        super(context);
        mContext = context;
        mAdapter = adapter;
    }

    /**
     * Must be given an ADMessage, or the cast throws ClassCastException; each call inflates and
     * adds another child, so call it once per instance.
     */
    public void initView(AbstractorMessage message) {
        final ADMessage msg = (ADMessage) message;
        // Inflated with no parent, so the layout root's own size parameters are dropped and the
        // MATCH_PARENT parameters passed to addView at the end decide its size.
        mView = LayoutInflater.from(mContext).inflate(R.layout.ad_text_item_left, null);
        TextView time = (TextView) mView.findViewById(R.id.chat_item_sendtime_tv);
        time.setText(msg.displayTime);
        time.setVisibility(VISIBLE);

        // The avatar is always the same bundled drawable, whatever the message holds.
        Uri uri = ImageUriFactory.getResUri(R.drawable.about_image);
        SimpleDraweeView userheadIv = (SimpleDraweeView) mView.findViewById(R.id.chat_item_userhead_iv);
        userheadIv.setImageURI(uri);

        TextView title =(TextView) mView.findViewById(R.id.ad_title_tv);
        SimpleDraweeView img = (SimpleDraweeView) mView.findViewById(R.id.ad_pub_iv);
        TextView brief = (TextView) mView.findViewById(R.id.ad_brief_tv);

        title.setText(msg.adTitle);
        img.setImageURI(Uri.parse(msg.imageUrl));
        brief.setText(msg.adContent);

        mView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, ShowAdsDetail_.class);
                intent.putExtra("url", msg.adFullUrl);
                mContext.startActivity(intent);
            }
        });
        mView.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                new ChatDialog(mContext, true, new ChatDialog.CallBack() {
                    @Override
                    public void onClick1() {
                    }

                    @Override
                    public void onClick2() {
                        // Removes the stored record by uri and _id first, then the adapter's copy,
                        // then redraws the list and lets the adapter update its clear-message
                        // state.
                        ChatUtil.deleteCustomMsg(msg.uri, msg._id, mContext);
                        mAdapter.removeMessage(msg);
                        mAdapter.notifyDataSetChanged();
                        mAdapter.updateClearMessage();
                    }
                }).show();
                // Returning true consumes the long press, so releasing the finger does not also
                // fire the tap that opens the detail page.
                return true;
            }
        });
        // Runs on every initView, so merely building the row marks the ad read; no tap is needed.
        ChatUtil.markAdsSatusRead(mContext, msg);

        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(mView, params);
    }
}
