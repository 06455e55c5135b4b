package app.music.task;

public final class TagEntry {
    /**
     * key never changes. Only value is updated, through TagStore.rename.
     */
    public final String key;
    public String value;

    public TagEntry(String key, String value) {
        this.key = key;
        this.value = value;
    }
}
