// Stand-in for the Ximalaya open SDK's CommonRequest (a content server that can't be had here): every request
// answers onError on the main thread.
package com.ximalaya.ting.android.opensdk.datatrasfer;

import android.os.Handler;
import android.os.Looper;

import com.ximalaya.ting.android.opensdk.model.album.AlbumList;
import com.ximalaya.ting.android.opensdk.model.category.CategoryList;
import com.ximalaya.ting.android.opensdk.model.tag.TagList;
import com.ximalaya.ting.android.opensdk.model.track.TrackList;

import java.util.Map;

public class CommonRequest {
    private static final int ERROR_NO_SERVER = -1;
    private static final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * The params map is ignored here, unlike the SDK, which sends it with the request.
     */
    public static void getCategories(Map<String, String> params, IDataCallBack<CategoryList> callBack) {
        noServer(callBack);
    }

    public static void getTags(Map<String, String> params, IDataCallBack<TagList> callBack) {
        noServer(callBack);
    }

    public static void getAlbums(Map<String, String> params, IDataCallBack<AlbumList> callBack) {
        noServer(callBack);
    }

    public static void getTracks(Map<String, String> params, IDataCallBack<TrackList> callBack) {
        noServer(callBack);
    }

    private static void noServer(final IDataCallBack<?> callBack) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                callBack.onError(ERROR_NO_SERVER, "content server is not available");
            }
        });
    }
}
