/*
 * One row of the ProjectItem table: id, state, title, task id, track count, creation and edit
 * times, and tags. The no-argument constructor serves ProjectItemQuery, which fills the fields
 * afterwards.
 */
package app.project;

import v4.DensityUtils;

public final class ProjectItem {
    public String id;
    public int state;
    public String title;
    public String taskId;
    /**
     * Neither this nor secondExtraValue is a table column, so both come back as 0 after a database
     * round trip.
     */
    public int extraValue;
    public int secondExtraValue;
    public int trackCount;
    public long createDate;
    public long editDate;
    public String tags;

    public ProjectItem(String id, int state, String title, String taskId, int extraValue, int secondExtraValue, int trackCount, long createDate, long editDate, String tags) {
        DensityUtils.checkNotNullParameter(title, "title");
        DensityUtils.checkNotNullParameter(taskId, "taskId");
        DensityUtils.checkNotNullParameter(tags, "tags");
        this.id = id;
        this.state = state;
        this.title = title;
        this.taskId = taskId;
        this.extraValue = extraValue;
        this.secondExtraValue = secondExtraValue;
        this.trackCount = trackCount;
        this.createDate = createDate;
        this.editDate = editDate;
        this.tags = tags;
    }

    public ProjectItem() {
    }
}
