/*
 * Data for one entry in the effects list: name, icon value, title, optional description, the
 * effects it groups, and enabled, locked and tag flags. A promo entry carries only a tag and a
 * UiActionRunnable.
 */
package app.config;

import app.glitch.ui.UiActionRunnable;
import app.util.CollectionUtil;

public final class EffectInfo {
    public String name;
    public int iconRes;
    public String title;
    public String description;
    public BaseEffect[] effects;
    public boolean enabled;
    public boolean locked;
    public String tag;
    public UiActionRunnable promoConfig;

    /**
     * Promo entries leave name, title, iconRes and effects unset.
     */
    public EffectInfo(UiActionRunnable uiActionRunnable) {
        this.enabled = true;
        this.locked = false;
        this.tag = "PP_3D_PROMO";
        this.promoConfig = uiActionRunnable;
    }

    public EffectInfo(String str, int i, String str2, BaseEffect... effectArr) {
        this.tag = null;
        this.enabled = true;
        this.locked = false;
        this.name = str;
        this.iconRes = i;
        this.effects = (BaseEffect[]) CollectionUtil.copyArray(effectArr);
        this.title = str2;
    }

    public EffectInfo(String str, int i, String str2, boolean z, BaseEffect... effectArr) {
        this.tag = null;
        this.enabled = true;
        this.locked = false;
        this.name = str;
        this.iconRes = i;
        this.effects = (BaseEffect[]) CollectionUtil.copyArray(effectArr);
        this.enabled = z;
        this.title = str2;
    }

    /**
     * Uses a fixed iconRes and is the only constructor that sets description.
     */
    public EffectInfo(String str, String str2, String str3, BaseEffect... effectArr) {
        this.tag = null;
        this.enabled = true;
        this.locked = false;
        this.name = str;
        this.iconRes = 2131231127;
        this.effects = (BaseEffect[]) CollectionUtil.copyArray(effectArr);
        this.enabled = true;
        this.title = str2;
        this.description = str3;
    }

    /**
     * Leaves enabled false, unlike every other constructor, because no field has an initializer.
     */
    public EffectInfo() {
    }
}
