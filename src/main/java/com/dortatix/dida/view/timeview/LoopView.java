/*
 * Wheel picker that draws strings around a fractional scroll position and snaps to a whole item
 * when released. Dragging moves scroll in item heights, and a short tap picks the item under the
 * finger. select wraps or clamps the index before reporting it. Wrapping is on until setNotLoop is
 * called.
 */
package com.dortatix.dida.view.timeview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择器：上下拖动后停在最近的一项，点击上下的项直接选中，选中后回调监听
 */
public class LoopView extends View {
    /**
     * 可见的项数（中间一项为选中项）
     */
    private static final int ITEMS_VISIBLE = 5;
    /**
     * setItems keeps this reference and does not reset scroll or selectedIndex.
     */
    private List<String> items = new ArrayList<>();
    private boolean isLoop = true;
    private float textSize;
    /**
     * 滚动的位置，以项为单位
     */
    private float scroll;
    private int selectedIndex;
    private float lastY;
    private float downY;
    private OnItemSelectedListener listener;
    private final Paint paintCenter = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint paintOuter = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LoopView(Context context) {
        super(context);
        init();
    }

    public LoopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LoopView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        paintCenter.setColor(Color.parseColor("#313131"));
        paintCenter.setTextAlign(Paint.Align.CENTER);
        paintOuter.setColor(Color.parseColor("#AFAFAF"));
        paintOuter.setTextAlign(Paint.Align.CENTER);
        setTextSize(16);
    }

    public void setItems(List<String> items) {
        this.items = items;
        invalidate();
    }

    public void setInitPosition(int position) {
        selectedIndex = position;
        scroll = position;
        invalidate();
    }

    /**
     * @param size 字体大小（dp）
     */
    public void setTextSize(float size) {
        // Converts dp to pixels. Item height is twice this value, so a new size changes the
        // measured height and needs a layout pass.
        textSize = getResources().getDisplayMetrics().density * size;
        paintCenter.setTextSize(textSize);
        paintOuter.setTextSize(textSize);
        requestLayout();
    }

    /**
     * 不循环滚动
     */
    public void setNotLoop() {
        isLoop = false;
    }

    public void setListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    private float getItemHeight() {
        return textSize * 2;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The view is five items tall: 16 dp at density 2 is 32 px text, 64 px items and a 320 px
        // height, unless the parent's spec limits it.
        int height = (int) (getItemHeight() * ITEMS_VISIBLE);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = items.size();
        if (count == 0) {
            return;
        }
        float itemHeight = getItemHeight();
        float centerY = getHeight() / 2f;
        // Starts one item above the top visible slot and draws eight, so partly shown items at
        // both edges are covered. Scroll 3.4 draws indices 0 to 7.
        int first = (int) Math.floor(scroll) - ITEMS_VISIBLE / 2 - 1;
        for (int i = first; i <= first + ITEMS_VISIBLE + 2; i++) {
            // Without looping, indices past either end are skipped, which leaves blank space
            // instead of wrapping.
            if (!isLoop && (i < 0 || i >= count)) {
                continue;
            }
            float y = centerY + (i - scroll) * itemHeight;
            // The item within half an item height of the center uses the dark paint. At scroll 3.4
            // that is item 3, which sits 0.4 items above the center.
            boolean center = Math.abs(y - centerY) < itemHeight / 2;
            Paint paint = center ? paintCenter : paintOuter;
            // Subtracting half of ascent plus descent centers the glyphs vertically on y instead
            // of using y as the baseline.
            canvas.drawText(items.get(floorMod(i, count)), getWidth() / 2f, y - (paint.ascent() + paint.descent()) / 2, paint);
        }
        //选中项上下的分隔线
        canvas.drawLine(0, centerY - itemHeight / 2, getWidth(), centerY - itemHeight / 2, paintOuter);
        canvas.drawLine(0, centerY + itemHeight / 2, getWidth(), centerY + itemHeight / 2, paintOuter);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (items.isEmpty()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = lastY = event.getY();
                // Keeps a scrolling parent from taking over the drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                // Dragging down increases y, so scroll decreases and earlier items come into view.
                scroll -= (event.getY() - lastY) / getItemHeight();
                lastY = event.getY();
                if (!isLoop) {
                    // Limited to half an item past each end. Rounding on release then lands at
                    // most one step outside the list, and select clamps that.
                    scroll = Math.max(-0.5f, Math.min(items.size() - 0.5f, scroll));
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                int target;
                // A move of less than a quarter item counts as a tap. With 64 px items in a 320 px
                // view, a tap at y = 250 gives round(90 / 64) = 1, which is the item below the
                // selection.
                if (event.getAction() == MotionEvent.ACTION_UP && Math.abs(event.getY() - downY) < getItemHeight() / 4) {
                    //点击：选中被点的那一项
                    target = selectedIndex + Math.round((event.getY() - getHeight() / 2f) / getItemHeight());
                } else {
                    // Drags and cancels snap to the nearest whole item.
                    target = Math.round(scroll);
                }
                select(target);
                break;
        }
        return true;
    }

    /**
     * 停在第index项并回调
     */
    private void select(int index) {
        int count = items.size();
        // With 10 looping items, -1 becomes 9 and 10 becomes 0. Without looping, they clamp to 0
        // and 9.
        index = isLoop ? floorMod(index, count) : Math.max(0, Math.min(count - 1, index));
        scroll = index;
        selectedIndex = index;
        invalidate();
        if (listener != null) {
            listener.onItemSelected(index);
        }
    }

    private static int floorMod(int x, int y) {
        // Java's % keeps the dividend's sign, so -1 % 10 is -1; adding y and taking % again gives
        // 9. y is never 0 here, because an empty list returns before drawing or selecting.
        return ((x % y) + y) % y;
    }
}
