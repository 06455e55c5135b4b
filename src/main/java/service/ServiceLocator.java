package service;

import app.feedback.ConversationCallback;
import feedback.FeedbackConfig;

public final class ServiceLocator {
    public static volatile ServiceLocator instance;
    public final ConversationCallback conversations = new ConversationCallback();

    public ServiceLocator() {
        // The notification is scheduled only when no feedback is waiting to be posted.
        if (!FeedbackConfig.getInstance().hasUnpostedFeedback) {
            conversations.scheduleNotify();
        }
    }

    /**
     * Double-checked lazy creation. The volatile field lets other threads see only a fully built
     * instance.
     */
    public static ServiceLocator getInstance() {
        if (instance == null) {
            synchronized (ServiceLocator.class) {
                if (instance == null) {
                    instance = new ServiceLocator();
                }
            }
        }
        return instance;
    }
}
