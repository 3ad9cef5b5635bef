package com.alsanor.crm.application.object;

/**
 * Element type of Subcategory_details' product list; nothing reads a member of it.
 */
public class Subcategory_details_product {
}
