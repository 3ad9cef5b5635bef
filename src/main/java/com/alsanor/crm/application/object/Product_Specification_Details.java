package com.alsanor.crm.application.object;

/**
 * Element type of Product_Details_Object's specification list; nothing reads a member of it.
 */
public class Product_Specification_Details {
}
