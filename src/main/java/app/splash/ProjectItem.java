package app.splash;

// one page of the first-run guide
public final class ProjectItem {
    /**
     * All three values are set once in the constructor.
     */
    public final int title;
    public final int subtitle;
    public final int iconRes;

    public ProjectItem(int title, int subtitle, int iconRes) {
        this.title = title;
        this.subtitle = subtitle;
        this.iconRes = iconRes;
    }
}
