// StartListener: a JUnit run listener that starts the stand-in for the app's PHP backend
// (BackendServer) on port 443 before any test runs.
package server;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

public class StartListener extends RunListener {
    @Override
    public void testRunStarted(Description description) {
        BackendServer.start(443);
    }
}
