/*
 * Gives typed access to the views of the fragment_user layout, whose root is a SmartRefreshLayout.
 * Creation follows one path: either inflate overload inflates R.layout.fragment_user and passes
 * the root to bind. bind resolves each required id in declaration order and aborts with an
 * exception that names the first id it cannot find. Only when all the views are present does it
 * call the private constructor, which stores them in final public fields. getRoot and
 * refreshLayout return the same refresh container, so callers may use either one.
 */
package com.drasavel.sport.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.aries.ui.view.radius.RadiusRelativeLayout;
import com.hjq.bar.TitleBar;
import com.hl.ui.widget.UserItemView;
import com.drasavel.sport.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import de.hdodenhof.circleimageview.CircleImageView;

public final class FragmentUserBinding implements ViewBinding {
    /**
     * Exposed through getRoot with its concrete SmartRefreshLayout type, so callers can configure
     * refreshing without casting.
     */
    @NonNull
    private final SmartRefreshLayout rootView;

    @NonNull
    public final ConstraintLayout clBalance;

    @NonNull
    public final UserItemView itemFundAccount;

    @NonNull
    public final UserItemView itemHelp;

    @NonNull
    public final UserItemView itemMore;

    @NonNull
    public final UserItemView itemSecurity;

    @NonNull
    public final UserItemView itemTransaction;

    @NonNull
    public final AppCompatImageView ivCopyId;

    @NonNull
    public final AppCompatImageView ivDeposit;

    @NonNull
    public final AppCompatImageView ivHeadEdit;

    /**
     * Typed as a plain ImageView, unlike the AppCompatImageView fields around it, so the cast in
     * bind accepts any ImageView subclass declared under iv_refresh.
     */
    @NonNull
    public final ImageView ivRefresh;

    /**
     * Comes from the de.hdodenhof circleimageview library; the cast in bind needs the layout to
     * declare that class, or a subclass of it, under iv_user_head.
     */
    @NonNull
    public final CircleImageView ivUserHead;

    @NonNull
    public final AppCompatImageView ivWithdraw;

    @NonNull
    public final LinearLayout layBalanceWithdrawable;

    /**
     * Filled from the id ll_banlance rather than ll_balance, so a search of the layout for the
     * field's own spelling will not find the view.
     */
    @NonNull
    public final LinearLayout llBalance;

    /**
     * Never looked up by id: bind casts the root itself, so this field and getRoot return the
     * identical object.
     */
    @NonNull
    public final SmartRefreshLayout refreshLayout;

    @NonNull
    public final FrameLayout rlBzj;

    @NonNull
    public final RadiusRelativeLayout rlDeposit;

    @NonNull
    public final RadiusRelativeLayout rlWithdraw;

    @NonNull
    public final TitleBar titleBar;

    @NonNull
    public final AppCompatTextView tvBalancePromoBonus;

    @NonNull
    public final AppCompatTextView tvBalanceTitle;

    @NonNull
    public final AppCompatTextView tvBalanceUnit;

    @NonNull
    public final AppCompatTextView tvBalanceValue;

    @NonNull
    public final AppCompatTextView tvBalanceWithdrawable;

    @NonNull
    public final AppCompatTextView tvBio;

    @NonNull
    public final AppCompatTextView tvDeposit;

    @NonNull
    public final AppCompatTextView tvId;

    /**
     * Declared as TextView rather than AppCompatTextView, so bind accepts any TextView subclass
     * under tv_id_value; tvLoading below follows the same rule.
     */
    @NonNull
    public final TextView tvIdValue;

    @NonNull
    public final TextView tvLoading;

    @NonNull
    public final AppCompatTextView tvUserName;

    @NonNull
    public final AppCompatTextView tvWithdraw;

