/*
 * Thread whose run makes one System.gc call; callers start it and may join.
 */
package com.bravotec.paplib.memory;

/**
 * A named thread that runs one garbage collection.
 */
public class GcThread extends Thread {

    public GcThread(String name) {
        super(name);
    }

    @Override
    public void run() {
        System.gc();
    }
}
