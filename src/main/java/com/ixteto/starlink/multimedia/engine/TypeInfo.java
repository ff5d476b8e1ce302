/*
 * Classifies media file names by case-sensitive suffix matching against fixed lists, and extracts
 * or strips the part after the last dot.
 */
package com.ixteto.starlink.multimedia.engine;

import android.text.TextUtils;

public class TypeInfo {
	
	public static final int CAMERA_TYPE_G4 = 0;
	public static final int CAMERA_TYPE_A7 = 1;
	public static final int CAMERA_TYPE_A9 = 2;
	
	public static String[] videos=new String[] {"mp4","mov","MP4","MOV","video"};
	public static String[] photos=new String[] {"jpg","JPG","dng","DNG","png","PNG","gif","GIF","photo"};
	public static String[] videosandtemp=new String[] {".video",".videotemp"};
	public static String[] photosandtemp=new String[] {".photo",".phototemp"};

	
	/**
	 * Photo is tested before video; a name matching neither, such as "a.txt" or "b.Jpg", gets
	 * ".suffix".
	 */
	public static String suffix(String item) {
		if(isPhoto(item)){
			return ".photo";
		}else if(isVideo(item)){
			return ".video";
		}else{
			return ".suffix";
		}
	}
	
	public static String suffixPath(String item) {
		
		
		String type = null;
		// With no dot, lastIndexOf gives -1, substring throws, and null is returned; "a.b.jpg"
		// gives ".jpg", dot included.
		try {
			type = item.substring(item.lastIndexOf("."));
		} catch (Exception e) {
			e.printStackTrace();
		}

		return type;
	}

	public static boolean isVideo(String item) {
		if (TextUtils.isEmpty(item)) {
			return false;
		} else {
			boolean find = false;
			for (String str : videos) {
				// The bare "video" entry also matches, so "x.video" or "myvideo" counts as video.
				if (item.endsWith(str)) {
					find = true;
					break;
				}
			}
			return find;
		}
	}
	
	public static boolean isDNG(String fileName){
		if (TextUtils.isEmpty(fileName)) {
			return false;
		} else {
			// Mixed case such as "x.Dng" returns false.
			if(fileName.endsWith("DNG") || fileName.endsWith("dng"))
				return true;
			else
				return false; 
		}
	}

	public static boolean isPhoto(String item) {
		if (TextUtils.isEmpty(item)) {
			return false;
		} else {
			boolean find = false;
			for (String str : photos) {
				if (item.endsWith(str)) {
					find = true;
					break;
				}
			}
			return find;
		}
	}

	public static String removeSuffix(String path) {
		String nameItem = "";
		if (TextUtils.isEmpty(path)) {
			return nameItem;
		} else {
			// For example, "IMG_1.JPG" becomes "IMG_1"; null or empty input returns an empty
			// string.
			int index = path.lastIndexOf(".");
			// A path without a suffix is returned unchanged
			nameItem = index >= 0 ? path.substring(0, index) : path;
		}
		return nameItem;
	}

}
