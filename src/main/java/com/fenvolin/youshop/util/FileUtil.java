/*
 * Static helpers for files on external storage. They pick and create directories, write or append
 * bytes, read streams and files into memory, cap and append the crash and network-error logs, and
 * create numbered temp image files. The logs, deleteFile and readFileToString all resolve names
 * against getBaseDir, while temp images go under getPictureDir. Most failures are caught and
 * become empty, null or false results instead of being thrown.
 */
package com.fenvolin.youshop.util;

import android.os.Environment;
import android.text.TextUtils;

import com.fenvolin.youshop.log.ILogger;
import com.fenvolin.youshop.log.LoggerFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileUtil {

	private static final ILogger logger = LoggerFactory.getLogger("geili");
	public final static String logDir = "youshop" + File.separator + "log";

	/**
	 * Uses the public Pictures directory when external storage is mounted, otherwise the app's own
	 * "img" external files directory; any exception along the way, such as a null directory,
	 * leaves the result as the empty string.
	 */
	public static String getPictureDir() {
		String ret = "";
		try {
			File dir;
			if (isExternalStorageMounted()) {
				dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
			} else {
				dir = AppUtil.getAppContext().getExternalFilesDir("img");
			}
			if (!dir.exists()) {
				dir.mkdirs();
			}
			ret = dir.getAbsolutePath();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

	public static void createDir(String dir) {
		File file = new File(dir);
		if (!file.exists()) {
			file.mkdirs();
		}
	}

	/**
	 * Returns false without writing when dir or fileName is empty. Otherwise it creates dir,
	 * writes every byte (appending when append is true, else replacing the file) and returns true
	 * only if both write and flush succeed; errors while closing are ignored.
	 */
	public static boolean saveToFile(String dir, String fileName, byte[] bytes, boolean append) {
		boolean ret = false;
		if (TextUtils.isEmpty(dir) || TextUtils.isEmpty(fileName)) {
			logger.warn("can't save data to file，filename or dir is null，please check， dir["
					+ dir + "]-filename[" + fileName + "]");
			return ret;
		}
		createDir(dir);
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(new File(dir, fileName), append);
			out.write(bytes);
			out.flush();
			ret = true;
		} catch (Exception e) {
			logger.error("save data to file error", e);
		} finally {
			try {
				if (out != null) {
					out.close();
				}
			} catch (Exception e) {
			}
		}

		return ret;
	}


	/**
	 * 该方法过于耗时，千万不要放在主线程执行
	 */
	public static byte[] readStreamToBytes(InputStream is) {
		// Returns null for a null stream or on any read error; otherwise copies in 2048-byte
		// chunks until read reports end of stream. The input stream is not closed here, so the
		// caller keeps that duty.
		byte[] ret = null;
		if (is != null) {
			ByteArrayOutputStream out = null;
			try {
				out = new ByteArrayOutputStream();
				byte[] buffer = new byte[2048];
				int len = 0;
				while ((len = is.read(buffer)) != -1) {
					out.write(buffer, 0, len);
				}
				ret = out.toByteArray();
			} catch (Exception e) {
				logger.error("convert stream to string error", e);
			} finally {
				try {
					if (out != null) {
						out.close();
					}
				} catch (Exception e) {
				}
			}
		}

		return ret;
	}


	/**
	 * 该方法过于耗时，千万不要放在主线程执行
	 */
	public static String readStreamToString(InputStream is) {
		byte[] ret = readStreamToBytes(is);
		// The bytes are decoded with the platform default charset.
		return ret != null ? new String(ret) : null;
	}

	public static void deleteFile(String filename) {
		try {
			File file = new File(getBaseDir(), filename);
			file.delete();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 判断sdcard是否被挂载
	public static boolean isExternalStorageMounted() {
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}

	// 获取基本的APP存储目录
	public static String getBaseDir() {
		// Builds the path from the external storage root and Constants.commonDir; it does not
		// check that storage is mounted or that the directory exists.
		return Environment.getExternalStorageDirectory() + File.separator + Constants.commonDir;
	}
	
	public static void saveCrashLog(String data){
		try {
			File file = new File(getBaseDir(), "crash.log");
			// A file over 1,000,000 bytes is deleted before the append, so the log starts over
			// instead of growing; this delete happens even when storage then turns out not to be
			// mounted.
			if(file.exists() && file.length() > (1000 * 1000)){
				file.delete();
			}
			if(isExternalStorageMounted()){
				saveToFile(getBaseDir(), "crash.log", data.getBytes(), true);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static int nextTempFileIndex(){
		// The counter starts at 100 and wraps back to 100 once it reaches 100000. The stored value
		// is one past the index returned, e.g. a stored 100000 returns 100 and stores 101.
		int index = PreferenceUtil.getInt("sp_key_temp_file_index", 100);
		if(index >= 100000){
			index = 100;			
		}
		PreferenceUtil.putInt("sp_key_temp_file_index", index + 1);
		return index;
	}

	public static void saveNetErrorLog(String data){
		try {
			File file = new File(getBaseDir(), "net_error.log");
			// Same size cap and restart as the crash log.
			if(file.exists() && file.length() > (1000 * 1000)){
				file.delete();
			}
			if(isExternalStorageMounted()){
				saveToFile(getBaseDir(), "net_error.log", data.getBytes(), true);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static File createTempImageFile() {
		File fi=null;
		try{
			String path=FileUtil.getPictureDir();
			if(!TextUtils.isEmpty(path)){
				String tmpDir=path+File.separator+Constants.tmpDir;
				File tmpf=new File(tmpDir);
				if(!tmpf.exists()){
					tmpf.mkdirs();
				}
				path=tmpDir+File.separator+"kdwd_"+FileUtil.nextTempFileIndex()+"t.jpg";
				fi=new File(path);
				// Any leftover file with a reused index is deleted so the caller gets an empty
				// file; the method returns null when the picture directory is unknown.
				fi.delete();
				if(!fi.exists()){
					try {
						fi.createNewFile();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}catch(Error e){
			e.printStackTrace();
		}
		return fi;
	}
	
	public static String readFileToString(String name) {
		String data = "";
		InputStream in = null;
		try {
			File file = new File(getBaseDir(), name);
			if (file.exists()) {
				in = new FileInputStream(file);
				// Yields "" when the file is missing but null if reading fails, because
				// readStreamToString passes on the null from readStreamToBytes.
				data = readStreamToString(in);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				in.close();
			} catch (Exception e2) {
			}
		}
		return data;
	}
}
