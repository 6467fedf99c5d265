package app.ui;

import com.bravotec.paplib.model.CustomAspectRatio;

import java.util.Comparator;

import kotlin.comparisons.ComparisonsKt;

public final class AspectRatioComparator implements Comparator {
    public AspectRatioComparator() {
    }

    @Override
    public final int compare(Object obj, Object obj2) {
        CustomAspectRatio customAspectRatio = (CustomAspectRatio) obj;
        return ComparisonsKt.compareValues(customAspectRatio.ratio, ((CustomAspectRatio) obj2).ratio);
    }
}
