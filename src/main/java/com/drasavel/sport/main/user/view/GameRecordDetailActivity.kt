/*
 * Shows the details of one game record passed in the intent under the key "record". onCreate reads
 * the record, and bindRecord fills the title bar and text views. bindRecord works out the sign,
 * colour and formatted text of the win/loss value once and reuses them for the money, unit and win
 * fields.
 */
package com.drasavel.sport.main.user.view

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.TextUtils
import com.tortador.sdklib.net.response.RecordGameBean
import com.drasavel.sport.R
import com.drasavel.sport.base.BaseActivity
import com.drasavel.sport.databinding.ActivityGameRecordDetailBinding
import java.math.BigDecimal
import org.hl.libary.utils.ColorUtils
import org.hl.libary.utils.StringUtils

class GameRecordDetailActivity : BaseActivity() {

    private val binding by lazy(LazyThreadSafetyMode.NONE) { ActivityGameRecordDetailBinding.inflate(layoutInflater) }

    private var record: RecordGameBean? = null

    /**
     * bindRecord sets this to winColor or loseColor and applies it to every amount view. It stays
     * empty until bindRecord runs.
     */
    var currentColor = ""
    private val winColor = "#03CA02"
    private val loseColor = "#E40011"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding.titleBar.leftView.setOnClickListener { finish() }
        setContentView(binding.root)
        record = intent.getSerializableExtra("record") as RecordGameBean
        bindRecord()
    }

    @SuppressLint("SetTextI18n")
    fun bindRecord() {
        binding.titleBar.setTitle("Game Record Details")
        record?.apply {
            var dealWin = winOrLose
            // True only when winOrLose parses to a value above zero. Null, empty and zero all
            // count as not winning. For example, "150" gives true, while "0" and "-20" give false.
            var winAdd = if (winOrLose.isNullOrEmpty()) {
                false
            } else {
                BigDecimal(winOrLose.toString()) > BigDecimal("0")
            }

            if (!TextUtils.isEmpty(winOrLose)) dealWin = StringUtils.dealMoneyThousand(winOrLose)
            if (winAdd) {
                binding.tvMoneyType.text = "+"
                currentColor = winColor
                // Only a win gets a plus added to the text. For other values dealWin stays as
                // formatted, and tvMoneyType shows "-" for zero and losses alike.
                dealWin = "+$dealWin"
            } else {
                binding.tvMoneyType.text = "-"
                currentColor = loseColor
            }
            binding.tvUnit.setTextColor(ColorUtils.getColor(currentColor))
            binding.tvMoney.text = dealWin
            binding.tvMoneyType.setTextColor(ColorUtils.getColor(currentColor))
            binding.tvMoney.setTextColor(ColorUtils.getColor(currentColor))

            binding.tvPlatform.text = platform

            binding.tvGameType.text = gameType
            binding.tvGameName.text = gameName
            binding.tvBetTime.text = betTime
            binding.tvBetAmount.text = StringUtils.dealMoneyThousand(betAmount) + getString(R.string.money_type_logo)
            binding.tvPayoutTime.text = payoutTime

            binding.tvWinValue.text = "$dealWin${getString(R.string.money_type_logo)}"
            binding.tvWinValue.setTextColor(ColorUtils.getColor(currentColor))
            // Any status other than "1" or "0", including null, is shown as Canceled.
            binding.tvStatus.text = when (status) {
                "1" -> "Completed"
                "0" -> "Uncompleted"
                else -> "Canceled"
            }
        }
    }
}
