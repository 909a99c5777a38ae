/*
 * Declares an empty deprecated type with no fields, methods or behavior.
 */
package com.dalbevex.cjsw.Manager.AddressBook;

@Deprecated
public class OrgUserOrg
{
}
