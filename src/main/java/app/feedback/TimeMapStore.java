/*
 * Keeps the latest timestamp per key in a map, saved to a "timeMap" file in the feedback storage
 * directory as key:value pairs joined by commas. The singleton's constructor sends message 1,
 * which onMessage treats as the file load. updateTime is ignored until that load has set loaded.
 * After that it records only newer times and sends message 2, which rewrites the whole file from
 * the map.
 */
package app.feedback;

import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import download.MessageCallback;

import v4.DensityUtils;

import feedback.FeedbackConfig;

public final class TimeMapStore implements MessageCallback {
    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built instance.
     */
    public volatile static TimeMapStore instance;
    /**
     * Maps keys to Long times. It stays null until a load finds entries or updateTime creates it.
     */
    public HashMap timeMap;
    /**
     * Set once the load message has run, whether or not a file existed.
     */
    public final AtomicBoolean loaded = new AtomicBoolean(false);

    public TimeMapStore() {
        DensityUtils.sendMessage(this, 1);
    }

    public static TimeMapStore getInstance() {
        if (instance == null) {
            synchronized (TimeMapStore.class) {
                if (instance == null) {
                    instance = new TimeMapStore();
                }
            }
        }
        return instance;
    }

    @Override
    public final void onMessage(int what, int arg1, int arg2, Object obj) {
        switch (what) {
            case 1: {
                File file = new File(FeedbackConfig.getInstance().getStorageDir(), "timeMap");
                String content = null;
                if (file.exists()) {
                    if (file.exists()) {
                        try {
                            FileInputStream fis = new FileInputStream(file);
                            StringBuilder sb = new StringBuilder();
                            byte[] buffer = new byte[1024];
                            int bytesRead;
                            while ((bytesRead = fis.read(buffer)) != -1) {
                                // Each chunk is decoded with the platform default charset,
                                // matching getBytes in the write path.
                                sb.append(new String(buffer, 0, bytesRead));
                            }
                            content = sb.toString();
                        } catch (Exception ignored) {
                        }
                    }
                    if (!TextUtils.isEmpty(content)) {
                        // For example, "k1:5000,k2:7000" maps k1 to 5000 and k2 to 7000. An entry
                        // without exactly one colon, or with a non-numeric value, is skipped, so
                        // keys holding ':' or ',' do not survive a reload.
                        String[] items = content.split(",");
                        if (items.length != 0) {
                            // A fresh map replaces the old one only when the file has content; an
                            // empty or unreadable file leaves timeMap as it was.
                            timeMap = new HashMap();
                            for (String item : items) {
                                String[] parts = item.split(":");
                                if (parts.length == 2) {
                                    try {
                                        timeMap.put(parts[0], Long.parseLong(parts[1]));
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                    }
                } else {
                    // A missing file leaves no map; updateTime creates one on demand.
                    timeMap = null;
                }
                loaded.set(true);
                break;
            }
            case 2: {
                synchronized (TimeMapStore.class) {
                    Iterator iterator = timeMap.entrySet().iterator();
                    // An empty map writes nothing, so the file keeps its previous contents.
                    if (iterator.hasNext()) {
                        StringBuilder sb = new StringBuilder();
                        while (true) {
                            Map.Entry entry = (Map.Entry) iterator.next();
                            String key = (String) entry.getKey();
                            Long value = (Long) entry.getValue();
                            sb.append(key).append(":").append(value);
                            // The comma is appended only between entries, so the output has no
                            // trailing separator.
                            boolean hasNext = iterator.hasNext();
                            if (!hasNext) break;
                            sb.append(",");
                        }
                        File file = new File(FeedbackConfig.getInstance().getStorageDir(), "timeMap");
                        String string = sb.toString();
                        try {
                            // false opens the file in overwrite mode, so each save replaces the
                            // whole file.
                            FileOutputStream fos = new FileOutputStream(file, false);
                            byte[] bytes = string.getBytes();
                            fos.write(bytes);
                            fos.close();
                        } catch (Exception ignored) {
                        }
                    }
                }
                break;
            }
        }
    }

    public final void updateTime(String key, long time) {
        if (TextUtils.isEmpty(key)) return;
        // Calls made before the load completes are dropped, not queued, so times reported that
        // early are never recorded.
        if (loaded.get()) {
            if (timeMap == null) {
                timeMap = new HashMap();
            }
            Long currentTime = (Long) timeMap.get(key);
            // Only a newer time is stored and saved. With k at 5000, updateTime(k, 4000) does
            // nothing, while updateTime(k, 6000) stores 6000 and triggers a rewrite.
            if (currentTime == null || time > currentTime) {
                timeMap.put(key, time);
                DensityUtils.sendMessage(this, 2);
            }
        }
    }
}
