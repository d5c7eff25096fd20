package com.almetro.servir.structure;

import java.math.BigDecimal;
import java.util.HashMap;

/**
 * Estructura que almacena los objetos Cell que componen una fila, junto con
 * información sobre el nivelDeGobierno, clasificacionFuncional y pliego
 */
public class Row
{
	/**
	 * Null for the TOTAL row.
	 */
	String entidadID;
	/**
	 * These three are not set by D6, which prints its own filter values instead.
	 */
	String nivelGobierno;
	String clasificacionFuncional;
	String pliego;	
	String denominacionEntidad;
	HashMap<String, Cell> cells; // Una lista se cells. En cada celda, el conteo de Cargos de un RegimenLaboralID para un EntidadPublicaID
	BigDecimal totalEntidad; // El conteo total de cargos de TODOS los RegimenLaboralID para UNA EntidadPublicaID 
}
