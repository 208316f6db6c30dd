/*
 * Holds the state the activities share: the loaded catalog JSON, the chosen country and catalog,
 * the ad unit ids and the Florange switch. getInstance creates one object on its first call and
 * returns that same object afterwards. Both lookup methods map the same country indexes, 0 to 11,
 * one to a JSON key and the other to a display name.
 */
package com.zaldelin.catalogs.beauty.app;

import android.app.Application;

import org.json.JSONObject;

public class DataHolder extends Application{
    /**
     * Stays null until the first call to getInstance.
     */
    private static DataHolder ourInstance = null;
    /**
     * Country index from 0 to 11, set by MainActivity.OnFlagClick and turned into a key through
     * getCountryCode.
     */
    public int userCountry;
    public MainActivity mainActivity;
    public int selectedCatalog;
    public String selectedCatalog_number;
    public String banner_id;
    public String interstitial_id;
    /**
     * Catalog JSON keyed by country code; MainActivity ignores flag taps while it is null.
     */
    public JSONObject catalogs;
    public  Boolean isFlorange = false;
    public String refURL = null;

    public static DataHolder getInstance() {
        if (ourInstance == null){
            ourInstance = new DataHolder();
        }

        return ourInstance;
    }

    private DataHolder() {
    }

    /**
     * Returns the key of the given country in catalogs; an index outside 0 to 11 gives the empty
     * string.
     */
    public String getCountryCode(int selectedCountry){
        String countryName="";
        switch (selectedCountry){
            case 0:countryName="ru";break;//RUSSIA
            case 1:countryName="ua";break;//UKRAINA
            case 2:countryName="kz";break;//KAZAHSTAN
            case 3:countryName="be";break;//BELARUS
            case 4:countryName="am";break;//ARMENIA
            case 5:countryName="az";break;//AZERBAIDZHAN
            case 6:countryName="md";break;//MOLDOVA
            case 7:countryName="ge";break;//GRUZIA
            case 8:countryName="tj";break;//TADZHIKISTAN
            case 9:countryName="tm";break;//TURKMENIYA
            case 10:countryName="kg";break;//KIRGIZIYA
            case 11:countryName="uz";break;//UZBEKISTAN
            default:countryName="";break;//NO FLAG FOUND
        }
        return countryName;
    }
    /**
     * Takes the same indexes as getCountryCode but returns the Russian display name instead of the
     * key.
     */
    public  String getCountryName(int selectedCountry){
        String countryName="";
        switch (selectedCountry){
            case 0:countryName="Россия";break;//RUSSIA
            case 1:countryName="Украина";break;//UKRAINA
            case 2:countryName="Казахстан";break;//KAZAHSTAN
            case 3:countryName="Беларусь";break;//BELARUS
            case 4:countryName="Армения";break;//ARMENIA
            case 5:countryName="Азербайджан";break;//AZERBAIDZHAN
            case 6:countryName="Молдова";break;//MOLDOVA
            case 7:countryName="Грузия";break;//GRUZIA
            case 8:countryName="Таджикистан";break;//TADZHIKISTAN
            case 9:countryName="Туркмения";break;//TURKMENIYA
            case 10:countryName="Киргизия";break;//KIRGIZIYA
            case 11:countryName="Узбекистан";break;//UZBEKISTAN
            default:countryName="";break;//NO FLAG FOUND
        }
        return countryName;
    }


}
