/*
 * LinearLayout whose measured height follows its width, so it comes out square when the width is
 * exact.
 */
package jp.gr.java_confi.kutze02.numberbrain;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class SquareLayout extends LinearLayout {
	public SquareLayout(final Context context) {
		super(context);
	}

	public SquareLayout(final Context context, final AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * The width spec is passed as both specs, so the height follows the width.
	 */
	@Override
	protected void onMeasure(final int widthMeasureSpec,
	                         final int heightMeasureSpec) {
		//widthを基準にheightを決める。
		super.onMeasure(widthMeasureSpec, widthMeasureSpec);
	}
}
