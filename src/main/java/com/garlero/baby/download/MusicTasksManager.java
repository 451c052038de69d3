/*
 * Holds the music download records from the music table of garlero.db and matches them to running
 * FileDownloader tasks by download id. The lone instance is built on the first getInstance call,
 * opening the database and loading all stored rows, read from last to first. The sound download
 * screen binds the download service through attachListener, hands running tasks to addTask, links
 * list holders to them with bindViewHolder, and calls detachListener at the end, which also
 * forgets every registered task. New records come from createTask or addTaskModel, which store
 * them before adding them to the list.
 */
package com.garlero.baby.download;

import android.text.TextUtils;
import android.util.SparseArray;

import com.garlero.baby.activity.DownloadSoundActivity;
import com.garlero.baby.adapter.DownloadSoundListAdapter;
import com.garlero.baby.vo.TasksManagerModel;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadConnectListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.util.FileDownloadUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.List;

public class MusicTasksManager {

    private FileDownloadConnectListener connectListener;

    /**
     * Only the tasks passed to addTask since the last clearTasks or detachListener.
     */
    private SparseArray<BaseDownloadTask> tasks;

    private MVDBController dbController;
    /**
     * Indexes used by getModelAt follow this list; new records are only ever added at its end.
     */
    private List<TasksManagerModel> models;

    private MusicTasksManager() {
        tasks = new SparseArray<>();

        dbController = new MVDBController(MVDBController.MUSIC_TABLE);

        models = dbController.loadAll();
    }

    public void addTask(BaseDownloadTask task) {
        // The key is task.getId(); lookups in removeTask and bindViewHolder use the same id.
        tasks.put(task.getId(), task);
    }

    public void removeTask(int downloadId) {
        tasks.remove(downloadId);
    }

    /**
     * Stores the holder as the task's tag; when no task was added under this id nothing happens.
     */
    public void bindViewHolder(int id, DownloadSoundListAdapter.ViewHolder holder) {
        BaseDownloadTask task = tasks.get(id);

        if (task != null) {
            task.setTag(holder);
        }
    }

    public void clearTasks() {
        tasks.clear();
    }

    /**
     * An earlier listener is unregistered first, so attaching twice leaves one listener. A weak
     * reference lets the activity go away; both callbacks skip the refresh when it has.
     */
    public void attachListener(final WeakReference<DownloadSoundActivity> reference) {
        FileDownloader.getImpl().bindService();

        if (connectListener != null) {
            FileDownloader.getImpl().removeServiceConnectListener(connectListener);
        }

        connectListener = new FileDownloadConnectListener() {

            @Override
            public void connected() {
                if (reference != null && (reference.get() != null)) {
                    reference.get().notifyAdapterChanged();
                }
            }

            @Override
            public void disconnected() {
                if (reference != null && (reference.get() != null)) {
                    reference.get().notifyAdapterChanged();
                }
            }
        };

        FileDownloader.getImpl().addServiceConnectListener(connectListener);
    }

    public void detachListener() {
        FileDownloader.getImpl().removeServiceConnectListener(connectListener);
        connectListener = null;
        clearTasks();
    }
    public boolean isRunning(){
        return FileDownloader.getImpl().isServiceConnected();
    }

    public TasksManagerModel getModelAt(int index) {
        return models.get(index);
    }

    public TasksManagerModel findModelById(int id) {
        for (TasksManagerModel model : models) {
            if (model.getId() == id) {
                return model;
            }
        }
        return null;
    }

    public boolean isWarn(int status) {
        return status == -3;
    }

    /**
     * Needs an id present in models, because the file path comes from findModelById.
     */
    public boolean isFileExists(int id) {
        return new File(findModelById(id).getPath()).exists();
    }

    public int getStatus(int id) {
        return FileDownloader.getImpl().getStatus(id, findModelById(id).getPath());
    }

    public long getSoFar(int id) {
        return FileDownloader.getImpl().getSoFar(id);
    }

    public long getTotal(int id) {
        return FileDownloader.getImpl().getTotal(id);
    }

    public int getCount() {
        return models.size();
    }

    /**
     * The path is the library's default save path for the url; an empty url yields null and so no
     * record.
     */
    public TasksManagerModel createTask(final String url, String name) {
        return addTaskModel(url, toFileName(url), name);
    }

    /**
     * Ids come from generateId(url, path), so repeating a url and path returns the loaded record
     * instead of inserting again. When the insert fails, null comes back and models is not
     * touched.
     */
    public TasksManagerModel addTaskModel(final String url, final String path, final String name) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(path)) {
            return null;
        }

        TasksManagerModel model = findModelById(FileDownloadUtils.generateId(url, path));

        if (model != null) {
            return model;
        }

        model = dbController.insertTask(url, path, name);

        if (model != null) {
            models.add(model);
        }

        return model;
    }

    public String toFileName(String url) {
        return TextUtils.isEmpty(url) ? null : FileDownloadUtils.getDefaultSaveFilePath(url);
    }

    public static MusicTasksManager getInstance() {
        return MusicTasksManager.HolderClass.instance;
    }

    private static final class HolderClass {
        private static final MusicTasksManager instance = new MusicTasksManager();
    }
}
