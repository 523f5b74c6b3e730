/*
 * Text and enum helpers: strLabel wraps a string into newline-terminated lines; Sex and GameType
 * are plain enums.
 */
package com.dratemex.pid.util;

public class Utils {
	public static final String TAG = Utils.class.getName();
	
	/**
	 * Разметка строки на строки
	 */
	public static String strLabel(String inStr, int lineLen) {
		String str = "";
		int linePos = 0;
		int startStr = 0;
		int i = 0;
		
		while (i < inStr.length()) {
			
			if (((linePos >= lineLen) && ((inStr.charAt(i) == ' '))) || i == (inStr.length() - 1))  {
				str = str + inStr.substring(startStr, i+1) + "\n";
				i++;
				startStr = i;
				linePos = 0;
			} 
			
			i++;
			linePos++;						
		}		
		
		// хвост, пропущенный после переноса на предпоследнем символе
		if (startStr < inStr.length()) {
			str = str + inStr.substring(startStr) + "\n";
		}
		
		return str;
	}
	
	
	
	public enum Sex {
	    M, F, N 
	}
	
	
	public enum GameType {
	    S, R, KG 
	}
	
}
