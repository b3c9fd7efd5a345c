package com.OBDALIO.MYJW.model;

public class Entry {
	public String name;
	/** The variants offered: 1 old only, 2 old and new, 3 new only. */
	public int variants;
	/** The loader its songs need. */
	public int engine;
	/** The code, which names its folder and its strings. */
	public String code;

	public Entry(String name, String variants, String engine, String code) {
		this.name = name;
		// Both numeric fields must be decimal integer strings; a null, empty or non-numeric value
		// throws NumberFormatException here.
		this.variants = Integer.parseInt(variants);
		this.engine = Integer.parseInt(engine);
		this.code = code;
	}
}
