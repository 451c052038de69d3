/*
 * Lists sound downloads held by MusicTasksManager and drives each row's progress circle and state
 * icon from the download status. bindViewHolder reads the model and status for a position from the
 * manager singleton, registers the holder under its task ID and then shows progress, a download
 * icon or a completed state. Tapping an unfinished circle builds a FileDownloader task for the
 * model's URL and path, adds it to the manager, registers the holder and starts the task.
 * downloadListener then updates the holder on each callback and removes the task after an error, a
 * pause or completion. Completed paths are appended to the list from setCompletedPaths, which must
 * be set before any download completes.
 */
package com.garlero.baby.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.InjectView;

import com.garlero.baby.R;
import com.garlero.baby.download.MusicTasksManager;
import com.garlero.baby.vo.TasksManagerModel;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloadSampleListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.magicprogresswidget.MagicProgressCircle;

import java.util.List;

public class DownloadSoundListAdapter extends BaseCustomAdapter {

    /**
     * Overwritten with each holder that is bound, and read only within bindViewHolder.
     */
    private ViewHolder currentHolder;
    private View.OnClickListener clickListener;
    /**
     * Appended to only by downloadListener.completed, with one path per finished task.
     */
    List<String> completedPaths;

    public void setCompletedPaths(List<String> completedPaths) {
        this.completedPaths = completedPaths;
    }

