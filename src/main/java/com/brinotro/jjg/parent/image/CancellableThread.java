/*
 * Thread subclass that keeps its own record of an interrupt request, which Thread.interrupted() or
 * a thrown InterruptedException does not clear, and that reports TERMINATED when the platform's
 * state lookup throws.
 */
package com.brinotro.jjg.parent.image;

public class CancellableThread extends Thread {

    private boolean interruptRequested;

    public CancellableThread() {
        interruptRequested = false;
    }

    @Override
    public synchronized void start() {
        super.start();
    }

    @Override
    public Thread.State getState() {
        Thread.State state;
        try {
            state = super.getState();
        } catch (ArrayIndexOutOfBoundsException e) {
            state = Thread.State.TERMINATED;
        }
        return state;
    }

    @Override
    public synchronized void interrupt() {
        super.interrupt();
        // Set after super.interrupt() and under the same lock as wasInterrupted, so a reader sees
        // it once interrupt has returned.
        interruptRequested = true;
    }

    public final synchronized boolean wasInterrupted() {
        return interruptRequested;
    }
}
