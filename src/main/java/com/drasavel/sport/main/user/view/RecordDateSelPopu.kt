/*
 * Builds a two-picker popup. Each picker starts on the date passed in, or today when that does not
 * parse, and is capped at the current moment. Confirm formats both pickers as zero-padded strings,
 * rejects a range whose start lies after its end, and posts the range; Cancel only closes. Nothing
 * is returned to the caller; the result reaches observers of the shared LiveData.
 */
package com.drasavel.sport.main.user.view

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.widget.DatePicker
import android.widget.TextView
import com.drasavel.sport.R
import com.hl.ui.popu.PopuWindowUtils
import com.hl.ui.dialog.TopToast
import com.tortador.sdklib.CustomManager
import com.tortador.sdklib.net.response.DateFilterModel
import org.hl.libary.utils.DateTimeUtil
import java.util.Calendar

/**
 * Picks a start and an end date ("yyyy-MM-dd") for the record lists. Confirm posts the range to
 * CustomManager.dateFilterLive, which the record lists observe.
 */
internal class RecordDateSelPopu {

    fun showPopup(activity: Activity, start: String, end: String, anchor: View) {
        val view = LayoutInflater.from(activity).inflate(R.layout.popu_record_date_sel, null)
        val startPicker = view.findViewById<DatePicker>(R.id.dp_start)
        val endPicker = view.findViewById<DatePicker>(R.id.dp_end)
        initPicker(startPicker, start)
        initPicker(endPicker, end)
        val popup = PopuWindowUtils.showAtBottomDimmed(activity, view, anchor)
        view.findViewById<TextView>(R.id.tv_cancel).setOnClickListener { popup.dismiss() }
        view.findViewById<TextView>(R.id.tv_confirm).setOnClickListener {
            val startDate = format(startPicker)
            val endDate = format(endPicker)
            // Zero padding makes string order match date order: month 9 becomes "09", so "-09-"
            // sorts before "-10-" as the dates do.
            if (startDate > endDate) {
                TopToast(activity).showError("The start date must not be after the end date")
                return@setOnClickListener
            }
            // postValue hands the range to observers on the main thread, after this handler
            // returns.
            CustomManager.dateFilterLive.postValue(DateFilterModel(0, 0, startDate, endDate, true))
            popup.dismiss()
        }
    }

    private fun initPicker(picker: DatePicker, date: String) {
        val calendar = Calendar.getInstance()
        // An unparsable or empty date leaves the calendar on today.
        DateTimeUtil.parseDate(date, "yyyy-MM-dd")?.let { calendar.time = it }
        picker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), null)
        // Set after init, so no day later than now can be chosen.
        picker.maxDate = System.currentTimeMillis()
    }

    private fun format(picker: DatePicker): String =
        String.format("%04d-%02d-%02d", picker.year, picker.month + 1, picker.dayOfMonth)
}
