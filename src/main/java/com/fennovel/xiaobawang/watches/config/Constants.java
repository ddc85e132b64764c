/*
 * Shared validation patterns and storage paths: the patterns fix input lengths and character sets,
 * and every path hangs off a Kids folder on external storage, resolved once when the interface is
 * initialized.
 */
package com.fennovel.xiaobawang.watches.config;

import android.os.Environment;

public interface Constants {
	/**
	 * Exactly 15 digits when matched against the whole string.
	 */
	public static final String WID_REGEX="\\d{15}";
	/**
	 * Exactly 16 word characters: letters, digits or underscore.
	 */
	public static final String CID_REGEX="\\w{16}";
	public static final String VALIDCODE_REGEX="\\d{6}";
	public static final String SHORT_NUM_REGEX="\\d{2,11}";
	public static final String WHITE_PHONENUMBER_REGEX=".{2,24}";
	public static final String WATCH_PHONENUMBER_REGEX=".{2,24}";
	public static final String PASSWORD_REGEX="\\w{6,16}";
	public static final String USERNAME_REGEX=".{2,24}";

	// 文件存放文件夹
	public static final String BASE_PATH = Environment
			.getExternalStorageDirectory() + "/" + "Kids";
	// 图标路径
	public static final String ICON_PATH = BASE_PATH + "/icon";
	
	// 临时文件
	public static final String TEMP_PATH = BASE_PATH + "/temp";
	
	public static final String CHAT_PATH = BASE_PATH + "/chat";
	
	public static final String IMG_PATH = BASE_PATH + "/img";

}
