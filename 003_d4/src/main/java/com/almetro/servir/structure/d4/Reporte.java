/*
 * Produces a CSV report on standard output that counts positions (CARGO rows) for one entity,
 * broken down by organic unit, occupational group and labor regime. main opens a JDBC connection
 * from a properties file under the given directory and stores it in the shared static field, which
 * every query method then uses. processReport first loads the group and regime lookup maps, prints
 * a header with one column per regime, then lists the entity's units. For each unit and group it
 * runs one count query per regime and ends the row with their total.
 */
package com.almetro.servir.structure.d4;

import com.almetro.jdbc.ConnectionFactory;
import com.almetro.jdbc.ResultSetFactory;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.URLDecoder;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;

public class Reporte {

	/**
	 * Set once by main before any query runs; the query helpers read it without a null check.
	 */
	private static Connection connection;

	public static void main(String[] args) {
		String entidadID = null;
		// With fewer than two arguments nothing is printed and the program exits.
		if (args.length >= 2) {
			try {
				// args[0] is joined directly to the properties file name, so it must already end
				// with a path separator.
				String path = URLDecoder.decode(args[0], "utf-8");
				connection = ConnectionFactory.getConnection(path + "connection.properties");
				if (connection != null) {
					entidadID = URLDecoder.decode(args[1], "utf-8");
					processReport(entidadID);
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Header columns and row cells both iterate regimenesLaborales.keySet() on a map that is not
	 * modified in between, so each cell lines up with its header even though HashMap order is
	 * unspecified.
	 */
	private static void processReport(String entidadID) {
		HashMap<String, String> gruposOcupacionales = getGruposOcupacionales();
		HashMap<String, String> regimenesLaborales = getRegimenesLaborales();
		// print titles
		System.out.print(doubleQuotes("Entidad") + ",");
		System.out.print(doubleQuotes("Unidad Organica") + ",");
		System.out.print(doubleQuotes("Grupo Ocupacional") + ",");
		for (String regimenLaboralID : regimenesLaborales.keySet()) {
			String regimenLaboral = regimenesLaborales.get(regimenLaboralID);
			System.out.print(doubleQuotes(regimenLaboral) + ",");
		}
		System.out.print(doubleQuotes("TOTAL"));
		// The header is printed before the id check, so a rejected id still produces a header-only
		// output.
		System.out.println();
		// the entity id is concatenated into the SQL, so only plain numeric ids are accepted
		if (!entidadID.matches("\\d+")) {
			return;
		}
		try {
			String sql = "SELECT ESTRUCTURA.ID AS UNIDADORGANICAID, ESTRUCTURA.DENOMINACION AS DENOMINACIONUNIDADORGANICA,ENTIDADUEJECUTORA.DENOMINACION AS DENOMINACIONENTIDAD FROM ESTRUCTURA, ENTIDADUEJECUTORA WHERE ESTRUCTURA.ENTIDADUE_ID = ENTIDADUEJECUTORA.ID AND ENTIDADUEJECUTORA.ID = " + entidadID + " "
					+ "ORDER BY " + "ESTRUCTURA.FILA ";
			ResultSet unidadesDeLaEntidadResult = ResultSetFactory.getResultSet(connection, sql);
			while (unidadesDeLaEntidadResult.next()) {
				String unidadOrganicaID = unidadesDeLaEntidadResult.getString("UNIDADORGANICAID");
				String denominacionEntidad = unidadesDeLaEntidadResult.getString("DENOMINACIONENTIDAD");
				String denominacionUnidadOrganica = unidadesDeLaEntidadResult.getString("DENOMINACIONUNIDADORGANICA");
				// print values
				for (String grupoOcupacionalID : gruposOcupacionales.keySet()) {
					// Entidad
					System.out.print(doubleQuotes(denominacionEntidad) + ", ");
					// Unidad Organica
					System.out.print(doubleQuotes(denominacionUnidadOrganica) + ", ");
					System.out.print(doubleQuotes(gruposOcupacionales.get(grupoOcupacionalID)) + ", ");
					// Running sum across the regime columns; counts of 2, 0 and 5 give a TOTAL of
					// 7.
					BigDecimal totalGrupoOcupacional = new BigDecimal(0);
					for (String regimenLaboralID : regimenesLaborales.keySet()) {
						sql = "SELECT COUNT(CARGO.ID) AS CARGOS FROM CARGO WHERE CARGO.UND_ORGANICA_ID = " + unidadOrganicaID + " " + "AND " + "CARGO.GRUPOOCUPACIONAL_ID = " + grupoOcupacionalID
								+ " " + "AND " + "CARGO.REG_LAB_CON_ID = " + regimenLaboralID;
						ResultSet resultSet = ResultSetFactory.getResultSet(connection, sql);
						// Stays null when the count query returns no row, in which case 0 is
						// printed for that cell.
						BigDecimal count = null;
						if (resultSet.next()) {
							count = resultSet.getBigDecimal("CARGOS");
							totalGrupoOcupacional = totalGrupoOcupacional.add(count);
						}
						// Closed right after each use because this query runs once per unit, group
						// and regime combination.
						resultSet.getStatement().close();
						resultSet.close();						
						if (count != null) {

							System.out.print(count);
						} else {
							System.out.print(0);
						}
						System.out.print(",");
					}
					System.out.print(totalGrupoOcupacional);
					System.out.println();
				}
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Embedded quote characters are not escaped, and a null value prints as "null" inside the
	 * quotes.
	 */
	private static String doubleQuotes(String string) {
		return "\"" + string + "\"";
	}

	/**
	 * Maps regime id to its display name; on SQLException the rows read so far are returned,
	 * possibly none.
	 */
	private static HashMap<String, String> getRegimenesLaborales() {
		final HashMap<String, String> regimenesLaborales = new HashMap<String, String>();
		try {
			String sql = "SELECT ID, REGIMENLABORALCONTRACTUAL FROM REGIMENLABORAL_VIEW ";
			ResultSet resultSet = ResultSetFactory.getResultSet(connection, sql);
			while (resultSet.next()) {
				String id = resultSet.getString("ID");
				String denominacion = resultSet.getString("REGIMENLABORALCONTRACTUAL");
				regimenesLaborales.put(id, denominacion);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return regimenesLaborales;
	}

	/**
	 * Maps group id to its name; if this map is empty, no data rows are printed at all.
	 */
	private static HashMap<String, String> getGruposOcupacionales() {
		final HashMap<String, String> gruposOcupacionales = new HashMap<String, String>();
		try {
			String sql = "SELECT ID, GRUPOOCUPACIONAL FROM GRUPOOCUPACIONAL_VIEW  ";
			ResultSet resultSet = ResultSetFactory.getResultSet(connection, sql);
			while (resultSet.next()) {
				String id = resultSet.getString("ID");
				String denominacion = resultSet.getString("GRUPOOCUPACIONAL");
				gruposOcupacionales.put(id, denominacion);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return gruposOcupacionales;
	}
}
