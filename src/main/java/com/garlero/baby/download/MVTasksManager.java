/*
 * Keeps the MV download records from the MV table of garlero.db in memory and pairs them with live
 * FileDownloader tasks kept under their download ids. The single instance loads every stored row
 * on first use, in reverse of the query's order, and addTaskModel writes new records through
 * MVDBController before appending them. A download screen calls attachListener to bind the
 * service, registers tasks with addTask, ties row holders to them with bindViewHolder, and ends
 * with detachListener, which also drops every registered task.
 */
package com.garlero.baby.download;

import android.text.TextUtils;
import android.util.SparseArray;

import com.garlero.baby.activity.DownloadSpecialActivity;
import com.garlero.baby.adapter.DownloadSpeciaListAdapter;
import com.garlero.baby.vo.TasksManagerModel;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadConnectListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.util.FileDownloadUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.List;

public class MVTasksManager {

    /**
     * Kept so the next attachListener or detachListener can unregister exactly this listener.
     */
    private FileDownloadConnectListener connectListener;

    private SparseArray<BaseDownloadTask> tasks;

    private MVDBController dbController;
    /**
     * Filled once in the constructor; afterwards only addTaskModel changes it, appending at the
     * end, so existing getModelAt positions stay put.
     */
    private List<TasksManagerModel> models;

    private MVTasksManager() {
        tasks = new SparseArray<>();

        dbController = new MVDBController(MVDBController.MV_TABLE);

        models = dbController.loadAll();
    }

    public void addTask(BaseDownloadTask task) {
        // Keyed by task.getId(); removeTask and bindViewHolder must use the same int.
        tasks.put(task.getId(), task);
    }

    public void removeTask(int downloadId) {
        tasks.remove(downloadId);
    }

    public void bindViewHolder(int id, DownloadSpeciaListAdapter.ViewHolder holder) {
        BaseDownloadTask task = tasks.get(id);

        if (task != null) {
            task.setTag(holder);
        }
    }

    public void clearTasks() {
        tasks.clear();
    }

    /**
     * Removing the previous listener first stops repeated attaches from stacking listeners. The
     * activity is held weakly, so each callback checks it is still there before refreshing its
     * adapter.
     */
    public void attachListener(final WeakReference<DownloadSpecialActivity> reference) {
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

    /**
     * True only for status -3; every other value gives false.
     */
    public boolean isWarn(int status) {
        return status == -3;
    }

    /**
     * The id must belong to a loaded model, since the path is taken from findModelById.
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
     * With an empty url the path is null, so addTaskModel returns null and nothing is stored.
     */
    public TasksManagerModel createTask(final String url, String name) {
        return addTaskModel(url, toFileName(url), name);
    }

    /**
     * A record already loaded under the same id is returned as it is, even with another name, so
     * one url and path never get two rows. A failed insert returns null and leaves models
     * unchanged.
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

    public static MVTasksManager getInstance() {
        return HolderClass.instance;
    }

    /**
     * The JVM initialises this holder on the first getInstance call, so the instance and its table
     * load are made once, on that calling thread.
     */
    private static final class HolderClass {
        private static final MVTasksManager instance = new MVTasksManager();
    }
}
