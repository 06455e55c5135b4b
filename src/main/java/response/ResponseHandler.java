package response;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import chord.ChordProgress;

// Reads a project's chord file: one chord a line, "start end name" with the times in seconds ("N" = no chord).
public final class ResponseHandler {
    public final int mode;

    public ResponseHandler(int mode) {
        this.mode = mode;
    }

    public final List<ChordProgress> parse(String path) {
        ArrayList<ChordProgress> chords = new ArrayList<>();
        // A null path or a path that is not a file gives an empty list.
        if (path == null || !new File(path).isFile()) {
            return chords;
        }
        try (BufferedReader reader = new BufferedReader(new FileReader(path))) {
            String line;
            while ((line = reader.readLine()) != null) {
                String[] parts = line.trim().split("\\s+");
                // Lines with fewer than three fields, and no-chord lines, are skipped.
                if (parts.length < 3 || "N".equals(parts[2])) {
                    continue;
                }
                // Seconds to rounded ms: "1.25 3.5 C" gives start 1250 and length 2250.
                int start = (int) Math.round(Double.parseDouble(parts[0]) * 1000);
                int end = (int) Math.round(Double.parseDouble(parts[1]) * 1000);
                chords.add(new ChordProgress(start, end - start, parts[2]));
            }
        } catch (IOException | NumberFormatException e) {
            e.printStackTrace();
        }
        return chords;
    }
}
