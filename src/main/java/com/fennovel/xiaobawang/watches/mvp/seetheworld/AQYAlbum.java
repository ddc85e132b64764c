/*
 * Gson model for the album list response, where data holds the albums and each field maps by name
 * to a JSON key.
 */
package com.fennovel.xiaobawang.watches.mvp.seetheworld;

import java.util.List;

/**
 * Description:爱奇艺专辑
 */
public class AQYAlbum {
		public List<Album> data;

		public static class Album{
				public String albumId;
				public String albumName;
				public String subTitle;
				public String focus;
				public String tvYear;
				public String posterPicUrl;
				/**
				 * AQYFragment opens this URL when an album is tapped.
				 */
				public String html5PlayUrl;

				public String getalbumName(){
						return albumName;
				}
		}

}
