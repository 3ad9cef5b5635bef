package com.alsanor.crm.application.quotes;

import com.alsanor.crm.application.SessionManager.Sessiondata;
import com.alsanor.crm.application.object.LeadFilter;
import com.alsanor.crm.application.object.LeadFilterchild;

import java.util.ArrayList;

/**
 * Filter screen for the Recent quotes tab (QuoteTab1Fragment), writing the plain filter slots.
 * It is QuoteListFilter (the quotesFilters groups) with the plain slots in place of the _List ones.
 */
public class QuoteFilter extends QuoteListFilter {

    @Override
    protected ArrayList<LeadFilter> savedGroups() {
        return Sessiondata.getInstance().getLeadFiltersSession();
    }

    @Override
    protected void saveGroups(ArrayList<LeadFilter> groups) {
        Sessiondata.getInstance().setLeadFiltersSession(groups);
    }

    @Override
    protected ArrayList<LeadFilterchild> applied() {
        return Sessiondata.getInstance().getFilter_apply_session();
    }

    @Override
    protected void apply(ArrayList<LeadFilterchild> items) {
        Sessiondata.getInstance().setFilter_apply_session(items);
        Sessiondata.getInstance().setFilter_apply_value("yes");
    }
}
