/*
 * Drives the sound and MV theme download screens under Robolectric. A setup step binds
 * FileDownloader's service inside the test process and gives the cache directory disk space. Each
 * test then waits for the screen's list to load and taps a row's progress circle to start or
 * resume a download. It checks the circle's progress, the file on disk and the path list the
 * activity puts in its result intent. ticked advances the main looper so posted download callbacks
 * can run, and row idles the looper before it searches the list's visible children for a name.
 */
package com.garlero.baby.activity;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.garlero.baby.AppTestCase;
import com.garlero.baby.R;
import com.garlero.baby.download.MVTasksManager;
import com.garlero.baby.download.MusicTasksManager;
import com.garlero.baby.utils.TaskCommand;
import com.liulishuo.filedownloader.MessageSnapshotGate;
import com.liulishuo.filedownloader.message.MessageSnapshotFlow;
import com.liulishuo.filedownloader.services.FileDownloadService;
import com.liulishuo.magicprogresswidget.MagicProgressCircle;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipFile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The sound and MV theme downloads through their screens, with FileDownloader fetching what the
 * server lists.
 */
public class DownloadTest extends AppTestCase {

    /**
     * FileDownloader's download service runs in this process: binding it hands over the real
     * service's binder, as the system would. Service and app share one snapshot flow here, whose
     * messages go to the app's side. The device has room for the files.
     */
    @Before
    public void bindDownloadService() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, FileDownloadService.SeparateProcessService.class);
        // The service is built through Robolectric so that its create step runs before onBind is
        // asked for a binder.
        FileDownloadService service = Robolectric.buildService(FileDownloadService.SeparateProcessService.class, intent)
                .create().get();
        // Any bindService call with this intent now connects to that binder, so FileDownloader's
        // client reaches the service without a second process.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName(app, FileDownloadService.SeparateProcessService.class), service.onBind(intent));
        // This must be set before any test starts a task, since the service's progress and
        // completion snapshots are delivered through this receiver.
        MessageSnapshotFlow.getImpl().setReceiver(new MessageSnapshotGate());
        // Registers 1000 total, free and available blocks for the cache directory so that
        // free-space checks on it succeed.
        ShadowStatFs.registerStats(app.getCacheDir(), 1000, 1000, 1000);
    }

    /** Lets FileDownloader's message station, which posts with a short delay, hand its callbacks over. */
    private static boolean ticked() {
        // Advancing the clock by 20 ms also runs tasks that become due within that window. It
        // returns true so it can lead a waitFor condition joined with &&.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        return true;
    }

    /** The list row showing {@code name}. */
    private static View row(ListView list, int nameId, String name) {
        // Idling first lets a pending adapter change lay out the rows before they are read.
        shadowOf(Looper.getMainLooper()).idle();
        // Only rows attached to the ListView are searched. A row scrolled out of view gives null,
        // as an absent name does.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView tv = (TextView) list.getChildAt(i).findViewById(nameId);
            // A row without the name view is skipped instead of failing the cast's result.
            if (tv != null && name.equals(tv.getText().toString())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void soundIsDownloadedPausedResumedAndHandedBack() throws Exception {
        // Leaving the screen pauses the download just started.
        ActivityController<DownloadSoundActivity> first = Robolectric.buildActivity(DownloadSoundActivity.class).setup();
        waitFor(() -> row(first.get().listView, R.id.tvSoundName, "快乐宝贝") != null);
        assertEquals(View.GONE, first.get().findViewById(R.id.layout_loading).getVisibility());
        row(first.get().listView, R.id.tvSoundName, "快乐宝贝").findViewById(R.id.progress_circle).performClick();
        // Tearing down the screen right after the tap pauses the task, and one tick lets that
        // callback arrive.
        first.pause().stop().destroy();
        ticked();
        String path = MusicTasksManager.getInstance().toFileName(TaskCommand.getServerUrl() + "media/music_happy.wav");
        // The finished file must not exist yet, which shows the pause came before completion.
        assertFalse(new File(path).exists());

        // Back on the screen, a tap resumes it to the end.
        DownloadSoundActivity sound = Robolectric.buildActivity(DownloadSoundActivity.class).setup().get();
        waitFor(() -> row(sound.listView, R.id.tvSoundName, "快乐宝贝") != null);
        MagicProgressCircle circle = (MagicProgressCircle) row(sound.listView, R.id.tvSoundName, "快乐宝贝")
                .findViewById(R.id.progress_circle);
        // A fresh screen shows the progress the paused task left behind, below 100%.
        assertTrue(circle.getPercent() < 1f);
        circle.performClick();
        // The wait ends once the activity's selectedUrls holds an entry. ticked runs before each
        // check so download callbacks keep being delivered.
        waitFor(() -> ticked() && !sound.selectedUrls.isEmpty());
        assertEquals(1f, circle.getPercent(), 0f);
        sound.finish();
        // After finish, the result intent must carry exactly one path under input_res_url_list:
        // the local file of the downloaded sound.
        List<String> paths = shadowOf(sound).getResultIntent().getStringArrayListExtra("input_res_url_list");
        assertEquals(Collections.singletonList(path), paths);
        // The file on disk has its full 4044-byte length.
        assertEquals(4044, new File(path).length());
    }

    @Test
    public void mvThemeIsDownloadedAndHandedBack() throws Exception {
        DownloadSpecialActivity special = Robolectric.buildActivity(DownloadSpecialActivity.class).setup().get();
        waitFor(() -> row(special.listView, R.id.tvSpeciaName, "星星梦") != null);
        assertEquals(View.GONE, special.findViewById(R.id.layout_loading).getVisibility());
        MagicProgressCircle circle = (MagicProgressCircle) row(special.listView, R.id.tvSpeciaName, "星星梦")
                .findViewById(R.id.progress_circle);
        circle.performClick();
        // The same completion condition as the sound test: a tick before each check until
        // selectedUrls is non-empty.
        waitFor(() -> ticked() && !special.selectedUrls.isEmpty());
        assertEquals(1f, circle.getPercent(), 0f);
        special.finish();
        String path = MVTasksManager.getInstance().toFileName(TaskCommand.getServerUrl() + "media/mv_star.zip");
        assertEquals(Collections.singletonList(path),
                shadowOf(special).getResultIntent().getStringArrayListExtra("input_res_url_list"));
        // The ZipFile constructor throws on a malformed archive, and a theme.json entry must be
        // present.
        assertTrue(new ZipFile(path).getEntry("theme.json") != null);
    }
}
