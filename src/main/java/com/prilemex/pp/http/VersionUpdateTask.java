/*
 * Downloads a file on the AsyncTask worker thread, then on the main thread either shows a failure
 * toast or opens the file with the package installer. doInBackground returns the saved File, or
 * null on failure, and onPostExecute decides by that.
 */
package com.prilemex.pp.http;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;

import com.prilemex.pp.util.ToastManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URL;

/**
 * 版本更新: downloads the new version from down_url into the public Downloads folder (the callers ask for the
 * storage permission first), then hands the file to the package installer.
 */
public class VersionUpdateTask extends AsyncTask<Void, Integer, File> {

    private final Context context;
    private final String url;

    public VersionUpdateTask(Context context, String url) {
        this.context = context;
        this.url = url;
    }

    @Override
    protected File doInBackground(Void... params) {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        dir.mkdirs();
        // The name is the URL's last path segment, so .../app.apk becomes app.apk and replaces an
        // earlier copy of that name.
        File file = new File(dir, Uri.parse(url).getLastPathSegment());
        try {
            OutputStream out = new FileOutputStream(file);
            try {
                HttpRequest.copy(new URL(url).openStream(), out);
            } finally {
                out.close();
            }
            return file;
        } catch (IOException e) {
            e.printStackTrace();
            // A failed download leaves no partial file behind.
            file.delete();
            return null;
        }
    }

    @Override
    protected void onPostExecute(File file) {
        if (file == null) {
            ToastManager.showShort(context, "下载失败，请稍后重试");
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        // Needed to start an activity from a context that is not itself an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
