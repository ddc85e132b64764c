/*
 * Parameters for deletefencingrelation, identifying the relation to remove by relationId with only
 * the user key.
 */
package com.fennovel.xiaobawang.watches.network.socket.request;

public class DeleteFencingParams extends BasicParams {
    private String userkey;
    private String relationId;
    public DeleteFencingParams(String userkey,String relationId) {
        super("deletefencingrelation");
        this.userkey = userkey;
        this.relationId = relationId;
    }
}
