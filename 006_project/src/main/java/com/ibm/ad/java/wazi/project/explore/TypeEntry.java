package com.ibm.ad.java.wazi.project.explore;

/**
 * A resource type offered in the explore view's combo, ordered by its description.
 */
public class TypeEntry implements Comparable<TypeEntry> {

	private String description;

	private Integer id;

	private boolean isDefault;

	public TypeEntry(String description, int id) {
		this.description = description;
		this.id = id;
	}

	public String listableName() {
		return description;
	}

	public Object getId() {
		return id;
	}

	public boolean isDefault() {
		return isDefault;
	}

	public void setDefault(boolean isDefault) {
		this.isDefault = isDefault;
	}

	@Override
	public int compareTo(TypeEntry other) {
		return description.compareTo(other.description);
	}
}
