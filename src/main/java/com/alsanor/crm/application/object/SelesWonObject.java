package com.alsanor.crm.application.object;

/**
 * Element type of Sessiondata's won-sales list; nothing reads a member of it.
 */
public class SelesWonObject {
}
