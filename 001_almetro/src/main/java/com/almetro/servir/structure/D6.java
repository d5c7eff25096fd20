package com.almetro.servir.structure;

import com.almetro.jdbc.ConnectionFactory;
import com.almetro.jdbc.ResultSetFactory;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Lógica de generación del reporte solicitado como el formato D6.
 * Se craha información distribuida en una matriz. Cada Fila en la matriz se refiere a una
 * EntidadPublica dentro de una categoria de NivelGobierno, Clasificacion Funcional y Pliego
 * Cada Celda de las Filas de la matriz muestra la cantida de Cargos que tiene vinculado un determinado
 * RegimenLaboral
 */
public class D6
{
	/**
	 * Static and shared by main and processReport. It is null when the connection could not be
	 * made.
	 */
	private static Connection connection;
	String nivelGobierno;
	String clasificacionFuncional;
	String pliego;
	public static void main(String[] args)
	{
		D6 reporte = null;
		// La implementación del reporte D6 requiere 4 argumentos para ejecutarse
		// - Directorio (ubicacion de donde se encuentra el archivo connection.properties)
		// - Nivel de Gobierno (Nacional/Regional/Local...)
		// - Clasificacion Funcional (Defensa y Seguridad/Orden Publico y Seguro/Educacion...)
		// - Pliego (Congreso/PJ/Ministerio Publico)
		if (args.length>=4) 
		{ 
			reporte = new D6();
			try 
			{
				// args[0] is concatenated as is, so it must end with a path separator. For
				// example, "/opt/rep/" gives "/opt/rep/connection.properties".
				connection = ConnectionFactory.getConnection(
					java.net.URLDecoder.decode(args[0],"utf-8") + "connection.properties"
				);
				reporte.nivelGobierno = java.net.URLDecoder.decode(args[1],"utf-8");
				reporte.clasificacionFuncional = java.net.URLDecoder.decode(args[2],"utf-8");
				reporte.pliego = java.net.URLDecoder.decode(args[3],"utf-8");
			} 
			catch (UnsupportedEncodingException e) { e.printStackTrace(); }
			// Runs even if decoding failed. Any filter left null then becomes the text 'null' in
			// the SQL.
			reporte.processReport();
		}
	}
	
