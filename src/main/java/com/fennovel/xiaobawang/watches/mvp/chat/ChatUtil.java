/*
 * Sends and fetches voice chat messages over a raw socket, and reads and writes the local chat and
 * notification records. sendVoice and getVoice read the server IP from a "server_config" file in
 * the app's files directory and hand a runnable to NetUtil.execute. The runnable updates the
 * ChatMsg's status, content and duration, then posts it back through a Message taken from the
 * caller's Handler: what 1 after a send, what 2 after a fetch. The remaining methods wrap the
 * SQLite "chat" table through MySqlitOpenHelper, and the notification tables through
 * MyContentProvider URIs. They build CustomData lists whose type codes (1 to 7, and 9) are the
 * same keys markRead(CustomData) uses to choose which URI to update.
 */
package com.fennovel.xiaobawang.watches.mvp.chat;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.format.Time;

import com.android.volley.socket.IOUtil;
import com.android.volley.socket.SocketAddressSwitcher;
import com.android.volley.socket.SocketStack;
import com.fennovel.xiaobawang.watches.R;
import com.fennovel.xiaobawang.watches.bean.ADMessage;
import com.fennovel.xiaobawang.watches.bean.ChatMsg;
import com.fennovel.xiaobawang.watches.bean.CustomData;
import com.fennovel.xiaobawang.watches.bean.StringMessage;
import com.fennovel.xiaobawang.watches.component.MyContentProvider;
import com.fennovel.xiaobawang.watches.component.MySqlitOpenHelper;
import com.fennovel.xiaobawang.watches.config.Constants;
import com.fennovel.xiaobawang.watches.config.userdefault.AppDefault;
import com.fennovel.xiaobawang.watches.network.socket.response.QueryUserTerminalInfoResult;
import com.fennovel.xiaobawang.watches.network.socket.response.TerminallistResult;

import common.utils.NetUtil;

import de.greenrobot.event.EventBus;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.UUID;

import okio.BufferedSource;
import okio.Okio;

import org.json.JSONObject;

/**
 * Static helpers only; all network work runs inside the two nested runnables, and all database
 * work runs on the calling thread.
 */
public class ChatUtil {

	/**
	 * Takes the Message from the handler before starting background work, so the finished ChatMsg
	 * is delivered to that handler's thread. msg.content must hold the path of the local voice
	 * file to upload.
	 */
	public static void sendVoice(Context context, ChatMsg msg, Handler handler) {
		SocketAddressSwitcher switcher = new SocketAddressSwitcher(context.getFilesDir() + "/server_config");
		String serverIP = switcher.getServerAddress().ip;
		NetUtil.execute(new SendVoiceRunnable(msg, handler.obtainMessage(), serverIP));
	}

	/**
	 * Here msg.content must hold the server-side message id. After a successful fetch it is
	 * replaced with the local file path, so the caller should persist it with updateMsg2 rather
	 * than updateMsg.
	 */
	public static void getVoice(Context context, ChatMsg msg, Handler handler) {
		String address = new SocketAddressSwitcher(context.getFilesDir() + "/server_config").getServerAddress().ip;
		NetUtil.execute(new GetVoiceRunnable(msg, handler.obtainMessage(), address));
	}

	/**
	 * Downloads one message body. Each run opens its own socket and writes the result into the
	 * shared ChatMsg before posting it back to the handler.
	 */
	static class GetVoiceRunnable implements Runnable {

		private ChatMsg msg;
		private Message message;
		private String ip;

		/**
		 * Command bytes for the request and for the follow-up delete notice. The constructor
		 * chooses them from msg.type, and they later decide the save directory and whether a
		 * duration is measured.
		 */
		private byte cmdGet;
		private byte cmdDel;

		/**
		 * A message of type 3 uses the pair 6/7; every other type uses 3/5. Only cmdGet 3 saves to
		 * CHAT_PATH and computes a duration; cmdGet 6 saves to IMG_PATH.
		 */
		public GetVoiceRunnable(ChatMsg msg, Message message, String ip) {
			this.msg = msg;
			this.message = message;
			this.ip = ip;
			if (msg.type == 3) {
				cmdGet = 6;
				cmdDel = 7;
			} else {
				cmdGet = 3;
				cmdDel = 5;
			}
		}

		/**
		 * Always runs the SocketStack-framed variant below.
		 */
		@Override
		public void run() {
			getVoiceSecret();
		}

