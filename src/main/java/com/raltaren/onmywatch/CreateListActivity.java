/*
 * Screen with one name field and a save button for a user list; the click goes to a
 * CreateListSaveListener that receives this activity. The intent supplies a mode and a parceled
 * UserListModel, and the typed name is kept through recreation.
 */
package com.raltaren.onmywatch;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import app.ui.CreateListSaveListener;

import com.raltaren.onmywatch.models.UserListModel;

import org.parceler.Parcels;

public class CreateListActivity extends AppCompatActivity {

    public UserListModel userList;
    public EditText nameEditText;
    public int mode;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_list);

        nameEditText = findViewById(R.id.name_edit_text_view);
        Button saveButton = findViewById(R.id.save_button);

        saveButton.setOnClickListener(new CreateListSaveListener(this));

        Intent intent = getIntent();
        // 0 when the extra is missing; only mode 1 pre-fills the name.
        mode = intent.getIntExtra("mode", 0);
        Parcelable parcelable = intent.getParcelableExtra("user_list");
        // May be null when no list was passed, which the fresh-start path checks.
        userList = (UserListModel) Parcels.unwrap(parcelable);

        // A fresh start prepares the layout and may pre-fill; a recreated activity restores the
        // saved text instead.
        if (savedInstanceState == null) {
            MasterActivity.prepareLayout(findViewById(R.id.top_layout));
            // only mode 1 pre-fills the name from the passed list
            if (mode != 1) return;
            if (userList == null) return;
            nameEditText.setText(userList.getName());

            return;
        }

        // The key must match the one written in onSaveInstanceState.
        nameEditText.setText(savedInstanceState.getString("list_mame"));

    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);

        bundle.putString("list_mame", nameEditText.getText().toString());
    }


}
