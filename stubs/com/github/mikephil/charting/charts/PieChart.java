/* Stand-in for MPAndroidChart 3, which no registry here serves: only the members B_1_3_Costi calls. */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.highlight.Highlight;

import java.util.List;

/**
 * Slices clockwise from three o'clock, each as wide as its share of the total; a tap on a slice
 * calls the listener with its entry and a Highlight whose x is the slice's index.
 */
public class PieChart extends Chart<PieData> {

    private CharSequence mCenterText = "";
    private int mHoleColor = Color.WHITE;
    private boolean mDrawHole = true;
    private final RectF mBox = new RectF();

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCenterText(CharSequence text) {
        mCenterText = text;
        invalidate();
    }

    /**
     * The flag is ignored, so slices keep showing raw values; in MPAndroidChart it draws each
     * slice's value as a percentage of the total.
     */
    public void setUsePercentValues(boolean enabled) {
    }

    public void setHoleColor(int color) {
        mHoleColor = color;
    }

    public void setDrawHoleEnabled(boolean enabled) {
        mDrawHole = enabled;
    }

    private float totale(List<PieEntry> voci) {
        float totale = 0;
        for (PieEntry voce : voci) {
            totale += voce.getY();
        }
        return totale;
    }

    private float raggio() {
        return Math.min(getWidth() - mOffsetLeft - mOffsetRight, getHeight() - mOffsetTop - mOffsetBottom) / 2f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float r = raggio();
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        mBox.set(cx - r, cy - r, cx + r, cy + r);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        // With null data the hole and centre text are still drawn here; MPAndroidChart draws its
        // no-data text instead.
        if (mData != null) {
            List<PieEntry> voci = mData.getDataSet().getEntries();
            float totale = totale(voci), inizio = 0;
            for (int i = 0; i < voci.size(); i++) {
                float ampiezza = 360f * voci.get(i).getY() / totale;
                mPaint.setColor(mData.getDataSet().getColor(i));
                canvas.drawArc(mBox, inizio, ampiezza, true, mPaint);
                double mezzo = Math.toRadians(inizio + ampiezza / 2);
                float tx = cx + (float) Math.cos(mezzo) * r * 0.75f, ty = cy + (float) Math.sin(mezzo) * r * 0.75f;
                mTextPaint.setColor(mData.getValueTextColor());
                canvas.drawText(voci.get(i).getLabel(), tx, ty, mTextPaint);
                canvas.drawText(String.valueOf(voci.get(i).getY()), tx, ty + mTextPaint.getTextSize(), mTextPaint);
                inizio += ampiezza;
            }
        }
        if (mDrawHole) {
            mPaint.setColor(mHoleColor);
            canvas.drawCircle(cx, cy, r * 0.4f, mPaint);
        }
        mTextPaint.setColor(Color.BLACK);
        canvas.drawText(mCenterText.toString(), cx, cy, mTextPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() != MotionEvent.ACTION_UP || mData == null || mListener == null) {
            return true;
        }
        float dx = event.getX() - getWidth() / 2f, dy = event.getY() - getHeight() / 2f;
        if (Math.hypot(dx, dy) > raggio()) {
            mListener.onNothingSelected();
            return true;
        }
        double angolo = (Math.toDegrees(Math.atan2(dy, dx)) + 360) % 360;
        List<PieEntry> voci = mData.getDataSet().getEntries();
        float totale = totale(voci), fine = 0;
        for (int i = 0; i < voci.size(); i++) {
            fine += 360f * voci.get(i).getY() / totale;
            if (angolo < fine) {
                mListener.onValueSelected(voci.get(i), new Highlight(i));
                return true;
            }
        }
        return true;
    }
}
