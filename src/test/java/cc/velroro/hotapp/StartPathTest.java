package cc.velroro.hotapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TabHost;

import cc.velroro.hotapp.account.SharedPrefsConfigStore;
import cc.velroro.hotapp.tab.MainActivity;
import cc.velroro.stub.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The app starts from its launcher activity and shows the main screen. */
@RunWith(RobolectricTestRunner.class)
public class StartPathTest {

    @Before
    public void startServer() throws Exception {
        StubServer.start();
    }

    @After
    public void stopServer() throws Exception {
        AppRunner.release();
        StubServer.stop();
    }

    @Test
    public void launcherReachesNearbyTabAndServerHoldsTheTemporaryAccount() {
        AppRunner.start(6000);
        MainActivity main = AppRunner.find(MainActivity.class);
        TabHost tabs = (TabHost) main.findViewById(android.R.id.tabhost);
        assertEquals(5, tabs.getTabWidget().getTabCount());
        assertEquals("Nearby", tabs.getCurrentTabTag());
        String tempUser = new SharedPrefsConfigStore(main).getTempAccountUserId();
        assertTrue("temporary account " + tempUser, StubServer.current().store().isTemporary(tempUser));
    }
}
