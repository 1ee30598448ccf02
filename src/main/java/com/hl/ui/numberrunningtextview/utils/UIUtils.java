/*
 * Converts sp to pixels for code that sizes text itself.
 */
package com.hl.ui.numberrunningtextview.utils;

import android.content.Context;
import android.util.TypedValue;

public class UIUtils {

	/**
	 * sp 转 px，跟随用户的字体缩放
	 */
	public static float sp2px(Context context, int sp) {
		// Example: 14 sp at a scaled density of 3 gives 42 px.
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.getResources().getDisplayMetrics());
	}
}
