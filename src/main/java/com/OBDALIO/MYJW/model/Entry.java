package com.OBDALIO.MYJW.model;

public class Entry {
	public String name;
	public int number;
	public int position;
	public String content;

	public Entry(String name, String number, String pos, String content) {
		this.name = name;
		// Both numeric fields must be decimal integer strings; a null, empty or non-numeric value
		// throws NumberFormatException here.
		this.number = Integer.parseInt(number);
		this.position = Integer.parseInt(pos);
		this.content = content;
	}
}
