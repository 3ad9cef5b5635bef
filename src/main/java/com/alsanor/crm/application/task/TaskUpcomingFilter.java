package com.alsanor.crm.application.task;

import com.alsanor.crm.application.SessionManager.Sessiondata;
import com.alsanor.crm.application.object.LeadFilter;
import com.alsanor.crm.application.object.LeadFilterchild;
import com.alsanor.crm.application.quotes.QuoteListFilter;

import java.util.ArrayList;

/**
 * Filter screen for the Upcoming tasks tab (UpcomingFragment), writing the _ALL filter slots.
 * It is QuoteListFilter with its own filter groups (as TaskOverdueFilter) and the _ALL slots.
 */
public class TaskUpcomingFilter extends QuoteListFilter {

    @Override
    protected String filterUrl() {
        return "https://api.example/crm/Rest/taskFilters";
    }

    @Override
    protected String filterKey() {
        return "taskFilters";
    }

    @Override
    protected ArrayList<LeadFilter> savedGroups() {
        return Sessiondata.getInstance().getLeadFiltersSession_ALL();
    }

    @Override
    protected void saveGroups(ArrayList<LeadFilter> groups) {
        Sessiondata.getInstance().setLeadFiltersSession_ALL(groups);
    }

    @Override
    protected ArrayList<LeadFilterchild> applied() {
        return Sessiondata.getInstance().getFilter_apply_session_ALL();
    }

    @Override
    protected void apply(ArrayList<LeadFilterchild> items) {
        Sessiondata.getInstance().setFilter_apply_session_ALL(items);
        Sessiondata.getInstance().setFilter_apply_value_ALL("yes");
    }
}
