/*
 * Entry screen that starts loading the catalog data and lets the user pick a country by its flag.
 * onCreate hands this activity to LoadXml. Once DataHolder.catalogs is set, a flag tap stores the
 * country index in DataHolder and opens SelectCatalog_Activity, which reads that index from there.
 */
package com.zaldelin.catalogs.beauty.app;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.zaldelin.catalogs.beauty.app.xml_parser.LoadXml;

public class MainActivity extends AppCompatActivity {
    private DataHolder dataHolder;

    public MainActivity() {
        // Shares the singleton with the other activities, so the country chosen here is what the
        // next screens read.
        dataHolder = DataHolder.getInstance();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);
        setTitle("Каталоги Zaldelin");
        LoadXml xml = new LoadXml();
        // LoadXml is given this activity as its context.
        xml.loadXmlFile(MainActivity.this);
    }


    public void xmlLoaded(){

    }

    /**
     * The indexes set here must match the cases in DataHolder.getCountryCode. Any view not listed
     * falls back to 0, the "ru" entry. Until the catalog data has arrived a tap does nothing.
     */
    public void OnFlagClick(View v){
        if (dataHolder.catalogs == null)
            return;

        switch (v.getId()){
            case R.id.flag_am:dataHolder.userCountry =4;break;
            case R.id.flag_az:dataHolder.userCountry =5;break;
            case R.id.flag_by:dataHolder.userCountry =3;break;
            case R.id.flag_ge:dataHolder.userCountry =7;break;
            case R.id.flag_kg:dataHolder.userCountry =10;break;
            case R.id.flag_kz:dataHolder.userCountry =2;break;
            case R.id.flag_md:dataHolder.userCountry =6;break;
            case R.id.flag_tj:dataHolder.userCountry =8;break;
            case R.id.flag_tm:dataHolder.userCountry =9;break;
            case R.id.flag_ua:dataHolder.userCountry =1;break;
            case R.id.flag_uz:dataHolder.userCountry =11;break;
            default:dataHolder.userCountry =0;break;
        }

        // The next screen gets no extras; it reads the chosen country from DataHolder.
        Intent intent = new Intent(MainActivity.this, SelectCatalog_Activity.class);
        startActivity(intent);
    }





}
