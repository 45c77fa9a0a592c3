package downloader;

import java.util.ArrayList;

import records.CacheRecord;
import records.StatEntry;
import storage.Maintainer;

/** The download records: one CacheRecord a download, StatEntry rows for its parts. */
public interface DownloadDatabase {
    void onStart(int id);

    CacheRecord findEntry(int id);

    ArrayList queryEntries(int id);

    void updateTimestamp(int id, int index, long value);

    void updateIntValue(int id, int value);

    void insertEntry(StatEntry entry);

    void saveOrUpdate(CacheRecord record);

    boolean remove(int id);

    void removeById(int id);

    void execDelete(int id);

    void clear();

    void insertTimed(int id, String tag, long current, long total, int count);

    void insertRecord(int id, long size, String tag, String name);

    void updateLongType(int id, long value);

    void recordError(int id, long value, Exception error);

    void recordFailure(int id, Exception error);

    void updateLongValue(int id, long value);

    void onProgress(int id);

    void onFinish(int id);

    void onRetry(int id);

    void onReset();

    Maintainer createHelper();
}
