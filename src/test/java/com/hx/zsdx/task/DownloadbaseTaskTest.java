/*
 * Robolectric test that packs a zip holding one normal entry and one "../" entry into a temporary
 * download folder. It expects DownloadbaseTask.unzip to throw IOException and to create no file
 * one level above that folder.
 */
package com.hx.zsdx.task;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** A package that would write outside the download folder is refused (the start test unpacks a good one). */
@RunWith(RobolectricTestRunner.class)
public class DownloadbaseTaskTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Writes res.zip with a one-byte body for each entry, then builds a task pointing at that
     * folder and file name.
     */
    private DownloadbaseTask packageWith(File dir, String... entries) throws IOException {
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(dir, "res.zip")))) {
            for (String name : entries) {
                zip.putNextEntry(new ZipEntry(name));
                zip.write("x".getBytes());
            }
        }
        return new DownloadbaseTask("", dir.getPath(), "res.zip", RuntimeEnvironment.getApplication(), true);
    }

    @Test
    public void refusesEntriesThatLeaveTheFolder() throws Exception {
        File dir = tmp.newFolder("download");
        try {
            packageWith(dir, "res/ok.html", "../evil.txt").unzip();
            fail("escaping entry accepted");
        } catch (IOException expected) {
            // This is checked only after the throw, so a file in the parent folder would show that
            // the escaping entry was written before unzip refused.
            assertFalse(new File(dir.getParentFile(), "evil.txt").exists());
        }
    }
}
