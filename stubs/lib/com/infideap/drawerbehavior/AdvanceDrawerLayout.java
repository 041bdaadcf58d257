// Stand-in for the Drawer-Behavior library (not served here): a plain DrawerLayout that keeps the per-side look settings and draws no effects.
package com.infideap.drawerbehavior;

import android.content.Context;
import android.util.AttributeSet;

import androidx.drawerlayout.widget.DrawerLayout;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class AdvanceDrawerLayout extends DrawerLayout {
    /**
     * Nothing reads these values. The library uses them to scale, raise and tint the content view
     * while the drawer on that side slides.
     */
    private final Set<Integer> customBehavior = new HashSet<>();
    private final Map<Integer, Float> viewScale = new HashMap<>();
    private final Map<Integer, Float> viewElevation = new HashMap<>();
    private final Map<Integer, Integer> viewScrimColor = new HashMap<>();
    private final Map<Integer, Float> drawerElevation = new HashMap<>();
    private float contrastThreshold;

    public AdvanceDrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void useCustomBehavior(int gravity) {
        customBehavior.add(gravity);
    }

    public void setViewScale(int gravity, float scale) {
        viewScale.put(gravity, scale);
    }

    public void setViewElevation(int gravity, float elevation) {
        viewElevation.put(gravity, elevation);
    }

    public void setViewScrimColor(int gravity, int color) {
        viewScrimColor.put(gravity, color);
    }

    public void setDrawerElevation(int gravity, float elevation) {
        drawerElevation.put(gravity, elevation);
    }

    public void setContrastThreshold(float contrastThreshold) {
        this.contrastThreshold = contrastThreshold;
    }
}
