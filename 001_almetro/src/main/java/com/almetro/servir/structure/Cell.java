package com.almetro.servir.structure;

import java.math.BigDecimal;

/**
 * Estructura que almacena el conteo de cargos con RegimenLaboralID asociado, en una
 * EntidadPublicaID en particular. 
 */
public class Cell
{
	/**
	 * D6 fills only count. The cell is identified by its key in Row.cells.
	 */
	String entidadID;
	String regimenLaboralID;
	BigDecimal count;
}
