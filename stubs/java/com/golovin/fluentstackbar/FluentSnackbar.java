/*
 * Stand-in for the FluentSnackbar library, which no registry serves: written from this app's calls
 * alone. A message is a bar at the bottom of the activity's window, in the colours it is given.
 */
package com.golovin.fluentstackbar;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public class FluentSnackbar {

    private final Activity activity;
    private View shown;

    private FluentSnackbar(Activity activity) {
        this.activity = activity;
    }

    public static FluentSnackbar create(Activity activity) {
        return new FluentSnackbar(activity);
    }

    public Builder create(String text) {
        return new Builder(text);
    }

    public class Builder {
        private final String text;
        private int maxLines = 1;
        private int backgroundColor = Color.DKGRAY;
        private int textColor = Color.WHITE;
        private int actionTextColor = Color.WHITE;
        private int duration;
        private String actionText;
        private boolean important;

        private Builder(String text) {
            this.text = text;
        }

        public Builder maxLines(int maxLines) {
            this.maxLines = maxLines;
            return this;
        }

        public Builder backgroundColorRes(int colorRes) {
            backgroundColor = activity.getResources().getColor(colorRes);
            return this;
        }

        public Builder textColorRes(int colorRes) {
            textColor = activity.getResources().getColor(colorRes);
            return this;
        }

        /** How long the bar stays, in milliseconds; 0 keeps it until its action or the next message. */
        public Builder duration(int duration) {
            this.duration = duration;
            return this;
        }

        public Builder actionText(String actionText) {
            this.actionText = actionText;
            return this;
        }

        public Builder actionTextColorRes(int colorRes) {
            actionTextColor = activity.getResources().getColor(colorRes);
            return this;
        }

        /** An important message replaces the one on screen; another is dropped while one is shown. */
        public Builder important() {
            important = true;
            return this;
        }

        /** Safe from any thread: the bar is put on the screen from the main looper. */
        public void show() {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (shown == null || important) {
                        attach();
                    }
                }
            });
        }

        private void attach() {
            dismiss();
            LinearLayout bar = new LinearLayout(activity);
            bar.setBackgroundColor(backgroundColor);
            bar.setGravity(Gravity.CENTER_VERTICAL);
            bar.setPadding(24, 16, 24, 16);
            TextView message = new TextView(activity);
            message.setText(text);
            message.setTextColor(textColor);
            message.setMaxLines(maxLines);
            bar.addView(message, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            if (actionText != null) {
                TextView action = new TextView(activity);
                action.setText(actionText);
                action.setTextColor(actionTextColor);
                action.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                    }
                });
                bar.addView(action);
            }
            ViewGroup root = (ViewGroup) activity.getWindow().getDecorView();
            root.addView(bar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
            shown = bar;
            if (duration > 0) {
                final View mine = bar;
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (shown == mine) dismiss();
                    }
                }, duration);
            }
        }
    }

    private void dismiss() {
        if (shown != null) {
            ((ViewGroup) shown.getParent()).removeView(shown);
            shown = null;
        }
    }
}
