/*
 * Fills switch_child_row rows with organisation names from a list of SwitchAccounts, showing the
 * full name and a one-letter avatar text. The list reference from the constructor backs getCount
 * and getView, and getItem and getItemId both return the position. Rows are recycled through a
 * ViewHolders tag that caches the looked-up views, and each bind rewrites both texts.
 */
package com.alsanor.crm.application.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alsanor.crm.application.R;
import com.alsanor.crm.application.object.SwitchAccounts;
import com.alsanor.crm.application.others.RoundedImageView;

import java.util.ArrayList;

public class SwithAccounts_Adapter extends BaseAdapter {
    Context context;
    ArrayList<SwitchAccounts> result;
    private LayoutInflater inflater = null;
    int[] imageId;

    public SwithAccounts_Adapter(Context context, ArrayList<SwitchAccounts> jtask) {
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
        TextView txt_compoanyname, round_text;
        RoundedImageView img_profile;
        LinearLayout layout_tab,back_ground_layout;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolders viewHolder;
        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Views are looked up only for a newly inflated row; a reused row supplies them from its
        // tag.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.switch_child_row, parent, false);
            viewHolder = new ViewHolders();
            viewHolder.txt_compoanyname = (TextView) convertView.findViewById(R.id.txt_compoanyname);
            viewHolder.round_text = (TextView) convertView.findViewById(R.id.round_text);

            viewHolder.layout_tab = (LinearLayout) convertView.findViewById(R.id.layout_tab);
            viewHolder.back_ground_layout = (LinearLayout) convertView.findViewById(R.id.back_ground_layout);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolders) convertView.getTag();
        }

        // getSwit_org_name must return a string that is not empty after trimming, because the
        // avatar line takes substring(0, 1) and throws on an empty one; for "  Nova Ltd", trim
        // gives "Nova Ltd" and the avatar shows "N".
        viewHolder.txt_compoanyname.setText(result.get(position).getSwit_org_name());

        // First letter of the organisation name as the avatar text
        viewHolder.round_text.setText(result.get(position).getSwit_org_name().toString().trim().substring(0, 1));

        viewHolder.layout_tab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        return convertView;
    }
}
