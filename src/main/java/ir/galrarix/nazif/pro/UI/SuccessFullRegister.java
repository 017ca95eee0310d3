/*
 * Confirms a finished registration and sends the user to LoginActivity, either from the OK button
 * or from the back key.
 */
package ir.galrarix.nazif.pro.UI;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import ir.galrarix.nazif.pro.R;
import ir.galrarix.nazif.pro.helper.UIHelper;
import ir.galrarix.nazif.pro.pub.App;

public class SuccessFullRegister extends AppCompatActivity {

    private Button btn_ok;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.successfull_register);

        persinaizer();
        // includeViews must run before click, because click attaches its listener to btn_ok, which
        // stays null until findViewById fills it.
        includeViews();
        click();
    }

    private void click() {
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(App.context, LoginActivity.class);
                startActivity(intent);
                finish();
            }
        });
    }

    private void includeViews(){
        btn_ok = findViewById(R.id.success_btn_ok);
    }

    private void persinaizer(){
        final ViewGroup viewGroup = (ViewGroup) getWindow().getDecorView();
        UIHelper.persianizer(viewGroup);
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed already finishes this activity. The explicit start then routes back
        // to the login screen rather than to whatever was below.
        super.onBackPressed();
        Intent intent = new Intent(App.context,LoginActivity.class);
        startActivity(intent);
        finish();
    }
}