		/**
		 * Hand-framed variant. It builds the length prefix itself and reads the reply in 4096-byte
		 * chunks, where the SocketStack variant delegates both steps.
		 */
		private void getVoiceNormal() {
			AppDefault appDefault = new AppDefault();
			Socket socket = null;
			try {
				// Reads time out after 15000 ms; a timeout raises an exception, which the catch
				// below turns into status 1.
				socket = new Socket(ip, 11647);
				socket.setSoTimeout(15000);
				JSONObject jOBJ = new JSONObject();
				jOBJ.put("userkey", appDefault.getUserkey());
				jOBJ.put("userid", appDefault.getUserid());
				jOBJ.put("msgid", msg.content);
				byte[] temp = jOBJ.toString().getBytes();

				// Frame layout: a four-byte length counting the command byte plus the JSON, then
				// the command byte, then the JSON. For 120 bytes of JSON, len is 121, and data is
				// 125 bytes long.
				int len = 1 + temp.length;
				byte[] data = new byte[len + 4];
				byte[] check = new byte[4];
				// 4-byte big-endian length prefix
				for (int i = 3; i >= 0; i--) {
					// Index 3-i runs from 0 to 3 while the shift drops from 24 to 0, so the most
					// significant byte comes first. For example, 121 is written as 00 00 00 79.
					check[Math.abs(i - 3)] = (byte) (len >> i * 8);
				}
				System.arraycopy(check, 0, data, 0, 4);
				data[4] = cmdGet;
				System.arraycopy(temp, 0, data, 5, temp.length);
				DataOutputStream dos = new DataOutputStream(socket.getOutputStream());
				dos.write(data);

				// A five-byte reply header: four length bytes followed by the echoed command byte.
				byte[] head = new byte[5];
				DataInputStream dis = new DataInputStream(socket.getInputStream());
				dis.read(head);

				// The body is read only when the server echoes the same command; any other byte
				// marks the message as failed.
				if (head[4] == cmdGet) {
					int length = (head[0] & 0xff) << 24 | (head[1] & 0xff) << 16 | (head[2] & 0xff) << 8 | (head[3] & 0xff) - 1;
					byte[] audio = new byte[length];
					byte[] buf = new byte[4096];
					int receive = 0;

					// Stops at end of stream or once the expected byte count has arrived,
					// whichever comes first. Each chunk is copied at the running offset.
					while (true) {
						int len2 = dis.read(buf);
						if (len2 == -1) {
							break;
						}
						System.arraycopy(buf, 0, audio, receive, len2);
						receive += len2;
						if (receive == length) {
							break;
						}
					}
					// A random UUID file name keeps every download distinct within the chosen
					// directory. The directory is created on first use.
					File path;
					String fileName;
					if (cmdGet == 3) {
						path = new File(Constants.CHAT_PATH);
						if (!path.exists()) {
							path.mkdirs();
						}
						fileName = Constants.CHAT_PATH + "/" + UUID.randomUUID().toString();
					} else {
						path = new File(Constants.IMG_PATH);
						if (!path.exists()) {
							path.mkdirs();
						}
						fileName = Constants.IMG_PATH + "/" + UUID.randomUUID().toString();
					}
					// Closing in finally releases the file even when the write fails; the
					// exception then reaches the outer catch and sets status 1.
					FileOutputStream fos = new FileOutputStream(fileName);
					try {
						fos.write(audio);
						fos.flush();
					} finally {
						fos.close();
					}
					// From here on, content is the local file path and no longer the server
					// message id.
					msg.content = fileName;
					msg.status = 2;
					if (cmdGet == 3) {
						msg.duration = getDuration(fileName);
					}

					// tell the server the file can be deleted
					data[4] = cmdDel;
					dos.write(data);
				} else {
					msg.status = 1;
				}
				// Closed here on the success path. The catch handles closing when anything above
				// throws.
				socket.close();
			} catch (Exception e) {
				// Every failure, from connecting to parsing to writing the file, ends as status 1.
				// No exception escapes to the executor.
				e.printStackTrace();
				msg.status = 1;
				if (socket != null) {
					try {
						socket.close();
					} catch (IOException e1) {
						e1.printStackTrace();
					}
				}
			}
			// Reached on both success and failure, so the handler always receives exactly one
			// what=2 message per run.
			message.obj = msg;
			message.what = 2;
			message.sendToTarget();
		}

		/**
		 * Same steps as getVoiceNormal, but SocketStack.send and receive handle the framing. The
		 * payload is just the command byte followed by the JSON.
		 */
		private void getVoiceSecret() {
			AppDefault appDefault = new AppDefault();
			Socket socket = null;
			try {
				socket = new Socket(ip, 11647);
				// The 15000 ms read timeout also bounds how long SocketStack.receive can block
				// waiting for the server.
				socket.setSoTimeout(15000);
				JSONObject jSONObject = new JSONObject();
				jSONObject.put("userkey", appDefault.getUserkey());
				jSONObject.put("userid", appDefault.getUserid());
				jSONObject.put("msgid", msg.content);
				byte[] temp = jSONObject.toString().getBytes();

				// Payload layout: byte 0 is the command, and the JSON follows from offset 1. For
				// 120 bytes of JSON the payload is 121 bytes.
				byte[] data = new byte[1 + temp.length];
				data[0] = cmdGet;
				System.arraycopy(temp, 0, data, 1, temp.length);
				SocketStack.send(socket, data);

				// The reply's first byte is the echoed command, and the rest is the file body. An
				// empty reply would throw on receive[0] and end as status 1.
				byte[] receive = SocketStack.receive(socket);
				// A mismatched command byte leaves the file unwritten and marks the message as
				// failed.
				if (receive[0] == cmdGet) {
					File path;
					String fileName;
					if (cmdGet == 3) {
						path = new File(Constants.CHAT_PATH);
						if (!path.exists()) {
							path.mkdirs();
						}
						fileName = Constants.CHAT_PATH + "/" + UUID.randomUUID().toString();
					} else {
						path = new File(Constants.IMG_PATH);
						if (!path.exists()) {
							path.mkdirs();
						}
						fileName = Constants.IMG_PATH + "/" + UUID.randomUUID().toString();
					}
					FileOutputStream fos = new FileOutputStream(fileName);
					try {
						// Skips the command byte, so only receive.length - 1 bytes of content
						// reach the file.
						fos.write(receive, 1, receive.length - 1);
						fos.flush();
					} finally {
						fos.close();
					}
					// Status 2 marks success, matching the send path. The duration is measured
					// only for the voice command.
					msg.content = fileName;
					msg.status = 2;
					if (cmdGet == 3) {
						msg.duration = getDuration(fileName);
					}

					// tell the server the file can be deleted
					data[0] = cmdDel;
					SocketStack.send(socket, data);
				} else {
					msg.status = 1;
				}
				// The delete notice reuses the same JSON with only byte 0 changed; no reply to it
				// is read before closing.
				socket.close();
			} catch (Exception e) {
				e.printStackTrace();
				msg.status = 1;
				if (socket != null) {
					try {
						socket.close();
					} catch (IOException e1) {
						e1.printStackTrace();
					}
				}
			}
			// Sent once per run whatever the outcome, with what=2 so the handler can tell a fetch
			// from a send.
			message.obj = msg;
			message.what = 2;
			message.sendToTarget();
		}
	}

	/**
	 * Uploads the local voice file named by msg.content to the terminal in msg.to, then reports
	 * the result with what=1.
	 */
	static class SendVoiceRunnable implements Runnable {

