package com.brideza.netlifeforfb.marker;

/** Receives the video detector script's calls. */
public interface Marker {
    void detectVideo();

    void countVideos(int count);
}
