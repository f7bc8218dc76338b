package io.bridarel.base;

import android.graphics.drawable.ColorDrawable;
import android.support.v7.app.AppCompatActivity;

public class BaseActivity extends AppCompatActivity {

    /**
     * The colour behind the content, seen while a module fades out and in.
     */
    public void setWindowColor(int color) {
        getWindow().setBackgroundDrawable(new ColorDrawable(color));
    }
}
