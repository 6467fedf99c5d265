/*
 * Lets several delegations act on one gesture by forwarding every apply call to each stored
 * delegation in turn, with the same effect, mode, points and drag values.
 */
package com.bravotec.paplib.effect.delegation;

import com.bravotec.paplib.effect.EffectType;
import com.bravotec.paplib.model.Model;
import com.bravotec.paplib.ui.FragmentMain;

/**
 * Hands the same drag to each delegation, in order.
 */
public class CompoundDelegation extends EffectType.Delegation {
    /**
     * The order of this array is the order of application, and an empty array makes apply do
     * nothing.
     */
    protected final EffectType.Delegation[] delegations;

    public CompoundDelegation(EffectType.Delegation... delegations) {
        super(null, null, false);
        this.delegations = delegations;
    }

    @Override
    public void apply(EffectType effectType, FragmentMain.DelegationMode delegationMode, Model model, float px1, float py1, float px2, float py2, float dx, float dy) {
        for (EffectType.Delegation delegation : delegations) {
            delegation.apply(effectType, delegationMode, model, px1, py1, px2, py2, dx, dy);
        }
    }
}