		private Message message;
		private ChatMsg msg;
		private String ip;

		/**
		 * Takes no action in the constructor; the socket is opened only when run executes on the
		 * NetUtil thread.
		 */
		public SendVoiceRunnable(ChatMsg msg, Message message, String ip) {
			this.message = message;
			this.msg = msg;
			this.ip = ip;
		}

		/**
		 * Always uses the SocketStack-framed upload.
		 */
		@Override
		public void run() {
			sendToServerSecret();
		}

		/**
		 * Hand-framed upload: a four-byte total length, command byte 4, a four-byte JSON length,
		 * the JSON, then the raw voice bytes.
		 */
		private void sendToServerNormal() {
			AppDefault appDefault = new AppDefault();
			Socket socket = null;
			try {
				socket = new Socket(ip, 11647);
				socket.setSoTimeout(15000);
				JSONObject jOBJ = new JSONObject();
				jOBJ.put("userkey", appDefault.getUserkey());
				jOBJ.put("userid", appDefault.getUserid());
				jOBJ.put("terminalid", msg.to);
				jOBJ.put("time", msg.time);
				byte[] jsonData = jOBJ.toString().getBytes();

				// The file length is cast to int, and voice is sized to match, so the whole file
				// is expected to fit in one array.
				File audio = new File(msg.content);
				int voiceLength = (int) audio.length();
				// The total counts the command byte, the JSON length field, the JSON and the
				// voice. With 100 bytes of JSON and 2000 bytes of voice, len is 2105.
				int len = jsonData.length + 5 + voiceLength;

				byte[] totalLength = new byte[4];
				byte[] jsonLength = new byte[4];
				byte[] voice = new byte[voiceLength];

				// big-endian length fields
				for (int i = 3; i >= 0; i--) {
					// Same big-endian packing as the download path: byte 0 holds bits 24 to 31 and
					// byte 3 holds bits 0 to 7.
					totalLength[Math.abs(i - 3)] = (byte) (len >> i * 8);
				}
				for (int i = 3; i >= 0; i--) {
					jsonLength[Math.abs(i - 3)] = (byte) (jsonData.length >> i * 8);
				}

				// A single read call is used to fill the buffer with the file contents.
				FileInputStream fis = new FileInputStream(audio);
				fis.read(voice);
				fis.close();
				// The 9 header bytes are the total length, the command byte and the JSON length;
				// the voice is written separately right after this array.
				byte[] data = new byte[9 + jsonData.length];
				System.arraycopy(totalLength, 0, data, 0, 4);
				data[4] = 4;
				System.arraycopy(jsonLength, 0, data, 5, 4);
				System.arraycopy(jsonData, 0, data, 9, jsonData.length);

				DataOutputStream dos = new DataOutputStream(socket.getOutputStream());
				dos.write(data);
				dos.write(voice);

				// Only the five-byte reply header is read; its fifth byte carries the server's
				// command echo.
				byte[] receive = new byte[5];
				DataInputStream dis = new DataInputStream(socket.getInputStream());
				dis.read(receive);
				socket.close();

				// An echo of 4 counts as success. The duration is then measured from the local
				// file, which still exists because content is unchanged.
				if (receive[4] == 4) {
					msg.status = 2;
					msg.duration = getDuration(msg.content);
				} else {
					msg.status = 1;
				}
			} catch (Exception e) {
				e.printStackTrace();
				msg.status = 1;
				if (socket != null) {
					try {
						socket.close();
					} catch (IOException e1) {
						e1.printStackTrace();
					}
				}
			}
			message.obj = msg;
			message.what = 1;
			message.sendToTarget();
		}

		/**
		 * Builds a single payload in memory: command 4, the JSON length from IOUtil.wrapInt, the
		 * JSON, then the whole voice file. SocketStack handles the outer framing.
		 */
		private void sendToServerSecret() {
			AppDefault appDefault = new AppDefault();
			Socket socket = null;
			try {
				socket = new Socket(ip, 11647);
				socket.setSoTimeout(15000);
				JSONObject jSONObject = new JSONObject();
				jSONObject.put("userkey", appDefault.getUserkey());
				jSONObject.put("userid", appDefault.getUserid());
				jSONObject.put("terminalid", msg.to);
				jSONObject.put("time", msg.time);
				byte[] temp = jSONObject.toString().getBytes();

				File voice = new File(msg.content);
				// Four bytes are copied from this array below, so wrapInt is expected to return
				// exactly four bytes.
				byte[] jsonLength = IOUtil.wrapInt(temp.length);
				// Okio reads the entire file into memory. The source is closed in finally, even if
				// the read fails.
				BufferedSource buffer = Okio.buffer(Okio.source(voice));
				byte[] voiceArray;
				try {
					voiceArray = buffer.readByteArray();
				} finally {
					buffer.close();
				}

				// command byte, json length, json, voice data
				byte[] data = new byte[1 + 4 + temp.length + voiceArray.length];
				data[0] = 4;
				System.arraycopy(jsonLength, 0, data, 1, 4);
				System.arraycopy(temp, 0, data, 5, temp.length);
				System.arraycopy(voiceArray, 0, data, 5 + temp.length, voiceArray.length);
				// With 100 bytes of JSON and 2000 bytes of voice, data is 1 + 4 + 100 + 2000 =
				// 2105 bytes. The voice starts at offset 105.
				SocketStack.send(socket, data);

				// The socket closes right after the reply arrives; only its first byte is
				// inspected.
				byte[] receive = SocketStack.receive(socket);
				socket.close();
				// Success is an echoed 4. The duration comes from the local file, rounded up to
				// whole seconds by getDuration.
				if (receive[0] == 4) {
					msg.status = 2;
					msg.duration = getDuration(msg.content);
				} else {
					msg.status = 1;
				}
			} catch (Exception e) {
				e.printStackTrace();
				msg.status = 1;
				if (socket != null) {
					try {
						socket.close();
					} catch (IOException e1) {
						e1.printStackTrace();
					}
				}
			}
			// Always posted, with what=1. The same ChatMsg instance carries either status 2 with a
			// duration, or status 1.
			message.obj = msg;
			message.what = 1;
			message.sendToTarget();
		}
	}

