/*
 * Draws a number as a row of rounded boxes, one digit per box, with commas and dots drawn bare
 * between them, and counts up to a new value with a ValueAnimator. setContent, also called from
 * onAttachedToWindow with the value stored by setNum, passes content to animateTo. animateTo
 * animates a BigDecimal from 0 to the target and reformats text on each frame, or sets text
 * directly for negative, too small or unparsable input. onDraw prefixes "00,", centers the row and
 * calls drawChar for each character in order, since drawChar shifts running offsets as it passes
 * separators.
 */
package com.hl.ui.numberrunningtextview.numberrunningtextview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.hl.ui.numberrunningtextview.utils.UIUtils;

import org.hl.libary.log.util.Dip2PixleUtil;

import java.math.BigDecimal;
import java.text.DecimalFormat;

/**
 * 数字翻转动画
 */
public class NumberRunningTextView extends View {

	/**
	 * 显示内容
	 */
	private String text = "00,000,000";

	/**
	 * 背景颜色
	 */
	private int backgroundColor = Color.parseColor("#ffffff");

	/**
	 * 文字大小
	 */
	private int textSize = 24;

	/**
	 * 文字颜色
	 */
	private int textColor = Color.parseColor("#000000");

	/**
	 * 边框线的宽度
	 */
	private int strokeWidth = 1;

	/**
	 * 边框线的颜色
	 */
	private int strokeColor = Color.parseColor("#000000");

	/**
	 * 数字之间的间距
	 */
	private int charSpacing = 4;

	/**
	 * 数字框的宽（数字之间空隙的宽度）
	 */
	private int digitWidth = 20;

	/**
	 * 数字框的高度
	 */
	private int digitHeight = 28;

	/**
	 * 边框线的圆角
	 */
	private int cornerRadius = 2;

	/**
	 * 控件的高度
	 */
	private int viewHeight = 30;

	/**
	 * 是否开启滚动动画
	 */
	private boolean animated = true;

	/**
	 * 动画持续时间
	 */
	private int duration = 500;

	private Paint textPaint;
	private Paint borderPaint;
	private float commaWidth;
	/**
	 * Non-negative targets below this are shown at once; at 0 none are.
	 */
	private float minValue = 0f;

	/**
	 * 循环时的x
	 */
	public int commaOffset = 0;

	/**
	 * 偏移值
	 */
	private int xOffset = 0;

	/**
	 * 循环中的一个变量
	 */
	private char[] chars;

	/**
	 * 循环中的一个变量
	 */
	private int commaCount;
	/**
	 * Last value accepted by setContent while animated is true, used to ignore repeats.
	 */
	private String lastContent;
	/**
	 * Groups thousands and keeps no fraction digits, so 1234567.8 formats as "1,234,568".
	 */
	private DecimalFormat formatter = new DecimalFormat("###,###");


	/**
	 * 滚动数字
	 *
	 * @param context
	 */
	public NumberRunningTextView(Context context) {
		this(context, null);
	}

	/**
	 * 滚动数字
	 *
	 * @param context
	 * @param attrs
	 */
	public NumberRunningTextView(Context context, @Nullable AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public NumberRunningTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);

		AssetManager mgr = context.getAssets();//得到AssetManager
		Typeface tf = Typeface.createFromAsset(mgr, "fonts/DINAlternateBold.ttf");

		textPaint = new Paint();
		textPaint.setTypeface(tf);
		textPaint.setAntiAlias(true);
		textPaint.setTextSize(UIUtils.sp2px(context, textSize));
		textPaint.setColor(textColor);
		borderPaint = new Paint();
		borderPaint.setAntiAlias(true);
		borderPaint.setColor(strokeColor);
		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setStrokeWidth(strokeWidth);

		// These fields hold dp until here and pixels afterwards; drawChar, onDraw and onMeasure
		// read the pixel values.
		viewHeight = Dip2PixleUtil.dp2px(context, viewHeight);
		strokeWidth = Dip2PixleUtil.dp2px(context, strokeWidth);
		charSpacing = Dip2PixleUtil.dp2px(context, charSpacing);
		digitWidth = Dip2PixleUtil.dp2px(context, digitWidth);
		digitHeight = Dip2PixleUtil.dp2px(context, digitHeight);
		cornerRadius = Dip2PixleUtil.dp2px(context, cornerRadius);

