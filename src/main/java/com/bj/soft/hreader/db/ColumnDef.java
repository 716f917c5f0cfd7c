/*
 * Pairs a column name with its SQL type; both are fixed at construction.
 */
package com.bj.soft.hreader.db;

public class ColumnDef {
	public final String name;
	public final String type;

	public ColumnDef(String name, String type) {
		this.name = name;
		this.type = type;
	}
}
