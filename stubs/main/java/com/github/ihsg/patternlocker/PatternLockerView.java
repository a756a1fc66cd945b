// Stand-in for the PatternLocker library's PatternLockerView (not served by any registry):
// a 3x3 pattern pad; the finger's path hits cells (index row * 3 + col) reported to the listener.
package com.github.ihsg.patternlocker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A 3x3 pattern pad that reports the hit cells to its listener and clears them half a second after
 * a release; it reads none of the layout's custom XML attributes, unlike the library's view, whose
 * colours and line width can be set there.
 */
public class PatternLockerView extends View {

    private static final long CLEAR_DELAY_MS = 500;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<Integer> hits = new ArrayList<>();
    private boolean error;
    private OnPatternChangeListener listener;
    private final Runnable clear = () -> {
        hits.clear();
        error = false;
        invalidate();
        if (listener != null) listener.onClear(this);
    };

    public PatternLockerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnPatternChangedListener(OnPatternChangeListener listener) {
        this.listener = listener;
    }

    /** Draws the current hits in the error colour (true) or the normal hit colour (false). */
    public void updateStatus(boolean isError) {
        error = isError;
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                removeCallbacks(clear);
                hits.clear();
                error = false;
                hit(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_MOVE:
                hit(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_UP:
                if (!hits.isEmpty()) {
                    if (listener != null) listener.onComplete(this, new ArrayList<>(hits));
                    postDelayed(clear, CLEAR_DELAY_MS);
                }
                break;
        }
        invalidate();
        return true;
    }

    /** Adds the cell under (x, y), if any and not hit yet. */
    private void hit(float x, float y) {
        float w = getWidth() / 3f, h = getHeight() / 3f, r = Math.min(w, h) / 3;
        int col = (int) (x / w), row = (int) (y / h);
        if (col < 0 || col > 2 || row < 0 || row > 2) return;
        float dx = x - (col + 0.5f) * w, dy = y - (row + 0.5f) * h;
        int index = row * 3 + col;
        if (dx * dx + dy * dy > r * r || hits.contains(index)) return;
        hits.add(index);
        if (listener == null) return;
        if (hits.size() == 1) listener.onStart(this);
        listener.onChange(this, new ArrayList<>(hits));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth() / 3f, h = getHeight() / 3f;
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(error ? PatternIndicatorView.ERROR : PatternIndicatorView.HIT);
        paint.setStrokeWidth(Math.max(2, Math.min(w, h) / 24));
        for (int i = 1; i < hits.size(); i++) {
            int a = hits.get(i - 1), b = hits.get(i);
            canvas.drawLine((a % 3 + 0.5f) * w, (a / 3 + 0.5f) * h, (b % 3 + 0.5f) * w, (b / 3 + 0.5f) * h, paint);
        }
        PatternIndicatorView.drawCells(canvas, this, paint, hits, error);
    }
}
