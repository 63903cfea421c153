/*
 * Builds and shows a themed card dialog with a title crossed by a moving gradient, a text body, a
 * row of link chips read from string arrays, and a border with a rotating highlight. Both
 * showDialog and showAboutLayout go through showCard, which reloads the shared static colours and
 * font, stores the new dialog in dialogInstance and starts two endless animators. showDialog then
 * adds a checkbox and a Close chip bound to that dialog. The Close listener stores the checkbox
 * state under the "showOnce" key, and shouldShowDialog reads it back.
 */
package com.dorvetec.protect;

import android.animation.ValueAnimator;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dorvetec.R;
import com.nmmedit.protect.NativeUtil;

/**
 * Dialog helper for the notice and about cards. The static fields hold one shared dialog,
 * font, colour set and checkbox for every caller.
 */
public class LogProtect implements View.OnClickListener {
    /**
     * showCard has already shown the dialog, so the checkbox and Close chip are added to a live
     * card. cbShowOnce is replaced on each call, and the Close listener captures the
     * dialogInstance that this call's showCard has just set.
     */
    public static void showDialog(Context ctx) {
        LinearLayout card = showCard(ctx, ctx.getText(R.string.dialog_message));
        cbShowOnce = new CheckBox(ctx);
        cbShowOnce.setText("Don't show again");
        cbShowOnce.setTextColor(textSecondaryColor);
        TextView close = createChipButton(ctx, "Close", accentColor);
        close.setOnClickListener(new LogProtect$1(dialogInstance));
        card.addView(cbShowOnce);
        card.addView(close);
    }

    /**
     * A missing key reads as false, so this returns true until a close with the box checked has
     * been saved.
     */
    public static boolean shouldShowDialog(Context ctx) {
        return !ctx.getSharedPreferences("LogProtect", Context.MODE_PRIVATE).getBoolean("showOnce", false);
    }

    /**
     * If the package lookup fails, version stays null and showCard receives null as the body text.
     */
    public static void showAboutLayout(Context ctx) {
        String version = null;
        try {
            version = "Version " + ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // The app's own package is installed.
        }
        showCard(ctx, version);
    }

    /**
     * The dialog is already showing when this returns, so callers that add views are changing a
     * visible card. Colours and font are reloaded on every call, so a night-mode change between
     * calls is picked up.
     */
    private static LinearLayout showCard(Context ctx, CharSequence text) {
        initThemeColors(ctx);
        customTypeface = loadCustomFont(ctx);
        // All spacing derives from 16dp. For example, at density 2.0 pad is 32px, which sets the
        // padding and corner radius, and half of it sets the divider width.
        int pad = dp(ctx, 16);
        TextView body = new TextView(ctx);
        body.setText(text);
        body.setTextColor(textSecondaryColor);
        body.setBackgroundColor(infoBoxBgColor);
        body.setPadding(pad, pad, pad, pad);
        GradientDrawable fill = new GradientDrawable();
        fill.setColor(cardBgColor);
        fill.setCornerRadius(pad);
        SweepBorder border = new SweepBorder(pad, dp(ctx, 3), accentColor);
        TextView title = new TextView(ctx);
        title.setText(ctx.getApplicationInfo().loadLabel(ctx.getPackageManager()));
        title.setTypeface(customTypeface);
        title.setTextSize(22);
        title.setTextColor(textPrimaryColor);
        // The gradient band is five pads wide. TitleSweep slides it across the title's text width,
        // which is measured once below after the typeface and size are set.
        float sweepWidth = pad * 5;
        LinearGradient shader = new LinearGradient(0, 0, sweepWidth, 0,
                new int[] {textPrimaryColor, accentColor, textPrimaryColor}, null, Shader.TileMode.CLAMP);
        title.getPaint().setShader(shader);
        ValueAnimator spin = ValueAnimator.ofFloat(0f, 360f), sweep = ValueAnimator.ofFloat(0f, 1f);
        spin.addUpdateListener(border);
        sweep.addUpdateListener(new TitleSweep(title, shader, sweepWidth, title.getPaint().measureText(title.getText().toString())));

        LinearLayout card = new LinearLayout(ctx), chips = new LinearLayout(ctx);
        // The two arrays are paired by index, so urls needs at least as many entries as labels.
        String[] labels = ctx.getResources().getStringArray(R.array.link_labels);
        String[] urls = ctx.getResources().getStringArray(R.array.link_urls);
        LogProtect listener = new LogProtect();
        for (int i = 0; i < labels.length; i++) {
            TextView chip = createChipButton(ctx, labels[i], btnStrokeColor);
            chip.setTag(urls[i]);
            chip.setOnClickListener(listener);
            chips.addView(chip);
        }
        // One empty drawable of pad/2 by pad serves as the spacer everywhere. Its width separates
        // the horizontal chips, and its height separates the card's vertical rows.
        GradientDrawable gap = new GradientDrawable();
        gap.setSize(pad / 2, pad);
        chips.setDividerDrawable(gap);
        chips.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        card.setDividerDrawable(gap);
        card.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        card.setOrientation(LinearLayout.VERTICAL);
        card.setPadding(pad, pad, pad, pad);
        card.setBackground(fill);
        // As the foreground, the border is drawn over the card's children and follows the card's
        // bounds.
        card.setForeground(border);
        card.addView(title);
        card.addView(body);
        card.addView(chips);
        ScrollView root = new ScrollView(ctx);
        root.setBackgroundColor(bgColor);
        root.setPadding(pad, pad, pad, pad);
        root.addView(card);
        // Each call overwrites dialogInstance, so only the most recently built dialog is held
        // here.
        dialogInstance = new AlertDialog.Builder(ctx).setView(root).create();
        // Both animators repeat with a 3000 ms period: spin rotates the border from 0 to 360
        // degrees, and sweep drives the title band from fraction 0 to 1.
        for (ValueAnimator animator : new ValueAnimator[] {spin, sweep}) {
            animator.setDuration(3000);
            animator.setRepeatCount(ValueAnimator.INFINITE);
            animator.start();
        }
        dialogInstance.show();
        return card;
    }

