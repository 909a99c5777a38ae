// Stand-in for the chart library's DataSet: a labelled list of entries with the style settings common to all kinds.
package com.github.mikephil.charting.data;

import android.graphics.DashPathEffect;
import android.graphics.Typeface;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;

import java.util.ArrayList;
import java.util.List;

public abstract class DataSet<T extends Entry> implements IDataSet<T> {
    protected List<T> values;
    private final String label;
    private final List<Integer> colors = new ArrayList<>();
    private YAxis.AxisDependency axisDependency = YAxis.AxisDependency.LEFT;
    private boolean visible = true, drawValues = true, highlightEnabled = true;
    private IValueFormatter valueFormatter;
    private float valueTextSize = 17f, formLineWidth;
    private int valueTextColor = 0xFF000000;
    private Typeface valueTypeface;
    private DashPathEffect formLineDashEffect;

    public DataSet(List<T> values, String label) {
        this.values = values != null ? values : new ArrayList<T>();
        this.label = label;
        colors.add(0xFF8CEAFF);
    }

    public List<T> getValues() {
        return values;
    }

    public void setValues(List<T> values) {
        this.values = values;
    }

    @Override
    public int getEntryCount() {
        return values.size();
    }

    @Override
    public T getEntryForIndex(int index) {
        return values.get(index);
    }

    /** The first entry whose x equals the given x, or null. */
    public T getEntryForXValue(float x) {
        // Exact match only, scanning in list order; the library binary-searches the sorted entries
        // and can return the closest one instead.
        for (T e : values) {
            if (e.getX() == x) {
                return e;
            }
        }
        return null;
    }

    @Override
    public String getLabel() {
        return label;
    }

    @Override
    public float getYMin() {
        float min = Float.MAX_VALUE;
        for (T e : values) {
            min = Math.min(min, e.getY());
        }
        return min;
    }

    @Override
    public float getYMax() {
        float max = -Float.MAX_VALUE;
        for (T e : values) {
            max = Math.max(max, e.getY());
        }
        return max;
    }

    @Override
    public YAxis.AxisDependency getAxisDependency() {
        return axisDependency;
    }

    @Override
    public void setAxisDependency(YAxis.AxisDependency dependency) {
        axisDependency = dependency;
    }

    public void setColor(int color) {
        colors.clear();
        colors.add(color);
    }

    public void setColors(int... colors) {
        this.colors.clear();
        for (int c : colors) {
            this.colors.add(c);
        }
    }

    public void setColors(List<Integer> colors) {
        this.colors.clear();
        this.colors.addAll(colors);
    }

    public List<Integer> getColors() {
        return colors;
    }

    /** The colour of the index-th value, repeating the colours from the start. */
    public int getColor(int index) {
        return colors.get(index % colors.size());
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setDrawValues(boolean draw) {
        drawValues = draw;
    }

    public boolean isDrawValuesEnabled() {
        return drawValues;
    }

    public void setHighlightEnabled(boolean enabled) {
        highlightEnabled = enabled;
    }

    public boolean isHighlightEnabled() {
        return highlightEnabled;
    }

    /**
     * A null formatter is stored here; the library ignores a null and otherwise falls back to its
     * default formatter.
     */
    public void setValueFormatter(IValueFormatter formatter) {
        valueFormatter = formatter;
    }

    public IValueFormatter getValueFormatter() {
        return valueFormatter;
    }

    /**
     * Kept as given; the library converts the size from dp to pixels.
     */
    public void setValueTextSize(float size) {
        valueTextSize = size;
    }

    public float getValueTextSize() {
        return valueTextSize;
    }

    public void setValueTextColor(int color) {
        valueTextColor = color;
    }

    public int getValueTextColor() {
        return valueTextColor;
    }

    public void setValueTypeface(Typeface typeface) {
        valueTypeface = typeface;
    }

    public void setFormLineWidth(float width) {
        formLineWidth = width;
    }

    public void setFormLineDashEffect(DashPathEffect effect) {
        formLineDashEffect = effect;
    }
}
