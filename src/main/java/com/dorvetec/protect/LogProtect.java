package com.dorvetec.protect;

import android.animation.ValueAnimator;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.nmmedit.protect.NativeUtil;

/**
 * Dialog helper whose behaviour lives in native methods. The static fields hold one shared dialog,
 * font, colour set and checkbox for every caller.
 */
public class LogProtect implements View.OnClickListener {
    public static native void showDialog(Context ctx);

    public static native boolean shouldShowDialog(Context ctx);

    public static native void showAboutLayout(Context ctx);

    @Override
    public native void onClick(View v);

    private native void openUrl(View v, String url);

    /**
     * Static, so at most one dialog reference is kept across all contexts. Replacing it drops the
     * previous reference.
     */
    private static AlertDialog dialogInstance;
    private static Typeface customTypeface;
    /**
     * Theme colours shared by all views built here. They stay zero until set, presumably by
     * initThemeColors.
     */
    private static int bgColor, cardBgColor, textPrimaryColor, textSecondaryColor, accentColor, infoBoxBgColor, btnBgColor, btnStrokeColor;
    private static CheckBox cbShowOnce;

    private native static void initThemeColors(Context ctx);

    private native static Typeface loadCustomFont(Context ctx);

    private native static int dp(Context ctx, int v);

    private native static void setShowOncePreference(Context ctx);

    private native static TextView createChipButton(Context ctx, String label, int strokeColor);

    /**
     * Rounded stroke border whose shader and matrix are updated per animation frame. It can serve
     * as both a background drawable and an animator listener.
     */
    public static class SweepBorder extends Drawable implements ValueAnimator.AnimatorUpdateListener {
        private Paint paint;
        private SweepGradient shader;
        private int baseColor;
        private float cornerRadius;
        private RectF rect;
        private float half;
        private Matrix matrix;

        /**
         * cornerRadiusPx and strokeWidthPx are in pixels, so callers convert from dp first.
         */
        public SweepBorder(float cornerRadiusPx, int strokeWidthPx, int baseColor) {
            paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(strokeWidthPx);
            this.cornerRadius = cornerRadiusPx;
            this.baseColor = baseColor;
            // Half the stroke width, for example 1.5f for a width of 3. A stroke is centred on its
            // path, so insetting the rect by this keeps the whole stroke inside the bounds.
            this.half = strokeWidthPx * 0.5f;
            // Reused every frame so that no Matrix is allocated while animating.
            this.matrix = new Matrix();
        }

        @Override
        protected native void onBoundsChange(Rect bounds);

        @Override
        public native void onAnimationUpdate(ValueAnimator animation);

        @Override
        public native void draw(Canvas canvas);

        @Override
        public native void setAlpha(int alpha);

        @Override
        public native void setColorFilter(ColorFilter colorFilter);

        @Override
        public native int getOpacity();

        // Registers the native method implementations for this class.
        static {
            NativeUtil.classesInit0(0);
        }
    }

    /**
     * Animator listener that moves a linear gradient across a title's text.
     */
    public static class TitleSweep implements ValueAnimator.AnimatorUpdateListener {
        private TextView textView;
        private LinearGradient shader;
        private float sweepWidth;
        private float textWidth;
        private Matrix matrix;

        /**
         * sweepWidth and textWidth are fixed here and never recomputed. If the text changes, a new
         * instance is needed.
         */
        public TitleSweep(TextView textView, LinearGradient shader, float sweepWidth, float textWidth) {
            this.textView = textView;
            this.shader = shader;
            this.sweepWidth = sweepWidth;
            this.textWidth = textWidth;
            this.matrix = new Matrix();
        }

        @Override
        public native void onAnimationUpdate(ValueAnimator animation);

        static {
            NativeUtil.classesInit0(4);
        }
    }

    static {
        // Native registration for LogProtect itself. It runs before the first native call on this
        // class.
        NativeUtil.classesInit0(3);
    }
}