    @Override
    public void onClick(View v) {
        openUrl(v, (String) v.getTag());
    }

    private void openUrl(View v, String url) {
        v.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    private static AlertDialog dialogInstance;
    private static Typeface customTypeface;
    private static int bgColor, cardBgColor, textPrimaryColor, textSecondaryColor, accentColor, infoBoxBgColor, btnBgColor, btnStrokeColor;
    private static CheckBox cbShowOnce;

    /**
     * Picks the day or night palette from the uiMode night bits. Every field is overwritten on
     * each call, so all later readers see the palette of the latest card.
     */
    private static void initThemeColors(Context ctx) {
        boolean night = (ctx.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK)
                == Configuration.UI_MODE_NIGHT_YES;
        bgColor = night ? 0xFF121212 : 0xFFECEFF1;
        cardBgColor = night ? 0xFF1E1E1E : 0xFFFFFFFF;
        textPrimaryColor = night ? 0xFFFFFFFF : 0xFF212121;
        textSecondaryColor = night ? 0xFFB0BEC5 : 0xFF546E7A;
        accentColor = night ? 0xFF80CBC4 : 0xFF00796B;
        infoBoxBgColor = night ? 0xFF263238 : 0xFFE0F2F1;
        btnBgColor = night ? 0xFF2C2C2C : 0xFFF5F5F5;
        btnStrokeColor = night ? 0xFF4DB6AC : 0xFF26A69A;
    }

    private static Typeface loadCustomFont(Context ctx) {
        return Typeface.createFromAsset(ctx.getAssets(), "fonts/DejaVuSans-Bold.ttf");
    }

    /**
     * Rounds to whole pixels. For example, 3dp at density 2.625 is 7.875, which gives 8px.
     */
    private static int dp(Context ctx, int v) {
        return Math.round(v * ctx.getResources().getDisplayMetrics().density);
    }

    /**
     * Writes the checkbox's current state, so closing with the box unchecked stores false.
     * showDialog must have created cbShowOnce first.
     */
    static void setShowOncePreference(Context ctx) {
        ctx.getSharedPreferences("LogProtect", Context.MODE_PRIVATE).edit()
                .putBoolean("showOnce", cbShowOnce.isChecked()).apply();
    }

    /**
     * Makes a pill-shaped chip whose corner radius equals its 12dp horizontal padding, with half
     * that as vertical padding and a 1dp outline. It reads customTypeface and the palette fields,
     * so the theme and font must be loaded first, as showCard does.
     */
    private static TextView createChipButton(Context ctx, String label, int strokeColor) {
        TextView chip = new TextView(ctx);
        chip.setText(label);
        chip.setTypeface(customTypeface);
        chip.setTextColor(textPrimaryColor);
        chip.setGravity(Gravity.CENTER);
        int pad = dp(ctx, 12);
        GradientDrawable background = new GradientDrawable();
        background.setColor(btnBgColor);
        background.setCornerRadius(pad);
        background.setStroke(dp(ctx, 1), strokeColor);
        chip.setBackground(background);
        chip.setPadding(pad, pad / 2, pad, pad / 2);
        return chip;
    }

    /**
     * Strokes a rounded rectangle with a sweep gradient that runs from transparent through
     * baseColor and back to transparent. The spin animator rotates the gradient around the centre,
     * so a bright arc travels along the border.
     */
    public static class SweepBorder extends Drawable implements ValueAnimator.AnimatorUpdateListener {
        private Paint paint;
        private SweepGradient shader;
        private int baseColor;
        private float cornerRadius;
        private RectF rect;
        private float half;
        private Matrix matrix;

        public SweepBorder(float cornerRadiusPx, int strokeWidthPx, int baseColor) {
            paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(strokeWidthPx);
            this.cornerRadius = cornerRadiusPx;
            this.baseColor = baseColor;
            // The stroke is centred on its path, so insetting by half its width keeps all of it
            // inside the bounds; a 3px stroke is inset 1.5px.
            this.half = strokeWidthPx * 0.5f;
            this.matrix = new Matrix();
        }

        @Override
        protected void onBoundsChange(Rect bounds) {
            rect = new RectF(bounds);
            rect.inset(half, half);
            // Keeps the same RGB at zero alpha, so the arc fades to invisible rather than to
            // black.
            int clear = baseColor & 0x00FFFFFF;
            shader = new SweepGradient(rect.centerX(), rect.centerY(), new int[] {clear, baseColor, clear}, null);
            paint.setShader(shader);
        }

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            // May come before the bounds: draw sets it on the shader.
            matrix.setRotate((float) animation.getAnimatedValue(), getBounds().exactCenterX(), getBounds().exactCenterY());
            invalidateSelf();
        }

        @Override
        public void draw(Canvas canvas) {
            // rect and shader start as null, so drawing relies on onBoundsChange having run first.
            shader.setLocalMatrix(matrix);
            canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint);
        }

