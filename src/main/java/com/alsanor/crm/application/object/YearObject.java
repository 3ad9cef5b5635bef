/*
 * Four String slots, each fixed to one year by its field name. Holding another year means adding a
 * new field and accessor pair, since nothing here is indexed by year.
 */
package com.alsanor.crm.application.object;

public class YearObject {
    private String year_2015,year_2016,year_2017,year_2018;

    /**
     * Returns null until setYear_2018 has been called.
     */
    public String getYear_2018() {
        return year_2018;
    }

    public void setYear_2018(String year_2018) {
        this.year_2018 = year_2018;
    }

    public String getYear_2017() {
        return year_2017;
    }

    public void setYear_2017(String year_2017) {
        this.year_2017 = year_2017;
    }

    public String getYear_2016() {
        return year_2016;
    }

    public void setYear_2016(String year_2016) {
        this.year_2016 = year_2016;
    }

    public String getYear_2015() {
        return year_2015;
    }

    public void setYear_2015(String year_2015) {
        this.year_2015 = year_2015;
    }
}
