package com.bridavan.entity;

/**
 * Download state of one language pack, a row of the languageFile table: the byte range, how much
 * of it has arrived, the source url and a download flag.
 */
public class LanguageFile {
	/**
	 * languageId identifies the pack; one object mirrors one row of the languageFile table.
	 */
	private int languageId;
	/**
	 * startPos and endPos bound the pack's byte range as ints, so no position above 2147483647 can
	 * be held.
	 */
	private int startPos;
	private int endPos;
	/**
	 * Counts how much of the range between startPos and endPos has arrived so far.
	 */
	private int compeleteSize;
	private String url;
	private int languageDownFlag;

	public int getLanguageId() {
		return languageId;
	}

	public void setLanguageId(int languageId) {
		this.languageId = languageId;
	}

	public int getStartPos() {
		return startPos;
	}

	public void setStartPos(int startPos) {
		this.startPos = startPos;
	}

	public int getEndPos() {
		return endPos;
	}

	public void setEndPos(int endPos) {
		this.endPos = endPos;
	}

	public int getCompeleteSize() {
		return compeleteSize;
	}

	public void setCompeleteSize(int compeleteSize) {
		this.compeleteSize = compeleteSize;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public int getLanguageDownFlag() {
		return languageDownFlag;
	}

	public void setLanguageDownFlag(int languageDownFlag) {
		this.languageDownFlag = languageDownFlag;
	}

	@Override
	public String toString() {
		return "LanguageFile [languageId=" + languageId + ", startPos=" + startPos
				+ ", endPos=" + endPos + ", compeleteSize=" + compeleteSize + ", url=" + url
				+ ", languageDownFlag=" + languageDownFlag + "]";
	}
}
