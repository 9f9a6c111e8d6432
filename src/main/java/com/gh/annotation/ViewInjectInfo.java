/*
 * Pairs an injected value with a parent id, and both fields take part in equality and hashing, so
 * an instance works as a hash key. A null value equals only another null value with the same
 * parentId.
 */
package com.gh.annotation;

public class ViewInjectInfo {
	public Object value;
	public int parentId;

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (!(o instanceof ViewInjectInfo)) return false;

		ViewInjectInfo that = (ViewInjectInfo) o;

		if (parentId != that.parentId) return false;
		return value == null ? that.value == null : value.equals(that.value);

	}

	@Override
	public int hashCode() {
		int result = value != null ? value.hashCode() : 0;
		result = 31 * result + parentId;
		return result;
	}
}
