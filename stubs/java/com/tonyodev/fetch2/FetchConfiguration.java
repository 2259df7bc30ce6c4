// Stand-in for Fetch2's com.tonyodev.fetch2.FetchConfiguration: the settings a Fetch instance is
// made from (namespace, concurrent downloads, notification manager, network retry).
package com.tonyodev.fetch2;

import android.content.Context;

public class FetchConfiguration {
    static final String DEFAULT_NAMESPACE = "LibGlobalFetchLib";

    final Context appContext;
    final String namespace;
    final int concurrentLimit;
    final boolean retryOnNetworkGain;
    private final FetchNotificationManager fetchNotificationManager;

    private FetchConfiguration(Builder builder) {
        appContext = builder.context.getApplicationContext();
        namespace = builder.namespace;
        concurrentLimit = builder.concurrentLimit;
        retryOnNetworkGain = builder.retryOnNetworkGain;
        fetchNotificationManager = builder.notificationManager;
    }

    public FetchNotificationManager getFetchNotificationManager() {
        return fetchNotificationManager;
    }

    public static class Builder {
        private final Context context;
        private String namespace = DEFAULT_NAMESPACE;
        private int concurrentLimit = 1;
        private boolean retryOnNetworkGain;
        private FetchNotificationManager notificationManager;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setNamespace(String namespace) {
            this.namespace = namespace;
            return this;
        }

        /**
         * Any limit is kept here, negatives included; Fetch2's builder throws FetchException for a
         * concurrent limit below zero.
         */
        public Builder setDownloadConcurrentLimit(int limit) {
            this.concurrentLimit = limit;
            return this;
        }

        /** Downloads are kept in memory only, so no earlier run left any to start. */
        public Builder enableAutoStart(boolean enabled) {
            return this;
        }

        public Builder enableRetryOnNetworkGain(boolean enabled) {
            this.retryOnNetworkGain = enabled;
            return this;
        }

        public Builder setNotificationManager(FetchNotificationManager notificationManager) {
            this.notificationManager = notificationManager;
            return this;
        }

        public FetchConfiguration build() {
            return new FetchConfiguration(this);
        }
    }
}
