package com.allevan.android.goevent.goframework.ota;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.allevan.android.goevent.goframework.codec.SecurePreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** Version check: the content is downloaded only when the published version is newer than the stored one. */
@RunWith(RobolectricTestRunner.class)
public class VersionedUpdateTaskTest {

    private final Context context = RuntimeEnvironment.getApplication();

    private static class Task extends VersionedUpdateTask {
        boolean downloaded;

        Task(Context context, String versionUrl) {
            super(context, versionUrl, "unused", "current_database_version_signalfestival-2020");
        }

        @Override protected String getLogTag() { return "Task"; }
        @Override protected int getOtaType() { return 0; }
        @Override protected UpdateStatus download() { downloaded = true; return UpdateStatus.DONE; }
        @Override protected UpdateStatus applyUpdate() { return UpdateStatus.DONE; }
    }

    private String versionFile(String content) throws Exception {
        File file = File.createTempFile("version", ".txt");
        file.deleteOnExit();
        Files.write(file.toPath(), content.getBytes(StandardCharsets.US_ASCII));
        return file.toURI().toString();
    }

    private void storeVersion(int version) {
        new SecurePreferences("goevent", context).edit().putInt("current_database_version_signalfestival-2020", version).commit();
    }

    @Test
    public void downloadsOnlyANewerVersion() throws Exception {
        String url = versionFile("12\n");

        Task fresh = new Task(context, url);
        assertEquals(UpdateTask.UpdateStatus.DONE, fresh.execute());
        assertTrue(fresh.downloaded);
        assertEquals(12, fresh.getRemoteVersion());
        assertEquals(-1, fresh.getLocalVersion());

        storeVersion(12);
        Task same = new Task(context, url);
        assertEquals(UpdateTask.UpdateStatus.ERROR, same.execute());
        assertFalse(same.downloaded);

        storeVersion(9);
        Task older = new Task(context, url);
        assertEquals(UpdateTask.UpdateStatus.DONE, older.execute());
        assertEquals(9, older.getLocalVersion());
    }

    @Test
    public void unreadableVersionIsAFatalError() throws Exception {
        Task task = new Task(context, versionFile("<html>"));
        assertEquals(UpdateTask.UpdateStatus.FATAL_ERROR, task.execute());
        assertFalse(task.downloaded);
    }
}
