/*
 * Builds the delete question from the file's name only, while the delete listener gets the full
 * path, this activity and the notification id read from the launch intent. The cancel button's
 * listener gets kind 0 and this activity; no other state is kept here.
 */
package com.syleria.core.activities;

import android.os.Bundle;
import android.widget.TextView;

import com.syleria.installer.R;

import java.io.File;

import app.listeners.BaseActivity;
import app.listeners.DeleteConfirmListener;
import app.listeners.ViewClickListener;

/**
 * Asks whether to delete an installed file (extra "realPath"); opened from the notification
 * with id extra "notificationId". Delete: DeleteConfirmListener. Cancel: ViewClickListener 0.
 */
public class ConfirmDeleteActivity extends BaseActivity {
    public static final int FLAGS = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.confirm_delete_activity);
        // May be null; the message then names an empty file name, and DeleteConfirmListener still
        // receives null as the path.
        String path = getIntent().getStringExtra("realPath");
        // A launch without this extra gives 0.
        int notificationId = getIntent().getIntExtra("notificationId", 0);
        TextView message = findViewById(R.id.tv_msg_confirm_delete);
        message.setText(getString(R.string.installer_delete_file_question, path != null ? new File(path).getName() : ""));
        findViewById(R.id.tv_delete_confirm_delete).setOnClickListener(new DeleteConfirmListener(path, this, notificationId));
        findViewById(R.id.tv_cancel_confirm_delete).setOnClickListener(new ViewClickListener(0, this));
    }
}
