package com.alsanor.crm.application.lead;

import com.alsanor.crm.application.accounts.AccountListFilter;

/**
 * Filter screen of the leads List tab: the "_List" filter slots that LeadListFragment reads,
 * filled from the lead filter groups (as FilterActivity does for the Recent tab).
 */
public class FilterActivityLeadList extends AccountListFilter {

    @Override
    protected String filterUrl() {
        return "https://crm.example/crm/Rest/leadFilters";
    }

    @Override
    protected String filterKey() {
        return "leadFilters";
    }
}
