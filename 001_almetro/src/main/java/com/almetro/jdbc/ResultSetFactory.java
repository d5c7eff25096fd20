package com.almetro.jdbc;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Factory de objetos ResultSet de JDBC
 */
public class ResultSetFactory
{
	/**
	 * Ejecuta una consulta SQL y retorna su ResultSet. El Statement que la ejecuto se obtiene
	 * con resultSet.getStatement(), y quien llama debe cerrarlo.
	 * @param connection la conexion sobre la que se ejecuta la consulta.
	 * @param sql la consulta SQL.
	 * @return el ResultSet de la consulta, o null si la consulta falla (el error se imprime).
	 */
	public static ResultSet getResultSet(Connection connection, String sql)
	{
		ResultSet resultSet = null;
		try { resultSet = connection.createStatement().executeQuery(sql); }
		catch (SQLException e) { e.printStackTrace(); }
		return resultSet;
	}
}
