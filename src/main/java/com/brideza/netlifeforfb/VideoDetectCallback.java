package com.brideza.netlifeforfb;

import com.brideza.netlifeforfb.marker.Marker;

/**
 * MainActivity's side of the video detector script. The script calls in on a background thread,
 * so the menu is changed on the UI thread.
 */
class VideoDetectCallback implements Marker, Runnable {
    final MainActivity activity;

    VideoDetectCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void detectVideo() {
        // WebClient.onPageStarted reads this and clears it when the next address is a video file.
        MainActivity.videoTapped = true;
    }

    @Override
    public void countVideos(int count) {
        MainActivity.videoCount = count;
        // The count is stored first, so run() on the UI thread reads the new value.
        activity.runOnUiThread(this);
    }

    @Override
    public void run() {
        // Download is offered only while the page holds videos.
        activity.optionsMenu.findItem(R.id.action_download).setVisible(MainActivity.videoCount > 0);
    }
}
