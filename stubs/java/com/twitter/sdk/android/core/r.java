package com.twitter.sdk.android.core;

import android.content.Context;

/**
 * Stand-in for Twitter Kit 3.3.0's TwitterConfig (obfuscated) and its Builder b_2: c = logger,
 * d = twitterAuthConfig, b = debug, a = build.
 */
public class r {
    final Context context;
    final c_2 logger;
    final p authConfig;
    final boolean debug;

    private r(Context context, c_2 logger, p authConfig, boolean debug) {
        this.context = context;
        this.logger = logger;
        this.authConfig = authConfig;
        this.debug = debug;
    }

    public static class b_2 {
        private final Context context;
        private c_2 logger;
        private p authConfig;
        private boolean debug;

        public b_2(Context context) {
            this.context = context.getApplicationContext();
        }

        public b_2 c(c_2 logger) {
            this.logger = logger;
            return this;
        }

        public b_2 d(p authConfig) {
            this.authConfig = authConfig;
            return this;
        }

        public b_2 b(boolean debug) {
            this.debug = debug;
            return this;
        }

        public r a() {
            return new r(context, logger, authConfig, debug);
        }
    }
}
