/*
 * Contract for resolving a named identifier to an int within an Android Context.
 */
package app.util;

import android.content.Context;

public interface IdentifierLookup {
    int getIdentifier(final Context context, final String name);

    int getIdentifierWithFallback(final Context context, final String name, final boolean fallback);
}
