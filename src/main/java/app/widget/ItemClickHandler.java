/*
 * Routes item clicks for three kinds of owner chosen by type: a FileBrowserDialog's file list, a
 * SpinnerView's popup and a ListDialog. Each branch casts owner, updates its selection and
 * forwards the click where a listener is set. The popup and the list dialog are then always
 * closed, while the file browser closes only when a file is taken at once.
 */
package app.widget;

import android.view.View;
import android.widget.AdapterView;

import dropdown.ListDialog;
import dropdown.ListPopup;
import textinput.SpinnerView;

import java.io.File;

public final class ItemClickHandler implements AdapterView.OnItemClickListener {

	public final int type;
	public final Object owner;

	public ItemClickHandler(final int type, final Object owner) {
		this.type = type;
		this.owner = owner;
	}

	@Override
	public final void onItemClick(final AdapterView parent, final View view, final int position, final long id) {
		switch (type) {
			case 0:
				final FileBrowserDialog outer = (FileBrowserDialog) owner;
				// The clicked file becomes the selection and its path is shown before the branch
				// below, so a directory is entered instead of being chosen.
				outer.selectedFile = (File) outer.adapter.getItem(position);
				outer.pathView.setText(outer.selectedFile.getAbsolutePath());
				if (outer.selectedFile.isDirectory()) {
					outer.navigateTo(outer.selectedFile);
				} else if (!outer.showSelectButton && outer.selectionListener != null) {
					/* without a select button the file is taken right away */
					outer.selectionListener.eval(outer.selectedFile);
					outer.dialog.dismiss();
				}
				break;
			case 1:
				final SpinnerView sv = (SpinnerView) owner;
				Object selectedItem;
				// A negative position means no specific row was clicked, so the item highlighted
				// in the popup's list is used, or null when the popup is closed.
				if (position >= 0) {
					selectedItem = sv.getAdapter().getItem(position);
				} else {
					final ListPopup popup = sv.popup;
					selectedItem = !popup.popupWindow.isShowing() ? null : popup.listView.getSelectedItem();
				}
				SpinnerView.setSelectionFromClick(sv, selectedItem);
				/* notify the listener */
				final AdapterView.OnItemClickListener l = sv.getOnItemClickListener();
				final ListPopup p = sv.popup;
				if (l != null) {
					// use the listview reference in the SpinnerView.popUp
					View selectedView;
					int pos;
					long id2;
					// Without a view or a valid position, the popup's current selection is
					// reported instead; with the popup closed this gives a null view, position -1
					// and id Long.MIN_VALUE.
					if (view != null && position >= 0) {
						selectedView = view;
						pos = position;
						id2 = id;
					} else {
						selectedView = !p.popupWindow.isShowing() ? null : p.listView.getSelectedView();
						pos = !p.popupWindow.isShowing() ? -1 : p.listView.getSelectedItemPosition();
						id2 = !p.popupWindow.isShowing() ? Long.MIN_VALUE : p.listView.getSelectedItemId();
					}
					l.onItemClick(p.listView, selectedView, pos, id2);
				}
				p.dismiss();
				break;
			default:
				final ListDialog ld = (ListDialog) owner;
				ld.listView.setSelection(position);
				if (ld.listView.getOnItemClickListener() != null) {
					// performItemClick passes the click to the list's own listener with the
					// adapter's item id.
					ld.listView.performItemClick(view, position, ld.adapter.getItemId(position));
				}
				ld.dismiss();
				break;
		}
	}
}
