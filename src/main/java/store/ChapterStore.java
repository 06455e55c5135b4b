package store;

import app.preset.PresetKey;

import com.evvivel.midi_fluidsynth.data.Chapter;
import com.evvivel.midi_fluidsynth.data.Note;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

// MIDI chapters of the open project, keyed by "<nanos>.mid"; read from and written to Standard MIDI Files
public final class ChapterStore {
    // written files use 1 ms per tick: 500 ticks per quarter note at 500000 us per quarter note
    private static final int DIVISION = 500;
    private static final int TEMPO = 500000;

    /**
     * Concurrent maps, keyed by the keys that loadChapter hands out. programs only holds keys that
     * update() was given a program for.
     */
    public final Map<String, Chapter> chapters = new ConcurrentHashMap<>();
    public final Map<String, PresetKey> programs = new ConcurrentHashMap<>();

    public static boolean isMidiFile(String name) {
        if (name == null) {
            return false;
        }
        // Locale.ENGLISH keeps lowercasing independent of the device locale, for example Turkish
        // dotless i.
        String lower = name.toLowerCase(Locale.ENGLISH);
        return lower.endsWith(".mid") || lower.endsWith(".midi");
    }

    public final Chapter getChapter(String key) {
        // A null key gives null here, because ConcurrentHashMap throws on null keys.
        return key == null ? null : chapters.get(key);
    }

    public final PresetKey getProgram(String key) {
        return key == null ? null : programs.get(key);
    }

    /**
     * An unknown or null key changes nothing. Every value except program is always written.
     */
    public final void update(String key, byte volume, PresetKey program, float loopCount, int startMs, int durationMs, int offsetMs) {
        Chapter chapter = getChapter(key);
        if (chapter == null) {
            return;
        }
        chapter.getConfig().volume = volume;
        // A null program leaves both the instrument and the programs entry unchanged.
        if (program != null) {
            chapter.getConfig().instrument = (byte) program.program;
            programs.put(key, program);
        }
        chapter.setLoopCount(loopCount);
        chapter.setStartMs(startMs);
        chapter.setDurationMs(durationMs);
        chapter.setOffsetMs(offsetMs);
    }

    public final Chapter loadChapter(String path) {
        Chapter chapter;
        try {
            chapter = readMidi(Files.readAllBytes(new File(path).toPath()));
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            return null;
        }
        // The key is new on every load, so loading the same file twice gives two separate
        // chapters.
        String key = System.nanoTime() + ".mid";
        chapter.setKey(key);
        chapters.put(key, chapter);
        return chapter;
    }

