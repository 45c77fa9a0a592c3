package app.jobs;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import app.data.DataHelper;
import app.dialog.ProgressUpdater;
import netconn.Connection;

/** Downloads a URL to {@link #path} on a worker thread, telling {@link #listener} how it goes. */
public final class Job {
    public final String url;
    public String path;
    /** Starts the file anew; otherwise a partial file is continued where it ends. */
    public boolean forceRestart;
    public Object tag;
    /** The most progress reports the listener gets. */
    public int progressSteps;
    public final Runner runner = new Runner();
    public ProgressUpdater listener;
    public volatile boolean started;
    private volatile boolean stopped;
    private volatile boolean discarded;

    public Job(String url) {
        this.url = url;
    }

    public void start() {
        synchronized (DownloadRegistry.sync) {
            started = true;
            ConfigRegistry.instance.jobs.add(this);
        }
        new Thread(runner).start();
    }

    /** Stops the download and keeps what has been written. */
    public void pause() {
        stopped = true;
    }

    /** Stops the download and removes its file. */
    public void cancel() {
        discarded = true;
        stopped = true;
    }

    public final class Runner implements Runnable {
        public final Monitor monitor = new Monitor();

        @Override
        public void run() {
            File file = new File(path);
            Connection connection = null;
            try {
                long offset = !forceRestart && file.exists() ? file.length() : 0;
                connection = new DataHelper(url);
                if (offset > 0) {
                    connection.addHeader("Range", "bytes=" + offset + "-");
                }
                connection.connect();
                int code = connection.getResponseCode();
                if (code >= 400) {
                    throw new IOException("HTTP " + code + " " + url);
                }
                if (code != 206) {
                    offset = 0;
                }
                String length = connection.getHeader("Content-Length");
                long total = length == null ? -1 : offset + Long.parseLong(length);
                File parent = file.getAbsoluteFile().getParentFile();
                if (parent != null) {
                    parent.mkdirs();
                }
                long done = offset;
                try (InputStream in = connection.openInputStream();
                     OutputStream out = new FileOutputStream(file, offset > 0)) {
                    byte[] buffer = new byte[8192];
                    int read;
                    while (!stopped && (read = in.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                        done += read;
                        if (monitor.due(done, total, progressSteps)) {
                            listener.onProgress(done, total);
                        }
                    }
                }
                if (discarded) {
                    file.delete();
                } else if (!stopped) {
                    listener.onComplete();
                }
            } catch (Exception e) {
                listener.onError(e);
            } finally {
                if (connection != null) {
                    connection.closeStream();
                }
                synchronized (DownloadRegistry.sync) {
                    ConfigRegistry.instance.jobs.remove(Job.this);
                }
            }
        }
    }

    /**
     * Lets a progress report through at most a given number of times: once a share of the total
     * (total / steps bytes) has come since the last one, and minInterval ms after it.
     */
    public static final class Monitor {
        public int minInterval;
        private int reports;
        private long lastDone;
        private long lastReport;

        boolean due(long done, long total, int steps) {
            long now = System.nanoTime() / 1000000L;
            if (reports >= steps || done - lastDone < total / steps
                    || (reports > 0 && now - lastReport < minInterval)) {
                return false;
            }
            reports++;
            lastDone = done;
            lastReport = now;
            return true;
        }
    }
}
