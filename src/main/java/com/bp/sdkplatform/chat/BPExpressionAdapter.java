/*
 * Feeds one page of expression drawable ids to a grid view, one cell per id. A cell whose id
 * equals the bp_bai drawable shows the imgbtn text view instead of an image. Every other cell
 * shows its drawable and stores the id as the view tag.
 */
package com.bp.sdkplatform.chat;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bp.sdkplatform.util.MResource;

public class BPExpressionAdapter extends BaseAdapter {
	
	private Context context = null;
	private LayoutInflater layoutInflater = null;
	
	private int expressions[];
	
	public BPExpressionAdapter(Context context, int[] expressions){
		this.context = context;
		this.expressions = expressions;
		this.layoutInflater = LayoutInflater.from(this.context);
	}
	
	@Override
	public int getCount() {
		// The cell count equals the array length. The array is held as passed, so later changes by
		// the caller show up on the next refresh.
		return expressions.length;
	}

	@Override
	public Object getItem(int position) {
		return expressions[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView == null){
			convertView = layoutInflater.inflate(MResource.findLayout(context, "bp_adapter_expression"), null);
		}
		ImageView expressionImage = (ImageView) convertView.findViewById(MResource.findViewId(context, "imgdetail"));
		TextView btn = (TextView) convertView.findViewById(MResource.findViewId(context, "imgbtn"));
		
		// Cells are matched by resource id, so every bp_bai entry takes this branch, and a page
		// may hold it more than once.
		if(expressions[position] == MResource.findDrawable(context, "bp_bai")){
			expressionImage.setVisibility(View.GONE);
			btn.setVisibility(View.VISIBLE);
		}else{
			// 复用的格子可能是空白格，恢复图片的显示
			expressionImage.setVisibility(View.VISIBLE);
			btn.setVisibility(View.GONE);
			expressionImage.setImageResource(expressions[position]);
			convertView.setTag(expressions[position]);
		}
		
		return convertView;
	}

}
