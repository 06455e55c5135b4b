/*
 * Single callback shared across the feedback code; the argument's type depends on the sender.
 */
package app.feedback;

public interface ResultListener {
    void onResult(Object result);
}
