/*
 * Gives typed access to a multiple-search row. bind looks up six children under a LinearLayout
 * root: a nested LinearLayout llWeb, the delete ImageView, a ProgressBar, and three TextViews for
 * keyword, name and url. It keeps them with the root that getRoot returns. Lookups run in field
 * order, and the first one missing ends binding with an exception naming that id, so a layout
 * lacking any of them never yields a partial binding.
 */
package com.dranetor.browser.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.dranetor.browser.R;

public final class ItemMultipleSearchBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final LinearLayout llWeb;

    @NonNull
    public final ImageView imgDelete;

    @NonNull
    public final ProgressBar progressBar;

    @NonNull
    public final TextView tvKeyword;

    @NonNull
    public final TextView tvName;

    @NonNull
    public final TextView tvUrl;

    private ItemMultipleSearchBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout llWeb, @NonNull ImageView imgDelete, @NonNull ProgressBar progressBar, @NonNull TextView tvKeyword, @NonNull TextView tvName, @NonNull TextView tvUrl) {
        this.rootView = rootView;
        this.llWeb = llWeb;
        this.imgDelete = imgDelete;
        this.progressBar = progressBar;
        this.tvKeyword = tvKeyword;
        this.tvName = tvName;
        this.tvUrl = tvUrl;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemMultipleSearchBinding bind(@NonNull View rootView) {
        int id;
        // id always holds the id of the latest lookup, so the break leaves it on the failed one
        // for the message below.
        missingId: {
            id = R.id.llWeb;
            LinearLayout llWeb = ViewBindings.findChildViewById(rootView, id);
            if (llWeb == null) {
                break missingId;
            }

            id = R.id.imgDelete;
            ImageView imgDelete = ViewBindings.findChildViewById(rootView, id);
            if (imgDelete == null) {
                break missingId;
            }

            id = R.id.progressBar;
            ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
            if (progressBar == null) {
                break missingId;
            }

            id = R.id.tvKeyword;
            TextView tvKeyword = ViewBindings.findChildViewById(rootView, id);
            if (tvKeyword == null) {
                break missingId;
            }

            id = R.id.tvName;
            TextView tvName = ViewBindings.findChildViewById(rootView, id);
            if (tvName == null) {
                break missingId;
            }

            id = R.id.tvUrl;
            TextView tvUrl = ViewBindings.findChildViewById(rootView, id);
            if (tvUrl == null) {
                break missingId;
            }

            // This line is reached only when all six lookups found their view. The root itself
            // must be a LinearLayout, or this cast throws.
            return new ItemMultipleSearchBinding((LinearLayout) rootView, llWeb, imgDelete, progressBar, tvKeyword, tvName, tvUrl);
        }
        // getResourceName turns the numeric id back into its resource name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
