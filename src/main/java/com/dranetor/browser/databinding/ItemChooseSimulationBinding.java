/*
 * Wraps a simulation-choice row: bind finds the user-agent TextView under a LinearLayout root, and
 * getRoot returns that root. If the child is absent, binding fails with an exception naming its
 * resource.
 */
package com.dranetor.browser.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.dranetor.browser.R;

public final class ItemChooseSimulationBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView tvUserAgent;

    private ItemChooseSimulationBinding(@NonNull LinearLayout rootView, @NonNull TextView tvUserAgent) {
        this.rootView = rootView;
        this.tvUserAgent = tvUserAgent;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemChooseSimulationBinding bind(@NonNull View rootView) {
        int id;
        // id is set before the lookup, so after the break the error message can name the view that
        // was not found.
        missingId: {
            id = R.id.tvUserAgent;
            TextView tvUserAgent = ViewBindings.findChildViewById(rootView, id);
            if (tvUserAgent == null) {
                break missingId;
            }

            // Casting the root here assumes it is a LinearLayout.
            return new ItemChooseSimulationBinding((LinearLayout) rootView, tvUserAgent);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
