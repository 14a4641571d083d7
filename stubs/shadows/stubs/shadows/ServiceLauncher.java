/*
 * Stand-in for Android starting the app's services: under Robolectric startService only records
 * the intent. This runs the recorded intents of one service class through one running instance of
 * it, as Android would, while the main looper runs.
 */
package stubs.shadows;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

public class ServiceLauncher<T extends Service> {

    public interface Condition {
        boolean holds() throws Exception;
    }

    private final Application app;
    private final Class<T> serviceClass;
    private ServiceController<T> controller;

    public ServiceLauncher(Application app, Class<T> serviceClass) {
        this.app = app;
        this.serviceClass = serviceClass;
    }

    /** Runs the started intents until the condition holds; false after about 10 s. */
    public boolean runUntil(Condition condition) throws Exception {
        return run(condition, 200);
    }

    /** Runs the started intents for about a second. */
    public void settle() throws Exception {
        run(() -> false, 20);
    }

    /** Delivers one intent (such as an alarm's) to the service. */
    public void deliver(Intent intent) {
        if (controller == null) {
            controller = Robolectric.buildService(serviceClass).create();
        }
        controller.withIntent(intent).startCommand(0, 0);
    }

    private boolean run(Condition condition, int rounds) throws Exception {
        for (int i = 0; i < rounds; i++) {
            Intent intent;
            while ((intent = shadowOf(app).getNextStartedService()) != null) {
                deliver(intent);
            }
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.holds()) {
                return true;
            }
            Thread.sleep(50);
        }
        return false;
    }

    public void destroy() {
        if (controller != null) {
            controller.destroy();
            controller = null;
        }
    }
}
