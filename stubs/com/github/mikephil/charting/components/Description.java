// Small working replacement for MPAndroidChart's Description (not served in the registries): the chart's description
// label. The callers only switch it off and never give it a text, so nothing is drawn for it.
package com.github.mikephil.charting.components;

public class Description {

    /** Accepted; nothing is drawn for the description either way. */
    public void setEnabled(boolean enabled) {
    }
}
