package com.brideza.netlifeforfb.marker;

/** Empty marker interface. */
public interface Marker {

}
