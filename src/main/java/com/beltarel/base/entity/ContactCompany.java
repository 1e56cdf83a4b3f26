/*
 * Company entry for a contact, keeping the company name and its ContactBase both as an object and
 * as an id. The int constructor passes that id to EntityImpl.
 */
package com.beltarel.base.entity;

import java.io.Serializable;

public class ContactCompany extends EntityImpl implements Serializable {
	
	/**
	 * 公司名称
	 */
	private String company_name;
	/**
	 * 联系人基础信息的id
	 */
	private int baseId;
	/**
	 * 联系人基础信息
	 */
	private ContactBase base;
	
	public ContactCompany(){
		
	} 
	public ContactCompany(int contactCompanyId){
		super(contactCompanyId);
	}
	
	public String getCompanyName(){
		return company_name;
	}
	
	public void setCompanyName(String company_name){
		this.company_name = company_name;
	}
	
	public int getBaseId(){
		return baseId;
	}
	
	public void setBaseId(int baseId){
		this.baseId = baseId;
	}	
		
	public ContactBase getBase() {
		return base;
	}
	/**
	 * Copies the base's id into baseId so the two stay in step. A null argument is ignored, so
	 * this setter cannot clear an existing base.
	 */
	public void setBase(ContactBase base) {
		if(base != null){
			this.baseId = base.getId();
			this.base = base;
		}
	}
	@Override
	public String toString() {
		return "ContactCompany [companyName=" + company_name + ", baseId="
				+ baseId + ", base=" + base + "]";
	}
	
	
}
