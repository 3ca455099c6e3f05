/*
 * Declares a Serializable type with no fields or methods, so its instances carry no state.
 */
package com.prilemex.pp.model;

import java.io.Serializable;

public class LatestBaen implements Serializable{
}
