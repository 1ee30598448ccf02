/*
 * Binds the views of the fragment_third_part_success layout to typed public fields, so callers
 * reach them without repeated lookups. Either inflate overload inflates the layout and hands its
 * root to bind, or a caller passes an already-inflated root to bind directly. bind resolves each
 * required id in turn and throws at the first one it cannot find; only when every view is present
 * does it call the private constructor. The root must be a NestedScrollView, and the ll_license
 * subtree is wrapped in its own LayoutLicensedBinding.
 */
package com.drasavel.sport.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;

import com.aries.ui.view.radius.RadiusLinearLayout;
import com.aries.ui.view.radius.RadiusTextView;
import com.hl.ui.widget.UserItemView;
import com.hl.ui.widget.input.IconTextView;
import com.drasavel.sport.R;
import com.youth.banner.Banner;

public final class FragmentThirdPartSuccessBinding implements ViewBinding {
    /**
     * Root of the inflated layout, returned by getRoot; the public scrollView field holds this
     * same object.
     */
    @NonNull
    private final NestedScrollView rootView;

    @NonNull
    public final Banner banner;

    @NonNull
    public final RadiusTextView btnHome;

    @NonNull
    public final ConstraintLayout clContent;

    @NonNull
    public final FrameLayout flClose;

    @NonNull
    public final IconTextView itStatus;

    @NonNull
    public final UserItemView itemLoginName;

    @NonNull
    public final UserItemView itemPassword;

    @NonNull
    public final AppCompatImageView ivDownload;

    @NonNull
    public final AppCompatImageView ivLogo;

    @NonNull
    public final RadiusLinearLayout llDownloadPic;

    @NonNull
    public final LinearLayoutCompat llInfo;

    /**
     * Nested binding built from the view with id ll_license, so the views inside that included
     * layout are reached through this object rather than as fields of this class.
     */
    @NonNull
    public final LayoutLicensedBinding license;

    @NonNull
    public final LinearLayoutCompat llRegistPromo;

    @NonNull
    public final NestedScrollView scrollView;

    @NonNull
    public final AppCompatTextView tvDownload;

    @NonNull
    public final AppCompatTextView tvNote1;

    @NonNull
    public final AppCompatTextView tvRegistPromo;

    /**
     * Private, so bind is the only way to create an instance; bind has already checked every
     * argument for null, and the final fields keep these references for the object's lifetime.
     */
    private FragmentThirdPartSuccessBinding(@NonNull NestedScrollView rootView,
            @NonNull Banner banner, @NonNull RadiusTextView btnHome,
            @NonNull ConstraintLayout clContent, @NonNull FrameLayout flClose,
            @NonNull IconTextView itStatus, @NonNull UserItemView itemLoginName,
            @NonNull UserItemView itemPassword, @NonNull AppCompatImageView ivDownload,
            @NonNull AppCompatImageView ivLogo, @NonNull RadiusLinearLayout llDownloadPic,
            @NonNull LinearLayoutCompat llInfo, @NonNull LayoutLicensedBinding license,
            @NonNull LinearLayoutCompat llRegistPromo, @NonNull NestedScrollView scrollView,
            @NonNull AppCompatTextView tvDownload, @NonNull AppCompatTextView tvNote1,
            @NonNull AppCompatTextView tvRegistPromo) {
        this.rootView = rootView;
        this.banner = banner;
        this.btnHome = btnHome;
        this.clContent = clContent;
        this.flClose = flClose;
        this.itStatus = itStatus;
        this.itemLoginName = itemLoginName;
        this.itemPassword = itemPassword;
        this.ivDownload = ivDownload;
        this.ivLogo = ivLogo;
        this.llDownloadPic = llDownloadPic;
        this.llInfo = llInfo;
        this.license = license;
        this.llRegistPromo = llRegistPromo;
        this.scrollView = scrollView;
        this.tvDownload = tvDownload;
        this.tvNote1 = tvNote1;
        this.tvRegistPromo = tvRegistPromo;
    }

