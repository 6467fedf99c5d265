package com.bravotec.paplib.memory;

/**
 * Holds memory that can be given back on demand (caches, history).
 */
public interface MemoryFreeable {

    /** Frees about the given fraction (0 to 1) of the memory held. */
    void freeMemory(float ratio);
}
