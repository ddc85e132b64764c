/*
 * Unpaged list response; isEmpty is true only for a null result, not an empty list.
 */
package com.calrelix.base;

import java.util.List;

public class HttpModelNoPageBase<T> {
    public boolean paging;
    public List<T> result;

    public boolean isEmpty() {
        return result == null;
    }
}
