/*
 * Persists one DownloadTask for a TaskManager into the oline_tt table, with the operation chosen
 * by kind. Kind 0 passes the task to the helper's delete, kind 1 updates the row whose tid
 * matches, and any other kind inserts a complete row. Nothing is written when the manager has no
 * dbHelper, and for update and insert also when the task is null or the helper's context is gone.
 * Every path returns null. TaskManager submits kind 1 after each state change, and its startup
 * code later reads the rows back with DbQueryTask kind 0.
 */
package app.task;

import common.CollectionUtils;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import model.DownloadSegment;
import model.DownloadTask;

import database.TaskDbHelper;
import database.TaskDbProvider;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Manager and task are captured at construction, so invoke may run later on whatever executor it
 * is submitted to.
 */
public final class DbWriteTask implements kotlin.jvm.functions.Function0 {
    public final int kind;
    public final TaskManager manager;
    public final DownloadTask task;

    public DbWriteTask(TaskManager manager, DownloadTask task, int kind) {
        this.kind = kind;
        this.manager = manager;
        this.task = task;
    }

    @Override
    public final Object invoke() {
        int kind = this.kind;
        DownloadTask downloadTask = this.task;
        TaskManager taskManager = this.manager;
        switch (kind) {
            case 0:
                TaskDbHelper taskDbHelper = taskManager.dbHelper;
                if (taskDbHelper != null) {
                    // Unlike the other two kinds, this branch passes the task to delete without
                    // checking it for null.
                    taskDbHelper.delete(downloadTask);
                }
                return null;
            case 1:
                TaskDbHelper taskDbHelper2 = taskManager.dbHelper;
                if (taskDbHelper2 != null) {
                    if (downloadTask != null) {
                        ArrayList dataList = new ArrayList();
                        // The single task is wrapped in a list and written by a loop, so it runs
                        // inside one transaction.
                        dataList.add(downloadTask);
                        Context context = (Context) taskDbHelper2.contextRef.get();
                        if (context != null) {
                            TaskDbHelper.prepare();
                            if (!dataList.isEmpty()) {
                                SQLiteDatabase writableDatabase = TaskDbProvider.get(context).getWritableDatabase();
                                writableDatabase.beginTransaction();
                                // One ContentValues is reused for every row and cleared after each
                                // one, so one row's columns cannot carry into the next.
                                ContentValues values = new ContentValues(10);
                                Iterator iterator = dataList.iterator();
                                while (iterator.hasNext()) {
                                    DownloadTask downloadTask2 = (DownloadTask) iterator.next();
                                    // Only the columns that change as a task progresses are
                                    // rewritten. tid, type, src, bucket, userType and createTime
                                    // keep their inserted values.
                                    values.put("oid", downloadTask2.remoteId);
                                    values.put("step", Integer.valueOf(downloadTask2.step));
                                    values.put("state", Integer.valueOf(downloadTask2.state));
                                    values.put("paths", downloadTask2.getPaths());
                                    values.put("title", downloadTask2.title);
                                    values.put("extendInfo", downloadTask2.extendInfo);
                                    values.put("signKey", downloadTask2.signKey);
                                    values.put("limitStep", Integer.valueOf(downloadTask2.limitStep));
                                    values.put("priority", Integer.valueOf(downloadTask2.priority));
                                    values.put("errCode", Integer.valueOf(downloadTask2.errorCode));
                                    // Rows are matched by tid. If no row has this id, nothing
                                    // changes and no row is inserted, because update's count is
                                    // ignored.
                                    writableDatabase.update("oline_tt", values, "tid = ?", new String[]{downloadTask2.id});
                                    values.clear();
                                }
                                // setTransactionSuccessful must come before endTransaction, or
                                // endTransaction rolls the writes back.
                                writableDatabase.setTransactionSuccessful();
                                writableDatabase.endTransaction();
                            }
                        }
                    }
                }
                return null;
            default:
                TaskDbHelper taskDbHelper3 = taskManager.dbHelper;
                if (taskDbHelper3 != null) {
                    if (downloadTask != null) {
                        ArrayList dataList2 = new ArrayList();
                        dataList2.add(downloadTask);
                        Context context2 = (Context) taskDbHelper3.contextRef.get();
                        if (context2 != null) {
                            TaskDbHelper.prepare();
                            if (!dataList2.isEmpty()) {
                                SQLiteDatabase writableDatabase2 = TaskDbProvider.get(context2).getWritableDatabase();
                                writableDatabase2.beginTransaction();
                                // Sized for the fifteen columns of a full row.
                                ContentValues values2 = new ContentValues(15);
                                Iterator iterator2 = dataList2.iterator();
                                while (iterator2.hasNext()) {
                                    DownloadTask downloadTask3 = (DownloadTask) iterator2.next();
                                    values2.put("tid", downloadTask3.id);
                                    values2.put("oid", downloadTask3.remoteId);
                                    values2.put("type", Integer.valueOf(downloadTask3.getType()));
                                    values2.put("step", Integer.valueOf(downloadTask3.step));
                                    values2.put("state", Integer.valueOf(downloadTask3.state));
                                    // Each segment is stored as a six-digit length prefix followed by its text
                                    Iterator iterator3 = downloadTask3.segments.iterator();
                                    // Segment strings "abc" and "hello" give
                                    // "000003abc000005hello", and a task with no segments stores
                                    // "". %06d sets only a minimum width, so a segment of 1000000
                                    // or more characters gets a seven-digit prefix.
                                    String str = "";
                                    while (iterator3.hasNext()) {
                                        String downloadSegment = ((DownloadSegment) iterator3.next()).toString();
                                        StringBuilder builder = CollectionUtils.newBuilder(str);
                                        builder.append(String.format("%06d", Integer.valueOf(downloadSegment.length())));
                                        builder.append(downloadSegment);
                                        str = builder.toString();
                                    }
                                    values2.put("src", str);
                                    values2.put("paths", downloadTask3.getPaths());
                                    values2.put("title", downloadTask3.title);
                                    values2.put("bucket", downloadTask3.bucket);
                                    values2.put("userType", downloadTask3.userType);
                                    values2.put("extendInfo", downloadTask3.extendInfo);
                                    values2.put("signKey", downloadTask3.signKey);
                                    values2.put("limitStep", Integer.valueOf(downloadTask3.limitStep));
                                    values2.put("priority", Integer.valueOf(downloadTask3.priority));
                                    values2.put("errCode", Integer.valueOf(downloadTask3.errorCode));
                                    // createTime is written only here; the reload sorts by it,
                                    // newest first.
                                    values2.put("createTime", Long.valueOf(downloadTask3.createTime));
                                    // insert returns -1 on failure instead of throwing, and that
                                    // result is ignored.
                                    writableDatabase2.insert("oline_tt", null, values2);
                                    values2.clear();
                                }
                                // Commits the insert; without the success mark, endTransaction
                                // would discard it.
                                writableDatabase2.setTransactionSuccessful();
                                writableDatabase2.endTransaction();
                            }
                        }
                    }
                }
                return null;
        }
    }
}
