/*
 * A list of pending log entries plus a flag that one writer thread claims while draining it; add
 * and remove are synchronized so producers and the drainer can share the list.
 */
package app.logging2;

import java.util.ArrayList;

public class LogQueue extends ArrayList {
    private boolean locked = false;

    public LogQueue() {
        super();
    }

    public synchronized boolean isLocked() {
        return locked;
    }

    /**
     * Changes the lock state; returns false if it already had the given state.
     */
    public synchronized boolean setLocked(boolean transferLocked) {
        // Returning false lets a second writer see that the queue is already claimed and give up.
        if (locked == transferLocked) {
            return false;
        } else {
            locked = transferLocked;
            return true;
        }
    }

    @Override
    public synchronized boolean add(Object entry) {
        return super.add(entry);
    }

    @Override
    public synchronized Object remove(int entry) {
        return super.remove(entry);
    }
}
