/*
 * Binds a speed item whose layout is a single TextView, which serves as both the root and tvType.
 */
package com.dranetor.browser.databinding;

import android.view.View;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ItemSpeedBinding implements ViewBinding {
    @NonNull
    private final TextView rootView;

    @NonNull
    public final TextView tvType;

    private ItemSpeedBinding(@NonNull TextView rootView, @NonNull TextView tvType) {
        this.rootView = rootView;
        this.tvType = tvType;
    }

    @Override
    @NonNull
    public TextView getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemSpeedBinding bind(@NonNull View rootView) {
        // No child lookup happens, so a null root is the only failure checked.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }
        // The cast fails if the inflated root is not a TextView.
        TextView tvType = (TextView) rootView;
        return new ItemSpeedBinding(tvType, tvType);
    }
}
