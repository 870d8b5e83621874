/*
 * Holds a single package-private String, elm327, which is null until setElm327 is called; toString
 * prints it.
 */
package com.bridavan.entity;

public class InAppBillingFlag {
    
    String elm327 ;

    public String getElm327() {
        return elm327;
    }

    public void setElm327(String elm327) {
        this.elm327 = elm327;
    }

    @Override
    public String toString() {
        return "InAppBillingFlag [elm327=" + elm327 + "]";
    }

}
