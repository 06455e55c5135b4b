package model;

/**
 * One message of a feedback conversation; all fields are fixed at construction.
 */
public final class FeedbackConversation {
    public final long timestamp;
    public final String key;
    public final String content;
    public final int labelType;

    public FeedbackConversation(long timestamp, String key, String content, int labelType) {
        this.timestamp = timestamp;
        this.key = key;
        this.content = content;
        this.labelType = labelType;
    }
}