	/**
	 * Inserts through the content provider, whereas the update and delete helpers below write to
	 * the database directly. No _id or duration is set here.
	 */
	public static void saveMsg(ChatMsg msg, ContentResolver resolver) {
		ContentValues contentValues = new ContentValues();
		contentValues.put("fromid", msg.from);
		contentValues.put("toid", msg.to);
		contentValues.put("time", msg.time);
		contentValues.put("content", msg.content);
		contentValues.put("status", msg.status);
		contentValues.put("isread", msg.isread);
		contentValues.put("type", msg.type);
		resolver.insert(MyContentProvider.CHAT_URI, contentValues);
	}

	/**
	 * Updates only status and duration, matched by _id. msg._id must be set, so the message must
	 * have been read back from the table first.
	 */
	public static void updateMsg(ChatMsg msg, Context context) {
		ContentValues cv = new ContentValues();
		cv.put("status", msg.status);
		cv.put("duration", msg.duration);
		MySqlitOpenHelper.getInstance(context).getWritableDatabase()
				.update("chat", cv, "_id = ?", new String[]{msg._id});
	}

	/**
	 * Like updateMsg, but also stores content. This is needed after a fetch, when content has
	 * changed from a server id to a local file path.
	 */
	public static void updateMsg2(ChatMsg msg, Context context) {
		ContentValues cv = new ContentValues();
		cv.put("status", msg.status);
		cv.put("duration", msg.duration);
		cv.put("content", msg.content);
		MySqlitOpenHelper.getInstance(context).getWritableDatabase()
				.update("chat", cv, "_id = ?", new String[]{msg._id});
	}

	/**
	 * Marks one chat row as read by its _id; an unknown id updates nothing.
	 */
	public static void markRead(String id, Context context) {
		ContentValues cv = new ContentValues();
		cv.put("isread", 1);
		MySqlitOpenHelper.getInstance(context).getWritableDatabase()
				.update("chat", cv, "_id = ?", new String[]{id});
	}

	/**
	 * The row is removed first. Any failure while deleting the file is ignored, so the database
	 * deletion stands either way.
	 */
	public static void deleteMsg(String file, String id, Context context) {
		MySqlitOpenHelper.getInstance(context).getWritableDatabase()
				.delete("chat", "_id = ?", new String[]{id});
		try {
			File fi = new File(file);
			fi.delete();
		} catch (Exception e) {
		}

	}

	/**
	 * Deletes one notification row from whichever provider URI the item came from, such as
	 * CustomData.uri.
	 */
	public static void deleteCustomMsg(Uri uri, String id, Context context) {
		context.getContentResolver().delete(uri, "_id = ?", new String[]{id});
	}

	/**
	 * The selection matches both directions of the conversation. Passing from and to in either
	 * order deletes the same rows.
	 */
	public static void clear(String from, String to, Context context) {
		MySqlitOpenHelper.getInstance(context).getWritableDatabase()
				.delete("chat", "((fromid = ? and toid = ?) or (fromid = ? and toid = ?))",
				new String[]{from, to, to, from});
		// This also removes every notification row already marked read, across all eight
		// notification URIs, whatever the from and to values.
		clearTextMsg(context);
	}

	/**
	 * Query message.
	 *
	 * @param userId   the user id
	 * @param contacts the contacts
	 */
	public static ArrayList<ChatMsg> queryMsg(String userId, String contacts, String earliestMsgId, Context context) {
		ArrayList<ChatMsg> messages = new ArrayList<>();
		// A missing user or contact returns an empty list without touching the database.
		if (userId == null || contacts == null) {
			return messages;
		}
		// Only rows with _id greater than earliestMsgId are returned. The id is bound as a string
		// argument.
		Cursor cursor = MySqlitOpenHelper.getInstance(context).getWritableDatabase()
				.query("chat", null, "_id > ? and ((fromid = ? and toid = ?) or (fromid = ? and toid = ?))",
						new String[]{earliestMsgId, userId, contacts, contacts, userId}, null, null,
						"_id desc", null);
		if (cursor != null) {
			// The column indexes rely on the chat table's column order: _id, fromid, toid, time,
			// content, status, isread, duration, type.
			while (cursor.moveToNext()) {
				ChatMsg chatMsg = new ChatMsg();
				chatMsg._id = cursor.getString(0);
				chatMsg.from = cursor.getString(1);
				chatMsg.to = cursor.getString(2);
				chatMsg.stime = cursor.getLong(3);
				chatMsg.time = cursor.getLong(3);
				chatMsg.content = cursor.getString(4);
				chatMsg.status = cursor.getInt(5);
				chatMsg.isread = cursor.getInt(6);
				chatMsg.duration = cursor.getInt(7);
				chatMsg.type = cursor.getInt(8);
				// Rows arrive newest first, and each is inserted at index 0. The returned list
				// therefore runs from oldest to newest; ids 9, 8, 7 become 7, 8, 9.
				messages.add(0, chatMsg);
			}
			cursor.close();
		}
		return messages;
	}

