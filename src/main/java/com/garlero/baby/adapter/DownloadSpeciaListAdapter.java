/*
 * Shows a list of MV themes. Each row has a background, a circular icon, a name and a progress
 * circle that starts and tracks a file download. bindViewHolder pairs each row with the
 * MVTasksManager model at the same position, passes the holder to the manager, and redraws the
 * circle from the manager's status and byte counts. Tapping an unfinished circle builds a
 * FileDownloader task from that model and starts it. downloadListener then redraws the holder
 * still bound to the task's id, removes the task on error, pause or completion while that holder
 * matches, and records each completed path in completedPaths.
 */
package com.garlero.baby.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.InjectView;

import com.garlero.baby.R;
import com.garlero.baby.download.MVTasksManager;
import com.garlero.baby.utils.glider.GlideCircleTransform;
import com.garlero.baby.vo.MVThemeItem;
import com.garlero.baby.vo.TasksManagerModel;
import com.bumptech.glide.Glide;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloadSampleListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.magicprogresswidget.MagicProgressCircle;

import java.util.List;

public class DownloadSpeciaListAdapter extends BaseCustomAdapter<MVThemeItem> {

    public DownloadSpeciaListAdapter(Context mContext, List<MVThemeItem> data) {
        super(mContext, data);
    }

    @Override
    public BaseViewHolder createViewHolder(View itemView) {
        return new ViewHolder(itemView);
    }
    /**
     * Each bind overwrites this field, so it only holds the last bound holder. The click listener
     * and the download callbacks get their holder from view and task tags instead.
     */
    private ViewHolder currentHolder;

