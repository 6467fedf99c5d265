package app.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

public class ViewStateTest {

    @Test
    public void shownIdsAreKeptAsShown() {
        ViewState state = ViewState.createRoot();
        state.addShownIds("CANCEL_FILTER");
        assertEquals(Arrays.asList("CANCEL_FILTER"), state.shownIds);
        assertTrue(state.hiddenIds.isEmpty());
    }

    @Test
    public void hiddenIdsAreKeptAsHidden() {
        ViewState state = ViewState.createRoot();
        state.addHiddenIds("CONFIRM_FILTER");
        assertEquals(Arrays.asList("CONFIRM_FILTER"), state.hiddenIds);
        assertTrue(state.shownIds.isEmpty());
    }
}
