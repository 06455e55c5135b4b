package http2stream;

import androidx.lifecycle.LiveData;

import app.preset.PresetKey;

import com.dorvirix.mediation.MediationManager;

import java.util.concurrent.atomic.AtomicBoolean;

import sdk.AdSdk;

public final class AudioUtils {
    private static final AudioUtils instance = new AudioUtils();
    public final Config config = new Config();

    public static final class Config {
        // set when ads are switched off for this process: the splash is not shown again on return
        public final AtomicBoolean disabled = new AtomicBoolean(false);
    }

    public static String getKeySeed() {
        return "music_lab";
    }

    public static AudioUtils getInstance() {
        return instance;
    }

    /**
     * The argument order differs from PresetKey's constructor, where path comes last.
     */
    public static PresetKey createPreset(int bank, int program, String path, String group, String name) {
        return new PresetKey(bank, program, group, name, path);
    }

    /**
     * Synchronized so that only one manager is ever created. Its observer is set before it is
     * published.
     */
    public static synchronized void initMediation(AdSdk sdk) {
        if (MediationManager.instance == null) {
            MediationManager manager = new MediationManager(sdk);
            manager.distributor.observer = manager;
            MediationManager.instance = manager;
        }
    }

    /**
     * Returns null until initMediation has run.
     */
    public static MediationManager getMediationManager() {
        return MediationManager.instance;
    }

    /**
     * initMediation must have run first, or this throws.
     */
    public final LiveData liveDataFor(String pid) {
        return getMediationManager().getAdResult(pid);
    }
}