    private FragmentUserBinding(@NonNull SmartRefreshLayout rootView,
            @NonNull ConstraintLayout clBalance, @NonNull UserItemView itemFundAccount,
            @NonNull UserItemView itemHelp, @NonNull UserItemView itemMore,
            @NonNull UserItemView itemSecurity, @NonNull UserItemView itemTransaction,
            @NonNull AppCompatImageView ivCopyId, @NonNull AppCompatImageView ivDeposit,
            @NonNull AppCompatImageView ivHeadEdit, @NonNull ImageView ivRefresh,
            @NonNull CircleImageView ivUserHead, @NonNull AppCompatImageView ivWithdraw,
            @NonNull LinearLayout layBalanceWithdrawable, @NonNull LinearLayout llBalance,
            @NonNull SmartRefreshLayout refreshLayout, @NonNull FrameLayout rlBzj,
            @NonNull RadiusRelativeLayout rlDeposit, @NonNull RadiusRelativeLayout rlWithdraw,
            @NonNull TitleBar titleBar, @NonNull AppCompatTextView tvBalancePromoBonus,
            @NonNull AppCompatTextView tvBalanceTitle, @NonNull AppCompatTextView tvBalanceUnit,
            @NonNull AppCompatTextView tvBalanceValue,
            @NonNull AppCompatTextView tvBalanceWithdrawable, @NonNull AppCompatTextView tvBio,
            @NonNull AppCompatTextView tvDeposit, @NonNull AppCompatTextView tvId,
            @NonNull TextView tvIdValue, @NonNull TextView tvLoading,
            @NonNull AppCompatTextView tvUserName, @NonNull AppCompatTextView tvWithdraw) {
        this.rootView = rootView;
        this.clBalance = clBalance;
        this.itemFundAccount = itemFundAccount;
        this.itemHelp = itemHelp;
        this.itemMore = itemMore;
        this.itemSecurity = itemSecurity;
        this.itemTransaction = itemTransaction;
        this.ivCopyId = ivCopyId;
        this.ivDeposit = ivDeposit;
        this.ivHeadEdit = ivHeadEdit;
        this.ivRefresh = ivRefresh;
        this.ivUserHead = ivUserHead;
        this.ivWithdraw = ivWithdraw;
        this.layBalanceWithdrawable = layBalanceWithdrawable;
        this.llBalance = llBalance;
        this.refreshLayout = refreshLayout;
        this.rlBzj = rlBzj;
        this.rlDeposit = rlDeposit;
        this.rlWithdraw = rlWithdraw;
        this.titleBar = titleBar;
        this.tvBalancePromoBonus = tvBalancePromoBonus;
        this.tvBalanceTitle = tvBalanceTitle;
        this.tvBalanceUnit = tvBalanceUnit;
        this.tvBalanceValue = tvBalanceValue;
        this.tvBalanceWithdrawable = tvBalanceWithdrawable;
        this.tvBio = tvBio;
        this.tvDeposit = tvDeposit;
        this.tvId = tvId;
        this.tvIdValue = tvIdValue;
        this.tvLoading = tvLoading;
        this.tvUserName = tvUserName;
        this.tvWithdraw = tvWithdraw;
    }

