/*
 * Holds a download database together with two further objects, records and parts, all fixed at
 * construction; it adds no behaviour of its own.
 */
package storage;

import downloader.DownloadDatabase;

/** The maintainer of a download database. */
public final class DatabaseMaintainer implements Maintainer {
    public final DownloadDatabase database;
    public final Object records;
    public final Object parts;

    public DatabaseMaintainer(DownloadDatabase database, Object records, Object parts) {
        this.database = database;
        this.records = records;
        this.parts = parts;
    }
}
