/*
 * Background task that downloads one URL to the root of external storage and shows a toast when
 * progress reaches 100. doInBackground hands its parameters to download, which publishes percent
 * strings while copying. onProgressUpdate then passes them, on the UI thread, to reportProgress.
 * The parameters must be a String array holding the URL first and the type second.
 */
package com.brideza.netlifeforfb.utils;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.StrictMode;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Random;

public class VideoDownloadTask extends AsyncTask {
    Context context;

    protected String download(String... url) {
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());
        // The suffix lies between 1000000 and 1999999, so names look like video1234567.mp4. Any
        // type other than "video" gets the image name ending in .jpg.
        int suffix = 1000000 + new Random().nextInt(1000000);
        String fileName = "image" + suffix + ".jpg";
        if (url[1].equals("video")) {
            fileName = "video" + suffix + ".mp4";
        }
        InputStream input = null;
        OutputStream output = null;
        try {
            URL source = new URL(url[0]);
            URLConnection connection = source.openConnection();
            int lengthOfFile = connection.getContentLength();
            connection.connect();
            input = new BufferedInputStream(source.openStream(), 8192);
            // The file is written directly under the external storage root and replaces any file
            // of the same name.
            output = new FileOutputStream(Environment.getExternalStorageDirectory() + "/" + fileName);
            Log.d("Download", fileName);
            // Copies in chunks of up to 1024 bytes; read returns -1 at the end of the stream,
            // which ends the loop.
            byte[] data = new byte[1024];
            long total = 0;
            while (true) {
                int read = input.read(data);
                if (read != -1) {
                    total += read;
                    // Percent done is bytes read times 100 over the reported length, e.g. 512000
                    // of 1024000 gives 50. A server that reports no length gets 100 at the end.
                    if (lengthOfFile > 0)
                        publishProgress(new String[]{"" + ((int) ((100 * total) / lengthOfFile))});
                    output.write(data, 0, read);
                } else {
                    if (lengthOfFile <= 0)
                        publishProgress(new String[]{"100"});
                    output.flush();
                    output.close();
                    input.close();
                    return null;
                }
            }
        } catch (IOException e) {
            // On a read or write failure no final progress is published, so no completion toast
            // appears.
            return null;
        } finally {
            try {
                if (output != null)
                    output.close();
                if (input != null)
                    input.close();
            } catch (IOException e) {
            }
        }
    }

    public void setContext(Context context) {
        this.context = context;
    }

    protected void reportProgress(String... progress) {
        super.onProgressUpdate(progress);
        Log.d("PROGRESS", "progress " + progress[0]);
        // Only a value of exactly 100 shows the toast, either from the last chunk of a
        // known-length download or from the end case with no length.
        if (Integer.parseInt(progress[0]) == 100) {
            AppUtils.showToast("Download complete");
        }
    }

    @Override
    protected Object doInBackground(Object... params) {
        // The cast needs the task to be started with a String array; the result is always null.
        return download((String[]) params);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected void onProgressUpdate(Object... progress) {
        // publishProgress received a String[] as its varargs array, so this cast gets it back.
        reportProgress((String[]) progress);
    }
}
