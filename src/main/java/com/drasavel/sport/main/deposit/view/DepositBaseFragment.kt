/*
 * initPayChannelView stores the channel, grid and amount input that refreshMoney, checkMoney and
 * getMoneyError later read, so it must run first. Before it runs, refreshMoney does nothing and
 * the limits fall back to a minimum of 0 and no maximum. Amounts are compared as BigDecimal
 * through compareTo, so 100 and 100.00 count as equal.
 */
package com.drasavel.sport.main.deposit.view

import android.view.LayoutInflater
import android.widget.GridLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.LayoutRes
import androidx.core.view.children
import androidx.core.view.isVisible
import com.hl.ui.widget.input.CustomCountEditText2
import com.tortador.sdklib.CustomManager
import com.tortador.sdklib.net.bgresponse.PayChannelData
import com.tortador.sdklib.net.response.CommonGridObj
import com.drasavel.sport.R
import com.drasavel.sport.base.BaseFragment
import org.hl.libary.utils.StringUtils
import java.math.BigDecimal

/**
 * Base of the deposit pages: the pay channel, its grid of preset amounts and the amount input
 * checked against the channel's limits. A tapped grid cell is posted to CustomManager.gridLive,
 * which each page observes; the custom-amount cell has id -1.
 */
open class DepositBaseFragment(@LayoutRes layoutId: Int) : BaseFragment(layoutId) {

    /**
     * The code of the pay channel this page deposits through.
     */
    open val payType: String = ""

    private var payChannel: PayChannelData? = null
    private var moneyGrid: GridLayout? = null
    private var moneyEdit: CustomCountEditText2? = null

    private val minAmount: BigDecimal
        get() = BigDecimal(payChannel?.minAmount ?: 0)

    /**
     * null when the channel sets no upper limit.
     */
    private val maxAmount: BigDecimal?
        get() = payChannel?.maxAmount?.takeIf { it > 0 }?.let { BigDecimal(it) }

    /**
     * Returns the first channel of the current pay kind whose payName equals code, or null when
     * there is no pay kind or no match.
     */
    fun getPayChannelData(code: String): PayChannelData? =
        CustomManager.payKind?.channels?.firstOrNull { it.payName == code }

    /**
     * Fills the grid with the channel's preset amounts plus the custom-amount cell; without a
     * channel or presets the grid is hidden.
     */
    fun initPayChannelView(channel: PayChannelData?, grid: GridLayout, et: CustomCountEditText2) {
        payChannel = channel
        moneyGrid = grid
        moneyEdit = et
        grid.removeAllViews()
        val amounts = channel?.amounts.orEmpty()
        grid.isVisible = amounts.isNotEmpty()
        if (amounts.isEmpty()) return
        // Preset cells get the ids "0", "1" and so on by position, and the custom cell comes last
        // with "-1"; for two amounts the ids are 0, 1, -1.
        val cells = amounts.mapIndexed { index, amount ->
            CommonGridObj(index.toString(), StringUtils.dealMoneyThousandNoZero(amount))
        } + CommonGridObj("-1", "")
        for (obj in cells) {
            val cell = LayoutInflater.from(grid.context).inflate(R.layout.item_money_grid, grid, false) as TextView
            cell.text = if (obj.id == "-1") getString(R.string.str_other_amount) else obj.content
            cell.tag = obj
            // The click only posts the cell, and any change of selection comes from whoever
            // observes gridLive.
            cell.setOnClickListener { CustomManager.gridLive.postValue(obj) }
            grid.addView(cell)
        }
        refreshMoney()
    }

    /**
     * Marks the preset cell that holds the typed amount, or the custom cell when none does.
     */
    fun refreshMoney() {
        val grid = moneyGrid ?: return
        val text = moneyEdit?.text.orEmpty()
        val preset = grid.children.firstOrNull { cell ->
            val obj = cell.tag as CommonGridObj
            // Commas are stripped before comparing, so a cell reading "1,000" matches a typed
            // "1000", but "1000.00" does not.
            obj.id != "-1" && obj.content.toString().replace(",", "") == text
        }
        grid.children.forEach { cell ->
            cell.isSelected = if (preset != null) cell == preset else (cell.tag as CommonGridObj).id == "-1"
        }
    }

    fun onCustomMoneySelected() {
        moneyGrid?.let { selectMoneyItem(it, -1) }
        moneyEdit?.focusInput()
    }

    fun selectMoneyItem(grid: GridLayout, id: Int) {
        // Ids are compared as strings, so -1 matches the custom cell's "-1".
        grid.children.forEach { cell -> cell.isSelected = (cell.tag as CommonGridObj).id == id.toString() }
    }

    /**
     * The amount's error, "" when it is within the channel's limits. flag 1 puts an amount outside
     * the limits back inside them; flag 0 shows the error under the input.
     */
    fun checkMoney(text: String, flag: Int): String {
        val error = getMoneyError(text)
        if (error.isEmpty()) {
            moneyEdit?.showError("")
            return ""
        }
        if (flag == 1) {
            val amount = text.toBigDecimalOrNull()
            val max = maxAmount
            // With min 100 and max 5000, "9000" becomes 5000 and "50" becomes 100. With flag 1,
            // any other error, even empty text, also becomes the minimum when that is above 0.
            val fixed = when {
                amount != null && max != null && amount > max -> max
                minAmount > BigDecimal.ZERO -> minAmount
                else -> null
            }
            if (fixed != null) {
                // Returns "" after correcting, since the new text is within the limits.
                moneyEdit?.etEdit?.setText(fixed.toPlainString())
                return ""
            }
        }
        // Empty input clears the shown error, but the error is still returned to the caller.
        moneyEdit?.showError(if (text.isEmpty()) "" else error)
        return error
    }

    fun getMoneyError(text: String = moneyEdit?.text.orEmpty()): String {
        val amount = text.toBigDecimalOrNull()
        val max = maxAmount
        // Unparsable text, zero and negative amounts fail, and a channel maximum of 0 or less
        // means there is no upper check.
        val valid = amount != null && amount > BigDecimal.ZERO && amount >= minAmount && (max == null || amount <= max)
        return if (valid) "" else getAmountRangeText()
    }

    /**
     * With min 100 and no maximum, this reads "₱100~₱".
     */
    fun getAmountRangeText(): String = "₱$minAmount~₱${maxAmount ?: ""}"

    fun setIconSize(imageView: ImageView, sizeDp: Float) {
        // Converts dp to pixels and truncates: 18dp at density 2.75 gives 49.5, which becomes 49
        // px. The view must already have layout params.
        val size = (sizeDp * resources.displayMetrics.density).toInt()
        imageView.layoutParams = imageView.layoutParams.apply {
            width = size
            height = size
        }
    }
}
