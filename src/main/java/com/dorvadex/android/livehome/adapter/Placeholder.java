/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.dorvadex.android.livehome.adapter;

class Placeholder
{

}
