/*
 * Holds only the DrawType enum naming five drawing variants, with no behavior.
 */
package com.dalsaria.palaemon.delegate;

public class PalaemonFocusPaintViewDelegate {

    public enum DrawType {
        nine,
        eight,
        five,
        four,
        zero
    }


}
