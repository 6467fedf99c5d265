/*
 * Base for item sources whose two Object fields change type with the constructor: an int pair for
 * pairRange, a key-to-ChartItem HashMap plus an item list for the lookup methods, a v_2 helper
 * plus receiver for broadcast registration, or a Context for wrapMenuItem. Each method casts the
 * fields to the type it needs, so it works only on an instance whose fields hold those types, such
 * as one built with the ArrayList constructor for size2, get, labelOf and isSelected.
 */
package app.brush;

import X.G_2;

import android.content.Context;
import android.content.IntentFilter;
import android.view.MenuItem;

import app.ui.ExportReceiver;

import i.v_2;

import java.util.ArrayList;
import java.util.HashMap;

// abstract base class for item sources
public abstract class ItemSourceBase implements ItemSource  {

    public Object linkedList;
    public Object context;

    public ItemSourceBase() {
        this.linkedList = new int[2];
    }

    public ItemSourceBase(Context context) {
        this.context = context;
    }

    public ItemSourceBase(v_2 tip0Helper) {
        this.linkedList = tip0Helper;
    }

    /**
     * Indexes every ChartItem by key; a repeated key keeps the later item in the map while the
     * list keeps both.
     */
    public ItemSourceBase(ArrayList arrayList) {
        this.linkedList = new HashMap();
        this.context = arrayList;
        int length = arrayList.size();
        ArrayList arrayList2 = (ArrayList) arrayList;
        for (int i = 0; i < length; i++) {
            ChartItem _this = (ChartItem) arrayList2.get(i);
            ((HashMap) this.linkedList).put(_this.key, _this);
        }
    }


    public abstract void refresh();

    public abstract int getGroupCount();

    @Override
    public int size2() {
        return ((ArrayList) this.context).size();
    }

    public abstract int[] getChildRange(int i);

    @Override
    public String labelOf(Object value) {
        // A key absent from the map makes get return null, so this throws NullPointerException,
        // whereas isSelected returns false in that case.
        return ((ChartItem) ((HashMap) this.linkedList).get(value)).label;
    }

    public void unregisterReceiver() {
        ExportReceiver exportReceiver = (ExportReceiver) this.context;
        if (exportReceiver != null) {
            // IllegalArgumentException, raised when the receiver is not registered, is ignored so
            // the field is still cleared.
            try {
                ((v_2) this.linkedList).X.unregisterReceiver(exportReceiver);
            }
            catch (IllegalArgumentException ex) {
            }
            this.context = null;
        }
    }

    @Override
    public boolean isSelected(Object value) {
        final ChartItem o = (ChartItem) ((HashMap) this.linkedList).get(value);
        if (o == null) {
            return false;
        }
        return o.selected;
    }

    @Override
    public Object get(int index) {
        return ((ChartItem) ((ArrayList) this.context).get(index)).key;
    }

    public MenuItem wrapMenuItem(MenuItem mi) {
	    if (mi instanceof W1.a_2) {
            final W1.a_2 supportMenuItem = (W1.a_2) mi;
            // One wrapper is created per support item, looked up through get and stored through
            // put on linkedList, so repeated calls return the same wrapper.
            if (this.linkedList == null) {
                this.linkedList = new G_2(0);
            }
            MenuItem menuItemWrapper = (MenuItem) ((G_2) this.linkedList).get(supportMenuItem);
            if (menuItemWrapper == null) {
                menuItemWrapper = new o.r_2((Context) this.context, supportMenuItem);
                ((G_2) this.linkedList).put(supportMenuItem, menuItemWrapper);
            }
            return menuItemWrapper;
        }
        return mi;
    }

    public abstract int[] getChildren(int groupIndex);

    /**
     * Writes into the shared int[2] from the no-argument constructor, so a later call overwrites
     * earlier results. pairRange(3, 7) gives [3, 7]; pairRange(5, 5) or any negative argument
     * gives null.
     */
    public int[] pairRange(int start, int end) {
        if (start < 0 || end < 0 || start == end) {
            return null;
        }
        ((int[]) this.linkedList)[0] = start;
        ((int[]) this.linkedList)[1] = end;
        return (int[]) this.linkedList;
    }

    public abstract IntentFilter filter();

    public String requireText() {
        String mText = (String) context;
        if (mText == null) {
            A5.k_2.h("text");
            throw null;
        }
        return mText;
    }

    public void registerReceiver() {
        // Unregistering first prevents a double registration and leaves context null, so a fresh
        // ExportReceiver is made on each call whose filter has actions.
        unregisterReceiver();
        final IntentFilter intentFilter = this.filter();
        if (intentFilter.countActions() == 0) {
            return;
        }
        if ((ExportReceiver) this.context == null) {
            this.context = new ExportReceiver(1, this);
        }
        ((v_2) this.linkedList).X.registerReceiver((ExportReceiver) this.context, intentFilter);
    }


}
