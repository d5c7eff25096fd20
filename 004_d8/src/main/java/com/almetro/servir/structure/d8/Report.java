/*
 * Builds a comma-separated table of position counts per pliego, entity and occupational group,
 * with one column per labor regime plus a total, and prints it to standard output. main opens the
 * shared static connection, then generate drives the queries through it: pliegos matching the two
 * filters, entities per pliego, and one COUNT query per entity, group and regime. Header and
 * detail columns both follow the iteration order of the same regime HashMap, which keeps them
 * aligned. SQL errors are printed and processing continues, so a failed query gives zero counts or
 * fewer lines.
 */
package com.almetro.servir.structure.d8;

import com.almetro.jdbc.ConnectionFactory;
import com.almetro.jdbc.ResultSetFactory;

import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.URLDecoder;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class Report {
	/**
	 * Set once by main before any query runs; it stays null when no arguments are given.
	 */
	private static Connection connection;

	public static void main(String[] args) {

		if (args.length >= 1) {
			try {
				// The decoded argument is used as a plain path prefix, so it needs its trailing
				// separator, e.g. "conf/" gives "conf/connection.properties".
				connection = ConnectionFactory.getConnection(URLDecoder.decode(args[0], "utf-8") + "connection.properties");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}

		// With fewer than three arguments Params prints a message and returns null, so no report
		// is produced.
		Params params = Params.fromArgs(args);

		if (params != null) {
			generate(params.nivelGobierno, params.clasificacionFuncional);
		}

	}

	/**
	 * Lookup maps are loaded once and reused for every entity, and the header is printed only
	 * after all detail lines are built.
	 */
	private static void generate(String nivelGobierno, String clasificacionFuncional) {
		
		String[] pliegos = getPliegos(nivelGobierno, clasificacionFuncional);
		HashMap<String, String> gruposOcupacionales = getGruposOcupacionales();
		HashMap<String, String> regimenesLaborales = getRegimenesLaborales();

		// The regime map is not modified after this, so headers and each row see its keys in the
		// same order.
		String headers = getHeaders(regimenesLaborales.entrySet());
		StringWriter detail = new StringWriter();

		for (String pliego : pliegos) {
			try {
				ResultSet entidadesResult = getEntidades(nivelGobierno, clasificacionFuncional, pliego);

				while (entidadesResult.next()) {
					String entidadID = entidadesResult.getString("ID");
					String denominacionEntidad = entidadesResult.getString("DENOMINACION");

					for (String grupoOcupacionalID : gruposOcupacionales.keySet()) {
						detail.write(doubleQuotes(pliego) + comma());
						detail.write(doubleQuotes(denominacionEntidad) + comma());
						detail.write(doubleQuotes(gruposOcupacionales.get(grupoOcupacionalID)) + comma());

						Row row = getRow(entidadID, grupoOcupacionalID, regimenesLaborales.keySet());
						// Example: counts 3 and 5 in two regimes write 3, 5, 8.
						BigDecimal total = new BigDecimal(0);

						for (String regimenLaboralID : regimenesLaborales.keySet()) {
							BigDecimal count = row.cells.get(regimenLaboralID);
							// A null count writes neither a value nor its separator.
							if (count != null) {
								detail.write(count.toString());
								detail.write(comma());

								total = total.add(count);
							}
						}

						detail.write(total.toString());
						detail.write(newLine());
					}
				}
				entidadesResult.getStatement().close();
				entidadesResult.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		
		System.out.println(headers);
		System.out.println(detail);
	}

	/**
	 * Runs one getCount query per regime ID, so a row for R regimes costs R queries; only cells is
	 * filled.
	 */
	private static Row getRow(String entidadID, String grupoOcupacionalID, Set<String> regimenesLaboralesID) {

		Row row = new Row();
		row.cells = new HashMap<>();

		for (String regimenLaboralID : regimenesLaboralesID) {
			BigDecimal count = getCount(entidadID, grupoOcupacionalID, regimenLaboralID);
			
			row.cells.put(regimenLaboralID, count);
		}

		return row;
	}

	/**
	 * Returns zero when the query has no row or fails; the IDs are inserted unquoted, so the SQL
	 * relies on them being numeric literals.
	 */
	private static BigDecimal getCount(String entidadID, String grupoOcupacionalID, String regimenLaboralID) {
		BigDecimal count = new BigDecimal(0);

		try {
			String sql = "SELECT COUNT(CARGO.ID) AS CARGOS FROM CARGO, UNIDADORGANICA WHERE CARGO.REG_LAB_CON_ID = " + regimenLaboralID + " " + "AND "
					+ "UNIDADORGANICA.ID = CARGO.UND_ORGANICA_ID " + " " + "AND " + "UNIDADORGANICA.ENTIDADUE_ID = " + entidadID + " " + "AND "
					+ "CARGO.GRUPOOCUPACIONAL_ID = " + grupoOcupacionalID;

			ResultSet result = ResultSetFactory.getResultSet(connection, sql);

			if (result.next()) {
				count = result.getBigDecimal("CARGOS");
			}

			result.getStatement().close();
			result.close();
		} catch (SQLException e) {
			e.printStackTrace();
		}

		return count;
	}

	/**
	 * Maps group ID to name, the last name read winning for a repeated ID; on a SQL error the
	 * entries read so far are returned.
	 */
	private static HashMap<String, String> getGruposOcupacionales() {
		HashMap<String, String> gruposOcupacionales = new HashMap<>();

		try {
			String sql = "SELECT DISTINCT ID, GRUPOOCUPACIONAL FROM GRUPOOCUPACIONAL_VIEW ";

			ResultSet result = ResultSetFactory.getResultSet(connection, sql);

			while (result.next()) {
				String id = result.getString("ID");
				String denominacion = result.getString("GRUPOOCUPACIONAL");

				gruposOcupacionales.put(id, denominacion);
			}

			return gruposOcupacionales;
		} catch (SQLException e) {
			e.printStackTrace();
		}

		return gruposOcupacionales;
	}

	/**
	 * Returns the open ResultSet, so the caller must close it and its statement, as generate does
	 * after its loop.
	 */
	private static ResultSet getEntidades(String nivelGobierno, String clasificacionFuncional, String pliego) {
		String sql = "SELECT DISTINCT ID, DENOMINACION FROM ENTIDADUEJECUTORA " + "WHERE " + "ENTIDADUEJECUTORA.NIVEL_GOBIERNO = "
				+ singleQuotes(nivelGobierno) + " " + "AND " + "ENTIDADUEJECUTORA.CLAS_FUNCIONAL = " + singleQuotes(clasificacionFuncional)
				+ " " + "AND " + "ENTIDADUEJECUTORA.PLIEGO = " + singleQuotes(pliego);

		return ResultSetFactory.getResultSet(connection, sql);
	}

	/**
	 * On a SQL error the pliegos read before it are still returned.
	 */
	private static String[] getPliegos(String nivelGobierno, String clasificacionFuncional) {
		ArrayList<String> pliegos = new ArrayList<String>();

		String sql = "SELECT DISTINCT PLIEGO FROM ENTIDADUEJECUTORA " + "WHERE " + "ENTIDADUEJECUTORA.NIVEL_GOBIERNO = " + singleQuotes(nivelGobierno)
				+ " " + "AND " + "ENTIDADUEJECUTORA.CLAS_FUNCIONAL = " + singleQuotes(clasificacionFuncional) + " " + " ";

		ResultSet result = ResultSetFactory.getResultSet(connection, sql);

		try {
			while (result.next()) {
				pliegos.add(result.getString("PLIEGO"));
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}

		return pliegos.toArray(new String[pliegos.size()]);
	}

	// SQL string literal; embedded single quotes are doubled
	private static String singleQuotes(String string) {
		// String.valueOf turns null into the text null, giving 'null' instead of an exception.
		return "'" + String.valueOf(string).replace("'", "''") + "'";
	}

	private static HashMap<String, String> getRegimenesLaborales() {
		HashMap<String, String> regimenesLaborales = new HashMap<>();

		String sql = "SELECT DISTINCT ID, REGIMENLABORALCONTRACTUAL FROM REGIMENLABORAL_VIEW";

		ResultSet regimenesLaboralesResult = ResultSetFactory.getResultSet(connection, sql);

		try {

			while (regimenesLaboralesResult.next()) {
				String id = regimenesLaboralesResult.getString("ID");
				String denominacion = regimenesLaboralesResult.getString("REGIMENLABORALCONTRACTUAL");

				regimenesLaborales.put(id, denominacion);
			}

			regimenesLaboralesResult.getStatement().close();
			regimenesLaboralesResult.close();
			return regimenesLaborales;
		} catch (SQLException e) {
			e.printStackTrace();
		}

		return regimenesLaborales;
	}

	/**
	 * Regime names appear in map iteration order, matching the count columns; there is no trailing
	 * newline because println adds one.
	 */
	private static String getHeaders(Set<Map.Entry<String, String>> regimenesLaborales) {
		StringWriter headers = new StringWriter();

		headers.write(doubleQuotes("Pliego") + comma());
		headers.write(doubleQuotes("Entidad") + comma());
		headers.write(doubleQuotes("Grupo Ocupacional") + comma());

		for (Map.Entry<String, String> regimenLaboralEntry : regimenesLaborales) {
			headers.write(doubleQuotes(regimenLaboralEntry.getValue()) + comma());
		}

		headers.write(doubleQuotes("TOTAL"));

		return headers.toString();
	}

	private static String newLine() {
		return "\n";
	}

	private static String comma() {
		// The separator includes a space, so fields read as "a", "b".
		return ", ";
	}

	private static String doubleQuotes(String string) {
		// A null value is written as "null" through string concatenation.
		return "\"" + string + "\"";
	}
}
