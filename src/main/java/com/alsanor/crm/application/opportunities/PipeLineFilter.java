package com.alsanor.crm.application.opportunities;

import com.alsanor.crm.application.SessionManager.Sessiondata;
import com.alsanor.crm.application.object.LeadFilter;
import com.alsanor.crm.application.object.LeadFilterchild;

import java.util.ArrayList;

/**
 * Filter screen of the Pipeline tab: the opportunity filter groups, stored in the plain filter
 * slots that Pipeline_fragment reads.
 */
public class PipeLineFilter extends OverdueFilter {

    @Override
    protected ArrayList<LeadFilterchild> appliedSlot() {
        return Sessiondata.getInstance().getFilter_apply_session();
    }

    @Override
    protected ArrayList<LeadFilter> groupsSlot() {
        return Sessiondata.getInstance().getLeadFiltersSession();
    }

    @Override
    protected void setGroupsSlot(ArrayList<LeadFilter> groups) {
        Sessiondata.getInstance().setLeadFiltersSession(groups);
    }

    @Override
    protected void applySlot(ArrayList<LeadFilterchild> picked) {
        Sessiondata.getInstance().setFilter_apply_session(picked);
        Sessiondata.getInstance().setFilter_apply_value("yes");
    }
}
