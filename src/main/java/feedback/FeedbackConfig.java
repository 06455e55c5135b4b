package feedback;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.Locale;

// Settings of the in-app feedback: server, user, app version and the local feedback folder.
public final class FeedbackConfig {
    private static final FeedbackConfig instance = new FeedbackConfig();

    public SoftReference contextRef;
    public String baseUrl;
    public String urlTail = "";
    public String appName;
    public String userId;
    public Locale locale = Locale.getDefault();
    public String channel;
    public int versionCode;
    public String versionName;
    public File feedbackDir;
    public boolean hasUnpostedFeedback;

    public static FeedbackConfig getInstance() {
        return instance;
    }

    /**
     * mkdirs runs on every call and its result is ignored. feedbackDir must be set first.
     */
    public final File getStorageDir() {
        feedbackDir.mkdirs();
        return feedbackDir;
    }

    public final String getVersionName() {
        return versionName;
    }
}
