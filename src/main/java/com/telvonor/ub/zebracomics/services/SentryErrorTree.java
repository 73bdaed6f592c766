/*
 * Timber tree that forwards to Sentry only log calls carrying a Throwable, tagging the report with
 * the user's email and username when a user is known; calls without a Throwable are dropped.
 */
package com.telvonor.ub.zebracomics.services;

import com.telvonor.ub.zebracomics.model.User2;
import com.telvonor.ub.zebracomics.session.SessionManager;

import io.sentry.core.Sentry;
import io.sentry.core.protocol.User;

import timber.log.Timber;

public class SentryErrorTree extends Timber.Tree {

    /**
     * Fixed at construction unless a session was given, in which case log replaces it before each
     * report.
     */
    private User2 user;
    private SessionManager session;

    public SentryErrorTree(User2 user) {
        super();
        this.user = user;
    }

    /**
     * Reads the user from the session at each report, so a sign-in or logout after planting counts.
     */
    public SentryErrorTree(SessionManager session) {
        this(session.getUser());
        this.session = session;
    }

    @Override
    protected void log(int priority, String tag, String message, Throwable t) {
        if (t != null) {
            if (session != null) {
                user = session.getUser();
            }
//            Send error to sentry
            if (user != null) {
                User sentryUser = new User();
                sentryUser.setEmail(user.getEmail());
                sentryUser.setUsername(user.getUsername());
                Sentry.setUser(sentryUser);
            }

            // Captured even when no user is known.
            Sentry.captureException(t);
        }
    }
}
