/*
 * Shows a slide-puzzle captcha in a bottom sheet. It first shows a placeholder image, then after
 * one second decodes the two Base64 images into the drag view. When the view reports a drag
 * position, it passes that position as JSON, with the token and key, to the success callback.
 * Callers chain the with*Listener builders before showing the sheet and can swap in a new
 * challenge through updateCaptcha. One main-looper Handler carries all delayed work and is cleared
 * when the view is destroyed.
 */
package com.drasavel.sport.main.user.view.loginandregister.captchadialog.view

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

/**
 * All four values stay mutable so updateCaptcha and the setters can replace them for a new
 * challenge.
 */
class CaptchaFragmentV2(
    private var baseImageBase64: String,
    private var slideImageBase64: String,
    private var key: String,
    private var token: String
) : BottomSheetDialogFragment() {
    override fun getTheme(): Int {
        return R.style.CustomBottomSheetDialogTheme
    }

    /**
     * Because this is lateinit, it must be assigned through withSuccessListener or
     * setSuccessCallback before a drag is reported, or reading it throws.
     */
    private lateinit var successCallback: (pointStr: String, token: String, key: String) -> Unit
    private lateinit var errorCallback: (String) -> Unit
    /**
     * The refresh button invokes this directly, so it must be assigned before the sheet is shown.
     */
    private lateinit var refreshCallback: () -> Unit
    private var resultsListener: OnResultsListener? = null
    /**
     * postDelayed creates this lazily on the main looper, and onDestroyView empties its queue.
     */
    private var handler: Handler? = null
    private lateinit var dragImageView: DragImageView
    private lateinit var progressBar: ProgressBar
    private lateinit var refreshImageView: ImageView
    private lateinit var refreshButton: ImageView
    private lateinit var deleteButton: TextView

    /**
     * Needs dragImageView and progressBar already bound by onCreateView, so it runs from the
     * delayed task scheduled there or from updateCaptcha on a live view.
     */
    private fun loadImages() {
        try {
            // A missing bitmap throws here and ends in the error path below
            val baseImageBitmap = ImageUtil.base64ToBitmap(baseImageBase64)!!
            val slideImageBitmap = ImageUtil.base64ToBitmap(slideImageBase64)!!
            dragImageView.setImages(baseImageBitmap, slideImageBitmap)
            dragImageView.setSBUnMove(true)
            // The listener is attached only after the real images are set, so the placeholder from
            // onCreateView cannot submit a point.
            setDragListener()
            dragImageView.visibility = View.VISIBLE
            progressBar.visibility = View.GONE
        } catch (e: Exception) {
            e.printStackTrace()
            // Waits one second after the failure, then shows the view again with
            // setSBUnMove(false) and a toast.
            postDelayed({
                dragImageView.setSBUnMove(false)
                dragImageView.visibility = View.VISIBLE
                progressBar.visibility = View.GONE
                Toast.makeText(context, "Error！Please try again later!", Toast.LENGTH_SHORT).show()
            },1000)
        }
    }

    fun setDragListener() {
        dragImageView.setDragListenner { p -> submitPoint(p) }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.dialog_captcha2, container, false)
        // Back presses and outside taps cannot close the sheet, so it closes only through the
        // delete button's dismiss.
        setCancelable(false)

        deleteButton = view.findViewById(R.id.tv_delete)
        refreshButton = view.findViewById(R.id.tv_refresh)
        dragImageView = view.findViewById(R.id.dragView)
        progressBar = view.findViewById(R.id.rl_pb)

        deleteButton.setOnClickListener {
            dismiss()
        }
        refreshButton.setOnClickListener {
            refreshCallback.invoke()  // 直接调用成员变量中的回调
        }

        // The same default drawable fills both the base and slide slots until the delayed
        // loadImages runs.
        val b = ImageUtil.drawableToBitmap(requireContext(), R.drawable.bg_code_default)
        dragImageView.setImages(b!!, b)
        dragImageView.setSBUnMove(true)

        // If the view is destroyed within this 1000 ms, onDestroyView removes this task before it
        // runs.
        postDelayed({
            loadImages()
        }, 1000)

        return view
    }

    override fun onDestroyView() {
        // Drops pending loads and error toasts so they do not run after the views are gone.
        handler?.removeCallbacksAndMessages(null)
        super.onDestroyView()
    }

    private fun submitPoint(x: Double) {
        // Only the horizontal offset comes from the drag, and the second coordinate is the fixed
        // 5.0. For example, a drag reported at 123.4 becomes Point(123.4, 5.0) before Gson
        // serializes it.
        val point = Point(x, 5.0)
        val pointStr = Gson().toJson(point)
        Log.d("TAG", "pointStr:$pointStr")
        // Sends whatever token and key were set last, so after updateCaptcha the new challenge's
        // pair goes with the point.
        successCallback.invoke(pointStr, token, key)
    }

    fun updateCaptcha(
        baseImageBase64: String,
        slideImageBase64: String,
        key: String,
        token: String
    ) {
        this.baseImageBase64 = baseImageBase64
        this.slideImageBase64 = slideImageBase64
        this.key = key
        this.token = token
        // Loads immediately, without the one-second delay used on first creation.
        loadImages()
    }

    fun releaseDrag() {
        try {
            // Any exception is swallowed, including the one thrown when dragImageView is still
            // uninitialized.
            dragImageView.reset()
        } catch (ignored: Exception) {
        }
    }

    interface OnResultsListener {
        fun onResult(result: String)
    }

    /**
     * Returns this fragment so calls chain, for example CaptchaFragmentV2(...).withRefreshListener
     * { }.withSuccessListener { ... }.
     */
    fun withRefreshListener(listener: () -> Unit) = apply {
        refreshCallback = listener
    }

    fun withErrorListener(listener: (String) -> Unit) = apply {
        errorCallback = listener
    }

    fun withSuccessListener(listener: (pointStr: String, token: String, key: String) -> Unit) = apply {
        successCallback = listener
    }

    fun setResultsListener(listener: OnResultsListener?) {
        this.resultsListener = listener
    }

    fun setNonNullResultsListener(listener: OnResultsListener) {
        this.resultsListener = listener
    }

    /**
     * Every delayed task shares this one handler, which is what lets onDestroyView cancel them all
     * at once.
     */
    fun postDelayed(runnable: Runnable, delayMillis: Int) {
        if (handler == null) {
            handler = Handler(Looper.getMainLooper())
        }
        handler!!.postDelayed(runnable, delayMillis.toLong())
    }

    fun getBaseImageBase64(): String {
        return this.baseImageBase64
    }

    fun setBaseImageBase64(baseImageBase64: String) {
        this.baseImageBase64 = baseImageBase64
    }

    fun getHandler(): Handler? {
        return this.handler
    }

    /**
     * onDestroyView clears only the handler stored here, so tasks posted on a replaced handler
     * stay queued.
     */
    fun setHandler(handler: Handler?) {
        this.handler = handler
    }

    fun getRefreshImageView(): ImageView {
        return this.refreshImageView
    }

    fun setRefreshImageView(refreshImageView: ImageView) {
        this.refreshImageView = refreshImageView
    }

    fun getKey(): String {
        return this.key
    }

    fun setKey(key: String) {
        this.key = key
    }

    fun getErrorCallback(): (String) -> Unit {
        return this.errorCallback
    }

    fun setErrorCallback(errorCallback: (String) -> Unit) {
        this.errorCallback = errorCallback
    }

    fun getRefreshCallback(): () -> Unit {
        return this.refreshCallback
    }

    fun setRefreshCallback(refreshCallback: () -> Unit) {
        this.refreshCallback = refreshCallback
    }

    fun getResultsListener(): OnResultsListener? {
        return this.resultsListener
    }


    fun getSuccessCallback(): (String, String, String) -> Unit {
        return this.successCallback
    }

    fun setSuccessCallback(successCallback: (String, String, String) -> Unit) {
        this.successCallback = successCallback
    }

    fun getSlideImageBase64(): String {
        return this.slideImageBase64
    }

    fun setSlideImageBase64(slideImageBase64: String) {
        this.slideImageBase64 = slideImageBase64
    }

    fun getToken(): String {
        return this.token
    }

    fun setToken(token: String) {
        this.token = token
    }
}
