// Stand-in for the runtime loader's context hook that PeriodApplication installs from
// attachBaseContext. The real hook comes from a loader outside this project; this one does nothing.
package bootstrap.runtime.loader.context;

import android.app.Application;

public final class ContextHook {
    private ContextHook() {
    }

    /**
     * Does nothing: no class loader or context is swapped here.
     */
    public static void install(Application application) {
    }
}
