package app.ui;

/**
 * Holds a single EditorFragment reference, fixed at construction.
 */
public final class AppHolder {
    public final EditorFragment app;

    public AppHolder(EditorFragment app) {
        this.app = app;
    }
}
