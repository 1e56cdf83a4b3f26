/*
 * Shared contact fields of an entity: free-text address and contact channels, a position, owner
 * and user ids, and a call period, on top of EntityImpl's ids and sync flags. getAllAddress and
 * isAllNull read the text fields through TextUtil.isEmptyOrNull, so empty and null strings count
 * alike.
 */
package com.beltarel.base.entity;

import com.beltarel.base.util.TextUtil;

import java.io.Serializable;

public class ContactBase extends EntityImpl implements Serializable {
	private String description;
	private String address;
	private String city;
	private String zip;
	private String country;
	private String region;
	private String mobile;
	private String phone;
	private String fax;
	private String email;
	private String webSite;
	private String qq;
	private String weibo;
	private String renren;
	private String weixin;
	private String other;
	private String industry;
	/**
	 * Paired with longitude. Neither is checked by isAllNull, so a contact with only a position
	 * still counts as having nothing entered.
	 */
	private double lagtitude;
	private double longitude;
	/**
	 * A primitive int, so it reads 0 when never set.
	 */
	private int userId;
	/**
	 * Boxed, so unlike userId it can be null.
	 */
	private Integer ownerId;
	private int noCallLoging;
	private long periodStart;
	/**
	 * Kept as its own long between start and end; nothing here derives one value from the others.
	 */
	private long periodTime;
	private long periodEnd;

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getZip() {
		return zip;
	}

	public void setZip(String zip) {
		this.zip = zip;
	}

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public String getRegion() {
		return region;
	}

	public void setRegion(String region) {
		this.region = region;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getFax() {
		return fax;
	}

	public void setFax(String fax) {
		this.fax = fax;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getWebSite() {
		return webSite;
	}

	public void setWebSite(String webSite) {
		this.webSite = webSite;
	}

	public String getQq() {
		return qq;
	}

	public void setQq(String qq) {
		this.qq = qq;
	}

	public String getWeibo() {
		return weibo;
	}

	public void setWeibo(String weibo) {
		this.weibo = weibo;
	}

	public String getRenren() {
		return renren;
	}

	public void setRenren(String renren) {
		this.renren = renren;
	}

	public String getWeixin() {
		return weixin;
	}

	public void setWeixin(String weixin) {
		this.weixin = weixin;
	}

	public String getOther() {
		return other;
	}

	public void setOther(String other) {
		this.other = other;
	}

	public String getIndustry() {
		return industry;
	}

	public void setIndustry(String industry) {
		this.industry = industry;
	}

	public double getLagtitude() {
		return lagtitude;
	}

	public void setLagtitude(double lagtitude) {
		this.lagtitude = lagtitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public Integer getOwnerId() {
		return ownerId;
	}

	public void setOwnerId(Integer ownerId) {
		this.ownerId = ownerId;
	}

	public int getNoCallLoging() {
		return noCallLoging;
	}

	public void setNoCallLoging(int noCallLoging) {
		this.noCallLoging = noCallLoging;
	}

	public long getPeriodStart() {
		return periodStart;
	}

	public void setPeriodStart(long periodStart) {
		this.periodStart = periodStart;
	}

	public long getPeriodTime() {
		return periodTime;
	}

	public void setPeriodTime(long periodTime) {
		this.periodTime = periodTime;
	}

	public long getPeriodEnd() {
		return periodEnd;
	}

	public void setPeriodEnd(long periodEnd) {
		this.periodEnd = periodEnd;
	}

	/**
	 * Country, region, city and street joined by spaces, skipping parts that are empty.
	 */
	public String getAllAddress() {
		StringBuilder builder = new StringBuilder();
		// The order runs from widest to narrowest: country "China", empty region, city "Beijing"
		// and address "X Road" give "China Beijing X Road".
		String[] parts = { country, region, city, address };
		for (String part : parts) {
			if (TextUtil.isEmptyOrNull(part))
				continue;
			// A space goes only between kept parts, so no leading, trailing or doubled spaces
			// appear, and all parts empty gives "".
			if (builder.length() > 0)
				builder.append(" ");
			builder.append(part);
		}
		return builder.toString();
	}

	/**
	 * True when no text field holds a value, i.e. nothing was entered.
	 */
	public boolean isAllNull() {
		// Only these seventeen strings count; position, ids, flags and period values are ignored.
		String[] values = { description, address, city, zip, country, region, mobile, phone, fax,
				email, webSite, qq, weibo, renren, weixin, other, industry };
		for (String value : values) {
			// Returns at the first field with text; a field holding an empty string counts as
			// unset.
			if (!TextUtil.isEmptyOrNull(value))
				return false;
		}
		// Also true for a fresh instance, where every field is still null.
		return true;
	}
}
