/*
 * Builds one tab bar item entirely in code: a vertical icon-and-label group centered in the item,
 * plus a badge, a red dot and a bottom indicator placed relative to that group through its id.
 * Icon size and the badge and dot offsets switch on `shouldUseLargerText`, which is read once when
 * the view is built. The children get ids but no content here.
 */
package com.tencent.luggage.wxa.icon;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.luggage.wxa.standalone_open_runtime_sdk.R;
import com.tencent.luggage.wxa.ui.DisplayUtil;
import com.tencent.luggage.wxa.util.Log2;

/**
 * Its layout params are LinearLayout params, so the item is meant to sit in a LinearLayout.
 */
public class TabBarItemView extends RelativeLayout {
    public TabBarItemView(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        Context context = this.getContext();
        {
            // A width of 0 with weight 1 makes every item in a horizontal LinearLayout take an
            // equal share of the width; for example, 4 items in a 1080px bar get 270px each.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
            layoutParams.gravity = Gravity.CENTER_VERTICAL;
            layoutParams.weight = 1;
            this.setLayoutParams(layoutParams);
        }
        // Every item gets this same container id, so lookups by id work within one item, not
        // across the bar.
        this.setId(R.id.app_brand_tab_bar_item_container);

        // Read once here, so a later change in text scaling does not resize an existing item.
        boolean useLargerText = DisplayUtil.shouldUseLargerText(this.getContext());
        Log2.log("MicroMsg.AppBrandPageTabBar", "init, useLargerText: " + useLargerText);
        {
            LinearLayout iconTextLayout = new LinearLayout(context);
            iconTextLayout.setId(R.id.app_brand_tab_bar_item_icon_text);
            iconTextLayout.setOrientation(LinearLayout.VERTICAL);
            iconTextLayout.setGravity(Gravity.CENTER_HORIZONTAL);

            RelativeLayout.LayoutParams layoutParams =
                    new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            // The group wraps its content and is centered on both axes inside the item.
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            iconTextLayout.setLayoutParams(layoutParams);
            {
                ImageView icon = new ImageView(context);
                icon.setId(R.id.app_brand_tab_bar_item_icon);
                icon.setScaleType(ImageView.ScaleType.FIT_CENTER);
                // The icon is square: 34dp per side with larger text, otherwise 28dp.
                int size;
                if (useLargerText) {
                    size = DisplayUtil.dpToPx(this.getContext(), 34);
                } else {
                    size = DisplayUtil.dpToPx(this.getContext(), 28);
                }
                icon.setLayoutParams(new ViewGroup.LayoutParams(size, size));
                iconTextLayout.addView(icon);
            }

            {
                TextView textView = new TextView(context);
                textView.setId(R.id.app_brand_tab_bar_item_text);
                // Size is the SmallestTextSize dimension multiplied by the text scale, for example
                // 20px × 1.2 = 24px. It is given in pixels (COMPLEX_UNIT_PX), so TextView applies
                // no further font scaling.
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.getDimensionPixelSize(context, R.dimen.SmallestTextSize) * DisplayUtil.getTextScale(this.getContext()));
                textView.setPadding(DisplayUtil.getDimensionPixelSize(context, R.dimen.Edge_0_5_A), 0, DisplayUtil.getDimensionPixelSize(context, R.dimen.Edge_0_5_A), 0);
                textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                iconTextLayout.addView(textView);
            }

            // The group is added first, so the badge, dot and indicator added later are drawn on
            // top of it.
            this.addView(iconTextLayout);
        }

        // init tips
        {
            TextView tips = new TextView(context);
            tips.setId(R.id.app_brand_tab_bar_item_badge);
            tips.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.getDimensionPixelSize(context, R.dimen.SmallerTextSize) * DisplayUtil.getTextScale(this.getContext()));
            tips.setBackground(DisplayUtil.getDrawable(context, R.drawable.app_brand_tab_bar_badge));
            // This runs after `setTextSize`, so a text size defined in UnreadCountTipsStyle would
            // replace the scaled size set above.
            tips.setTextAppearance(context, R.style.UnreadCountTipsStyle);
            tips.setGravity(Gravity.CENTER);
            RelativeLayout.LayoutParams layoutParams =
                new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            // The badge's top edge lines up with the group's top edge, and the badge starts at the
            // group's end edge.
            layoutParams.addRule(RelativeLayout.ALIGN_TOP, R.id.app_brand_tab_bar_item_icon_text);
            layoutParams.addRule(RelativeLayout.END_OF, R.id.app_brand_tab_bar_item_icon_text);
            // The negative start margin pulls the badge back over the group's end edge: 12dp with
            // larger text, otherwise 8dp.
            layoutParams.setMarginStart(useLargerText ? DisplayUtil.dpToPx(this.getContext(), -12) : DisplayUtil.dpToPx(this.getContext(), -8));
            tips.setLayoutParams(layoutParams);
            this.addView(tips);
        }

        // init red dot
        {
            ImageView redDot = new ImageView(context);
            redDot.setId(R.id.app_brand_tab_bar_item_red_dot);
            redDot.setBackground(DisplayUtil.getDrawable(context, R.drawable.unread_dot_shape));
            // A fixed square whose side is Edge_1_5_A, unlike the badge, which wraps its text.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(DisplayUtil.getDimensionPixelSize(context, R.dimen.Edge_1_5_A),
                DisplayUtil.getDimensionPixelSize(context, R.dimen.Edge_1_5_A));
            layoutParams.addRule(RelativeLayout.ALIGN_TOP, R.id.app_brand_tab_bar_item_icon_text);
            // The dot aligns with the group's top-end corner. The negative end margin pushes it
            // outward past that edge, by 1dp with larger text or 3dp otherwise, and the top margin
            // moves it 1dp down.
            layoutParams.addRule(RelativeLayout.ALIGN_END, R.id.app_brand_tab_bar_item_icon_text);
            layoutParams.setMarginEnd(useLargerText ? DisplayUtil.dpToPx(this.getContext(), -1) : DisplayUtil.dpToPx(this.getContext(), -3));
            layoutParams.topMargin = DisplayUtil.dpToPx(context, 1);
            redDot.setLayoutParams(layoutParams);
            this.addView(redDot);
        }

        // init indicator
        {
            View indicator = new View(context);
            indicator.setId(R.id.app_brand_tab_bar_item_indicator);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtil.getDimensionPixelSize(context, R.dimen.Edge_0_5_A));
            layoutParams.addRule(RelativeLayout.ALIGN_START, R.id.app_brand_tab_bar_item_icon_text);
            layoutParams.addRule(RelativeLayout.ALIGN_END, R.id.app_brand_tab_bar_item_icon_text);
            // Pinned to the item's bottom, not to the group, so it stays at the bottom edge
            // whatever the group's height.
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
            indicator.setLayoutParams(layoutParams);
            this.addView(indicator);
        }
    }
}
