/*
 * Polls the server over a socket for per-terminal counts of pending items, then for each terminal
 * issues synchronous follow-up reads for user events, terminal events and chat messages, and
 * stores every returned item as an unread row through the app's content provider. Afterwards, if
 * the app is not in the foreground, it posts one system notification per terminal that has unread
 * rows, and finally broadcasts an EventBus message. The user id and key are read once in the
 * constructor and shared by every request and row. Storing must come before the notification pass,
 * because the counts shown there are read back from the same provider URIs that the save methods
 * fill.
 */
package com.fennovel.xiaobawang.watches.component.command;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.android.volley.NetworkResponse;
import com.android.volley.VolleyError;
import com.android.volley.socket.SocketClient;
import com.android.volley.socket.SocketNetwork;
import com.fennovel.xiaobawang.watches.R;
import com.fennovel.xiaobawang.watches.activities.MainActivity;
import com.fennovel.xiaobawang.watches.activities.SplashActivity_;
import com.fennovel.xiaobawang.watches.bean.StringMessage;
import com.fennovel.xiaobawang.watches.component.CmdIntentService;
import com.fennovel.xiaobawang.watches.component.DBUtils;
import com.fennovel.xiaobawang.watches.component.MyContentProvider;
import com.fennovel.xiaobawang.watches.config.userdefault.AppDefault;
import com.fennovel.xiaobawang.watches.config.userdefault.TerminalDefault;
import com.fennovel.xiaobawang.watches.config.userdefault.UserDefault;
import com.fennovel.xiaobawang.watches.config.userdefault.UserTerminalDefault;
import com.fennovel.xiaobawang.watches.mvp.chat.ChatUtil;
import com.fennovel.xiaobawang.watches.network.Parser;
import com.fennovel.xiaobawang.watches.network.SocketRequest;
import com.fennovel.xiaobawang.watches.network.socket.request.GetPushNotificationParams;
import com.fennovel.xiaobawang.watches.network.socket.request.QueryChatMsgParams;
import com.fennovel.xiaobawang.watches.network.socket.request.TerminalReadParams;
import com.fennovel.xiaobawang.watches.network.socket.request.UserReadParams;
import com.fennovel.xiaobawang.watches.network.socket.response.GetPushNotificationResult;
import com.fennovel.xiaobawang.watches.network.socket.response.QueryChatMsgResult;
import com.fennovel.xiaobawang.watches.network.socket.response.TerminalReadResult;
import com.fennovel.xiaobawang.watches.network.socket.response.TerminallistResult;
import com.fennovel.xiaobawang.watches.network.socket.response.UserReadResult;

import common.utils.NetUtil;
import common.utils.PlatformUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Command run by the caller through execute(); all network calls inside are blocking, so it must
 * not run on the main thread.
 */
public class GetPushDataCommand implements BaseCommand{

	private Context context;
	/**
	 * One socket network instance, reused for the initial poll and for every per-terminal
	 * follow-up request.
	 */
	private final SocketNetwork socketNetwork;
	private final AppDefault appDefault;
	/**
	 * Captured once at construction, so a later change of the stored user id or key is not seen by
	 * an existing instance.
	 */
	private final String userid,userkey ;
	/**
	 * Built once and reused on each call to execute(), so repeated polls send the same user key
	 * and id.
	 */
	private final GetPushNotificationParams getPushNotificationParams;
	
	public GetPushDataCommand(Context context){
		this.context = context;
		socketNetwork = SocketClient.initSocketNetwork(context);
		appDefault = new AppDefault();
		userid = appDefault.getUserid();
		userkey = appDefault.getUserkey();
		getPushNotificationParams = new GetPushNotificationParams(userkey, userid);
	}
	
