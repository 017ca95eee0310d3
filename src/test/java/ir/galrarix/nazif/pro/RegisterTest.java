/*
 * Tests contractor sign-up: the register form with its gallery photo pick and Persian date picker,
 * the order in which the form reports missing or bad fields, and the registered notice. A small
 * content provider answers the image-store query, so a gallery pick resolves to a real file the
 * test wrote. Each test then checks the screen shown next and the contractors and photos the
 * backend holds.
 */
package ir.galrarix.nazif.pro;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;

import host.Host;

import ir.galrarix.nazif.pro.UI.LoginActivity;
import ir.galrarix.nazif.pro.UI.RegisterActivity;
import ir.galrarix.nazif.pro.UI.SuccessFullRegister;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

public class RegisterTest extends AppTestBase {

    /** The device's image store, as the gallery pick queries it: one image at a file path. */
    public static class Gallery extends ContentProvider {
        /**
         * Set by pick before each gallery pick. Every query returns this one path, whatever URI,
         * projection, selection or sort it is given.
         */
        static String path;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[]{path});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * Sets the text directly, with no key events.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** The user taps the gallery button, allows storage and picks a photo. */
    private static File pickPhoto(Activity register) throws Exception {
        // A real 8 by 8 PNG is written to a temp file so the screen has a decodable image on disk.
        // The file is returned so the uploaded bytes can be compared to it.
        File photo = File.createTempFile("photo", ".png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        pick(register, photo.getPath());
        return photo;
    }

    /** A gallery pick whose image store row gives this file path. */
    private static void pick(Activity register, String path) {
        Gallery.path = path;
        Robolectric.setupContentProvider(Gallery.class, "media");
        register.findViewById(R.id.register_btn_gallery).performClick();
        // Replays the screen's last permission request with two grants, so it assumes that request
        // named exactly two permissions.
        register.onRequestPermissionsResult(1, shadowOf(register).getLastRequestedPermission().requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        Intent pick = shadowOf(register).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.getData());
        // Returning RESULT_OK with a media content URI completes the pick as a gallery app would.
        shadowOf(register).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
    }

    private static void fillValidForm(Activity register, String mobile) {
        type(register, R.id.register_input_f_name, "سارا");
        type(register, R.id.register_input_l_name, "محمدی");
        type(register, R.id.register_input_phone, mobile);
        type(register, R.id.register_input_skills, "نظافت منزل");
    }

    @Test
    public void aNewContractorRegistersWithPhotoAndPersianBirthDate() throws Exception {
        Activity register = click(open(LoginActivity.class, new Intent()), R.id.login_btn_register);
        assertTrue(register instanceof RegisterActivity);
        fillValidForm(register, "09355555555");
        type(register, R.id.register_input_address, "تهران");
        File photo = pickPhoto(register);

        // The month is zero-based here: 1370, 0, 5 is shown as 1370/1/5 and sent as the Gregorian
        // 1991-03-25.
        pickDate(register, R.id.register_btn_date, 1370, 0, 5);
        assertEquals("1370/1/5", ((EditText) register.findViewById(R.id.register_input_birthday)).getText().toString());

        Activity top = click(register, R.id.register_btn_register);
        assertTrue(top instanceof SuccessFullRegister);
        // Row 3 is the new, fourth contractor. Its photo is stored under id 4, which the backend
        // hands out as one more than the highest id held before.
        JSONObject added = row("contractors", 3);
        assertEquals("09355555555", added.getString("mobile"));
        assertEquals("سارا", added.getString("fname"));
        assertEquals("تهران", added.getString("address"));
        assertEquals("نظافت منزل", added.getString("skills"));
        assertEquals("1991-03-25", added.getString("birthday"));
        assertArrayEquals(Files.readAllBytes(photo.toPath()), backend.photos.get(4));
    }

    @Test
    public void registeredNoticeOkAndBackBothOpenLogin() {
        Activity notice = open(SuccessFullRegister.class, new Intent());
        // OK and back are both expected to lead to the login screen.
        assertTrue(click(notice, R.id.success_btn_ok) instanceof LoginActivity);
        notice = open(SuccessFullRegister.class, new Intent());
        notice.onBackPressed();
        assertTrue(Host.follow() instanceof LoginActivity);
    }

    @Test
    public void formChecksRunInOrderAndShowTheFirstFailure() throws Exception {
        Activity register = open(RegisterActivity.class, new Intent());
        // Each step fills one more field and expects the next message, so the first failing check
        // in the form's order is the one shown. For example, 0812 fails the number check, while
        // 0912 passes it and moves the failure on to skills.
        String[][] steps = {
                {"", "نام باید پر شود"},
                {"f", "نام خانوادگی باید پر شود"},
                {"l", "تلفن باید پر شود"},
                {"phone:0812", "شماره وارد شده معتبر نیست"},
                {"phone:0912", "مهارت ها باید پر شوند"},
                {"skills", "لطفا تصویر خود را اضافه کنید"}};
        for (String[] step : steps) {
            if (step[0].equals("f")) type(register, R.id.register_input_f_name, "سارا");
            if (step[0].equals("l")) type(register, R.id.register_input_l_name, "محمدی");
            if (step[0].startsWith("phone:")) type(register, R.id.register_input_phone, step[0].substring(6));
            if (step[0].equals("skills")) type(register, R.id.register_input_skills, "نظافت");
            assertTrue(step[1], texts(click(register, R.id.register_btn_register)).contains(step[1]));
        }
    }

    @Test
    public void aPickedPhotoWhoseFileIsMissingCountsAsNoPhoto() throws Exception {
        Activity register = open(RegisterActivity.class, new Intent());
        fillValidForm(register, "09355555555");
        pickPhoto(register);
        // A second pick points at a file that does not exist. It must show the insert failure and
        // also drop the earlier good photo, so registering asks for a photo again and the
        // contractor count stays at 3.
        pick(register, new File(System.getProperty("java.io.tmpdir"), "missing.png").getPath());
        assertTrue(texts(register).contains("درج تصویر با موفقیت انجام نشد"));
        assertTrue(texts(click(register, R.id.register_btn_register)).contains("لطفا تصویر خود را اضافه کنید"));
        assertEquals(3, backend.state.getJSONArray("contractors").length());
    }

    @Test
    public void anUploadAnsweredFalseShowsAnErrorAndStays() throws Exception {
        Activity register = open(RegisterActivity.class, new Intent());
        // With this mobile the upload is answered false; the test backend does so for an empty or
        // already stored number. The form stays open and shows the send error.
        fillValidForm(register, "09121111111");
        pickPhoto(register);
        Activity top = click(register, R.id.register_btn_register);
        assertTrue(top instanceof RegisterActivity);
        assertTrue(texts(top).contains("خطا در ارسال اطلاعات"));
        assertEquals(3, backend.state.getJSONArray("contractors").length());
    }
}
