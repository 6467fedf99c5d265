package com.bravotec.paplib.engine;

/**
 * Wrapper type marking a path as an asset path, so that DataProvider
 * registers it as an asset.
 */
public final class AssetPath {
    public final String path;

    /**
     * toString returns this path unchanged.
     */
    public AssetPath(String path) {
        this.path = path;
    }

    @Override
    public final String toString() {
        return path;
    }

}
