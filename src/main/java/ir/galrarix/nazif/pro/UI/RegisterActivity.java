/*
 * Runs a registration form: it collects typed personal details, on/off choices and a birth date,
 * makes the user attach a photo from the camera or the gallery, then posts everything as one
 * multipart request. onCreate wires the views and listeners; the photo buttons request storage
 * permission first, and the permission result launches the camera or gallery, whose result lands
 * in onActivityResult. That result sets filePath, imageUri, imgStatus and set_picture, which the
 * register handler and upload later read to decide whether to send and which file to attach. The
 * server's reply either opens the success screen or shows an error snack.
 */
package ir.galrarix.nazif.pro.UI;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.app.ActivityCompat;

import com.golovin.fluentstackbar.FluentSnackbar;
import com.mohamadamin.persianmaterialdatetimepicker.date.DatePickerDialog;
import com.mohamadamin.persianmaterialdatetimepicker.utils.PersianCalendar;

import ir.galrarix.nazif.pro.R;
import ir.galrarix.nazif.pro.helper.FormatHelper;
import ir.galrarix.nazif.pro.helper.UIHelper;
import ir.galrarix.nazif.pro.pub.App;
import ir.galrarix.nazif.pro.pub.GlobalData;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnDateSetListener so the activity itself can be handed to
 * DatePickerDialog.newInstance and receive the picked date in onDateSet.
 */
public class RegisterActivity extends AppCompatActivity implements DatePickerDialog.OnDateSetListener {

    /**
     * Static so the static showSnackError can reach it; it is only set in includeViews, so any
     * snack before that runs has no snackbar to show on.
     */
    private static FluentSnackbar mFluentSnackbar;
    private EditText input_f_name;
    private EditText input_l_name;
    private EditText input_skills;
    private EditText input_father;
    private EditText input_phone;
    private EditText input_national_code;
    private EditText input_certif;
    private EditText input_export_city;
    private EditText input_address;
    private EditText input_birth;
    private EditText input_home_phone;
    private Button btn_register;

    /**
     * Copies of the form text, refreshed from the inputs on every register tap; bitth is the
     * exception and is filled by onDateSet instead.
     */
    String f_name = "";
    String l_name = "";
    String phone = "";
    String skills = "";
    String father = "";
    String national_code = "";
    String certif_num = "";
    String export_city = "";
    String bitth = "";
    String address = "";
    /**
     * Unlike its neighbours it has no initial value, so it stays null until the first register tap
     * reads the input.
     */
    String home_phone;


