/*
 * Callback that receives a single on-or-off state whenever it changes.
 */
package com.brideza.netlifeforfb;

public interface BooleanCallback {
    void onStateChanged(boolean enabled);
}
