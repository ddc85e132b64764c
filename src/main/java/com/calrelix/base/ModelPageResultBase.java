/*
 * One page of results: totalCount, pageCount and the current page's contentList.
 */
package com.calrelix.base;

import java.util.List;

public class ModelPageResultBase<T> {
    public int totalCount;
    public int pageCount;
    public List<T> contentList;
}
