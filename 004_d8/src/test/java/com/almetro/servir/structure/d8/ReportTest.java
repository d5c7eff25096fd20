/*
 * Runs Report's main on an H2 fixture with a level and a classification. It expects one row per
 * pliego, entity and group, with counts per regime, and nothing on standard error. With only one
 * filter it expects "wrong params".
 */
package com.almetro.servir.structure.d8;

import static org.junit.Assert.*;

import com.almetro.jdbc.TestDatabase;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ReportTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void countsCargosPerPliegoEntityAndGroup() throws Exception {
		TestDatabase database = new TestDatabase(folder.getRoot());
		database.insert("REGIMENLABORAL_VIEW", 10, "DL 276");
		database.insert("REGIMENLABORAL_VIEW", 20, "DL 728");
		database.insert("GRUPOOCUPACIONAL_VIEW", 1, "Funcionario");
		database.insert("ENTIDADUEJECUTORA", 1, "Sede Central", "Nacional", "Educacion", "Ministerio de Educacion", "Educacion");
		database.insert("ENTIDADUEJECUTORA", 2, "Sede Salud", "Nacional", "Educacion", "Ministerio de Salud", "Salud");
		// Gobierno Regional has the level "Regional", so its unit 300 and cargo 5 stay out of the
		// expected rows.
		database.insert("ENTIDADUEJECUTORA", 3, "Gobierno Regional", "Regional", "Educacion", "Ministerio de Educacion", "Educacion");
		database.insert("UNIDADORGANICA", 100, 1);
		database.insert("UNIDADORGANICA", 200, 2);
		database.insert("UNIDADORGANICA", 300, 3);
		database.insert("CARGO", 1, 100, 1, 10);
		database.insert("CARGO", 2, 100, 1, 10);
		database.insert("CARGO", 3, 100, 1, 20);
		database.insert("CARGO", 4, 200, 1, 20);
		database.insert("CARGO", 5, 300, 1, 10);
		// Sede Central's cargos 1 and 2 under regime 10 and cargo 3 under regime 20 give 1, 2, 3.
		// Sede Salud's cargo 4 under regime 20 gives 1, 0, 1. DL 728 is printed before DL 276.
		String[] printed = TestDatabase.run(Report::main, database.directory, "Nacional", "Educacion");
		assertArrayEquals(new String[] {
				"\"Pliego\", \"Entidad\", \"Grupo Ocupacional\", \"DL 728\", \"DL 276\", \"TOTAL\"",
				"\"Ministerio de Educacion\", \"Sede Central\", \"Funcionario\", 1, 2, 3",
				"\"Ministerio de Salud\", \"Sede Salud\", \"Funcionario\", 1, 0, 1"
		}, printed[0].split("\\R"));
		assertEquals("", printed[1]);
		// The message is expected on standard output, index 0, not on standard error.
		assertEquals("wrong params", TestDatabase.run(Report::main, database.directory, "Nacional")[0].trim());
	}
}
