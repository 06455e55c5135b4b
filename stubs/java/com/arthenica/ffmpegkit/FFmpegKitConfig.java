// Stand-in for ffmpeg-kit's com.arthenica.ffmpegkit.FFmpegKitConfig and its native library (libffmpegkit):
// the native ffmpeg/ffprobe entry points run the system's ffmpeg/ffprobe executables as processes with the
// same arguments. ffmpeg's stderr becomes log lines, "-progress" output becomes statistics, ffprobe's stdout
// is delivered as AV_LOG_STDERR logs (as ffmpeg-kit does), the exit code is the return code (255 = cancel).
package com.arthenica.ffmpegkit;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class FFmpegKitConfig {
    public static LogRedirectionStrategy j = LogRedirectionStrategy.PRINT_LOGS_WHEN_NO_CALLBACKS_DEFINED;
    private static final Map<Long, Session> SESSIONS = new ConcurrentHashMap<>();
    private static final Map<Long, Process> PROCESSES = new ConcurrentHashMap<>();
    private static final Map<Long, Boolean> CANCELLED = new ConcurrentHashMap<>();

    private FFmpegKitConfig() {
    }

    public static void addSession(Session session) {
        SESSIONS.put(session.getSessionId(), session);
    }

    public static Session getSession(long sessionId) {
        return SESSIONS.get(sessionId);
    }

    public static void b(Session session) {
        addSession(session);
        session.onStart();
        try {
            session.onComplete(nativeFFmpegExecute(session.getSessionId(), session.getArguments()));
        } catch (Exception e) {
            session.onFailure(e);
        }
    }

    public static String a(String[] arguments) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < arguments.length; i++) {
            if (i > 0) {
                builder.append(' ');
            }
            builder.append(arguments[i]);
        }
        return builder.toString();
    }

    /**
     * Always 0 here; the library counts the log and statistics messages still pending for the
     * session.
     */
    public static int messagesInTransmit(long sessionId) {
        return 0;
    }

    public static int nativeFFmpegExecute(long sessionId, String[] arguments) {
        List<String> command = new ArrayList<>();
        command.add("ffmpeg");
        command.add("-nostdin");
        command.add("-nostats");
        boolean toStdout = Arrays.asList(arguments).contains("pipe:1") || Arrays.asList(arguments).contains("pipe:");
        if (!toStdout) {
            command.add("-progress");
            command.add("pipe:1");
        }
        command.addAll(Arrays.asList(arguments));
        return run(sessionId, command, false);
    }

    public static int nativeFFprobeExecute(long sessionId, String[] arguments) {
        List<String> command = new ArrayList<>();
        command.add("ffprobe");
        command.addAll(Arrays.asList(arguments));
        return run(sessionId, command, true);
    }

    public static void nativeFFmpegCancel(long sessionId) {
        if (sessionId == 0L) {
            for (Long id : PROCESSES.keySet()) {
                nativeFFmpegCancel(id);
            }
            return;
        }
        CANCELLED.put(sessionId, Boolean.TRUE);
        Process process = PROCESSES.get(sessionId);
        if (process != null) {
            process.destroy();
        }
    }

    private static int run(long sessionId, List<String> command, boolean probe) {
        Session session = SESSIONS.get(sessionId);
        Process process;
        try {
            process = new ProcessBuilder(command).start();
        } catch (IOException e) {
            throw new IllegalStateException("cannot start " + command.get(0), e);
        }
        PROCESSES.put(sessionId, process);
        // A cancel that came before the process started is applied here, then cleared.
        if (CANCELLED.remove(sessionId) != null) {
            process.destroy();
        }
        Thread stdout = new Thread(() -> {
            long[] progress = new long[2];
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    if (session == null) {
                        continue;
                    }
                    if (probe) {
                        session.onLog(Level.AV_LOG_STDERR, line + "\n");
                    } else if (line.startsWith("out_time_us=") || line.startsWith("out_time_ms=")) {
                        // Both keys are taken as microseconds, so 2500000 gives 2500 ms.
                        progress[0] = parseLong(line.substring(line.indexOf('=') + 1)) / 1000L;
                    } else if (line.startsWith("total_size=")) {
                        progress[1] = parseLong(line.substring(11));
                    } else if (line.startsWith("progress=")) {
                        // Bitrate and speed are always 0 here; ffmpeg-kit reports the values
                        // ffmpeg computes.
                        session.onStatistics((int) progress[0], progress[1], 0, 0);
                    }
                }
            } catch (IOException ignored) {
            }
        });
        stdout.start();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getErrorStream(), StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (session != null) {
                    session.onLog(probe ? Level.AV_LOG_ERROR : Level.AV_LOG_INFO, line + "\n");
                }
            }
        } catch (IOException ignored) {
        }
        try {
            stdout.join();
            return process.waitFor();
        } catch (InterruptedException e) {
            process.destroy();
            Thread.currentThread().interrupt();
            return 255;
        } finally {
            PROCESSES.remove(sessionId);
        }
    }

    private static long parseLong(String value) {
        try {
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return 0L;
        }
    }
}
