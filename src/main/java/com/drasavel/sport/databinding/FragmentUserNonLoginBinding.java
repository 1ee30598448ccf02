/*
 * Binds the views of the fragment_user_non_login layout, rooted at a LinearLayout, to typed public
 * fields. Either inflate overload inflates the layout and forwards the root to bind. bind resolves
 * each required id in turn and throws, naming the first id it cannot find; otherwise it builds the
 * binding through the private constructor.
 */
package com.drasavel.sport.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;

import com.aries.ui.view.radius.RadiusTextView;
import com.hjq.bar.TitleBar;
import com.drasavel.sport.R;
import com.drasavel.sport.widget.Item;

import de.hdodenhof.circleimageview.CircleImageView;

public final class FragmentUserNonLoginBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final CircleImageView ivUserHead;

    @NonNull
    public final TitleBar titleBar;

    @NonNull
    public final RadiusTextView tvJoin;

    /**
     * Typed as the app's own Item widget; bind casts to that class, so the layout must declare an
     * Item under tv_record, and the same holds for tvTerms under tv_terms.
     */
    @NonNull
    public final Item tvRecord;

    @NonNull
    public final Item tvTerms;

    @NonNull
    public final AppCompatTextView tvUserName;

    private FragmentUserNonLoginBinding(@NonNull LinearLayout rootView,
            @NonNull CircleImageView ivUserHead, @NonNull TitleBar titleBar,
            @NonNull RadiusTextView tvJoin, @NonNull Item tvRecord, @NonNull Item tvTerms,
            @NonNull AppCompatTextView tvUserName) {
        this.rootView = rootView;
        this.ivUserHead = ivUserHead;
        this.titleBar = titleBar;
        this.tvJoin = tvJoin;
        this.tvRecord = tvRecord;
        this.tvTerms = tvTerms;
        this.tvUserName = tvUserName;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentUserNonLoginBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentUserNonLoginBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent only supplies LayoutParams here, since attachToRoot is false; when
        // attachToParent is true, parent must be non-null because addView is called on it.
        View root = inflater.inflate(R.layout.fragment_user_non_login, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentUserNonLoginBinding bind(@NonNull View rootView) {
        int id;
        // Each id is stored before its lookup, so a break reports the view that failed. For
        // example, with tv_join missing, the exception names tv_join, and tv_record and the
        // lookups after it are never attempted.
        missingId: {
            id = R.id.iv_user_head;
            CircleImageView ivUserHead = (CircleImageView) rootView.findViewById(id);
            if (ivUserHead == null) {
                break missingId;
            }

            id = R.id.title_bar;
            TitleBar titleBar = (TitleBar) rootView.findViewById(id);
            if (titleBar == null) {
                break missingId;
            }

            id = R.id.tv_join;
            RadiusTextView tvJoin = (RadiusTextView) rootView.findViewById(id);
            if (tvJoin == null) {
                break missingId;
            }

            id = R.id.tv_record;
            Item tvRecord = (Item) rootView.findViewById(id);
            if (tvRecord == null) {
                break missingId;
            }

            id = R.id.tv_terms;
            Item tvTerms = (Item) rootView.findViewById(id);
            if (tvTerms == null) {
                break missingId;
            }

            // The id is tv_userName in mixed case, and generated R.id names are case-sensitive, so
            // a layout id of tv_username would not match.
            id = R.id.tv_userName;
            AppCompatTextView tvUserName = (AppCompatTextView) rootView.findViewById(id);
            if (tvUserName == null) {
                break missingId;
            }

            // The root is cast only after all lookups succeed, so a root of the wrong type shows
            // up here as a ClassCastException rather than as a missing-id error.
            return new FragmentUserNonLoginBinding((LinearLayout) rootView, ivUserHead, titleBar,
                    tvJoin, tvRecord, tvTerms, tvUserName);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