    @Override
    @NonNull
    public NestedScrollView getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent and does not attach. With no container, the root's layout_
     * attributes have nothing to build LayoutParams from, so the caller supplies them when it adds
     * the view.
     */
    @NonNull
    public static FragmentThirdPartSuccessBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentThirdPartSuccessBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing parent with attachToRoot false lets the inflater build LayoutParams for the root
        // from the parent's type, while the next lines do the attaching. An attachToParent of true
        // therefore needs a non-null parent, because addView is called on it.
        View root = inflater.inflate(R.layout.fragment_third_part_success, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Accepts any root produced from this layout, whether inflated here or elsewhere. findViewById
     * searches the root and its descendants, and each cast throws ClassCastException if the view
     * under that id has another type.
     */
    @NonNull
    public static FragmentThirdPartSuccessBinding bind(@NonNull View rootView) {
        int id;
        // Each lookup first stores its id in id, so a break leaves id naming the view that failed.
        // For example, if both tv_download and tv_note1 were absent, tv_download is checked first,
        // so the block exits there and the message names tv_download. Only the return at the end
        // of the block skips the exception that follows it.
        missingId: {
            id = R.id.banner;
            Banner banner = (Banner) rootView.findViewById(id);
            if (banner == null) {
                break missingId;
            }

            id = R.id.btn_home;
            RadiusTextView btnHome = (RadiusTextView) rootView.findViewById(id);
            if (btnHome == null) {
                break missingId;
            }

            id = R.id.cl_content;
            ConstraintLayout clContent = (ConstraintLayout) rootView.findViewById(id);
            if (clContent == null) {
                break missingId;
            }

            id = R.id.fl_close;
            FrameLayout flClose = (FrameLayout) rootView.findViewById(id);
            if (flClose == null) {
                break missingId;
            }

            id = R.id.it_Status;
            IconTextView itStatus = (IconTextView) rootView.findViewById(id);
            if (itStatus == null) {
                break missingId;
            }

            id = R.id.item_login_name;
            UserItemView itemLoginName = (UserItemView) rootView.findViewById(id);
            if (itemLoginName == null) {
                break missingId;
            }

            id = R.id.item_password;
            UserItemView itemPassword = (UserItemView) rootView.findViewById(id);
            if (itemPassword == null) {
                break missingId;
            }

            id = R.id.iv_download;
            AppCompatImageView ivDownload = (AppCompatImageView) rootView.findViewById(id);
            if (ivDownload == null) {
                break missingId;
            }

            id = R.id.iv_logo;
            AppCompatImageView ivLogo = (AppCompatImageView) rootView.findViewById(id);
            if (ivLogo == null) {
                break missingId;
            }

            id = R.id.ll_download_pic;
            RadiusLinearLayout llDownloadPic = (RadiusLinearLayout) rootView.findViewById(id);
            if (llDownloadPic == null) {
                break missingId;
            }

            id = R.id.ll_info;
            LinearLayoutCompat llInfo = (LinearLayoutCompat) rootView.findViewById(id);
            if (llInfo == null) {
                break missingId;
            }

            id = R.id.ll_license;
            View llLicense = rootView.findViewById(id);
            if (llLicense == null) {
                break missingId;
            }
            // Runs only after llLicense is known to be non-null; any checks on the included
            // layout's children happen inside LayoutLicensedBinding.bind.
            LayoutLicensedBinding license = LayoutLicensedBinding.bind(llLicense);

            id = R.id.ll_regist_promo;
            LinearLayoutCompat llRegistPromo = (LinearLayoutCompat) rootView.findViewById(id);
            if (llRegistPromo == null) {
                break missingId;
            }

            // No lookup is made here: scrollView is the root itself, so the root must be a
            // NestedScrollView, and id keeps the value from the previous lookup.
            NestedScrollView scrollView = (NestedScrollView) rootView;

            id = R.id.tv_download;
            AppCompatTextView tvDownload = (AppCompatTextView) rootView.findViewById(id);
            if (tvDownload == null) {
                break missingId;
            }

            id = R.id.tv_note1;
            AppCompatTextView tvNote1 = (AppCompatTextView) rootView.findViewById(id);
            if (tvNote1 == null) {
                break missingId;
            }

            id = R.id.tv_regist_promo;
            AppCompatTextView tvRegistPromo = (AppCompatTextView) rootView.findViewById(id);
            if (tvRegistPromo == null) {
                break missingId;
            }

            return new FragmentThirdPartSuccessBinding((NestedScrollView) rootView, banner, btnHome,
                    clContent, flClose, itStatus, itemLoginName, itemPassword, ivDownload, ivLogo,
                    llDownloadPic, llInfo, license, llRegistPromo, scrollView, tvDownload, tvNote1,
                    tvRegistPromo);
        }
        // getResourceName returns the full name in package:type/entry form, so the message shows a
        // readable id rather than its raw integer.
        String missingId = rootView.getResources().getResourceName(id);
        // A binding is never returned with a view missing, which keeps every @NonNull field true
        // to its annotation.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