	/**
	 * Loads the whole conversation in both directions, using the same column mapping and ordering
	 * as the other queryMsg.
	 */
	public static List<ChatMsg> queryMsg(String userId, String contacts, int start, int count, Context context){
		List<ChatMsg> messages = new ArrayList<>();
		if (userId == null || contacts == null) {
			return messages;
		}
		// No _id bound here, so every message between the two users is read.
		Cursor cursor = MySqlitOpenHelper.getInstance(context).getWritableDatabase().rawQuery(
				"select * from chat where (fromid = ? and toid = ?) or (fromid = ? and toid = ?) order by _id desc",
				new String[]{userId, contacts, contacts, userId});
		if (cursor != null) {
			while (cursor.moveToNext()) {
				ChatMsg chatMsg = new ChatMsg();
				chatMsg._id = cursor.getString(0);
				chatMsg.from = cursor.getString(1);
				chatMsg.to = cursor.getString(2);
				chatMsg.stime = cursor.getLong(3);
				chatMsg.time = cursor.getLong(3);
				chatMsg.content = cursor.getString(4);
				chatMsg.status = cursor.getInt(5);
				chatMsg.isread = cursor.getInt(6);
				chatMsg.duration = cursor.getInt(7);
				chatMsg.type = cursor.getInt(8);
				// Prepending reverses the descending cursor order into ascending _id order.
				messages.add(0, chatMsg);
			}
			cursor.close();
		}
		return messages;
	}


	/**
	 * Returns 0 for any null argument. Otherwise it counts isread = 0 rows in either direction
	 * between id and userId.
	 */
	public static int getUnreadMsgCount(Context context, String id, String userId) {
		if (context == null || id == null || userId == null) {
			return 0;
		}
		int ret = 0;
		// Only _id is selected, because the count comes from Cursor.getCount and no column values
		// are needed.
		Cursor cursor = MySqlitOpenHelper.getInstance(context).getWritableDatabase().rawQuery(
				"select _id from chat where isread = 0  and ((fromid = ? and toid = ?) or (fromid = ? and toid = ?))",
				new String[]{id, userId, userId, id});
		if (cursor != null) {
			ret = cursor.getCount();
			cursor.close();
		}
		return ret;
	}

	/**
	 * Returns the playback length in whole seconds, rounded up; for example, 2300 ms becomes 3.
	 */
	public static int getDuration(String fileName) {
		// The 1000 ms starting value is what remains if MediaPlayer fails, so an unreadable file
		// reports 1 second.
		double duration = 1000d;

		MediaPlayer mediaPlayer = null;
		try {
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setDataSource(fileName);
			mediaPlayer.prepare();
			// getDuration is only valid after a successful prepare(), which is why prepare is
			// called first.
			duration = mediaPlayer.getDuration();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (mediaPlayer != null) {
				mediaPlayer.release();
			}
		}
		// The player is always released in the finally block before this conversion runs.
		return (int) Math.ceil(duration / 1000);
	}

	/**
	 * 求管理员变更数据
	 */

	public static List<CustomData> getOwnerChangeData(Context context, TerminallistResult.Terminal terminal, AppDefault appDefault, QueryUserTerminalInfoResult.Data datanew, int fragmentType) {

		// Admin-change notices for the given terminal and current user. Each row becomes a
		// CustomData of type 3, which markRead maps back to OWNERCHANGE_URI.
		Cursor cursor = context.getContentResolver().query(MyContentProvider.OWNERCHANGE_URI,
				new String[]{"_id", "isread", "imei", "time", "date"}, "terminalid = ? and userid = ?",
				new String[]{terminal.terminalid, appDefault.getUserid()}, null);
		List<CustomData> chaDatas = new ArrayList<>();

		if (cursor != null) {
			while (cursor.moveToNext()) {
				CustomData charData = new CustomData();
				charData.type = 3;
				charData.uri = MyContentProvider.OWNERCHANGE_URI;
				charData._id = cursor.getString(0);
				charData.isread = cursor.getInt(1);
				// The text is built from two string resources around datanew.name; the imei column
				// is fetched but not used.
				charData.content = context.getResources().getString(R.string.appointed_amin1) +
						datanew.name + context.getResources().getString(R.string.appointed_admin2);
				charData.time = cursor.getString(3);
				charData.date = cursor.getLong(4);
				// stime is parsed from the "time" text column, while date is taken as stored from
				// the "date" column.
				charData.stime = getSecondsFromDate(cursor.getString(3));
				chaDatas.add(charData);
			}
			cursor.close();
		}

		return chaDatas;

	}

	/**
	 * 求是否充电表
	 */

	public static List<CustomData> getIsChagerData(Context context, TerminallistResult.Terminal terminal, AppDefault appDefault, QueryUserTerminalInfoResult.Data datanew, int fragmentType) {


		// Charging-state notices, type 4. The text is datanew.name followed by the need_chager
		// string, whatever the ischager value is.
		Cursor cursor = context.getContentResolver().query(MyContentProvider.ISCHAGER_URI,
				new String[]{"_id", "isread", "userterminalname", "ischager", "time", "date"},
				"terminalid = ? and userid = ?", new String[]{terminal.terminalid, appDefault.getUserid()}, null);
		List<CustomData> chaDatas = new ArrayList<>();

		if (cursor != null) {
			while (cursor.moveToNext()) {
				CustomData charData = new CustomData();
				charData.type = 4;
				charData.uri = MyContentProvider.ISCHAGER_URI;
				charData._id = cursor.getString(0);
				charData.isread = cursor.getInt(1);
				charData.content =
						datanew.name +
								context.getResources().getString(
										R.string.need_chager);
				charData.time = cursor.getString(4);
				charData.date = cursor.getLong(5);
				charData.stime = getSecondsFromDate(cursor.getString(4));

				chaDatas.add(charData);
			}
			cursor.close();
		}

		return chaDatas;
	}

	/**
	 * 低电量
	 */

