/*
 * Lists the .jpg files of the image folder and the .mp4 files of the video folder in a
 * three-column grid, newest first, with a full-width day header before each day's files.
 * downloadData builds the flat mItems list that the span lookup, getItemViewType and
 * onBindViewHolder all index by position. The constructor installs itself as the adapter of the
 * given view. mSelected holds the files ticked in edit mode, and delete removes those from disk
 * and rebuilds the list.
 */
package com.brinovio.epdriver.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brinovio.epdriver.R;
import com.brinovio.epdriver.activity.PlayLocalActivity;
import com.brinovio.epdriver.basic.MyConfiguration;
import com.tuacy.pinnedheader.PinnedHeaderAdapter;
import com.tuacy.pinnedheader.PinnedHeaderRecyclerView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * The album's grid: saved snapshots (.jpg) and recordings (.mp4), newest first, under a header per
 * day. In edit mode a tap selects a file; otherwise it opens the file in PlayLocalActivity.
 */
public class LocalFileAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements PinnedHeaderAdapter {
    /**
     * A String item is a day header and a File item a grid cell; SPAN_COUNT is the number of
     * columns.
     */
    private static final int TYPE_TITLE = 0;
    private static final int TYPE_CONTENT = 1;
    private static final int SPAN_COUNT = 3;

    private Context mContext;
    /**
     * A String is a day header, a File an item of that day.
     */
    private List<Object> mItems = new ArrayList<>();
    /**
     * Files ticked in edit mode; it is emptied each time the mode changes.
     */
    private Set<File> mSelected = new HashSet<>();
    private boolean mEditMode = false;

    public LocalFileAdapter(Context context, PinnedHeaderRecyclerView recyclerView) {
        mContext = context;
        GridLayoutManager manager = new GridLayoutManager(context, SPAN_COUNT);
        // Day headers span the whole row.
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // A header takes all three columns and a file one, so every day starts on a new
                // row.
                return isPinnedPosition(position) ? SPAN_COUNT : 1;
            }
        });
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(this);
    }

    /**
     * Reads both folders again and rebuilds the list.
     */
    public void downloadData() {
        List<File> files = new ArrayList<>();
        addFiles(files, MyConfiguration.PATH_CACHE_IMAGE, ".jpg");
        addFiles(files, MyConfiguration.PATH_CACHE_VIDEO, ".mp4");
        Collections.sort(files, new Comparator<File>() {
            @Override
            public int compare(File f1, File f2) {
                // The arguments are swapped, so the larger lastModified sorts first and the newest
                // files come to the top.
                return Long.compare(f2.lastModified(), f1.lastModified());
            }
        });
        mItems.clear();
        String lastTitle = null;
        for (File file : files) {
            String title = getDayTitle(file.lastModified());
            // A header goes in whenever the day changes along the sorted list: two files from
            // today and one from yesterday give Today, file, file, Yesterday, file.
            if (!title.equals(lastTitle)) {
                mItems.add(title);
                lastTitle = title;
            }
            mItems.add(file);
        }
        // Drops selections whose files are no longer listed; File equality compares paths.
        mSelected.retainAll(files);
        notifyDataSetChanged();
    }

    private void addFiles(List<File> files, String folder, String suffix) {
        File[] list = new File(folder).listFiles();
        // listFiles gives null when the folder is missing or unreadable, and then that folder adds
        // nothing.
        if (list == null) {
            return;
        }
        for (File file : list) {
            // The suffix match ignores case, so .JPG counts too; subfolders are skipped.
            if (file.isFile() && file.getName().toLowerCase().endsWith(suffix)) {
                files.add(file);
            }
        }
    }

    private String getDayTitle(long time) {
        Calendar day = Calendar.getInstance();
        day.setTimeInMillis(time);
        Calendar today = Calendar.getInstance();
        if (isSameDay(day, today)) {
            return mContext.getString(R.string.today);
        }
        // Calendar.add rolls across month and year ends, so on the first day of a year this lands
        // on the last day of the previous one.
        today.add(Calendar.DAY_OF_YEAR, -1);
        if (isSameDay(day, today)) {
            return mContext.getString(R.string.yesterday);
        }
        // Older days show as yyyy-MM-dd in the default time zone, with Locale.US fixing the
        // digits.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(day.getTime());
    }

    private boolean isSameDay(Calendar c1, Calendar c2) {
        return c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR) && c1.get(Calendar.DAY_OF_YEAR) == c2.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * Either way the selection empties and every cell rebinds, so the tick icons appear or vanish.
     */
    public void setEidtMode(boolean editMode) {
        mEditMode = editMode;
        mSelected.clear();
        notifyDataSetChanged();
    }

    /**
     * Deletes the selected files from disk and reloads the list.
     */
    public void delete() {
        for (File file : mSelected) {
            file.delete();
        }
        mSelected.clear();
        // Reloading rebuilds the headers, so a day left without files loses its header.
        downloadData();
    }

    @Override
    public boolean isPinnedPosition(int position) {
        return getItemViewType(position) == TYPE_TITLE;
    }

    @Override
    public int getItemViewType(int position) {
        // The span lookup and view creation both rely on this, so mItems must hold only String or
        // File items.
        return mItems.get(position) instanceof String ? TYPE_TITLE : TYPE_CONTENT;
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        if (viewType == TYPE_TITLE) {
            return new RecyclerView.ViewHolder(inflater.inflate(R.layout.item_local_file_title, parent, false)) {
            };
        }
        return new RecyclerView.ViewHolder(inflater.inflate(R.layout.item_local_file_content, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Object item = mItems.get(position);
        if (item instanceof String) {
            ((TextView) holder.itemView.findViewById(R.id.text_adapter_title_name)).setText((String) item);
            return;
        }
        final File file = (File) item;
        boolean isVideo = file.getName().toLowerCase().endsWith(".mp4");
        ImageView ivPic = holder.itemView.findViewById(R.id.iv_pic);
        // Videos get a null bitmap, so a recycled cell drops the picture it showed before; the
        // iv_video marker is what tells them apart.
        ivPic.setImageBitmap(isVideo ? null : decodeThumbnail(file.getPath()));
        holder.itemView.findViewById(R.id.iv_video).setVisibility(isVideo ? View.VISIBLE : View.GONE);
        ImageView ivSelect = holder.itemView.findViewById(R.id.iv_select);
        ivSelect.setVisibility(mEditMode ? View.VISIBLE : View.GONE);
        ivSelect.setImageResource(mSelected.contains(file) ? R.drawable.selected : R.drawable.unselected);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mEditMode) {
                    // remove returns false for a file that isn't selected, which is then added, so
                    // each tap toggles it.
                    if (!mSelected.remove(file)) {
                        mSelected.add(file);
                    }
                    // Rebinds only this cell so its tick icon follows mSelected.
                    notifyItemChanged(mItems.indexOf(file));
                } else {
                    PlayLocalActivity.start(mContext, file.getPath());
                }
            }
        });
    }

    /**
     * Decodes the picture downsampled by a power of two to about 256 pixels wide.
     */
    private Bitmap decodeThumbnail(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = 1;
        // Doubles the sample while the halved width would still be at least 256, so a
        // 4000-pixel-wide picture goes 1, 2, 4, 8 and decodes 500 wide. If the bounds pass fails,
        // outWidth is -1 and the sample stays 1.
        while (options.outWidth / (options.inSampleSize * 2) >= 256) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }
}
