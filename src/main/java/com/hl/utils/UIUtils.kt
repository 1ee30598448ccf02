/*
 * Shared UI helpers for activities: placing a phone call after a CALL_PHONE request through
 * XXPermissions, opening a link or a Google Maps location, spinning a view, and showing a bottom
 * notice popup. Every member lives in the companion object and is called on the class. The two
 * notice dialogs each inflate dialog_notice_msg, fill in the texts and show it with
 * PopuWindowUtils.showAtBottomDimmed. They store the result in the single popupWindow slot, which
 * setPopupWindow and getPopupWindow also use.
 */
package com.hl.utils

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.net.Uri
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView
import com.example.hl_ui.R
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.XXPermissions
import com.hl.ui.dialog.TopToast
import com.hl.ui.popu.PopuWindowUtils
import org.hl.libary.utils.StringUtils
import org.hl.libary.utils.ToastUtils

/**
 * activity 公用的UI 处理类，比如提示框等
 */
class UIUtils {
    companion object {

        /**
         * Only one window is kept, and each notice dialog overwrites it. The click listeners read
         * the field when clicked, so they dismiss whichever window is stored at that moment.
         */
        private var popupWindow: PopupWindow? = null

        /**
         * ACTION_CALL dials straight away instead of opening the dialer, which is why the
         * CALL_PHONE grant must come first.
         */
        fun callPhone(context: Context, phoneNum: String) {
            //动态权限申请
            XXPermissions.with(context)
                .permission(Manifest.permission.CALL_PHONE)
                .request(object : OnPermissionCallback {

                    override fun onGranted(permissions: List<String>, all: Boolean) {
                        // all is false when only part of the request was granted; the call starts
                        // only with the full grant.
                        if (all) {
                            val intent = Intent(Intent.ACTION_CALL)
                            val data = Uri.parse("tel:$phoneNum")
                            intent.data = data
                            context.startActivity(intent)
                        } else {
                            ToastUtils.showToast(context, "please open call phone permission")
                        }
                    }

                    // Covers both a plain denial and a permanent one with the same toast.
                    override fun onDenied(permissions: List<String>, never: Boolean) {
                        ToastUtils.showToast(context, "please open call phone permission")
                    }
                })
        }

        fun getPopupWindow(): PopupWindow? {
            return popupWindow
        }

        fun openUrl(contex: Context, url: String?) {
            // Null or empty links stop here with a top toast instead of being parsed.
            if (StringUtils.isEmpty(url)) {
                TopToast(contex).show("链接地址不能为空")
                return
            }
            val uri: Uri = Uri.parse(url)
            val intent = Intent()
            intent.action = Intent.ACTION_VIEW
            intent.data = uri
            // No handler check is made, so startActivity throws ActivityNotFoundException if
            // nothing can view the URI.
            contex.startActivity(intent)
        }

        fun openMap(contex: Context, jd: String, wd: String, address: String) {//"geo:纬度,经度?q=地址"
            // jd fills the first coordinate and wd the second. The address is encoded so spaces
            // and ampersands stay inside the q parameter.
            val uri: Uri = Uri.parse("geo:$jd,$wd?q=" + Uri.encode(address))
            val intent: Intent = Intent(Intent.ACTION_VIEW, uri)
            try {
                // Pinning the Google Maps package makes startActivity throw when that app is
                // absent, and the catch turns that into a toast.
                intent.setPackage("com.google.android.apps.maps");
                contex.startActivity(intent)
            } catch (e: Exception) {
                TopToast(contex).show("please install google map")
            }
        }

        fun setPopupWindow(window: PopupWindow?) {
            popupWindow = window
        }


        /**
         * 单按钮消息提交
         */
        fun showNoticeDialog(
            context: Activity,
            title: String,
            content: String,
            btn: String,
            sview: View,
            callBack: CommonEmptyCallBack
        ): PopupWindow {
            // Inflated with no parent, so the popup supplies the layout parameters.
            val view: View = LayoutInflater.from(context).inflate(R.layout.dialog_notice_msg, null)
            val verifyYour: TextView = view.findViewById(R.id.verify_your)
            val verifyYour_desc: TextView = view.findViewById(R.id.verify_your_desc)
            val getIt: TextView = view.findViewById(R.id.rv_get_it)
            val ivClose: ImageView = view.findViewById(R.id.iv_close)

            ivClose.setOnClickListener {
                popupWindow!!.dismiss()
            }
            verifyYour.text = title
            verifyYour_desc.text = content
            getIt.text = btn
            // The window is stored before the button listener is attached, so that listener and
            // the close listener above find it through the field.
            popupWindow = PopuWindowUtils.showAtBottomDimmed(context, view, sview)
            getIt.setOnClickListener {
                callBack.onCallBack()
                popupWindow!!.dismiss()
            }
            return popupWindow!!
        }

        /**
         * 单按钮消息提交
         */
        fun showHtmlNoticeDialog(
            context: Activity,
            title: String,
            content: String,
            btn: String,
            sview: View,
            callBack: CommonEmptyCallBack
        ): PopupWindow {
            val view: View = LayoutInflater.from(context).inflate(R.layout.dialog_notice_msg, null)
            val verifyYour: TextView = view.findViewById(R.id.verify_your)
            val verifyYour_desc: TextView = view.findViewById(R.id.verify_your_desc)
            val getIt: TextView = view.findViewById(R.id.rv_get_it)
            val ivClose: ImageView = view.findViewById(R.id.iv_close)

            ivClose.setOnClickListener {
                popupWindow!!.dismiss()
            }

            // The img src carries the drawable resource id as a decimal number; the image getter
            // below turns it back into an id.
            var html = "<img src=${R.drawable.cs_new}> "+ btn

            getIt.text = Html.fromHtml(html,{ id: String ->
                val drawable: Drawable = context.resources.getDrawable(Integer.parseInt(id),null)
                // The height is cut by 15 pixels, which squeezes the icon's box beside the button
                // text.
                drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight-15)
                drawable
            }, null)


            verifyYour.text = title
            verifyYour_desc.text = content
            popupWindow = PopuWindowUtils.showAtBottomDimmed(context, view, sview)
            getIt.setOnClickListener {
                callBack.onCallBack()
                popupWindow!!.dismiss()
            }
            return popupWindow!!
        }


        /**
         * Spins the view about its centre, one turn per second, until its animation is cleared or
         * replaced.
         */
        fun startRotateAnimation(v: View) {
            val animation = RotateAnimation(
                0f, 360f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f
            )
            animation.duration = 1000 // 设置动画持续时间
            animation.interpolator = LinearInterpolator() // 设置线性插值器
            animation.repeatCount = Animation.INFINITE // 设置动画重复次数为无限循环
            animation.repeatMode = Animation.RESTART // 设置动画重复模式为重新开始
            v.startAnimation(animation)

        }
    }
}
