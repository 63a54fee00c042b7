/*
 * Shows a list of common questions, one TextView per row filled from the question list at the
 * row's position, with the row count taken from the id list.
 */
package com.DradaRen.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.DradaRen.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表适配器类
 * 
 */

public class CommonProblemAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;

	private List<String> id;
	private List<String> question;
	private List<String> list = new ArrayList<String>();

	public CommonProblemAdapter(Context context,
			List<String> id, List<String> question) {
		super();
		this.context = context;
		this.id = id;
		this.question = question;
	}

	// 获得item的数量
	@Override
	public int getCount() {
		// A null id list gives zero rows; question must be at least as long as id.
		return id != null ? id.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder;
		// Rows are inflated only when not recycled; reused rows get their holder back from the
		// tag.
		if (convertView == null) {

			inflater = LayoutInflater.from(parent.getContext());
			convertView = inflater.inflate(R.layout.list_problem_view, null);
			viewHolder = new ViewHolder();

			viewHolder.question = (TextView) convertView.findViewById(R.id.problem_content);
			convertView.setTag(viewHolder);
		} else {

			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Only the question text is shown; id is used solely for the row count.
		String questionStr = question.get(position);
		
		viewHolder.question.setText(questionStr);


		return convertView;
	}

	static class ViewHolder {

		public TextView question;
	}

}
