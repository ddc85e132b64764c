/*
 * Paged list response; isEmpty is true when the result or its content list is null.
 */
package com.calrelix.base;

public class HttpModelPageBase<T> {
    public boolean paging;
    public ModelPageResultBase<T> result;

    public boolean isEmpty() {
        return result == null || result.contentList == null;
    }
}
