// Stand-in for DiscreteScrollView 1.4.x (com.yarolegovich.discretescrollview.transform), not served by any
// registry here. Changes an item view by its signed distance from the centre (in item widths, -1..1).
package com.yarolegovich.discretescrollview.transform;

import android.view.View;

public interface DiscreteScrollItemTransformer {
    void transformItem(View item, float position);
}
