package com.melrevex.base;

/**
 * Told when a rewarded video closes. isfinish is true only when the video was watched to the end.
 */
public interface PJYAdListener {
    void onClose(boolean isfinish);
}
