// Stand-in for the maker's downloader library com.ixteto.downloader (not served): downloads over HTTP
// (java.net) on a thread pool of HttpDownloadConfig's size, writing straight to the task's local path,
// with progress, pause, resume (an HTTP Range request from the bytes already written) and completion.
// Events go to every added HttpDownloadCallback on the main thread. Tasks live while the manager is
// initialised; destroy() stops them and forgets them, and init() may be called again afterwards.
package com.ixteto.downloader;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ixteto.downloader.bean.DownloadTask;
import com.ixteto.downloader.bean.HttpDownloadCallback;
import com.ixteto.downloader.enums.HttpDownloadStatus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HttpDownloadManager {
    private static final long PROGRESS_INTERVAL_MS = 100;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<HttpDownloadCallback> callbacks = new CopyOnWriteArrayList<>();
    private final Map<Integer, DownloadTask> tasks = new ConcurrentHashMap<>();
    private volatile ExecutorService pool;

    public synchronized void init(Context context, HttpDownloadConfig config) {
        if (pool == null) {
            pool = Executors.newFixedThreadPool(config.getMaxThread());
        }
    }

    public boolean isInit() {
        return pool != null;
    }

    public void addDownloadCallback(HttpDownloadCallback callback) {
        if (callback != null && !callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    public void removeDownloadCallback(HttpDownloadCallback callback) {
        callbacks.remove(callback);
    }

    /** Stops every download and forgets all tasks; callbacks stay registered. */
    public synchronized void destroy() {
        ExecutorService old = pool;
        pool = null;
        for (DownloadTask task : tasks.values()) {
            task.setPauseRequested(true);
        }
        tasks.clear();
        if (old != null) {
            old.shutdownNow();
        }
    }

    /** A new task for the URL and local path, starting from byte 0; replaces a finished one of the same id. */
    public DownloadTask createTask(String url, String localPath) {
        DownloadTask old = tasks.get(new DownloadTask(url, localPath).getId());
        if (old != null && (old.getStatus() == HttpDownloadStatus.RUNNING || old.getStatus() == HttpDownloadStatus.WAITTING)) {
            return old;
        }
        DownloadTask task = new DownloadTask(url, localPath);
        tasks.put(task.getId(), task);
        return task;
    }

    /** Like createTask, answered through createdTask(task, tag) on the main thread. */
    public void createTaskAsyn(String url, String localPath, final Object tag) {
        final DownloadTask task = createTask(url, localPath);
        post(new Event() {
            public void to(HttpDownloadCallback cb) {
                cb.createdTask(task, tag);
            }
        });
    }

    public void start(final DownloadTask task) {
        final ExecutorService p = pool;
        if (task == null || p == null) {
            return;
        }
        if (task.getStatus() == HttpDownloadStatus.RUNNING || task.getStatus() == HttpDownloadStatus.WAITTING) {
            return;
        }
        tasks.put(task.getId(), task);
        task.setPauseRequested(false);
        task.setStatus(HttpDownloadStatus.WAITTING);
        final long received = task.getReceiveLength();
        final long total = task.getTotalLength();
        post(new Event() {
            public void to(HttpDownloadCallback cb) {
                cb.waitting(task.getId(), received, total);
            }
        });
        p.execute(new Runnable() {
            @Override
            public void run() {
                download(task, p);
            }
        });
    }

    public void pause(int id) {
        DownloadTask task = tasks.get(id);
        if (task != null) {
            task.setPauseRequested(true);
        }
    }

    /** Continues a paused or failed task from the bytes already written. */
    public void resume(int id) {
        DownloadTask task = tasks.get(id);
        if (task != null && (task.getStatus() == HttpDownloadStatus.PAUSE || task.getStatus() == HttpDownloadStatus.ERROR)) {
            start(task);
        }
    }

    public DownloadTask getTaskInfo(int id) {
        return tasks.get(id);
    }

    private void download(final DownloadTask task, ExecutorService owner) {
        final int id = task.getId();
        if (task.isPauseRequested()) {
            paused(task, owner);
            return;
        }
        task.setStatus(HttpDownloadStatus.RUNNING);
        postIfCurrent(owner, new Event() {
            public void to(HttpDownloadCallback cb) {
                cb.started(id);
            }
        });
        HttpURLConnection conn = null;
        try {
            File file = new File(task.getPath());
            long offset = file.exists() ? Math.min(file.length(), task.getReceiveLength()) : 0;
            conn = (HttpURLConnection) new URL(task.getUrl()).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            if (offset > 0) {
                conn.setRequestProperty("Range", "bytes=" + offset + "-");
            }
            int code = conn.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
                throw new IOException("HTTP " + code + " for " + task.getUrl());
            }
            boolean append = code == HttpURLConnection.HTTP_PARTIAL;
            if (!append) {
                offset = 0;
            }
            long length = conn.getContentLengthLong();
            task.setTotalLength(length < 0 ? -1 : offset + length);
            task.setReceiveLength(offset);
            File parent = file.getParentFile();
            if (parent != null) {
                parent.mkdirs();
            }
            long lastReport = 0;
            try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(file, append)) {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) != -1) {
                    out.write(buf, 0, n);
                    task.setReceiveLength(task.getReceiveLength() + n);
                    if (task.isPauseRequested()) {
                        out.flush();
                        paused(task, owner);
                        return;
                    }
                    long now = System.currentTimeMillis();
                    if (now - lastReport >= PROGRESS_INTERVAL_MS) {
                        lastReport = now;
                        progress(task, owner);
                    }
                }
            }
            if (task.getTotalLength() < 0) {
                task.setTotalLength(task.getReceiveLength());
            }
            progress(task, owner);
            task.setStatus(HttpDownloadStatus.COMPLETE);
            final String path = task.getPath();
            postIfCurrent(owner, new Event() {
                public void to(HttpDownloadCallback cb) {
                    cb.completed(id, path);
                }
            });
        } catch (final IOException e) {
            if (task.isPauseRequested()) {
                paused(task, owner);
                return;
            }
            task.setStatus(HttpDownloadStatus.ERROR);
            postIfCurrent(owner, new Event() {
                public void to(HttpDownloadCallback cb) {
                    cb.error(id, e);
                }
            });
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private void progress(DownloadTask task, ExecutorService owner) {
        final int id = task.getId();
        final long received = task.getReceiveLength();
        final long total = task.getTotalLength();
        postIfCurrent(owner, new Event() {
            public void to(HttpDownloadCallback cb) {
                cb.progress(id, received, total);
            }
        });
    }

    private void paused(DownloadTask task, ExecutorService owner) {
        task.setStatus(HttpDownloadStatus.PAUSE);
        final int id = task.getId();
        final long received = task.getReceiveLength();
        final long total = task.getTotalLength();
        postIfCurrent(owner, new Event() {
            public void to(HttpDownloadCallback cb) {
                cb.paused(id, received, total);
            }
        });
    }

    private interface Event {
        void to(HttpDownloadCallback cb);
    }

    /** Events of a pool that destroy() has dropped are not reported. */
    private void postIfCurrent(ExecutorService owner, Event event) {
        if (owner == pool) {
            post(event);
        }
    }

    private void post(final Event event) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (HttpDownloadCallback cb : callbacks) {
                    event.to(cb);
                }
            }
        });
    }
}
