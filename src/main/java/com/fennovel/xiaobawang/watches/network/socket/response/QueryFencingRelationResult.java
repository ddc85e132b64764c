package com.fennovel.xiaobawang.watches.network.socket.response;

import java.util.List;

/**
 * 查询围栏关联的设备列表响应结果
 */
public class QueryFencingRelationResult extends BasicResult{

    public List<Data> result;

    public static class Data{
        public String fencingid;
        /**
         * terminalId is camel-cased, unlike terminalid in the other results.
         */
        public String terminalId;
    }
}
