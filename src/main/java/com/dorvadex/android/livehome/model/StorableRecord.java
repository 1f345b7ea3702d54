/*
 * Marker interface with no methods; implementing it makes a type Serializable.
 */
package com.dorvadex.android.livehome.model;

import java.io.Serializable;

public abstract interface StorableRecord extends Serializable {

}
