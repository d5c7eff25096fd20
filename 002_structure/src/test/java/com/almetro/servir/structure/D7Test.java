/*
 * Loads two regimes, two occupational groups, three entities and five cargos into H2, then runs
 * D7's main with three filters. It expects one row per entity and group, including rows whose
 * counts are all zero. A run with only two filter arguments is expected to print nothing.
 */
package com.almetro.servir.structure;

import static org.junit.Assert.*;

import com.almetro.jdbc.TestDatabase;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class D7Test {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void countsStandUnderTheirOwnRegime() throws Exception {
		TestDatabase database = new TestDatabase(folder.getRoot());
		// the map visits "20" before "10", unlike the table
		database.insert("REGIMENLABORAL_VIEW", 10, "DL 276");
		database.insert("REGIMENLABORAL_VIEW", 20, "DL 728");
		database.insert("GRUPOOCUPACIONAL_VIEW", 1, "Funcionario");
		database.insert("GRUPOOCUPACIONAL_VIEW", 2, "Profesional");
		database.insert("ENTIDADUEJECUTORA", 1, "Sede Central", "Nacional", "Educacion", "Ministerio de Educacion", "Educacion");
		database.insert("ENTIDADUEJECUTORA", 2, "Sede Salud", "Nacional", "Educacion", "Ministerio de Salud", "Educacion");
		// Entity 3 differs from entity 1 only in its last column, "Salud", and its cargo 5 appears
		// in no expected row.
		database.insert("ENTIDADUEJECUTORA", 3, "Otra", "Nacional", "Educacion", "Ministerio de Educacion", "Salud");
		database.insert("UNIDADORGANICA", 100, 1);
		database.insert("UNIDADORGANICA", 200, 2);
		database.insert("UNIDADORGANICA", 300, 3);
		// The last three values of each cargo are its unit, group and regime. Sede Central's
		// group-1 cargos, two under regime 10 and one under regime 20, give Funcionario 1, 2, 3.
		// Sede Salud's cargo 4 is group 2 under regime 10, which gives Profesional 0, 1, 1.
		database.insert("CARGO", 1, 100, 1, 10);
		database.insert("CARGO", 2, 100, 1, 10);
		database.insert("CARGO", 3, 100, 1, 20);
		database.insert("CARGO", 4, 200, 2, 10);
		database.insert("CARGO", 5, 300, 1, 20);
		String[] lines = TestDatabase.run(D7::main, database.directory, "Nacional", "Educacion", "Educacion")[0].split("\\R");
		assertArrayEquals(new String[] {
				"\"Pliego\",\"Entidad\",\"Grupo Ocupacional\",\"DL 728\",\"DL 276\",\"TOTAL\"",
				"\"Ministerio de Educacion\", \"Sede Central\",\"Funcionario\",1,2,3",
				"\"Ministerio de Educacion\", \"Sede Central\",\"Profesional\",0,0,0",
				"\"Ministerio de Salud\", \"Sede Salud\",\"Funcionario\",0,0,0",
				"\"Ministerio de Salud\", \"Sede Salud\",\"Profesional\",0,1,1"
		}, lines);
		assertEquals("", TestDatabase.run(D7::main, database.directory, "Nacional", "Educacion")[0]);
	}
}
