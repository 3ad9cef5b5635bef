// Stand-in for the material file picker library's picker screen (not served here): lists folders and files, returns the tapped file's path.
package com.nbsp.materialfilepicker.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class FilePickerActivity extends Activity {
    public static final String ARG_TITLE = "arg_title";
    public static final String RESULT_FILE_PATH = "result_file_path";

    private File mStart, mCurrent;
    private final List<File> mFiles = new ArrayList<>();
    private ArrayAdapter<String> mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String title = getIntent().getStringExtra(ARG_TITLE);
        if (title != null) setTitle(title);
        ListView list = new ListView(this);
        mAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        list.setAdapter(mAdapter);
        list.setOnItemClickListener((parent, view, position, id) -> {
            File f = mFiles.get(position);
            if (f.isDirectory()) {
                show(f);
            } else {
                setResult(RESULT_OK, new Intent().putExtra(RESULT_FILE_PATH, f.getPath()));
                finish();
            }
        });
        setContentView(list);
        mStart = Environment.getExternalStorageDirectory();
        show(mStart);
    }

    /** Folders first, then files, each by name. */
    private void show(File dir) {
        mCurrent = dir;
        File[] found = dir.listFiles();
        mFiles.clear();
        if (found != null) mFiles.addAll(Arrays.asList(found));
        Collections.sort(mFiles, (a, b) -> a.isDirectory() != b.isDirectory() ? (a.isDirectory() ? -1 : 1)
                : a.getName().compareToIgnoreCase(b.getName()));
        mAdapter.clear();
        for (File f : mFiles) mAdapter.add(f.isDirectory() ? f.getName() + "/" : f.getName());
    }

    /** Back goes up one folder, and leaves without a result from the start folder. */
    @Override
    public void onBackPressed() {
        if (mCurrent != null && !mCurrent.equals(mStart) && mCurrent.getParentFile() != null) show(mCurrent.getParentFile());
        else super.onBackPressed();
    }
}
