/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.dorvadex.android.livehome.activity;

class EmptyPlaceholder {

}
