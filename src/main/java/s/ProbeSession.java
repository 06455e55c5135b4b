package s;

import com.arthenica.ffmpegkit.LogRedirectionStrategy;

import f.MediaInfo;

public final class ProbeSession extends CommandSession {
    /**
     * Null until a caller assigns it. The constructor never sets it.
     */
    public MediaInfo mediaInfo;

    public ProbeSession(String[] arguments, LogRedirectionStrategy strategy) {
        super(arguments, strategy);
    }
}
