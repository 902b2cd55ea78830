import static org.junit.Assert.assertNotNull;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The host app: Robolectric plays Android, this class plays the app that uses the SDK parts.
 * Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class Example {

    @Test
    public void run() {
        Application app = RuntimeEnvironment.getApplication();
        assertNotNull(app);
        System.out.println("Example: host app " + app.getPackageName() + " started, label "
                + app.getString(com.gartevik.R.string.app_name));
    }
}
