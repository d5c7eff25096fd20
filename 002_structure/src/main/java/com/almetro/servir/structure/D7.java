/*
 * Prints a comma-separated report to standard output that counts CARGO rows per entity,
 * occupational group and labor regime. main opens the static connection from a properties file
 * found through the first argument, then builds three filter values from the next arguments and
 * calls processReport. processReport loads regimes and groups into maps and prints a header. Then,
 * for each distinct PLIEGO matching the filters and each entity under it, it prints one line per
 * group: one count per regime, then their total. Every query runs on the one shared connection,
 * which main sets before the report starts.
 */
package com.almetro.servir.structure;

import com.almetro.jdbc.ConnectionFactory;
import com.almetro.jdbc.ResultSetFactory;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.URLDecoder;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;

public class D7 {
	
	/**
	 * Set only in main, and only when at least one argument is given; processReport reads it for
	 * every query.
	 */
	private static Connection connection;

	public static void main(String[] args) {
		if(args.length>=1){
			try {
				// The decoded argument is joined directly to the file name with no separator
				// added, so "%2Fconf%2F" becomes "/conf/connection.properties".
				String filename = 
						URLDecoder.decode(args[0], "utf-8") + "connection.properties";
				connection = ConnectionFactory.getConnection(filename);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		// Null when fewer than four arguments are given, in which case no report is printed.
		Params params = Params.fromArgs(args);
		if(params!=null) {
			processReport(params);
		}
	}

	private static void processReport(Params params) {
		try {
			// Cabecera: columnas fijas y una columna por regimen laboral
			System.out.print(doubleQuotes("Pliego") + ",");
			System.out.print(doubleQuotes("Entidad") + ",");
			System.out.print(doubleQuotes("Grupo Ocupacional") + ",");
			
			
			// Maps ID to name; names are printed as header columns in the map's key order, the
			// order in which each line's counts are printed.
			HashMap<String, String> regimenLaboral = new HashMap<String, String>();
			String sql = "SELECT ID, REGIMENLABORALCONTRACTUAL FROM REGIMENLABORAL_VIEW";
			ResultSet regimenLaboralResult = ResultSetFactory.getResultSet(
					connection, sql);
			while (regimenLaboralResult.next()) {
				String denominacionRegimenLaboral = regimenLaboralResult
						.getString("REGIMENLABORALCONTRACTUAL");
				regimenLaboral.put(regimenLaboralResult.getString("ID"),
						denominacionRegimenLaboral);
			}
			for (String regimenLaboralID : regimenLaboral.keySet()) {
				System.out
						.print(doubleQuotes(regimenLaboral.get(regimenLaboralID)) + ",");
			}
			// Loaded before the TOTAL header cell, but its names appear only as row values, never
			// as columns.
			HashMap<String, String> grupoOcupacional = new HashMap<String, String>();
			sql = "SELECT ID, GRUPOOCUPACIONAL FROM GRUPOOCUPACIONAL_VIEW ";
			ResultSet grupoOcupacionalResult = ResultSetFactory.getResultSet(
					connection, sql);
			while (grupoOcupacionalResult.next()) {
				String denominacionGrupoOcupacional = grupoOcupacionalResult
						.getString("GRUPOOCUPACIONAL");
				grupoOcupacional.put(grupoOcupacionalResult.getString("ID"),
						denominacionGrupoOcupacional);
			}
			System.out.print(doubleQuotes("TOTAL"));
			System.out.println();
			
			// DISTINCT yields each PLIEGO once even when several entities share it under the same
			// three filters.
			sql = "SELECT DISTINCT PLIEGO FROM ENTIDADUEJECUTORA"
					+ " WHERE ENTIDADUEJECUTORA.CLAS_FUNCIONAL = "
					+ singleQuotes(params.clasificacionFuncional)
					+ " "
					+ "AND "
					+ "ENTIDADUEJECUTORA.NIVEL_GOBIERNO = "
					+ singleQuotes(params.nivelGobierno)
					+ " "
					+ "AND "
					+ "ENTIDADUEJECUTORA.SECTOR_GOBIERNO = "
					+ singleQuotes(params.sectorGobierno);
			
			ResultSet pliegosResult = ResultSetFactory.getResultSet(connection,
					sql);
			while (pliegosResult.next()) {
				String pliego = pliegosResult.getString("PLIEGO");
				// ahora a por la denominacion via el pliego
				sql = "SELECT ID, DENOMINACION FROM ENTIDADUEJECUTORA"
						+ " WHERE ENTIDADUEJECUTORA.CLAS_FUNCIONAL = "
						+ singleQuotes(params.clasificacionFuncional)
						+ " "
						+ "AND "
						+ "ENTIDADUEJECUTORA.NIVEL_GOBIERNO = "
						+ singleQuotes(params.nivelGobierno)
						+ " "
						+ "AND "
						+ "ENTIDADUEJECUTORA.SECTOR_GOBIERNO = "
						+ singleQuotes(params.sectorGobierno) 
						+ " "
						+ "AND "
						+ "ENTIDADUEJECUTORA.PLIEGO = "
						+ singleQuotes(pliego);
				// Repeats the three filters so only entities of the current PLIEGO that also match
				// them are listed.
				ResultSet entidadesResult = ResultSetFactory.getResultSet(
						connection, sql);
				while (entidadesResult.next()) {
					String entidadID = entidadesResult.getString("ID");
					String denominacionEntidad = entidadesResult
							.getString("DENOMINACION");
					// Prints a line for every group under every entity, even when all of its
					// counts are zero.
					for (String grupoOcupacionalID : grupoOcupacional.keySet()) {
						System.out.print(doubleQuotes(pliego) + ", ");
						System.out.print(doubleQuotes(denominacionEntidad)
								+ ",");
						System.out.print(doubleQuotes(grupoOcupacional
								.get(grupoOcupacionalID)) + ",");
						BigDecimal totalGrupoOcupacional = new BigDecimal(
								0);
						for (String regimenLaboralID : regimenLaboral.keySet()) {
							// The IDs are joined without quotes, unlike the text filters passed
							// through singleQuotes.
							sql = "SELECT COUNT(CARGO.ID) AS CARGOS FROM CARGO, UNIDADORGANICA "
									+ "WHERE CARGO.GRUPOOCUPACIONAL_ID = "
									+ grupoOcupacionalID
									+ " "
									+ "AND "
									+ "CARGO.REG_LAB_CON_ID = "
									+ regimenLaboralID
									+ " "
									+ "AND "
									+ "CARGO.UND_ORGANICA_ID = UNIDADORGANICA.ID "
									+ "AND " 
									+ "UNIDADORGANICA.ENTIDADUE_ID = "
									+ entidadID;
							ResultSet conteoPorGrupoOcupacionalyRegimenLaboral = ResultSetFactory.getResultSet(
									connection, sql);
							// COUNT returns a single row, so one cell is printed per regime,
							// keeping the columns aligned with the header.
							if (conteoPorGrupoOcupacionalyRegimenLaboral.next()) {
								BigDecimal conteo = conteoPorGrupoOcupacionalyRegimenLaboral
										.getBigDecimal("CARGOS");
								System.out.print(conteo + ",");
								// The sum passes through double, so counts 3 and 5 give a total of
								// 8.
								totalGrupoOcupacional = new BigDecimal(
										totalGrupoOcupacional.doubleValue()
												+ conteo.doubleValue());
							}
							// Each count query's statement is closed inside the loop, so
							// statements do not pile up across the nested loops.
							conteoPorGrupoOcupacionalyRegimenLaboral.getStatement().close();
							conteoPorGrupoOcupacionalyRegimenLaboral.close();
						}
						System.out.print(totalGrupoOcupacional);
						System.out.println();
					}
				}
				entidadesResult.getStatement().close();
				entidadesResult.close();
			}
		} catch (SQLException e) {
			// Any SQL failure ends the whole report; lines already printed stay in the output.
			e.printStackTrace();
		}
	}

	
	/**
	 * Wraps the value without escaping it; a null value prints as "null" inside the quotes.
	 */
	private static String doubleQuotes(String value) {
		return "\""+value+"\"";
	}
	
	// Literal SQL entre comillas simples, con las comillas internas duplicadas
	private static String singleQuotes(String value) {
		// For example, a'b becomes 'a''b'; null becomes the unquoted word null between quotes.
		String escaped = value == null ? null : value.replace("'", "''");
		return "'"+escaped+"'";
	}

}
