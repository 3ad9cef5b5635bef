/*
 * Binds TicketObject records into created_ticket_child rows with title, company, name, ticket
 * number, status and creation date, and opens the ticket detail screen when a row is tapped. The
 * constructor keeps a reference to the caller's list, which getCount and getView read by size and
 * index. Each inflated row caches its views in a ViewHolders tag, and every bind rewrites all six
 * texts and the listener. A tap stores the back value 2 and the ticket id in the Sessiondata
 * singleton and then starts TicketDetailsPage with an intent that carries no extras.
 */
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
import com.alsanor.crm.application.object.TicketObject;
import com.alsanor.crm.application.tickets.TicketDetailsPage;

import java.util.ArrayList;

public class Tikcet_Adapter extends BaseAdapter {
    Context context;
    ArrayList<TicketObject> result;
    private LayoutInflater inflater = null;
    int[] imageId;

    public Tikcet_Adapter(Context context, ArrayList<TicketObject> jtask) {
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
        // getItem hands back the position, not the TicketObject, and getItemId uses that same
        // index as the row id.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private class ViewHolders {
        TextView txt_ticketname1, txt_companyname1, txt_name1, txt_ticket1, txt_status1, txt_days1;
        LinearLayout layout_list;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolders viewHolder;
        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Inflation and view lookup happen only for a new row; attachToRoot is false because the
        // list attaches the returned view itself.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.created_ticket_child, parent, false);
            viewHolder = new ViewHolders();
            viewHolder.txt_ticketname1 = (TextView) convertView.findViewById(R.id.txt_ticketname1);
            viewHolder.txt_companyname1 = (TextView) convertView.findViewById(R.id.txt_companyname1);
            viewHolder.txt_name1 = (TextView) convertView.findViewById(R.id.txt_name1);
            viewHolder.txt_ticket1 = (TextView) convertView.findViewById(R.id.txt_ticket1);
            viewHolder.txt_status1 = (TextView) convertView.findViewById(R.id.txt_status1);
            viewHolder.txt_days1 = (TextView) convertView.findViewById(R.id.txt_days1);
            viewHolder.layout_list = (LinearLayout) convertView.findViewById(R.id.layout_list);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolders) convertView.getTag();
        }

        // Every text is set on each bind, so a recycled row never keeps values from the ticket it
        // showed before.
        viewHolder.txt_ticketname1.setText(result.get(position).getTicket_title());
        viewHolder.txt_companyname1.setText(result.get(position).getTicket_companyname());
        viewHolder.txt_name1.setText(result.get(position).getTicket_name());
        viewHolder.txt_ticket1.setText(result.get(position).getTicket_no());
        viewHolder.txt_status1.setText(result.get(position).getTicket_status());
        viewHolder.txt_days1.setText(result.get(position).getTicket_createdate());

        viewHolder.layout_list.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both session values are written before startActivity, and the entry is read at
                // click time from whatever the list holds at this position.
                Sessiondata.getInstance().setTicketdBack(2);
                Sessiondata.getInstance().setTicket_details_id(result.get(position).getTicket_id());
                Intent i = new Intent(context, TicketDetailsPage.class);
                context.startActivity(i);

            }
        });
        return convertView;
    }
}
