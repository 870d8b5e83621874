package com.bridavan.MultilingualUserInterface;

import android.content.Context;

import com.bridavan.comm.DataArray;
import com.ralmezo.ui.DebugInfo;
import com.ralmezo.ui.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;

/**
 * The text database: UI texts, help texts, data-stream records and trouble-code records, each
 * found by a six-byte key such as "0x00,0x00,0x00,0x00,0x00,0x0C". Keys are compared by byte
 * value, so "0x0d" and "0x0D" are the same key. The data is the plain UTF-8 table res/raw/textdb:
 * one record a line, tab-separated, lines starting with '#' are comments:
 *   TEXT key english chinese
 *   HELP key english chinese
 *   DS   key command unit english-name chinese-name
 *   DTC  key code english chinese
 * A search never returns null: a key that is not there gives an empty record.
 */
public class DataBaseBin {
	private static final String TAG = "DataBaseBin";

	/**
	 * Read from the raw resource once and kept. Each later load only splits the same bytes again
	 * for another language.
	 */
	private static byte[] dataBin;
	private static TextMap textTab = new TextMap();
	private static HashMap<String, String> helpTab = new HashMap<String, String>();
	private static HashMap<String, String[]> dsTab = new HashMap<String, String[]>();
	private static HashMap<String, String[]> dtcTab = new HashMap<String, String[]>();

	/**
	 * A text: the UI text or help text found for a key, or "" when the key is missing.
	 */
	public static class TextObj {
		private String text;

		TextObj(String text) {
			// A key that is not in the map gives null, which becomes "" here, so callers never get
			// null.
			this.text = text == null ? new String() : text;
		}

		public String textORhelp() {
			return text;
		}
	}

	/**
	 * The UI texts by key; get() compares keys by byte value like the searches do.
	 */
	static class TextMap extends HashMap<String, String> {
		@Override
		public String get(Object key) {
			// Keys are normalized here as in the searches, so "0x0c" finds "0x0C". A null key
			// becomes "null", which matches no byte key.
			return super.get(keyOf(String.valueOf(key)));
		}
	}

	/**
	 * Loads the table in a language (Language.language codes: 1 simplified Chinese, 2 traditional
	 * Chinese, 3 English). Chinese 1 and 2 share one column. Loading again replaces every record,
	 * so TextString.initTextString must run again afterwards.
	 */
	public static boolean readDataBase(Context context, int language) {
		try {
			if (dataBin == null) {
				InputStream is = context.getResources().openRawResource(R.raw.textdb);
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buffer = new byte[8192];
				int count;
				// read() returns -1 at the end of the stream, which ends the loop.
				while ((count = is.read(buffer)) > 0) {
					out.write(buffer, 0, count);
				}
				is.close();
				dataBin = out.toByteArray();
			}
			// English (3) uses column 0. Codes 1, 2 and any other code use column 1. At column 1 a
			// DS line needs six fields and a DTC line five, against four for English.
			int column = language == 3 ? 0 : 1;
			// Cleared first, so no record of the previous load survives into the new language.
			textTab.clear();
			helpTab.clear();
			dsTab.clear();
			dtcTab.clear();
			// Lines end at \n only. A \r before it would stay at the end of the last field.
			for (String line : new String(dataBin, "UTF-8").split("\n")) {
				String[] f = line.split("\t");
				// Blank lines have one field and are skipped like comments.
				if (line.startsWith("#") || f.length < 4) {
					continue;
				}
				// Keys are normalized both on load and on search, so "1" and "0x01" meet in one
				// spelling.
				String key = keyOf(f[1]);
				if (f[0].equals("TEXT")) {
					textTab.put(key, f[2 + column]);
				} else if (f[0].equals("HELP")) {
					helpTab.put(key, f[2 + column]);
				} else if (f[0].equals("DS")) {
					// Stored as command bytes, unit, and name in the chosen language.
					dsTab.put(key, new String[] { f[2], f[3], f[4 + column] });
				} else if (f[0].equals("DTC")) {
					// Stored as displayed code, and description in the chosen language.
					dtcTab.put(key, new String[] { f[2], f[3 + column] });
				}
			}
			// Set only after the whole table is read, so a failed read keeps the previous
			// language.
			Language.language = language;
			DebugInfo.debugLog(TAG, "text database loaded, language " + language + ", " + textTab.size() + " texts");
			return true;
		} catch (IOException e) {
			DebugInfo.errorLog(TAG, "text database " + e);
			return false;
		}
	}

