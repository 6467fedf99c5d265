package com.bravotec.paplib.engine;

/**
 * Task tagged with an index; its run step does no work.
 */
public final class IndexedTask extends Task {
    public final int index;

    /**
     * The index is fixed at construction. Nothing in this class reads it, and run does no work.
     */
    public IndexedTask(int index) {
        super();
        this.index = index;
    }

    @Override
    public void run() {

    }
}
