/*
 * Defines what a wheel-style picker needs from its data source: item count, recyclable item views,
 * an empty-item view and data-change observers.
 */
package com.prilemex.pp.adapter;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

public interface WheelViewAdapter { 
	
	int getItemsCount(); 

	View getItem(int index, View convertView, ViewGroup parent); 

	View getEmptyItem(View convertView, ViewGroup parent); 

	void registerDataSetObserver(DataSetObserver observer); 

	void unregisterDataSetObserver(DataSetObserver observer); 
}
