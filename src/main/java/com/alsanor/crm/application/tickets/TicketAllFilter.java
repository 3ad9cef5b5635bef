package com.alsanor.crm.application.tickets;

import com.alsanor.crm.application.quotes.QuoteListFilter;

/**
 * Filter screen for the All tickets tab (TicketsListFragment), writing the _List filter slots.
 * It is QuoteListFilter (the _List filter slots) with its own filter groups.
 */
public class TicketAllFilter extends QuoteListFilter {

    @Override
    protected String filterUrl() {
        return "https://tickets-service.example/crm/Rest/ticketsFilters";
    }

    @Override
    protected String filterKey() {
        return "ticketFilters";
    }
}
