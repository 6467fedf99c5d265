package com.bravotec.iap

import android.app.Activity

/**
 * IAPHandler bound to the activity that runs its purchase flows; the activity overrides the
 * handlers it reacts to.
 */
open class DefaultIAPHandler(protected val activity: Activity) : IAPHandler()
