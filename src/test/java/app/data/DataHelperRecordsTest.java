package app.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import android.database.MatrixCursor;
import android.database.sqlite.SQLiteException;

import org.junit.Test;
import org.junit.function.ThrowingRunnable;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import app.startup.WebActivity;
import records.CacheRecord;
import records.StatEntry;

/**
 * DataHelper kind 24, the download records in the app's database. Every table and column name in
 * its statements is a hidden (empty) string, so each statement stops in SQLite.
 */
@RunWith(RobolectricTestRunner.class)
public class DataHelperRecordsTest {

    @Test
    public void recordCallsStopAtTheHiddenNames() {
        Robolectric.buildActivity(WebActivity.class).setup();
        DataHelper records = new DataHelper(24);
        CacheRecord record = new CacheRecord();
        // "SELECT" text is empty: the id it is given has no parameter to bind.
        for (ThrowingRunnable query : new ThrowingRunnable[] {() -> records.findEntry(1),
                () -> records.queryEntries(1), () -> records.saveOrUpdate(record)}) {
            assertThrows(IllegalArgumentException.class, query);
        }
        // UPDATE / DELETE FROM an empty table name, execSQL of the id alone.
        for (ThrowingRunnable statement : new ThrowingRunnable[] {() -> records.updateTimestamp(1, 0, 5),
                () -> records.updateIntValue(1, 5), () -> records.insertTimed(1, "t", 1, 2, 1),
                () -> records.insertRecord(1, 2, "t", "n"), () -> records.updateLongType(1, 2),
                () -> records.recordError(1, 2, new Exception()), () -> records.recordFailure(1, new Exception()),
                () -> records.updateLongValue(1, 2), () -> records.remove(1), () -> records.removeById(1),
                () -> records.execDelete(1), records::clear}) {
            assertThrows(SQLiteException.class, statement);
        }
        // insert() logs its own failure and returns; a null record is only logged.
        records.insertEntry(new StatEntry());
        records.saveOrUpdate(null);
        assertFalse(ShadowLog.getLogsForTag("SQLiteDatabase").isEmpty());
        assertEquals(1, ShadowLog.getLogsForTag("DataHelper").size());
        assertSame(records, ((storage.DatabaseMaintainer) records.createHelper()).database);
        // A row read back: every column with a hidden name is the column named "".
        MatrixCursor cursor = new MatrixCursor(new String[] {"", "url"});
        cursor.addRow(new Object[] {7, "http://a"});
        cursor.moveToFirst();
        CacheRecord read = DataHelper.readRecord(cursor);
        assertEquals("7 http://a 7 7 7", read.id + " " + read.url + " " + read.state + " " + read.progress + " " + read.total);
    }
}
