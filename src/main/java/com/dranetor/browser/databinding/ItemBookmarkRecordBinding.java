/*
 * Gives typed access to a bookmark row: bind finds four TextViews (delete, title, url, visit)
 * under a LinearLayout root and keeps them with that root, which getRoot returns. Binding is all
 * or nothing. The first child id that is not found stops the lookup and raises an exception naming
 * that id.
 */
package com.dranetor.browser.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.dranetor.browser.R;

public final class ItemBookmarkRecordBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView tvDelete;

    @NonNull
    public final TextView tvTitle;

    @NonNull
    public final TextView tvUrl;

    @NonNull
    public final TextView tvVisit;

    private ItemBookmarkRecordBinding(@NonNull LinearLayout rootView, @NonNull TextView tvDelete, @NonNull TextView tvTitle, @NonNull TextView tvUrl, @NonNull TextView tvVisit) {
        this.rootView = rootView;
        this.tvDelete = tvDelete;
        this.tvTitle = tvTitle;
        this.tvUrl = tvUrl;
        this.tvVisit = tvVisit;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemBookmarkRecordBinding bind(@NonNull View rootView) {
        int id;
        // Each lookup stores its id in id before searching. When a check breaks out of this block,
        // id therefore holds the missing one, and success returns from inside the block.
        missingId: {
            id = R.id.tvDelete;
            TextView tvDelete = ViewBindings.findChildViewById(rootView, id);
            if (tvDelete == null) {
                break missingId;
            }

            id = R.id.tvTitle;
            TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvTitle == null) {
                break missingId;
            }

            id = R.id.tvUrl;
            TextView tvUrl = ViewBindings.findChildViewById(rootView, id);
            if (tvUrl == null) {
                break missingId;
            }

            id = R.id.tvVisit;
            TextView tvVisit = ViewBindings.findChildViewById(rootView, id);
            if (tvVisit == null) {
                break missingId;
            }

            // The root is cast to LinearLayout here, so a root of another type fails with
            // ClassCastException rather than the missing-id error.
            return new ItemBookmarkRecordBinding((LinearLayout) rootView, tvDelete, tvTitle, tvUrl, tvVisit);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
