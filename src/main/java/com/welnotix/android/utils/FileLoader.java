/*
 * Fetches zip packs from a URL into a directory, reusing a local copy that is nonempty and less
 * than a week old, and rechecking older copies by comparing their length with the server's
 * Content-Length. Downloads go through the download Manager to a ".tmp" path, and the shared
 * callback renames the finished file to its final name and tells the current activity, if it
 * implements OnDownloadFinishedListener. mTaskInfoMap, keyed by the temporary path, holds
 * downloads in progress, so a repeat request joins the running task instead of starting a second
 * one. upZipFile extracts an archive and rejects entries that escape the target directory, and
 * unzip records the outcome in mUnzipStatus.
 */
package com.welnotix.android.utils;

import android.text.TextUtils;

import com.welnotix.android.base.ActivityManager;
import com.welnotix.android.base.BaseApplication;
import com.welnotix.android.sdk.core.download.Manager;
import com.welnotix.android.sdk.core.download.Task;
import com.welnotix.android.sdk.core.download.TaskInfo;
import com.welnotix.android.sdk.lib.thread.TaskScheduler;
import com.welnotix.android.sdk.lib.util.LogUtils;
import com.welnotix.android.sdk.lib.util.StringUtils;
import com.networkbench.agent.impl.instrumentation.NBSInstrumentation;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

@SuppressWarnings("deprecation")
public class FileLoader {

	private static final String TAG = "FileLoader";
	private static final String FILE_EXT = ".gif";
	private static final String TMP_EXT = ".tmp";
	private static final String PACK_EXT = ".zip";
	private static final String DOWNLOAD_ISSUE = "gift_effects_download";
	public static final String PACK_NAME = "facegame/2D";
	/**
	 * Built once when the class loads, as the app's external files directory followed by
	 * "facegame/2D".
	 */
	public static final String TWO_D_DICTIONARY = BaseApplication.getApplication().getExternalFilesDir(null).getAbsolutePath() + File.separator + PACK_NAME;
	private static final int MAX_DOWNLOAD_THREAD_COUNT = 3;

	private static final int UNZIP_STATUS_PROCESSING = 0;	// 正在解压
	private static final int UNZIP_STATUS_SUCCESS = 1;		// 解压成功
	private static final int UNZIP_STATUS_FAILED = 2;		// 解压失败

	private static FileLoader instance = null;

	private UnzipStatusListener mUnzipStatusListener = null;

	/**
	 * Starts at -1, meaning no unzip has run yet. It is written by unzip and read by
	 * isLoadSuccess, and volatile makes the latest write visible to other threads.
	 */
	private volatile int mUnzipStatus = -1;

	/**
	 * Keyed by the ".tmp" save path. Entries are added in startDownload and removed in both
	 * onFinished and onError, so a later request can start a fresh download.
	 */
	private Map<String,TaskInfo> mTaskInfoMap = new HashMap<String ,TaskInfo>() ;

	private Task.Callback mCallback = new Task.Callback() {
		@Override
		public void onFinished(TaskInfo taskInfo) {
			super.onFinished(taskInfo);
			// The save path is the temporary one. For example, ".../a.zip.tmp" loses the four
			// characters of ".tmp" and becomes ".../a.zip", the name that load checks next time.
			String filePath = taskInfo.getSavePath();
			mTaskInfoMap.remove(filePath);
			// strip the temporary extension
			final String destPackDir = filePath.substring(0,filePath.length() - 4);
			com.welnotix.android.utils.file.FileUtils.INSTANCE.rename(filePath,destPackDir);

			// Reports PACK_NAME as the tag, not the tags collected in the task's list.
			fileLoadSuccess(taskInfo.getSourceUrl(), destPackDir, PACK_NAME);

		}

		@Override
		public void onError(TaskInfo taskInfo, Task.DownloadError downloadError) {
			super.onError(taskInfo, downloadError);
			mTaskInfoMap.remove(taskInfo.getSavePath());
			// Removing the partial file makes the next load find no file and download again.
			com.welnotix.android.utils.file.FileUtils.INSTANCE.delete(taskInfo.getSavePath());
		}

		@Override
		public void onDownloadProgress(String key, Integer progress) {
			super.onDownloadProgress(key, progress);
		}
	};

