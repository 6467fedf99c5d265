package preference;

import recycler.ListItemHolder;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import androidx.preference.R;

/**
 * Provides easy access to {@link Preference} View's children views.
 *
 * <p>Use {@link #findViewById(int)} to retrieve child views with appropriate IDs
 * provided by Preference styles (e.g. {@link android.R.id#title},
 * {@link android.R.id#summary}, etc.).
 */
public final class PreferenceViewHolder extends ListItemHolder {
  /**
   * Child views keyed by id; the constructor seeds it and findViewById adds lookups that succeed.
   */
  public final SparseArray<View> views = new SparseArray<>(4);

  public PreferenceViewHolder(View itemView) {
    super(itemView);

    // Kept in a local so its text colors can be captured below; a layout without a title leaves
    // titleTextColors null.
    final TextView titleView = (TextView) itemView.findViewById(android.R.id.title);
    views.put(android.R.id.title, titleView);
    views.put(android.R.id.summary, itemView.findViewById(android.R.id.summary));
    views.put(android.R.id.icon, itemView.findViewById(android.R.id.icon));
    // Both the library and the platform icon_frame ids are cached, since a layout may use either.
    views.put(R.id.icon_frame, itemView.findViewById(R.id.icon_frame));
    views.put(android.R.id.icon_frame, itemView.findViewById(android.R.id.icon_frame));

    // Captured once here, so later changes to the item's background are not reflected.
    background = itemView.getBackground();
    if (titleView != null) {
      titleTextColors = titleView.getTextColors();
    }
  }

  public final Drawable background;
  public ColorStateList titleTextColors;
  public boolean dividerAllowed;
  public boolean checked;

  /**
   * Returns a cached reference to the subview identified by {@code id} contained within the
   * {@link View} of {@link PreferenceViewHolder}. If no such view exists, it
   * will be found by calling {@link View#findViewById(int)} and then cached.
   *
   * @param id The identifier of the desired subview
   * @return The view identified by {@code id}
   */
  public View findViewById(int id) {
    final View cachedView = views.get(id);
    // Null entries stored by the constructor fall through to a fresh lookup.
    if (cachedView != null) {
      return cachedView;
    } else {
      final View v = itemView.findViewById(id);
      // Misses are not cached, so a missing id is looked up again on every call.
      if (v != null) {
        views.put(id, v);
      }
      return v;
    }
  }
}
