// Stand-in for the Twitter Kit SDK (com.twitter.sdk.android.core.SessionManager): keeps the signed-in session.
package com.twitter.sdk.android.core;

public class SessionManager<T> {

    private T activeSession;

    public synchronized T getActiveSession() {
        return activeSession;
    }

    public synchronized void setActiveSession(T session) {
        activeSession = session;
    }
}
