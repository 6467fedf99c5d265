/*
 * Contract for building a Provider from a context, type string and IdentifierLookup.
 */
package app.util;

import provider.Provider;

import android.content.Context;

public interface ProviderFactory {
    Provider createProvider(Context context, String type, IdentifierLookup lookup);
}
