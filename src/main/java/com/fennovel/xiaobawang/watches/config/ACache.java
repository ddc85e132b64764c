/*
 * Stores strings, bitmaps, byte arrays and serialized objects on disk through OkHttp's
 * DiskLruCache, with one cache per directory under the app's cache dir. The static get methods
 * return one ACache per directory name; each is created on its first request and then kept in a
 * static map. Every put hashes the caller's key to an MD5 hex string, opens an editor, writes
 * value slot 0 and commits. The matching getter hashes the same key, reads slot 0 from a snapshot
 * and converts it back. Failures are printed and swallowed: a put aborts its edit and a getter
 * returns null.
 */
package com.fennovel.xiaobawang.watches.config;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.util.SimpleArrayMap;

import com.fennovel.xiaobawang.watches.component.MyApplication;

import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.nio.charset.Charset;

import okhttp3.internal.Util;
import okhttp3.internal.cache.DiskLruCache;
import okhttp3.internal.io.FileSystem;

import okio.BufferedSink;
import okio.BufferedSource;
import okio.Okio;

public class ACache {
    /**
     * Backing store; each entry holds VALUE_COUNT values, and only index 0 is ever written or read
     * here.
     */
    private final DiskLruCache diskLruCache;
    /**
     * Instances keyed by directory name, so two get calls with the same name share one
     * DiskLruCache and its size budget.
     */
    private static SimpleArrayMap<String, ACache> mInstanceMap=new SimpleArrayMap<>();
    /**
     * Version written into the cache journal; DiskLruCache discards existing entries when the
     * stored version differs from the one passed in.
     */
    private static final int APP_VERSION=1;
    private static final int VALUE_COUNT=1;
    /**
     * Size cap in bytes: 1024*300 = 307200, about 300 KiB. Past it, DiskLruCache evicts the least
     * recently used entries.
     */
    private static final long MAX_SIZE=1024*300;
    /**
     * Text codec shared by put(String,String) and getString, so stored text round-trips unchanged.
     */
    private static final Charset charset=Charset.forName("UTF-8");

    public static ACache get(String dirName){
        return get(dirName, APP_VERSION, VALUE_COUNT, MAX_SIZE);
    }

    /**
     * Only the first call for a dirName uses appVersion, valueCount and maxSize; later calls
     * return the cached instance and ignore these arguments.
     */
    public static ACache get(String dirName, int appVersion, int valueCount, long maxSize) {
        ACache aCache = mInstanceMap.get(dirName);
        if (aCache == null) {
            aCache = new ACache( dirName,  appVersion,  valueCount,  maxSize);
            mInstanceMap.put(dirName, aCache);
        }
        return aCache;
    }

    /**
     * Builds <internal cache dir>/<dirName>; for example, dirName "img" gives .../cache/img.
     */
    private static File getDiskCacheDir(Context context, String dirName) {
        String cachePath = context.getCacheDir().getPath();
        return new File(cachePath + File.separator +dirName);
    }

    private ACache(String dirName, int appVersion, int valueCount, long maxSize) {
        // Takes its context from the application singleton, so construction needs MyApplication to
        // be initialized first.
        File dir =getDiskCacheDir(MyApplication.getInstance(), dirName);
        diskLruCache=DiskLruCache.create(FileSystem.SYSTEM,dir,appVersion,valueCount,maxSize);
    }

    public void put(String key,String value){
        // MD5 hex turns any key into 32 lowercase hex characters, which fits DiskLruCache's key
        // format.
        String index=Util.md5Hex(key);
        DiskLruCache.Editor editor=null;
        try {
            editor=diskLruCache.edit(index);
            BufferedSink bufferedSink= Okio.buffer(editor.newSink(0));
            // The sink is closed before commit so the buffered bytes reach the file that commit
            // publishes.
            bufferedSink.writeString(value,charset).close();
            editor.commit();
        } catch (IOException e) {
            e.printStackTrace();
            // Aborting discards the half-written entry, so readers keep seeing the previous value,
            // if there was one.
            if(editor!=null) editor.abortUnlessCommitted();
        }
    }

