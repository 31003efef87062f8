/*
 * Builds an agreement dialog entirely in code and shows it. The dialog has a one-line title, a
 * scrolling body of styled text with clickable links, and two equal-width buttons that pass taps
 * to listeners supplied by the caller. The builder collects these settings through chained
 * setters. create() builds the views, shows the dialog and then calls refresh(), which sizes the
 * window according to screen orientation. The builder keeps the dialog it created, so refresh()
 * can be called again later. Because create() and refresh() both cast the context to Activity, the
 * builder must be given an Activity.
 */
package com.belrevex.open.fastaccess.channel;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.belrevex.open.fastaccess.channel.util.LogUtil;

/**
 * 用于展示用户许可协议的弹窗
 */
public class AgreementDialog extends Dialog {
	


	public AgreementDialog(Context context) {
        super(context);
    }

    public AgreementDialog(Context context, int themeResId) {
        super(context, themeResId);
    }


    /**
     * Holds the settings until create() runs. Each create() call builds and shows a new dialog and
     * overwrites the dialog field, so refresh() only affects the most recent one.
     */
    public static class Builder {

    	/**
    	 * Set by create() and null until then; refresh() checks this to decide whether to do
    	 * anything.
    	 */
    	AgreementDialog dialog;
        private Context context;
        /**
         * The body is kept as a SpannableStringBuilder so spans such as clickable links reach the
         * TextView intact.
         */
        private SpannableStringBuilder content;
        private String title;

        private OnClickListener cancelClickListener;
        private OnClickListener confirmClickListener;

        public Builder(Context context) {
            this.context = context;
        }


        public Builder setMessage(SpannableStringBuilder content) {
            this.content = content;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setPositiveButton(OnClickListener listener) {
            this.confirmClickListener = listener;
            return this;
        }

        public Builder setNegativeButton(OnClickListener listener) {
            this.cancelClickListener = listener;
            return this;
        }

        /**
         * Sets fixed window sizes based on the current orientation: 300×360 dp in portrait and
         * 360×260 dp otherwise, e.g. 1080 px tall at density 3.0 in portrait. It can be called
         * again after a configuration change to apply the size again. Before create() it does
         * nothing.
         */
        public void refresh(){
            if (dialog != null) {
                DisplayMetrics dm = new DisplayMetrics();
                ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
                int widthPixels = dm.widthPixels;
                int heightPixels = dm.heightPixels;
                LogUtil.i("屏幕宽高：" + widthPixels + "，" + heightPixels);
                Window window = dialog.getWindow();
                WindowManager.LayoutParams lp = window.getAttributes();
                int orientation = context.getResources().getConfiguration().orientation;
                if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                    lp.width = dpToPx(300);
                    lp.height = dpToPx(360);
                }else{
                    lp.width = dpToPx(360);
                    lp.height = dpToPx(260);
                }
                window.setAttributes(lp);
                // A transparent window background lets the rounded corners of the root drawable
                // show through instead of the theme's rectangular window.
                window.setBackgroundDrawableResource(android.R.color.transparent);
            }

        }

        /**
         * Builds the views top to bottom: title, scrolling body, then the button row. It then
         * shows the dialog and only afterwards calls refresh(), so the size is applied to a window
         * that is already showing. The returned dialog is the same object stored in the dialog
         * field.
         */
        public AgreementDialog create() {
            DisplayMetrics dm = new DisplayMetrics();
            ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
            float density = dm.density;
            LogUtil.i("屏幕密度：" + density);
            dialog = new AgreementDialog(context, android.R.style.Theme_NoTitleBar);

            LinearLayout root = new LinearLayout(context);
            root.setOrientation(LinearLayout.VERTICAL);
            root.setBackgroundColor(Color.WHITE);
            root.setGravity(Gravity.CENTER_HORIZONTAL);
            int fillColor =  Color.parseColor("#ffffff");
            int strokeColor = Color.parseColor("#BCCED7");
            int strokeWidth = 0;
            // The corner radius is 8 dp converted by density, e.g. 24 px at density 3.0. A stroke
            // width of 0 draws no border.
            GradientDrawable rectangleDrawable = createRectangleDrawable(fillColor, strokeColor, strokeWidth, (int) (8.0f * density));
            root.setBackground(rectangleDrawable);
            root.setPadding(dpToPx(24), dpToPx(24), dpToPx(24), dpToPx(24));

            //标题
            LinearLayout.LayoutParams tvTitleLayout = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            tvTitleLayout.setMargins(0, 0, 0, dpToPx(24));

            TextView tvTitle = new TextView(context);
            tvTitle.setText(title);
            tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22);
            tvTitle.setMaxLines(1);
            tvTitle.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            tvTitle.setTextColor(Color.BLACK);
            tvTitle.setGravity(Gravity.CENTER);
            tvTitle.setLayoutParams(tvTitleLayout);
            root.addView(tvTitle);


            //用户协议
            LinearLayout.LayoutParams scrollViewLayout = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT
            );
            // With a height of MATCH_PARENT and a weight of 1, the scroll view takes the height
            // left between the title and the button row. Long text therefore scrolls instead of
            // pushing the buttons out of the window.
            scrollViewLayout.weight = 1;

            ScrollView scrollView = new ScrollView(context);
            scrollView.setScrollbarFadingEnabled(true);
            scrollView.setLayoutParams(scrollViewLayout);