    public DownloadSoundListAdapter(Context c, List<TasksManagerModel> itemList) {
        super(c, itemList);
        // One listener is shared by every row's progress circle. It finds its row through the
        // holder stored as the circle's tag.
        clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (v.getTag() != null) {
                    ViewHolder holder = (ViewHolder) v.getTag();
                    // A percent below 1 means the row is not shown as completed, for example 0.4
                    // after a pause. A full circle ignores taps.
                    if (holder.progressCircle.getPercent() < 1f) {
                        // holder.position is the row index stored by setTaskInfo, so this fetches
                        // the same model that the row was bound with.
                        TasksManagerModel taskManagerModel = MusicTasksManager.getInstance().getModelAt(holder.position);
                        // setCallbackProgressTimes(100) limits FileDownloader to at most 100
                        // progress callbacks for this task, and all callbacks go to
                        // downloadListener.
                        BaseDownloadTask task = FileDownloader.getImpl().create(taskManagerModel.getUrl())
                                .setPath(taskManagerModel.getPath())
                                .setCallbackProgressTimes(100)
                                .setListener(downloadListener);
                        MusicTasksManager.getInstance().addTask(task);
                        // The holder is registered under its taskId before start, so the
                        // registration is already in place when the task's first callback arrives.
                        MusicTasksManager.getInstance().bindViewHolder(holder.taskId, holder);
                        task.start();
                    }

                }
            }
        };
    }

    @Override
    public BaseViewHolder createViewHolder(View rootView) {
        return new ViewHolder(rootView);
    }

    @Override
    public void bindViewHolder(BaseViewHolder viewHolder, int position) {

        currentHolder = (ViewHolder) viewHolder;
        // The row's model comes from MusicTasksManager by position, not from the list given to the
        // constructor.
        TasksManagerModel item = MusicTasksManager.getInstance().getModelAt(position);

        // Stores the task ID and position so that the click listener and checkCurrentHolder can
        // match this recycled view to the task it now shows.
        currentHolder.setTaskInfo(item.getId(), position);

        currentHolder.tvSoundName.setText(item.getName());

        currentHolder.progressCircle.setTag(currentHolder);
        currentHolder.progressCircle.setOnClickListener(clickListener);

        currentHolder.progressCircle.setTag(currentHolder);

        MusicTasksManager.getInstance().bindViewHolder(currentHolder.taskId, currentHolder);

        // Enabled is reset on every bind because a recycled circle may have been disabled by the
        // final else branch.
        currentHolder.progressCircle.setEnabled(true);

        // When the manager is not running, the row shows its name but its circle is disabled, so
        // it cannot be tapped.
        if (MusicTasksManager.getInstance().isRunning()) {
            int status = MusicTasksManager.getInstance().getStatus(item.getId());

            // these statuses show the progress without the download icon
            if (status == 1 || status == 6 || status == 2) {
                currentHolder.updateProgress(
                        status, MusicTasksManager.getInstance().getSoFar(item.getId()),
                        MusicTasksManager.getInstance().getTotal(item.getId()));
            } else if (!MusicTasksManager.getInstance().isFileExists(item.getId())) {
                // With no file present, the circle resets to empty because sofar and total of 0
                // give a percent of 0.0.
                currentHolder.updateProgressState(status, 0, 0);
            } else if (MusicTasksManager.getInstance().isWarn(status)) {
                currentHolder.showCompleted();
            } else {
                // Status 3 matches the value that downloadListener.progress reports, so such a row
                // keeps the plain progress view. Any other status gets the download icon with its
                // stored byte counts.
                if (status == 3) {
                    currentHolder.updateProgress(
                            status, MusicTasksManager.getInstance().getSoFar(item.getId()),
                            MusicTasksManager.getInstance().getTotal(item.getId()));
                } else {
                    currentHolder.updateProgressState(
                            status, MusicTasksManager.getInstance().getSoFar(item.getId()),
                            MusicTasksManager.getInstance().getTotal(item.getId()));
                }
            }
        } else {
            currentHolder.progressCircle.setEnabled(false);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.download_sound_list_item;
    }

    public class ViewHolder extends BaseViewHolder {

        @InjectView(R.id.tvSoundName)
        TextView tvSoundName;
        @InjectView(R.id.ivSoundState)
        ImageView ivSoundState;
        @InjectView(R.id.progress_circle)
        MagicProgressCircle progressCircle;

        /**
         * Adapter row index at bind time, used by the click listener to fetch the model.
         */
        int position;

        /**
         * ID of the task this row shows. checkCurrentHolder compares it with task.getId().
         */
        int taskId;

        public ViewHolder(View view) {
            super(view);
        }

        public void setTaskInfo(int taskId, int position) {
            this.taskId = taskId;
            this.position = position;
        }

        /**
         * Shows a full circle and the loaded icon. A full circle also makes the click listener
         * ignore later taps.
         */
        public void showCompleted() {
            progressCircle.setPercent(1.0f);
            ivSoundState.setBackgroundResource(R.mipmap.music_loaded);
        }

        /**
         * Shows the download icon with a partial circle. For example, sofar 300 and total 1200
         * give 0.25, and a byte count of zero or less gives an empty circle. The switch has only a
         * default branch, so every status gets the same icon.
         */
        public void updateProgressState(int status, long sofar, long total) {
            if (sofar > 0 && total > 0) {
                progressCircle.setPercent(sofar / (float) total);
            } else {
                progressCircle.setPercent(0.0f);
            }
            switch (status) {
                default: {
                    ivSoundState.setBackgroundResource(R.mipmap.music_download);
                    break;
                }
            }
        }

        /**
         * Clears the state icon so only the circle shows, then sets the percent to sofar over
         * total; for example, 512 of 2048 gives 0.25. total is not checked here, so a total of 0
         * makes the float division yield NaN or infinity instead of a fraction.
         */
        public void updateProgress(int status, long sofar, long total) {
            switch (status) {
                default: {
                    ivSoundState.setBackgroundResource(0);
                    break;
                }
            }
            progressCircle.setPercent(sofar / (float) total);
        }
    }

    /**
     * Shared by every task started from the click listener. Each callback first calls the super
     * method, then updates the task's holder only if that holder still shows the task.
     */
    FileDownloadListener downloadListener = new FileDownloadSampleListener() {

        // Returns null when the holder's taskId differs from task.getId(), so a row rebound to another
        // task keeps its own state.
        private ViewHolder checkCurrentHolder(final BaseDownloadTask task) {
            final ViewHolder tag = (ViewHolder) task.getTag();
            // tag is read without a null check, so every task that uses this listener must carry a
            // ViewHolder as its tag.
            if (tag.taskId != task.getId()) {
                return null;
            }

            return tag;
        }

        @Override
        protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            super.pending(task, soFarBytes, totalBytes);
            ViewHolder holder = checkCurrentHolder(task);
            if (holder == null) {
                return;
            }

            // Statuses 1, 2 and 3 come from the pending, connected and progress callbacks, and
            // bindViewHolder redraws those statuses with updateProgress.
            holder.updateProgress(1, soFarBytes, totalBytes);
        }

        @Override
        protected void blockComplete(BaseDownloadTask task) {
            super.blockComplete(task);
            ViewHolder holder = checkCurrentHolder(task);
            if (holder == null) {
                return;
            }
        }

        @Override
        protected void connected(BaseDownloadTask task, String etag, boolean isContinue, int soFarBytes, int totalBytes) {
            super.connected(task, etag, isContinue, soFarBytes, totalBytes);
            final ViewHolder tag = checkCurrentHolder(task);
            if (tag == null) {
                return;
            }

            // A connected task still shows plain progress, using the byte counts the server
            // reported.
            tag.updateProgress(2, soFarBytes, totalBytes);
        }

        @Override
        protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            super.progress(task, soFarBytes, totalBytes);
            final ViewHolder tag = checkCurrentHolder(task);
            if (tag == null) {
                return;
            }

            // Each progress callback recomputes the circle from the current byte counts, for
            // example 0.75 at 768 of 1024.
            tag.updateProgress(3, soFarBytes, totalBytes);
        }

        @Override
        protected void error(BaseDownloadTask task, Throwable e) {
            super.error(task, e);
            ViewHolder holder = checkCurrentHolder(task);
            if (holder == null) {
                return;
            }
            // error passes no byte counts, so the task's large-file byte getters supply them. -1
            // is the status stored for an error.
            holder.updateProgressState(-1, task.getLargeFileSoFarBytes(), task.getLargeFileTotalBytes());
            // The task is removed from the manager after an error, a pause or completion, so a
            // later tap on the circle starts a fresh task.
            MusicTasksManager.getInstance().removeTask(task.getId());
        }

        @Override
        protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            super.paused(task, soFarBytes, totalBytes);
            ViewHolder holder = checkCurrentHolder(task);
            if (holder == null) {
                return;
            }
            // -2 is the status stored for a pause. Keeping the byte counts leaves the circle
            // partly filled, for example 0.5 at half the file.
            holder.updateProgressState(-2, soFarBytes, totalBytes);
            MusicTasksManager.getInstance().removeTask(task.getId());
        }

        @Override
        protected void completed(BaseDownloadTask task) {
            super.completed(task);
            // Runs before the holder check, so a completion for a rebound row is still recorded.
            completedPaths.add(task.getPath());
            ViewHolder holder = checkCurrentHolder(task);
            if (holder == null) {
                return;
            }
            // Fills the circle, so a tap on this row no longer starts a download.
            holder.showCompleted();

            MusicTasksManager.getInstance().removeTask(task.getId());
        }
    };
}