    @Override
    @NonNull
    public SmartRefreshLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates without a parent and does not attach, so the root gets no LayoutParams from a
     * container; the caller sets them when adding the view to a hierarchy.
     */
    @NonNull
    public static FragmentUserBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentUserBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is given with attachToRoot false only so the inflater can build LayoutParams
        // for the root; attaching happens in the next step. An attachToParent of true therefore
        // requires a non-null parent, because addView is invoked on it.
        View root = inflater.inflate(R.layout.fragment_user, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Works on any view inflated from fragment_user. Each findViewById also searches the root's
     * descendants, and every cast throws ClassCastException rather than the missing-id exception
     * if the view under that id has a different class.
     */
    @NonNull
    public static FragmentUserBinding bind(@NonNull View rootView) {
        int id;
        // Before each lookup, id is set to the id being searched for, so breaking out leaves it
        // pointing at the culprit. For example, if iv_deposit is absent, the block exits with id
        // holding R.id.iv_deposit, the lookups after it are never made, and the message names
        // iv_deposit even if later ids are also missing.
        missingId: {
            id = R.id.cl_balance;
            ConstraintLayout clBalance = (ConstraintLayout) rootView.findViewById(id);
            if (clBalance == null) {
                break missingId;
            }

            id = R.id.item_fund_account;
            UserItemView itemFundAccount = (UserItemView) rootView.findViewById(id);
            if (itemFundAccount == null) {
                break missingId;
            }

            id = R.id.item_help;
            UserItemView itemHelp = (UserItemView) rootView.findViewById(id);
            if (itemHelp == null) {
                break missingId;
            }

            id = R.id.item_more;
            UserItemView itemMore = (UserItemView) rootView.findViewById(id);
            if (itemMore == null) {
                break missingId;
            }

            id = R.id.item_security;
            UserItemView itemSecurity = (UserItemView) rootView.findViewById(id);
            if (itemSecurity == null) {
                break missingId;
            }

            id = R.id.item_transaction;
            UserItemView itemTransaction = (UserItemView) rootView.findViewById(id);
            if (itemTransaction == null) {
                break missingId;
            }

            id = R.id.iv_copy_id;
            AppCompatImageView ivCopyId = (AppCompatImageView) rootView.findViewById(id);
            if (ivCopyId == null) {
                break missingId;
            }

            id = R.id.iv_deposit;
            AppCompatImageView ivDeposit = (AppCompatImageView) rootView.findViewById(id);
            if (ivDeposit == null) {
                break missingId;
            }

            id = R.id.iv_head_edit;
            AppCompatImageView ivHeadEdit = (AppCompatImageView) rootView.findViewById(id);
            if (ivHeadEdit == null) {
                break missingId;
            }

            id = R.id.iv_refresh;
            ImageView ivRefresh = (ImageView) rootView.findViewById(id);
            if (ivRefresh == null) {
                break missingId;
            }

            id = R.id.iv_user_head;
            CircleImageView ivUserHead = (CircleImageView) rootView.findViewById(id);
            if (ivUserHead == null) {
                break missingId;
            }

            id = R.id.iv_withdraw;
            AppCompatImageView ivWithdraw = (AppCompatImageView) rootView.findViewById(id);
            if (ivWithdraw == null) {
                break missingId;
            }

            id = R.id.lay_balance_withdrawable;
            LinearLayout layBalanceWithdrawable = (LinearLayout) rootView.findViewById(id);
            if (layBalanceWithdrawable == null) {
                break missingId;
            }

            id = R.id.ll_banlance;
            LinearLayout llBalance = (LinearLayout) rootView.findViewById(id);
            if (llBalance == null) {
                break missingId;
            }

            // id is not reassigned here because no lookup can fail. If the root is not a
            // SmartRefreshLayout, this cast throws ClassCastException before the remaining lookups
            // run.
            SmartRefreshLayout refreshLayout = (SmartRefreshLayout) rootView;

            id = R.id.rl_bzj;
            FrameLayout rlBzj = (FrameLayout) rootView.findViewById(id);
            if (rlBzj == null) {
                break missingId;
            }

            id = R.id.rl_deposit;
            RadiusRelativeLayout rlDeposit = (RadiusRelativeLayout) rootView.findViewById(id);
            if (rlDeposit == null) {
                break missingId;
            }

            id = R.id.rl_withdraw;
            RadiusRelativeLayout rlWithdraw = (RadiusRelativeLayout) rootView.findViewById(id);
            if (rlWithdraw == null) {
                break missingId;
            }

            id = R.id.title_bar;
            TitleBar titleBar = (TitleBar) rootView.findViewById(id);
            if (titleBar == null) {
                break missingId;
            }

            id = R.id.tv_balance_promo_bonus;
            AppCompatTextView tvBalancePromoBonus = (AppCompatTextView) rootView.findViewById(id);
            if (tvBalancePromoBonus == null) {
                break missingId;
            }

            id = R.id.tv_balance_title;
            AppCompatTextView tvBalanceTitle = (AppCompatTextView) rootView.findViewById(id);
            if (tvBalanceTitle == null) {
                break missingId;
            }

            id = R.id.tv_balance_unit;
            AppCompatTextView tvBalanceUnit = (AppCompatTextView) rootView.findViewById(id);
            if (tvBalanceUnit == null) {
                break missingId;
            }

            id = R.id.tv_balance_value;
            AppCompatTextView tvBalanceValue = (AppCompatTextView) rootView.findViewById(id);
            if (tvBalanceValue == null) {
                break missingId;
            }

            id = R.id.tv_balance_withdrawable;
            AppCompatTextView tvBalanceWithdrawable = (AppCompatTextView) rootView.findViewById(id);
            if (tvBalanceWithdrawable == null) {
                break missingId;
            }

            id = R.id.tv_bio;
            AppCompatTextView tvBio = (AppCompatTextView) rootView.findViewById(id);
            if (tvBio == null) {
                break missingId;
            }

            id = R.id.tv_deposit;
            AppCompatTextView tvDeposit = (AppCompatTextView) rootView.findViewById(id);
            if (tvDeposit == null) {
                break missingId;
            }

            id = R.id.tv_id;
            AppCompatTextView tvId = (AppCompatTextView) rootView.findViewById(id);
            if (tvId == null) {
                break missingId;
            }

            id = R.id.tv_id_value;
            TextView tvIdValue = (TextView) rootView.findViewById(id);
            if (tvIdValue == null) {
                break missingId;
            }

            id = R.id.tv_loading;
            TextView tvLoading = (TextView) rootView.findViewById(id);
            if (tvLoading == null) {
                break missingId;
            }

            id = R.id.tv_user_name;
            AppCompatTextView tvUserName = (AppCompatTextView) rootView.findViewById(id);
            if (tvUserName == null) {
                break missingId;
            }

            id = R.id.tv_withdraw;
            AppCompatTextView tvWithdraw = (AppCompatTextView) rootView.findViewById(id);
            if (tvWithdraw == null) {
                break missingId;
            }

            // Reached only when every lookup succeeded. The root is cast again to match the
            // constructor's parameter type, and this cannot fail because the same cast already
            // succeeded for refreshLayout.
            return new FragmentUserBinding((SmartRefreshLayout) rootView, clBalance, itemFundAccount,
                    itemHelp, itemMore, itemSecurity, itemTransaction, ivCopyId, ivDeposit,
                    ivHeadEdit, ivRefresh, ivUserHead, ivWithdraw, layBalanceWithdrawable,
                    llBalance, refreshLayout, rlBzj, rlDeposit, rlWithdraw, titleBar,
                    tvBalancePromoBonus, tvBalanceTitle, tvBalanceUnit, tvBalanceValue,
                    tvBalanceWithdrawable, tvBio, tvDeposit, tvId, tvIdValue, tvLoading,
                    tvUserName, tvWithdraw);
        }
        // getResourceName turns the integer id into its package:type/entry name, so the message
        // shows, for example, the tv_bio entry rather than a number.
        String missingId = rootView.getResources().getResourceName(id);
        // Thrown instead of returning a partial binding, so a missing view is reported where the
        // binding is created and not later when a field is first used.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
