// Stand-in for the PatternLocker library's PatternIndicatorView (not served by any registry):
// a small 3x3 grid that fills the given hit cells.
package com.github.ihsg.patternlocker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class PatternIndicatorView extends View {

    static final int NORMAL = 0xFFBDBDBD, HIT = 0xFF1E88E5, ERROR = 0xFFE53935;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private List<Integer> hits = new ArrayList<>();
    private boolean error;

    public PatternIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void updateState(List<Integer> hitIndexList, boolean isError) {
        hits = new ArrayList<>(hitIndexList);
        error = isError;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawCells(canvas, this, paint, hits, error);
    }

    /** Draws the 3x3 cells of view v: hit ones filled, others as rings. */
    static void drawCells(Canvas canvas, View v, Paint paint, List<Integer> hits, boolean error) {
        float w = v.getWidth() / 3f, h = v.getHeight() / 3f, r = Math.min(w, h) / 3;
        paint.setStrokeWidth(Math.max(2, r / 8));
        for (int i = 0; i < 9; i++) {
            boolean hit = hits.contains(i);
            paint.setColor(hit ? (error ? ERROR : HIT) : NORMAL);
            paint.setStyle(hit ? Paint.Style.FILL : Paint.Style.STROKE);
            canvas.drawCircle((i % 3 + 0.5f) * w, (i / 3 + 0.5f) * h, r, paint);
        }
    }
}
