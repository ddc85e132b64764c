/*
 * Result codes: 0 means success and 999 means an unclassified error.
 */
package com.fennovel.xiaobawang.watches.config;

public interface StateCode {
	int OK=0;
	int UNKNOWN_ERROR=999;
}
