package net.belvitec.dev.android.treechat.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of tabs over a {@link ViewPager}, one a page, titled with the adapter's page titles.
 * The tabs share the width equally. Tapping a tab shows its page; the selected tab's text takes
 * the selected colour and a bar as wide as its text follows the pages as they are swiped. Thin
 * dividers stand between the tabs and a line runs under the row.
 */
public class TabPageIndicator extends LinearLayout implements ViewPager.OnPageChangeListener {

    public enum IndicatorMode {
        /** The tabs share the width equally; the bar is as wide as the tab's text, not the tab. */
        MODE_WEIGHT_NOEXPAND_SAME
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager viewPager;
    private int selectedPosition;
    private int scrollPosition;
    private float scrollOffset;

    private int indicatorColor = Color.parseColor("#FF81D8CF");
    private int underlineColor = Color.parseColor("#1A000000");
    private int dividerColor = Color.parseColor("#1A000000");
    private int textColor = Color.parseColor("#FF666666");
    private int textColorSelected = Color.parseColor("#FF81D8CF");
    private int textSize;
    private int indicatorHeight;
    private int underlineHeight;
    private int dividerWidth;
    private int dividerPadding;
    private int tabPadding;

    public TabPageIndicator(Context context) {
        this(context, null);
    }

    public TabPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setWillNotDraw(false);
        float density = getResources().getDisplayMetrics().density;
        textSize = (int) (14 * getResources().getDisplayMetrics().scaledDensity);
        indicatorHeight = (int) (2 * density);
        underlineHeight = Math.max(1, (int) (0.5f * density));
        dividerWidth = Math.max(1, (int) (0.5f * density));
        dividerPadding = (int) (12 * density);
        tabPadding = (int) (16 * density);
    }

    /**
     * Builds one tab a page from the pager's adapter and follows the pager from then on.
     */
    public void setViewPager(ViewPager viewPager) {
        if (this.viewPager != null) {
            this.viewPager.removeOnPageChangeListener(this);
        }
        this.viewPager = viewPager;
        viewPager.addOnPageChangeListener(this);
        removeAllViews();
        PagerAdapter adapter = viewPager.getAdapter();
        int count = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < count; i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            CharSequence title = adapter.getPageTitle(i);
            tab.setText(title == null ? "" : title);
            tab.setGravity(Gravity.CENTER);
            tab.setSingleLine();
            tab.setPadding(tabPadding, 0, tabPadding, 0);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    TabPageIndicator.this.viewPager.setCurrentItem(position);
                }
            });
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        }
        selectedPosition = scrollPosition = viewPager.getCurrentItem();
        scrollOffset = 0;
        updateTabs();
    }

    /** MODE_WEIGHT_NOEXPAND_SAME is the one layout there is. */
    public void setIndicatorMode(IndicatorMode indicatorMode) {
    }

    public void setDividerColor(int dividerColor) {
        this.dividerColor = dividerColor;
        invalidate();
    }

    public void setUnderlineColor(int underlineColor) {
        this.underlineColor = underlineColor;
        invalidate();
    }

    /** Space above and below each divider, in pixels. */
    public void setDividerPadding(int dividerPadding) {
        this.dividerPadding = dividerPadding;
        invalidate();
    }

    public void setIndicatorColor(int indicatorColor) {
        this.indicatorColor = indicatorColor;
        invalidate();
    }

    public void setTextColorSelected(int textColorSelected) {
        this.textColorSelected = textColorSelected;
        updateTabs();
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
        updateTabs();
    }

    /** The tabs' text size, in pixels. */
    public void setTextSize(int textSize) {
        this.textSize = textSize;
        updateTabs();
    }

    private void updateTabs() {
        for (int i = 0; i < getChildCount(); i++) {
            TextView tab = (TextView) getChildAt(i);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            tab.setTextColor(i == selectedPosition ? textColorSelected : textColor);
        }
        invalidate();
    }

    /** The left and right edges of the bar under the tab at this position. */
    private float[] getIndicatorEdges(int position) {
        TextView tab = (TextView) getChildAt(position);
        float textWidth = tab.getPaint().measureText(tab.getText().toString());
        float center = (tab.getLeft() + tab.getRight()) / 2f;
        return new float[]{center - textWidth / 2f, center + textWidth / 2f};
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getChildCount();
        if (count == 0) {
            return;
        }
        int height = getHeight();
        int width = getWidth();
        paint.setColor(underlineColor);
        canvas.drawRect(0, height - underlineHeight, width, height, paint);

        paint.setColor(dividerColor);
        for (int i = 0; i < count - 1; i++) {
            View tab = getChildAt(i);
            canvas.drawRect(tab.getRight(), dividerPadding, tab.getRight() + dividerWidth, height - dividerPadding, paint);
        }

        // Between two pages the bar lies between their tabs, in proportion to the swipe.
        float[] edges = getIndicatorEdges(Math.min(scrollPosition, count - 1));
        if (scrollOffset > 0 && scrollPosition < count - 1) {
            float[] nextEdges = getIndicatorEdges(scrollPosition + 1);
            edges[0] += (nextEdges[0] - edges[0]) * scrollOffset;
            edges[1] += (nextEdges[1] - edges[1]) * scrollOffset;
        }
        paint.setColor(indicatorColor);
        canvas.drawRect(edges[0], height - indicatorHeight, edges[1], height, paint);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        scrollPosition = position;
        scrollOffset = positionOffset;
        invalidate();
    }

    /**
     * Colours the selected tab.
     */
    @Override
    public void onPageSelected(int position) {
        selectedPosition = position;
        scrollPosition = position;
        scrollOffset = 0;
        updateTabs();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
