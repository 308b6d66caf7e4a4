package com.solnorio.main;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

/**
 * The rotating star gallery of XingTuanGuideActivity: a plain Gallery,
 * made from the layout; the guide only sets its adapter, listener, selection and visibility.
 */
public class XingTuanGuideGallery extends Gallery {

	public XingTuanGuideGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
