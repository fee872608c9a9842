/*
 * Starts extracting the archive at zipPath into unZipPath on a new UnZipMainThread, which receives
 * the listener for its start, progress, success and failure callbacks.
 */
package com.mu77.downloader;

public class ZipProgressUtil {

	public interface ZipListener{
		void zipStart();
		
		void zipProgress(int progress);
		
		void zipSuccess();
		
		void zipFail();
	}
	
	public static void UnZipFile(String unZipPath , String zipPath , ZipListener listener) {
		System.out.println("unZipPath:" + unZipPath);
		System.out.println("zipPath:" + zipPath);
		
		Thread zipThread = new UnZipMainThread(unZipPath, zipPath, listener);
		zipThread.start();
	}
	
}
