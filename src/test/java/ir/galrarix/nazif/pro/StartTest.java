/*
 * Checks app start and the splash screen's routing. It covers the app-level prefs, typefaces and
 * push-token log, then where the splash sends a user by stored login state, account state and
 * server answers. It also checks the credit and debtor flags the splash loads before opening home.
 */
package ir.galrarix.nazif.pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import host.Host;

import ir.galrarix.nazif.pro.UI.HomePageActivity;
import ir.galrarix.nazif.pro.UI.LoginActivity;
import ir.galrarix.nazif.pro.UI.SplashScreen;
import ir.galrarix.nazif.pro.pub.App;
import ir.galrarix.nazif.pro.pub.GlobalData;
import ir.galrarix.nazif.pro.service.SendLocation;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

public class StartTest extends AppTestBase {

    @Test
    public void appStartSetsUpPrefsFontsAndAsksForThePushToken() {
        assertEquals(RuntimeEnvironment.getApplication().getSharedPreferences("HomeinoClient", Context.MODE_PRIVATE), App.preferences);
        for (Object font : new Object[]{App.ISans_Normal, App.ISans_ULtraLight, App.ISans_Light, App.ISans_Medium,
                App.ISans_Bold, App.icon, App.cat_icons}) {
            assertNotNull(font);
        }
        // The token is only checked as logged under tag APP; its value is not compared.
        assertTrue(ShadowLog.getLogsForTag("APP").stream().anyMatch(l -> l.msg.startsWith("FCM token: ")));
    }

    @Test
    public void splashWithNoStoredIdOpensLogin() {
        // The login flag is set but no contractor id is stored, so the splash goes to login and
        // resets the flag to 0.
        App.editor.putInt("login", 1).commit();
        assertTrue(Host.launch() instanceof LoginActivity);
        assertEquals(0, App.preferences.getInt("login", -1));
    }

    @Test
    public void splashOfALoggedInContractorStartsLocationReportsLoadsCreditAndOpensHome() {
        loggedIn(1, 1);
        Robolectric.buildActivity(SplashScreen.class, new Intent(Intent.ACTION_MAIN)).setup();
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService();
        assertEquals(SendLocation.class.getName(), service.getComponent().getClassName());
        assertTrue(Host.follow() instanceof HomePageActivity);
        assertEquals(20000, GlobalData.credit);
        assertFalse(GlobalData.debter);
    }

    @Test
    public void splashSendsInactiveAccountsAndLoggedOutUsersToLogin() throws Exception {
        // Three cases end at login: contractor 3, contractor 1 with user_type 2, and contractor 1
        // with user_type 3 but its login flag at 0.
        loggedIn(3, 1);
        assertTrue(Host.launch() instanceof LoginActivity);
        assertEquals(0, App.preferences.getInt("login", -1));

        row("contractors", 0).put("user_type", 2);
        loggedIn(1, 1);
        assertTrue(Host.launch() instanceof LoginActivity);

        row("contractors", 0).put("user_type", 3);
        loggedIn(1, 0);
        assertTrue(Host.launch() instanceof LoginActivity);
    }

    @Test
    public void splashTellsTheUserWhenItCannotGoOnAndCloses() {
        // An id the backend does not know (99) and a stopped backend both end with the same toast
        // and the splash finishing.
        loggedIn(99, 1);
        Activity splash = Host.launch();
        assertTrue(splash instanceof SplashScreen && splash.isFinishing());
        assertEquals("خطا در ارتباط با سرور", ShadowToast.getTextOfLatestToast());

        ShadowToast.reset();
        backend.stop();
        loggedIn(1, 1);
        splash = Host.launch();
        assertTrue(splash instanceof SplashScreen && splash.isFinishing());
        assertEquals("خطا در ارتباط با سرور", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void splashMarksADebtorOnceCreditReachesMaxDebt() throws Exception {
        // Another splash test reads a credit of 20000 for contractor 1. With max_debt set to
        // exactly 20000, the contractor is marked a debtor, so reaching the limit is enough.
        row("contractors", 0).put("max_debt", 20000);
        loggedIn(1, 1);
        assertTrue(Host.launch() instanceof HomePageActivity);
        assertTrue(GlobalData.debter);
    }

    @Test
    public void splashOpensHomeWithNoCreditForAContractorWithNoTransactions() {
        // Stale values are set first, so the asserts prove the splash writes 0 and false rather
        // than leaving the old ones.
        GlobalData.credit = 99;
        GlobalData.debter = true;
        loggedIn(2, 1);
        assertTrue(Host.launch() instanceof HomePageActivity);
        assertEquals(0, GlobalData.credit);
        assertFalse(GlobalData.debter);
    }
}
