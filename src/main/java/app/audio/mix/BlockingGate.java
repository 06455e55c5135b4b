/*
 * Parks a thread until another one signals it. Callers set waiting and then call await only if no
 * signal has cleared it since. signaled stays true from an await until the next signal.
 */
package app.audio.mix;

public final class BlockingGate {
    public boolean signaled, waiting;

    public final void await() {
    	waiting = false;
        synchronized (this) {
            try {
                signaled = true;
                wait();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    public final void signal() {
        synchronized (this) {
        	signaled = false;
        	waiting = false;
            notifyAll();
        }
		waiting = false;
    }
}