    /**
     * Returns false for an unknown key or an IO failure.
     */
    public final boolean saveChapter(String key, File file) {
        Chapter chapter = getChapter(key);
        if (chapter == null) {
            return false;
        }
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(writeMidi(chapter));
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Writes a format-0, single-track file: tempo, a program change on channel 0, the notes on
     * channel 0, then end of track. Milliseconds map 1:1 to ticks.
     */
    public static byte[] writeMidi(Chapter chapter) {
        // note on/off events as {tick, order, status, data1, data2}; offs sort before ons at the same tick
        ArrayList<int[]> events = new ArrayList<>();
        for (Note note : chapter.getItems()) {
            // A negative start is clamped to 0. Pitch and velocity are masked to 7 bits.
            int start = Math.max(0, note.getStartOffsetMs());
            int pitch = note.getNode() & 0x7f;
            // Velocity is at least 1, because a note-on with velocity 0 is read as a note-off.
            events.add(new int[]{start, 1, 0x90, pitch, Math.max(1, note.getVelocity() & 0x7f)});
            // The off event lands at start plus duration. A negative duration becomes a
            // zero-length note.
            events.add(new int[]{start + Math.max(0, note.getDurationMs()), 0, 0x80, pitch, 0});
        }
        // Ticks come out non-decreasing, so every delta is non-negative. Offs (order 0) go before
        // ons (order 1) at the same tick, so a note ending where a same-pitch note starts does not
        // cut that new note.
        Collections.sort(events, new Comparator<int[]>() {
            @Override
            public int compare(int[] a, int[] b) {
                return a[0] != b[0] ? Integer.compare(a[0], b[0]) : Integer.compare(a[1], b[1]);
            }
        });
        ByteArrayOutputStream track = new ByteArrayOutputStream();
        // Tempo meta event FF 51 03, with 500000 as three big-endian bytes: 07 A1 20.
        writeVarLen(track, 0);
        track.write(0xff);
        track.write(0x51);
        track.write(3);
        track.write(TEMPO >> 16);
        track.write(TEMPO >> 8 & 0xff);
        track.write(TEMPO & 0xff);
        writeVarLen(track, 0);
        track.write(0xc0);
        track.write(chapter.getConfig().instrument & 0x7f);
        int last = 0;
        for (int[] e : events) {
            // Delta time since the previous event. Events at 0, 250 and 1000 give deltas 0, 250
            // and 750.
            writeVarLen(track, e[0] - last);
            last = e[0];
            track.write(e[2]);
            track.write(e[3]);
            track.write(e[4]);
        }
        // End of track goes at startMs + durationMs, or directly after the last event if that is
        // later.
        int end = chapter.getStartMs() + chapter.getDurationMs();
        writeVarLen(track, Math.max(0, end - last));
        track.write(0xff);
        track.write(0x2f);
        track.write(0);
        byte[] body = track.toByteArray();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write('M');
        out.write('T');
        out.write('h');
        out.write('d');
        // Header length 6, format 0, one track, division 500.
        writeInt(out, 6, 4);
        writeInt(out, 0, 2);
        writeInt(out, 1, 2);
        writeInt(out, DIVISION, 2);
        out.write('M');
        out.write('T');
        out.write('r');
        out.write('k');
        // The length counts only the body after the 8-byte MTrk header.
        writeInt(out, body.length, 4);
        out.write(body, 0, body.length);
        return out.toByteArray();
    }

    /**
     * Merges every track and channel into one chapter and keeps only tempo, note, program and end
     * events. Ticks become milliseconds through the tempo changes, starting at 500000 us per
     * quarter note.
     */
    public static Chapter readMidi(byte[] data) throws IOException {
        // 14 bytes is the 8-byte chunk header plus the 6-byte header body.
        if (data.length < 14 || data[0] != 'M' || data[1] != 'T' || data[2] != 'h' || data[3] != 'd') {
            throw new IOException("not a MIDI file");
        }
        int headerLength = readInt(data, 4, 4);
        int trackCount = readInt(data, 10, 2);
        int division = readInt(data, 12, 2);
        // A set top bit means SMPTE frames and subframes, not ticks per quarter note.
        if ((division & 0x8000) != 0) {
            throw new IOException("SMPTE time division is not supported");
        }
        // raw events of every track: {tick, kind, a, b, c}; kind 0 = tempo, 1 = note on, 2 = note off, 3 = program, 4 = end
        ArrayList<long[]> events = new ArrayList<>();
        // The header chunk is skipped by its declared length, not a fixed 14 bytes.
        int pos = 8 + headerLength;
        // Stops after trackCount chunks, or when no full 8-byte chunk header remains.
        for (int t = 0; t < trackCount && pos + 8 <= data.length; t++) {
            int length = readInt(data, pos + 4, 4);
            boolean isTrack = data[pos] == 'M' && data[pos + 1] == 'T' && data[pos + 2] == 'r' && data[pos + 3] == 'k';
            int p = pos + 8;
            // A chunk that claims more than the data holds is cut at the end of the data.
            int end = Math.min(data.length, p + length);
            pos = p + length;
            // Chunks that are not MTrk are skipped by their length and do not count toward
            // trackCount.
            if (!isTrack) {
                continue;
            }
            long tick = 0;
            // Running status starts fresh in each track.
            int status = 0;
            while (p < end) {
                long delta = 0;
                int b;
                // Variable-length delta: 7 bits per byte, and a set high bit means more bytes
                // follow. 81 00 is 128.
                do {
                    b = data[p++] & 0xff;
                    delta = delta << 7 | (b & 0x7f);
                } while ((b & 0x80) != 0 && p < end);
                tick += delta;
                if (p >= end) {
                    break;
                }
                int first = data[p] & 0xff;
                if (first == 0xff) {
                    // Meta event: FF, type, variable length, data. Only tempo (51) and end of
                    // track (2F) are kept.
                    int type = data[p + 1] & 0xff;
                    p += 2;
                    int[] len = readVarLen(data, p);
                    p = len[1];
                    if (type == 0x51 && len[0] >= 3) {
                        events.add(new long[]{tick, 0, readInt(data, p, 3), 0, 0});
                    } else if (type == 0x2f) {
                        // Kept so that the end of a track still counts toward the chapter's
                        // duration.
                        events.add(new long[]{tick, 4, 0, 0, 0});
                    }
                    p += len[0];
                    continue;
                }
                // SysEx events (F0 or F7) are skipped by their length.
                if (first == 0xf0 || first == 0xf7) {
                    int[] len = readVarLen(data, p + 1);
                    p = len[1] + len[0];
                    continue;
                }
                // A byte with the high bit set is a new status. Otherwise it is the first data
                // byte under the previous status.
                if ((first & 0x80) != 0) {
                    status = first;
                    p++;
                }
                int command = status & 0xf0;
                int d1 = data[p] & 0x7f;
                // Program change and channel pressure carry one data byte. Every other channel
                // message carries two.
                if (command == 0xc0 || command == 0xd0) {
                    p++;
                    if (command == 0xc0) {
                        events.add(new long[]{tick, 3, d1, 0, 0});
                    }
                    continue;
                }
                int d2 = data[p + 1] & 0x7f;
                p += 2;
                int channel = status & 0x0f;
                // A note-on with velocity 0 counts as a note-off. The key is channel << 8 | pitch,
                // so channel 2, pitch 60 gives 572.
                if (command == 0x90 && d2 > 0) {
                    events.add(new long[]{tick, 1, channel << 8 | d1, d2, 0});
                } else if (command == 0x80 || command == 0x90) {
                    events.add(new long[]{tick, 2, channel << 8 | d1, 0, 0});
                }
            }
        }
        // Collections.sort is stable, so events with the same tick keep their file order, earlier
        // tracks first.
        Collections.sort(events, new Comparator<long[]>() {
            @Override
            public int compare(long[] a, long[] b) {
                return Long.compare(a[0], b[0]);
            }
        });
        Chapter chapter = new Chapter(1.0F, 0, 0, 0);
        HashMap<Long, LinkedList<long[]>> open = new HashMap<>();
        long lastTick = 0;
        double ms = 0;
        // With division 480, this starts at 500000 / 1000 / 480 ≈ 1.0417 ms per tick.
        double msPerTick = TEMPO / 1000.0 / division;
        int endMs = 0;
        boolean programSet = false;
        for (long[] e : events) {
            // Time accumulates as a double and is rounded per event, so rounding does not add up
            // across events.
            ms += (e[0] - lastTick) * msPerTick;
            lastTick = e[0];
            int now = (int) Math.round(ms);
            endMs = Math.max(endMs, now);
            if (e[1] == 0) {
                // A new tempo affects only later ticks. The span up to here was already converted
                // at the old rate.
                msPerTick = e[2] / 1000.0 / division;
            } else if (e[1] == 1) {
                // Open notes are queued per channel and pitch, so overlapping same-pitch notes
                // close in first-in, first-out order.
                LinkedList<long[]> list = open.get(e[2]);
                if (list == null) {
                    list = new LinkedList<>();
                    open.put(e[2], list);
                }
                list.add(new long[]{now, e[3]});
            } else if (e[1] == 2) {
                LinkedList<long[]> list = open.get(e[2]);
                // A note-off with no open note is ignored. Notes that are never closed are
                // dropped.
                if (list != null && !list.isEmpty()) {
                    long[] on = list.removeFirst();
                    // Duration is the off time minus the on time, both rounded milliseconds. The
                    // channel bits are dropped from the pitch.
                    chapter.addNote(new Note((byte) (e[2] & 0x7f), (byte) on[1], now - (int) on[0], (int) on[0], chapter));
                }
            } else if (e[1] == 3 && !programSet) {
                chapter.getConfig().instrument = (byte) e[2];
                programSet = true;
            }
        }
        // Notes were added in note-off order, so they are sorted by start here.
        Collections.sort(chapter.getItems(), new Comparator<Note>() {
            @Override
            public int compare(Note a, Note b) {
                return Integer.compare(a.getStartOffsetMs(), b.getStartOffsetMs());
            }
        });
        // Duration is the time of the latest event of any kind, including end of track.
        chapter.setDurationMs(endMs);
        return chapter;
    }

    /**
     * Variable-length quantity: groups are collected low-first with continuation bits, then
     * written high-first. 200 gives 81 48. The int buffer holds four bytes, so values fit up to
     * 0x0FFFFFFF.
     */
    private static void writeVarLen(ByteArrayOutputStream out, int value) {
        int buffer = value & 0x7f;
        while ((value >>>= 7) > 0) {
            buffer = buffer << 8 | 0x80 | (value & 0x7f);
        }
        while (true) {
            out.write(buffer & 0xff);
            if ((buffer & 0x80) == 0) {
                break;
            }
            buffer >>>= 8;
        }
    }

    /**
     * Returns {value, position after the quantity}.
     */
    private static int[] readVarLen(byte[] data, int p) {
        int value = 0;
        int b;
        do {
            b = data[p++] & 0xff;
            value = value << 7 | (b & 0x7f);
        } while ((b & 0x80) != 0);
        return new int[]{value, p};
    }

    /**
     * Writes the low `bytes` bytes of value, big-endian.
     */
    private static void writeInt(ByteArrayOutputStream out, int value, int bytes) {
        for (int i = bytes - 1; i >= 0; i--) {
            out.write(value >> (8 * i) & 0xff);
        }
    }

    /**
     * Big-endian read. Up to 3 bytes stay unsigned; with 4 the top bit becomes the sign.
     */
    private static int readInt(byte[] data, int p, int bytes) {
        int value = 0;
        for (int i = 0; i < bytes; i++) {
            value = value << 8 | (data[p + i] & 0xff);
        }
        return value;
    }
}
