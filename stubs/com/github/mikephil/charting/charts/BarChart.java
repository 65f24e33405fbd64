/* Stand-in for MPAndroidChart 3, which no registry here serves: only the members B_1_3_Costi calls. */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;

import java.util.List;

/** One bar per entry, as high as its share of the largest value, labelled by the x axis formatter. */
public class BarChart extends Chart<BarData> {

    private final XAxis mXAxis = new XAxis();

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // With no data this stub returns and draws nothing, whereas MPAndroidChart draws its
        // no-data text.
        if (mData == null || mData.getDataSet().getEntries().isEmpty()) {
            return;
        }
        List<BarEntry> voci = mData.getDataSet().getEntries();
        float massimo = 0;
        for (BarEntry voce : voci) {
            massimo = Math.max(massimo, voce.getY());
        }
        float riga = mTextPaint.getTextSize() * 1.5f;
        float larghezza = getWidth() / (float) voci.size();
        float altezza = getHeight() - 2 * riga;
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < voci.size(); i++) {
            BarEntry voce = voci.get(i);
            float alto = massimo > 0 ? altezza * voce.getY() / massimo : 0;
            float sinistra = i * larghezza + larghezza * 0.15f, destra = (i + 1) * larghezza - larghezza * 0.15f;
            mPaint.setColor(mData.getDataSet().getColor(i));
            canvas.drawRect(sinistra, riga + altezza - alto, destra, riga + altezza, mPaint);
            float centro = (sinistra + destra) / 2;
            mTextPaint.setColor(mData.getDataSet().getValueTextColor());
            canvas.drawText(String.valueOf(voce.getY()), centro, riga + altezza - alto - 4, mTextPaint);
            mTextPaint.setColor(mXAxis.getTextColor());
            canvas.drawText(mXAxis.getValueFormatter().getFormattedValue(voce.getX(), mXAxis), centro,
                    getHeight() - riga / 3, mTextPaint);
        }
    }
}
