/*
 * Mutable record filled field by field through its setters. Each setter stores "" in place of
 * null, so the getters never return null. The meaning of each field depends on the list it came
 * from, so one record type serves both lists.
 */
package com.quarinex.settings;

/**
 * One record of the raw XML lists read by ServerListHandler.
 * In res/raw/ipport (auth servers): type = server group ("1".."3" auth lines), name = shown name,
 * place = host, company = port. In res/raw/stud (registration): place = region, company = company
 * name, id = company id.
 */
public class CompanyRecord {
	private String type = "";
	private String name = "";
	private String place = "";
	private String company = "";
	private String id = "";

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type == null ? "" : type;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name == null ? "" : name;
	}

	public String getPlace() {
		return place;
	}

	public void setPlace(String place) {
		this.place = place == null ? "" : place;
	}

	public String getCompany() {
		return company;
	}

	public void setCompany(String company) {
		this.company = company == null ? "" : company;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id == null ? "" : id;
	}

	/**
	 * Shows the name, then place and company joined by a colon. For example, a record named A with
	 * host h and port 80 gives "A(h:80)".
	 */
	public String toString() {
		return name + "(" + place + ":" + company + ")";
	}
}