	/**
	 * The UI texts of the loaded language by key. The same map is refilled on each load.
	 */
	public static HashMap<String, String> getTextMap() {
		return textTab;
	}

	public static TextObj searchText(String key) throws UnsupportedEncodingException {
		// textTab's own get normalizes the key.
		return new TextObj(textTab.get(key));
	}

	/**
	 * Help is found by the six-byte key or, as some brands ask, by the displayed code (e.g. "P0133").
	 */
	public static TextObj searchHelp(String key) throws UnsupportedEncodingException {
		// A key that is not a byte list stays as the code in upper case, so "p0133" finds "P0133".
		return new TextObj(helpTab.get(keyOf(key)));
	}

	public static TextObj searchHelp(DataArray key) throws UnsupportedEncodingException {
		return searchHelp(key.binaryToCommand());
	}

	public static DS_File searchDS(String key) throws UnsupportedEncodingException {
		DS_File file = new DS_File();
		String[] rec = dsTab.get(keyOf(key));
		if (rec != null) {
			// An empty command column gives an empty DataArray.
			file.setDsCommand(rec[0].length() > 0 ? new DataArray(rec[0]) : new DataArray());
			file.setDsUnit(rec[1]);
			file.setDsName(rec[2]);
			file.setIsSearch(true);
		}
		return file;
	}

	public static DS_File searchDS(DataArray key) throws UnsupportedEncodingException {
		return searchDS(key.binaryToCommand());
	}

	public static DTC_File searchDTC(String key) throws UnsupportedEncodingException {
		DTC_File file = new DTC_File();
		String[] rec = dtcTab.get(keyOf(key));
		if (rec != null) {
			file.setDtcID(rec[0]);
			file.setDtcDescription(rec[1]);
			file.setIsSearch(true);
			// The key is stored as passed, not in its normalized form.
			file.setSearchID(key);
		}
		return file;
	}

	public static DTC_File searchDTC(DataArray key) throws UnsupportedEncodingException {
		return searchDTC(key.binaryToCommand());
	}

	/**
	 * The bytes of the loaded table, null before the first load.
	 */
	public static byte[] getdataBin() {
		return dataBin;
	}

	/**
	 * Widens each byte to its unsigned value, e.g. -1 becomes 255.
	 */
	public static short[] byteToshort(byte[] b) {
		short[] s = new short[b.length];
		for (int i = 0; i < s.length; i++) {
			// & 0xff drops the sign: the byte 0x80 reads as -128 and becomes 128.
			s[i] = (short) (b[i] & 0xff);
		}
		return s;
	}

	/**
	 * Writes a key in one form, "0xHH,..." upper case, from hex ("0x1a") or decimal ("1") bytes.
	 * A key that is not a byte list (a displayed code) is kept as it is, in upper case.
	 */
	private static String keyOf(String key) {
		StringBuilder sb = new StringBuilder();
		try {
			for (String t : key.split(",")) {
				t = t.trim();
				// A token without "0x" is read as decimal, so "10" becomes 0x0A, not 0x10.
				int v = t.startsWith("0x") || t.startsWith("0X") ? Integer.parseInt(t.substring(2), 16)
						: Integer.parseInt(t);
				// Only the low byte is kept: 256 gives 0x00 and -1 gives 0xFF. For example, "0x1a,
				// 2" becomes "0x1A,0x02".
				sb.append(sb.length() > 0 ? ",0x" : "0x").append(String.format("%02X", v & 0xFF));
			}
		} catch (NumberFormatException e) {
			// One token that is not a number, an empty one included, makes the whole key a plain
			// code.
			return key.trim().toUpperCase();
		}
		return sb.toString();
	}
}
