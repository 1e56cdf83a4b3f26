/*
 * Serializable holder for one device contact: an id, a name, a derived sort key and an optional
 * phone list. Loaders fill it, the choose screens sort and search it, and the sync tasks send its
 * id to the import step.
 */
package com.beltarel.base.auth.sync.conatctsync;

import com.beltarel.base.util.TextUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ContactEntity implements Serializable {

	private String name;

	private int id;

	private String sortKey;

	public String getName() {
		return name;
	}

	public String getSortKey() {
		return sortKey;
	}

	public void setSortKey(String sortKey) {
		this.sortKey = sortKey;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public List<String> getPhones() {
		return phones;
	}

	private List<String> phones;

	/**
	 * Null or empty numbers are skipped, and the list is made only when the first real number
	 * arrives, so getPhones stays null for a contact with no phones.
	 */
	public void addPhone(String p) {
		try {
			if (!TextUtil.isEmptyOrNull(p)) {
				if (phones == null) {
					phones = new ArrayList<String>();
				}
				phones.add(p);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
