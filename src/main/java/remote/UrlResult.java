package remote;

public final class UrlResult {
    public final String url;
    public final String name;

    public UrlResult(String url, String name) {
        this.url = url;
        this.name = name;
    }

    /**
     * Prints only the url; name is left out.
     */
    @Override
    public String toString() {
        return url;
    }
}
