/*
 * Item-selected handler whose action depends on kind: 0 re-runs a TaskRunner, 1 calls
 * setListSelectionHidden(false) on the target's V when it is set, and any other kind passes the
 * chosen N0 entry of a DropDownPreference to a and B.
 */
package app.ui;

import android.view.View;
import android.widget.AdapterView;

import androidx.preference.DropDownPreference;

public final class SelectionListener implements AdapterView.OnItemSelectedListener {
	public final int kind;
	public final Object target;

	public SelectionListener(int n, Object target) {
		this.kind = n;
		this.target = target;
	}

	@Override
	public void onNothingSelected(AdapterView<?> adapterView) {
	}

	@Override
	public void onItemSelected(AdapterView<?> adapterView, View view, int n, long n2) {
		switch(kind) {
			case 0:
				((TaskRunner)target).run();
				return;
			case 1:
				// Position -1 is AdapterView.INVALID_POSITION, which means no real row, so it is
				// skipped.
				if(n != -1) {
					p.q0 list = ((p.B0_2)this.target).V;
					if(list != null) {
						list.setListSelectionHidden(false);
					}
				}
				return;
			default:
				if(n >= 0) {
					DropDownPreference spinner = (DropDownPreference)this.target;
					String value = spinner.N0[n].toString();
					// Selecting the entry equal to O0 again calls neither a nor B, so only real
					// changes are pushed.
					if(!value.equals(spinner.O0)) {
						spinner.a(value);
						spinner.B(value);
					}
				}
				return;
		}

	}
}
