/*
 * Per-video state for DataProvider.getFrame: decoded frames by index, and their retriever.
 */
package com.bravotec.paplib.engine;

import android.media.MediaMetadataRetriever;

import java.util.HashMap;

public final class VideoFrameCache {
    public HashMap frameCache;
    public MediaMetadataRetriever retriever;
}
