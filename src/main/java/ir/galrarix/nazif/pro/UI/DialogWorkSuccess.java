/*
 * A title-less dialog with one button: tapping it dismisses the dialog and then calls the static
 * OrderDetailActivity.endWork. onCreate lays out the window and gives its views UIHelper's fonts.
 * Only after that does it look up the button and attach the listener, since findViewById finds
 * nothing before setContentView.
 */
package ir.galrarix.nazif.pro.UI;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;

import ir.galrarix.nazif.pro.R;
import ir.galrarix.nazif.pro.helper.UIHelper;

/**
 * Shown once end_work succeeds. Its button closes it and leaves the order for the home page.
 */
public class DialogWorkSuccess extends Dialog {

    private Button btn_ok;

    public DialogWorkSuccess(Activity a) {
        super(a);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, because Android throws once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_work_success);
        UIHelper.persianizer((ViewGroup) getWindow().getDecorView());
        includeViews();
        click();
    }

    private void click() {
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                OrderDetailActivity.endWork();
            }
        });
    }

    private void includeViews() {
        btn_ok = findViewById(R.id.work_success_btn_ok);
    }
}
