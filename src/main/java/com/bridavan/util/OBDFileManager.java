/*
 * File and storage helpers for the downloader and logging code: creating fresh target files in the
 * app's languages directory or a folder on external storage, checking free and total space in
 * megabytes, deleting and testing files, and appending UTF-8 text to an app-private file.
 * outWriterInit must succeed before outWriter writes anything, since the writer field stays null
 * until then. fileExistByCarType is static and searches the package's files directory by name.
 */
package com.bridavan.util;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import com.bridavan.about.OBDVersionControl;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;

public class OBDFileManager {
	/**
	 * Set by outWriterInit and shared by later outWriter calls; null until a stream has been
	 * opened.
	 */
	public OutputStreamWriter outWriter;
	private Context mContext;
	public static final String DIRPATH =OBDVersionControl.PACKAGE_ADDR+ "languages";

	public OBDFileManager(Context context) {
		this.mContext = context;
	}

	public void outWriterInit(String filePath) {
		if (mContext == null || filePath == null
				|| "".equalsIgnoreCase(filePath)) {
			return;
		}

		FileOutputStream outStream = null;

		// openFileOutput opens a file in the app's private files directory, so filePath is a plain
		// name; MODE_APPEND keeps earlier content.
		try {
			outStream = mContext
					.openFileOutput(filePath, Context.MODE_APPEND);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			// After a failure the open is retried once, and only if the file already exists under
			// OBDVersionControl.PACKAGE_NAME.
			File mfile = new File(OBDVersionControl.PACKAGE_NAME,
					filePath);
			if (mfile.exists()) {
				try {
					outStream = mContext.openFileOutput(filePath,
							Context.MODE_APPEND);
				} catch (FileNotFoundException ex) {
					ex.printStackTrace();
				}
			}
		}

		try {
			outWriter = new OutputStreamWriter(outStream, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	public void outWriter(String str) throws IOException {
		if (outWriter != null) {
			// Each write is flushed right away so the text reaches the file even if the writer is
			// never closed.
			outWriter.write(str);
			outWriter.flush();
		}
	}

	public boolean fileIsExists(String strFile) {
		try {
			File f = new File(strFile);
			if (!f.exists()) {
				return false;
			}

		} catch (Exception e) {
			return false;
		}

		return true;
	}

	/**
	 * Returns true whenever the file existed, whatever delete() reported.
	 */
	public boolean deleFile(String strFile) {
		File file = new File(strFile);
		if (file.exists()) {
			file.delete();
			return true;
		}
		return false;
	}

	public boolean isSDCardExist() {
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			return true;
		}
		return false;
	}

	/**
	 * Free space in whole megabytes, rounded down: 10000 free blocks of 4096 bytes are 40960000
	 * bytes, 40000 KB, 39 MB.
	 */
	public long getSDFreeSize() {
		// SD卡的目录
		File path = Environment.getExternalStorageDirectory();
		// 路径的地址
		StatFs states = new StatFs(path.getPath());
		// 块的大小
		long blockSize = states.getBlockSize();
		// 块的可用数量
		long availBlocks = states.getAvailableBlocks();
		// 剩余空间字节=块的可用数量x块的大小
		long blockSize1 = availBlocks * blockSize;
		// 显示剩余空间KB
		long ckBlockSize1 = blockSize1 / 1024;
		// 显示剩余空间MB
		long cmBlockSize1 = ckBlockSize1 / 1024;
		return cmBlockSize1;
	}

	/**
	 * Same calculation as getSDFreeSize, for the internal data partition.
	 */
	public long getSystemFreeSize() {
		// 获取系统空间的内存大小
		File path = Environment.getDataDirectory();
		// 路径的地址
		StatFs states = new StatFs(path.getPath());
		// 块的大小
		long blockSize = states.getBlockSize();
		// 块的总数量
		long totalblocks = states.getBlockCount();
		// 块的可用数量
		long availBlocks = states.getAvailableBlocks();
		// 剩余空间字节=块的可用数量x块的大小
		long blockSize1 = availBlocks * blockSize;
		// 显示剩余空间KB
		long ckBlockSize1 = blockSize1 / 1024;
		// 显示剩余空间MB
		long cmBlockSize1 = ckBlockSize1 / 1024;
		return cmBlockSize1;
	}

	/**
	 * Creates the languages directory if needed (mkdir makes only the last level, not missing
	 * parents), replaces any existing file of that name with an empty one, and returns null if
	 * creation fails.
	 */
	public File creatFileForSystem(String fileName) {
		File dir = new File(DIRPATH);
		if (!dir.exists()) {
			dir.mkdir();
		}
		String fileSet = DIRPATH + "/" + fileName;

		File fileOnSystem = new File(fileSet);
		if (fileOnSystem.exists()) {
			fileOnSystem.delete();
		}
		boolean flag = false;
		try {
			if (fileOnSystem.createNewFile()) {
				flag = true;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (flag)
			return fileOnSystem;
		return null;
	}

	public File creatFileForSDcard(String fileName) {
		File file = null;
		File fileSet = null;
		// Files go into a fixed folder under the external storage root; as in creatFileForSystem,
		// an existing file is deleted first and null means the new file could not be created.
		String pathDirForSDcard = Environment.getExternalStorageDirectory()
				+ "/iOBD2";
		if (pathDirForSDcard != null) {
			File dir = new File(pathDirForSDcard);
			if (!dir.exists()) {
				dir.mkdir();
			}
			String pathFileForSDCard = pathDirForSDcard + "/" + fileName;
			file = new File(pathFileForSDCard);
			if (file.exists()) {
				file.delete();
			}
			try {
				if (file.createNewFile()) {
					fileSet = file;
				}

			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return fileSet;
	}

	/**
	 * Total size of external storage in whole megabytes, computed like getSDFreeSize but from the
	 * block count.
	 */
	public long getSDAllSize() {
		// SD卡的目录
		File path = Environment.getExternalStorageDirectory();
		// 路径的地址
		StatFs states = new StatFs(path.getPath());
		// 块的大小
		long blockSize = states.getBlockSize();
		// 块的总数量
		long totalblocks = states.getBlockCount();
		// 全部的空间字节=块的总数量*块的大小
		long blockSize1 = totalblocks * blockSize;
		// 显示全部空间KB
		long ckBlockSize1 = blockSize1 / 1024;
		// 显示全部空间MB
		long cmBlockSize1 = ckBlockSize1 / 1024;
		return cmBlockSize1;
	}

	/**
	 * 获取files目录中文件名包含指定字符串的第一个文件名
	 * 
	 * @param prefix
	 * @return
	 */
	public static String fileExistByCarType(String prefix) {
		// Returns the first entry whose name contains prefix, or null if the directory is missing
		// or nothing matches; listFiles gives no fixed order, so with several matches which one
		// comes back is not defined.
		String filePath = OBDVersionControl.getPackageDir() + "files";
		File file = new File(filePath);
		File[] fileLists = null;
		if (file.exists()) {
			fileLists = file.listFiles();
			for (File file1 : fileLists) {
				if (file1.getName() != null
						&& file1.getName().contains(prefix)) {
					return file1.getName();
				}
			}
		}
		return null;
	}
}
