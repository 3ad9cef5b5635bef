package com.alsanor.crm.application.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alsanor.crm.application.R;
import com.alsanor.crm.application.object.TaskTodayObject;

import java.util.ArrayList;

public class TaskAdapter extends BaseAdapter {
    Context context;
    ArrayList<TaskTodayObject> result;
    private LayoutInflater inflater = null;
    int[] imageId;

    public TaskAdapter(Context context, ArrayList<TaskTodayObject> jtask) {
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
        CheckBox chk_complete;
        LinearLayout layout_check_diecrt,layout_call;
        TextView txt_time, txt_task_name, txt_task_company, txt_task_person;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolders viewHolder;
        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.todo_task_child_row, parent, false);
            viewHolder = new ViewHolders();
            viewHolder.chk_complete = (CheckBox) convertView.findViewById(R.id.chk_complete);
            viewHolder.layout_check_diecrt = (LinearLayout) convertView.findViewById(R.id.layout_check_diecrt);
            viewHolder.layout_call = (LinearLayout) convertView.findViewById(R.id.layout_call);
            viewHolder.txt_time = (TextView) convertView.findViewById(R.id.txt_time);
            viewHolder.txt_task_name = (TextView) convertView.findViewById(R.id.txt_task_name);
            viewHolder.txt_task_company = (TextView) convertView.findViewById(R.id.txt_task_company);
            viewHolder.txt_task_person = (TextView) convertView.findViewById(R.id.txt_task_person);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolders) convertView.getTag();
        }

        // A contact type of "task", ignoring case and surrounding spaces (so " Task " matches),
        // hides layout_check_diecrt with GONE so it takes no space; any other value shows it.
        if (result.get(position).getContact_type().toString().trim().equalsIgnoreCase("task")) {
            viewHolder.layout_check_diecrt.setVisibility(View.GONE);
        } else {
            viewHolder.layout_check_diecrt.setVisibility(View.VISIBLE);
        }

        // Call action is shown only when a phone number is present
        if (!result.get(position).getTask_number().equalsIgnoreCase("")&&!result.get(position).getTask_number().equalsIgnoreCase("null")){
            viewHolder.layout_call.setVisibility(View.VISIBLE);
        }else {
            // INVISIBLE rather than GONE keeps the space the call area occupies; both "" and the
            // literal text "null" count as no number, and getTask_number must not return null
            // because equalsIgnoreCase is called on it.
            viewHolder.layout_call.setVisibility(View.INVISIBLE);
        }
        viewHolder.txt_time.setText(result.get(position).getTask_duetime());
        viewHolder.txt_task_name.setText(result.get(position).getTask_taskname());
        viewHolder.txt_task_company.setText(result.get(position).getTask_company_name());
        viewHolder.txt_task_person.setText(result.get(position).getTask_contact_person());

        return convertView;
    }
}
