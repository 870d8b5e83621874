/*
 * Stores download progress for language package files in the languageFile table. Each row has a
 * languageId, start and end positions, a completed size, a url and a download flag. Lookups copy
 * the first matching row into a new LanguageFile or return null, and inserts and deletes work by
 * languageId. The narrow update methods change only the completed size or the flag of one
 * languageId, so progress can be saved repeatedly. updateLanguageDownloadInfo instead has no WHERE
 * clause and writes its values into every row.
 */
package com.bridavan.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.bridavan.entity.LanguageFile;

/**
 * 语言包下载参数表数据操作
 */
public class OBDCarLanguageDownloadInfoDAO extends BaseDBDAO {

	
	/**
	 * Table definition: _id is an autoincrement primary key, languageId and languageDownFlag must
	 * not be null, and url is declared char; the methods below address rows by languageId, never
	 * by _id.
	 */
	String languageFile = "Create  TABLE if not exists languageFile"
            + "(_id integer PRIMARY KEY AUTOINCREMENT, languageId integer NOT NULL,"
            + "startPos integer, endPos integer, compeleteSize integer,url char,languageDownFlag integer NOT NULL);";
	/**
	 * 根据差异文件id查询下载参数实体
	 * @param languageFile 语言差异实体对象
	 * @return 返回下载参数实体类
	 */
	public LanguageFile findLanguageDownloadInfoByLanguageId(LanguageFile languageFile){
		LanguageFile languageFile2 = null;
		// The entity's int languageId is turned into a string for the selection argument, so 5
		// becomes "5".
		Cursor cursor =	mBaseDBDAO.query(
				"languageFile", 
				null, 
				"languageId = ?",
				new String[]{String.valueOf(languageFile.getLanguageId())}, 
				null, 
				null,
				null);
		// 如果有数据,就构建实体来返回
		if (cursor.getCount() > 0) {
			// Only the first matching row is read, so any further rows with the same languageId
			// are ignored.
			languageFile2 = new LanguageFile();
			cursor.moveToNext();
			
			languageFile2.setLanguageId(cursor.getInt(cursor.getColumnIndex("languageId")));
			languageFile2.setStartPos(cursor.getInt(cursor.getColumnIndex("startPos")));
			languageFile2.setEndPos(cursor.getInt(cursor.getColumnIndex("endPos")));
			languageFile2.setCompeleteSize(cursor.getInt(cursor.getColumnIndex("compeleteSize")));
			languageFile2.setUrl(cursor.getString(cursor.getColumnIndex("url")));
			languageFile2.setLanguageDownFlag(cursor.getInt(cursor.getColumnIndex("languageDownFlag")));
		
		}
		cursor.close();
		return languageFile2;
	
	}
	/**
	 * 查询语言包下载参数
	 * @return 返回下载参数实体类
	 */
	public LanguageFile findLanguageDownloadInfo(){
		LanguageFile languageFile = null;
		// There is no selection, so whichever row the cursor yields first is returned; the result
		// is only well defined while the table holds a single record.
		Cursor cursor =	mBaseDBDAO.query(
				"languageFile", 
				null, 
				null,
				null, 
				null, 
				null,
				null);
		// 如果有数据,就构建实体来返回
		if (cursor.getCount() > 0) {
			languageFile = new LanguageFile();
			cursor.moveToNext();
			
			languageFile.setLanguageId(cursor.getInt(cursor.getColumnIndex("languageId")));
			languageFile.setStartPos(cursor.getInt(cursor.getColumnIndex("startPos")));
			languageFile.setEndPos(cursor.getInt(cursor.getColumnIndex("endPos")));
			languageFile.setCompeleteSize(cursor.getInt(cursor.getColumnIndex("compeleteSize")));
			languageFile.setUrl(cursor.getString(cursor.getColumnIndex("url")));
			languageFile.setLanguageDownFlag(cursor.getInt(cursor.getColumnIndex("languageDownFlag")));
		
		}
		cursor.close();
		return languageFile;
	}
	/**
	 * 插入语言包下载参数实体
	 * @param languageFile 语言包下载参数实体对象
	 * @return true添加成功；false添加失败
	 */
	public boolean insertLanguageDownloadInfo(LanguageFile languageFile){
		ContentValues values = new ContentValues();
		values.put("languageId", languageFile.getLanguageId());
		values.put("startPos", languageFile.getStartPos());
		values.put("endPos", languageFile.getEndPos());
		values.put("compeleteSize", languageFile.getCompeleteSize());
		values.put("url", languageFile.getUrl());
		values.put("languageDownFlag", languageFile.getLanguageDownFlag());
		// Every column except _id is written; _id is assigned by the table.
		return (mBaseDBDAO.insert("languageFile", null, values) > 0);
	}

	/**
	 * 删除下载参数实体类，根据id来删除
	 * @param languageFile 下载参数的语言id
	 * @return true删除成功；false删除失败
	 */
	public boolean delLanguageDownloadInfo(LanguageFile languageFile){
		// Removes every row with that languageId.
		int ret = mBaseDBDAO.delete("languageFile",
				"languageId = ?",
				new String[]{String.valueOf(languageFile.getLanguageId())});
		return ret > 0;
	}

	/**
	 * 更新语言下载参数
	 * @param languageFile 语言下载参数实体类
	 * @return true更新成功；false更新失败
	 */
	public boolean updateLanguageDownloadInfo(LanguageFile languageFile) {
		ContentValues values = new ContentValues();
		
		values.put("languageId", languageFile.getLanguageId());
		values.put("startPos", languageFile.getStartPos());
		values.put("endPos", languageFile.getEndPos());
		values.put("compeleteSize", languageFile.getCompeleteSize());
		values.put("url", languageFile.getUrl());
		values.put("languageDownFlag", languageFile.getLanguageDownFlag());
		// A null selection and null arguments apply these six values, languageId included, to
		// every row of languageFile.
		int ret = mBaseDBDAO.update("languageFile",
				values,
				null,
				null);
		return ret > 0;
	}
	/**
	 * 根据语言id更新已下载完成的大小
	 * @param languageFile 语言下载参数实体
	 * @return true修改成功；false修改失败
	 */
	public boolean updateCompeleteSizeByLanguageId(LanguageFile languageFile) {
		ContentValues values = new ContentValues();
		
		values.put("compeleteSize", languageFile.getCompeleteSize());
		// Only compeleteSize changes, and the value is stored as given rather than added, so going
		// from 1000 to 1500 means passing 1500.
		int ret = mBaseDBDAO.update("languageFile",
				values,
				"languageId = ?",
				new String[]{String.valueOf(languageFile.getLanguageId())});
		return ret > 0;
	}
	/**
	 * 根据语言id更新下载状态
	 * @param languageFile 语言下载参数实体类
	 * @return true修改成功；false修改失败
	 */
	public boolean updateLanguageDownFlagByLanguageId(LanguageFile languageFile) {
		ContentValues values = new ContentValues();
		
		values.put("languageDownFlag", languageFile.getLanguageDownFlag());
		// Only languageDownFlag changes, and false means no row had that languageId.
		int ret = mBaseDBDAO.update("languageFile",
				values,
				"languageId = ?",
				new String[]{String.valueOf(languageFile.getLanguageId())});
		return ret > 0;
	}
}
