// Stand-in for the Android device: the start command's launcher. Robolectric plays the host: it
// creates the app from the manifest and runs LauncherActivity. Not part of the app.
package host;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;

import adserver.AdServer;

import com.webapp.launcher.LauncherActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, shadows = PageLoadingWebView.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    /**
     * Arguments: the seconds to run the main looper for (10 if none are given). System property
     * lineitems: the stand-in ad server's line-items file (stubs/adserver/line-items.json if unset);
     * launches: how many times the activity is launched in turn in the one app process, each for the
     * seconds given (1 if unset); diagnostics: true puts the extra AdDiagnostics in the launch intent.
     */
    public static void main(String[] args) {
        System.setProperty("start.seconds", args.length > 0 ? args[0] : "10");
        AdServer adServer = AdServer.start(System.getProperty("lineitems", "stubs/adserver/line-items.json"));
        Result result = JUnitCore.runClasses(Start.class);
        adServer.stop();
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    private ActivityController<LauncherActivity> controller;
    private int launches = Integer.getInteger("launches", 1);

    /**
     * The app's exception handler runs a nested Looper.loop on the main thread, as on a device. The
     * paused looper runs that loop on Robolectric's clock, so a clock thread moves the clock in real
     * time, and the end of the run is a message on the main looper that exits when done.
     */
    @Test
    public void run() throws Exception {
        ShadowLog.stream = System.out;
        // Robolectric's paused clock never moves by itself, unlike a device's; this thread moves
        // it 20 ms for each 20 ms of real time.
        Thread clock = new Thread(() -> {
            try {
                while (true) {
                    Thread.sleep(20);
                    SystemClock.sleep(20);
                }
            } catch (InterruptedException e) {
                return;
            }
        });
        clock.setDaemon(true);
        clock.start();
        launch();
        // Queued main-looper work runs only when idled here, every 20 ms, where a device's looper
        // runs it as soon as it is due.
        while (true) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Launches the activity; at the end of its seconds the next launch, or the finish, follows. */
    private void launch() {
        new Handler(Looper.getMainLooper()).postDelayed(this::endLaunch, 1000L * Long.parseLong(System.getProperty("start.seconds")));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LauncherActivity.class);
        if (Boolean.getBoolean("diagnostics")) {
            intent.putExtra("AdDiagnostics", true);
        }
        controller = Robolectric.buildActivity(LauncherActivity.class, intent);
        controller.setup();
    }

    private void endLaunch() {
        if (--launches > 0) {
            System.out.println("Relaunching the activity");
            controller.pause().stop().destroy();
            launch();
        } else {
            finish();
        }
    }

    private void finish() {
        try {
            View window = controller.get().getWindow().getDecorView();
            int width = window.getResources().getDisplayMetrics().widthPixels;
            int height = window.getResources().getDisplayMetrics().heightPixels;
            window.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
            window.layout(0, 0, width, height);
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            window.draw(new Canvas(bitmap));
            File png = new File("target/start.png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Window written to " + png.getAbsolutePath());
            controller.pause().stop().destroy();
            System.exit(0);
        } catch (Throwable e) {
            e.printStackTrace();
            System.exit(1);
        }
    }
}
