package com.fennovel.xiaobawang.watches.config;

import android.net.Uri;

import com.facebook.common.util.UriUtil;

import java.io.File;

/**
 * Builds the image Uris that the drawee views load: a network address, a local file, an asset
 * or a drawable resource.
 */
public class ImageUriFactory {

    /**
     * The server's picture address, used as given.
     */
    public static Uri getUri(String url) {
        return Uri.parse(url);
    }

    public static Uri getFileUri(String path) {
        return UriUtil.getUriForFile(new File(path));
    }

    /**
     * e.g. "relationship_9.png" becomes asset:///relationship_9.png
     */
    public static Uri getAssetsUri(String fileName) {
        return Uri.parse(UriUtil.LOCAL_ASSET_SCHEME + ":///" + fileName);
    }

    public static Uri getResUri(int resId) {
        return UriUtil.getUriForResourceId(resId);
    }
}
