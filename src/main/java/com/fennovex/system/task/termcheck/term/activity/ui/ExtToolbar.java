/*
 * Compound toolbar view. Every constructor calls initView, which inflates the toolbar layout,
 * keeps references to its back button, icons, menu, title and subtitle, hides the optional parts,
 * and adds the inflated view as this layout's child. Callers then set the title text and the
 * back-button listener.
 */
package com.fennovex.system.task.termcheck.term.activity.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import systembase.SystemIds;
import systembase.SystemLayouts;

public class ExtToolbar extends LinearLayout {
    private ImageView leftButton;
    private LinearLayout menuLayout;
    private ImageView rightIcon;
    private ImageView secondaryIcon;
    private TextView subtitleView;
    private TextView titleView;

    public ExtToolbar(@NonNull Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        setOrientation(HORIZONTAL);
        // Inflated with attachToRoot false, so it gets layout params from this parent but is added
        // only once, by addView at the end.
        View inflate = LayoutInflater.from(context).inflate(SystemLayouts.viewExtToolbar, this, false);
        this.leftButton = (ImageView) inflate.findViewById(SystemIds.toolbarBack);
        this.rightIcon = (ImageView) inflate.findViewById(SystemIds.toolbarRightIcon);
        this.secondaryIcon = (ImageView) inflate.findViewById(SystemIds.toolbarSecondaryIcon);
        this.menuLayout = (LinearLayout) inflate.findViewById(SystemIds.toolbarMenu);
        this.titleView = (TextView) inflate.findViewById(SystemIds.toolbarTitle);
        this.subtitleView = (TextView) inflate.findViewById(SystemIds.toolbarSubtitle);
        // INVISIBLE, so the secondary and right icons keep their space. The subtitle is GONE and
        // takes none.
        this.secondaryIcon.setVisibility(View.INVISIBLE);
        this.subtitleView.setVisibility(View.GONE);
        this.rightIcon.setVisibility(View.INVISIBLE);
        addView(inflate);
    }

    /**
     * Only the left button gets a listener here; it relies on initView having run, which every
     * constructor guarantees.
     */
    public void setLeftClickListener(View.OnClickListener onClickListener) {
        this.leftButton.setOnClickListener(onClickListener);
    }

    public void setTitle(CharSequence charSequence) {
        this.titleView.setText(charSequence);
    }

    /**
     * Used when the view is inflated from XML, as in the activity layouts that look it up by id
     * and cast it.
     */
    public ExtToolbar(@NonNull Context context, @Nullable AttributeSet attributeSet) {
        super(context, attributeSet);
        initView(context);
    }

    public ExtToolbar(@NonNull Context context, @Nullable AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        initView(context);
    }
}
