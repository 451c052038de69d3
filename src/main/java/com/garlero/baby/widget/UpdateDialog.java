/*
 * Prompts the user about a new app version and, on confirm, downloads the APK with the system
 * DownloadManager into the public Downloads folder. The download id is saved in the default
 * SharedPreferences, and a DownloadReceiver is registered for completion broadcasts. On a
 * broadcast, checkDownloadStatus looks up the saved id: a failed download is removed and the id
 * forgotten, while a successful one is installed only if isSignedAsThisApp matches the package
 * name and signature set of the running app. getReceiver exposes the registered receiver, and the
 * dialog itself never unregisters it.
 */
package com.garlero.baby.widget;

import android.app.Dialog;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.TextView;

import com.garlero.baby.R;
import com.garlero.baby.utils.LogUtil;
import com.garlero.baby.utils.ToastUtil;
import com.garlero.baby.utils.Utils;
import com.garlero.baby.vo.VersionVo;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.HashSet;

public class UpdateDialog extends Dialog {

    private Context context;
    /**
     * Stays null until startDownload registers one. A new receiver is created on each download.
     */
    private DownloadReceiver receiver;

    /**
     * Preferences key for the id of the latest enqueued download; checkDownloadStatus reads the id
     * from here rather than from downloadId.
     */
    private static final String DOWNLOAD_ID_KEY = "downloadIdsdfs";
    /**
     * Set only in startDownload. checkDownloadStatus dereferences it, so a completion broadcast is
     * handled only after this instance has started a download.
     */
    private DownloadManager downloadManager;
    private long downloadId;
    private SharedPreferences prefs;
    private final String logTag = "下载";

    private String title;

