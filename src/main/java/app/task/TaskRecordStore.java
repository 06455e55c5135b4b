/*
 * Operations to insert, update, replace, check and remove records identified by tag, part and
 * record-id strings.
 */
package app.task;

public interface TaskRecordStore {
    void updateRecord(int step, String recordId, String tag);

    void insertRecord(String tag, String part, String suffix, String recordId);

    boolean hasRecord(String tag, String part);

    void replaceRecord(String part, String suffix, String newPart, String newSuffix);

    void removeRecord(String recordId, String tag);
}
