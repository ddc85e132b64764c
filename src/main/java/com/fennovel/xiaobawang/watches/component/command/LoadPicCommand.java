/*
 * Downloads a user's picture from the server at the given ip on port 11647 and writes it to path.
 * execute uses loadPicSecret, which sends a one-byte-tagged JSON request through SocketStack;
 * loadPicNormal instead speaks a fixed-size binary frame and reads the length prefix by hand. Both
 * return 200 once the file is written, -1 when the reply holds no image, and -2 for every other
 * outcome.
 */
package com.fennovel.xiaobawang.watches.component.command;

import com.android.volley.socket.SocketStack;

import common.utils.MyLogger;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.Socket;

import org.json.JSONObject;

public class LoadPicCommand implements BaseCommand {
    private String ip;
    private String userkey;
    private String userterminalid;
    private String path;

    public LoadPicCommand(String userkey, String userterminalid, String path, String ip) {
        this.userkey = userkey;
        this.userterminalid = userterminalid;
        this.path = path;
        this.ip = ip;
    }

    @Override
    public int execute() {
        return loadPicSecret();
    }

    private int loadPicSecret() {
        try {
            Socket socket = new Socket(ip, 11647);
            // A 15 s read timeout bounds each blocking read; a timeout lands in the catch and
            // gives -2.
            socket.setSoTimeout(15 * 1000);
            String params = new JSONObject().put("userkey", userkey).put("userterminalid", userterminalid).toString();
            byte[] content = params.getBytes();
            byte[] contentByte = new byte[content.length + 1]; //设置第一个字节为0x09
            contentByte[0] = 9;
            System.arraycopy(content, 0, contentByte, 1, content.length);
            byte[] buffer;
            try {
                SocketStack.send(socket, contentByte);
                buffer = SocketStack.receive(socket);
            } finally {
                socket.close();
            }
            // A first byte of 1 means success; any other value falls through to -2. The next 256
            // bytes are skipped and the rest is the image, e.g. a 1000-byte reply writes 1000 - 1
            // - 256 = 743 bytes taken from offset 257.
            if (buffer[0] == 1) {
                int imageLength = buffer.length - 1 - 256;
                // Replies shorter than 257 bytes carry no image and return -1.
                if (imageLength < 0) {
                    MyLogger.jLog().i("该用户没有上传过图片");
                    return -1;
                } else {
                    byte[] imageByte = new byte[imageLength];
                    System.arraycopy(buffer, 1 + 256, imageByte, 0, imageByte.length);
                    // The file at path is created or overwritten, and it is closed even if the
                    // write fails.
                    FileOutputStream fileOutputStream = new FileOutputStream(new File(path));
                    try {
                        fileOutputStream.write(imageByte);
                    } finally {
                        fileOutputStream.close();
                    }
                    MyLogger.jLog().i("头像下载成功");
                    return 200;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        MyLogger.jLog().i("头像下载失败");
        return -2;
    }

    private int loadPicNormal() {
        try {
            Socket socket = new Socket(ip, 11647);
            socket.setSoTimeout(15 * 1000);
            DataOutputStream out = new DataOutputStream(socket.getOutputStream());
            byte[] length = new byte[4];
            byte[] sendBytes = new byte[53];
            // Writes 49 big-endian into length: j=3 puts 49>>24 = 0 at index 0, and j=0 puts 49 at
            // index 3. 49 counts the bytes after the prefix: one type byte, 32 of userkey and 16
            // of terminal id.
            for (int j = length.length - 1; j >= 0; j--) {
                length[Math.abs(j - (length.length - 1))] = (byte) (49 >> (j * 8));
            }
            System.arraycopy(length, 0, sendBytes, 0, length.length);
            sendBytes[length.length] = 1;
            byte[] user = userkey.getBytes();
            byte[] terminal = userterminalid.getBytes();
            // userkey must be at least 32 bytes and userterminalid at least 16; shorter input
            // throws and returns -2, and longer input is cut off.
            System.arraycopy(user, 0, sendBytes, 5, 32);
            System.arraycopy(terminal, 0, sendBytes, 37, 16);
            out.write(sendBytes);
            DataInputStream in = new DataInputStream(socket.getInputStream());
            byte[] buffer = new byte[102400];
            byte[] lengthByte = new byte[4];
            in.read(lengthByte);
            // The reply's 4-byte prefix is read as a big-endian int giving the body length.
            int requestLength = ((lengthByte[0] & 0xff) << 24) | ((lengthByte[1] & 0xff) << 16) | ((lengthByte[2] & 0xff) << 8) | (lengthByte[3] & 0xff);
            ByteArrayOutputStream recieveStream = new ByteArrayOutputStream();
            int receieveLength = 0;
            int len;
            // Reads chunks of at most 102400 bytes until requestLength bytes have arrived or the
            // stream ends.
            while (receieveLength < requestLength
                    && (len = in.read(buffer, 0, Math.min(buffer.length, requestLength - receieveLength))) != -1) {
                recieveStream.write(buffer, 0, len);
                receieveLength += len;
            }
            byte[] recieve = recieveStream.toByteArray();
            socket.close();
            if (recieve[0] == 1) {
                int imageLength = recieve.length - 1 - 256;
                // -256 means the body held only the status byte (1 - 1 - 256).
                if (imageLength == -256) {
                    MyLogger.jLog().i("该用户没有上传过图片");
                    return -1;
                } else {
                    byte[] imageByte = new byte[imageLength];
                    System.arraycopy(recieve, 1 + 256, imageByte, 0, imageByte.length);
                    FileOutputStream fileOutputStream = new FileOutputStream(new File(path));
                    fileOutputStream.write(imageByte);
                    fileOutputStream.close();
                    MyLogger.jLog().i("头像下载成功");
                    return 200;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        MyLogger.jLog().i("头像下载失败");
        return -2;
    }
}
