/*
 * Holds one product price as three strings: a locale, the price and a locale symbol, each with a
 * getter and setter. Nothing is parsed, so the price keeps the exact text it was given.
 */
package com.gh.platform.dto;

public class InternationalProductDataNew {
    private String priceLocale;
    private String price;
    private String priceLocaleSymbol;

    public String getPriceLocale() {
        return priceLocale;
    }

    public void setPriceLocale(String priceLocale) {
        this.priceLocale = priceLocale;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getPriceLocaleSymbol() {
        return priceLocaleSymbol;
    }

    public void setPriceLocaleSymbol(String priceLocaleSymbol) {
        this.priceLocaleSymbol = priceLocaleSymbol;
    }

    /**
     * Unset fields print as 'null' inside the quotes.
     */
    @Override
    public String toString() {
        return "InternationalProductDataNew{" +
                "priceLocale='" + priceLocale + '\'' +
                ", price='" + price + '\'' +
                ", priceLocaleSymbol='" + priceLocaleSymbol + '\'' +
                '}';
    }
}
