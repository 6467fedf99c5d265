/*
 * Copies, on its own thread, each data item referenced by a bookmark's stored result into local
 * storage, then saves the data provider with the activity as listener.
 */
package com.bravotec.paplib.model;

import com.bravotec.paplib.filter.Bookmarks;

import app.ui.PapActivity;

public final class BookmarkCopyThread extends Thread{
    public final EditorModel engine;
    public final PapActivity listener;
    public final Bookmarks.Bookmark bookmark;

    public BookmarkCopyThread(EditorModel engine, Bookmarks.Bookmark bookmark, PapActivity listener) {
        this.engine = engine;
        this.bookmark = bookmark;
        this.listener = listener;
    }

    @Override
    public void run(){
        for ( final java.lang.String dataKey : bookmark.state.result.getDataKeys()){
            try {
                engine.dataProvider.cacheLocally(dataKey);
            } catch (Exception e) {
                listener.showErrorMessage("Problem on bookmark creation: data copy failed.");
                e.printStackTrace();
            }
        }
        engine.dataProvider.save(listener);
    }

}
