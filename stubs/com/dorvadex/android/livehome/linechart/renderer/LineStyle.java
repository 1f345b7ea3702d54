// Stand-in for the outside Android line-chart library that the app uses under renamed packages and
// that cannot be had here: a small working replacement with only the members the app calls.
package com.dorvadex.android.livehome.linechart.renderer;

/** The point styles under the second naming scheme: the same values as core.LineStyle. */
public final class LineStyle {

	public static final com.dorvadex.android.livehome.linechart.core.LineStyle DOT = com.dorvadex.android.livehome.linechart.core.LineStyle.DOT;
	public static final com.dorvadex.android.livehome.linechart.core.LineStyle RING = com.dorvadex.android.livehome.linechart.core.LineStyle.RING;
	public static final com.dorvadex.android.livehome.linechart.core.LineStyle PRISMATIC = com.dorvadex.android.livehome.linechart.core.LineStyle.PRISMATIC;

	private LineStyle() {
	}
}
