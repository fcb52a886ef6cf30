/*
 * Answers a page's file request with one system chooser: any openable content, plus a camera
 * capture when a photo file can be created. The page's callback and the photo's address are stored
 * on MainActivity's fields and stay there after this method returns, so they are still set when
 * request 2004 comes back.
 */
package com.brideza.netlifeforfb;

import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import java.io.IOException;

/**
 * MainActivity's chrome client: fullscreen video, and a page's file chooser, whose result
 * MainActivity.onActivityResult delivers (request 2004).
 */
class FullscreenChromeClient extends VideoChromeClient {
    final MainActivity activity;

    FullscreenChromeClient(MainActivity activity, View nonVideoLayout, ViewGroup videoLayout, View loadingView, VideoEnabledWebView webView) {
        super(nonVideoLayout, videoLayout, loadingView, webView);
        this.activity = activity;
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        // Only one chooser at a time: the page's earlier request gets no file.
        if (activity.uploadCallbackArray != null)
            activity.uploadCallbackArray.onReceiveValue(null);
        // From here on, this field holds the only pending callback.
        activity.uploadCallbackArray = filePathCallback;

        // Stays empty if no photo file can be made, so the chooser then offers content sources
        // only.
        Intent[] cameraIntents = new Intent[0];
        try {
            final Uri photo = Uri.fromFile(activity.createImageFile());
            // Stored as a file: URI string; it is set to null on failure, so a path from an
            // earlier request is not left in place.
            activity.pendingImagePath = photo.toString();
            final Intent takePicture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // With EXTRA_OUTPUT the camera writes the full image to this file instead of returning
            // it in the result intent.
            takePicture.putExtra(MediaStore.EXTRA_OUTPUT, photo);
            cameraIntents = new Intent[]{takePicture};
        } catch (IOException e) {
            activity.pendingImagePath = null;
        }

        final Intent contentSelection = new Intent(Intent.ACTION_GET_CONTENT);
        contentSelection.addCategory(Intent.CATEGORY_OPENABLE);
        contentSelection.setType("*/*");
        final Intent chooser = Intent.createChooser(contentSelection, null);
        // EXTRA_INITIAL_INTENTS lists the camera entry first, in the same chooser as the content
        // apps.
        chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, cameraIntents);
        activity.startActivityForResult(chooser, 2004);
        // true tells the WebView that the callback will be answered later.
        return true;
    }
}