	@Override
	public int execute() {
		if(NetUtil.checkNet(context)){
			try {
				NetworkResponse response = socketNetwork.performRequest(
						new SocketRequest<GetPushNotificationParams>(getPushNotificationParams, null));// 同步请求
				// Each entry in terminallist carries one terminal id plus counts per item kind;
				// processMessage only issues the requests whose count is nonzero.
				for (GetPushNotificationResult.MessageCount messageCount : Parser.parse(response,
						GetPushNotificationResult.class).result.terminallist) {
					processMessage(response,messageCount);
				}
				
				// Runs after every terminal is saved, so the unread counts it reads already
				// include this poll's rows.
				showSpecialNotifycation();
				
				// Posted only on the success path, after storage and notifications; it is not
				// posted when the device is offline or a request fails.
				EventBus.getDefault().post(new StringMessage("5"));
				return 200;
			} catch (VolleyError e) {
				return 100;
			}catch (Exception e) {
				e.printStackTrace();
				return 500;
			}
		}else{
			return 100;
		}
	}

	/**
	 * Catches its own exceptions, so a failure for one terminal does not stop the loop in
	 * execute() from processing the rest. Within one terminal the three reads run in order, and a
	 * failure in an earlier one skips the later ones for that terminal.
	 */
	private void processMessage(NetworkResponse response,GetPushNotificationResult.MessageCount messageCounts) {
		try{
			if(messageCounts.usercount != 0){
				UserReadParams userReadParams = new UserReadParams(userkey,userid,messageCounts.terminalid);
				NetworkResponse networkResponse = socketNetwork.performRequest(
						new SocketRequest<UserReadParams>(userReadParams, null));// 同步请求
				UserReadResult userReadResult = Parser.parse(networkResponse, UserReadResult.class);
				saveToDB(userReadResult);
			}
			if(messageCounts.terminalcount != 0){
				TerminalReadParams terminalReadParams = new TerminalReadParams(userkey, userid, messageCounts.terminalid);
				NetworkResponse networkResponse = socketNetwork.performRequest(
						new SocketRequest<TerminalReadParams>(terminalReadParams, null));// 同步请求
				TerminalReadResult terminalReadResult = Parser.parse(networkResponse, TerminalReadResult.class);
				saveToDB(terminalReadResult);
			}
			// A single chat query covers both counts; its result may contain voice entries, image
			// entries or both.
			if (messageCounts.chatcount != 0 || messageCounts.imgcount != 0) {
				QueryChatMsgParams queryChatMsgParams=new QueryChatMsgParams(userid, userkey, messageCounts.terminalid);
				NetworkResponse networkResponse = socketNetwork.performRequest(
						new SocketRequest<QueryChatMsgParams>(queryChatMsgParams, null));// 同步请求
				QueryChatMsgResult chatMsgResult = Parser.parse(networkResponse, QueryChatMsgResult.class);
				saveToDB(chatMsgResult);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		
	}

	/**
	 * Either list may be null, and each non-null list is stored on its own; a null result object
	 * would throw and be caught in processMessage.
	 */
	private void saveToDB(QueryChatMsgResult queryChatMsgResult){
		if (queryChatMsgResult.result.voice!=null) {
			saveVoiceMsgToDB(queryChatMsgResult.result);
		}
		if(queryChatMsgResult.result.img!=null){
			saveImageMsgToDB(queryChatMsgResult.result);
		}
	}
	/**
	 * An empty list writes nothing, one entry uses a single insert, and more than one uses one
	 * bulkInsert. The message id goes into the content column, and the type column is 0 when
	 * category is 0 and 2 for any other category.
	 */
	private void saveVoiceMsgToDB(QueryChatMsgResult.Result result){
		int size = result.voice.size();
		if (size == 1) {
			QueryChatMsgResult.Voice v = result.voice.get(0);
			ContentValues cv = new ContentValues();
			cv.put("fromid", result.terminalid);
			cv.put("toid", userid);
			cv.put("time", v.time);
			cv.put("content", v.msgid);
			cv.put("status", 0);
			cv.put("isread", 0);
			// For example, category 0 stores type 0, while category 1 or 5 both store type 2.
			cv.put("type", v.category==0?0:2);
			context.getContentResolver().insert(MyContentProvider.CHAT_URI,
					cv);
		}else if(size > 1){
			ContentValues[] cvs = new ContentValues[size];
			for (int i = 0; i < size; i++) {
				QueryChatMsgResult.Voice v = result.voice.get(i);
				cvs[i] = new ContentValues();
				cvs[i].put("fromid", result.terminalid);
				cvs[i].put("toid", userid);
				cvs[i].put("time", v.time);
				cvs[i].put("content", v.msgid);
				cvs[i].put("status", 0);
				cvs[i].put("isread", 0);
				cvs[i].put("type", v.category==0?0:2);
			}
			context.getContentResolver().bulkInsert(
					MyContentProvider.CHAT_URI, cvs);
		}
	}

	/**
	 * Same size handling as the voice path, but every row gets type 3, and the image's imgType is
	 * stored in the duration column.
	 */
	private void saveImageMsgToDB(QueryChatMsgResult.Result result){
		int size = result.img.size();
		if (size == 1) {
			QueryChatMsgResult.Img i = result.img.get(0);
			ContentValues cv = new ContentValues();
			cv.put("fromid", result.terminalid);
			cv.put("toid", userid);
			cv.put("time", i.time);
			cv.put("content", i.msgid);
			cv.put("duration",i.imgType);
			cv.put("status", 0);
			cv.put("isread", 0);
			cv.put("type", 3);
			context.getContentResolver().insert(MyContentProvider.CHAT_URI,
					cv);
		}else if(size > 1){
			ContentValues[] cvs = new ContentValues[size];
			for (int i = 0; i < size; i++) {
				QueryChatMsgResult.Img v = result.img.get(i);
				cvs[i] = new ContentValues();
				cvs[i].put("fromid", result.terminalid);
				cvs[i].put("toid", userid);
				cvs[i].put("time", v.time);
				cvs[i].put("content", v.msgid);
				cvs[i].put("duration",v.imgType);
				cvs[i].put("status", 0);
				cvs[i].put("isread", 0);
				cvs[i].put("type", 3);
			}
			context.getContentResolver().bulkInsert(
					MyContentProvider.CHAT_URI, cvs);
		}
	}

	/**
	 * Handles five kinds of terminal events in a fixed order, each written to its own URI with
	 * isread 0 and a date column. The ischager, islowbat, pushfencing and sosmsg lists are used
	 * without a null check, so a null one throws and the exception is caught in processMessage;
	 * isdetached alone is checked for null.
	 */
	private void saveToDB(TerminalReadResult tu) {
		ContentResolver resolver = context.getContentResolver();
		TerminalReadResult.Result result = tu.result;
		int chager = result.ischager.size();
		if(chager > 0){
			ContentValues[] cvs3 = new ContentValues[chager];
			for (int i = 0; i < chager; i++) {
				TerminalReadResult.IsChager ap = result.ischager.get(i);
				cvs3[i] = new ContentValues();
				cvs3[i].put("isread", 0);
				cvs3[i].put("userterminalname",
						result.userterminalname);
				cvs3[i].put("ischager",
						ap.ischager ? 1 : 0);
				cvs3[i].put("time", ap.time);
				cvs3[i].put("userid", userid);
				cvs3[i].put("terminalid",
						result.terminalid);
				// The date column is the time string with hyphens, spaces and colons removed, so a
				// value such as 12-34 56:78 becomes 12345678.
				String date = ap.time.replaceAll("-", "").replaceAll(" ", "")
						.replaceAll(":", "");
				cvs3[i].put("date", date);
			}
			resolver.bulkInsert(MyContentProvider.ISCHAGER_URI, cvs3);
		}
		
		int size2 = result.islowbat.size();
		if (size2 > 0) {
			ContentValues[] cvs2 = new ContentValues[size2];
			for (int i = 0; i < size2; i++) {
				TerminalReadResult.IsLowbat ap = result.islowbat.get(i);
				cvs2[i] = new ContentValues();
				cvs2[i].put("isread", 0);
				cvs2[i].put("userterminalname",
						result.userterminalname);
				cvs2[i].put("islowbat",
						ap.islowbat ? 1 : 0);
				cvs2[i].put("time", ap.time);
				cvs2[i].put("userid", userid);
				cvs2[i].put("terminalid",
						result.terminalid);
				String date = ap.time.replaceAll("-", "").replaceAll(" ", "")
						.replaceAll(":", "");
				cvs2[i].put("date", date);
			}
			resolver.bulkInsert(MyContentProvider.ISLOWBAT_URI, cvs2);
		}
		
		int size3 = result.pushfencing.size();
		if (size3 > 0) {
			// Sorted earliest first so the add and remove calls below replay the fence notices in
			// time order, and the latest notice per fence decides whether its id stays in the
			// stored list.
			result.pushfencing = sort(result.pushfencing);
			TerminalDefault td = new TerminalDefault(result.terminalid);
			// The stored list of fence ids for this terminal is updated in place and written back
			// after the loop.
			List<String> fencingIds = td.getFencingIds();
			ContentValues[] cvs3 = new ContentValues[size3];
			for (int i = 0; i < size3; i++) {
				TerminalReadResult.PushFencing pf = result.pushfencing.get(i);
				cvs3[i] = new ContentValues();
				cvs3[i].put("isread", 0);
				cvs3[i].put("userterminalname",
						result.userterminalname);
				cvs3[i].put("time", pf.time);
				cvs3[i].put("origilng",
						pf.gaodelng);
				cvs3[i].put("origilat",
						pf.gaodelat);
				cvs3[i].put("fencingid",
						pf.fencingid);
				cvs3[i].put("fencingname",
						pf.fencingname);
				cvs3[i].put("notice", pf.notice);
				cvs3[i].put("pushdesc",
						pf.pushdesc);
				cvs3[i].put("userid", userid);
				cvs3[i].put("terminalid",
						result.terminalid);
				String date = pf.time.replaceAll("-", "").replaceAll(" ", "")
						.replaceAll(":", "");
				cvs3[i].put("date", date);
				// Notice 1 adds the fence id once, and any other notice removes it. For example,
				// notices 1 then 0 for the same fence leave it out of the list, while 0 then 1
				// leave it in.
				if (pf.notice == 1) {
					if (!fencingIds.contains(pf.fencingid)) {
						fencingIds.add(pf.fencingid);
					}
				} else {
					fencingIds.remove(pf.fencingid);
				}
			}
			td.setFencingIds(fencingIds);
			// Posted with the terminal id once per batch, after the fence ids are saved and before
			// the fence rows are inserted.
			EventBus.getDefault().post(
					new StringMessage("17", result.terminalid));
			resolver.bulkInsert(MyContentProvider.PUSHFENCING_URI, cvs3);
		}
		
		int size4 = result.sosmsg.size();
		if (size4 > 0) {
			ContentValues[] cvs4 = new ContentValues[size4];
			for (int i = 0; i < size4; i++) {
				TerminalReadResult.Sosmsg gpd = result.sosmsg.get(i);
				cvs4[i] = new ContentValues();
				cvs4[i].put("isread", 0);
				cvs4[i].put("userterminalname",
						result.userterminalname);
				cvs4[i].put("origilng",
						gpd.gaodelng);
				cvs4[i].put("origilat",
						gpd.gaodelat);
				cvs4[i].put("pushdesc",
						gpd.pushdesc);
				cvs4[i].put("time", gpd.time);
				cvs4[i].put("userid", userid);
				cvs4[i].put("terminalid",
						result.terminalid);
				String date = gpd.time.replaceAll("-", "").replaceAll(" ", "")
						.replaceAll(":", "");
				cvs4[i].put("date", date);
			}
			resolver.bulkInsert(MyContentProvider.SOSMSG_URI, cvs4);
			// Starts the command service once per batch that holds any SOS rows, after those rows
			// are inserted.
			sosReceived(result.terminalid);
		}
		
		if(result.isdetached != null){
			int size7 = result.isdetached.size();
			if(size7 > 0){
				ContentValues[] cvs7 = new ContentValues[size7];
				for (int i = 0; i < size7; i++) {
					TerminalReadResult.IsDetached title = result.isdetached.get(i);
					cvs7[i] = new ContentValues();
					cvs7[i].put("userid", userid);
					cvs7[i].put("terminalid", result.terminalid);
					cvs7[i].put("isread", 0);
					cvs7[i].put("userterminalname",result.userterminalname);
					cvs7[i].put("isdetached", title.isdetached);
					cvs7[i].put("time", title.time);
					String date = title.time.replaceAll("-", "").replaceAll(" ", "")
							.replaceAll(":", "");
					cvs7[i].put("date", date);
					cvs7[i].put("origilng",title.gaodelng);
					cvs7[i].put("origilat", title.gaodelat);
				}
				resolver.bulkInsert(MyContentProvider.DETACH_NOTICE_URI, cvs7);
			}
		}
		
	}
	
	/**
	 * Selection sort by time, earliest first: each pass scans the list for the smallest time,
	 * appends it to the result and removes it from the input, so the list passed in is emptied. An
	 * empty input returns an empty list.
	 */
	private List<TerminalReadResult.PushFencing> sort(
			List<TerminalReadResult.PushFencing> likes) {
		List<TerminalReadResult.PushFencing> like_time = new ArrayList<TerminalReadResult.PushFencing>();
		while (!likes.isEmpty()) {
			TerminalReadResult.PushFencing p = likes.get(0);
			int size = likes.size();
			for (int i = 1; i < size; i++) {
				TerminalReadResult.PushFencing l = likes.get(i);
				// The candidate is replaced only when it is strictly later than the entry, so of
				// two equal times the one found first stays first. For example, times 30, 10, 20
				// are picked as 10, then 20, then 30.
				boolean large = compareDate(p, l);
				if (large) {
					p = l;
				}
			}
			like_time.add(p);
			likes.remove(p);
		}
		return like_time;
	}

	/**
	 * Returns true only when the first time is strictly later. Both strings must reduce to digits
	 * after removing hyphens, spaces and colons, otherwise Long.parseLong throws, and that
	 * exception is caught in processMessage.
	 */
	private boolean compareDate(TerminalReadResult.PushFencing p1,
			TerminalReadResult.PushFencing p2) {
		String date1 = p1.time.replaceAll("-", "").replaceAll(" ", "")
				.replaceAll(":", "");
		String date2 = p2.time.replaceAll("-", "").replaceAll(" ", "")
				.replaceAll(":", "");
		Long l_date1 = Long.parseLong(date1);
		Long l_date2 = Long.parseLong(date2);
		if (l_date1 > l_date2) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Handles four kinds of user events, each written to its own URI and each followed by an
	 * EventBus message when the list is not empty. All four lists are used without a null check.
	 */
	private void saveToDB(UserReadResult ur) {
		ContentResolver resolver = context.getContentResolver();
		UserReadResult.Result result = ur.result;
		int size = result.authpass.size();
		if (size > 0) {
			ContentValues[] cvs = new ContentValues[size];
			for (int i = 0; i < size; i++) {
				UserReadResult.AuthPass ap = result.authpass.get(i);
				cvs[i] = new ContentValues();
				cvs[i].put("isread", 0);
				cvs[i].put("ispass", ap.ispass ? 1 : 0);
				cvs[i].put("imei", ap.imei);
				cvs[i].put("time", ap.time);
				cvs[i].put("userid", userid);
				cvs[i].put("terminalid",
						result.terminalid);
				
				String date = ap.time.replaceAll("-", "").replaceAll(" ", "")
						.replaceAll(":", "");
				cvs[i].put("date", date);
				// One event per row, sent before the batch is inserted: code 12 with the imei when
				// ispass is true, code 13 otherwise.
				if (ap.ispass) {
					EventBus.getDefault().post(new StringMessage("12", ap.imei));
				} else {
					EventBus.getDefault().post(new StringMessage("13", ap.imei));
				}
			}
			resolver.bulkInsert(MyContentProvider.AUTHPASS_URI, cvs);
		}

		int size1 = result.authphone.size();
		if (size1 > 0) {
			ContentValues[] cvs1 = new ContentValues[size1];
			for (int i = 0; i < size1; i++) {
				UserReadResult.AuthPhone ap = result.authphone.get(i);
				cvs1[i] = new ContentValues();
				cvs1[i].put("isread", 0);
				// isauth is stored as 0 when version is true and as 3 when it is false.
				cvs1[i].put("isauth", ap.version?0:3);
				cvs1[i].put("imei", ap.imei);
				cvs1[i].put("time", ap.time);
				cvs1[i].put("logid", ap.logid);
				cvs1[i].put("phone", ap.phone);
				cvs1[i].put("userid", userid);
				cvs1[i].put("terminalid",
						result.terminalid);
				String date = ap.time.replaceAll("-", "").replaceAll(" ", "")
						.replaceAll(":", "");
				cvs1[i].put("date", date);
			}
			resolver.bulkInsert(MyContentProvider.AUTHPHONE_URI, cvs1);
			// Sent once per batch with the terminal id, after the rows are inserted.
			EventBus.getDefault().post(new StringMessage("14", result.terminalid));
		}
		
		int size5 = result.ownerchange.size();
		if (size5 > 0) {
			ContentValues[] cvs5 = new ContentValues[size5];
			for (int i = 0; i < size5; i++) {
				UserReadResult.OwnerChange ap = result.ownerchange.get(i);
				cvs5[i] = new ContentValues();
				cvs5[i].put("isread", 0);
				cvs5[i].put("imei", ap.imei);
				cvs5[i].put("time", ap.time);
				cvs5[i].put("userid", userid);
				cvs5[i].put("terminalid",
						result.terminalid);
				String date = ap.time.replaceAll("-", "").replaceAll(" ", "")
						.replaceAll(":", "");
				cvs5[i].put("date", date);
			}
			resolver.bulkInsert(MyContentProvider.OWNERCHANGE_URI, cvs5);
			EventBus.getDefault().post(new StringMessage("7", result.terminalid));
		}

		// Kick rows are inserted one at a time and carry only imei, userid, terminalid and time,
		// with no isread or date column.
		int size6 = result.kickuser.size();
		if (size6 > 0) {
			for (int i = 0; i < size6; i++) {
				ContentValues cv6 = new ContentValues();
				cv6.put("imei",
						result.kickuser.get(i).imei);
				cv6.put("userid", userid);
				cv6.put("terminalid",
						result.terminalid);
				cv6.put("time",
						result.kickuser.get(i).time);
				resolver.insert(MyContentProvider.KICKUSER_URI, cv6);
			}
			// Sent once with the terminal id after all kick rows are inserted.
			EventBus.getDefault().post(new StringMessage("8", result.terminalid));
		}
	}
	
	
	private void showNotification(){
		//没有在前台运行
		if (!PlatformUtil.isRunningForeground(context)) {
			NotificationManager mNotificationManager = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);
			String notifycationPref = appDefault.getNotifycationPref();
			String title = context.getResources().getString(R.string.app_name);
			Bitmap bitmap = BitmapFactory.decodeResource(
					context.getResources(), R.drawable.ic_launcher);
			String ticker = context.getString(R.string.new_message);
			// 列表中的终端
			List<TerminallistResult.Terminal> terminals = new UserDefault(userid).getTerminals();
			int code ;
			if (terminals != null) {
				code = 0;
				int count = 0;
				for (TerminallistResult.Terminal terminal : terminals) {
					int msgCount = getMsgCount(terminal.terminalid);
					if (msgCount > 0) {
						count++;
						// 点击notification的响应事件
						Intent intent = new Intent(Intent.ACTION_MAIN);
						intent.addCategory(Intent.CATEGORY_LAUNCHER);
						intent.setClass(context, MainActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
								| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
						PendingIntent pendingIntent = PendingIntent
								.getActivity(context, code + 100, intent,
										PendingIntent.FLAG_UPDATE_CURRENT);
						UserTerminalDefault ud = new UserTerminalDefault(
								terminal.userterminalid);
						String text = ud.getInfo().name
								+ context.getString(R.string.received_message1)
								+ msgCount
								+ context
										.getString(R.string.received_message2);
						NotificationCompat.Builder builder = new NotificationCompat.Builder(
								context);
						Notification notification;
						if (count == 1) {
							switch (notifycationPref) {
							case "1":// 有声音
								notification = builder
										.setContentTitle(title)
										.setContentText(text)
										.setTicker(ticker)
										.setAutoCancel(true)
										.setSmallIcon(
												R.drawable.notification_small)
										.setLargeIcon(bitmap)
										.setContentIntent(pendingIntent).build();
								notification.sound = RingtoneManager
										.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
								break;
							case "2":// 震动
								notification = builder
										.setContentTitle(title)
										.setContentText(text)
										.setTicker(ticker)
										.setAutoCancel(true)
										.setSmallIcon(
												R.drawable.notification_small)
										.setLargeIcon(bitmap)
										.setContentIntent(pendingIntent)
										.setDefaults(Notification.DEFAULT_VIBRATE)
										.setVibrate(
												new long[] { 1000, 1000, 1000,
														1000, 1000 }).build();
								break;
							case "3":// 有声音，且震动
								notification = builder
										.setContentTitle(title)
										.setContentText(text)
										.setTicker(ticker)
										.setAutoCancel(true)
										.setSmallIcon(
												R.drawable.notification_small)
										.setLargeIcon(bitmap)
										.setContentIntent(pendingIntent)
										.setDefaults(Notification.DEFAULT_VIBRATE)
										.setVibrate(
												new long[] { 1000, 1000, 1000,
														1000, 1000 }).build();
								// 使用系统默认的提示音
								notification.sound = RingtoneManager
										.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
								break;
							default:
								notification = builder
										.setContentTitle(title)
										.setContentText(text)
										.setTicker(ticker)
										.setAutoCancel(true)
										.setSmallIcon(
												R.drawable.notification_small)
										.setLargeIcon(bitmap)
										.setContentIntent(pendingIntent).build();
							}
						} else {
							notification = builder.setContentTitle(title)
									.setContentText(text).setTicker(ticker)
									.setAutoCancel(true)
									.setSmallIcon(R.drawable.notification_small)
									.setLargeIcon(bitmap)
									.setContentIntent(pendingIntent).build();
						}
						mNotificationManager.notify(code, notification);
						code++;
					}
				}
			}
		}
	}
	
	/**
	 * 点击消息启动SplashActivity，并通过Intent传递终端对象
	 * */
	void showSpecialNotifycation(){
		//没有在前台运行
		if (!PlatformUtil.isRunningForeground(context)) {
			// Runs only when the app is not in the foreground; otherwise nothing is posted.
			NotificationManager mNotificationManager = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);
			String notifycationPref = appDefault.getNotifycationPref();
			String title = context.getResources().getString(R.string.app_name);
			Bitmap bitmap = BitmapFactory.decodeResource(
					context.getResources(), R.drawable.ic_launcher);
			String ticker = context.getString(R.string.new_message);
			// 列表中的终端
			List<TerminallistResult.Terminal> terminals = new UserDefault(userid).getTerminals();
			int code ;
			if (terminals != null) {
				// Ids start at 0 on every call, so the n-th terminal with unread rows reuses the
				// id from the previous poll and replaces that notification.
				code = 0;
				int count = 0;
				for (TerminallistResult.Terminal terminal : terminals) {
					int msgCount = getMsgCount(terminal.terminalid);
					if (msgCount > 0) {
						count++;
						// 点击notification的响应事件
						Intent intent = new Intent(Intent.ACTION_MAIN);
						intent.addCategory(Intent.CATEGORY_LAUNCHER);
						intent.setClass(context, SplashActivity_.class);
						// The terminal object goes into the intent, so a tap opens the splash
						// activity for that terminal in a cleared task.
						intent.putExtra("terminal",terminal);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
								| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED
								| Intent.FLAG_ACTIVITY_CLEAR_TASK);
						// The request code is id + 100, which gives each terminal's PendingIntent
						// a distinct identity. FLAG_UPDATE_CURRENT replaces the terminal extra
						// when that id is used again.
						PendingIntent pendingIntent = PendingIntent
								.getActivity(context, code + 100, intent,
										PendingIntent.FLAG_UPDATE_CURRENT);
						UserTerminalDefault ud = new UserTerminalDefault(
								terminal.userterminalid);
						// Text is the terminal's stored name, then the first string resource, the
						// count, and the second resource; the count comes from getMsgCount.
						String text = ud.getInfo().name
								+ context.getString(R.string.received_message1)
								+ msgCount
								+ context
										.getString(R.string.received_message2);
						NotificationCompat.Builder builder = new NotificationCompat.Builder(
								context);
						/*android 5.0以上才有的接口*/
						if (Build.VERSION.SDK_INT >= 21) {  
					        builder.setVisibility(Notification.VISIBILITY_PUBLIC);//设置锁屏显示消息
					    }
						Notification notification;
						// Only the first notification in a pass uses the sound and vibration
						// preference; the second and later ones (count of 2 or more) are built
						// silently.
						if (count == 1) {
							// Preference 1 plays the default notification sound, 2 vibrates, 3
							// does both, and any other value posts without sound or vibration.
							switch (notifycationPref) {
							case "1":// 有声音
								notification = builder
										.setContentTitle(title)
										.setContentText(text)
										.setTicker(ticker)
										.setAutoCancel(true)
										.setSmallIcon(
												R.drawable.notification_small)
										.setLargeIcon(bitmap)
										.setContentIntent(pendingIntent).build();
								notification.sound = RingtoneManager
										.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
								break;
							case "2":// 震动
								notification = builder
										.setContentTitle(title)
										.setContentText(text)
										.setTicker(ticker)
										.setAutoCancel(true)
										.setSmallIcon(
												R.drawable.notification_small)
										.setLargeIcon(bitmap)
										.setContentIntent(pendingIntent)
										.setDefaults(Notification.DEFAULT_VIBRATE)
										.setVibrate(
												new long[] { 1000, 1000, 1000,
														1000, 1000 }).build();
								break;
							case "3":// 有声音，且震动
								notification = builder
										.setContentTitle(title)
										.setContentText(text)
										.setTicker(ticker)
										.setAutoCancel(true)
										.setSmallIcon(
												R.drawable.notification_small)
										.setLargeIcon(bitmap)
										.setContentIntent(pendingIntent)
										.setDefaults(Notification.DEFAULT_VIBRATE)
										.setVibrate(
												new long[] { 1000, 1000, 1000,
														1000, 1000 }).build();
								// 使用系统默认的提示音
								notification.sound = RingtoneManager
										.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
								break;
							default:
								notification = builder
										.setContentTitle(title)
										.setContentText(text)
										.setTicker(ticker)
										.setAutoCancel(true)
										.setSmallIcon(
												R.drawable.notification_small)
										.setLargeIcon(bitmap)
										.setContentIntent(pendingIntent).build();
							}
						} else {
							notification = builder.setContentTitle(title)
									.setContentText(text).setTicker(ticker)
									.setAutoCancel(true)
									.setSmallIcon(R.drawable.notification_small)
									.setLargeIcon(bitmap)
									.setContentIntent(pendingIntent).build();
						}
						// Each terminal with unread rows gets its own id, counting up from 0, so
						// five such terminals use ids 0 to 4.
						mNotificationManager.notify(code, notification);
						code++;
					}
				}
			}
		}
	}
	
	/**
	 * Sums the unread counts that DBUtils returns for the eight event URIs this class writes, plus
	 * the chat count from ChatUtil, for one user and terminal. For example, two low-battery rows
	 * and three chat messages give 5.
	 */
	private int getMsgCount(String terminalid) {
		int count = DBUtils
				.getMsgCount(context, userid, terminalid,
						MyContentProvider.AUTHPASS_URI)
				+ DBUtils.getMsgCount(context, userid, terminalid,
						MyContentProvider.AUTHPHONE_URI)
				+ DBUtils.getMsgCount(context, userid, terminalid,
						MyContentProvider.OWNERCHANGE_URI)
				+ DBUtils.getMsgCount(context, userid, terminalid,MyContentProvider.ISCHAGER_URI)
				+ DBUtils.getMsgCount(context, userid, terminalid,
						MyContentProvider.ISLOWBAT_URI)
				+ DBUtils.getMsgCount(context, userid, terminalid,
						MyContentProvider.PUSHFENCING_URI)
				+ DBUtils.getMsgCount(context, userid, terminalid,
						MyContentProvider.SOSMSG_URI)
				+DBUtils.getMsgCount(context, userid, terminalid,MyContentProvider.DETACH_NOTICE_URI)
				+ ChatUtil.getUnreadMsgCount(context, userid, terminalid);
		return count;
	}

	/**
	 * Passes the terminal id to CmdIntentService with action 300; it is called once for each
	 * terminal whose SOS list is not empty.
	 */
	private void sosReceived(String terminalid) {
		Intent intent = new Intent(context,CmdIntentService.class);
		intent.putExtra("terminalid", terminalid);
		intent.setAction("300");
		context.startService(intent);
	}
}
