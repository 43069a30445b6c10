/*
 * Stand-in for wangeason's photo picker screen (io.github.wangeason.multiphotopicker): lists the
 * image files in the device's Pictures folder (and its sub-folders, newest first). With one photo
 * allowed (or multi-choose off) a tap returns it at once; otherwise up to the photo count can be
 * checked and "Done" returns them. The paths come back with RESULT_OK as the String list extra
 * "SELECTED_PHOTOS"; back cancels. The show-camera switch is kept but no camera entry is offered.
 * Its views are built in code.
 */
package io.github.wangeason.multiphotopicker;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class PhotoPickerActivity extends Activity {
    public static final String EXTRA_MAX_COUNT = "MAX_COUNT";
    public static final String EXTRA_SHOW_CAMERA = "SHOW_CAMERA";
    public static final String EXTRA_MULTI_CHOOSE = "MULTI_CHOOSE";
    public static final String KEY_SELECTED_PHOTOS = "SELECTED_PHOTOS";

    private static final int DEFAULT_MAX_COUNT = 9;
    private static final int MAX_FOLDER_DEPTH = 3;

    private final List<File> photos = new ArrayList<>();
    private ListView list;
    private int maxCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        maxCount = Math.max(1, getIntent().getIntExtra(EXTRA_MAX_COUNT, DEFAULT_MAX_COUNT));
        boolean multiChoose = getIntent().getBooleanExtra(EXTRA_MULTI_CHOOSE, true);
        final boolean single = maxCount == 1 || !multiChoose;

        // This stub finds photos only by walking the public Pictures folder, at most three
        // sub-folder levels deep. The library lists the device's images from MediaStore, so
        // pictures stored elsewhere on the device do not appear here.
        findPhotos(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), 0);
        Collections.sort(photos, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(b.lastModified(), a.lastModified());
            }
        });
        List<String> names = new ArrayList<>();
        for (File photo : photos) {
            names.add(photo.getName());
        }

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);

        TextView empty = new TextView(this);
        empty.setText("No pictures in " + Environment.DIRECTORY_PICTURES);
        empty.setPadding(32, 32, 32, 32);

        list = new ListView(this);
        list.setEmptyView(empty);
        list.setChoiceMode(single ? ListView.CHOICE_MODE_NONE : ListView.CHOICE_MODE_MULTIPLE);
        // Each row shows only the file name, unlike the library, which shows a grid of photo
        // thumbnails.
        list.setAdapter(new ArrayAdapter<>(this, single
                ? android.R.layout.simple_list_item_1
                : android.R.layout.simple_list_item_multiple_choice, names));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (single) {
                    ArrayList<String> chosen = new ArrayList<>();
                    chosen.add(photos.get(position).getAbsolutePath());
                    finishWith(chosen);
                } else if (list.getCheckedItemCount() > maxCount) {
                    list.setItemChecked(position, false);
                }
            }
        });

        root.addView(empty, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        root.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        if (!single) {
            Button done = new Button(this);
            done.setText(android.R.string.ok);
            done.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finishWith(checkedPaths());
                }
            });
            root.addView(done, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        }
        setContentView(root);
    }

    private void findPhotos(File folder, int depth) {
        File[] files = folder != null ? folder.listFiles() : null;
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                if (depth < MAX_FOLDER_DEPTH) {
                    findPhotos(file, depth + 1);
                }
            } else if (isImage(file.getName())) {
                photos.add(file);
            }
        }
    }

    private static boolean isImage(String name) {
        String lower = name.toLowerCase(Locale.ROOT);
        return lower.endsWith(".jpg") || lower.endsWith(".jpeg") || lower.endsWith(".png")
                || lower.endsWith(".webp") || lower.endsWith(".gif") || lower.endsWith(".bmp");
    }

    private ArrayList<String> checkedPaths() {
        ArrayList<String> chosen = new ArrayList<>();
        SparseBooleanArray checked = list.getCheckedItemPositions();
        for (int i = 0; i < photos.size(); i++) {
            if (checked != null && checked.get(i)) {
                chosen.add(photos.get(i).getAbsolutePath());
            }
        }
        return chosen;
    }

    private void finishWith(ArrayList<String> paths) {
        Intent result = new Intent();
        result.putStringArrayListExtra(KEY_SELECTED_PHOTOS, paths);
        setResult(RESULT_OK, result);
        finish();
    }
}
