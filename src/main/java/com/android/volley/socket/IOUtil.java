/*
 * Reads and writes big-endian 4-byte integers and fixed-length byte blocks on streams; readInt
 * undoes writeInt.
 */
package com.android.volley.socket;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 读写套接字数据的工具类，整数均为 4 字节大端序
 */
public class IOUtil {

    /**
     * 整数转为 4 字节数组
     */
    public static byte[] wrapInt(int value) {
        // Example: 258 gives {0, 0, 1, 2}; each cast keeps only the low 8 bits of its shift.
        return new byte[]{(byte) (value >> 24), (byte) (value >> 16), (byte) (value >> 8), (byte) value};
    }

    public static void writeInt(OutputStream out, int value) throws IOException {
        out.write(wrapInt(value));
    }

    public static int readInt(InputStream in) throws IOException {
        byte[] b = read(in, 4);
        // The & 0xff masks stop sign extension, so a byte of 0x80 adds 128, not -128.
        return (b[0] & 0xff) << 24 | (b[1] & 0xff) << 16 | (b[2] & 0xff) << 8 | (b[3] & 0xff);
    }

    /**
     * 读满 len 个字节，数据流提前结束时抛出 EOFException
     */
    public static byte[] read(InputStream in, int len) throws IOException {
        byte[] data = new byte[len];
        int off = 0;
        while (off < len) {
            // read may return fewer bytes than asked, so the loop keeps filling from off until len
            // bytes are in.
            int n = in.read(data, off, len - off);
            if (n < 0)
                throw new EOFException("已读 " + off + " / " + len);
            off += n;
        }
        return data;
    }
}
