/*
 * Gives typed access to a specify-record row. bind finds a delete TextView, a CanEditTextVIew
 * keyword, re-visit and time TextViews, and a url TextView under a LinearLayout root; getRoot
 * returns that root. Because the keyword child is typed as CanEditTextVIew, its edit-click
 * listener can be set through this binding.
 */
package com.dranetor.browser.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.dranetor.browser.R;
import com.dranetor.browser.views.CanEditTextVIew;

public final class ItemSpecifyRecordBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView tvDelete;

    @NonNull
    public final CanEditTextVIew tvKeyword;

    @NonNull
    public final TextView tvReVisit;

    @NonNull
    public final TextView tvTime;

    @NonNull
    public final TextView tvUrl;

    private ItemSpecifyRecordBinding(@NonNull LinearLayout rootView, @NonNull TextView tvDelete, @NonNull CanEditTextVIew tvKeyword, @NonNull TextView tvReVisit, @NonNull TextView tvTime, @NonNull TextView tvUrl) {
        this.rootView = rootView;
        this.tvDelete = tvDelete;
        this.tvKeyword = tvKeyword;
        this.tvReVisit = tvReVisit;
        this.tvTime = tvTime;
        this.tvUrl = tvUrl;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemSpecifyRecordBinding bind(@NonNull View rootView) {
        int id;
        // Every lookup records its id first. A null result breaks out here, leaving id on the
        // missing view so the exception below can name it.
        missingId: {
            id = R.id.tvDelete;
            TextView tvDelete = ViewBindings.findChildViewById(rootView, id);
            if (tvDelete == null) {
                break missingId;
            }

            id = R.id.tvKeyword;
            // The view found under this id is assigned as a CanEditTextVIew, so a different view
            // type there fails with a cast error instead of the missing-id error.
            CanEditTextVIew tvKeyword = ViewBindings.findChildViewById(rootView, id);
            if (tvKeyword == null) {
                break missingId;
            }

            id = R.id.tvReVisit;
            TextView tvReVisit = ViewBindings.findChildViewById(rootView, id);
            if (tvReVisit == null) {
                break missingId;
            }

            id = R.id.tvTime;
            TextView tvTime = ViewBindings.findChildViewById(rootView, id);
            if (tvTime == null) {
                break missingId;
            }

            id = R.id.tvUrl;
            TextView tvUrl = ViewBindings.findChildViewById(rootView, id);
            if (tvUrl == null) {
                break missingId;
            }

            return new ItemSpecifyRecordBinding((LinearLayout) rootView, tvDelete, tvKeyword, tvReVisit, tvTime, tvUrl);
        }
        // Only reached after a break, never after the return above.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
