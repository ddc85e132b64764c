/*
 * Uploads a new avatar image over a raw socket to port 11647 on the given host and reports the
 * outcome. run calls uploadPicSecret, which frames the user key, the terminal id and the image
 * bytes into one packet and reads one framed reply. On a result of 100, run stores the new icon
 * path for that terminal, sends message 1000 to the handler and posts a StringMessage event; any
 * other result sends 999. uploadPicNormal builds a different packet with a fixed-size header and
 * writes it straight to the socket stream.
 */
package com.fennovel.xiaobawang.watches.network;

import android.graphics.Bitmap;
import android.os.Handler;

import com.android.volley.socket.IOUtil;
import com.android.volley.socket.SocketStack;
import com.fennovel.xiaobawang.watches.bean.StringMessage;
import com.fennovel.xiaobawang.watches.config.userdefault.AppDefault;
import com.fennovel.xiaobawang.watches.config.userdefault.UserTerminalDefault;

import common.utils.MyLogger;

import de.greenrobot.event.EventBus;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.net.Socket;

import okio.BufferedSource;
import okio.Okio;
import okio.Source;

import org.json.JSONObject;

public class RoundImageRunnable implements Runnable {


    private String newImagePath;
    private String userterminalid;
    private Handler mHandler;
    private Bitmap bitmap;
    private String ip;

    public RoundImageRunnable(Bitmap bitmap, String newImagePath, String userterminalid, Handler h, String ip) {
        this.bitmap = bitmap;
        this.newImagePath = newImagePath;
        this.userterminalid = userterminalid;
        this.mHandler = h;
        this.ip = ip;
    }

    @Override
    public void run() {
        int result = uploadPicSecret();
        if (result == 100) {
            UserTerminalDefault df = new UserTerminalDefault(userterminalid);
            df.setIconPath(newImagePath);
            mHandler.sendEmptyMessage(1000);
            //头像更改
            EventBus.getDefault().post(new StringMessage("4"));
        } else
            mHandler.sendEmptyMessage(999);
    }


    /**
     * 安全模式修改头像(有消息头)
     */
    private int uploadPicSecret() {
        int resskip = -1;
        AppDefault appDb = new AppDefault();
        String userkey = appDb.getUserkey();
        Socket socket = null;
        try {
            socket = new Socket(ip, 11647);
            // Reads give up after 15 seconds; the resulting exception is caught below and leaves
            // the result at -1.
            socket.setSoTimeout(15000);
            JSONObject obj = new JSONObject();
            obj.put("userkey", userkey);
            obj.put("userterminalid", userterminalid);
            obj.put("bimagename", "");
            String jsonStr = obj.toString();
            MyLogger.jLog().i(jsonStr);
            byte[] jsonProtocol = jsonStr.getBytes();
            int jsonSize = jsonProtocol.length;
            File localFile = new File(newImagePath);
            int fileSize = (int) localFile.length();
            // The packet is one type byte, four bytes of JSON length, then both payloads: a
            // 60-byte JSON with a 2000-byte image needs 2065 bytes, with the image starting at
            // offset 65.
            int leavSize = 5 + jsonSize + fileSize;
            byte[] jsonSizeByte = IOUtil.wrapInt(jsonSize);
            Source source = null;
            source = Okio.source(localFile);
            BufferedSource buffSource = Okio.buffer(source);
            //获取图片字节数组
            byte[] pictureBody;
            try {
                pictureBody = buffSource.readByteArray();
            } finally {
                buffSource.close();
            }
            byte[] protocol = new byte[leavSize];
            protocol[0] = 0x0a;
            System.arraycopy(jsonSizeByte, 0, protocol, 1, 4);
            System.arraycopy(jsonProtocol, 0, protocol, 5, jsonSize);
            // fileSize comes from File.length() before the read, so if fewer bytes were read this
            // copy throws and the method returns -1.
            System.arraycopy(pictureBody, 0, protocol, 5 + jsonSize, fileSize);
            SocketStack.send(socket, protocol);
            byte[] response = SocketStack.receive(socket);

            // Only a reply whose first byte is 0x0A counts as success; any other first byte leaves
            // the result at -1.
            if (response[0] == 0x0A) {
                MyLogger.jLog().i("头像上传成功");
                resskip = 100;
            }
            socket.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (socket != null) {
                try {
                    socket.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return resskip;
    }

    /**
     * 普通模式修改头像，无消息头
     */
    private int uploadPicNormal() {
        int resskip = -1;
        AppDefault appDb = new AppDefault();
        String userkey = appDb.getUserkey();
        Socket socket = null;
        try {
            socket = new Socket(ip, 11647);
            socket.setSoTimeout(15000);
            DataOutputStream dos = new DataOutputStream(socket.getOutputStream());
            File localFile = new File(newImagePath);
            long size = localFile.length();
            byte[] fullPicByte = new byte[(int) size];
            FileInputStream fio = new FileInputStream(newImagePath);
            fio.read(fullPicByte);
            fio.close();
            byte[] lenByte = new byte[4];
            // The 309-byte header holds a four-byte length, the type byte 0x02, 32 bytes of user
            // key, 16 bytes of terminal id, and the image path from offset 53. The key must be at
            // least 32 bytes, the id at least 16 and the path at most 256, or the copies throw and
            // -1 is returned.
            byte[] picBy = new byte[309];
            int lengthPic = (int) (305 + size);
            // Writes lengthPic big-endian: i = 3 puts the top byte in lenByte[0] and i = 0 puts
            // the low byte in lenByte[3], so a 1000-byte image gives 1305, written as 00 00 05 19.
            for (int i = 3; i >= 0; i--) {
                lenByte[Math.abs(i - 3)] = (byte) (lengthPic >> (i * 8));
            }
            // 写入前四个字节表示的协议包总长度
            System.arraycopy(lenByte, 0, picBy, 0, 4);
            picBy[4] = 0x02;
            byte[] lbm1 = userkey.getBytes();
            byte[] lbmm = userterminalid.getBytes();
            //写入key和userterminalid
            System.arraycopy(lbm1, 0, picBy, 5, 32);
            System.arraycopy(lbmm, 0, picBy, 5 + 32, 16);
            byte[] lbm2 = newImagePath.getBytes();
            System.arraycopy(lbm2, 0, picBy, 5 + 32 + 16, lbm2.length);
            dos.write(picBy);
            dos.write(fullPicByte);
            DataInputStream din = new DataInputStream(socket.getInputStream());
            byte[] respPacketLen = new byte[4];
            byte[] answer1 = new byte[1];
            din.read(respPacketLen);
            din.read(answer1);
            din.close();
            dos.close();
            socket.close();
            // The reply is a four-byte length followed by one answer byte, and a value of 2 in
            // that byte means success.
            if ("2".equals(String.valueOf(answer1[0]))) {
                MyLogger.jLog().i("头像上传成功");
                resskip = 100;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resskip;
    }

}
