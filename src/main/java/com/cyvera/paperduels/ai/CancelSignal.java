/*
 * Holds one volatile flag, so a cancel set on one thread is seen on the others' next isCancelled
 * check.
 */
package com.cyvera.paperduels.ai;

/**
 * Cancelled flag shared between the UI thread and the CPU's search threads.
 */
public class CancelSignal {
    private volatile boolean cancelled;

    public CancelSignal(boolean cancelled) {
        this.cancelled = cancelled;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }
}
