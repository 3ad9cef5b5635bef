package com.alsanor.crm.application.object;

/**
 * Element type of Sessiondata's product category list; nothing reads a member of it.
 */
public class ProductCategory {
}
