/*
 * Unpacks a binary response body: a four-byte big-endian state code, then, only when that code is
 * 0, a four-byte big-endian JSON length, the JSON text, an eight-byte file length field and the
 * file bytes. decode runs these steps in order and passes the JSON length on so the file section
 * can be found. Results are left in the public fields, and for any other code json and file are
 * not set.
 */
package com.fennovel.xiaobawang.watches.network;

import com.android.volley.ParseError;

/**
 * HTTP协议解包类
 */

public class EntityDecoder {

   public int stateCode;
   public String json;
   public byte[] file;

    public EntityDecoder decode(byte[] bytes) throws ParseError {
        decodeStateCode(bytes);
        if(stateCode == 0) {
            int length = decodeJson(bytes);
            decodeFile(bytes,length);
        }
        return this;
    }
    private void decodeStateCode(byte[] bytes) throws ParseError {
        if(bytes.length < 4) throw new ParseError();
        stateCode = bytes[3] & 0xFF |
                (bytes[2] & 0xFF) << 8 |
                (bytes[1] & 0xFF) << 16 |
                (bytes[0] & 0xFF) << 24 ;
    }
    private int decodeJson(byte[] bytes) throws ParseError {
        if(bytes.length < 8) throw new ParseError();
        int length = bytes[7] & 0xFF |
                (bytes[6] & 0xFF) << 8 |
                (bytes[5] & 0xFF) << 16 |
                (bytes[4] & 0xFF) << 24 ;
        // Rejects a length that runs past the buffer: with a 20-byte body, a JSON length of 12
        // fits (8 + 12 = 20) but 13 throws.
        if(length < 0 || length > bytes.length - 8) throw new ParseError();
        if(length != 0) {
            try {
                byte[] tmp = new byte[length];
                System.arraycopy(bytes, 4 + 4, tmp, 0, tmp.length);
                json = new String(tmp);
            }catch (Exception e) {
                throw new ParseError(e);
            }
        }
        return length;
    }
    private void decodeFile(byte[] bytes,int offset) throws ParseError {
        // The file length field sits right after the JSON, at offset + 8 through offset + 15, and
        // the file bytes start at offset + 16; for a 10-byte JSON the field spans bytes 18 to 25
        // and the file begins at 26.
        if(bytes.length < 8+8+offset) throw new ParseError();
        int length = bytes[offset + 8 + 7] & 0xFF |
                (bytes[offset + 8 + 6] & 0xFF) << 8 |
                (bytes[offset + 8 + 5] & 0xFF) << 16 |
                (bytes[offset + 8 + 4] & 0xFF) << 24 |
                (bytes[offset + 8 + 3] & 0xFF) << 32 |
                (bytes[offset + 8 + 2] & 0xFF) << 40 |
                (bytes[offset + 8 + 1] & 0xFF) << 48 |
                (bytes[offset + 8 + 0] & 0xFF) << 56 ;
        if(length < 0 || length > bytes.length - (offset + 16)) throw new ParseError();
        if(length != 0) {
            try {
                this.file = new byte[length];
                System.arraycopy(bytes,offset+16,this.file,0,this.file.length);
            }catch (Exception e) {
                throw new ParseError(e);
            }
        }
    }
}
