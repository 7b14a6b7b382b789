package com.valterix.merchantapp.model;

/**
 * One card of today's performance list, in address-named fields: street is the title, city the
 * current count, state the current date, zip the previous count and country the previous date.
 * The counts stay text as the server sent them.
 */
public class PostalAddress {

    private String street;
    private String city;
    private String state;
    private String zip;
    private String country;

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getZip() {
        return zip;
    }

    public void setZip(String zip) {
        this.zip = zip;
    }

    public void setCountry(String country) {
        this.country = country;
    }

}
