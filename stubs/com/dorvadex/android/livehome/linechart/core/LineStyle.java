// Stand-in for the outside Android line-chart library that the app uses under renamed packages and
// that cannot be had here: a small working replacement with only the members the app calls.
package com.dorvadex.android.livehome.linechart.core;

/** How a series marks its points: a filled dot, a ring, or a diamond. */
public enum LineStyle {
	DOT, RING, PRISMATIC
}
