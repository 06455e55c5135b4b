/*
 * Runs FFmpeg work on a MediaItem as a Function0 and returns the resulting file path or null. Mode
 * 0 first measures peak volume and gives up on near-silent input, then probes the container with
 * ffprobe. When a different file is chosen, the item's path and size are rewritten in place, so
 * anyone holding the same item sees the new file. A path already matching its container is
 * returned without touching the item.
 */
package evnotec.tasks;

import android.util.Log;

import com.arthenica.ffmpegkit.FFmpegKitConfig;
import com.arthenica.ffmpegkit.Level;
import com.arthenica.ffmpegkit.LogRedirectionStrategy;
import com.arthenica.ffmpegkit.SessionState;

import app.errors.ErrorFormatter;
import app.music.task.AppStateHolder;
import app.stem.model.MediaItem;

import download.FileUtils;

import f.MediaInfo;

import kotlin.jvm.functions.Function0;

import java.io.File;
import java.util.Date;
import java.util.LinkedList;
import java.util.Locale;

import org.json.JSONObject;

import s.CommandSession;
import s.ExitCode;
import s.LogEntry;
import s.ProbeSession;

import s5.MediaInfoParser;

import v4.DensityUtils;

public final class AudioConvertTask implements Function0 {
    // 0: check the audio and fix its container extension, otherwise extract the audio to mp3
    public final int mode;
    /**
     * This item is mutated in place: path and size are replaced whenever a renamed copy or an mp3
     * is produced.
     */
    public final MediaItem mediaItem;

    public AudioConvertTask(MediaItem item, int mode) {
        this.mode = mode;
        this.mediaItem = item;
    }

