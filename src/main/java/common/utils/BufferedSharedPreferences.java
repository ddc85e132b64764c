/*
 * Gives SharedPreferences-style reads and writes where every change lands first in an in-memory
 * map and is visible to reads at once. A shared background thread later writes all pending changes
 * with a single Editor commit. Reads look in the buffer first, then honour a pending clear, and
 * only then go to the file. All access to the buffer and flags goes through this object's lock.
 */
package common.utils;

import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * SharedPreferences 的写缓冲：save/remove/clear 先记在内存里并立即可读，
 * 再由一个后台线程把积攒的修改一次性 commit 到文件。
 */
public class BufferedSharedPreferences {
    /**
     * 缓冲中表示“已删除”的值
     */
    private static final Object REMOVED = new Object();

    /**
     * One static thread shared by every instance, so commits run one at a time in the order they
     * were posted.
     */
    private static final ExecutorService sCommitExecutor = Executors.newSingleThreadExecutor();

    private final SharedPreferences sp;
    private final Map<String, Object> buffer = new HashMap<>();
    /**
     * True while a clear() is pending. Keys missing from the buffer then read as the default
     * instead of the old file value.
     */
    private boolean cleared;
    /**
     * At most one commit task is queued per instance, and later writes join the batch it will
     * write.
     */
    private boolean commitPosted;

    private final Runnable commitTask = new Runnable() {
        @Override
        public void run() {
            commit();
        }
    };

    public BufferedSharedPreferences(SharedPreferences sp) {
        this.sp = sp;
    }

    public synchronized String getString(String key, String defValue) {
        // containsKey is needed because a buffered REMOVED must give the default without falling
        // through to the file.
        if (buffer.containsKey(key)) {
            Object value = buffer.get(key);
            return value == REMOVED ? defValue : (String) value;
        }
        return cleared ? defValue : sp.getString(key, defValue);
    }

    public synchronized int getInt(String key, int defValue) {
        if (buffer.containsKey(key)) {
            Object value = buffer.get(key);
            return value == REMOVED ? defValue : (Integer) value;
        }
        return cleared ? defValue : sp.getInt(key, defValue);
    }

    public synchronized boolean getBoolean(String key, boolean defValue) {
        if (buffer.containsKey(key)) {
            Object value = buffer.get(key);
            return value == REMOVED ? defValue : (Boolean) value;
        }
        return cleared ? defValue : sp.getBoolean(key, defValue);
    }

    public void saveString(String key, String value) {
        put(key, value);
    }

    public void saveInt(String key, int value) {
        put(key, value);
    }

    public void saveBoolean(String key, boolean value) {
        put(key, value);
    }

    public void remove(String key) {
        put(key, REMOVED);
    }

    /**
     * 清空全部内容，之前缓冲的修改一并作废
     */
    public synchronized void clear() {
        buffer.clear();
        cleared = true;
        postCommit();
    }

    private synchronized void put(String key, Object value) {
        buffer.put(key, value);
        postCommit();
    }

    private void postCommit() {
        if (!commitPosted) {
            commitPosted = true;
            // Called only from synchronized methods, so checking and setting the flag cannot
            // interleave between threads.
            sCommitExecutor.execute(commitTask);
        }
    }

    /**
     * 把缓冲的修改写进一个 Editor 并 commit，然后清空缓冲
     */
    private synchronized void commit() {
        SharedPreferences.Editor editor = sp.edit();
        if (cleared) {
            // An Editor applies clear() before its puts whatever the call order, so values saved
            // after clear() survive the commit.
            editor.clear();
        }
        for (Map.Entry<String, Object> entry : buffer.entrySet()) {
            Object value = entry.getValue();
            if (value == REMOVED) {
                editor.remove(entry.getKey());
            } else if (value instanceof Integer) {
                editor.putInt(entry.getKey(), (Integer) value);
            } else if (value instanceof Boolean) {
                editor.putBoolean(entry.getKey(), (Boolean) value);
            } else {
                editor.putString(entry.getKey(), (String) value);
            }
        }
        // Written synchronously on the executor thread. The lock is held throughout, so getters
        // wait for the disk write.
        editor.commit();
        // The buffer can be dropped now because the file holds the same values.
        buffer.clear();
        cleared = false;
        commitPosted = false;
    }
}
