/*
 * Orders Lead objects by full name, ignoring case, for the sort in LeadListLoader. A null name
 * compares as an empty string, so those leads come first.
 */
package com.beltarel.base.ui.leads.loader;

import com.beltarel.base.entity.Lead;

import java.util.Comparator;

class LeadNameComparator implements Comparator
{

    final LeadListLoader loader;

    LeadNameComparator(LeadListLoader loader)
    {
        this.loader = loader;
    }

    @Override
    public int compare(Object lhs, Object rhs)
    {
        return compareByName((Lead)lhs, (Lead)rhs);
    }

    public int compareByName(Lead lead, Lead other)
    {
        String name = lead.getFullName();
        String otherName = other.getFullName();
        return (name == null ? "" : name).compareToIgnoreCase(otherName == null ? "" : otherName);
    }
}
