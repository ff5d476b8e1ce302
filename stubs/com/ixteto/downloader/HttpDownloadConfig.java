// Stand-in for the maker's downloader library com.ixteto.downloader (not served): the manager's settings.
package com.ixteto.downloader;

public class HttpDownloadConfig {
    private final int maxThread;

    private HttpDownloadConfig(Builder builder) {
        this.maxThread = builder.maxThread;
    }

    public int getMaxThread() {
        return maxThread;
    }

    public static class Builder {
        private int maxThread = 1;

        /** Downloads that run at the same time; more wait in the queue. */
        public Builder setMaxThread(int maxThread) {
            this.maxThread = Math.max(1, maxThread);
            return this;
        }

        public HttpDownloadConfig build() {
            return new HttpDownloadConfig(this);
        }
    }
}
