// Stand-in for the Cast framework's CastContext: the per-application entry point, configured by
// the OptionsProvider that the application's manifest names.
package com.google.android.gms.cast.framework;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class CastContext {

    static final String OPTIONS_PROVIDER_KEY =
        "com.google.android.gms.cast.framework.OPTIONS_PROVIDER_CLASS_NAME";

    private static CastContext sharedInstance;

    private final Context appContext;
    private final CastOptions castOptions;
    private final SessionManager sessionManager;

    private CastContext(Context appContext, CastOptions castOptions) {
        this.appContext = appContext;
        this.castOptions = castOptions;
        this.sessionManager = new SessionManager(castOptions);
    }

    /** The application's CastContext; throws IllegalStateException when no options provider works. */
    public static synchronized CastContext getSharedInstance(Context context) {
        // Any thread may call this stub, while the Cast framework requires the main thread.
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (sharedInstance == null || sharedInstance.appContext != app) {
            OptionsProvider provider = createOptionsProvider(app);
            // Only getCastOptions is asked for here; the provider's additional session providers,
            // which the Cast framework also reads, are ignored.
            sharedInstance = new CastContext(app, provider.getCastOptions(app));
        }
        return sharedInstance;
    }

    public SessionManager getSessionManager() {
        return sessionManager;
    }

    public CastOptions getCastOptions() {
        return castOptions;
    }

    private static OptionsProvider createOptionsProvider(Context app) {
        String className;
        try {
            Bundle metaData = app.getPackageManager()
                .getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA).metaData;
            className = metaData == null ? null : metaData.getString(OPTIONS_PROVIDER_KEY);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException("Cannot read the application's meta-data", e);
        }
        if (className == null || className.isEmpty()) {
            throw new IllegalStateException("The manifest has no meta-data " + OPTIONS_PROVIDER_KEY);
        }
        try {
            Class<?> providerClass = Class.forName(className, true, app.getClassLoader());
            return (OptionsProvider) providerClass.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException | ClassCastException e) {
            throw new IllegalStateException("Cannot create the OptionsProvider " + className, e);
        }
    }
}
