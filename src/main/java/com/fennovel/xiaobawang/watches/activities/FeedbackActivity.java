/*
 * Shows a chat-style feedback screen backed by the Umeng feedback SDK's default conversation.
 * onCreate stores the app's username as the plain-text contact, binds the reply list, the
 * pull-to-refresh gesture and the send button, then runs a first sync. Any exception during this
 * setup prints the stack trace and closes the activity. sync exchanges replies and its listener
 * refreshes the adapter, which reads the conversation's reply list directly and shows a greeting
 * built by reflection as the first row.
 */
package com.fennovel.xiaobawang.watches.activities;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fennovel.xiaobawang.watches.R;
import com.fennovel.xiaobawang.watches.base.BaseActivity;
import com.fennovel.xiaobawang.watches.config.userdefault.AppDefault;
import com.fennovel.xiaobawang.watches.view.PullRefreshListView;
import com.umeng.analytics.MobclickAgent;
import com.umeng.fb.FeedbackAgent;
import com.umeng.fb.model.Conversation;
import com.umeng.fb.model.DevReply;
import com.umeng.fb.model.Reply;
import com.umeng.fb.model.UserInfo;

import common.utils.PromptUtil;

import java.lang.reflect.Constructor;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FeedbackActivity extends BaseActivity {

	/**
	 * Key under which the username is placed in the contact map attached to the user info.
	 */
	private static final String KEY_UMENG_CONTACT_INFO_PLAIN_TEXT = "plain";
	private FeedbackAgent agent;
	private ReplyListAdapter adapter;
	private Conversation defaultConversation;
	private PullRefreshListView replyListView;
	EditText userReplyContentEdit;
	/**
	 * True only while a pull-to-refresh started by the user is waiting for developer replies. It
	 * decides whether the refresh header is completed and whether an empty result is reported.
	 */
	private boolean isUserRefresh;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);

		try {

			// Init feedback
			// 获取用户评论反馈的代理，获取会话
			agent = new FeedbackAgent(this);
			// 设置用户信息
			UserInfo userInfo = agent.getUserInfo();
			if (userInfo == null) {
				userInfo = new UserInfo();
			}
			// An existing contact map is reused and only the plain-text entry is replaced, so any
			// other entries it already holds are kept.
			Map<String, String> contact = userInfo.getContact();
			if (contact == null) {
				contact = new HashMap<String, String>();
			}
			contact.put(KEY_UMENG_CONTACT_INFO_PLAIN_TEXT, new AppDefault().getUsername());
			userInfo.setContact(contact);
			agent.setUserInfo(userInfo);
			defaultConversation = agent.getDefaultConversation();

			// 设置列表项监听
			replyListView = (PullRefreshListView) findViewById(R.id.umeng_fb_reply_list);
			replyListView.setCanRefresh(true);
			replyListView.setPullRefreshListener(new PullRefreshListView.PullRefreshListener() {
				@Override
				public void onRefresh() {
					isUserRefresh = true;
					sync();
				}

				@Override
				public void onLoadMore() {
				}
			});
			adapter = new ReplyListAdapter(this);
			replyListView.setAdapter(adapter);
			sync();

			findViewById(R.id.title_bar_left_iv).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			((TextView) findViewById(R.id.title_bar_title_tv)).setText(getString(R.string.about_suggest_tickling));
			TextView terminalNameTv = (TextView) findViewById(R.id.title_bar_terminal_name_tv);
			findViewById(R.id.title_bar_terminal_icon_iv).setVisibility(View.GONE);
			terminalNameTv.setVisibility(View.VISIBLE);
			terminalNameTv.setText(getString(R.string.about_suggest_tickling));

			// 设置用户回复编辑框，调输入法
			userReplyContentEdit = (EditText) findViewById(R.id.umeng_fb_reply_content);
			userReplyContentEdit.requestFocus();

			findViewById(R.id.umeng_fb_send).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					MobclickAgent.onEvent(FeedbackActivity.this, "FeedbackAct_send");
					String content = userReplyContentEdit.getEditableText().toString().trim();
					if (TextUtils.isEmpty(content)) {
						return;
					}
					// The text is cleared from the input and added to the conversation before sync
					// is called, so the sync runs on a conversation that already holds the new
					// reply.
					userReplyContentEdit.getEditableText().clear();
					// Add user reply
					defaultConversation.addUserReply(content);
					sync();
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					if (imm != null) {
						imm.hideSoftInputFromWindow(userReplyContentEdit.getWindowToken(), 0);
					}
				}
			});

		} catch (Exception e) {
			e.printStackTrace();
			finish();
		}

	}

	void sync() {
		Conversation.SyncListener mSyncLis = new Conversation.SyncListener() {

			@Override
			public void onSendUserReply(List<Reply> replyList) {
				adapter.notifyDataSetChanged();
			}

			@Override
			public void onReceiveDevReply(List<DevReply> replyList) {
				// The refresh_time text is followed by the month, day and time of day of this
				// callback.
				String refreshTime = getString(R.string.refresh_time) + new SimpleDateFormat("MM-dd HH:mm:ss").format(new Date());
				// A pull refresh ends the header animation with this time. An automatic sync, at
				// startup or after sending, only updates the shown time.
				if (isUserRefresh) {
					replyListView.onRefreshComplete(refreshTime);
				} else {
					replyListView.setRefreshTime(refreshTime);
				}

				if (replyList != null) {
					if (!replyList.isEmpty()) {
						adapter.notifyDataSetChanged();
					} else if (isUserRefresh) {
						PromptUtil.toast(getApplicationContext(), R.string.no_response);
					}
				}
				// Reset after every developer-reply callback, so the next sync is treated as
				// automatic unless the user pulls again.
				isUserRefresh = false;
			}
		};
		defaultConversation.sync(mSyncLis);
	}

	class ReplyListAdapter extends BaseAdapter {

		LayoutInflater mInflater;

		public ReplyListAdapter(Context context) {
			super();
			this.mContext = context;
			mInflater = LayoutInflater.from(mContext);
		}

		Context mContext;

		/*
		 * 通过反射调用DevReply的构造方法，创建一条初始化回复
		 * 
		 * @param initContent 初始化的内容
		 * 
		 * @return 初始化回复对象
		 */
		private DevReply createInitDevReply(String initContent) {
			// If the five-String constructor cannot be found, made accessible or invoked, the
			// exception is printed and null is returned. The four arguments after the content are
			// fixed texts.
			try {
				// 获取DevReply类有5个String参数的构造方法
				Constructor<DevReply> constructor = DevReply.class.getDeclaredConstructor(String.class, String.class, String.class, String.class, String.class);
				// 全权访问的权限
				constructor.setAccessible(true);
				return constructor.newInstance(initContent, "appkey", "userid", "feedback_id", "user_name");
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}

		@Override
		public int getCount() {
			// The row count is the number of replies plus one greeting row: three replies give
			// four rows, and a null list gives only the greeting.
			List<Reply> replyList = defaultConversation.getReplyList();
			if (replyList != null) {
				// 第一个为插入的一条初始化消息，所以总数为消息数 + 1
				return replyList.size() + 1;
			}
			return 1;
		}

		@Override
		public Object getItem(int position) {
			// Row 0 is a newly built greeting object on every call, and row k maps to reply k-1 of
			// the conversation.
			return position == 0 ? createInitDevReply(getString(R.string.feedback_init_msg)) : defaultConversation.getReplyList().get(position - 1);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Inflated rows are reused through the ViewHolder tag, so the two TextViews are looked
			// up once per row view.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.umeng_fb_list_item, null);
				holder = new ViewHolder();
				holder.replyDate = (TextView) convertView.findViewById(R.id.umeng_fb_reply_date);
				holder.replyContent = (TextView) convertView.findViewById(R.id.umeng_fb_reply_content);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			Reply reply;
			// 相当于这个集合位置加1
			if (position == 0) {
				reply = createInitDevReply(getString(R.string.feedback_init_msg));
			} else {
				reply = defaultConversation.getReplyList().get(position - 1);
			}
			// 需要显示制定父容器的类型
			RelativeLayout.LayoutParams relParames = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			// New layout params are made on every bind because a recycled row may still carry the
			// opposite alignment rule. Developer replies sit on the left with the incoming bubble,
			// and all other replies sit on the right.
			if (reply instanceof DevReply) {
				// 告诉父容器该item 在左侧显示
				relParames.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				holder.replyContent.setLayoutParams(relParames);
				holder.replyContent.setBackgroundResource(R.drawable.chatfrom_bg);
			} else {
				relParames.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				holder.replyContent.setLayoutParams(relParames);
				holder.replyContent.setBackgroundResource(R.drawable.chatto_bg);
			}
			// The date is shown in the default locale's date-time format.
			holder.replyDate.setText(SimpleDateFormat.getDateTimeInstance().format(reply.getDatetime()));
			holder.replyContent.setText(reply.getContent());

			return convertView;
		}

		class ViewHolder {
			TextView replyDate;
			TextView replyContent;
		}
	}
}
