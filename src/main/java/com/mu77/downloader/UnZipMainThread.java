/*
 * Extracts a zip archive into a target folder on its own thread and reports start, percent
 * progress, success or failure to a ZipProgressUtil.ZipListener. run first adds up the entries'
 * uncompressed sizes with getZipTrueSize. It then uses createSeparator to make sure the target
 * folder exists and its path ends in "/". After that it streams each entry to disk, calling
 * createSubFolders first to create the entry's parent folders. Progress is the number of bytes
 * written so far divided by that total, and updateProgress passes on only values above
 * lastProgress.
 */
package com.mu77.downloader;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

public class UnZipMainThread extends Thread {
    String unZipPath;
    String zipPath;
    ZipProgressUtil.ZipListener listener;
    /**
     * Starts at 0, so a value of 0% is never passed on; only strictly rising percentages reach the
     * listener.
     */
    int lastProgress = 0;
    private static final int BUFF_SIZE = 1024 * 4;//缓冲区大小


    public UnZipMainThread(String unZipPath, String zipPath, ZipProgressUtil.ZipListener zipListener) {
        super();
        this.unZipPath = unZipPath;
        this.zipPath = zipPath;
        this.listener = zipListener;
    }


    @Override
    public void run() {
        try {
            listener.zipStart();
            long sumLength = 0;
            long ziplength = getZipTrueSize(zipPath);
            System.out.println("====文件的大小==" + ziplength);

            // The trailing "/" matters because every output path below is built by joining this
            // string and the entry name directly.
            this.unZipPath = createSeparator(unZipPath);
            ZipInputStream zis = null;
            BufferedOutputStream bos = null;
            try {
                zis = new ZipInputStream(new BufferedInputStream(new FileInputStream(zipPath)));
                ZipEntry ze = null;
                byte[] buffer = new byte[BUFF_SIZE];
                int count = -1;
                System.out.println("unZipFile=======");
                // Adding the separator stops a sibling folder such as "/data/outX" from passing
                // the prefix test for "/data/out".
                String basePath = new File(unZipPath).getCanonicalPath() + File.separator;
                while ((ze = zis.getNextEntry()) != null) {
                    String filename = ze.getName();
                    // skip entries that would be written outside the target folder
                    if (!new File(unZipPath + filename).getCanonicalPath().startsWith(basePath)) {
                        continue;
                    }
                    // Parent folders are created first so that the FileOutputStream below does not
                    // fail on a nested entry such as "a/b/c.txt".
                    this.createSubFolders(filename, unZipPath);
                    if (ze.isDirectory()) {
                        File fmd = new File(unZipPath + filename);
                        fmd.mkdirs();
                        continue;
                    }
                    System.out.println("====123========" + unZipPath + "======" + filename);
                    // bos is replaced for each entry and closed when that entry is done, so the
                    // finally block only has to close a stream still open after an exception.
                    bos = new BufferedOutputStream(new FileOutputStream(unZipPath + filename));
                    while ((count = zis.read(buffer)) != -1) {
                        sumLength = sumLength + count;
                        bos.write(buffer, 0, count);
                        // Example: 1,000 bytes written out of a 4,000-byte total gives
                        // 1000*100/4000 = 25.
                        int progress = (int) (sumLength * 100 / ziplength);
                        updateProgress(progress, listener);
                    }
                    bos.flush();
                    bos.close();
                }
            } finally {
                try {
                    if (zis != null) {
                        zis.closeEntry();
                        zis.close();
                    }
                    if (bos != null) {
                        bos.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // Reached only when extraction ends without an exception. An error in the body,
            // including a failure to open the archive, goes to zipFail instead.
            listener.zipSuccess();
        } catch (Exception e) {
            e.printStackTrace();
            listener.zipFail();
        }

    }

    private void updateProgress(int progress, ZipProgressUtil.ZipListener zipListener) {
        if (progress > lastProgress) {
            lastProgress = progress;
            zipListener.zipProgress(progress);
        }
    }


    /**
     * Adds up each entry's uncompressed size. On an IOException it prints the stack trace and
     * returns the sum so far, which may be 0.
     */
    public long getZipTrueSize(String filePath) {
        long size = 0;
        try {
            ZipFile f = new ZipFile(filePath);
            Enumeration<? extends ZipEntry> en = f.entries();

            while (en.hasMoreElements()) {
                size += en.nextElement().getSize();
            }
            f.close();

        } catch (IOException e) {
            e.printStackTrace();
        }
        return size;
    }


    public String createSeparator(String path) {

        File dir = new File(path);
        if(!dir.exists())
        {
            dir.mkdirs();
        }

        if (!path.endsWith("/")) {
            path += "/";
        }
        return path;
    }

    /**
     * Creates each folder level of the entry name except the last part. For example, "a/b/c.txt"
     * under "/out/" creates "/out/a/" and then "/out/a/b/".
     */
    public void createSubFolders(String filename, String path) {
        String[] subFolders = filename.split("/");

        if(subFolders.length > 1)
        {
            String pathNow = path;
            for(int i =0;i<subFolders.length-1;i++)
            {
                pathNow += subFolders[i]+"/";
                File fmd = new File(pathNow);
                if(!fmd.exists())
                {
                    fmd.mkdirs();
                }
            }
        }
    }

}
