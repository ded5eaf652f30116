/*
 * Holds the three display strings of one suggestion row, set once by the constructor.
 */
package com.mobile.rajyakartaapp;

public class Sugg {
	public String partno;
	public String srno;
	public String fullname;
	

	public Sugg(String partno, String srno, String fullname) {
		this.partno = partno;
		this.srno = srno;
		this.fullname = fullname;
	}
}
