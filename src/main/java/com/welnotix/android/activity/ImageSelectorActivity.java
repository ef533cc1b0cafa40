/*
 * Shows every image on external storage of at least the given size as a grid of square tiles and
 * lets the user toggle them. onCreate reads the extras, fills images from MediaStore once, and
 * wires up the grid and the done button. The click handler, the adapter and updateDone all share
 * images and selected, and each toggle redraws the grid and the counter. Done returns the selected
 * list even when nothing is picked, with RESULT_CANCELED in that case.
 */
package com.welnotix.android.activity;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.welnotix.android.R;
import com.welnotix.android.base.BaseActivity;
import com.welnotix.android.utils.PromptUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks pictures from the device's gallery, newest first, for the album upload. The caller gives
 * the most it may pick ("selector_max_image_number"), those picked before
 * ("selector_initial_selected_list") and the smallest file size shown in bytes
 * ("selector_min_image_size"); the picked file paths come back as "selector_results".
 */
public class ImageSelectorActivity extends BaseActivity {

    public static final String EXTRA_MAX_IMAGE_NUMBER = "selector_max_image_number";
    public static final String EXTRA_INITIAL_SELECTED_LIST = "selector_initial_selected_list";
    public static final String EXTRA_MIN_IMAGE_SIZE = "selector_min_image_size";
    public static final String EXTRA_RESULTS = "selector_results";

    /**
     * File paths in MediaStore order, filled once in onCreate; grid positions index straight into
     * this list.
     */
    private final List<String> images = new ArrayList<>();
    /**
     * Picked paths in the order they were picked. It starts with the caller's list, whose paths
     * count toward the limit even if they are not in the grid.
     */
    private final ArrayList<String> selected = new ArrayList<>();
    private int maxNumber;
    private TextView tvDone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_selector);
        Intent intent = getIntent();
        // Without the extra the limit is 9.
        maxNumber = intent.getIntExtra(EXTRA_MAX_IMAGE_NUMBER, 9);
        ArrayList<String> initial = intent.getStringArrayListExtra(EXTRA_INITIAL_SELECTED_LIST);
        if (initial != null) {
            selected.addAll(initial);
        }
        // A minimum of 0, the default, lets files of every size through.
        loadImages(intent.getIntExtra(EXTRA_MIN_IMAGE_SIZE, 0));

        GridView grid = findViewById(R.id.gvImages);
        final ImageAdapter adapter = new ImageAdapter();
        grid.setAdapter(adapter);
        grid.setOnItemClickListener((parent, view, position, id) -> {
            String path = images.get(position);
            // A tap on a picked tile always unpicks it, even at the limit. A new pick at the limit
            // only shows the toast and leaves the list and the grid unchanged.
            if (selected.contains(path)) {
                selected.remove(path);
            } else if (selected.size() >= maxNumber) {
                PromptUtils.showToast(getString(R.string.image_selector_max, maxNumber));
                return;
            } else {
                selected.add(path);
            }
            adapter.notifyDataSetChanged();
            updateDone();
        });
        tvDone = findViewById(R.id.tvDone);
        tvDone.setOnClickListener(v -> {
            Intent data = new Intent();
            data.putStringArrayListExtra(EXTRA_RESULTS, selected);
            // The extra is set in both cases, so a caller gets an empty list back with
            // RESULT_CANCELED.
            setResult(selected.isEmpty() ? RESULT_CANCELED : RESULT_OK, data);
            finish();
        });
        updateDone();
    }

    private void loadImages(int minSize) {
        String[] projection = {MediaStore.Images.Media.DATA};
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection,
                MediaStore.Images.Media.SIZE + ">=?", new String[]{String.valueOf(minSize)},
                MediaStore.Images.Media.DATE_ADDED + " DESC");
        // A null cursor leaves images empty and the grid blank.
        if (cursor == null) {
            return;
        }
        try {
            int column = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            while (cursor.moveToNext()) {
                String path = cursor.getString(column);
                // Rows with a null path are skipped so that every grid position maps to a path.
                if (path != null) {
                    images.add(path);
                }
            }
        } finally {
            cursor.close();
        }
    }

    private void updateDone() {
        tvDone.setText(getString(R.string.image_selector_done, selected.size(), maxNumber));
    }

    private class ImageAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public Object getItem(int position) {
            return images.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ImageView image = (ImageView) convertView;
            if (image == null) {
                image = new ImageView(parent.getContext());
                // Tiles are a third of the grid's width, for example 360 px squares in a 1080 px
                // grid. A recycled view keeps the size it was given when it was made.
                int side = parent.getWidth() / 3;
                image.setLayoutParams(new AbsListView.LayoutParams(side, side));
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            }
            String path = images.get(position);
            // Glide.with(image) binds the load to the view, so a recycled tile drops its earlier
            // load before showing the new path.
            Glide.with(image).load(path).into(image);
            // A picked picture is dimmed under the selection colour.
            image.setColorFilter(selected.contains(path) ? 0x80FF7A00 : Color.TRANSPARENT);
            return image;
        }
    }
}
