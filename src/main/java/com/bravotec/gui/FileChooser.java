/*
 * The chooser keeps one current directory and one type filter. refresh rebuilds the list adapter
 * from them after the constructor and after each setter that changes either. Item taps and the
 * optional OK button both end in select, which hands the File to the listener and then dismisses
 * the dialog that show created. The setters return this for chaining and should be called before
 * show, since show reads the title and type only once.
 */
package com.bravotec.gui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import com.bravotec.paplib.R;
import com.bravotec.paplib.databinding.FilechooserListItemBinding;
import com.bravotec.paplib.databinding.FilechooserViewBinding;
import com.bravotec.util.Function1;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

/**
 * Lists one directory at a time, starting at the external storage root. Tapping a directory opens
 * it; in "DIR" mode only directories are listed and OK selects the one shown, otherwise tapping a
 * file selects it. The selected File goes to the listener given to setOnFileSelected.
 */
public class FileChooser {
    private final Activity activity;
    private final FilechooserViewBinding binding;
    private final ArrayAdapter<File> adapter;
    /**
     * The external storage root is the start directory until setDir moves it.
     */
    private File currentDir = Environment.getExternalStorageDirectory();
    /**
     * Any value other than "DIR" lists both files and directories.
     */
    private String fileType = "FILE";
    private String title;
    private Function1 onFileSelected;
    /**
     * dialog stays null until show runs, so a selection made before then only calls the listener.
     */
    private AlertDialog dialog;

    public FileChooser(final Activity activity) {
        this.activity = activity;
        binding = FilechooserViewBinding.inflate(activity.getLayoutInflater());
        // Resource 0 is never inflated by the adapter itself, because getView inflates its own
        // item binding.
        adapter = new ArrayAdapter<File>(activity, 0) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A recycled row is rebound instead of inflated again.
                FilechooserListItemBinding item = convertView == null
                        ? FilechooserListItemBinding.inflate(activity.getLayoutInflater(), parent, false)
                        : FilechooserListItemBinding.bind(convertView);
                File file = getItem(position);
                // The parent directory is listed first, as "..".
                item.label.setText(file.equals(currentDir.getParentFile()) ? ".." : file.getName());
                // INVISIBLE keeps the icon's space, so file names line up with directory names.
                item.icon.setVisibility(file.isDirectory() ? View.VISIBLE : View.INVISIBLE);
                return item.getRoot();
            }
        };
        binding.filesListview.setAdapter(adapter);
        binding.filesListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                File file = adapter.getItem(position);
                if (file.isDirectory()) {
                    setDir(file);
                } else {
                    select(file);
                }
            }
        });
        // The list is filled here, so it already holds the start directory before show.
        refresh();
    }

    public FileChooser setTitle(String title) {
        this.title = title;
        return this;
    }

    /**
     * "DIR" lists directories only and selects the directory shown.
     */
    public FileChooser setFileType(String fileType) {
        this.fileType = fileType;
        // A type change alters which entries pass the filter, so the list is rebuilt at once.
        refresh();
        return this;
    }

    public FileChooser setDir(File dir) {
        // A null path, a file or a missing directory is ignored, and the current directory stays
        // shown.
        if (dir != null && dir.isDirectory()) {
            currentDir = dir;
            refresh();
        }
        return this;
    }

    public FileChooser setOnFileSelected(Function1 onFileSelected) {
        this.onFileSelected = onFileSelected;
        return this;
    }

    public void show() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle(title)
                .setView(binding.getRoot())
                .setNegativeButton(R.string.cancel, null);
        // Only directory mode gets an OK button, since files are selected by tapping them.
        if ("DIR".equals(fileType)) {
            builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    select(currentDir);
                }
            });
        }
        dialog = builder.show();
    }

    private void select(File file) {
        if (onFileSelected != null) {
            // The listener receives the chosen File as its single argument.
            onFileSelected.eval(file);
        }
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    private void refresh() {
        binding.pathTextview.setText(currentDir.getAbsolutePath());
        adapter.clear();
        File parentDir = currentDir.getParentFile();
        // The parent is offered only when it exists and can be listed, so the root or an
        // unreadable parent shows no "..".
        if (parentDir != null && parentDir.list() != null) {
            adapter.add(parentDir);
        }
        // listFiles returns null on an I/O error or for a non-directory; then only the ".." entry
        // is shown.
        File[] files = currentDir.listFiles();
        if (files != null) {
            ArrayList<File> list = new ArrayList<>(Arrays.asList(files));
            // File ordering compares path names, which are case-sensitive on Unix-like systems, so
            // "B" sorts before "a". The parent was added before the sort and stays first.
            Collections.sort(list);
            for (File file : list) {
                // In directory mode plain files are dropped; otherwise every entry is kept.
                if (!"DIR".equals(fileType) || file.isDirectory()) {
                    adapter.add(file);
                }
            }
        }
    }
}
