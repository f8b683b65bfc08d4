package business;

import android.app.Activity;

import app.kitchen.AppSettings;

/**
 * The cashier's work session on the sale screen: started when the cashier home opens, ended on
 * exit, where the cashier is signed out when the store asks for it.
 */
public class SessionManager {

    private static final SessionManager instance = new SessionManager();

    private boolean running;

    public static SessionManager getInstance() {
        return instance;
    }

    public void start(Activity activity) {
        running = true;
    }

    public void stop() {
        running = false;
    }

    /** Ends the session; with signOut the cashier must sign in again on the next start. */
    public static void end(boolean signOut) {
        instance.stop();
        if (signOut) {
            AppSettings.logoutCashier();
        }
    }
}
