package app.ui;

import com.bravotec.paplib.model.CustomAspectRatio;

import java.util.Comparator;

public final class AspectRatioComparator implements Comparator {
    public AspectRatioComparator() {
    }

    @Override
    public final int compare(Object obj, Object obj2) {
        CustomAspectRatio customAspectRatio = (CustomAspectRatio) obj;
        return C.e.n(customAspectRatio.ratio, ((CustomAspectRatio) obj2).ratio);
    }
}
