package com.galravia.sip2.dialer.widget;

/**
 * Screen size classes, each labelled like Android's size qualifiers.
 */
public enum ScreenSize {
	SMALL("small"),
	NORMAL("normal"),
	LARGE("large"),
	XLARGE("xlarge");

	private final String label;

	private ScreenSize(String label) {
		this.label = label;
	}

	public String getLabel() {
		return label;
	}
}