	public static List<CustomData> getIsLowbatData(Context context, TerminallistResult.Terminal terminal, AppDefault appDefault, QueryUserTerminalInfoResult.Data datanew, int fragmentType) {

		// Low-battery notices, type 5, built the same way as the charging list but from
		// ISLOWBAT_URI.
		Cursor cursor = context.getContentResolver().query(MyContentProvider.ISLOWBAT_URI,
				new String[]{"_id", "isread", "userterminalname", "islowbat", "time", "date"},
				"terminalid = ? and userid = ?", new String[]{terminal.terminalid, appDefault.getUserid()}, null);
		List<CustomData> chaDatas = new ArrayList<>();

		if (cursor != null) {
			while (cursor.moveToNext()) {
				CustomData charData = new CustomData();
				charData.type = 5;
				charData.uri = MyContentProvider.ISLOWBAT_URI;
				charData._id = cursor.getString(0);
				charData.isread = cursor.getInt(1);
				charData.content =
						datanew.name +
								context.getResources().getString(
										R.string.lowbattery);
				charData.time = cursor.getString(4);
				charData.date = cursor.getLong(5);
				charData.stime = getSecondsFromDate(cursor.getString(4));
				chaDatas.add(charData);
			}
			cursor.close();
		}

		return chaDatas;
	}

	/**
	 * 电子围栏
	 */

	public static List<CustomData> getPushFencingData(Context context, TerminallistResult.Terminal terminal, AppDefault appDefault, QueryUserTerminalInfoResult.Data datanew, int fragmentType) {

		// Geofence notices, type 6. Each projection index below refers to a position in this
		// column array.
		Cursor cursor = context.getContentResolver().query(MyContentProvider.PUSHFENCING_URI,
				new String[]{"_id", "isread", "userterminalname", "notice", "time", "pushdesc", "fencingid",
						"fencingname", "date", "origilng", "origilat"}, "terminalid = ? and userid = ?",
				new String[]{terminal.terminalid, appDefault.getUserid()}, null);
		List<CustomData> chaDatas = new ArrayList<>();

		if (cursor != null) {
			while (cursor.moveToNext()) {
				CustomData charData = new CustomData();
				charData.type = 6;
				charData.uri = MyContentProvider.PUSHFENCING_URI;
				charData._id = cursor.getString(0);
				charData.isread = cursor.getInt(1);
				charData.fencingid = cursor.getString(6);
				// Index 10 is origilat and index 9 is origilng, both read as int.
				charData.origilat = cursor.getInt(10);
				charData.origilng = cursor.getInt(9);
				charData.notice = cursor.getInt(3);
				// notice 1 selects the "arrived" text; any other value selects "leaved". Either
				// way the fence name from column 7 comes before the closing string.
				if (cursor.getInt(3) == 1) {
					charData.content =
							datanew.name +
									context.getResources().getString(
											R.string.arrived)
											+ cursor.getString(7) + context.getResources().getString(R.string.lwsbla);
				} else {

					charData.content =
							datanew.name +
									context.getResources().getString(
											R.string.leaved) +
											cursor.getString(7) + context.getResources().getString(R.string.lwsbla);

				}

				charData.time = cursor.getString(4);
				charData.date = cursor.getLong(8);
				charData.stime = getSecondsFromDate(cursor.getString(4));
				chaDatas.add(charData);

			}
			cursor.close();
		}
		return chaDatas;
	}

	/**
	 * sos告警数据
	 */

	public static List<CustomData> getSosmsgData(Context context, TerminallistResult.Terminal terminal, AppDefault appDefault, QueryUserTerminalInfoResult.Data datanew, int fragmentType) {


		// SOS notices, type 7, carrying location from columns 3 and 4 along with the fixed
		// sos_notice_desc text.
		Cursor cursor = context.getContentResolver().query(MyContentProvider.SOSMSG_URI,
				new String[]{"_id", "isread", "userterminalname", "origilng", "origilat", "pushdesc", "time", "date"},
				"terminalid = ? and userid = ?", new String[]{terminal.terminalid, appDefault.getUserid()}, null);
		List<CustomData> chaDatas = new ArrayList<>();

		if (cursor != null) {
			while (cursor.moveToNext()) {
				CustomData charData = new CustomData();
				charData.type = 7;
				charData.uri = MyContentProvider.SOSMSG_URI;
				charData._id = cursor.getString(0);
				charData.isread = cursor.getInt(1);
				charData.content =
						datanew.name +
								context.getResources().getString(
										R.string.sos_notice_desc);
				charData.time = cursor.getString(6);
				charData.date = cursor.getLong(7);
				charData.origilat = cursor.getInt(4);
				charData.origilng = cursor.getInt(3);
				charData.stime = getSecondsFromDate(cursor.getString(6));

				chaDatas.add(charData);
			}
			cursor.close();
		}

		return chaDatas;

	}

	/**
	 * Reads every advertising row, with no selection; these rows are not tied to a terminal or
	 * user.
	 */
	public static List<ADMessage> getADmsgData(Context context) {

		// No sort order is given, so rows come in the provider's default order.
		Cursor cursor = context.getContentResolver().query(MyContentProvider.ADVERTISING_URI,
				new String[]{"_id", "isread", "channel", "title", "depict", "imgUrl", "linkUrl", "date"},
				null,
				null, null);
		List<ADMessage> chaDatas = new ArrayList<>();

		if (cursor != null) {
			while (cursor.moveToNext()) {
				ADMessage charData = new ADMessage();
				charData._id = cursor.getString(0);
				charData.uri = MyContentProvider.ADVERTISING_URI;
				charData.isread = cursor.getInt(1);
				charData.channel = cursor.getString(2);
				charData.adTitle= cursor.getString(3);
				charData.adContent = cursor.getString(4);
				charData.imageUrl = cursor.getString(5);
				charData.adFullUrl = cursor.getString(6);
				charData.date = cursor.getLong(7);
				// Unlike the notice lists, stime is taken straight from the numeric date column
				// rather than parsed from a time string.
				charData.stime = cursor.getLong(7);

				chaDatas.add(charData);
			}
			cursor.close();
		}

		return chaDatas;

	}

    /**
     * Marks a single ad row as read by its _id through the provider.
     */
    public static void markAdsSatusRead(Context context, ADMessage datajson) {
        ContentValues cv = new ContentValues();
        cv.put("isread", 1);
        context.getContentResolver().update(MyContentProvider.ADVERTISING_URI, cv,
				"_id = ?",
				new String[]{datajson._id});
    }


