package api;

import app.task.AdFormat;

/**
 * All fields are final, so changing any loader setting needs a new config.
 */
public final class LoaderConfig {
    public final RequestFactory requestFactory;
    public final String appKey;
    public final String appSecret;
    public final int requestMode;
    public final int maxConcurrent;
    public final AdFormat retryPolicy;

    public LoaderConfig(RequestFactory requestFactory, String appKey, String appSecret, int requestMode, int maxConcurrent, AdFormat retryPolicy) {
        this.requestFactory = requestFactory;
        this.appKey = appKey;
        this.appSecret = appSecret;
        this.requestMode = requestMode;
        this.maxConcurrent = maxConcurrent;
        this.retryPolicy = retryPolicy;
    }
}
