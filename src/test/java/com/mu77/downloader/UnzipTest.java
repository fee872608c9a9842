/*
 * Checks ZipProgressUtil.UnZipFile through its listener: each run records the callbacks as strings
 * and waits for success or fail before asserting. One test extracts real archives and checks
 * rising progress, file contents and that an entry naming a path outside the target is skipped.
 * The other expects a missing or half-cut archive to end in fail.
 */
package com.mu77.downloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class UnzipTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** Unzips and returns the events the listener got, e.g. [start, 40, 100, success]. */
    private static List<String> unzip(File target, File zip) throws InterruptedException {
        // The listener may be called from another thread, so events go into a thread-safe list,
        // and the latch, released by either final callback, marks when the list is complete.
        final List<String> events = new CopyOnWriteArrayList<>();
        final CountDownLatch done = new CountDownLatch(1);
        ZipProgressUtil.UnZipFile(target.getPath(), zip.getPath(), new ZipProgressUtil.ZipListener() {
            public void zipStart() {
                events.add("start");
            }

            public void zipProgress(int progress) {
                events.add(String.valueOf(progress));
            }

            public void zipSuccess() {
                events.add("success");
                done.countDown();
            }

            public void zipFail() {
                events.add("fail");
                done.countDown();
            }
        });
        // Fails the test if neither final callback arrives within ten seconds, instead of
        // returning a partial list.
        assertTrue(done.await(10, TimeUnit.SECONDS));
        return events;
    }

    /**
     * Takes alternating entry names and texts, so an odd count runs past the array; a name ending
     * in "/" with empty text makes a directory entry.
     */
    private File zip(String... namesAndTexts) throws Exception {
        File zip = folder.newFile();
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            for (int i = 0; i < namesAndTexts.length; i += 2) {
                out.putNextEntry(new ZipEntry(namesAndTexts[i]));
                out.write(namesAndTexts[i + 1].getBytes(StandardCharsets.UTF_8));
                out.closeEntry();
            }
        }
        return zip;
    }

    @Test
    public void unzipsWithRisingProgressAndSkipsEntriesOutsideTheTarget() throws Exception {
        File target = new File(folder.getRoot(), "out");
        // Twenty thousand 'x' characters: the new char array is all '\0', which replace turns into
        // 'x'.
        String big = new String(new char[20000]).replace('\0', 'x');
        List<String> events = unzip(target, zip("res/", "", "res/a.txt", big, "b.txt", big));

        assertEquals("start", events.get(0));
        assertEquals(Arrays.asList("100", "success"), events.subList(events.size() - 2, events.size()));
        // Starts at index 2 so the first progress value (index 1, after "start") is only a
        // baseline, and stops before the final "success"; each later value must be strictly above
        // the one before.
        for (int i = 2; i < events.size() - 1; i++) {
            assertTrue(events.toString(), Integer.parseInt(events.get(i)) > Integer.parseInt(events.get(i - 1)));
        }
        assertEquals(big, new String(Files.readAllBytes(new File(target, "res/a.txt").toPath()), StandardCharsets.UTF_8));
        assertTrue(new File(target, "b.txt").isFile());

        // Same target again; "../evil.txt" would resolve to the target's parent, the temporary
        // root, which is where the assertion below looks for it.
        events = unzip(target, zip("../evil.txt", "bad", "c.txt", big));
        assertEquals("success", events.get(events.size() - 1));
        assertTrue(new File(target, "c.txt").isFile());
        assertFalse(new File(folder.getRoot(), "evil.txt").exists());
    }

    @Test
    public void missingOrTruncatedArchiveFails() throws Exception {
        File target = new File(folder.getRoot(), "out");
        assertEquals(Arrays.asList("start", "fail"), unzip(target, new File(folder.getRoot(), "none.zip")));

        File whole = zip("a.txt", new String(new char[50000]).replace('\0', 'y'));
        byte[] bytes = Files.readAllBytes(whole.toPath());
        File truncated = folder.newFile("cut.zip");
        // Half the bytes loses the end of the archive, where a ZIP keeps its central directory;
        // progress may come before the failure, so only the last event and the absence of success
        // are checked.
        Files.write(truncated.toPath(), Arrays.copyOf(bytes, bytes.length / 2));
        List<String> events = unzip(target, truncated);
        assertEquals("fail", events.get(events.size() - 1));
        assertFalse(events.contains("success"));
    }
}
