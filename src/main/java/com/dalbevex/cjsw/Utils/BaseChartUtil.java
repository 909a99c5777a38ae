/*
 * Base for chart builders. Each constructor creates a fresh AChartEngine renderer and dataset,
 * then applies one shared style through initRender, and subclasses later replace the placeholder
 * titles. The style sets white backgrounds, grey labels and grid, density-scaled margins,
 * horizontal-only panning with zoom off, and a typeface loaded from the app's assets.
 */
package com.dalbevex.cjsw.Utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

import com.galbenia.Utils.DisplayUtil;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

public abstract class BaseChartUtil {
	protected Context mContext;
	protected XYMultipleSeriesRenderer mXYMultipleSeriesRenderer;
	protected XYMultipleSeriesDataset mXYMultipleSeriesDataSet;
	protected DisplayUtil displayUtil;
	
	protected BaseChartUtil(Context context){
        mContext = context;
        displayUtil = new DisplayUtil(mContext);
		this.mXYMultipleSeriesRenderer = new XYMultipleSeriesRenderer();
		this.mXYMultipleSeriesDataSet = new XYMultipleSeriesDataset();
        // Runs last because it configures the renderer and uses displayUtil for the margins, both
        // assigned just above.
        initRender();
	}

    protected BaseChartUtil(Context context,int num){
        mContext=context;
        displayUtil = new DisplayUtil(mContext);
        // num is passed as the renderer's scale count, but the Y label colour below is set only
        // for scale 0.
        this.mXYMultipleSeriesRenderer = new XYMultipleSeriesRenderer(num);
        this.mXYMultipleSeriesDataSet= new XYMultipleSeriesDataset();
        initRender();
    }

    private void initRender(){
        float axisSize = 20;
        mXYMultipleSeriesRenderer.setChartTitle("Chart Title");
        mXYMultipleSeriesRenderer.setXTitle("X Title");
        mXYMultipleSeriesRenderer.setYTitle("Y Title");
        // Axis titles use two thirds of the base size of 20, which is about 13.3.
        mXYMultipleSeriesRenderer.setAxisTitleTextSize(axisSize * 2 / 3);
        mXYMultipleSeriesRenderer.setChartTitleTextSize(axisSize);
        mXYMultipleSeriesRenderer.setLabelsTextSize(axisSize);
        mXYMultipleSeriesRenderer.setLegendTextSize(axisSize);
        mXYMultipleSeriesRenderer.setBackgroundColor(Color.WHITE);
        mXYMultipleSeriesRenderer.setMarginsColor(Color.WHITE);
        mXYMultipleSeriesRenderer.setApplyBackgroundColor(true);
        mXYMultipleSeriesRenderer.setXLabelsColor(Color.parseColor("#797C7E"));
        mXYMultipleSeriesRenderer.setYLabelsColor(0, Color.parseColor("#797C7E"));
        mXYMultipleSeriesRenderer.setShowGrid(true);
        mXYMultipleSeriesRenderer.setGridColor(Color.parseColor("#55797C7E"));

        int dpLeft,dpBottom,dpRight,dpTop;
        // Margins are given in dp and converted to pixels, so they scale with screen density.
        dpLeft=displayUtil.dip2px(20);
        dpBottom=displayUtil.dip2px(40);
        dpRight=displayUtil.dip2px(50);
        dpTop=displayUtil.dip2px(20);
        mXYMultipleSeriesRenderer.setMargins(new int[] {dpLeft, dpRight,dpTop, dpBottom});
        mXYMultipleSeriesRenderer.setXLabelsAlign(Paint.Align.CENTER);
        mXYMultipleSeriesRenderer.setYLabelsAlign(Paint.Align.RIGHT);

        mXYMultipleSeriesRenderer.setAntialiasing(true);
        mXYMultipleSeriesRenderer.setFitLegend(true);
        mXYMultipleSeriesRenderer.setShowAxes(true);
        mXYMultipleSeriesRenderer.setShowLegend(false);
        // Panning works along X only and zoom is off, so a long series scrolls sideways instead of
        // being squeezed.
        mXYMultipleSeriesRenderer.setPanEnabled(true, false);
        mXYMultipleSeriesRenderer.setZoomEnabled(false, false);
        mXYMultipleSeriesRenderer.setClickEnabled(true);
        mXYMultipleSeriesRenderer.setSelectableBuffer(10);
        mXYMultipleSeriesRenderer.setPointSize(0);
        mXYMultipleSeriesRenderer.setZoomButtonsVisible(true);
        mXYMultipleSeriesRenderer.setShowGrid(true);

        // The font asset is read each time a chart util is built; createFromAsset throws if the
        // file cannot be loaded.
        Typeface typeFace = Typeface.createFromAsset(
                mContext.getAssets(), "fonts/Futura.ttc");
        mXYMultipleSeriesRenderer.setTextTypeface(typeFace);
    }
}
