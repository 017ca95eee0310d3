/*
 * Logs in through the real screen and checks where the app ends up and what is stored.
 */
package ir.galrarix.nazif.pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import ir.galrarix.nazif.pro.UI.HomePageActivity;
import ir.galrarix.nazif.pro.UI.LoginActivity;
import ir.galrarix.nazif.pro.pub.App;

import org.junit.Test;

public class LoginTest extends AppTestBase {

    private Activity login(String mobile) {
        // The field is filled after open, and click returns whichever screen Host.follow ends on.
        Activity login = open(LoginActivity.class, new Intent());
        ((EditText) login.findViewById(R.id.login_input_mobile)).setText(mobile);
        return click(login, R.id.login_btn_login);
    }

    @Test
    public void aContractorLogsInByMobileAndLandsOnHome() {
        Activity top = login("09121111111");
        assertTrue(top instanceof HomePageActivity);
        assertEquals(1, App.preferences.getInt("id", 0));
        assertEquals(1, App.preferences.getInt("login", 0));
        // 20000 is the credit the backend gives contractor 1, shown once SplashScreen has opened
        // home.
        assertTrue(texts(top).contains("20000"));
    }

    @Test
    public void anEmptyFieldOrAnUnknownMobileIsRefusedWithAMessage() {
        long before = backend.lastRequest;
        Activity empty = login("");
        // An unchanged lastRequest shows that the empty field sent no request at all.
        assertEquals(before, backend.lastRequest);
        assertTrue(texts(empty).contains("شماره موبایل باید پر شود"));

        Activity unknown = login("09129999999");
        assertTrue(unknown instanceof LoginActivity);
        // This is the server's msg, not LoginActivity's fallback text, and no id is stored.
        assertTrue(texts(unknown).contains("کاربری با این شماره ثبت نشده است"));
        assertEquals(0, App.preferences.getInt("id", 0));
    }
}
