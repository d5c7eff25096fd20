package com.almetro.jdbc;

import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Properties;

/**
 * Factory de objetos Connection de JDBC
 */
public class ConnectionFactory
{
	/**
	 * Retorna un objeto Connection basado en un archivo properties determinado
	 * @param filename la ubicacion del archivo con sus parametros de conexion.
	 * @return objeto Connection basado en los parametros de conexion suministrados
	 * en el archivo properties.
	 */
	public static Connection getConnection(String filename)
	{
		Properties properties = new Properties();	
		Reader reader = null;
		// When the file is missing, reader stays null and the empty Properties is still passed on.
		// A connection is attempted with no keys set.
		try { reader = new FileReader(filename); }
		catch (FileNotFoundException e)
		{
			System.out.println("archivo '"+filename+"' no encontrado");
		}
		if (reader!=null)
		{
			try (Reader in = reader) { properties.load(in); }
			catch (IOException e)
			{
				System.out.println("no se pudo leer el archivo '"+filename+"'");
			}
		}
		// Reached even if loading failed part way. Only the keys read before the failure are used.
		return getConnection(properties);
	}
	/**
	 * Retorna un objeto Connection basado en un objeto Properties.
	 * @param properties objeto Properties que contiene los parametros de conexion.
	 * @return objeto Connection basado en la información contenida por el objeto
	 * Properties.
	 */
	public static Connection getConnection(Properties properties)
	{
		Connection connection = null;
		String driver = properties.getProperty("driver");
		String url = properties.getProperty("url");
		String username = properties.getProperty("username");
		String password = properties.getProperty("password");
		// Loading the class lets older drivers register with DriverManager. A failure is only
		// printed, and the connection is still attempted.
		try { Class.forName(driver); }
		catch (ClassNotFoundException | NullPointerException e) { e.printStackTrace(); }
		// Any SQLException is printed and null is returned, so callers must handle a null
		// Connection.
		try { connection = DriverManager.getConnection(url, username, password); }
		catch (SQLException e) { e.printStackTrace(); }
		return connection;
	}
	/**
	 * Retorna un objeto Connection basado en un archivo connection.properties.
	 * El archivo deberá tener la siguiente estructura:
	 * <code>
	 * 	driver=oracle.jdbc.driver.OracleDriver
	 * 	url=jdbc:oracle:thin:@<ip>:<puerto>:<basededatos>
	 * 	username=<nombre-de-usuario>
	 * 	password=<palabra-clave>
	 * </code>
	 * @return objeto Connection basado en un objeto Properties.
	 */
	public static Connection getConnection()
	{
		Properties properties = new Properties();	
		Reader reader = null;
		// A relative name resolves against the process working directory, which is not necessarily
		// the folder holding the jar.
		try { reader = new FileReader("connection.properties"); }
		catch (FileNotFoundException e)
		{
			System.out.println("Debe existir un archivo llamado 'connection.properties' que contenga los parametros de conexion necesarios para este reporte.");
			System.out.println("Un ejemplo del contenido del archivo connection.properties podria ser:");
			System.out.println();
			System.out.println("driver=oracle.jdbc.driver.OracleDriver");
			System.out.println("url=jdbc:oracle:thin:@<ip>:<puerto>:<basededatos>");
			System.out.println("username=<usuario>");
			System.out.println("password=<palabraclave>");
			System.out.println();
			System.out.println("Este archivo debera estar ubicado en la misma carpeta donde reside el archivo .jar correspondiente al reporte.");
		}
		// Unlike getConnection(String), a missing or unreadable file returns null without
		// attempting a connection.
		boolean succeeded = true;
		Connection connection = null;
		if (reader!=null)
		{
			try (Reader in = reader) { properties.load(in); }
			catch (IOException e) { succeeded = false; e.printStackTrace(); }
			if (succeeded) { connection = getConnection(properties); }
		}
		return connection;
	}
	
	
}
