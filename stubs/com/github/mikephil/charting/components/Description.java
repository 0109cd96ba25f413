// Small working replacement for MPAndroidChart's Description (not served in the registries): the chart's description
// label. The callers only switch it off and never give it a text, so it holds that switch and nothing is drawn for it.
package com.github.mikephil.charting.components;

public class Description {

    private boolean enabled = true;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
