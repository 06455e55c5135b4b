/*
 * Immutable pair of string resource ids for one list row's title and description.
 */
package app.callbacks;

public final class TitleItem {
    public final int titleRes;
    public final int descriptionRes;

    public TitleItem(int titleRes, int descriptionRes) {
        this.descriptionRes = descriptionRes;
        this.titleRes = titleRes;
    }
}
