/*
 * Mutable data holder with public fields and no methods; both Boolean flags start as null.
 */
package com.zaldelin.catalogs.beauty.app.xml_parser;

public  class Catalog {
    public String id;
    public int length;
    public Boolean hasJPG;
    public Boolean isCurrent;
}
