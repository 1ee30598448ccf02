/*
 * Lets a ValueAnimator step between two BigDecimal amounts without converting them to double.
 */
package com.hl.ui.numberrunningtextview.numberrunningtextview;

import android.animation.TypeEvaluator;

import java.math.BigDecimal;

/**
 * Linear interpolation between two BigDecimal values for ValueAnimator.ofObject.
 */
class BigDecimalEvaluator implements TypeEvaluator<BigDecimal> {

	@Override
	public BigDecimal evaluate(float fraction, BigDecimal startValue, BigDecimal endValue) {
		// The float goes through its decimal string, so 0.1f multiplies as 0.1. From 100 to 200 at
		// 0.25 this gives 125.00.
		return startValue.add(endValue.subtract(startValue).multiply(new BigDecimal(String.valueOf(fraction))));
	}
}