    private Button btn_camera;
    private Button btn_gallery;
    private Button calender;
    private ImageView img_profile;
    /**
     * True when the photo came from the camera (path resolved later from imageUri), false when it
     * came from the gallery (filePath is used directly).
     */
    private Boolean imgStatus = false;
    private static int Image_REQUEST = 1;
    /**
     * Static, so it belongs to the class rather than to one activity instance.
     */
    private static String filePath;
    /**
     * These on/off values are sent as numbers: work_xp, marrid and sookoonat use 1 for checked and
     * 2 for unchecked, while sex uses 1 and 0.
     */
    int work_xp = 2;
    SwitchCompat _switch_work_xp;
    int sex = 0;
    SwitchCompat switch_sex;
    int marrid = 2;
    SwitchCompat switch_marrid;
    int sookoonat = 2;
    SwitchCompat switch_sookoonat;
    /**
     * Register is refused until this turns true in onActivityResult.
     */
    boolean set_picture = false;
    Uri imageUri;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before persianizer and includeViews walk or look up its views,
        // and click must follow includeViews because it attaches listeners to the fields that
        // includeViews fills.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register_activity);
        persianizer();
        includeViews();
        click();
    }



    Uri fileUri;
    ContentValues values;

    /**
     * Saves the bitmap into the shared MediaStore image collection under the title "Title" and
     * returns the content Uri that insertImage gives back, so getRealPathFromURI can later turn it
     * into a file path.
     */
    public Uri getImageUri(Context inContext, Bitmap inImage) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, "Title", null);
        return Uri.parse(path);
    }

    /**
     * Queries every column of the Uri's row, moves to the first row and returns its DATA column,
     * which holds the file system path.
     */
    public String getRealPathFromURI(Uri contentUri) {
        Cursor cursor = getContentResolver().query(contentUri, null, null, null, null);
        cursor.moveToFirst();
        int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
        String path = cursor.getString(idx);
        cursor.close();
        return path;
    }

    /**
     * Request code 1 here means "gallery": onRequestPermissionsResult answers it by opening the
     * image picker.
     */
    private void checkPermissions() {
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
    }

    /**
     * Request code 2 here means "camera": its grant opens the capture intent.
     */
    private void checkPermissions2() {
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Permission codes and activity codes are crossed: permission 1 starts the picker with
        // activity code 2, and permission 2 starts the camera with activity code 1, matching the
        // branches in onActivityResult.
        switch (requestCode) {
            case 1: {
                // Only the first requested permission (READ_EXTERNAL_STORAGE) is checked; an empty
                // array, as when the request is interrupted, counts as a refusal.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // The pick reads from the external image store, where the user's photos are.
                    Intent i = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(i, 2);
                    return;
                } else {
                    showSnackError("شما برای استفاده نیاز به مجوز دارید");
                    return;
                }
            }
            // A refusal here returns without any message, unlike the gallery case above.
            case 2: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    startActivityForResult(intent, 1);
                    return;
                } else {
                    return;
                }
            }
        }
    }


    /**
     * Attaches every listener; it assumes includeViews has already filled all the view fields.
     */
    private void click() {
        btn_register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // All inputs are read before validating, so the fields hold the latest text even
                // when a check below fails.
                f_name = input_f_name.getText().toString();
                l_name = input_l_name.getText().toString();
                phone = input_phone.getText().toString();
                skills = input_skills.getText().toString();
                father = input_father.getText().toString();
                national_code = input_national_code.getText().toString();
                certif_num = input_certif.getText().toString();
                export_city = input_export_city.getText().toString();
                address = input_address.getText().toString();
                home_phone = input_home_phone.getText().toString();
                // Checks run in order and only the first failure is shown; fathers name, national
                // code, certificate number, city, address, home phone and birth date are not
                // required.
                if (f_name.length() == 0) {
                    RegisterActivity.showSnackError("نام باید پر شود");
                } else if (l_name.length() == 0) {
                    RegisterActivity.showSnackError("نام خانوادگی باید پر شود");
                } else if (phone.length() == 0) {
                    RegisterActivity.showSnackError("تلفن باید پر شود");
                } else if (phone.length() < 3 ||
                        (!phone.substring(0, 3).equals("091") && !phone.substring(0, 3).equals("092") &&
                        !phone.substring(0, 3).equals("093") && !phone.substring(0, 3).equals("099") &&
                        !phone.substring(0, 3).equals("090"))) {
                    // The phone must start with 090, 091, 092, 093 or 099: "09121234567" passes
                    // and "02112345678" fails. The length test comes first so substring(0, 3) is
                    // never called on a shorter string such as "09".
                    RegisterActivity.showSnackError("شماره وارد شده معتبر نیست");
                } else if (skills.length() == 0) {
                    RegisterActivity.showSnackError("مهارت ها باید پر شوند");
                }  else if (set_picture == false) {
                    // The photo check comes last, so text errors are reported before a missing
                    // picture.
                    RegisterActivity.showSnackError("لطفا تصویر خود را اضافه کنید");
                } else {
                    Log.i("Upload","Start");
                    // The job id is fixed at 1, and the birthday sent is bitth from the date
                    // picker rather than the birth input's text.
                    upload(f_name,l_name,phone,1,father,national_code,certif_num,export_city,bitth,address,home_phone,work_xp,sex,
                            marrid,sookoonat);
                }
            }
        });

        btn_camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkPermissions2();
            }
        });


        btn_gallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkPermissions();
            }
        });


        // Each switch stores its numeric value as soon as it is toggled; an untouched switch keeps
        // its field's initial value.
        switch_sex.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    sex = 1;
                } else {
                    sex = 0;
                }
            }
        });


        _switch_work_xp.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    work_xp = 1;
                } else {
                    work_xp = 2;
                }
            }
        });


        switch_marrid.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    marrid = 1;
                } else {
                    marrid = 2;
                }
            }
        });


        switch_sookoonat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    sookoonat = 1;
                } else {
                    sookoonat = 2;
                }
            }
        });


        calender.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // A fresh PersianCalendar supplies today's Persian date as the dialog's starting
                // point.
                PersianCalendar persianCalendar = new PersianCalendar();
                DatePickerDialog datePickerDialog =
                        DatePickerDialog.newInstance(
                                RegisterActivity.this,
                                persianCalendar.getPersianYear(),
                                persianCalendar.getPersianMonth(),
                                persianCalendar.getPersianDay());
                // Uses the framework fragment manager because this picker's show method takes one.
                datePickerDialog.show(getFragmentManager(), "Datepickerdialog");

            }
        });

    }


    /**
     * Builds and sends the form on OkHttp's background thread; skills is read from the activity
     * field rather than a parameter.
     */
    public void upload(String fname,String lname,String mobile,int job_id,String father_name,String melli_code,String birth_code,String city,String birthday,
                       String address,String phone,int work_experience,int gender,int married ,int sokoonat) {
        // The dialog cannot be dismissed by the user, so only the network callbacks below close
        // it.
        final ProgressDialog pDialog = new ProgressDialog(this);
        pDialog.setMessage("در حال ارسال اطلاعات ...");
        pDialog.setCanceledOnTouchOutside(false);
        pDialog.setCancelable(false);
        pDialog.show();

        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        File file;
        // Camera photos are located through imageUri; gallery photos use the path read from the
        // picker's cursor.
        if (imgStatus) {
            file = new File(getRealPathFromURI(imageUri));
        } else {
            file = new File(filePath);
        }
        // The text fields and the picture are added together, only when the file is found; a
        // missing file only produces a log line.
        if (file.exists()) {
            // The MIME type comes from filePath's extension, so "photo.jpg" gives "image/jpg".
            String extension = MimeTypeMap.getFileExtensionFromUrl(filePath);
            MediaType MEDIA_TYPE = MediaType.parse("image/" + extension);
            builder.addFormDataPart("fname", "" + fname);
            builder.addFormDataPart("lname", "" + lname);
            builder.addFormDataPart("job_id",  "1");
            builder.addFormDataPart("mobile", "" + mobile);
            builder.addFormDataPart("melli_code", "" + melli_code);
            builder.addFormDataPart("father_name", "" + father_name);
            builder.addFormDataPart("birth_certificate_num", "" + birth_code);
            builder.addFormDataPart("birth_city", "" + city);
            builder.addFormDataPart("birthday", "" + birthday);
            builder.addFormDataPart("phone", "" + phone);
            builder.addFormDataPart("work_experience", "" + work_experience);
            builder.addFormDataPart("married", "" + married);
            builder.addFormDataPart("sokoonat", "" + sokoonat);
            builder.addFormDataPart("gender", "" + gender);
            builder.addFormDataPart("address", "" + address);
            builder.addFormDataPart("skills", "" + skills);
            // The picture goes under the array-style name "files[]" with the file's own name.
            builder.addFormDataPart("files[]", file.getName(), RequestBody.create(MEDIA_TYPE, file));
        } else {
            Log.d("AppInfo", "file not exist ");
        }

        MultipartBody requestBody = builder.build();
        // The endpoint is GlobalData.BaseURL followed by the contractor register path.
        Request mRequest = new Request.Builder()
                .url(GlobalData.BaseURL+"api/contractor/register.php").post(requestBody).build();
        OkHttpClient mClient = new OkHttpClient.Builder().build();

        // enqueue returns at once; both callbacks run off the main thread, so dialog changes are
        // posted back with runOnUiThread.
        mClient.newCall(mRequest).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                RegisterActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        pDialog.dismiss();
                    }
                });
                showSnackError("خطا در ارسال اطلاعات");
                Log.i("AppInfo", "Upload Response");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                RegisterActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        pDialog.dismiss();
                    }
                });
                Log.i("AppInfo", "Upload Response" + response.message());
                // The body can be read only once, so it is kept in a string before parsing.
                String responseBody = response.body().string();
                try {
                    JSONObject js = new JSONObject(responseBody);
                    // Success needs both an HTTP reason phrase of "OK" and a JSON field Status
                    // that is true; any other reply or unparseable body shows the error snack.
                    if (response.message().equals("OK")) {
                        if (js.getBoolean("Status")) {
                            // On success the form is closed so back navigation does not return to
                            // it.
                            Intent intent = new Intent(App.context,SuccessFullRegister.class);
                            startActivity(intent);
                            finish();
                            Log.i("Upload","Finish");
                        }else {
                            showSnackError("خطا در ارسال اطلاعات");
                        }
                    }else {
                        showSnackError("خطا در ارسال اطلاعات");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showSnackError("خطا در ارسال اطلاعات");
                }

            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any non-OK result, such as the user cancelling the camera or picker, only shows an
        // error.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 1) {
                // The camera returns only a thumbnail bitmap in the "data" extra, since no output
                // Uri was given to the capture intent.
                Bitmap image = (Bitmap) data.getExtras().get("data");
                img_profile.setImageBitmap(image);
                // The thumbnail is stored in MediaStore so it has a file that upload can attach.
                imageUri = getImageUri(getApplicationContext(), image);
                File f = new File(getRealPathFromURI(imageUri));
                imgStatus = true;
                // imgStatus is set to true, so upload resolves the file from imageUri rather than
                // from this path.
                filePath = imageUri.getPath();
            } else if (requestCode == 2) {
                // The picker returns a content Uri, which is resolved to a file path through the
                // DATA column.
                Uri selectedImage = data.getData();

                String[] filePathColumn = {MediaStore.Images.Media.DATA};
                Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
                cursor.moveToFirst();
                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                filePath = cursor.getString(columnIndex);
                cursor.close();

                // The preview is decoded from the path only after confirming the file exists.
                File file = new File(filePath);
                if (file.exists()) {
                    // Switches upload back to using filePath, even if an earlier camera photo had
                    // set imgStatus.
                    imgStatus = false;
                    Bitmap myBitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                    img_profile.setImageBitmap(myBitmap);
                } else {
                    // filePath now names no file, so no picture counts as chosen.
                    set_picture = false;
                    showSnackError("درج تصویر با موفقیت انجام نشد");
                    return;
                }
            }
            // An OK result from either request that gives a file marks a picture as chosen, and
            // that unlocks the register button's last check.
            set_picture = true;
        } else {
            showSnackError("درج تصویر با موفقیت انجام نشد");
        }
    }



    /**
     * Static so the registration flow and network callbacks can call it; it uses whichever
     * snackbar includeViews last created.
     */
    public static void showSnackError(String text) {
        UIHelper.showSnack(mFluentSnackbar, text, R.color.alarm_red);
    }


    private void includeViews() {
        // The snackbar is bound to this activity here, before any message can be shown.
        mFluentSnackbar = FluentSnackbar.create(this);
        input_f_name = findViewById(R.id.register_input_f_name);
        input_l_name = findViewById(R.id.register_input_l_name);
        input_skills = findViewById(R.id.register_input_skills);
        input_phone = findViewById(R.id.register_input_phone);
        input_father = findViewById(R.id.register_input_father_name);
        input_national_code = findViewById(R.id.register_input_national_code);
        input_certif = findViewById(R.id.register_input_certif_code);
        input_export_city = findViewById(R.id.register_input_export_city);
        input_birth = findViewById(R.id.register_input_birthday);
        input_address = findViewById(R.id.register_input_address);
        input_home_phone = findViewById(R.id.register_input_h_phone);
        btn_gallery = findViewById(R.id.register_btn_gallery);
        btn_camera = findViewById(R.id.register_btn_camera);
        calender = findViewById(R.id.register_btn_date);
        btn_register = findViewById(R.id.register_btn_register);
        img_profile = findViewById(R.id.register_img_profile);
        switch_marrid = findViewById(R.id.register_switch_marrid);
        switch_sex = findViewById(R.id.register_switch_sex);
        _switch_work_xp = findViewById(R.id.register_switch_work_befor);
        switch_sookoonat = findViewById(R.id.register_switch_bedd);
    }

    private void persianizer() {
        // Passes the whole decor view so UIHelper.persianizer can walk every view in the window.
        UIHelper.persianizer((ViewGroup) getWindow().getDecorView());
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Back always leads to LoginActivity, and this activity finishes so it is not kept in the
        // stack.
        Intent intent = new Intent(App.context, LoginActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        // monthOfYear is zero-based, so a pick of month index 5 on day 15 of 1370 displays as
        // "1370/6/15".
        String date = year + "/" + (monthOfYear + 1) + "/" + dayOfMonth;
        Log.i("Dst", date);

        PersianCalendar now = new PersianCalendar();
        now.setPersianDate(year,monthOfYear,dayOfMonth);
        // The value sent is a Gregorian yyyy-MM-dd string formatted from the Persian date's
        // millisecond time, shifted by the fixed offset added here.
        long times = now.getTimeInMillis()+226878;
        Log.i("Dst", now.getPersianLongDate());
        Log.i("Dst", DateFormat.format("yyyy-MM-dd", times).toString());
        // FormatHelper.toEnglishNumber makes sure the digits sent to the server are ASCII.
        String birthday = FormatHelper.toEnglishNumber(DateFormat.format("yyyy-MM-dd", times).toString());

        input_birth.setText(date);
        // The display text and the sent value differ: the field shows the Persian date, while
        // bitth holds the Gregorian string.
        bitth = birthday;
    }
}