    public interface UnzipStatusListener {
        void onSuccess();
    }
    
    public interface OnDownloadFinishedListener {
        void onDownloadFinished(final String url, final String filePath, final Object tag);
    }
	
	private FileLoader() {

	}

	/**
	 * Creates the single instance on the first call and returns that same instance afterwards.
	 */
	public static FileLoader instance() {
		if (instance == null) {
			instance = new FileLoader();
		}
		return instance;
	}

	/**
	 * Derives the path the same way load derives savePath; for example, ".../p/a.zip" with dir
	 * "/d" gives "/d/a.zip". It returns at once, because load finishes on another thread, so the
	 * file may not exist yet.
	 */
	public String getUrlFilePath(String url, String dir) {
		String fileName = url.substring(url.lastIndexOf("/") + 1);
		String filePath = dir + File.separator + fileName;
		load(url, dir);
		return filePath;
	}

	public void load(final String url, final String dir) {
		// An empty or null url does nothing and triggers no callback.
		if (!TextUtils.isEmpty(url)) {
			try {
				String fileName = url.substring(url.lastIndexOf("/") + 1);
				final String savePath = dir + File.separator + fileName;
				// The file checks, and any network check, run on a TaskScheduler thread rather
				// than on the caller's.
				TaskScheduler.execute(new Runnable() {
					@Override
					public void run() {
						if (!StringUtils.isEmpty(url) && !StringUtils.isEmpty(savePath)) {
							File saveFile = new File(savePath);
                            // A zero-length file counts as missing and goes to startDownload.
                            if(saveFile.exists() && saveFile.length() > 0) {

                                // An existing nonempty file whose name does not end in ".zip" gets
                                // no check and no callback.
                                if(savePath.endsWith(PACK_EXT)) {
                                    long lastModifyTime = saveFile.lastModified();
                                    // packs older than a week are checked against the server
                                    if(System.currentTimeMillis() - lastModifyTime > 7*24*3600*1000) {
                                        // checkFileLength makes a blocking GET request, which is
                                        // allowed here because this runs off the caller's thread.
                                        checkFileLength(saveFile, url, savePath, PACK_NAME);
                                    }else {
                                        fileLoadSuccess(url, savePath, PACK_NAME);
                                    }

                                }
                            } else {
                                startDownload(url, savePath, PACK_NAME);
                            }
						}

					}
				});
			} catch (Exception ex) {
				ex.printStackTrace();
			}

		}
	}

    private void fileLoadSuccess(final String url, String filePath ,Object tag) {
        // The listener is taken from whichever activity is current when delivery happens; if that
        // activity does not implement the interface, the result is dropped.
        if(ActivityManager.instance().getCurrentActivity() instanceof OnDownloadFinishedListener) {
            OnDownloadFinishedListener panel = ((OnDownloadFinishedListener) ActivityManager
                    .instance().getCurrentActivity());

            if (panel != null) {
                panel.onDownloadFinished(url, filePath, tag);
            }
        }
    }

	private void checkFileLength(File sourceFile ,final String url , final String filePath ,final Object tag) {
		if( sourceFile.exists()) {
			// Stays 0 unless the server answers 200. It then holds Content-Length, which is -1
			// when the server does not send a length.
			final AtomicInteger remoteFileSize = new AtomicInteger(0);

			HttpURLConnection connection = null;
			try {
				URL u = new URL(url);
				connection = (HttpURLConnection) NBSInstrumentation.openConnection(u.openConnection());
				connection.setRequestMethod("GET");
				connection.connect();
				int responseCode = connection.getResponseCode();
				if (responseCode == HttpURLConnection.HTTP_OK) {
					remoteFileSize.set(connection.getContentLength());
				}
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (connection != null) {
					connection.disconnect();
				}
			}

			// Downloads again when the lengths differ or the remote size is zero or unknown. A
			// local 5000 against a remote 5000 succeeds, and a remote -1 downloads again. Only
			// ".zip" paths download again; other paths get no callback.
			if( ( sourceFile.length() != remoteFileSize.get() ) || ( remoteFileSize.get() <= 0 ) ) {
				if(filePath.endsWith(PACK_EXT)) {
					startDownload(url, filePath, PACK_NAME);
				}
			}else {
				fileLoadSuccess(url, filePath, PACK_NAME);
			}
		}else {
			startDownload(url, filePath, PACK_NAME);
		}
	}

