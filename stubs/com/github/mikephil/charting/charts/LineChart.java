// Stand-in for MPAndroidChart's LineChart (2.x API shape): the app's chart code is written
// against this API. Draws each data set as a line (filled below when asked), the x labels under
// the chart and the left axis's top value; the no-data text until setData is called.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.YAxisValueFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class LineChart extends View {
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final XAxis xAxis = new XAxis();
    private final Legend legend = new Legend();
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private LineData data;
    private boolean touchEnabled = true;
    private String description = "";
    private String noDataText = "No chart data available.";
    private String noDataTextDescription;

    public LineChart(Context context) {
        super(context);
        init();
    }

    private void init() {
        float density = getResources().getDisplayMetrics().density;
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(2 * density);
        fillPaint.setStyle(Paint.Style.FILL);
        textPaint.setColor(Color.DKGRAY);
        textPaint.setTextSize(10 * density);
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public Legend getLegend() {
        return legend;
    }

    public void animateX(int durationMillis) {
        // Unlike MPAndroidChart, which animates the chart in along x over the given duration, this
        // stub ignores the duration and only redraws.
        invalidate();
    }

    public void setData(LineData data) {
        this.data = data;
        invalidate();
    }

    public void setTouchEnabled(boolean enabled) {
        // The flag is stored but never read, so touch is not turned off here, whereas
        // MPAndroidChart stops its touch handling.
        touchEnabled = enabled;
    }

    public void setDescription(String description) {
        // The description is never drawn here; MPAndroidChart draws it on the chart.
        this.description = description;
    }

    public void setNoDataText(String text) {
        noDataText = text;
    }

    public void setNoDataTextDescription(String text) {
        // This text is stored only, while MPAndroidChart shows it below the no-data text.
        noDataTextDescription = text;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (data == null) {
            textPaint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(noDataText, getWidth() / 2f, getHeight() / 2f, textPaint);
            return;
        }
        float textSize = textPaint.getTextSize();
        float pad = textSize;
        float left = pad;
        float right = getWidth() - pad;
        float top = pad + textSize * 1.5f;
        float bottom = getHeight() - pad - textSize * 1.5f;
        if (right <= left || bottom <= top) {
            return;
        }

        float min = axisLeft.getAxisMinValue();
        float max = min;
        for (LineDataSet set : data.getDataSets()) {
            for (Entry e : set.getEntries()) {
                max = Math.max(max, e.getVal());
            }
        }
        float range = max > min ? max - min : 1f;
        List<String> labels = data.getXVals();
        float step = labels.size() > 1 ? (right - left) / (labels.size() - 1) : 0f;
        float x0 = labels.size() > 1 ? left : (left + right) / 2f;

        for (LineDataSet set : data.getDataSets()) {
            List<Entry> entries = new ArrayList<>(set.getEntries());
            if (entries.isEmpty()) {
                continue;
            }
            entries.sort(Comparator.comparingInt(Entry::getXIndex));
            Path line = new Path();
            for (int i = 0; i < entries.size(); i++) {
                Entry e = entries.get(i);
                float x = x0 + e.getXIndex() * step;
                float y = bottom - (e.getVal() - min) / range * (bottom - top);
                if (i == 0) {
                    line.moveTo(x, y);
                } else {
                    line.lineTo(x, y);
                }
            }
            if (set.isDrawFilled()) {
                Path fill = new Path(line);
                fill.lineTo(x0 + entries.get(entries.size() - 1).getXIndex() * step, bottom);
                fill.lineTo(x0 + entries.get(0).getXIndex() * step, bottom);
                fill.close();
                fillPaint.setColor(set.getFillColorWithAlpha());
                canvas.drawPath(fill, fillPaint);
            }
            linePaint.setColor(set.getColor());
            canvas.drawPath(line, linePaint);
        }

        textPaint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < labels.size(); i++) {
            canvas.drawText(labels.get(i), x0 + i * step, getHeight() - pad, textPaint);
        }

        if (axisLeft.isEnabled()) {
            YAxisValueFormatter formatter = axisLeft.getValueFormatter();
            float topValue = min + range;
            String topText = formatter != null
                    ? formatter.getFormattedValue(topValue, axisLeft) : String.valueOf(topValue);
            textPaint.setTextAlign(Paint.Align.LEFT);
            canvas.drawText(topText, left, pad + textSize, textPaint);
        }
    }
}
