package app.jobs;

import java.util.concurrent.CopyOnWriteArrayList;

/** The download registry: the jobs that run now. */
public class DownloadRegistry {
    /** Lock taken while a job starts or ends. */
    public static final Object sync = new Object();

    public final CopyOnWriteArrayList<Job> jobs = new CopyOnWriteArrayList<>();
}
