// Stand-in for the Cast framework's SessionProvider: a source of extra session kinds (none are used here).
package com.google.android.gms.cast.framework;

/**
 * Empty here; the Cast framework's class declares abstract createSession and isSessionRecoverable
 * methods.
 */
public abstract class SessionProvider {
}