		// Measured with the typeface and size set above; onDraw uses it for total width and
		// drawChar to advance past separators.
		commaWidth = textPaint.measureText(",");
	}

	private void drawChar(Canvas canvas, int i) {
		String drawChar = String.valueOf(chars[i]);
		RectF targetRect = new RectF();
		// Box i starts at i*(digitWidth+charSpacing), moved left by commaOffset and right by
		// xOffset, both grown by earlier separators in this pass; onDraw resets them before the
		// loop.
		int start = i * digitWidth + charSpacing * i - commaOffset + xOffset;
		int end = (i + 1) * digitWidth + charSpacing * i - commaOffset + xOffset;
		if (",".equals(String.valueOf(chars[i])) || ".".equals(String.valueOf(chars[i]))) {
			//当为逗号的时候做特殊处理
			start = start - charSpacing / 2;
			// Later boxes then act as if the separator took commaWidth instead of a box plus a
			// gap. With digitWidth 20 and charSpacing 4, a comma at i=2 starts at 48, and box 3
			// starts at 72 - 20 + (commaWidth - 4) = 48 + commaWidth.
			commaOffset += digitWidth;
			xOffset = (int) (xOffset + commaWidth) - charSpacing;
		}

		// Centers the box vertically in viewHeight; bottom is top plus digitHeight.
		int top = viewHeight / 2 - digitHeight / 2;
		int bottom = digitHeight + viewHeight / 2 - digitHeight / 2;

		targetRect.set(start, top, end, bottom);

		if (",".equals(String.valueOf(chars[i])) || ".".equals(String.valueOf(chars[i]))) {
			// Separators get no box and sit with their baseline on the box bottom.
			canvas.drawText(drawChar, start, bottom, textPaint);
		} else {
			canvas.drawRoundRect(targetRect, cornerRadius, cornerRadius, borderPaint);
			int x = (int) (start + (digitWidth / 2 - textPaint.measureText(drawChar) / 2));
			// The baseline lies (ascent+descent)/2 below the box middle, centering the glyph's
			// height in the box.
			int y = (int) (bottom - (digitHeight / 2) - (textPaint.ascent() + textPaint.descent()) / 2);
			canvas.drawText(drawChar, x, y, textPaint);
		}
	}

	private void applyContent(String content) {
		animateTo(content);
	}

	/**
	 * 数字变换动画效果
	 *
	 * @param num String
	 */
	public void animateTo(String num) {
		// Grouping commas and every minus sign are stripped only for parsing; the sign check below
		// still reads the original num. A null num throws here, outside the try.
		String plainNum = num.replace(",", "");
		plainNum = plainNum.replace("-", "");
		try {
			BigDecimal targetNum = new BigDecimal(plainNum);
			// Negative values, whose sign plainNum drops, and values below minValue are shown as
			// given, with no animation.
			if (num.startsWith("-") || targetNum.floatValue() < minValue) {        // 做容错，钱太小就不播动画了
				text = num;
				invalidate();
				return;
			}
			// Each call counts up from 0, not from the value shown before.
			ValueAnimator countAnim = ValueAnimator.ofObject(new BigDecimalEvaluator(), new BigDecimal(0), targetNum);
			countAnim.setDuration(duration);
			countAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					BigDecimal num = (BigDecimal) animation.getAnimatedValue();
					// The value goes through double, so digits beyond double precision can be lost
					// before formatting.
					text = formatter.format(Double.parseDouble(num.toString()));
					invalidate();
				}
			});
			countAnim.start();
		} catch (NumberFormatException e) {
			e.printStackTrace();
			// Unparsable input such as "abc" is shown verbatim after the "00," prefix.
			text = num;
			invalidate();
		}
	}

	/**
	 * 待显示的内容
	 */
	private String pendingContent = "";

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Without an earlier setNum this passes "", which fails to parse and leaves text empty.
		// lastContent then stays empty, so the next setContent counts as the first.
		setContent(pendingContent);
	}

	@Override
	public void onDraw(Canvas canvas) {
		commaOffset = 0;
		xOffset = 0;
		// 待绘制的字符
		chars = ("00," + text).toCharArray();
		//逗号的个数
		String[] strings = String.valueOf(chars).split(",");
		if (strings.length > 0) {
			// Counts the commas drawn, the "00," prefix included, e.g. "1,234" gives 2.
			commaCount = strings.length - 1;
		}
		//计算宽度
		float temW = commaCount * commaWidth + (chars.length - commaCount) * digitWidth;
		//边缘间隔的总长度
		int bei = (chars.length - 1) * charSpacing;
		float totalWith = temW + bei - commaCount * charSpacing;
		canvas.drawColor(backgroundColor);
		float leftMargin = getWidth() / 2 - totalWith / 2;
		//做平移
		canvas.translate(leftMargin, 0);
		for (int i = 0; i < chars.length; i++) {
			drawChar(canvas, i);
		}
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Width comes from the spec size whatever its mode; height is always viewHeight in pixels.
		setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), viewHeight);
	}

	/**
	 * 设置显示内容
	 * @param content
	 */
	public void setContent(String content) {
		// animated only controls repeat filtering: an identical value is ignored, an empty
		// lastContent always lets the value through, and animateTo still animates either way.
		if (animated) {
			if (TextUtils.isEmpty(lastContent)) {
				lastContent = content;
				applyContent(content);
				return;
			} else if (lastContent.equals(content)) {
				return;
			}
			lastContent = content;
		}
		applyContent(content);
	}


	public void setNum(String num) {
		// Only stored; it is shown at the next onAttachedToWindow.
		pendingContent = num;
	}
}
