/*
 * Holds a timed section as a config of loop count, start, duration and offset in milliseconds,
 * plus a list of notes and a string key. Each note keeps a back-reference to its chapter, so copy
 * and fill re-create every note against the receiving chapter instead of sharing note objects.
 * Getters and setters read and write the config fields in place.
 */
package org.priribex.mididriver;

import java.util.ArrayList;
import java.util.List;

import timing.ChapterConfig;

public class Chapter {
    private final ChapterConfig config;
    private final List<Note> items;
    private String key;

    /**
     * Starts with an empty note list and a null key; the extra config fields keep their
     * ChapterConfig defaults.
     */
    public Chapter(float loopCount, int startMs, int durationMs, int offsetMs) {
        ChapterConfig chapterConfig = new ChapterConfig();
        chapterConfig.loopCount = loopCount;
        chapterConfig.startMs = startMs;
        chapterConfig.durationMs = durationMs;
        chapterConfig.offsetMs = offsetMs;
        this.config = chapterConfig;
        this.items = new ArrayList<>();
    }

    public void addNote(Note note) {
        this.items.add(note);
    }

    /**
     * Deep copy with a new config and the same key; each note is copied with the new chapter as
     * its owner, so its chapter-relative offsets and visible length follow the copy.
     */
    public Chapter copy() {
        ChapterConfig chapterConfig = this.config;
        Chapter chapter = new Chapter(chapterConfig.loopCount, chapterConfig.startMs, chapterConfig.durationMs, chapterConfig.offsetMs);
        chapter.config.extraValue = chapterConfig.extraValue;
        chapter.config.extraState = chapterConfig.extraState;
        chapter.setKey(this.key);
        for (Note note : this.items) {
            chapter.addNote(note.copy(chapter));
        }
        return chapter;
    }

    /**
     * Overwrites this chapter's notes and every config field from the source, keeping this
     * chapter's own key and config object.
     */
    public void fill(Chapter chapter) {
        this.items.clear();
        for (Note note : chapter.getItems()) {
            addNote(note.copy(this));
        }
        ChapterConfig config = this.config;
        ChapterConfig source = chapter.getConfig();
        config.extraValue = source.extraValue;
        config.extraState = source.extraState;
        config.loopCount = source.loopCount;
        config.startMs = source.startMs;
        config.durationMs = source.durationMs;
        config.offsetMs = source.offsetMs;
    }

    public ChapterConfig getConfig() {
        return this.config;
    }

    public int getDurationMs() {
        return this.config.durationMs;
    }

    /**
     * Returns the live list, so changes made by callers alter this chapter's notes directly.
     */
    public List<Note> getItems() {
        return this.items;
    }

    public String getKey() {
        return this.key;
    }

    public float getLoopCount() {
        return this.config.loopCount;
    }

    public int getOffsetMs() {
        return this.config.offsetMs;
    }

    public int getStartMs() {
        return this.config.startMs;
    }

    public void removeNote(Note note) {
        this.items.remove(note);
    }

    public void setDurationMs(int durationMs) {
        this.config.durationMs = durationMs;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setLoopCount(float loopCount) {
        this.config.loopCount = loopCount;
    }

    public void setOffsetMs(int offsetMs) {
        this.config.offsetMs = offsetMs;
    }

    public void setStartMs(int startMs) {
        this.config.startMs = startMs;
    }
}