    public UpdateDialog(Context context, String title) {
        super(context, R.style.dialog);
        this.context = context;
        this.title = title;
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * Lets the caller unregister the receiver from the same context; returns null if no download
     * was started.
     */
    public DownloadReceiver getReceiver() {
        return receiver;
    }

    public void showVersionDialog(final VersionVo versionVo) {
        final View contentView = LayoutInflater.from(context).inflate(R.layout.version_dialog,null);
        TextView versionTv = (TextView) contentView.findViewById(R.id.update_version);
        TextView contentTv = (TextView) contentView.findViewById(R.id.update_content);
        TextView cancelTv = (TextView) contentView.findViewById(R.id.update_cancel);
        TextView okTv = (TextView) contentView.findViewById(R.id.update_ok);

        // The version line is the update_go string followed directly by the version name.
        versionTv.setText(context.getResources().getString(R.string.update_go) + versionVo.getVersionName());
        contentTv.setText(versionVo.getContent());

        cancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UpdateDialog.this.dismiss();
            }
        });

        okTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only URLs ending in ".apk" start a download. For example, "…/app.apk?v=2" fails
                // the check and shows the failure toast instead. The dialog is dismissed either
                // way.
                if (versionVo.getAdDownloadUrl().endsWith(".apk")) {
                    startDownload(versionVo.getAdDownloadUrl());
                    UpdateDialog.this.dismiss();
                } else {
                    ToastUtil.showToast(context, context.getString(R.string.download_failed));
                    UpdateDialog.this.dismiss();
                }
            }
        });

        // Any exception while showing or sizing the dialog is only printed, so the dialog may stay
        // hidden without the caller knowing.
        try {
            this.show();
            // The dialog takes 80% of the screen width; for example, a 1080-pixel-wide screen
            // gives (int)(1080*0.8) = 864.
            int screenWidth = (int)(Utils.getScreenWidth()*0.8);
            this.getWindow().setLayout(screenWidth,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            this.getWindow().setContentView(contentView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void startDownload(String downloadUrl) {
        // getLocalFile returns null only when external storage is not mounted, after showing a
        // toast. The File it returns is otherwise unused, because the destination is set
        // separately below.
        if (getLocalFile(downloadUrl) != null) {
            ToastUtil.showToast(context, context.getString(R.string.downloading));
            // Only the request URI uses the encoded URL; the MIME type and the file name are taken
            // from the raw URL.
            Uri resource = Uri.parse(encodeUrl(downloadUrl));
            downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
            DownloadManager.Request request = new DownloadManager.Request(resource);
            // The download may run on mobile data or Wi-Fi, but not while roaming.
            request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);
            request.setAllowedOverRoaming(false);
            MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();
            String mimeString = mimeTypeMap.getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(downloadUrl));
            request.setMimeType(mimeString);
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            request.setVisibleInDownloadsUi(true);
            // Android 10 and later take only a standard public folder here
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, getFileName(downloadUrl));
            request.setTitle(title);
            // The id is committed synchronously before the receiver is registered, so a completion
            // broadcast always finds it in preferences.
            downloadId = downloadManager.enqueue(request);
            prefs.edit().putLong(DOWNLOAD_ID_KEY, downloadId).commit();
            receiver = new DownloadReceiver();
            // The filter matches every completed download on the device, not just this one;
            // checkDownloadStatus still queries only the saved id.
            context.registerReceiver(receiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        }
    }

    /**
     * Builds a path at the root of external storage named after the URL's last segment. The file
     * is neither created nor checked for existence.
     */
    public File getLocalFile(String url) {
        File localFile = null;
        if (isSdCardMounted()) {
            localFile = new File(Environment.getExternalStorageDirectory() + File.separator + getFileName(url));
            LogUtil.print(logTag,localFile.getAbsolutePath() + "~~~~~~~~~~~~");
        } else {
            ToastUtil.showToast(context,context.getString(R.string.install_sd_card));
        }

        return localFile;
    }

    public boolean isSdCardMounted() {
        return android.os.Environment.getExternalStorageState().equals(
                android.os.Environment.MEDIA_MOUNTED);
    }

    public String encodeUrl(String downloadUrl) {

        String url = downloadUrl;
        // String.split drops trailing empty strings, so a URL ending in "/" loses that trailing
        // slash.
        String[] stringArray = url.split("/");
        for (int i = 1; i < stringArray.length; i++) {
            try {
                // the host part ("host:port") stays as it is; only the path is encoded
                if (i > 2) {
                    stringArray[i] = URLEncoder.encode(stringArray[i], "GB2312");
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            // Slot 0 accumulates the result, which is why the loop starts at 1. Segments at
            // indexes 1 and 2 are appended unencoded.
            stringArray[0] = stringArray[0] + "/" + stringArray[i];
        }
        // URLEncoder writes spaces as "+", which is rewritten to %20. A literal "+" was already
        // encoded as %2B, so it is not affected.
        stringArray[0] = stringArray[0].replaceAll("\\+", "%20");
        url = stringArray[0];
        return url;
    }

    public static String getFileName(String downloadUrl) {
        return downloadUrl.substring(downloadUrl.lastIndexOf("/") + 1, downloadUrl.length());
    }

    private void checkDownloadStatus() {
        DownloadManager.Query query = new DownloadManager.Query();
        // Falls back to id 0 when no download id has been saved.
        query.setFilterById(prefs.getLong(DOWNLOAD_ID_KEY, 0));
        Cursor c = downloadManager.query(query);
        // An empty cursor, such as for an unknown or removed id, does nothing; the cursor is
        // closed in every case.
        if (c.moveToFirst()) {
            int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
            switch (status) {
                // A failed download is removed from DownloadManager and its id forgotten, so later
                // broadcasts no longer match it.
                case DownloadManager.STATUS_FAILED:
                    LogUtil.log(logTag, "STATUS_FAILED");
                    downloadManager.remove(prefs.getLong(DOWNLOAD_ID_KEY, 0));
                    prefs.edit().remove(DOWNLOAD_ID_KEY).commit();
                    break;
                case DownloadManager.STATUS_SUCCESSFUL:
                    LogUtil.log(logTag, "下载完成");
                    String filepath = c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_FILENAME));
                    // The file is installed only when its package and signatures match this app;
                    // otherwise the user sees the failure toast.
                    if (isSignedAsThisApp(filepath)) {
                        installApk(filepath);
                        ToastUtil.showToast(context, context.getString(R.string.download_complete));
                    } else {
                        ToastUtil.showToast(context, context.getString(R.string.download_failed));
                    }
                    break;
                default:
                    break;
            }
        }
        c.close();
    }

    /**
     * Returns false for a null path, an unreadable archive, missing signatures or a different
     * package name. Otherwise it compares the two signature arrays as sets, so their order and any
     * duplicates do not matter.
     */
    private boolean isSignedAsThisApp(String path) {
        if (path == null) {
            return false;
        }
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo archiveInfo = pm.getPackageArchiveInfo(path, PackageManager.GET_SIGNATURES);
            if (archiveInfo == null || archiveInfo.signatures == null
                    || !context.getPackageName().equals(archiveInfo.packageName)) {
                return false;
            }
            PackageInfo ownInfo = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            if (ownInfo.signatures == null) {
                return false;
            }
            return new HashSet<Signature>(Arrays.asList(ownInfo.signatures))
                    .equals(new HashSet<Signature>(Arrays.asList(archiveInfo.signatures)));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return false;
        }
    }

    private void installApk(String path) {
        File file = new File(path);
        Intent intent = new Intent();
        // FLAG_ACTIVITY_NEW_TASK lets startActivity work when the context is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        context.startActivity(intent);
    }

    /**
     * An inner class, so it can reach the dialog's downloadManager and prefs. It logs the
     * broadcast's id, but the check that follows uses the saved id.
     */
    class DownloadReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtil.log(logTag, intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0) + "");
            checkDownloadStatus();
        }
    }


}
