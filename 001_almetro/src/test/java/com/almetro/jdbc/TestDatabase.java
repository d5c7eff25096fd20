package com.almetro.jdbc;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Collections;
import java.util.function.Consumer;

/**
 * Ayuda de pruebas: una base H2 en memoria creada desde ../schema.sql, y un directorio cuyo
 * connection.properties la nombra, como primer argumento de los reportes.
 */
public class TestDatabase
{
	public final String directory;
	private final Connection connection;

	public TestDatabase(File folder) throws Exception
	{
		String url = "jdbc:h2:mem:" + folder.getName();
		Files.writeString(new File(folder, "connection.properties").toPath(), "driver=org.h2.Driver\nurl=" + url + "\nusername=sa\npassword=\n");
		directory = folder.getPath() + File.separator;
		connection = DriverManager.getConnection(url, "sa", "");
		connection.createStatement().execute("RUNSCRIPT FROM '../schema.sql'");
	}

	/**
	 * Inserta una fila, con sus valores en el orden de las columnas de la tabla.
	 */
	public void insert(String table, Object... values) throws SQLException
	{
		String marks = String.join(",", Collections.nCopies(values.length, "?"));
		try (PreparedStatement statement = connection.prepareStatement("INSERT INTO " + table + " VALUES (" + marks + ")"))
		{
			for (int i = 0; i < values.length; i++) { statement.setObject(i + 1, values[i]); }
			statement.executeUpdate();
		}
	}

	/**
	 * Ejecuta el main de un reporte y retorna lo que imprimio en la salida estandar y en la de errores.
	 */
	public static String[] run(Consumer<String[]> main, String... args)
	{
		PrintStream out = System.out, err = System.err;
		ByteArrayOutputStream outBytes = new ByteArrayOutputStream(), errBytes = new ByteArrayOutputStream();
		System.setOut(new PrintStream(outBytes, true));
		System.setErr(new PrintStream(errBytes, true));
		try { main.accept(args); }
		finally { System.setOut(out); System.setErr(err); }
		return new String[] { outBytes.toString(), errBytes.toString() };
	}
}
