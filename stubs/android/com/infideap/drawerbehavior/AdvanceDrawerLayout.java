// Stand-in for com.infideap.drawerbehavior.AdvanceDrawerLayout (com.infideap.drawerbehavior:drawer-behavior),
// which the package registry does not serve. A plain DrawerLayout that keeps the settings the app
// makes (per gravity); it does not scale or shade the main view while a drawer slides.
package com.infideap.drawerbehavior;

import android.content.Context;
import android.util.AttributeSet;

import androidx.drawerlayout.widget.DrawerLayout;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class AdvanceDrawerLayout extends DrawerLayout {
    private final Set<Integer> customBehaviors = new HashSet<>();
    private final Map<Integer, Float> viewScales = new HashMap<>();
    private final Map<Integer, Float> viewElevations = new HashMap<>();
    private final Map<Integer, Integer> viewScrimColors = new HashMap<>();
    private final Map<Integer, Float> drawerElevations = new HashMap<>();
    private float contrastThreshold;

    public AdvanceDrawerLayout(Context context) {
        super(context);
    }

    public AdvanceDrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdvanceDrawerLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Each setter here only records its value by gravity and nothing reads it back, so the
     * library's custom slide behaviour, scaling, elevation and scrim never take effect.
     */
    public void useCustomBehavior(int gravity) {
        customBehaviors.add(gravity);
    }

    public void setViewScale(int gravity, float percentage) {
        viewScales.put(gravity, percentage);
    }

    public void setViewElevation(int gravity, float elevation) {
        viewElevations.put(gravity, elevation);
    }

    public void setViewScrimColor(int gravity, int scrimColor) {
        viewScrimColors.put(gravity, scrimColor);
    }

    public void setDrawerElevation(int gravity, float elevation) {
        drawerElevations.put(gravity, elevation);
    }

    public void setContrastThreshold(float contrastThreshold) {
        this.contrastThreshold = contrastThreshold;
    }
}
