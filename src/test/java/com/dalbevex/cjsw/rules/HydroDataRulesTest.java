/*
 * Pins the hydrological rounding of HydroData: half-to-even on the decimal value, and the digit
 * rules per quantity.
 */
package com.dalbevex.cjsw.rules;

import static org.junit.Assert.assertEquals;

import com.dalbevex.cjsw.Base.HydroData;

import org.junit.Test;

/**
 * The hydrological rounding that every entry and check screen shows values with (round half to
 * even on the decimal value, through DoubleUtil's exact arithmetic).
 */
public class HydroDataRulesTest {

    @Test
    public void roundsHalfToEvenOnTheDecimalValue() {
        assertEquals("0.12", HydroData.sciCal(0.125, 2));
        assertEquals("0.14", HydroData.sciCal(0.135, 2));
        assertEquals("0.58", HydroData.sciCal(0.575, 2)); // 0.575 * 100 is 57.4999... in binary
        assertEquals("-2.36", HydroData.sciCal(-2.355, 2));
        // 2.5 at zero places goes to the even neighbour 2, not to 3.
        assertEquals("2", HydroData.sciCal(2.5, 0));
    }

    @Test
    public void levelsFlowsAndAreasKeepTheirSignificantDigits() {
        // -0.004 rounds to zero at two places and shows no minus sign.
        assertEquals("0.00", HydroData.getZ(-0.004));
        assertEquals("-12.34", HydroData.getZ(-12.345));
        // Flows keep three significant digits: 45.67 becomes 45.7, 7.1 is padded to 7.10, and
        // 0.0456 becomes 0.046.
        assertEquals("45.7", HydroData.getQS(45.67));
        assertEquals("7.10", HydroData.getQS(7.1));
        assertEquals("0.046", HydroData.getQS(0.0456));
        assertEquals("-0.46", HydroData.getQS(-0.456));
        assertEquals("7.10", HydroData.getAArea(7.102));
        assertEquals("123", HydroData.ZDepth(123.4));
        // A null level shows a dash between full-width spaces rather than throwing.
        assertEquals("　-　", HydroData.getZ(null));
    }
}
