/*
 * Keeps filter states in a fixed ring of maxSize slots and moves a current position back (pop) and
 * forward (unpop) without removing anything. push writes just after the current slot, drops the
 * oldest state when the ring is full, and nulls every slot from the new state round to the oldest,
 * which discards any states that could still have been unpopped.
 */
package com.bravotec.paplib.filter;

import com.bravotec.util.Log;

import java.util.ArrayList;

/**
 * A History class for filters.
 *
 * The semantics are as follows:
 *
 * There is an array off states. Where the current state is marketed
 * by the index
 *
 */
public class HistoryDeprecated {
    public static final String TAG = HistoryDeprecated.class.toString();

    private int maxSize;

    /**
     * Ring positions: start is the oldest stored state, current is the state last pushed, popped
     * or unpopped, and lastItem is the slot just after the newest state.
     */
    private int startAbsoluteIndex = 0;
    private int currentAbsoluteIndex = 0;
    private int currentRelativeIndex = 0;
    private int lastItemAbsoluteIndex = 0;
    private int size = 0;

    private ArrayList<FilterState> states;

    public HistoryDeprecated(int size) {
        this.maxSize = size;
        this.states = new ArrayList<>(size);
        for (int i = 0; i < size; i++) {
            states.add(null);
        }
    }

    /**
     * Only the untouched history has size zero with start equal to lastItem, so after any push,
     * popping is allowed while current is not the oldest slot.
     */
    public boolean canPop() {
        if (size == 0) {
            if (startAbsoluteIndex == lastItemAbsoluteIndex) {
                return false;
            }
        }
        return (startAbsoluteIndex != currentAbsoluteIndex);
    }

    public boolean canUnpop() {
        if (size != 0) {
            // Adding maxSize - 1 instead of subtracting one keeps the remainder non-negative, and
            // unpop is allowed while current is short of the newest slot.
            if (currentAbsoluteIndex != (lastItemAbsoluteIndex + maxSize - 1) % maxSize) {
                return true;
            }
        }
        return false;
    }

    public void debugLog() {
        Log.d(TAG, "&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&");
        Log.d(TAG, "&&&&&&&&&& [" + startAbsoluteIndex + " - " + currentAbsoluteIndex + " - " + lastItemAbsoluteIndex + "] : " + size);
        if (size > 0) {
            int i = startAbsoluteIndex;
            // A do-while is needed because a full ring has lastItem equal to start, and this still
            // prints every slot once.
            do {
                String s = (i == currentAbsoluteIndex) ? "&&&-----> " : "&&&       ";
                Log.d(TAG, s + i + ": " + states.get(i));
                i = (i + 1) % maxSize;
            } while (i != lastItemAbsoluteIndex);
        }
        Log.d(TAG, "&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&");
    }

    public boolean isEmpty() {
        return (size == 0);
    }

    public FilterState poll() {
        if (!canPop()) return null;
        // Peeks at the state before current without moving, while pop moves current there and
        // returns it.
        int index = (currentAbsoluteIndex + maxSize - 1) % maxSize;
        return states.get(index);
    }

    public FilterState pop() {
        if (!canPop()) {
            return null;
        }
        currentAbsoluteIndex = (currentAbsoluteIndex + maxSize - 1) % maxSize;
        FilterState state = states.get(currentAbsoluteIndex);
        Log.d(TAG, "&&&&&&&&&&&&&&&&&&&&& POPPED : " + state);
        debugLog();
        return state;
    }

    public void push(Filter pipeline, Filter selectedFilter, Filter parentFilter) {
        push(new FilterState(pipeline, selectedFilter, parentFilter));
    }

    public FilterState unpop() {
        if (!canUnpop()) return null;

        currentAbsoluteIndex = (currentAbsoluteIndex + 1) % maxSize;
        FilterState state = states.get(currentAbsoluteIndex);
        Log.d(TAG, "&&&&&&&&&&&&&&&&&&&&& UNPOPPED : " + state);
        debugLog();
        return state;
    }

    public void push(FilterState state) {

        if (size != 0) {
            currentAbsoluteIndex = (currentAbsoluteIndex + 1) % maxSize;
            if (currentAbsoluteIndex == startAbsoluteIndex) {
                startAbsoluteIndex = (startAbsoluteIndex + 1) % maxSize;
            }
        }
        states.set(currentAbsoluteIndex, state);
        lastItemAbsoluteIndex = (currentAbsoluteIndex + 1) % maxSize;

        // Counts stored states by starting at maxSize and subtracting one for each slot nulled
        // from lastItem round to start; with maxSize 3 and a first push at slot 0, slots 1 and 2
        // are cleared and size ends at 1.
        size = maxSize;
        int i = lastItemAbsoluteIndex;
        while (i != startAbsoluteIndex) {
            states.set(i, null);
            i = (i + 1) % maxSize;
            size--;
        }

        Log.d(TAG, "&&&&&&&&&&&&&&&&&&&&& PUSHED : " + state);
        debugLog();
    }
}
