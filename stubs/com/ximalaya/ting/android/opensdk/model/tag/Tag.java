// Stand-in for the Ximalaya open SDK's Tag: a plain bean for one tag of a category.
package com.ximalaya.ting.android.opensdk.model.tag;

public class Tag {
    private String tagName;

    public String getTagName() {
        return tagName;
    }
}
