/*
 * An abstract class that adds no members; it exists only as a subclass of r0, and SequenceUtils
 * extends it.
 */
package app.sequence;

import com.google.android.gms.internal.play_billing.r0;

public abstract class SequenceBase extends r0 {
}
