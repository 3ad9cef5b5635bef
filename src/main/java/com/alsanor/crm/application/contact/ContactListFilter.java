package com.alsanor.crm.application.contact;

import com.alsanor.crm.application.accounts.AccountListFilter;

/**
 * Filter screen of the contacts List tab: the "_List" filter slots that ContactListFragment reads,
 * filled from the contact filter groups (as ContactFilter does for the Recent tab).
 */
public class ContactListFilter extends AccountListFilter {

    @Override
    protected String filterUrl() {
        return "https://crm.example/crm/Rest/contactsFilters";
    }

    @Override
    protected String filterKey() {
        return "contactFilters";
    }
}
