/*
 * Bottom-sheet slider captcha. showCaptcha stores two Base64 images and an AES key, then
 * initCaptcha decodes the images into the DragImageView. Each drag ratio becomes a Point, which is
 * serialized with Gson, encrypted with the key and passed to the listener. onCreateView binds the
 * views, shows a placeholder and decodes any data stored before then. If decoding fails, an error
 * appears after a delay on a main-thread Handler that onDestroyView clears.
 */
package com.drasavel.sport.widget

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.gson.Gson
import com.hl.ui.blockpuzz.utils.ImageUtil
import com.hl.ui.blockpuzz.view.DragImageView
import com.tortador.sdklib.net.bgresponse.Point
import com.drasavel.sport.R
import org.hl.libary.utils.AESUtil

class BlockPuzzleDialog : BottomSheetDialogFragment() {

    /**
     * Kept after showCaptcha so a refresh can decode the same images again and each drag result is
     * encrypted with the same key.
     */
    var baseImageBase64 = ""
    var slideImageBase64 = ""
    var key = ""
    var token = ""

    private lateinit var tv_delete: TextView
    private lateinit var tv_refresh: ImageView
    private lateinit var dragView: DragImageView
    private lateinit var rl_pb: ProgressBar

    /**
     * Created on the first postDelayed and reused, so a single removeCallbacksAndMessages in
     * onDestroyView clears every pending callback.
     */
    var handler: Handler? = null
    fun postDelayed(runnable: Runnable, time: Int) {
        (handler ?: Handler(Looper.getMainLooper()).apply {
            handler = this
        }).postDelayed(runnable, time.toLong())
    }

    interface OnResultsListener {
        fun onResult(result: String)
    }
    var listener: OnResultsListener? = null

    fun setOnResultsListener(mOnResultsListener: OnResultsListener) {
        this.listener = mOnResultsListener
    }

    private fun sendDragResult(ratio: Double) {
        // The y value is always 5.0; only the drag ratio varies. The JSON is AES-encoded with the
        // key from showCaptcha and handed to the listener.
        val point=Point(ratio,5.0)
        val pointString = Gson().toJson(point).toString()
        Log.e("jdoe",pointString)
        var pointStringAes = AESUtil.encode(pointString, key)
        Log.e("jdoe",pointStringAes)
        listener?.onResult(pointStringAes)
    }

    /**
     * The !! turn a null bitmap into an exception, so a bad Base64 string reaches the catch like
     * any other failure.
     */
    private fun initCaptcha() {
        try {
            dragView.visibility = View.INVISIBLE
            rl_pb.visibility = View.VISIBLE
            val baseImage = ImageUtil.base64ToBitmap(baseImageBase64)!!
            val inverseBaseImage= ImageUtil.base64ToBitmap(slideImageBase64)!!
            dragView.setImages(baseImage, inverseBaseImage)
            dragView.setSBUnMove(true)
            setDragListener()
            dragView.visibility = View.VISIBLE
            rl_pb.visibility = View.GONE
        } catch (e: Exception) {
            e.printStackTrace()
            // The progress bar made visible above stays on screen for one second until showError
            // hides it and shows the toast.
            postDelayed({
                showError()
            }, 1000)
        }
    }

    private fun showError() {
        dragView.setSBUnMove(false)
        dragView.visibility = View.VISIBLE
        rl_pb.visibility = View.GONE
        Toast.makeText(context, "Error！Please try again later !", Toast.LENGTH_SHORT).show()
    }

    /**
     * Each onDrag ratio is passed straight to sendDragResult, with no batching or checks in
     * between.
     */
    fun setDragListener() {
        dragView.setDragListenner(object : DragImageView.DragListenner {
            override fun onDrag(ratio: Double) {
                sendDragResult(ratio)
            }
        })
    }

    /**
     * 展示验证码
     */
    fun showCaptcha(baseImageBase64: String, slideImageBase64: String, key: String, token: String) {
        this.baseImageBase64 = baseImageBase64
        this.slideImageBase64 = slideImageBase64
        this.key = key
        this.token = token
        initCaptcha()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val v = inflater.inflate(R.layout.dialog_captcha, container, false)
        // Back presses and outside taps do not close the sheet; tv_delete's dismiss closes it.
        isCancelable = false
        tv_delete = v.findViewById(R.id.tv_delete)
        tv_refresh = v.findViewById(R.id.tv_refresh)
        dragView = v.findViewById(R.id.dragView)
        rl_pb = v.findViewById(R.id.rl_pb)
        tv_delete.setOnClickListener { dismiss() }
        // Refresh decodes the stored Base64 images again and does not fetch new ones.
        tv_refresh.setOnClickListener { initCaptcha() }

        // The placeholder drawable serves as both images, so the drag view has bitmaps before real
        // captcha data arrives; data set before showing is decoded at once.
        val baseImage = ImageUtil.drawableToBitmap(requireContext(), R.drawable.bg_default)
        dragView.setImages(baseImage!!, baseImage)
        dragView.setSBUnMove(false)
        if (baseImageBase64.isNotEmpty()) initCaptcha()
        return v
    }

    override fun onDestroyView() {
        // Removes a pending showError so it cannot touch the views or the context after the view
        // is gone.
        handler?.removeCallbacksAndMessages(null)
        super.onDestroyView()
    }
}
