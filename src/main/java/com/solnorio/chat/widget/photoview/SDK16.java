/*
 * Static wrapper that keeps the API level 16 View.postOnAnimation call in its own class.
 */
package com.solnorio.chat.widget.photoview;

import android.annotation.TargetApi;
import android.view.View;

@TargetApi(16)
public class SDK16 {
    public static void postOnAnimation(View view, Runnable runnable) {
        view.postOnAnimation(runnable);
    }

}
