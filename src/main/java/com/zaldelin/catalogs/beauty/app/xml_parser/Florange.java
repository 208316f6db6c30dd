/*
 * Mutable data holder with public fields; exist starts as false rather than null.
 */
package com.zaldelin.catalogs.beauty.app.xml_parser;

public class Florange {
    public String path;
    public int length;
    public Boolean exist = false;
}
