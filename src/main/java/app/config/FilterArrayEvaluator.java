/*
 * Supplies the Filter array that FilterEffect.getFilters returns for a mode. Kind 0 looks up each
 * name with getRef on the effect's filter; any other kind takes, for each index, the Nth source of
 * the effect's cached filter. When any lookup gives null, the array is passed through
 * CollectionUtil.removeNulls.
 */
package app.config;

import com.bravotec.paplib.filter.Filter;
import com.bravotec.paplib.filter.Filters;

import app.render2.Supplier;
import app.util.CollectionUtil;

public final class FilterArrayEvaluator implements Supplier {

    public final int kind;
    public final Object args;
    public final FilterEffect source;

    public FilterArrayEvaluator(FilterEffect effect, Object o, int i) {
        this.kind = i;
        this.source = effect;
        this.args = o;
    }

    @Override
    public final Object eval() {
        switch (kind) {
            case 0:
                String[] tokens = (String[]) args;
                Filter[] filters = new Filter[tokens.length];
                boolean hasNull = false;
                for (int i = 0; i < tokens.length; i++) {
                    // createFilter is synchronized and returns the cached filter once one exists,
                    // so every token is looked up on the same filter.
                    filters[i] = source.createFilter()
                            .getRef(tokens[i]);
                    if (filters[i] == null) {
                        hasNull = true;
                    }
                }
                if (hasNull) {
                    filters = (Filter[]) CollectionUtil.removeNulls(filters);
                }
                return filters;
            default:
                int[] indices = (int[]) args;
                Filter[] result = new Filter[indices.length];
                boolean nullFound = false;
                for (int i = 0; i < indices.length; i++) {
                    // Reads cachedFilter directly instead of calling createFilter, so this branch
                    // depends on apply or createFilter having set it first.
                    result[i] = Filters.getNthSource(source.cachedFilter, indices[i]);
                    if (result[i] == null) {
                        nullFound = true;
                    }
                }
                if (nullFound) {
                    result = (Filter[]) CollectionUtil.removeNulls(result);
                }
                return result;
        }
    }
}
