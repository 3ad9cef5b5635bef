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
import com.alsanor.crm.application.lead.LeadInfoActivity;
import com.alsanor.crm.application.object.Lead_List;

import java.util.ArrayList;

public class Lead_Adapter extends BaseAdapter {
    Context context;
    ArrayList<Lead_List> result;
    private LayoutInflater inflater = null;
    int[] imageId;

    public Lead_Adapter(Context context, ArrayList<Lead_List> jtask) {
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
        // Returns the position boxed as an Integer, not the Lead_List, so callers of getItem get
        // the index back; getItemId likewise uses the index as the id.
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
        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // A null convertView means no row is free for reuse, so the layout is inflated with
        // attachToRoot false and its child views are looked up once and cached in the tag.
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

        viewHolder.txt_companyname.setText(result.get(position).getLead_name());
        viewHolder.txt_ticketname.setText(result.get(position).getLead_company_name());
        viewHolder.txt_value5.setText(result.get(position).getLead_status());
        viewHolder.txt_value4.setText(result.get(position).getLead_owner());

        // The listener is set again on every bind because a recycled row still holds the listener
        // from the position it showed before.
        viewHolder.layout_list.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Sessiondata.getInstance().setLeadBack(3);
                Sessiondata.getInstance().setLead_details_id(result.get(position).getLead_id());
                Intent i = new Intent(context, LeadInfoActivity.class);
                context.startActivity(i);

            }
        });
        return convertView;
    }
}