	private void startDownload(String url ,String destFilePath ,Object tag) {
		// For example, "/d/a.zip" becomes "/d/a.zip.tmp", which is both the map key and the
		// download target.
		destFilePath = destFilePath + TMP_EXT;
		// A request for a file already downloading only adds its tag to the existing task's list,
		// so each file has at most one task at a time.
		if( !mTaskInfoMap.containsKey(destFilePath) ) {
			TaskInfo taskInfo = new TaskInfo(url ,destFilePath ,true);
			taskInfo.setTag(new ArrayList<Object>());
			((ArrayList<Object>)taskInfo.getTag()).add(tag);
			mTaskInfoMap.put(destFilePath ,  taskInfo);
			Manager.instance().executeIO(taskInfo, mCallback);
		} else {
			((ArrayList<Object>)mTaskInfoMap.get(destFilePath).getTag()).add(tag);
		}
	}

    /**
     * True only after an unzip has finished successfully. It is false while an unzip runs, after a
     * failure, and before any unzip (-1).
     */
    public boolean isLoadSuccess() {
        return mUnzipStatus == UNZIP_STATUS_SUCCESS; 
    }

	private void unzip(String srcPackPath, String destPackDir, boolean overwrite) {
		// Set before extraction starts, so isLoadSuccess reports false while files are being
		// written.
		mUnzipStatus = UNZIP_STATUS_PROCESSING;
		if( upZipFile(srcPackPath, destPackDir)) {
			mUnzipStatus = UNZIP_STATUS_SUCCESS;
            if(mUnzipStatusListener != null) {
                mUnzipStatusListener.onSuccess();
            }
        } else {
			mUnzipStatus = UNZIP_STATUS_FAILED;
		}
	}
    /**
     * 解压zip到指定的路径
     * @param fileString    ZIP的名称
     * @param outPathString    要解压缩路径
     */
	public static boolean upZipFile(String fileString, String outPathString) {

		// Returns false at the first failure, after closing the open streams and the archive, and
		// leaves any files already extracted in place.
		ZipFile zipFile;
		try {
			zipFile = new ZipFile(fileString);
		} catch (IOException e1) {
			e1.printStackTrace();
			return false;
		}
		Enumeration<?> zipEnum = zipFile.entries();
		ZipEntry zipEntry = null;
		// A single 1 KB buffer is reused for every entry.
		byte[] readContent = new byte[1024];
		while (zipEnum.hasMoreElements()) {
			zipEntry = (ZipEntry) zipEnum.nextElement();
			// Any ".." segment rejects the whole archive before this entry writes anything.
			if (hasParentSegment(zipEntry.getName())) {
				LogUtils.e(TAG, "invalid zip entry: " + zipEntry.getName());
				closeQuietly(zipFile);
				return false;
			}
			if( zipEntry.isDirectory() ) {
				// Directory entries are joined to outPathString by plain concatenation, so that
				// path is expected to end with a separator.
				String dirstr = outPathString + zipEntry.getName();
				LogUtils.i(TAG, "dirstr=" + dirstr);
				dirstr.trim();
				File f = new File(dirstr);
				f.mkdir();
				continue;
			}

			// getRealFileName also creates the entry's parent directories.
			File fileExtract = getRealFileName( outPathString , zipEntry.getName() );
			try {
				// Comparing canonical paths catches names that escape through forms the ".." check
				// misses, such as an absolute entry name.
				if (!isInsideDir(new File(outPathString), fileExtract)) {
					LogUtils.e(TAG, "invalid zip entry: " + zipEntry.getName());
					closeQuietly(zipFile);
					return false;
				}
			} catch (IOException e) {
				LogUtils.e(TAG, e.getMessage());
				closeQuietly(zipFile);
				return false;
			}
			OutputStream os = null;
			try {
				os = new BufferedOutputStream(new FileOutputStream(fileExtract));
			} catch (FileNotFoundException e) {
				LogUtils.e(TAG, e.getMessage());
				closeQuietly(zipFile);
				return false;
			}
			InputStream is = null;
			try {
				is = new BufferedInputStream(zipFile.getInputStream(zipEntry));
			} catch (IOException e) {
				LogUtils.e(TAG, e.getMessage());
				closeQuietly(os);
				closeQuietly(zipFile);
				return false;
			}

			int readLen = 0;
			try {
				// Copies in chunks of up to 1024 bytes until read returns -1 at the end of the
				// entry.
				while ((readLen = is.read(readContent, 0, 1024)) != -1) {
					os.write(readContent, 0, readLen);
				}
			} catch (IOException e) {
				LogUtils.e(TAG, e.getMessage());
				closeQuietly(is);
				closeQuietly(os);
				closeQuietly(zipFile);
				return false;
			}
			try {
				is.close();
			} catch (IOException e) {
				LogUtils.e(TAG, e.getMessage());
				closeQuietly(os);
				closeQuietly(zipFile);
				return false;
			}
			try {
				os.close();
			} catch (IOException e) {
				LogUtils.e(TAG, e.getMessage());
				closeQuietly(zipFile);
				return false;
			}
		}
		try {
			zipFile.close();
		} catch (IOException e) {
			LogUtils.e(TAG, e.getMessage());
			return false;
		}
		return true;
	}

