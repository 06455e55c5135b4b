package signing;

public final class SignedUri {
    public final String uri;
    public final long expireAt;

    public SignedUri(String uri, long expireAt) {
        this.uri = uri;
        this.expireAt = expireAt;
    }

    /**
     * False for a null or empty uri, or once expireAt (epoch milliseconds) is no longer in the
     * future.
     */
    public final boolean isValid() {
        return uri != null && !uri.isEmpty() && expireAt > System.currentTimeMillis();
    }

    @Override
    public String toString() {
        // Returns null when uri is null.
        return uri;
    }
}
