/*
 * Holds one name string and a map from string keys to decimal values.
 */
package com.almetro.servir.structure;

import java.math.BigDecimal;
import java.util.HashMap;

public class Row {
	String denominacionGrupoOcupacional;
	HashMap<String, BigDecimal> cells = new HashMap<String, BigDecimal>();

}
