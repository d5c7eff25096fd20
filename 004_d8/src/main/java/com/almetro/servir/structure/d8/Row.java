/*
 * Holds one report line's counts keyed by labor-regime ID.
 */
package com.almetro.servir.structure.d8;

import java.math.BigDecimal;
import java.util.HashMap;

public class Row {
	String grupoOcupacional;
	HashMap<String, BigDecimal> cells;
}