            TextView tvContent = new TextView(context);
            tvContent.setText(content, TextView.BufferType.SPANNABLE);
            tvContent.setLineSpacing(1, 1.2f);
            tvContent.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            tvContent.setTextColor(Color.BLACK);
            // Without LinkMovementMethod, clickable spans in the message do not respond to taps.
            tvContent.setMovementMethod(LinkMovementMethod.getInstance());
            scrollView.addView(tvContent);

            root.addView(scrollView);

            LinearLayout buttonLayout = new LinearLayout(context);
            buttonLayout.setOrientation(LinearLayout.HORIZONTAL);
            LinearLayout.LayoutParams buttonLayoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            buttonLayout.setLayoutParams(buttonLayoutParams);


            //同意按钮
            LinearLayout.LayoutParams confirmLayout = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    getPXValue(120, density));

            // The button height comes from getPXValue(120, density). That is 120 px at density 3.0
            // and 80 px at 2.0, about 40 dp in both cases.
            Button confirm = new Button(context);
            confirm.setText("同意");
            confirm.setTextColor(Color.WHITE);
            confirm.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            confirm.setBackground(createRectangleDrawable(Color.parseColor("#0e97db"), Color.parseColor("#0e97db"), 1, 80));
            confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The dialog is not dismissed here and cannot be cancelled, so the positive
                    // listener must close it itself. The listener is called directly, so
                    // setPositiveButton must have been called before the button can be tapped.
                    confirmClickListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                }
            });
            confirm.setPadding(0, getPXValue(2, density), 0, 0);
            confirmLayout.weight = 1;
            // Weight 1 on both buttons splits the row equally. This 12 dp right margin and the 12
            // dp left margin on the other button leave a 24 dp gap between them.
            confirmLayout.setMargins(0, 0, dpToPx(12), 0);
            confirm.setLayoutParams(confirmLayout);
            buttonLayout.addView(confirm);


            //不同意按钮
            LinearLayout.LayoutParams cancelLayout = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    getPXValue(120, density));

            Button cancel = new Button(context);
            cancel.setText("不同意");
            cancel.setTextColor(Color.BLACK);
            cancel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            cancel.setBackground(createRectangleDrawable(Color.parseColor("#dfe0e5"), Color.parseColor("#dfe0e5"), 1, 80));
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Follows the same rule as the confirm button: BUTTON_NEGATIVE goes to the
                    // listener from setNegativeButton, which must be set and must dismiss the
                    // dialog if that is wanted.
                    cancelClickListener.onClick(dialog, BUTTON_NEGATIVE);
                }
            });
            cancel.setPadding(0, getPXValue(2, density), 0, 0);
            cancelLayout.weight = 1;
            cancelLayout.setMargins(dpToPx(12), 0, 0, 0);
            cancel.setLayoutParams(cancelLayout);

            buttonLayout.addView(cancel);

            //添加按钮区域
            root.addView(buttonLayout);

            //沉浸式全屏
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // Hides the status bar and navigation bar while keeping the layout stable. With
                // the sticky immersive flag, a swipe brings the bars back only temporarily.
                int uiOptions = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN;
                root.setSystemUiVisibility(uiOptions);
            }
            dialog.setContentView(root);
            // Cancelling by touching outside and by the back key are both turned off, so only the
            // two button listeners can close the dialog.
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            dialog.show();
            refresh();
            return dialog;
        }

        /**
         * 创建一个圆角矩形
         * @param fillcolor 填充色
         * @param strokeColor 边线颜色
         * @param strokethickness 边线宽度
         * @param cornerRadius 圆角大小
         * @return 返回的矩形
         */
        public static GradientDrawable createRectangleDrawable(int fillcolor, int strokeColor, int strokethickness, float cornerRadius) {
            // The stroke width and corner radius are in pixels. If configuring the drawable throws
            // any exception, a plain default GradientDrawable is returned instead.
            try {
                GradientDrawable drawable = new GradientDrawable();
                drawable.setShape(GradientDrawable.RECTANGLE);
                drawable.setColor(fillcolor);
                //第一个参数:Stroke线的宽度,像素为单位
                //第二个参数:Stroke线的颜色
                drawable.setStroke(strokethickness, strokeColor);
                //setCornerRadius:Radius for the corners, in pixels.
                drawable.setCornerRadius(cornerRadius);
                return drawable;
            }catch (Exception e){
                return new GradientDrawable();
            }
        }

        /**
         * dp转px
         */
        private int dpToPx(int dp) {
            // 300 at density 3.0 gives 900 px.
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            // The cast truncates the float result, so fractions round down, e.g. 5 dp at density
            // 2.75 gives 13 px.
            return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, dm);
        }

        /**
         * 放大dpi
         * @param value 待放大数值
         * @param density 屏幕密度
         * @return 放大后的数值
         */
        private int getPXValue(int value, float density) {
            // This equals value * density / 3, so density 3.0 is the baseline where the value is
            // unchanged. For example, 120 at density 2.75 gives 110. The int cast truncates any
            // fraction.
            return (int) (value +(density - 3) / 3 * value);
        }

        /**
         * 获取文字大小
         * @param textSize 待放大数值
         * @param density 屏幕密度
         * @return 文字大小
         */
        private float getTextSize(int textSize, float density) {
            // Scales by density band: up to 2 gives 0.8×, up to 3 is unchanged, up to 4 gives
            // 1.2×, and above that gives 1.5×. For example, 14 at density 3.5 gives 16.8.
            if (density <= 2) {
                return textSize * 0.8f;
            }else if (density <= 3) {
                return textSize;
            }else if (density <= 4) {
                return textSize * 1.2f;
            }else {
                return textSize * 1.5f;
            }
        }


    }
}