	/**
	 * Funcion principal de generacion del reporte
	 */
	private void processReport()
	{
		try
		{
			// Impresión del encabezado de la tabla
			System.out.print(doubleQuotes("Nivel") + ",");
			System.out.print(doubleQuotes("Clasificacion Funcional") + ",");
			System.out.print(doubleQuotes("Pliego") + ",");
			System.out.print(doubleQuotes("Unidad Ejecutora") + ", ");
			// Lectura de datos para crear encabezados de columna
			// Se lee todos los diferentes tipos de Regimen Laboral contractual para crear
			// los encabezados de columna, una columna por cada tipo de regimen laboral
			// registrado en la base de datos.
			HashMap <String, String> regimenesLaborales = new HashMap <String, String>();
			ResultSet regimenesLaboralesResult = ResultSetFactory.getResultSet(
				connection,
				"SELECT ID, REGIMENLABORALCONTRACTUAL FROM REGIMENLABORAL_VIEW"
			);
			while (regimenesLaboralesResult.next())
			{
				String regimenLaboralID = regimenesLaboralesResult.getString("ID");
				if (regimenLaboralID!=null)
				{
					String denominacionRegimenLaboral = regimenesLaboralesResult.getString("REGIMENLABORALCONTRACTUAL");
					// Keys are the IDs as strings. A null ID is skipped, and a repeated ID keeps
					// the last denomination.
					regimenesLaborales.put(regimenLaboralID,denominacionRegimenLaboral);
				}
			}
			regimenesLaboralesResult.getStatement().close();
			regimenesLaboralesResult.close();
			// Se imprimen cada una de las columnas para los encabezados de las columnas de TIPO DE REGIMEN LABORAL
			// Cada TIPO DE REGIMEN LABORAL obtenido de la base de datos sera impreso como una columna independiente
			for (String regimenLaboralID : regimenesLaborales.keySet())
			{
				// Column order is the HashMap key order, not database order. The map is not
				// modified afterwards, so every later loop over keySet visits the IDs in this same
				// order and cells line up under their headers.
				String regimenLaboral = regimenesLaborales.get(regimenLaboralID);
				System.out.print(doubleQuotes(regimenLaboral) + ",");
			}
			// la ultima columna es una columna estandar
			System.out.print(doubleQuotes("TOTAL"));
			System.out.println(); // salto de linea
			// La ultima fila es la fila TOTAL
			Row total = new Row();
			total.cells = new HashMap <String, Cell>();
			total.denominacionEntidad = "TOTAL";
			total.totalEntidad = new BigDecimal(0);
			// El query SQL para obtener una lista de EntidadesPublicas para las que se construiran
			// las filas de la matriz que se generará para el reporte, filtrando por nivelGobierno,
			// clasificacionFuncional y pliego.
			String sql = 
			"SELECT ID, DENOMINACION FROM ENTIDADUEJECUTORA WHERE NIVEL_GOBIERNO = " + singleQuotes(nivelGobierno) + " " +
			"AND " +
			"CLAS_FUNCIONAL = " + singleQuotes(clasificacionFuncional) + " " +
			"AND " +
			"PLIEGO = " + singleQuotes(pliego);
			// se inicializa todas las filas de la tabla
			ArrayList<Row> rows = new ArrayList<Row>();			
			// se inicializa el query para obtener todas las entidades públicas que califican para
			// estar en el reporte
			ResultSet entidadesEjecutorasResult = ResultSetFactory.getResultSet(connection,sql);
			while (entidadesEjecutorasResult.next())
			{
				String entidadID = entidadesEjecutorasResult.getString("ID");
				if (entidadID!=null)
				{
					Row row = new Row();
					row.entidadID = entidadID;
					row.denominacionEntidad = entidadesEjecutorasResult.getString("DENOMINACION");
					row.cells = new HashMap<String, Cell>();
					row.totalEntidad = new BigDecimal(0);
					// En cada fila, cada union entre esta fila y las columnas de tipo regimen
					// laboral representan una celda. Cada celda muestra el conteo de los
					// cargos que tiene asociados una entidad y un tipo de regimen laboral
					// particular.
					for (String regimenLaboralID : regimenesLaborales.keySet())
					{
						// El query SQL crea la información para cada celda, para una
						// EntidadPublica(E1) y una TipoRegLab(T1), y retorna el conteo para
						// esa celda.
						ResultSet conteoDeCargosConRegimenLaboral = ResultSetFactory.getResultSet(
							connection,
							"SELECT COUNT(CARGO.ID) AS CARGOS " + 
							"FROM CARGO, UNIDADORGANICA " + 
							"WHERE CARGO.REG_LAB_CON_ID = " + regimenLaboralID + " " + 
							"AND " + 
							"UNIDADORGANICA.ENTIDADUE_ID = " + entidadID + " " +
							"AND " + 
							"CARGO.UND_ORGANICA_ID = UNIDADORGANICA.ID"
						);
						// COUNT yields one row, 0 when nothing matches, so normally every entity
						// gets a cell for every regimen.
						if (conteoDeCargosConRegimenLaboral.next())
						{
							Cell cell = new Cell();
							cell.count = new BigDecimal(conteoDeCargosConRegimenLaboral.getString("CARGOS"));
							row.cells.put(regimenLaboralID,cell);
							// Sums pass through double and back. Whole counts stay exact up to
							// 2^53. For example, 3 and 4 give 7.0, stored as BigDecimal 7.
							row.totalEntidad = new BigDecimal(row.totalEntidad.doubleValue() + cell.count.doubleValue());
							// esta es la fila total
							if (!total.cells.containsKey(regimenLaboralID)) 
							{ 
								// Created on the first count seen for this regimen. Regimens never
								// counted print 0 in the TOTAL row.
								Cell subTotal = new Cell();
								subTotal.count = new BigDecimal(0);
								total.cells.put(regimenLaboralID,subTotal); 
							} // si no hay ninguna celda en una fila total, crear una con conteo cero
							Cell subTotal = total.cells.get(regimenLaboralID);
							subTotal.count = new BigDecimal(subTotal.count.doubleValue() + cell.count.doubleValue());
						}
						conteoDeCargosConRegimenLaboral.getStatement().close();
						conteoDeCargosConRegimenLaboral.close();
					}
					// The grand total is the sum of the row totals, so it equals the sum of the
					// TOTAL row's cells.
					total.totalEntidad = new BigDecimal(total.totalEntidad.doubleValue() + row.totalEntidad.doubleValue());
					rows.add(row);
				}
			}
			entidadesEjecutorasResult.getStatement().close();
			entidadesEjecutorasResult.close();
			// Added last so it prints as the final line, with "TOTAL" in the Unidad Ejecutora
			// column.
			rows.add(total);
			// En este momento el objeto rows debe estar almacenando la totalidad de la
			// información sobre el total de personas agrupadas por TipoRegLab para cada
			// una de las EntidadesPublicas.
			for (Row row : rows)
			{
				// The report-level filters are printed on every row, including TOTAL. Row's own
				// copies are not used.
				System.out.print(doubleQuotes(nivelGobierno) + ",");
				System.out.print(doubleQuotes(clasificacionFuncional) + ",");
				System.out.print(doubleQuotes(pliego) + ",");
				// while each row iterates from top to low, each column is repeated according to it's ID
				// that means the cell is not necesarily according to it's position, it's expected to show
				// the cell that has the contents according to it's ID not it's position
				System.out.print(doubleQuotes(row.denominacionEntidad) + ", ");
				for (String regimenLaboralID : regimenesLaborales.keySet())
				{
					Cell cell = row.cells.get(regimenLaboralID);
					if (cell!=null) { System.out.print(cell.count + ", "); }
					else { System.out.print("0" + ", "); }
				}
				System.out.print(row.totalEntidad);
				System.out.println();
			}
		}
		catch (SQLException e) {	e.printStackTrace(); }
	}

	/**
	 * Convierte el valor que retorna un string con todos los caracteres encerrados
	 * en double quotes 
	 * @param value la cadena que se desea enclausurar en doubleQuotes
	 * @return la cadena dentro de un par de doubleQuotes
	 */
	private static String doubleQuotes(String value) {	return "\"" + value + "\""; }
	
	/**
	 * Convierte el valor que retorna un string con todos los caracteres encerrados
	 * en single quotes, duplicando las comillas simples internas para usarlo como
	 * literal SQL
	 * @param value la cadena que se desea enclausurar en singleQuotes
	 * @return la cadena dentro de un par de singleQuotes
	 */
	private static String singleQuotes(String value)
	{
		// Gives the quoted text 'null', not SQL NULL.
		if (value == null) { return "'" + value + "'"; }
		// Embedded quotes are doubled. For example, a'b becomes 'a''b'.
		return "'" + value.replace("'", "''") + "'";
	}
	
}
