/*
 * Converts a PCM audio file to AMR by streaming it through the platform AmrInputStream encoder
 * into a new file beside it. The output begins with the AMR magic header, followed by the encoded
 * frames. convert returns the new path, or null after printing the stack trace of any IOException.
 * The finally block closes the three streams through closeQuietly, which skips null and ignores
 * close errors, so a stream already closed on the success path is harmless.
 */
package com.fennovel.xiaobawang.watches.mvp.voiceschedule;

import android.media.AmrInputStream;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class Pcm2Amr {
    public static String convert(String pcmpath) {
        FileInputStream in = null;
        AmrInputStream amrInputStream = null;
        OutputStream out = null;
        try {
            // replace swaps every occurrence of ".pcm" in the path, not only the extension.
            String path = pcmpath.replace(".pcm", ".amr");
            in = new FileInputStream(pcmpath);
            amrInputStream = new AmrInputStream(in);
            File file = new File(path);
            file.createNewFile();
            out = new FileOutputStream(file);
            byte[] buffer = new byte[1024];
            // AMR 文件头 "#!AMR\n"
            out.write('#');
            out.write('!');
            out.write('A');
            out.write('M');
            out.write('R');
            out.write('\n');
            int byteread;
            // read returns -1 at end of stream, which ends the loop.
            while ((byteread = amrInputStream.read(buffer)) > 0) {
                out.write(buffer, 0, byteread);
            }

            out.close();
            amrInputStream.close();
            return path;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            closeQuietly(out);
            closeQuietly(amrInputStream);
            closeQuietly(in);
        }
        return null;
    }

    private static void closeQuietly(Closeable c) {
        if (c == null) {
            return;
        }
        try {
            c.close();
        } catch (IOException ignored) {
        }
    }
}
