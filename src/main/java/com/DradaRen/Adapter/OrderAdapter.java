/*
 * Shows orders as rows of text read from parallel lists at one shared position: recipient name,
 * order number, car name, date, amount and payment status. The id list sets the row count, so each
 * list read here needs at least as many entries or getView throws IndexOutOfBoundsException.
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

public class OrderAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private List<String> id,order_sn,pay_status,car_name,real_amount,accept_name,create_time;

    private boolean isPaid;
    /**
     * All lists are stored by reference, not copied.
     */
    public OrderAdapter(Context context,List<String> id, List<String> order_sn,List<String> pay_status,List<String> car_name,List<String> real_amount,List<String> accept_name,List<String> create_time){
        this.context=context;
        this.id=id;
        this.order_sn=order_sn;
        this.pay_status=pay_status;
        this.car_name=car_name;
        this.real_amount=real_amount;
        this.accept_name=accept_name;
        this.create_time=create_time;
    }

    @Override
    public int getCount() {
        // Zero rows when id is null.
        return id!=null?id.size():0;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position, not an order.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Only a new row is inflated and its six TextViews looked up; recycled rows reuse the
        // ViewHolder tag.
        if (convertView==null){
            inflater= LayoutInflater.from(parent.getContext());
            convertView=inflater.inflate(R.layout.list_order_view,null);
            holder=new ViewHolder();
            holder.date=(TextView)convertView.findViewById(R.id.date);
            holder.order_models=(TextView)convertView.findViewById(R.id.order_models);
            holder.money=(TextView)convertView.findViewById(R.id.money);
            holder.order_number=(TextView)convertView.findViewById(R.id.order_number);
            holder.order_name=(TextView)convertView.findViewById(R.id.order_name);
            holder.is_paid=(TextView)convertView.findViewById(R.id.is_paid);
            convertView.setTag(holder);
        }else{
            holder=(ViewHolder)convertView.getTag();
        }
        String nameStr=accept_name.get(position);
        String orderSnStr=order_sn.get(position);
        String dateStr=create_time.get(position);
        String moneyStr=real_amount.get(position);
        String orderModels=car_name.get(position);
        String paidStr=pay_status.get(position);
        holder.order_name.setText(nameStr);
        holder.order_number.setText(orderSnStr);
        holder.order_models.setText(orderModels);
        holder.date.setText(dateStr);
        // The amount string is shown as stored with a yuan suffix, for example 120 becomes 120元.
        holder.money.setText(moneyStr+"元");
        // Payment status is displayed verbatim; no mapping from codes to labels happens here.
        holder.is_paid.setText(paidStr);

        return convertView;
    }
    static class ViewHolder {
        public TextView date;
        public TextView order_models;
        public TextView money;
        public TextView order_number;
        public TextView order_name;
        public TextView is_paid;

    }
}
