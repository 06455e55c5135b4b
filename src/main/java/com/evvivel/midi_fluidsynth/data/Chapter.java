/*
 * Groups Note objects under one key, with timing and playback settings held in a MidiConfig. copy
 * builds an independent chapter whose notes are copies bound to the new chapter. fill overwrites
 * this chapter's notes and settings from another chapter but keeps this chapter's key. The timing
 * getters and setters read and write the config directly, so the derived timings in Note reflect
 * changes at once.
 */
package com.evvivel.midi_fluidsynth.data;

import i3.MidiConfig;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class Chapter {
    /**
     * Owned by this chapter; the constructor leaves instrument, channel and volume at whatever
     * values MidiConfig starts with.
     */
    private final MidiConfig config;
    private final List<Note> items;
    private String key;

    public Chapter(float loopCount, int startMs, int durationMs, int offsetMs) {
        MidiConfig config = new MidiConfig();
        config.loopCount = loopCount;
        config.startMs = startMs;
        config.durationMs = durationMs;
        config.offsetMs = offsetMs;
        this.config = config;
        this.items = new ArrayList<>();
    }

    public void addNote(Note note) {
        this.items.add(note);
    }

    public Chapter copy() {
        // Each note is copied with target as its owner, so its chapter-relative timings use the
        // copy's startMs and durationMs, not this chapter's.
        Chapter target = new Chapter(this.config.loopCount, this.config.startMs, this.config.durationMs, this.config.offsetMs);
        target.config.instrument = this.config.instrument;
        target.config.channel = this.config.channel;
        target.config.volume = this.config.volume;

        target.setKey(this.key);
        Iterator<Note> iterator = this.items.iterator();

        while (iterator.hasNext()) {
            Note note = iterator.next();
            target.addNote(note.copy(target));
        }

        return target;
    }

    public void fill(Chapter chapter) {
        // The existing notes are dropped before the source list is read, and each incoming note is
        // re-owned by this chapter.
        this.items.clear();
        Iterator<Note> iterator = chapter.getItems().iterator();

        while (iterator.hasNext()) {
            Note note = iterator.next();
            this.addNote(note.copy(this));
        }

        // take over every setting of the source chapter
        MidiConfig config = this.config;
        MidiConfig source = chapter.getConfig();
        config.instrument = source.instrument;
        config.channel = source.channel;
        config.volume = source.volume;
        config.loopCount = source.loopCount;
        config.startMs = source.startMs;
        config.durationMs = source.durationMs;
        config.offsetMs = source.offsetMs;
    }

    public MidiConfig getConfig() {
        return this.config;
    }

    public int getDurationMs() {
        return this.config.durationMs;
    }

    /**
     * Returns the live list, not a copy, so callers' changes alter this chapter directly.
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
        // Removes the first matching element; Note defines no equals, so a note matches only
        // itself.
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
