package com.bravotec.paplib.model;

import com.bravotec.paplib.filter.Filter;

/**
 * A mutable holder pairing a filter with its index and enabled flag.
 */
public final class FilterSlot {
	public Filter filter;
	public int index;
	public boolean enabled;
}
