/*
 * Shows a web page inside a dialog that cannot be cancelled. A header row holds a "返回" text view
 * that dismisses the dialog and a bold title. The builder takes a title and a URL. create() builds
 * the header and a WebView, shows the dialog, then calls refresh() to size the window by
 * orientation. Links tapped inside the page load in the same WebView. create() casts the context
 * to Activity to read the screen density.
 */
package com.belrevex.open.fastaccess.channel;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

public class WebViewDialog extends Dialog {



    public WebViewDialog(Context context) {
        this(context, android.R.style.Theme_NoTitleBar);
    }

    public WebViewDialog(Context context, int themeResId) {
        super(context, themeResId);
    }




    public static class Builder {

    	WebViewDialog dialog;
        private Context context;
        /**
         * Holds a URL that is passed to loadUrl, not text to display.
         */
        private String content;
        private String title;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setMessage(String content) {
            this.content = content;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }


        /**
         * Sizes the window to 300×360 dp in portrait and 400×260 dp otherwise. It does nothing
         * before create(). Unlike create(), it does not need an Activity.
         */
        public void refresh() {
            if (dialog != null) {
                Window window = dialog.getWindow();
                WindowManager.LayoutParams lp = window.getAttributes();
                int orientation = context.getResources().getConfiguration().orientation;
                if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                    lp.width = dpToPx(300);
                    lp.height = dpToPx(360);
                } else {
                    lp.width = dpToPx(400);
                    lp.height = dpToPx(260);
                }
                window.setAttributes(lp);
                window.setBackgroundDrawableResource(android.R.color.transparent);
            }
        }

        /**
         * Builds the views, shows the dialog, then calls refresh(), so the size is applied to a
         * window that is already showing. It stores the dialog for later refresh() calls and
         * returns it.
         */
        public WebViewDialog create() {
            DisplayMetrics dm = new DisplayMetrics();
            ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
            float density = dm.density;
            // The padding is 10 dp, truncated to whole pixels, e.g. 30 px at density 3.0.
            int margin = (int) (10 * density);
            dialog = new WebViewDialog(context, android.R.style.Theme_NoTitleBar);
            LinearLayout root = new LinearLayout(context);
            root.setOrientation(LinearLayout.VERTICAL);
            root.setPadding(margin, margin, margin, margin);
            root.setBackgroundColor(Color.WHITE);
            root.setGravity(Gravity.CENTER_HORIZONTAL);
            int fillColor = Color.parseColor("#ffffff");
            int strokeColor = Color.parseColor("#BCCED7");
            int strokeWidth = 0;
            GradientDrawable rectangleDrawable = createRectangleDrawable(fillColor, strokeColor, strokeWidth, (int) (8.0f * density));
            root.setBackground(rectangleDrawable);

            LinearLayout titleTopLayout = new LinearLayout(context);
            titleTopLayout.setOrientation(LinearLayout.HORIZONTAL);
            titleTopLayout.setBackgroundColor(Color.WHITE);
            // Both header text views use this one params object. The later setMargins call for the
            // title therefore also sets the back text's margins, giving both a left margin of 20
            // dp.
            LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            TextView backTitleTv = new TextView(context);
            backTitleTv.setText("返回");
            // The size is in raw pixels from the outer getPXValue, so it grows or shrinks relative
            // to density 3.0.
            backTitleTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getPXValue(48, density));
            backTitleTv.setTextColor(Color.BLUE);
            // This 80 px height and the 100 px title height are raw pixels and do not scale with
            // density.
            backTitleTv.setHeight(80);
            backTitleTv.setGravity(Gravity.CENTER);
            linearLayoutParams.setMargins(20, 10, 0, 20);
            backTitleTv.setLayoutParams(linearLayoutParams);
            backTitleTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The dialog cannot be cancelled by the back key or an outside touch, so this
                    // tap is the only way to close it.
                    dialog.dismiss();
                }
            });

            TextView titleTv = new TextView(context);
            titleTv.setText(title);
            titleTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getPXValue(48, density));
            titleTv.setTextColor(Color.BLACK);
            titleTv.setHeight(100);
            titleTv.setGravity(Gravity.CENTER);
            titleTv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            linearLayoutParams.setMargins((int) (20 * density), 10, 0, 20);
            titleTv.setLayoutParams(linearLayoutParams);
            titleTopLayout.addView(backTitleTv);
            titleTopLayout.addView(titleTv);
            root.addView(titleTopLayout);
            LinearLayout.LayoutParams webViewLayout = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT
            );
            // A weight of 1 with MATCH_PARENT lets the WebView fill the height left below the
            // header.
            webViewLayout.weight = 1;
            WebView webView = new WebView(context);
            webView.setLayoutParams(webViewLayout);
            webView.loadUrl(content);
            WebSettings settings = webView.getSettings();
            // Dividing by density and converting back through dpToPx keeps the zoom near 70
            // percent. At density 3.0, 70/3 truncates to 23, and 23 dp gives 69. At density 2.0,
            // the result is 35 dp, which gives 70.
            settings.setTextZoom(dpToPx((int) (70 / density)));
            // With overview mode off, the page is not zoomed out to fit the view's width when it
            // loads.
            settings.setLoadWithOverviewMode(false);
            // Loading each requested URL in this view and returning true keeps navigation inside
            // the dialog instead of passing the link to another app.
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    view.loadUrl(url);
                    return true;
                }
            });

            root.addView(webView);
            dialog.setContentView(root);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            dialog.show();
            refresh();
            return dialog;
        }

        /**
         * 创建一个圆角矩形
         *
         * @param fillcolor       填充色
         * @param strokeColor     边线颜色
         * @param strokethickness 边线宽度
         * @param cornerRadius    圆角大小
         * @return 返回的矩形
         */
        public static GradientDrawable createRectangleDrawable(int fillcolor, int strokeColor, int strokethickness, float cornerRadius) {
            // If configuring the drawable throws any exception, a plain default GradientDrawable
            // is returned instead of the exception propagating.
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
            } catch (Exception e) {
                return new GradientDrawable();
            }
        }

        /**
         * dp转px
         */
        private int dpToPx(int dp) {
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            // The float result is cast to int, so fractional pixels are truncated, e.g. 23 dp at
            // density 2.75 gives 63 px.
            return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, dm);
        }
    }

    //放大dpi
    private static float getPXValue(int value, float density) {
        // Equals value * density / 3, without truncation. For 48: density 2.0 gives 32, density
        // 3.0 gives 48.
        return value +(density - 3) / 3 * value;
    }
}
