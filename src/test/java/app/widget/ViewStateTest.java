/*
 * Checks that a root ViewState keeps ids added as shown and ids added as hidden in two separate
 * lists, each holding only its own id.
 */
package app.widget;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;

public class ViewStateTest {

    @Test
    public void shownAndHiddenIdsAreKeptApart() {
        ViewState state = ViewState.createRoot();
        state.addShownIds("CANCEL_FILTER");
        state.addHiddenIds("CONFIRM_FILTER");
        assertEquals(Arrays.asList("CANCEL_FILTER"), state.shownIds);
        assertEquals(Arrays.asList("CONFIRM_FILTER"), state.hiddenIds);
    }
}
