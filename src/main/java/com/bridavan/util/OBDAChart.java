/*
 * Wraps an achartengine line chart for live data: the constructor seeds one placeholder point per
 * series, initAChartView builds the renderer, dataset and GraphicalView and adds the view to a
 * layout, and the update methods then append points and redraw. initAChartView must run before any
 * update or setListener call, since those use the dataset, renderer and view it creates. The axis
 * ranges live in the shared renderer, and the update methods only widen them or slide them forward
 * as new points arrive. Tap handlers map a selected point back to its series name, unit and scale
 * factor and show it in a toast.
 */
package com.bridavan.util;

import android.content.Context;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.ralmezo.ui.OBDUiActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.achartengine.GraphicalView;
import org.achartengine.chart.LineChart;
import org.achartengine.chart.PointStyle;
import org.achartengine.model.SeriesSelection;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;
import org.achartengine.tools.PanListener;
import org.achartengine.tools.ZoomEvent;
import org.achartengine.tools.ZoomListener;

public class OBDAChart
{
	/**
	 * Number of series, taken from titles.length; names, units and the multiples passed to
	 * setListener are looked up by the same series index.
	 */
	private int counts;
	private LineChart mLineChart;
	private GraphicalView mChartView;
	private XYMultipleSeriesDataset dataset;
	private XYMultipleSeriesRenderer renderer;
	/**
	 * Starting x and y arrays per series, passed to buildDataset; after initAChartView the live
	 * points are held in dataset instead.
	 */
	private List<double[]> x;
	private List<double[]> yValues;
	private String[] titles;
	private int[] colors;
	private Context mContext;
	private double[] xDoubleInit;
	private double[] yDoubleInit;
	private int[] multiples;
	private String[] names;
	private String[] units;
	private PointStyle[] styles;
	/**
	 * Every series is given the same one-element arrays, so each begins with a single point at (0,
	 * 0); the arrays are shared by all series, not one per series.
	 */
	public OBDAChart(Context context,String[]titles,String[]names,String[]units,PointStyle[]styles,int[]colors )
	{
		this.mContext = context;
		this.titles = titles;
		this.names = names;
		this.units = units;
		this.colors = colors;
		this.styles = styles;
		x = new ArrayList<double[]>();
		yValues  = new ArrayList<double[]>();
		xDoubleInit = new double[]{0};
		yDoubleInit = new double[]{0};
		counts = this.titles.length;
		for(int i=0;i<counts;i++)
		{
			x.add(xDoubleInit);
			yValues.add(yDoubleInit);
		}
	}
	 /**
	  * Builds a fresh renderer from the colors and point styles, fills each series' points, and
	  * sets axis ranges, label counts, text sizes and margins; the min and max given here are only
	  * starting values, since the update methods move them later.
	  */
	 public XYMultipleSeriesRenderer getRenderer(String title,String xTitle,String yTitle,double minx,double maxx,double miny,double maxy,int xLabels,int yLabels)
	 {
		 XYMultipleSeriesRenderer renderer = OBDTestChartUtil.buildRenderer(colors, styles);
		  int length = renderer.getSeriesRendererCount();
	      for (int i = 0; i < length; i++) {
	    	  XYSeriesRenderer seriesRenderer = (XYSeriesRenderer) renderer.getSeriesRendererAt(i);
	    	  seriesRenderer.setFillPoints(true);
	      }
	      renderer.setChartTitle(title);			
	      renderer.setXTitle(xTitle);
	      renderer.setYTitle(yTitle);
	      renderer.setXAxisMin(minx);
	      renderer.setXAxisMax(maxx);
	      renderer.setYAxisMin(miny);
	      renderer.setYAxisMax(maxy);
	      renderer.setXLabels(xLabels);
	      renderer.setYLabels(yLabels);
	      renderer.setShowGrid(true);
	      renderer.setXLabelsAlign(Paint.Align.RIGHT);
	      renderer.setYLabelsAlign(Paint.Align.RIGHT);
	      renderer.setZoomButtonsVisible(true);
	      renderer.setClickEnabled(true);
	      // Taps within this many pixels of a point count as selecting it, which
	      // getCurrentSeriesAndPoint in the listeners relies on.
	      renderer.setSelectableBuffer(50);
	      renderer.setAxisTitleTextSize(20);
	      renderer.setChartTitleTextSize(25);
	      renderer.setChartValuesTextSize(25);
	      renderer.setAxisTitleTextSize(25);
	      renderer.setLabelsTextSize(20);
	      renderer.setLegendTextSize(30);
	      renderer.setMargins(new int[] { 0,45, 45, 0 });// 上，左，下，右
		 return renderer;
	 }
	 public void initAChartView(String title,String xTitle,String yTitle,double minx,double maxx,double miny,double maxy,int xLabels,int yLabels,ViewGroup  layout)
	 {
		 // Removing the previous view first keeps repeated calls from stacking one chart on top of
		 // another in the same layout.
		 if(mChartView!=null)
			 layout.removeView(mChartView);
		 // 设置图表上的些值
		 renderer = getRenderer(title, xTitle, yTitle, minx, maxx, miny, maxy, xLabels, yLabels);
		 // 创建一个dataset序列事实上事实的数据是从这个类来获取的。 
		 dataset = OBDTestChartUtil.buildDataset(titles, x, yValues);
		 // The chart and view keep these dataset and renderer objects, so later changes to them
		 // show up on the next invalidate without rebuilding anything.
		 mLineChart = new LineChart(dataset,renderer);
		 mChartView = new GraphicalView(mContext, mLineChart);
		 layout.addView(mChartView,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.FILL_PARENT));	
		 mChartView.invalidate();
	 }
	 /**
	  * 更新单线
	  * @param list
	  * @param multiple
	  */
	 public void updateOneLine(ArrayList<HashMap<String,Double>> list,double multiple)
	 {
		 // Only series 0 is rebuilt from scratch; the list index becomes the x value and mItemData
		 // divided by multiple becomes y (the local named x holds that y), e.g. mItemData 3000
		 // with multiple 100 plots 30 at x = i. Each map must hold mItemData, since a missing key
		 // fails on unboxing.
		 dataset.getSeriesAt(0).clear();
		 for(int i=0;i<list.size();i++)
		 {
			 double x = list.get(i).get("mItemData")/multiple;
			 dataset.getSeriesAt(0).add(i, x);
		 }		
		mChartView.invalidate();
	 }
	 /**
	  * 更新多线
	  */
	 public void update(ArrayList<double[]> xyList)
	 {
		 // Each entry is an {x, y} pair for the series at the same index, so the list must not be
		 // longer than the series count. The x used for scrolling comes from the first entry only,
		 // while my ends up as the largest y among all entries.
		 double mx = xyList.get(0)[0];
		 double my = xyList.get(0)[1];
	     for(int i=0;i<xyList.size();i++)
		 {
			 dataset.getSeriesAt(i).add(xyList.get(i)[0], xyList.get(i)[1]);
			 if(xyList.get(i)[1] > my)
			 my  = xyList.get(i)[1];
		 }
	     // Once a point passes the right edge the window slides: the minimum moves up by one and
	     // the maximum becomes the truncated x plus one, e.g. range 0 to 60 with mx 60.4 becomes 1
	     // to 61.
	     if(mx>renderer.getXAxisMax())
	     {
	    	 renderer.setXAxisMin(renderer.getXAxisMin()+1);
	    	 renderer.setXAxisMax((int)mx+1);
		 }
	     // The y ceiling only rises, to one above the truncated peak; it is not lowered when
	     // values drop.
	     if(my > renderer.getYAxisMax())
	     {
	    	 renderer.setYAxisMax((int)my+1);
	     }
		 mChartView.invalidate();
	 }
	 /**
	  * 更新两条线
	  */
	 public void update(double mx,double my1,double my2)
	 {
		 // Both series get a point at the same x.
		 dataset.getSeriesAt(0).add(mx, my1);
		 dataset.getSeriesAt(1).add(mx, my2);
		 if(mx>renderer.getXAxisMax())
	     {
	    	 renderer.setXAxisMin(renderer.getXAxisMin()+1);
	    	 renderer.setXAxisMax((int)mx+1);
		 }
	     // The y range follows my1: the ceiling rises to its truncated value plus 5 and the floor
	     // drops to its truncated value minus 1. The int cast truncates toward zero, so my1 = -3.5
	     // sets the floor to -4.
	     if(my1 > renderer.getYAxisMax())
	     {
	    	 renderer.setYAxisMax((int)my1+5);
	     }
	     if(my1 < renderer.getYAxisMin())
	     {
	    	 renderer.setYAxisMin((int)my1 - 1);
	     }
			mChartView.invalidate();
	 }
	 // add listeners
	 public void setListener(ViewGroup layoutChart,final double[] multiples)
	 {
		 // Tap and long press both resolve the point under the finger and show it through
		 // toastHint; multiples must be indexed by series like names and units.
		 mChartView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					SeriesSelection seriesSelection = mChartView.getCurrentSeriesAndPoint();
					mChartView.toRealPoint(0);
					if(seriesSelection!=null)
					{
						toastHint(mContext,seriesSelection,multiples);
					}
				}
			});
			mChartView.setOnLongClickListener(new View.OnLongClickListener() {
				public boolean onLongClick(View v) {
					SeriesSelection seriesSelection = mChartView.getCurrentSeriesAndPoint();
					if (seriesSelection != null) {
						toastHint(mContext,seriesSelection,multiples);
						// The long press is consumed only when a point was hit, so a long press on
						// empty chart space is left unconsumed.
						return true;
					}
					return false;
				}
			});
			mChartView.addZoomListener(new ZoomListener() {
				public void zoomApplied(ZoomEvent e) {
					e.isZoomIn();
				}

				public void zoomReset() {
				}
			}, true, true);
			mChartView.addPanListener(new PanListener() {
				public void panApplied() {
				}
			});
			 // The chart layout is enabled only while the dataset has at least one series.
			 setSeriesEnabled(layoutChart, dataset.getSeriesCount() > 0);
	 }
	 private void setSeriesEnabled(ViewGroup mlayoutChart,boolean enabled)
		{
			mlayoutChart.setEnabled(enabled);
		}
	 /**
	  * Finds name, unit and scale factor by the selected series index; if the index is not below
	  * titles.length, name and unit stay null and multiple stays 0, so the toast shows 0.
	  */
	 public void toastHint(Context context, SeriesSelection seriesSelection,double[]multiples)
	 {
		 int item = seriesSelection.getSeriesIndex();
		 String name = null;
		 String unit = null;
		 double multiple = 0;
		 for(int i=0;i<titles.length;i++)
		 {
			 if(item==i)
			 {
				name = names[i];
				unit  = units[i];
				multiple = multiples[i];
				break;
			 }
		 }
		 
		 // The value is multiplied back by the series' multiple and truncated, which undoes the
		 // division in updateOneLine when the same factor is used: 0.3 with multiple 100 shows 30.
		 // The x value is labelled in seconds and prefixed by OBDUiActivity.time.
		 Toast.makeText(context, OBDUiActivity.time+"   "+seriesSelection.getXValue()+" s    "+name+":"+(int)(seriesSelection.getValue()*multiple)+" "+unit, Toast.LENGTH_SHORT).show();
	 }

}
