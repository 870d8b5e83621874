/*
 * Wraps a single navigation string with a getter, a setter and a toString that prints it, or
 * "null" when unset.
 */
package com.bridavan.entity;

public class CarNavigation {
    private String carNavigation;

    public String getCarNavigation() {
        return carNavigation;
    }

    public void setCarNavigation(String carNavigation) {
        this.carNavigation = carNavigation;
    }

	@Override
	public String toString() {
		return "CarNavigation [carNavigation="
				+ carNavigation + "]";
	}
    
}
