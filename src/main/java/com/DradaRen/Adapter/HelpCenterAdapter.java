/*
 * Lists help article titles, one TextView row per string. A null list counts as empty, and rows
 * are inflated only when convertView is null, then reused.
 */
package com.DradaRen.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.DradaRen.R;

import java.util.List;

/**
 * 帮助中心文章标题列表适配器
 */
public class HelpCenterAdapter extends BaseAdapter {
    private Context context;
    private List<String> title;

    public HelpCenterAdapter(Context context, List<String> title) {
        this.context = context;
        this.title = title;
    }

    @Override
    public int getCount() {
        return title != null ? title.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position, not the title, so callers who need the text must index the title
        // list themselves.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated with a null parent, so the root layout parameters from list_problem_view
            // are not applied.
            convertView = LayoutInflater.from(context).inflate(R.layout.list_problem_view, null);
        }
        ((TextView) convertView.findViewById(R.id.problem_content)).setText(title.get(position));
        return convertView;
    }
}
