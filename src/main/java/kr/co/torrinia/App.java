/*
 * Application subclass that stores itself in a static field when created and initializes the
 * analytics tracker with the application context. An initialization flag is read under a shared
 * static lock.
 */
package kr.co.torrinia;

import android.app.Application;
import android.content.Context;

import java.util.Locale;

import kr.co.torrinia.common.AnalyticsTracker;

public class App extends Application {

    private static final String TAG = App.class.getSimpleName();

    private Locale locale = null;

    private Boolean initialized = false;

    private static final Object LOCK = new Object();

    static App app;

    /**
     * 컨텍스트로부터 App 인스턴스를 얻음
     */
    public static App getApp(Context ctx) {
        // The cast assumes the application context is an App instance; otherwise it throws
        // ClassCastException.
        return (App) ctx.getApplicationContext();
    }

    /**
     * 초기화 여부 리턴
     */
    public boolean isInitialized() {
        boolean result = false;
        // The flag is read under LOCK. Within this class it starts as false and is never changed.
        synchronized (LOCK) {
            result = initialized;
        }
        return result;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        app = this;

        // initialize analytics tracker
        AnalyticsTracker.initialize(this.getApplicationContext());
    }
}