    /**
     * Authorization results, type 1. The text depends only on ispass: 0 gives the refusal string,
     * and any other value gives the approval string.
     */
    public static List<CustomData> getAuthPassData(Context context, TerminallistResult.Terminal terminal, AppDefault appDefault, QueryUserTerminalInfoResult.Data datanew, int
            fragmentType) {

        Cursor cursor = context.getContentResolver().query(MyContentProvider.AUTHPASS_URI,
                new String[]{"_id", "isread", "ispass", "imei", "time", "date"},
                "terminalid = ? and userid = ?", new String[]{terminal.terminalid, appDefault.getUserid()}, null);
        List<CustomData> chaDatas = new ArrayList<CustomData>();

        if (cursor != null) {
            while (cursor.moveToNext()) {
                CustomData charData = new CustomData();
                charData.type = 1;
                charData.uri = MyContentProvider.AUTHPASS_URI;
                charData._id = cursor.getString(0);
                charData.isread = cursor.getInt(1);
                // ispass is column 2 of the projection, not the table's third column.
                if (cursor.getInt(2) == 0) {
                    charData.content = context.getResources().getString(R.string.refused_add_watch);
                } else {
                    charData.content = context.getResources().getString(R.string.allow_add_watch);
                }
                charData.time = cursor.getString(4);
                charData.date = cursor.getLong(5);
                charData.stime = getSecondsFromDate(cursor.getString(4));

                chaDatas.add(charData);
            }
            cursor.close();
        }

        return chaDatas;


    }
    /**
     * Phone authorization requests, type 2. Unlike the other loaders, it takes plain ids and the
     * terminal name, and sorts newest first by _id.
     */
    public static List<CustomData> getAuthPhoneData(Context context, String userId, String terminalId, String userTerminalName, int fragmentType) {

        // Ordering by _id desc means the newest request is first in the returned list.
        final Cursor cursor = context.getContentResolver().query(MyContentProvider.AUTHPHONE_URI,
                new String[]{"_id", "isread", "isauth", "imei", "time", "logid", "phone", "date"},
                "terminalid = ? and userid = ?", new String[]{terminalId, userId}, "_id desc");
        List<CustomData> chaDatas = new ArrayList<CustomData>();
        if (cursor != null) {
            while (cursor.moveToNext()) {
                CustomData charData = new CustomData();
                charData.type = 2;
                charData.uri = MyContentProvider.AUTHPHONE_URI;
                charData._id = cursor.getString(0);
                charData.status = cursor.getInt(2);
                charData.imei = cursor.getString(3);
                charData.phone = cursor.getString(6);
                // Status 0 is a pending request, 1 approved, 2 denied and 3 followed. Each builds
                // its text around the phone in column 6 and userTerminalName.
                switch (charData.status) {
                    case 0:
                        charData.content = cursor.getString(6)
                                + context.getResources().getString(R.string.apply_add) + userTerminalName;
                        break;
                    case 1:
                        charData.content = context.getResources().getString(R.string.lw_allow_add)
                                + cursor.getString(6) + context.getResources().getString(R.string.Guard) + userTerminalName + context.getResources().getString(R.string.lwyousbla);
                        break;
                    case 2:
                        charData.content = context.getResources().getString(R.string.lw_deny_add)
                                + cursor.getString(6) + context.getResources().getString(R.string.Guard) + userTerminalName + context.getResources().getString(R.string.lwyousbla);
                        break;
                    case 3:
                        charData.content = cursor.getString(6)
                                + context.getResources().getString(R.string.followed) + userTerminalName + context.getResources().getString(R.string.lwyousbla);

                        break;
                    // Any other status leaves content unset, but the item is still added to the
                    // list.
                    default:
                        break;
                }
                charData.isread = cursor.getInt(1);
                charData.time = cursor.getString(4);
                charData.date = cursor.getLong(7);

                charData.logid = cursor.getString(5);
                charData.stime = getSecondsFromDate(cursor.getString(4));
                chaDatas.add(charData);
            }
            cursor.close();
        }

        return chaDatas;
    }
    // expects "yyyy-MM-dd HH:mm:ss"
    private static long getSecondsFromDate(String s) {
        // Fixed offsets: year at chars 0-3, month 5-6, day 8-9, hour 11-12, minute 14-15, and
        // seconds from 17 to the end. A shorter string throws StringIndexOutOfBoundsException.
        final String[] parts = s.split("-");
        final Calendar calendar = Calendar.getInstance();
        // The year, month, day, hour, minute and second fields are set in the device's default
        // time zone.
        String year = s.substring(0, 4);
        String month = s.substring(5, 7);
        String day = s.substring(8, 10);
        String hour = s.substring(11, 13);
        String minite = s.substring(14, 16);
        String seconds = s.substring(17, s.length());
        calendar.set(Integer.parseInt(year), Integer.parseInt(month) - 1, Integer.parseInt(day), Integer.parseInt(hour), Integer.parseInt(minite),
                Integer.parseInt(seconds));
        // The result is epoch milliseconds from the Calendar, despite the method's name.
        return calendar.getTimeInMillis();

    }

    /**
     * Only unread items are written. Each type code picks the same URI its loader assigned; types
     * not listed, such as 8, are ignored.
     */
    public static void markRead(CustomData data, Context context) {
        ContentValues cv = new ContentValues();
        cv.put("isread", 1);
        // Without braces, this if guards the whole switch that follows.
        if (data.isread == 0)
            switch (data.type) {
                case 1:
                    context.getContentResolver().update(MyContentProvider.AUTHPASS_URI, cv, "_id = ?", new String[]{data._id});
                    break;

                case 2:
                    context.getContentResolver().update(MyContentProvider.AUTHPHONE_URI, cv, "_id = ?", new String[]{data._id});

                    break;
                case 3:
                    context.getContentResolver().update(MyContentProvider.OWNERCHANGE_URI, cv, "_id = ?",
                            new String[]{data._id});
                    break;
                case 4:
                    context.getContentResolver().update(MyContentProvider.ISCHAGER_URI, cv, "_id = ?", new String[]{data._id});
                    break;
                case 5:
                    context.getContentResolver().update(MyContentProvider.ISLOWBAT_URI, cv, "_id = ?", new String[]{data._id});
                    break;
                case 6:
                    context.getContentResolver().update(MyContentProvider.PUSHFENCING_URI, cv, "_id = ?",
                            new String[]{data._id});
                    break;
                case 7:
                    context.getContentResolver().update(MyContentProvider.SOSMSG_URI, cv, "_id = ?", new String[]{data._id});
                    break;
                case 9:
                    context.getContentResolver().update(MyContentProvider.DETACH_NOTICE_URI, cv, "_id = ?",
                            new String[]{data._id});
                    break;

                // Unknown types fall through without updating anything.
                default:
                    break;
            }

    }


