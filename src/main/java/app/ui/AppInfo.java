/*
 * Immutable value describing one listed app: two store ids, a nullable boxed count and five int
 * fields, with equals and hashCode over all eight fields and a readable toString. playStoreId is
 * dereferenced in both equals and hashCode, so instances need it non-null, while appStoreId and
 * socialProof may be null.
 */
package app.ui;

import java.util.Objects;

public final class AppInfo {
    public final String playStoreId;
    public final String appStoreId;
    public final int banner;
    public final int description;
    public final int icon;
    public final int tagline;
    public final int title;
    public final Integer socialProof;

    /**
     * The five int parameters share one type and are positional, so callers that pass them in the
     * wrong order still compile and silently produce a different app.
     */
    public AppInfo(String playStoreId, String appStoreId, int title, int tagline, int description, Integer socialProof, int icon, int banner) {
        this.playStoreId = playStoreId;
        this.appStoreId = appStoreId;
        this.title = title;
        this.tagline = tagline;
        this.description = description;
        this.socialProof = socialProof;
        this.icon = icon;
        this.banner = banner;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Null and objects of other types fail the instanceof test and fall through to false.
        if (obj instanceof AppInfo) {
            AppInfo other = (AppInfo) obj;
            // playStoreId is dereferenced directly, so it must be non-null; socialProof may be null.
            // appStoreId goes through A5.k_2.a and is null-tolerant in hashCode.
            if (this.playStoreId.equals(other.playStoreId) && Objects.equals(this.appStoreId, other.appStoreId) && this.title == other.title && this.tagline == other.tagline && this.description == other.description && Objects.equals(this.socialProof, other.socialProof) && this.icon == other.icon && this.banner == other.banner) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // The hash uses the usual 31 multiplier over the fields in the same order equals compares
        // them; a null appStoreId or socialProof contributes 0, which keeps hashCode consistent
        // with the null-tolerant checks in equals.
        int hashCode = this.playStoreId.hashCode() * 31;
        String str = this.appStoreId;
        return ((((Objects.hashCode(this.socialProof) + ((((((((hashCode + (str == null ? 0 : str.hashCode())) * 31) + this.title) * 31) + this.tagline) * 31) + this.description) * 31)) * 31) + this.icon) * 31) + this.banner;
    }

    @Override
    public final String toString() {
        return new StringBuilder("BravotecApp(playStoreId=").append(this.playStoreId)
                .append(", appStoreId=").append(this.appStoreId)
                .append(", title=").append(this.title)
                .append(", tagline=").append(this.tagline)
                .append(", description=").append(this.description)
                .append(", socialProof=").append(this.socialProof)
                .append(", icon=").append(this.icon)
                .append(", banner=").append(this.banner).append(')').toString();
    }
}
