/*
 * Pairs a display name with a picture path.
 */
package com.fennovel.xiaobawang.watches.bean;

public class RelationShip {
	public String name;
	public String picPath;

	public RelationShip(String name,String picPath) {
		this.picPath = picPath;
		this.name = name;
	}
}
