/*
 * Declares an empty class with no fields or methods.
 */
package com.bridavan.diagnostic.std;

public class ChartTest {
}
