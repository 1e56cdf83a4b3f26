/*
 * Person contact built from first name, last name and title, linked to a ContactBase and a
 * ContactCompany. makeName builds the display name from the name parts and stores it in name, and
 * getTitleAtCompany joins the company name and title. equals and hashCode compare every field
 * declared here but not the inherited ids.
 */
package com.beltarel.base.entity;

import com.beltarel.base.util.TextUtil;

import java.io.Serializable;

public class ContactPerson extends EntityImpl implements Serializable {
	private String name;
	private String first_name;
	private String last_name;
	private String title;
	private int baseId;
	private int companyId;
	private ContactBase contact_base;
	private ContactCompany company;

	/**
	 * Joins the parts that TextUtil.isEmptyOrNull does not flag. First "Ann" and last "Lee" give
	 * "Ann Lee", and first "Ann" alone gives "Ann". With neither part, name is left as it was, so
	 * whatever setName stored, or null, is returned.
	 */
	public String makeName(){
		boolean hasFirstName = !TextUtil.isEmptyOrNull(first_name);
		boolean hasLastName = !TextUtil.isEmptyOrNull(last_name);
		if(hasFirstName && hasLastName){		
			name = first_name + " " + last_name;
		}else if(hasFirstName){
			name =  first_name;
		}else if(hasLastName){
			name =  last_name;
		}
		return name;
	}
	
	/**
	 * Does not call makeName, so this returns only the last stored value.
	 */
	public String getName(){
		return name;
	}
	
	/**
	 * Company name comes first: company "Harbor" with title "Buyer" gives "Harbor Buyer". A
	 * company whose name is null yields "null Buyer", or null when there is no title. With neither
	 * a title nor a company, the result is null.
	 */
	public String getTitleAtCompany(){
		boolean hasTitle = !TextUtil.isEmptyOrNull(getTitle());
		boolean hasCompany = getCompany() != null;
		if(hasCompany && hasTitle){
			return getCompany().getCompanyName() + " " + getTitle();
		}else if(hasTitle){
			return getTitle();
		}else if(hasCompany){
			return getCompany().getCompanyName();
		}else{
			return null;
		}
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getFirstName() {
		return first_name;
	}

	public void setFirstName(String first_name) {
		this.first_name = first_name;
	}

	public String getLastName() {
		return last_name;
	}

	public void setLastName(String last_name) {
		this.last_name = last_name;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getBaseId() {
		return baseId;
	}

	public void setBaseId(int baseId) {
		this.baseId = baseId;
	}

	public int getCompanyId() {
		return companyId;
	}

	public void setCompanyId(int companyId) {
		this.companyId = companyId;
	}

	public ContactBase getBase() {
		return contact_base;
	}

	/**
	 * Unlike setCompany, this keeps the id in step: a base copies its id into baseId, and null
	 * resets baseId to 0.
	 */
	public void setBase(ContactBase contact_base) {
		this.contact_base = contact_base;
		if (contact_base == null)
			this.baseId = 0;
		else {
			this.baseId = contact_base.getId();
		}
	}

	public ContactCompany getCompany() {
		return company;
	}

	public void setCompany(ContactCompany company) {
		this.company = company;
	}

	/**
	 * Hashes the same fields equals compares, so equal objects give equal hashes. The nested
	 * company and base hashes are included, and the inherited id and _id are not.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + baseId;
		result = prime * result + ((company == null) ? 0 : company.hashCode());
		result = prime * result + companyId;
		result = prime * result + ((contact_base == null) ? 0 : contact_base.hashCode());
		result = prime * result + ((first_name == null) ? 0 : first_name.hashCode());
		result = prime * result + ((last_name == null) ? 0 : last_name.hashCode());
		result = prime * result + ((name == null) ? 0 : name.hashCode());
		result = prime * result + ((title == null) ? 0 : title.hashCode());
		return result;
	}

	/**
	 * getClass matching means a subclass instance never equals a ContactPerson. Two records with
	 * different ids but identical fields compare equal.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		ContactPerson other = (ContactPerson) obj;
		if (baseId != other.baseId)
			return false;
		if (company == null) {
			if (other.company != null)
				return false;
		} else if (!company.equals(other.company))
			return false;
		if (companyId != other.companyId)
			return false;
		if (contact_base == null) {
			if (other.contact_base != null)
				return false;
		} else if (!contact_base.equals(other.contact_base))
			return false;
		if (first_name == null) {
			if (other.first_name != null)
				return false;
		} else if (!first_name.equals(other.first_name))
			return false;
		if (last_name == null) {
			if (other.last_name != null)
				return false;
		} else if (!last_name.equals(other.last_name))
			return false;
		if (name == null) {
			if (other.name != null)
				return false;
		} else if (!name.equals(other.name))
			return false;
		if (title == null) {
			if (other.title != null)
				return false;
		} else if (!title.equals(other.title))
			return false;
		return true;
	}

	@Override
	public String toString() {
		// Prints the inherited _id and id but not name.
		return "ContactPerson [firstName=" + first_name + ", lastName="
				+ last_name + ", title=" + title + ", baseId=" + baseId
				+ ", companyId=" + companyId + ", base=" + contact_base
				+ ", company=" + company + ", _id=" + _id + ", id=" + id + "]";
	}


	
}
