/*
 * The start of the app here (README): the backend stand-in on a free loopback port, GlobalData's
 * BaseURL pointed at it, and the app run from its launcher under Robolectric by Host.
 * Run as: mvn test -Dtest=Start
 */
package host;

import ir.galrarix.nazif.pro.pub.GlobalData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        Host.backend = Backend.start();
        GlobalData.BaseURL = Host.backend.url();
        Host.record = true;
        Host.launch();
        Host.backend.stop();
    }
}
