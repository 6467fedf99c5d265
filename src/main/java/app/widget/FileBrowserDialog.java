/*
 * Builds a file-picker dialog that lists the current directory, with an up entry first and
 * directories before files, and moves into directories as they are chosen. refresh rebuilds the
 * adapter from currentDir, while navigateTo changes currentDir, updates the path label and
 * refreshes; list item clicks go to ItemClickHandler. showSelectButton and selectionListener must
 * be set before show, and a change of mode takes effect only at the next refresh, since the
 * constructor has already listed once in FILE mode.
 */
package app.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import app.render2.Converter;
import app.util.CollectionUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public final class FileBrowserDialog {
    public AlertDialog dialog;
    public final ChoiceAdapter adapter;
    public final AlertDialog.Builder builder;
    /**
     * Replaced in the constructor by the external storage directory before the first refresh.
     */
    public File currentDir = new File(".");
    public File selectedFile;
    public final TextView pathView;
    /**
     * FILE lists every entry and DIR lists only directories; read only by refresh.
     */
    public String mode = "FILE";
    public boolean showSelectButton = false;
    /**
     * Called with selectedFile when the select button is clicked.
     */
    public Converter selectionListener;

    public FileBrowserDialog(Activity activity) {
        this.adapter = new ChoiceAdapter(this, activity, activity);
        this.currentDir = Environment.getExternalStorageDirectory();
        // refresh only touches the adapter and currentDir, so it can run before pathView is
        // assigned.
        refresh();
        this.builder = new AlertDialog.Builder(activity);
        this.builder.setNegativeButton(activity.getString(2131886295), new DialogButtonListener(0));
        View viewGroup = (ViewGroup) activity.getLayoutInflater().inflate(2131492919, null);
        this.pathView = (TextView) viewGroup.findViewById(R.id.path);
        this.pathView.setText(this.currentDir.getAbsolutePath());
        ListView listView = (ListView) viewGroup.findViewById(R.id.choiceList);
        listView.setAdapter(this.adapter);
        this.builder.setView(viewGroup);
        listView.setOnItemClickListener(new ItemClickHandler(0, this));
    }

    /**
     * Non-directories are ignored, leaving currentDir and the list as they were.
     */
    public final void navigateTo(File file) {
        if (file.isDirectory()) {
            this.currentDir = file;
            this.pathView.setText(file.getAbsolutePath());
            refresh();
        }
    }

    public final void show() {
        if (this.showSelectButton) {
            // The select button exists only if showSelectButton was set before this call; its
            // click goes to DialogClickHandler kind 0, which also dismisses the dialog stored
            // below.
            this.builder.setPositiveButton(2131886296, new DialogClickHandler(0, this));
        }
        this.dialog = this.builder.show();
    }

    public final void refresh() {
        ChoiceAdapter choiceAdapter = this.adapter;
        choiceAdapter.clear();
        File parentFile = this.currentDir.getParentFile();
        // The parent goes first, as the up entry, only if it exists and can be listed; at a root,
        // or below an unreadable parent, no up entry appears.
        if (!(parentFile == null || parentFile.list() == null)) {
            choiceAdapter.add(this.currentDir.getParentFile());
        }
        // listFiles returns null when the directory cannot be read, which leaves at most the
        // parent entry.
        File[] listFiles = this.currentDir.listFiles();
        if (listFiles != null) {
            ArrayList list = CollectionUtil.toList(listFiles);
            Collections.sort(list, new SortComparator(0));
            for (File file : (ArrayList<File>) list) {
                // In directory mode only directories are listed
                if (!(this.mode == "DIR" && !file.isDirectory())) {
                    choiceAdapter.add(file);
                }
            }
        }
    }

    static {
        FileBrowserDialog.class.toString();
    }
}