    @Override
    public void bindViewHolder(BaseViewHolder holder, final int position) {
        currentHolder = (ViewHolder) holder;

        // The same position indexes MVTasksManager's models and this adapter's items, so the two
        // lists must stay in the same order and size.
        TasksManagerModel taskModel = MVTasksManager.getInstance().getModelAt(position);
        currentHolder.bind(taskModel.getId(), position);

        MVThemeItem mvThemeItem = getItem(position);
        currentHolder.tvSpeciaName.setText(mvThemeItem.getMvName());
        Glide.with(getContext())
                .load(mvThemeItem.getBackImageUrl())
                .centerCrop()
                .placeholder(R.mipmap.default_bannar_image)
                .into(currentHolder.ivBackground);
        Glide.with(getContext())
                .load(mvThemeItem.getIconUrl())
                .placeholder(R.color.transparent)
                .transform(new GlideCircleTransform(getContext()))
                .into(currentHolder.ivSpeciaIcon);

        // The holder is stored as the circle's tag so the shared progressClickListener can tell
        // which row was tapped.
        currentHolder.progressCircle.setOnClickListener(progressClickListener);
        currentHolder.progressCircle.setTag(currentHolder);
        // The holder and its current download id go to the manager on every bind, because a reused
        // holder may now show a different item.
        MVTasksManager.getInstance().bindViewHolder(currentHolder.downloadId, currentHolder);
        // Re-enabled on every bind because a reused holder may have been disabled by the
        // not-running branch below.
        currentHolder.progressCircle.setEnabled(true);
        // Status and byte counts are read only while the manager reports running. Otherwise the
        // circle is disabled and keeps the percent and icon it last showed.
        if(MVTasksManager.getInstance().isRunning()){
            int status = MVTasksManager.getInstance().getStatus(taskModel.getId());
            // Statuses 1, 2 and 6 draw the in-progress state from the current bytes. The later
            // checks run in order, so a missing file is handled before the warn and status-3
            // cases.
            if(status == 1
                    || status == 2
                    || status == 6){
                currentHolder.showProgressState(status, MVTasksManager.getInstance().getSoFar(taskModel.getId()), MVTasksManager.getInstance().getTotal(taskModel.getId()));
            }else if (!MVTasksManager.getInstance().isFileExists(taskModel.getId())) {
                // not exist file.
                currentHolder.showProgress(status, 0, 0);
            } else if (MVTasksManager.getInstance().isWarn(status)) {
                // A warn status with the file present is drawn as finished, and the full percent
                // makes progressClickListener ignore taps on this row.
                currentHolder.showCompleted();
            } else if(status == 3){
                // For example, status 3 with soFar 300 and total 1200 lands here only when the
                // file exists and isWarn is false, and it draws 25% with no state icon.
                currentHolder.showProgressState(status, MVTasksManager.getInstance().getSoFar(taskModel.getId()), MVTasksManager.getInstance().getTotal(taskModel.getId()));
            } else {
                // Any remaining status keeps the partial percent and shows the download icon.
                // Since the percent stays below 1, a tap starts the download again.
                currentHolder.showProgress(status, MVTasksManager.getInstance().getSoFar(taskModel.getId()), MVTasksManager.getInstance().getTotal(taskModel.getId()));
            }
        }else{
            currentHolder.progressCircle.setEnabled(false);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.download_specia_list_item;
    }


    /**
     * Receives the path of every completed download. It must be set through setCompletedPaths
     * before any download can complete, because completed appends to it without a null check.
     */
    List<String> completedPaths;

    /**
     * Only the reference is stored, so the caller's list grows as downloads complete.
     */
    public void setCompletedPaths(List<String> completedPaths) {
        this.completedPaths = completedPaths;
    }

    /**
     * Holds one row's views plus the download id and position it was last bound to. The download
     * callbacks compare downloadId with the task id to decide whether this holder still shows that
     * task.
     */
    public class ViewHolder extends BaseViewHolder {
        @InjectView(R.id.iv_background)
        ImageView ivBackground;
        @InjectView(R.id.ivSpeciaIcon)
        ImageView ivSpeciaIcon;
        @InjectView(R.id.tvSpeciaName)
        TextView tvSpeciaName;
        @InjectView(R.id.ivMVState)
        ImageView ivMVState;
        @InjectView(R.id.progress_circle)
        MagicProgressCircle progressCircle;

        int downloadId;
        int position;

        public ViewHolder(View view) {
            super(view);
        }

        /**
         * Called first in bindViewHolder, so the click listener reads the row's current position
         * and the callbacks see its current download id.
         */
        public void bind(int id, int position) {
            downloadId = id;
            this.position = position;
        }


        /**
         * A percent of 1 is the value progressClickListener checks, so it refuses to start a new
         * download for this row.
         */
        public void showCompleted(){
            progressCircle.setPercent(1);
            ivMVState.setBackgroundResource(R.mipmap.mv_loaded);
        }

        /**
         * 未下载、已下载
         * @param soFar
         * @param total
         */
        public void showProgress(int status, long soFar, long total) {
            // Both counts must be positive to form a fraction. For example, soFar 250 and total
            // 1000 give 0.25, while a zero or negative count shows an empty circle.
            if (soFar > 0 && total > 0) {
                float percent = soFar / (float) total;
                progressCircle.setPercent(percent);
            } else {
                progressCircle.setPercent(0f);
            }
            // Every status reaches the default branch, so the state icon is the download image
            // whatever the status is.
            switch (status){
                default:
                    ivMVState.setBackgroundResource(R.mipmap.mv_download);
                    break;
            }
        }

        /**
         * 正在下载
         * @param soFar
         * @param total
         */
        public void showProgressState(int status, long soFar, long total) {
            // For example, soFar 512 and total 2048 give 0.25.
            float percent = soFar / (float) total;
            progressCircle.setPercent(percent);
            // Every status reaches the default branch, which clears the state icon while the
            // circle shows the download in progress.
            switch (status){
                default:
                    ivMVState.setBackgroundResource(0);
                    break;
            }
        }
    }


    /**
     * One listener is shared by all rows. The tapped view's tag is the ViewHolder set in
     * bindViewHolder.
     */
    private View.OnClickListener progressClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(v.getTag() != null){
                ViewHolder tag = (ViewHolder)v.getTag();
                // Only a row drawn below full starts a download, so a finished row ignores taps.
                if (tag.progressCircle.getPercent() < 1) {
                    // The model is looked up by the holder's bound position, the same index
                    // bindViewHolder used.
                    final TasksManagerModel taskModel = MVTasksManager.getInstance().getModelAt(tag.position);
                    // setCallbackProgressTimes(100) limits the progress callbacks to about a
                    // hundred for the whole download, and every task shares downloadListener.
                    final BaseDownloadTask task = FileDownloader.getImpl()
                            .create(taskModel.getUrl())
                            .setPath(taskModel.getPath())
                            .setCallbackProgressTimes(100)
                            .setListener(downloadListener);

                    // The task is handed to the manager and the holder is bound to its id before
                    // start(), so both are in place when the first listener callback arrives.
                    MVTasksManager.getInstance().addTask(task);
                    MVTasksManager.getInstance().bindViewHolder(tag.downloadId, tag);
                    task.start();
                }
            }
        }
    };


    /**
     * Every callback first runs checkCurrentHolder and returns early when the task's holder now
     * shows another download. The error, pause and completion callbacks remove the task from the
     * manager only after that check passes.
     */
    FileDownloadListener downloadListener = new FileDownloadSampleListener() {

        // Casts the task's tag to a holder, so every task using this listener must carry a
        // ViewHolder tag. Returns null when the holder's downloadId no longer equals the task id,
        // for example after the holder is rebound to another row.
        private DownloadSpeciaListAdapter.ViewHolder checkCurrentHolder(final BaseDownloadTask task) {
            final DownloadSpeciaListAdapter.ViewHolder tag = (DownloadSpeciaListAdapter.ViewHolder) task.getTag();
            if(tag.downloadId != task.getId()){
                return null;
            }

            return tag;
        }

        // Runs only the holder check and draws nothing.
        @Override
        protected void blockComplete(final BaseDownloadTask task) {
            super.blockComplete(task);
            final DownloadSpeciaListAdapter.ViewHolder tag = checkCurrentHolder(task);
            if (tag == null) {
                return;
            }

        }

        @Override
        protected void connected(final BaseDownloadTask task, final String etag, final boolean isContinue, final int soFar, final int total) {
            super.connected(task, etag, isContinue, soFar, total);
            final DownloadSpeciaListAdapter.ViewHolder tag = checkCurrentHolder(task);
            if (tag == null) {
                return;
            }

            // Status 2 here, 3 and 1 below, are the codes bindViewHolder checks when redrawing a
            // row.
            tag.showProgressState(2, soFar, total);
        }

        @Override
        protected void progress(BaseDownloadTask task, int soFar, int total) {
            super.progress(task, soFar, total);
            final DownloadSpeciaListAdapter.ViewHolder tag = checkCurrentHolder(task);
            if (tag == null) {
                return;
            }

            tag.showProgressState(3, soFar, total);
        }

        @Override
        protected void pending(BaseDownloadTask task, int soFar, int total) {
            super.pending(task, soFar, total);
            final DownloadSpeciaListAdapter.ViewHolder tag = checkCurrentHolder(task);
            if (tag == null) {
                return;
            }

            tag.showProgressState(1, soFar, total);
        }

        @Override
        protected void error(BaseDownloadTask task, Throwable e) {
            super.error(task, e);
            final DownloadSpeciaListAdapter.ViewHolder tag = checkCurrentHolder(task);
            if (tag == null) {
                return;
            }

            // error receives no byte counts, so they are read from the task. Status -1 keeps the
            // partial percent with the download icon, so a tap retries.
            tag.showProgress(-1, task.getLargeFileSoFarBytes(), task.getLargeFileTotalBytes());
            // This removal comes after the holder check, so it is skipped when the holder has been
            // rebound to another download.
            MVTasksManager.getInstance().removeTask(task.getId());
        }

        @Override
        protected void paused(BaseDownloadTask task, int soFar, int total) {
            super.paused(task, soFar, total);
            final DownloadSpeciaListAdapter.ViewHolder tag = checkCurrentHolder(task);
            if (tag == null) {
                return;
            }

            // Status -2 draws the paused download like an unstarted one: partial percent with the
            // download icon.
            tag.showProgress(-2, soFar, total);
            MVTasksManager.getInstance().removeTask(task.getId());
        }

        @Override
        protected void completed(BaseDownloadTask task) {
            super.completed(task);
            // The path is recorded before the holder check, so it is kept even when the row now
            // shows another item.
            completedPaths.add(task.getPath());
            final DownloadSpeciaListAdapter.ViewHolder tag = checkCurrentHolder(task);
            if (tag == null) {
                return;
            }
            tag.showCompleted();
            MVTasksManager.getInstance().removeTask(task.getId());
        }
    };

}
