package com.bridavan.MultilingualUserInterface;

/**
 * The language the texts are loaded in: 1 simplified Chinese, 2 traditional Chinese, 3 English.
 * DataBaseBin.readDataBase sets it.
 */
public class Language {
	/**
	 * English until a load sets another code. DataBaseBin treats every code but 3 as Chinese.
	 */
	public static int language = 3;
}