    @Override
    public final Object invoke() {
        int mode = this.mode;
        MediaItem item = this.mediaItem;
        switch (mode) {
            case 0:
                {
                    // Decodes the whole input through the volumedetect filter with a null output
                    // format and "-" as the target, so nothing is written and only the statistics
                    // reach the session log.
                    String[] args = new String[7];
                    args[0] = "-i";
                    String path = item.path;
                    args[1] = path;
                    args[2] = "-af";
                    args[3] = "volumedetect";
                    args[4] = "-f";
                    args[5] = "null";
                    args[6] = "-";
                    CommandSession session = new CommandSession(args, FFmpegKitConfig.j);
                    FFmpegKitConfig.b(session);
                    // Logs are read only after pending messages are awaited, and the
                    // messagesInTransmit check only logs a notice if some are still in flight; it
                    // does not stop the read.
                    session.waitForPendingMessages();
                    long sessionId = session.sessionId;
                    if (FFmpegKitConfig.messagesInTransmit(sessionId) != 0) {
                        Log.i("ffmpeg-kit",
                                String.format("getAllLogsAsString was called to return all logs but there are still logs being transmitted for session id %d.",
                                Long.valueOf(sessionId)));
                    }
                    String logs = session.getLogsAsText();
                    // near-silent audio is rejected
                    int indexOf = logs.indexOf("max_volume:");
                    if (indexOf != -1) {
                        // Skips the 11 characters of "max_volume:" so the substring starts at the
                        // number; for "max_volume: -62.3 dB" the trimmed text is "-62.3", which is
                        // below -50 and returns null.
                        indexOf += 11;
                        int end = logs.indexOf("dB", indexOf);
                        if (end != -1) {
                            String maxVolume = logs.substring(indexOf, end).trim();
                            // A missing marker, a missing "dB" or an unparsable number is ignored,
                            // so this check can only reject and never prevents the probe.
                            try {
                                if (Float.parseFloat(maxVolume) < -50.0F) {
                                    return null;
                                }
                            } catch (Exception e) {}
                        }
                    }
                    // The probe prints JSON for format, streams and chapters, and -v error with
                    // -hide_banner keeps extra text out of that output.
                    String[] probeArgs = {"-v", "error", "-hide_banner", "-print_format", "json", "-show_format",
                            "-show_streams", "-show_chapters", "-i", item.path};
                    ProbeSession probe = new ProbeSession(probeArgs, LogRedirectionStrategy.NEVER_PRINT_LOGS);
                    // Session bookkeeping is set by hand around the native ffprobe call: RUNNING
                    // with a start time before it, then COMPLETED or FAILED with an end time after
                    // it.
                    probe.state = SessionState.RUNNING;
                    probe.startTime = new Date();
                    String[] arguments = probe.arguments;
                    try {
                        int exitCode = FFmpegKitConfig.nativeFFprobeExecute(probe.sessionId, arguments);
                        probe.returnCode = new ExitCode(exitCode);
                        probe.state = SessionState.COMPLETED;
                        probe.endTime = new Date();
                        if (exitCode == 0) {
                            LinkedList list = probe.getLogs();
                            StringBuilder builder = new StringBuilder();
                            int size = list.size();
                            for (int i = 0; i < size; i++) {
                                LogEntry entry = (LogEntry) list.get(i);
                                // Only entries at AV_LOG_STDERR level are joined, and the JSON
                                // parsed below is taken from that text.
                                if (entry.level == Level.AV_LOG_STDERR) {
                                    builder.append(entry.message);
                                }
                            }
                            probe.mediaInfo = MediaInfoParser.parse(builder.toString());
                        }
                    } catch (Exception e1) {
                        // An exception marks the session FAILED and is logged with the arguments
                        // but not rethrown, so the mediaInfo null check below decides the result.
                        probe.failStackTrace = ErrorFormatter.formatThrowable(e1);
                        probe.state = SessionState.FAILED;
                        probe.endTime = new Date();
                        Log.w("ffmpeg-kit",
                                String.format("Get media information execute failed: %s.%s", FFmpegKitConfig.a(arguments),
                                ErrorFormatter.formatThrowable(e1)));
                    }
                    MediaInfo mediaInfo = probe.mediaInfo;
                    if (mediaInfo != null) {
                        JSONObject object = ((JSONObject) mediaInfo.properties).optJSONObject("format");
                        String formatName = object == null || !object.has("format_name") ? null
                                : object.optString("format_name");
                        Locale locale = Locale.ENGLISH;
                        // format_name can be a comma list; for "mov,mp4,m4a,3gp,3g2,mj2", a file
                        // named song.m4a matches and its own path is returned unchanged.
                        String[] formats = formatName == null ? new String[0] : formatName.toLowerCase(locale).split(",");
                        if (formats.length != 0) {
                            // Both sides are lowercased with Locale.ENGLISH, so an upper-case
                            // extension such as .MP3 still matches "mp3".
                            String extension = FileUtils.getExtension(path).toLowerCase(locale);
                            for (String format : formats) {
                                if (format.equals(extension)) {
                                    return path;
                                }
                            }
                            // the extension does not match the container, so a copy with the right one is used
                            String absolutePath = AppStateHolder.state.getOutputFile(path, formats[0]).getAbsolutePath();
                            // A copy left from an earlier run is reused only if it reports a
                            // non-zero duration; otherwise it is deleted and copied again.
                            if (new File(absolutePath).exists()) {
                                if (DensityUtils.getMediaDuration(absolutePath) != 0L) {
                                    item.path = absolutePath;
                                    item.size = new File(absolutePath).length();
                                    return absolutePath;
                                }
                                FileUtils.delete(new File(absolutePath));
                            }
                            // If the copy fails, the method falls through to null and the item
                            // keeps its original path.
                            if (FileUtils.copyFile(path, absolutePath, false, false)) {
                                item.path = absolutePath;
                                item.size = new File(absolutePath).length();
                                return absolutePath;
                            }
                        }
                    }
                    // Reached when no media info was parsed, no format name was reported, or the
                    // copy could not be made.
                    return null;
                }
            default:
                {
                    String path = item.path;
                    // The output location comes from AppStateHolder.state.getOutputFile with an
                    // mp3 extension, and an existing file there with a non-zero duration skips the
                    // conversion.
                    String absolutePath = AppStateHolder.state.getOutputFile(path, "mp3").getAbsolutePath();
                    if (new File(absolutePath).exists()) {
                        if (DensityUtils.getMediaDuration(absolutePath) != 0L) {
                            item.path = absolutePath;
                            item.size = new File(absolutePath).length();
                            return absolutePath;
                        }
                        FileUtils.delete(new File(absolutePath));
                    }
                    // -vn drops video streams, so only audio is encoded into the file named by the
                    // output path.
                    String[] args = {"-i", path, "-vn", absolutePath};
                    CommandSession session = new CommandSession(args, FFmpegKitConfig.j);
                    FFmpegKitConfig.b(session);
                    // Success needs both a COMPLETED session and a non-zero duration; anything
                    // else deletes the partial output and returns null.
                    if (session.state == SessionState.COMPLETED && DensityUtils.getMediaDuration(absolutePath) != 0L) {
                        item.path = absolutePath;
                        item.size = new File(absolutePath).length();
                    } else {
                        FileUtils.delete(new File(absolutePath));
                        absolutePath = null;
                    }
                    return absolutePath;
                }
        }
    }
}
