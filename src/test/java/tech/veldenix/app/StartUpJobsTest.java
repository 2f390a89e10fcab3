/*
 * Robolectric tests of two start-up jobs. initXlogs uploads log files from earlier days and keeps
 * today's. The install-referrer broadcast receiver stores a referrer and keeps it when a later
 * broadcast has none or an empty one. The log test plants both files in XlogUtils's folder, read
 * by reflection, and reads the upload back from a temporary folder named by the
 * firebase.storage.dir system property.
 */
package tech.veldenix.app;

import android.app.Application;
import android.content.Intent;

import com.elvishew.xlog.printer.file.naming.DateFileNameGenerator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import tech.veldenix.app.utils.SharedPrefUtils;
import tech.veldenix.app.utils.XlogUtils;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartUpJobsTest {

    @Test
    public void startUploadsAnEarlierDaysLogAndKeepsTodays() throws Exception {
        File bucket = Files.createTempDirectory("bucket").toFile();
        // Set before initXlogs runs. The uploaded copy is read back from this folder below.
        System.setProperty("firebase.storage.dir", bucket.getPath());
        // The folder is computed once per JVM, from the first application that used XlogUtils.
        Field xlogFolder = XlogUtils.class.getDeclaredField("xlogFolder");
        // The field is private static, so reflection is the only way to find the folder that
        // initXlogs scans.
        xlogFolder.setAccessible(true);
        File folder = new File((String) xlogFolder.get(null));
        // The folder may not exist yet in this JVM, and the log files cannot be written into it
        // until it does.
        folder.mkdirs();
        DateFileNameGenerator names = new DateFileNameGenerator();
        // 86400000 ms is 24 hours, so the generator gives yesterday's name. The same generator is
        // used for today so the names match what XlogUtils expects.
        final File yesterday = new File(folder, names.generateFileName(0, System.currentTimeMillis() - 86400000L));
        File today = new File(folder, names.generateFileName(0, System.currentTimeMillis()));
        Files.write(yesterday.toPath(), "yesterday".getBytes(StandardCharsets.UTF_8));
        Files.write(today.toPath(), "today".getBytes(StandardCharsets.UTF_8));

        XlogUtils.initXlogs();
        // The upload runs in the background. The file being deleted is the signal that it has
        // finished.
        TestBackend.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !yesterday.exists();
            }
        });

        // Uploads land under Veldenix_Logs with the original file name, and the content must come
        // through unchanged.
        File uploaded = new File(bucket, "Veldenix_Logs/" + yesterday.getName());
        assertEquals("yesterday", new String(Files.readAllBytes(uploaded.toPath()), StandardCharsets.UTF_8));
        assertTrue(today.exists());
    }

    @Test
    public void referrerIsStoredAndKeptWhenNoneOrAnEmptyOneArrives() {
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", "utm_source=ad"));
        // Broadcasts are delivered on the main looper, so idling it runs the receiver before the
        // stored value is read.
        shadowOf(getMainLooper()).idle();
        assertEquals("utm_source=ad", SharedPrefUtils.getStringFromSharedPref("USERPREF_INSTALL_REFERRER", ""));

        // Neither a broadcast with no referrer extra nor one with an empty string overwrites the
        // stored referrer.
        app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER"));
        app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", ""));
        shadowOf(getMainLooper()).idle();
        assertEquals("utm_source=ad", SharedPrefUtils.getStringFromSharedPref("USERPREF_INSTALL_REFERRER", ""));
    }
}
