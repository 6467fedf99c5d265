/*
 * Clickable span that keeps a link target, but its onClick is empty, so a tap on it does nothing.
 */
package app.textstyle;

import android.text.style.ClickableSpan;
import android.view.View;

import q1.m_2;

public final class LinkSpan extends ClickableSpan {
    public final m_2 target;

    public LinkSpan(m_2 linkTarget) {
        this.target = linkTarget;
    }

    @Override
    public final void onClick(View view) {
    }
}
