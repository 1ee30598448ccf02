/*
 * Shows one date picker as a bottom popup and reports the chosen day through a callback. The
 * listener must be set before Confirm is pressed; without it Confirm only closes the popup.
 * popupWindow holds the popup shown last, so dismiss closes that one.
 */
package com.drasavel.sport.main.user.view

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.widget.DatePicker
import android.widget.PopupWindow
import android.widget.TextView
import com.drasavel.sport.R
import com.hl.ui.popu.PopuWindowUtils
import java.util.Calendar
import java.util.Date

/**
 * A bottom popup with one date picker. It opens on selectTime (else maxDate, else today), no date
 * after maxDate can be picked, and Confirm hands the date to the listener.
 */
class SelectSingleDatePopu {

    private var popupWindow: PopupWindow? = null
    private var onDateSelect: ((Date) -> Unit)? = null

    fun setOnDateSelectListener(listener: (Date) -> Unit) {
        onDateSelect = listener
    }

    fun showPopu(activity: Activity, anchor: View, selectTime: Date? = null, maxDate: Date? = null) {
        val view = LayoutInflater.from(activity).inflate(R.layout.popu_select_single_date, null)
        val picker = view.findViewById<DatePicker>(R.id.date_picker)
        val start = Calendar.getInstance()
        // Precedence runs selectTime, then maxDate, then now; with only maxDate given, the picker
        // opens on maxDate.
        start.time = selectTime ?: maxDate ?: Date()
        picker.init(start.get(Calendar.YEAR), start.get(Calendar.MONTH), start.get(Calendar.DAY_OF_MONTH), null)
        maxDate?.let { picker.maxDate = it.time }
        view.findViewById<TextView>(R.id.tv_cancel).setOnClickListener { dismiss() }
        view.findViewById<TextView>(R.id.tv_confirm).setOnClickListener {
            val picked = Calendar.getInstance()
            // Hour, minute and second are zeroed so the Date marks the start of the picked day;
            // the milliseconds keep whatever getInstance had.
            picked.set(picker.year, picker.month, picker.dayOfMonth, 0, 0, 0)
            onDateSelect?.invoke(picked.time)
            dismiss()
        }
        // Stored after showing so dismiss, and through it the Cancel and Confirm handlers, can
        // reach it.
        popupWindow = PopuWindowUtils.showAtBottomDimmed(activity, view, anchor)
    }

    fun dismiss() {
        popupWindow?.dismiss()
    }
}
