package com.alsanor.crm.application.task;

import com.alsanor.crm.application.quotes.QuoteListFilter;

/**
 * Filter screen for the Overdue tasks tab (OverdueFragment), writing the _List filter slots.
 * It is QuoteListFilter (the _List filter slots) with its own filter groups.
 */
public class TaskOverdueFilter extends QuoteListFilter {

    @Override
    protected String filterUrl() {
        return "https://api.example/crm/Rest/taskFilters";
    }

    @Override
    protected String filterKey() {
        return "taskFilters";
    }
}
