package com.ixlerel.dev171197.app711042;

import android.os.AsyncTask;

import java.io.File;

/**
 * Deletes the given files off the main thread. The callback gets true when none of them is left.
 */
public class FileDeleteTask extends AsyncTask<String, Void, Boolean> {

    public interface Callback {
        void onComplete(boolean success);
    }

    private final Callback callback;

    public FileDeleteTask(Callback callback) {
        this.callback = callback;
    }

    @Override
    protected Boolean doInBackground(String... paths) {
        boolean success = true;
        for (String path : paths) {
            File file = new File(path);
            // A failed delete counts only if the file is still there, so a path that never existed
            // counts as deleted.
            if (!file.delete() && file.exists()) {
                success = false;
            }
        }
        return success;
    }

    @Override
    protected void onPostExecute(Boolean success) {
        // The callback may be null. It runs on the main thread.
        if (callback != null) {
            callback.onComplete(success);
        }
    }
}
