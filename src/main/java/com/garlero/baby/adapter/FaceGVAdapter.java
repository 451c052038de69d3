/*
 * Supplies grid cells for a list of face names. Each cell shows the drawable whose resource name
 * equals the string, with the string itself as text. Cell views are recycled through a tag holder,
 * and getView needs context, which clearContext nulls.
 */
package com.garlero.baby.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garlero.baby.R;

import java.util.List;

public class FaceGVAdapter extends BaseAdapter {
	private static final String TAG = "FaceGVAdapter";
	private Context context;
	private List<String> data;

	public FaceGVAdapter(List<String> data, Context context) {
		this.data = data;
		this.context = context;
	}
	/**
	 * getView needs context, so call this only when no more cells will be drawn.
	 */
	public void  clearContext(){
		context = null;
	}
	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			// Inflated with no parent, so the cell keeps no layout params from the grid.
			convertView = LayoutInflater.from(context).inflate(R.layout.face_image, null);
			holder.faceImage = (ImageView) convertView.findViewById(R.id.face_img);
			holder.faceText = (TextView) convertView.findViewById(R.id.face_text);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// getIdentifier looks the name up among this package's drawables and returns 0 when none
		// matches.
		int resId = context.getResources().getIdentifier(data.get(position),
				"drawable", context.getPackageName());
		holder.faceImage.setImageResource(resId);

		holder.faceText.setText(data.get(position));
		return convertView;
	}

	class ViewHolder {
		TextView faceText;
		ImageView faceImage;
	}

}
