/*
 * Checks ConnectionFactory against a throwaway H2 database. One case opens a connection from the
 * properties file that TestDatabase writes and reads a row back through ResultSetFactory. The
 * other expects null, plus a message on standard output, when no properties file exists.
 */
package com.almetro.jdbc;

import static org.junit.Assert.*;

import java.io.File;
import java.sql.Connection;
import java.sql.ResultSet;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ConnectionFactoryTest
{
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void queriesThroughAConnectionFromAPropertiesFile() throws Exception
	{
		TestDatabase database = new TestDatabase(folder.getRoot());
		database.insert("REGIMENLABORAL_VIEW", 10, "DL 276");
		Connection connection = ConnectionFactory.getConnection(database.directory + "connection.properties");
		ResultSet resultSet = ResultSetFactory.getResultSet(connection, "SELECT REGIMENLABORALCONTRACTUAL FROM REGIMENLABORAL_VIEW");
		assertTrue(resultSet.next());
		assertEquals("DL 276", resultSet.getString(1));
		// Under JDBC, closing a Statement also closes its current ResultSet, and the next
		// assertion relies on that.
		resultSet.getStatement().close();
		assertTrue(resultSet.isClosed());
	}

	@Test
	public void missingPropertiesGiveNull()
	{
		// Nothing is written to the temporary folder in this case, so the named file does not
		// exist; printed[0] is standard output.
		String[] printed = TestDatabase.run(args -> assertNull(ConnectionFactory.getConnection(args[0])), new File(folder.getRoot(), "connection.properties").getPath());
		assertTrue(printed[0].startsWith("archivo '"));
		// no ./connection.properties in the working directory: the help text
		printed = TestDatabase.run(args -> assertNull(ConnectionFactory.getConnection()));
		assertTrue(printed[0].startsWith("Debe existir un archivo llamado 'connection.properties'"));
	}
}
