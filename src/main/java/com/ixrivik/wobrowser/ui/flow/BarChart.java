/*
 * Draws a vertical bar chart on a white canvas from a list of maps, each of which needs a numeric
 * "count" and an "eControl" label. The chart uses the width and height passed to the four-argument
 * constructor rather than the view's measured size, so a view built by either XML constructor has
 * an empty list and zero size. Each onDraw first calls getDataSource to refresh the value range
 * that sets the vertical scale, then draws one bar per entry.
 */
package com.ixrivik.wobrowser.ui.flow;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class BarChart extends View{
	private List<Map<String,Object>> list=new ArrayList<Map<String,Object>>();
	/**
	 * Both values are refreshed by getDataSource on every draw and start at zero, so mincount
	 * drops below zero only for negative counts.
	 */
	private double maxcount,mincount;
	private Context mContext;
	private int width,height;
	public BarChart(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BarChart(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public BarChart(Context context,List<Map<String,Object>> list,int width,int height) {
		super(context);
		mContext=context;
		this.list = list;
		this.width = width;
		this.height = height;
	}
	@Override
	public void onDraw(Canvas canvas) {
		int xUnit_value,xoffset,xUnit,maxCount,count,startPos,barWidth,barHeight,yUnit,yoffset,yUnit_value,j=0;
		double ymarkers;
		String str;//柱形下的文字
		canvas.drawColor(Color.WHITE);//背景
		getDataSource();//读入参数
		Paint mypaint=new Paint();
		mypaint.setAntiAlias(true);
		mypaint.setColor(Color.WHITE);//画布颜色
		mypaint.setStrokeWidth(0);
		canvas.drawRect(2, 2,width-2, height-2,mypaint);
		
		xoffset = 0;
		// The bottom tenth of the height sits below the baseline and holds the x-axis labels.
		yoffset = (int) (height*0.1);
		mypaint.setColor(Color.GRAY);
		mypaint.setStyle(Paint.Style.FILL);
		canvas.drawLine(2, height-2-yoffset, width-2, height-2-yoffset, mypaint);
		
		xUnit = 8;//显示列数
		yUnit = 12;//Y轴坐标分析线数目
		// There are eight columns of equal width, and the first bar starts one column in, so bars
		// j=0..6 start inside the width.
		xUnit_value = (width-2-xoffset)/xUnit;
		yUnit_value = (height-2-yoffset)/yUnit;
		// ymarkers is the value of one grid line, scaled so the largest count fills four fifths of
		// the plot. With height 400, yUnit_value is 29; with max 1200 and min 0, ymarkers is 125,
		// so a count of 1200 draws 1200*29/125 = 278 px out of 348.
		ymarkers = ((maxcount-mincount)*5.0/4.0)/yUnit;
		
		mypaint.setStyle(Paint.Style.FILL);
		mypaint.setStrokeWidth(2);
		maxCount = 0;
		for(j=0; j < list.size(); j++){
			count=Integer.parseInt(list.get(j).get("count").toString());
			if(count>maxCount){
				maxCount = count;
			}
		}
		for(j=0; j < list.size(); j++){
			//列宽
			barWidth=xUnit_value/3;
			//起始位置
			startPos=xoffset+2+(j+1)*xUnit_value;
			
			//列高度
			Map<String, Object> map = list.get(j);
			count=Integer.parseInt(map.get("count").toString());
			// If every count is zero, ymarkers is 0 and this product is NaN, which the int cast
			// turns into 0.
			barHeight=(int)(count*(yUnit_value/ymarkers));
			
			//颜色
			if(maxCount==count){
				mypaint.setColor(Color.parseColor("#FF7200"));
			}else{
			    mypaint.setColor(Color.GRAY);
			}
			//画柱体
			canvas.drawRect(startPos,height-2-yoffset-barHeight, startPos+barWidth, height-2-yoffset, mypaint);
			
			//输出柱体上部的数值
			mypaint.setTextSize(16);
			mypaint.setColor(Color.BLACK);
			// Labels over 999 are shifted further left.
			// The label offset is kept apart from xoffset, which places the next bars.
			int labelOffset;
			if(count>999){
				labelOffset=barWidth;
			}else{
			    labelOffset=barWidth/2;
			}
			// The value text sits 4 px above the top of the bar.
			canvas.drawText(FlowUtils.formatSize(count), startPos-labelOffset, height-2-yoffset-barHeight-4, mypaint);
			//显示X轴坐标
			mypaint.setColor(Color.BLACK);
			str = map.get("eControl").toString();
			canvas.drawText(str, startPos, height-yoffset+14, mypaint);
		}
	}
	
	//读入待统计数据并统计最大值
	public void getDataSource(){
		double count=0;
		maxcount = 0;
		mincount =0;
		for(Map<String, Object>map : list){
			count=Integer.parseInt(map.get("count").toString());
			if(maxcount < count){
				maxcount=count;
			}
			if(mincount>count){
				mincount=count;
			}
		}
	}
	
}
