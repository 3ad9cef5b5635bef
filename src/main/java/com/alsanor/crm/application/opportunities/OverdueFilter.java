package com.alsanor.crm.application.opportunities;

import com.alsanor.crm.application.accounts.AccountListFilter;

/**
 * Filter screen of the Overdue tab: the opportunity filter groups (as AllFilter fetches them),
 * stored in the "_List" filter slots that Overdue_fragment reads.
 */
public class OverdueFilter extends AccountListFilter {

    @Override
    protected String filterUrl() {
        return "https://crm-host.example/crmapp/Rest/opportunityFilters";
    }

    @Override
    protected String filterKey() {
        return "opportunityFilters";
    }
}
