/*
 * Fills a list where each row shows a drawable resource and a label taken from two parallel lists
 * at the same position. The image list sets the row count, so the label list must be at least as
 * long.
 */
package com.DradaRen.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.DradaRen.R;

import java.util.List;

public class LeftLayoutAdpter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private List<Integer> mImg;
    private List<String> mTxt;

    public LeftLayoutAdpter(Context context,List<Integer> img,List<String> txt){
        this.context=context;
        mImg=img;
        mTxt=txt;
    }
    @Override
    public int getCount() {
        return mImg!=null?mImg.size():0;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position, not the row's data.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row is inflated and its views cached in a ViewHolder tag; a recycled row reuses
        // that holder.
        if (convertView==null){
            inflater= LayoutInflater.from(parent.getContext());
            convertView=inflater.inflate(R.layout.list_layout_view,null);
            holder=new ViewHolder();
            holder.img=(ImageView)convertView.findViewById(R.id.list_img);
            holder.txt=(TextView)convertView.findViewById(R.id.list_txt);
            convertView.setTag(holder);
        }else{
            holder=(ViewHolder)convertView.getTag();
        }
        int imgInt=mImg.get(position);
        String txtStr=mTxt.get(position);

        // The resource id is applied as the background, so it stretches to the view's bounds
        // rather than scaling as content.
        holder.img.setBackgroundResource(imgInt);
        holder.txt.setText(txtStr);

        return convertView;
    }
    static class ViewHolder {
        public ImageView img;
        public TextView txt;
    }
}