	private static boolean hasParentSegment(String name) {
		// Backslashes are normalised first, so "a\..\b" is caught as well. Only an exact ".."
		// segment matches; "..a" passes.
		for (String part : name.replace("\\", "/").split("/")) {
			if ("..".equals(part)) {
				return true;
			}
		}
		return false;
	}

	private static boolean isInsideDir(File dir, File file) throws IOException {
		String base = dir.getCanonicalPath();
		String target = file.getCanonicalPath();
		// The trailing separator stops a sibling such as "/d/out2" from matching base "/d/out",
		// whose prefix becomes "/d/out/".
		String prefix = base.endsWith(File.separator) ? base : base + File.separator;
		return target.startsWith(prefix);
	}

	/**
	 * Logs and swallows the close error, so cleanup on a failure path cannot throw over the result
	 * being returned.
	 */
	private static void closeQuietly(Closeable closeable) {
		try {
			closeable.close();
		} catch (IOException e) {
			LogUtils.e(TAG, e.getMessage());
		}
	}

	private static void closeQuietly(ZipFile zipFile) {
		try {
			zipFile.close();
		} catch (IOException e) {
			LogUtils.e(TAG, e.getMessage());
		}
	}
	/**
	 * 给定根目录，返回一个相对路径所对应的实际文件名.
	 * 
	 * @param baseDir
	 *            指定根目录
	 * @param absFileName
	 *            相对路径名，来自于ZipEntry中的name
	 * @return java.io.File 实际的文件
	 */
	public static File getRealFileName(String baseDir, String absFileName) {
		// For example, base "/d" with "img/a/b.png" splits into [img, a, b.png], creates
		// "/d/img/a" and returns "/d/img/a/b.png". A single segment such as "b.png" returns
		// "/d/b.png" without creating any directory.
		LogUtils.i(TAG, "baseDir=" + baseDir + "------"  + "absFileName=" + absFileName);
		absFileName = absFileName.replace("\\", "/");
		LogUtils.i(TAG, "absFileName=" + absFileName);
		String[] dirs = absFileName.split("/");
		LogUtils.i(TAG, "dirs=" + dirs);
		File ret = new File(baseDir);
		String substr = null;
		if (dirs.length > 1) {
			for (int i = 0; i < dirs.length - 1; i++) {
				substr = dirs[i];
				ret = new File(ret, substr);
			}

			if (!ret.exists())
				ret.mkdirs();
			substr = dirs[dirs.length - 1];
			ret = new File(ret, substr);
			return ret;
		} else {
			ret = new File(ret, absFileName);
			return ret;
		}
	}

	public UnzipStatusListener getUnzipStatusListener() {
		return mUnzipStatusListener;
	}

	/**
	 * The listener runs on whatever thread calls unzip, and only after a successful extraction.
	 */
	public void setUnzipStatusListener(UnzipStatusListener unzipStatusListener) {
		this.mUnzipStatusListener = unzipStatusListener;
	}
}
