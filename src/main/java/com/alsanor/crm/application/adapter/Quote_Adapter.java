/*
 * Binds QuoteTabObject records into created_quote_child rows showing company, quote number,
 * creation date, total, stage and a name, and opens the quote detail screen when a row is tapped.
 * The constructor keeps a reference to the caller's list, which getCount and getView read by size
 * and index. Child views are looked up once per inflated row and cached in a ViewHolders tag for
 * reuse. A tap stores the quote id and the back value "1" in the Sessiondata singleton and then
 * starts QuoteDeatailsPageActivity with a plain intent.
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
import com.alsanor.crm.application.object.QuoteTabObject;
import com.alsanor.crm.application.quotes.QuoteDeatailsPageActivity;

import java.util.ArrayList;

public class Quote_Adapter extends BaseAdapter {
    Context context;
    ArrayList<QuoteTabObject> result;
    private LayoutInflater inflater = null;
    int[] imageId;

    public Quote_Adapter(Context context, ArrayList<QuoteTabObject> jtask) {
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
        // Returns the index rather than the QuoteTabObject, so getItem and getItemId both give
        // back the position they were called with.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private class ViewHolders {
        TextView txt_companyname2, txt_quoteno, txt_date, txt_rate, txt_stagre, txt_owner;
        LinearLayout layout_list;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolders viewHolder;
        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if (convertView == null) {
            // The layout is inflated only when no recycled row is offered; it uses attachToRoot
            // false because the list attaches the row itself.
            convertView = mInflater.inflate(R.layout.created_quote_child, parent, false);
            viewHolder = new ViewHolders();
            viewHolder.txt_companyname2 = (TextView) convertView.findViewById(R.id.txt_companyname2);
            viewHolder.txt_quoteno = (TextView) convertView.findViewById(R.id.txt_quoteno);
            viewHolder.txt_date = (TextView) convertView.findViewById(R.id.txt_date);
            viewHolder.txt_rate = (TextView) convertView.findViewById(R.id.txt_rate);
            viewHolder.txt_stagre = (TextView) convertView.findViewById(R.id.txt_stagre);
            viewHolder.txt_owner = (TextView) convertView.findViewById(R.id.txt_owner);
            viewHolder.layout_list = (LinearLayout) convertView.findViewById(R.id.layout_list);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolders) convertView.getTag();
        }

        // Six texts are written on each bind, including the owner view filled from getQuote_name,
        // so no value from a reused row survives.
        viewHolder.txt_companyname2.setText(result.get(position).getQuote_companyname());
        viewHolder.txt_quoteno.setText(result.get(position).getQuote_quoteno());
        viewHolder.txt_date.setText(result.get(position).getQuote_createdate());
        viewHolder.txt_rate.setText(result.get(position).getQuote_total());
        viewHolder.txt_stagre.setText(result.get(position).getQuote_stage());
        viewHolder.txt_owner.setText(result.get(position).getQuote_name());

        viewHolder.layout_list.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The id and the back flag are written before startActivity so the session holds
                // them by the time the new screen is launched.
                Sessiondata.getInstance().setQuote_details_id(result.get(position).getQuote_id());
                Sessiondata.getInstance().setHOME_Quote_Back("1");
                Intent i = new Intent(context, QuoteDeatailsPageActivity.class);
                context.startActivity(i);

            }
        });
        return convertView;
    }
}
