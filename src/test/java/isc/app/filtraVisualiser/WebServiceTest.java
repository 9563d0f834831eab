/*
 * Shared test setup for screens that call the web service. Before each test, every AsyncTask is
 * run inline and then counted as one tasksRun permit. A test that wants replies calls
 * startWebService, and the server is stopped after the test if one was started.
 */
package isc.app.filtraVisualiser;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.IOException;
import java.nio.file.Path;
import java.util.concurrent.Semaphore;

import stubs.WebService;

/** Runs each AsyncTask where it is started, counting them, and starts the stand-in web service on the proxy port. */
abstract class WebServiceTest {
    final Semaphore tasksRun = new Semaphore(0);
    private HttpServer server;

    @Before
    public void runTasksInPlace() {
        // task.run() finishes before release, so a permit means the task's background work is
        // done. Its result still waits on the main looper.
        ShadowPausedAsyncTask.overrideExecutor(task -> {
            task.run();
            tasksRun.release();
        });
    }

    void startWebService() throws IOException {
        server = WebService.start(Integer.getInteger("http.proxyPort"), Path.of("stubs/users.txt"), Path.of("stubs/notifications.txt"));
    }

    @After
    public void stopWebService() {
        // Tests that never call startWebService leave server null.
        if (server != null) {
            server.stop(0);
        }
    }
}
