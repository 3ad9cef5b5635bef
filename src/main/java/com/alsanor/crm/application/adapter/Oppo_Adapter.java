package com.alsanor.crm.application.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alsanor.crm.application.R;
import com.alsanor.crm.application.SessionManager.Sessiondata;
import com.alsanor.crm.application.object.Oppo_Pipeline_object;
import com.alsanor.crm.application.opportunities.OpportunitiesDetailsPage;

import java.util.ArrayList;

public class Oppo_Adapter extends BaseAdapter {
    Context context;
    ArrayList<Oppo_Pipeline_object> result;
    private LayoutInflater inflater = null;
    int[] imageId;

    public Oppo_Adapter(Context context, ArrayList<Oppo_Pipeline_object> jtask) {
        this.context = context;
        this.result = jtask;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return result.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private class ViewHolders {
        TextView img_colour, txt_value4, txt_ticketname, txt_companyname, txt_value5;
        LinearLayout layout_list;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolders viewHolder;
        // The inflater is fetched from the context on every call, and the row is inflated with
        // attachToRoot false because the list adds it to parent itself.
        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.todo_oppo_child_row, parent, false);
            viewHolder = new ViewHolders();
            viewHolder.txt_ticketname = (TextView) convertView.findViewById(R.id.txt_ticketname);
            viewHolder.txt_companyname = (TextView) convertView.findViewById(R.id.txt_companyname);
            viewHolder.txt_value4 = (TextView) convertView.findViewById(R.id.txt_value4);
            viewHolder.txt_value5 = (TextView) convertView.findViewById(R.id.txt_value5);
            viewHolder.img_colour = (TextView) convertView.findViewById(R.id.img_colour);
            viewHolder.layout_list = (LinearLayout) convertView.findViewById(R.id.layout_list);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolders) convertView.getTag();
        }

        // The company name goes to txt_companyname and the deal name to txt_ticketname; all four
        // fields are rewritten so a recycled row shows no stale text.
        viewHolder.txt_companyname.setText(result.get(position).getOppo_company_name());
        viewHolder.txt_ticketname.setText(result.get(position).getOppo_name());
        viewHolder.txt_value5.setText(result.get(position).getOppo_deal_stage());
        viewHolder.txt_value4.setText(result.get(position).getOppo_deal_amount());

        viewHolder.layout_list.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // position is final so the anonymous listener can read it; the entry is fetched at
                // click time, from whatever the list then holds at that index.
                Sessiondata.getInstance().setOppo_details_id(result.get(position).getOppo_deal_id());
                Sessiondata.getInstance().setOppo_con_session("7");
                Intent i = new Intent(context, OpportunitiesDetailsPage.class);
                context.startActivity(i);

            }
        });
        return convertView;
    }
}