    /**
     * Returns null when the key is absent or the read fails.
     */
    public String getString(String key){
        String index=Util.md5Hex(key);
        String value=null;
        DiskLruCache.Snapshot snapshot=null;
        try {
            snapshot=diskLruCache.get(index);
            if(snapshot!=null){
                BufferedSource bufferedSource=Okio.buffer(snapshot.getSource(0));
                value=bufferedSource.readString(charset);
                bufferedSource.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            // Releases the snapshot's open file handles on the failure path.
            Util.closeQuietly(snapshot);
        }
        return value;
    }

    public void put(String key,Bitmap bitmap){
        String index=Util.md5Hex(key);
        DiskLruCache.Editor editor=null;
        try {
            editor=diskLruCache.edit(index);
            BufferedSink bufferedSink= Okio.buffer(editor.newSink(0));
            // PNG is lossless, so the quality argument 100 has no effect on the bytes written.
            bitmap.compress(Bitmap.CompressFormat.PNG,100,bufferedSink.outputStream());
            bufferedSink.close();
            editor.commit();
        } catch (IOException e) {
            e.printStackTrace();
            if(editor!=null) editor.abortUnlessCommitted();
        }
    }

    public Bitmap getBitmap(String key){
        String index=Util.md5Hex(key);
        Bitmap value=null;
        DiskLruCache.Snapshot snapshot=null;
        try {
            snapshot=diskLruCache.get(index);
            if(snapshot!=null){
                BufferedSource bufferedSource=Okio.buffer(snapshot.getSource(0));
                // decodeStream returns null when the stored bytes are not a decodable image.
                value= BitmapFactory.decodeStream(bufferedSource.inputStream());
                bufferedSource.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            Util.closeQuietly(snapshot);
        }
        return value;
    }

    public void put(String key,byte[] bytes){
        String index=Util.md5Hex(key);
        DiskLruCache.Editor editor=null;
        try {
            editor=diskLruCache.edit(index);
            // Writes the array verbatim; getByteArray reads it back whole.
            Okio.buffer(editor.newSink(0)).write(bytes).close();
            editor.commit();
        } catch (IOException e) {
            e.printStackTrace();
            if(editor!=null) editor.abortUnlessCommitted();
        }

    }

    public byte[] getByteArray(String key){
        String index=Util.md5Hex(key);
        byte[] b=null;
        DiskLruCache.Snapshot snapshot=null;
        try {
            snapshot=diskLruCache.get(index);
            if(snapshot!=null){
                BufferedSource bufferedSource= Okio.buffer(snapshot.getSource(0));
                // Reads to the end of the value, so the result has exactly the stored length.
                b=bufferedSource.readByteArray();
                bufferedSource.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            Util.closeQuietly(snapshot);
        }
        return b;
    }

    /**
     * Uses Java serialization, so the object's whole graph must be Serializable; otherwise
     * writeObject throws and the edit is aborted.
     */
    public void put(String key, Serializable value){
        String index=Util.md5Hex(key);
        DiskLruCache.Editor editor=null;
        try {
            editor=diskLruCache.edit(index);
            BufferedSink bufferedSink= Okio.buffer(editor.newSink(0));
            ObjectOutputStream objectOutputStream=new ObjectOutputStream(bufferedSink.outputStream());
            objectOutputStream.writeObject(value);
            bufferedSink.close();
            editor.commit();
        } catch (IOException e) {
            e.printStackTrace();
            if(editor!=null) editor.abortUnlessCommitted();
        }
    }

    /**
     * The caller must cast the result. A stored form that no longer matches its class raises an
     * exception, which is caught and turned into null.
     */
    public Object getSerializable(String key){
        String index=Util.md5Hex(key);
        Object obj=null;
        DiskLruCache.Snapshot snapshot=null;
        try {
            snapshot=diskLruCache.get(index);
            if(snapshot!=null){
                BufferedSource bufferedSource= Okio.buffer(snapshot.getSource(0));
                ObjectInputStream objectInputStream=new ObjectInputStream(bufferedSource.inputStream());
                obj=objectInputStream.readObject();
                bufferedSource.close();
            }
        }catch (Exception e) {
            e.printStackTrace();
            Util.closeQuietly(snapshot);
        }
        return obj;
    }

    /**
     * Forces pending journal writes to disk; errors are only printed.
     */
    public void flush(){
        try {
            diskLruCache.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


}
