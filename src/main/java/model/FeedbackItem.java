package model;

public final class FeedbackItem {
    public final int type;
    public final int kind;
    public final String content;
    /**
     * Only the time can change after construction; type, kind and content are fixed.
     */
    public long time;

    public FeedbackItem(int type, int kind, String content, long time) {
        this.type = type;
        this.kind = kind;
        this.content = content;
        this.time = time;
    }

    public final int getType() {
        return type;
    }
}
