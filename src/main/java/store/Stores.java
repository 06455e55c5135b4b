package store;

public abstract class Stores {
    /**
     * One ChapterStore for the whole process, created when this class loads.
     */
    public static final ChapterStore chapterStore = new ChapterStore();
}
