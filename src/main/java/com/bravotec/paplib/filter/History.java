package com.bravotec.paplib.filter;

import com.bravotec.util.Log;
import com.bravotec.paplib.memory.MemoryFreeable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.ListIterator;

/**
 * A History class for any undoable objects
 *
 * The semantics are as follows:
 *
 * There is a stack containing past states (most recent states at the
 * top).  That is a stack of undo states. There is then the current
 * state. Then, there is a stack of redo states, the next state to
 * redo being first.
 *
 */
public class History implements MemoryFreeable {
    /**
     * Log tag for this class.
     */
    public static final String TAG = History.class.toString();

    /**
     * Notified after every change to the undo, redo or current state, on the thread that made the
     * change.
     */
    public interface Listener {

        void historyChanged();
    }

    /**
     * Most undo states kept. Once reached, each push drops the oldest undo state.
     */
    private int maxSize;

    // The number of states in the history
    private int size;

    // The list of undo states, most recent at the end
    protected LinkedList<FilterState> undoStates =
            new LinkedList<>();

    // The current state
    protected FilterState currentState = null;

    // After an undo, the current state is placed at the beginning of
    // this list.
    protected LinkedList<FilterState> redoStates =
            new LinkedList<>();

    // the size in memory of all the filter states
    protected HashMap<FilterState, Long> memorySizes =
            new HashMap<>();

    /**
     * A HashSet, so adding a listener twice has no effect and notification order is unspecified.
     */
    protected HashSet<Listener> listeners =
            new HashSet<>();

    public History(int size) {
        this.maxSize = size;
    }

    public void addListener(Listener l) {
        listeners.add(l);
    }

    public boolean canRedo() {
        return !redoStates.isEmpty();
    }

    public boolean canUndo() {
        return !undoStates.isEmpty();
    }

    /**
     * Empties both stacks and drops their sizes. The current state and its size stay, so
     * getTotalMemory() afterwards counts only the current state.
     */
    public void clear() {
        ListIterator<FilterState> i = undoStates.listIterator();
        while (i.hasNext()) {
            FilterState fstate = i.next();
            memorySizes.remove(fstate);
            i.remove();
        }
        i = redoStates.listIterator();
        while (i.hasNext()) {
            FilterState fstate = i.next();
            memorySizes.remove(fstate);
            i.remove();
        }

        fireHistoryChanged();
    }

    public void fireHistoryChanged() {
        for (Listener l : listeners) {
            l.historyChanged();
        }
    }

    /**
     * Frees memory by removing the largest states in the history
     * until the requested fraction of the total memory is released.
     *
     * @param fraction the fraction of total memory that we seek to
     * free up.
     */
    @Override
    synchronized public void freeMemory(float fraction) {
        try {

            // Bytes to release, rounded up. For example, 1000 bytes total at fraction 0.25 asks
            // for 250.
            long freeSpaceNeeded = (long)
                    Math.ceil((double) getTotalMemory() * fraction);

            // Only undo and redo states are candidates, so the current state is never freed.
            ArrayList<FilterState> sortedList = new ArrayList<>();
            sortedList.addAll(undoStates);
            sortedList.addAll(redoStates);
            Collections.sort(sortedList, new Comparator<FilterState>() {
                @Override
                public int compare(FilterState a, FilterState b) {
                    // A state with no recorded size counts as 1, so it still sorts and still
                    // reduces the amount left to free.
                    long aSize = memorySizes.containsKey(a) ?
                            memorySizes.get(a) : 1;
                    long bSize = memorySizes.containsKey(b) ?
                            memorySizes.get(b) : 1;

                    if (aSize < bSize) {
                        return -1;
                    }

                    if (aSize > bSize) {
                        return 1;
                    }                    return 0;
                }
            });

            // Walks from the end of the ascending sort, freeing the largest states first. Stops
            // once enough is freed or no candidates remain.
            for (int i = sortedList.size() - 1; freeSpaceNeeded > 0 && i >= 0; i--) {
                FilterState s = sortedList.get(i);
                long size = memorySizes.containsKey(s) ? memorySizes.get(s) : 1;
                freeSpaceNeeded -= size;
                removeState(s);
            }
            fireHistoryChanged();
        } catch (OutOfMemoryError e) {
            // Out of memory: clear the whole history
            clear();
        }
    }

    /**
     * Sum of all recorded sizes, including the current state.
     */
    synchronized public long getTotalMemory() {
        long totalSize = 0;
        for (Long sizeLong : memorySizes.values()) {
            totalSize += sizeLong;
        }
        return totalSize;
    }

    /**
     * Based on the size counter, not on the stacks themselves.
     */
    public boolean isEmpty() {
        return size == 0;
    }

    /**
     * Peeks at the most recent undo state without moving it. Returns null when there is nothing to
     * undo.
     */
    synchronized public FilterState poll() {
        if (!canUndo()) return null;
        return undoStates.getLast();
    }

    public void push(Filter pipeline, Filter selectedFilter, Filter parentFilter) {
        push(new FilterState(pipeline, selectedFilter, parentFilter));
    }

    /**
     * Pushes the current Filter pipeline onto the undo stack.
     */
    synchronized public FilterState redo() {
        if (!canRedo()) {
            return null;
        }
        undoStates.addLast(currentState);
        currentState = redoStates.removeFirst();
        Log.d(TAG, "&&&&&&&&&&&&&&&&&&&&& UNPOPPED : " + currentState);
        fireHistoryChanged();
        return currentState;
    }

    public void removeListener(Listener l) {
        listeners.remove(l);
    }

    /**
     * Removes the state from whichever stack holds it and forgets its size. Listeners are not
     * notified here.
     */
    public void removeState(FilterState state) {
        undoStates.remove(state);
        redoStates.remove(state);
        memorySizes.remove(state);
    }

    /**
     * Pushes the current Filter pipeline onto the redo stack and
     * returns last undo state, this is the new current state.
     */
    synchronized public FilterState undo() {
        if (!canUndo()) {
            return null;
        }

        redoStates.addFirst(currentState);
        currentState = undoStates.removeLast();
        Log.d(TAG, "&&&&&&&&&&&&&&&&&&&&& POPPED : " + currentState);

        fireHistoryChanged();

        return currentState;
    }

    synchronized public void push(FilterState state) {

        // If the cahin has reached its max length, remove the oldest
        // state.
        if (undoStates.size() == maxSize) {
            // Evict before pushing so the undo stack never grows past maxSize.
            FilterState oldState = undoStates.removeFirst();
            memorySizes.remove(oldState);
        } else {
            size++;
        }

        // Push the current state onto the undo stack
        if (currentState != null) undoStates.addLast(currentState);

        // Make push data the new current state.
        currentState = state;
        // The new current state's size now counts toward getTotalMemory() and freeMemory().
        memorySizes.put(state, (long) Filters.getValueSize(state.result));

        // Remove all redo states...
        if (!redoStates.isEmpty()) {
            // A new push discards every redo state, so their sizes are forgotten too.
            size -= redoStates.size();
            for (FilterState fstate : redoStates) {
                memorySizes.remove(fstate);
            }
            redoStates.clear();
        }
        Log.d(TAG, "&&&&&&&&&&&&&&&&&&&&& PUSHED : " + currentState);

        fireHistoryChanged();
    }
}
