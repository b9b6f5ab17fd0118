// Stand-in for DiscreteScrollView 1.4.x (com.yarolegovich.discretescrollview.transform.ScaleTransformer), not
// served by any registry here. The centred item gets maxScale, items one width away or more get minScale.
package com.yarolegovich.discretescrollview.transform;

import android.view.View;

/**
 * Leaves item pivots untouched and offers no pivot setters, unlike the library, whose Builder also
 * takes pivot X and Y.
 */
public class ScaleTransformer implements DiscreteScrollItemTransformer {
    private float minScale = 0.8f;
    private float maxMinDiff = 0.2f;

    @Override
    public void transformItem(View item, float position) {
        float closeness = 1 - Math.min(1f, Math.abs(position));
        float scale = minScale + maxMinDiff * closeness;
        item.setScaleX(scale);
        item.setScaleY(scale);
    }

    public static class Builder {
        private final ScaleTransformer transformer = new ScaleTransformer();
        private float maxScale = 1f;

        public Builder setMinScale(float scale) {
            transformer.minScale = scale;
            return this;
        }

        public Builder setMaxScale(float scale) {
            maxScale = scale;
            return this;
        }

        public ScaleTransformer build() {
            transformer.maxMinDiff = maxScale - transformer.minScale;
            return transformer;
        }
    }
}
