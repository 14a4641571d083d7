/*
 * Stand-in for Android starting the app's services: under Robolectric startService only records
 * the intent. This runs each recorded intent through one running instance of the service it
 * names, as Android would, while the main looper runs.
 */
package stubs.shadows;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

import java.util.HashMap;
import java.util.Map;

public class ServiceLauncher {

    public interface Condition {
        boolean holds() throws Exception;
    }

    private final Application app;
    private final Map<String, ServiceController<? extends Service>> services = new HashMap<String, ServiceController<? extends Service>>();

    public ServiceLauncher(Application app) {
        this.app = app;
    }

    /** Runs the started intents until the condition holds; false after about 10 s. */
    public boolean runUntil(Condition condition) throws Exception {
        return run(condition, 200);
    }

    /** Runs the started intents for about a second. */
    public void settle() throws Exception {
        run(() -> false, 20);
    }

    /** Delivers one intent (such as an alarm's) to the service it names. */
    @SuppressWarnings("unchecked")
    public void deliver(Intent intent) throws ClassNotFoundException {
        String name = intent.getComponent().getClassName();
        ServiceController<? extends Service> controller = services.get(name);
        if (controller == null) {
            controller = Robolectric.buildService((Class<? extends Service>) Class.forName(name)).create();
            services.put(name, controller);
        }
        // Every start here passes flags 0 and startId 0, whereas Android gives each start a new,
        // increasing startId.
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
        for (ServiceController<? extends Service> controller : services.values()) {
            controller.destroy();
        }
        services.clear();
    }
}
