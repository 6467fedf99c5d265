/*
 * Renames two TaskTimer members: setPrefix assigns the inherited indent field and logAll calls the
 * inherited dump with the tag.
 */
package com.bravotec.util;

import app.render2.TaskTimer;

/** Times named tasks and logs the totals. */
public class Chrono extends TaskTimer {

    public Chrono() {
        super();
    }

    public Chrono(String startTask) {
        super(startTask);
    }

    /** Put before each logged line. */
    public void setPrefix(String prefix) {
        indent = prefix;
    }

    public void logAll(String tag) {
        dump(tag);
    }
}
