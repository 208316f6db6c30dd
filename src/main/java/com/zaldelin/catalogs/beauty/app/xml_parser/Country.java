/*
 * Mutable data holder with public fields; catalogs is an untyped List and florange starts null.
 */
package com.zaldelin.catalogs.beauty.app.xml_parser;

import java.util.List;

public  class Country {
    public String title;
    public String path;
    public List catalogs;
    public Florange florange = null;

}
