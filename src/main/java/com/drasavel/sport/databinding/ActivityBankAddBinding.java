/*
 * Binds the bank-add form layout. inflate creates the tree from R.layout.activity_bank_add, and
 * bind finds ten required views by id (input fields, a button, a selection row and icon, and the
 * title bar) and stores each in a final field beside the root. Lookups run in a fixed order, and
 * the first missing view aborts binding with an exception, so a returned binding never holds a
 * null view.
 */
package com.drasavel.sport.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;

import com.aries.ui.view.radius.RadiusRelativeLayout;
import com.aries.ui.view.radius.RadiusTextView;
import com.hjq.bar.TitleBar;
import com.hl.ui.widget.CustomFieldText;
import com.hl.ui.widget.input.CustomCountEditText2;
import com.drasavel.sport.R;
import com.drasavel.sport.widget.CustomClearEditText;

/**
 * ViewBinding ActivityBankAddBinding
 */
public final class ActivityBankAddBinding implements ViewBinding {
  /**
   * Root of the bound layout; the cast in bind means the layout root must be a LinearLayoutCompat.
   */
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final RadiusTextView btnNext;

  @NonNull
  public final CustomCountEditText2 etAmountName;

  @NonNull
  public final CustomCountEditText2 etAmountNumber;

  @NonNull
  public final CustomCountEditText2 etBank;

  @NonNull
  public final CustomClearEditText etEpassword;

  @NonNull
  public final CustomFieldText etName;

  @NonNull
  public final CustomFieldText etPhone;

  /**
   * An AppCompatImageView found by the camel-case id R.id.llSelBank, separate from the rl_sel_bank
   * row below.
   */
  @NonNull
  public final AppCompatImageView llSelBank;

  @NonNull
  public final RadiusRelativeLayout rlSelBank;

  @NonNull
  public final TitleBar titleBar;

  /**
   * Private; only bind constructs it, passing the views in the order they were looked up.
   */
  private ActivityBankAddBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull RadiusTextView btnNext, @NonNull CustomCountEditText2 etAmountName,
      @NonNull CustomCountEditText2 etAmountNumber, @NonNull CustomCountEditText2 etBank,
      @NonNull CustomClearEditText etEpassword, @NonNull CustomFieldText etName,
      @NonNull CustomFieldText etPhone, @NonNull AppCompatImageView llSelBank,
      @NonNull RadiusRelativeLayout rlSelBank, @NonNull TitleBar titleBar) {
    this.rootView = rootView;
    this.btnNext = btnNext;
    this.etAmountName = etAmountName;
    this.etAmountNumber = etAmountNumber;
    this.etBank = etBank;
    this.etEpassword = etEpassword;
    this.etName = etName;
    this.etPhone = etPhone;
    this.llSelBank = llSelBank;
    this.rlSelBank = rlSelBank;
    this.titleBar = titleBar;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityBankAddBinding inflate(@NonNull LayoutInflater inflater) {
    // Detached inflate: with no parent, the returned root has no container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityBankAddBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached, then added by hand when attachToParent is true, which requires a
    // non-null parent.
    View root = inflater.inflate(R.layout.activity_bank_add, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityBankAddBinding bind(@NonNull View rootView) {
    // Tracks the current lookup's id so that the thrown message can name the missing view.
    int id;
    missingId: {
      id = R.id.btn_next;
      RadiusTextView btnNext = rootView.findViewById(id);
      if (btnNext == null) {
        break missingId;
      }

      id = R.id.et_amount_name;
      CustomCountEditText2 etAmountName = rootView.findViewById(id);
      if (etAmountName == null) {
        break missingId;
      }

      id = R.id.et_amount_number;
      CustomCountEditText2 etAmountNumber = rootView.findViewById(id);
      if (etAmountNumber == null) {
        break missingId;
      }

      id = R.id.et_bank;
      CustomCountEditText2 etBank = rootView.findViewById(id);
      if (etBank == null) {
        break missingId;
      }

      id = R.id.et_epassword;
      CustomClearEditText etEpassword = rootView.findViewById(id);
      if (etEpassword == null) {
        break missingId;
      }

      id = R.id.et_name;
      CustomFieldText etName = rootView.findViewById(id);
      if (etName == null) {
        break missingId;
      }

      id = R.id.et_phone;
      CustomFieldText etPhone = rootView.findViewById(id);
      if (etPhone == null) {
        break missingId;
      }

      id = R.id.llSelBank;
      AppCompatImageView llSelBank = rootView.findViewById(id);
      if (llSelBank == null) {
        break missingId;
      }

      id = R.id.rl_sel_bank;
      RadiusRelativeLayout rlSelBank = rootView.findViewById(id);
      if (rlSelBank == null) {
        break missingId;
      }

      id = R.id.title_bar;
      TitleBar titleBar = rootView.findViewById(id);
      if (titleBar == null) {
        break missingId;
      }

      return new ActivityBankAddBinding((LinearLayoutCompat) rootView, btnNext, etAmountName,
          etAmountNumber, etBank, etEpassword, etName, etPhone, llSelBank, rlSelBank, titleBar);
    }
    // Example: if et_epassword is missing, the four earlier lookups succeed, id is
    // R.id.et_epassword at the break, and the message names that resource.
    throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
  }
}
