/*
 * Opens a DatePickerDialog on the current day and turns the picker's year, month and day into a
 * Date through a fresh Calendar.
 */
package com.hl.ui.dialog

import android.app.DatePickerDialog
import android.content.Context
import android.view.View
import java.util.Calendar
import java.util.Date

/**
 * Picks a date, starting at today. onSelect gets the date at 00:00 and the picker view.
 *
 * @param themeResId a style or one of the AlertDialog THEME_ constants
 */
class DataPickDialog(
    private val context: Context,
    private val themeResId: Int,
    private val onSelect: (date: Date, view: View?) -> Unit
) {
    fun showPicker() {
        val today = Calendar.getInstance()
        DatePickerDialog(context, themeResId, { view, year, month, dayOfMonth ->
            val picked = Calendar.getInstance()
            // clear() drops the time of day that getInstance() carries, so the Date is midnight in
            // the default time zone. The month is zero-based in both the picker callback and
            // Calendar, so it passes through unchanged.
            picked.clear()
            picked.set(year, month, dayOfMonth)
            onSelect(picked.time, view)
        }, today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH)).show()
    }
}