        @Override
        public void setAlpha(int alpha) {
            paint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            paint.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            // The gradient contains fully transparent colours, so the drawable cannot report
            // itself as opaque.
            return PixelFormat.TRANSLUCENT;
        }

        // Registers the native method implementations for this class.
        static {
            NativeUtil.classesInit0(0);
        }
    }

    /**
     * Moves a LinearGradient horizontally. The shader is the one set on the title's paint, so
     * changing its local matrix and invalidating the view redraws the title with the band shifted.
     */
    public static class TitleSweep implements ValueAnimator.AnimatorUpdateListener {
        private TextView textView;
        private LinearGradient shader;
        private float sweepWidth;
        private float textWidth;
        private Matrix matrix;

        public TitleSweep(TextView textView, LinearGradient shader, float sweepWidth, float textWidth) {
            this.textView = textView;
            this.shader = shader;
            this.sweepWidth = sweepWidth;
            this.textWidth = textWidth;
            this.matrix = new Matrix();
        }

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            // From sweepWidth before the text to sweepWidth past it.
            matrix.setTranslate((textWidth + 2 * sweepWidth) * animation.getAnimatedFraction() - sweepWidth, 0);
            // For example, with textWidth 200px and sweepWidth 80px the offset runs from -80 at
            // fraction 0 to 280 at fraction 1. The band therefore clears the text fully on each
            // side, and the CLAMP edges keep the title in its primary colour in between.
            shader.setLocalMatrix(matrix);
            textView.invalidate();
        }

        static {
            NativeUtil.classesInit0(4);
        }
    }

    static {
        NativeUtil.classesInit0(3);
    }
}