    /**
     * Deletes every notification row whose isread is 1 from the eight notification URIs; unread
     * rows are kept.
     */
    private static void clearTextMsg(Context context) {
        context.getContentResolver().delete(MyContentProvider.AUTHPASS_URI, "isread = ?", new String[]{String.valueOf(1)});
        context.getContentResolver().delete(MyContentProvider.AUTHPHONE_URI, "isread = ?", new String[]{String.valueOf(1)});
        context.getContentResolver().delete(MyContentProvider.OWNERCHANGE_URI, "isread = ?", new String[]{String.valueOf(1)});
        context.getContentResolver().delete(MyContentProvider.ISCHAGER_URI, "isread = ?", new String[]{String.valueOf(1)});
        context.getContentResolver().delete(MyContentProvider.ISLOWBAT_URI, "isread = ?", new String[]{String.valueOf(1)});
        context.getContentResolver().delete(MyContentProvider.PUSHFENCING_URI, "isread = ?", new String[]{String.valueOf(1)});
        context.getContentResolver().delete(MyContentProvider.SOSMSG_URI, "isread = ?", new String[]{String.valueOf(1)});
        context.getContentResolver().delete(MyContentProvider.DETACH_NOTICE_URI, "isread = ?", new String[]{String.valueOf(1)});
    }

    /**
     * Detach notices, type 9. The text is built from datanew.name and two string resources, and
     * location comes from columns 6 and 7.
     */
    public static List<CustomData> getDetachmsgData(Context context, TerminallistResult.Terminal terminal, AppDefault appDefault, QueryUserTerminalInfoResult
			.Data datanew, int fragmentType) {

        Cursor cursor = context.getContentResolver().query(MyContentProvider.DETACH_NOTICE_URI,
				new String[]{"_id", "isread", "userterminalname", "isdetached", "time", "date", "origilng", "origilat"},
				"terminalid = ? and userid = ?", new String[]{terminal.terminalid, appDefault.getUserid()}, null);
        List<CustomData> chaDatas = new ArrayList<CustomData>();

        if (cursor != null) {
            while (cursor.moveToNext()) {
                CustomData charData = new CustomData();
                charData.type = 9;
                charData._id = cursor.getString(0);
                charData.isread = cursor.getInt(1);

                // The isdetached column is fetched but has no effect on the text.
                charData.content = datanew.name + context.getResources().getString(R.string.de) + " " +
                        context.getResources().getString(R.string.detach_notice_desc);


                charData.time = cursor.getString(4);
                charData.stime = getSecondsFromDate(cursor.getString(4));
                charData.date = cursor.getLong(5);
                charData.origilng = cursor.getInt(6);
                charData.origilat = cursor.getInt(7);

                chaDatas.add(charData);
            }
            cursor.close();
        }

        return chaDatas;
    }

    /**
     * Applies a phone authorization decision to local rows: status 3 deletes them by logId, and
     * any other status rewrites the pending rows.
     */
    public static void processLocalAuthPhoneData(String logId, String imei, String phone, int status, Context context, TerminallistResult.Terminal
			terminalDTO) {
        // Status 3 removes the log entry outright instead of updating it.
        if (status == 3) {
            context.getContentResolver().delete(MyContentProvider.AUTHPHONE_URI,
					"logid = ?", new String[]{logId});
        } else {
            ContentValues contentValues = new ContentValues();
            // A status of 0 is stored as isauth 2, which getAuthPhoneData renders with the denied
            // text.
            if (status == 0) {
                contentValues.put("isauth", 2);
            } else {
                // Any other status is stored as given, and a StringMessage with "16" and the
                // terminal id is posted on the default EventBus.
                contentValues.put("isauth", status);
                EventBus.getDefault().post(new StringMessage("16", terminalDTO.terminalid));
            }

            // Only rows still at isauth 0 with the same imei and phone change, so requests that
            // were already decided keep their state.
            context.getContentResolver().update(MyContentProvider.AUTHPHONE_URI, contentValues,
					"isauth = ? and imei = ? and phone = ?",
					new String[]{String.valueOf(0), imei, phone});

        }
    }

    /**
     * True when ptime falls on the calendar day before today, in local time.
     */
    public static boolean isYestory(long ptime) {
        final Time time = new Time();
        time.set(ptime);
        int Y = time.year;
        int M = time.month;
        int D = time.monthDay;
        time.set(System.currentTimeMillis());
        // Subtracting a day and then normalizing rolls across month and year boundaries. On the
        // 1st, monthDay becomes 0, and normalize turns it into the last day of the previous month.
        time.monthDay -= 1;
        time.normalize(true);
        return Y == time.year && M == time.month && D == time.monthDay;
    }

    /**
     * Compares calendar years only, so a time from the last day of the previous year counts as
     * last year.
     */
    public static boolean isLastYear(long ptime) {
        final Time time = new Time();
        time.set(ptime);
        int Y = time.year;
        time.set(System.currentTimeMillis());
        // For example, a ptime year one less than the current year returns true; the same year or
        // two years back returns false.
        return Y + 1 == time.year;
    }

}
