/*
 * Orders custom aspect ratios by their ratio field, so sorting with it runs from the smallest
 * ratio to the largest.
 */
package app.ui;

import com.bravotec.paplib.model.CustomAspectRatio;

import java.util.Comparator;

import kotlin.comparisons.ComparisonsKt;

public final class AspectRatioComparator implements Comparator {
    public AspectRatioComparator() {
    }

    @Override
    public final int compare(Object first, Object second) {
        CustomAspectRatio customAspectRatio = (CustomAspectRatio) first;
        // Kotlin's compareValues puts null ratios first.
        return ComparisonsKt.compareValues(customAspectRatio.ratio, ((CustomAspectRatio) second).ratio);
    }
}
