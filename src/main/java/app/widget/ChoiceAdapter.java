/*
 * Backs two different lists with one ArrayAdapter subclass, where the constructor used fixes mode
 * and getView branches on it. Mode 0 draws File items for a FileBrowserDialog as an icon and a
 * name, and reuses rows through a tag holder. Mode 1 keeps the default text row and copies
 * ChoiceParams.checkedItems into the RecycleListView's checked state.
 */
package app.widget;

import android.app.Activity;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertController.RecycleListView;

import alert.ChoiceParams;
import app.render2.AppUtils;
import app.render2.BitmapUtils;

import java.io.File;

public final class ChoiceAdapter extends ArrayAdapter {

	public final int mode;
	public final Object owner;
	/**
	 * Holds the Activity in mode 0 and the RecycleListView in mode 1, and getView casts it by
	 * mode.
	 */
	public final KeyEvent.Callback activity;

	public ChoiceAdapter(final FileBrowserDialog owner, final Activity activity, final Activity context) {
		super(activity, R.layout.file_browser_item);
		mode = 0;
		this.owner = owner;
		this.activity = context;
	}

	/**
	 * The mode argument goes to the superclass as the row layout resource, while the mode field is
	 * always set to 1 here.
	 */
	public ChoiceAdapter(final ChoiceParams owner, final ContextThemeWrapper activity, final int mode, final CharSequence array[], final RecycleListView context) {
		super(activity, mode, android.R.id.text1, array);
		this.mode = 1;
		this.owner = owner;
		this.activity = context;
	}

	@Override
	public final View getView(final int position, final View convertView, final ViewGroup parent) {
		View v;
		switch (mode) {
			case 0:
				final Activity cachedDialog = (Activity) activity;
				v = convertView;
				final FileBrowserDialog fileBrowserDialog = (FileBrowserDialog) owner;
				ImageTextHolder holder;
				// Only a new row is inflated and given a holder, since a recycled convertView
				// already carries one in its tag and needs no more findViewById lookups.
				if (v == null) {
					v = cachedDialog.getLayoutInflater().inflate(R.layout.file_browser_item, parent, false);
					holder = new ImageTextHolder();
					holder.icon = (ImageView) v.findViewById(R.id.imageview_file_browser_item_icon);
					holder.label = (TextView) v.findViewById(R.id.textview_file_browser_item_name);
					v.setTag(holder);
				} else {
					holder = (ImageTextHolder) v.getTag();
				}
				final File f = (File) getItem(position);
				if (f.equals(fileBrowserDialog.currentDir.getParentFile())) {
					holder.label.setText(".. (parent)");
				} else {
					holder.label.setText(f.getName());
				}
				if (f.isDirectory()) {
					final String appTag = AppUtils.TAG;
					final TypedValue value = new TypedValue();
					cachedDialog.getTheme().resolveAttribute(android.R.attr.windowBackground, value, true);
					// The theme's windowBackground counts as a color only when its resolved type
					// lies in the color-int range; a drawable or any other type leaves color null.
					final boolean colorParse = value.type >= TypedValue.TYPE_FIRST_COLOR_INT && value.type <= TypedValue.TYPE_LAST_COLOR_INT;
					final Integer color = colorParse ? Integer.valueOf(value.data) : null;
					// The dark folder icon is used unless the background color is known and its
					// brightness is above 128, so an unresolved background also gets the dark
					// icon.
					if (color == null || !(BitmapUtils.brightness(color.intValue()) > 128.0f)) {
						holder.icon.setImageResource(R.drawable.icon_folder_dark);
					} else {
						holder.icon.setImageResource(R.drawable.icon_folder);
					}
				} else {
					holder.icon.setImageResource(R.drawable.icon_file);
				}
				break;
			default:
				final RecycleListView mountSourceDialog = (RecycleListView) activity;
				v = super.getView(position, convertView, parent);
				final boolean[] items = ((ChoiceParams) owner).checkedItems;
				// Only true entries are pushed to the list, and false entries are not unchecked
				// here; a null array changes nothing, but a non-null one must be at least as long
				// as the item count.
				if (items != null && items[position]) {
					mountSourceDialog.setItemChecked(position, true);
				}
				break;
		}
		return v;
	}
}
