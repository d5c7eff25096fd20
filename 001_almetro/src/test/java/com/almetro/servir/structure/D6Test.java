/*
 * Loads two regimes, three entities and five cargos into H2, then runs D6's main with a level, a
 * classification and a percent-encoded pliego, and compares the printed CSV line by line. A second
 * run with one argument fewer is expected to print nothing at all.
 */
package com.almetro.servir.structure;

import static org.junit.Assert.*;

import com.almetro.jdbc.TestDatabase;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class D6Test
{
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void countsCargosPerEntityAndRegime() throws Exception
	{
		TestDatabase database = new TestDatabase(folder.getRoot());
		// the map visits "20" before "10"
		database.insert("REGIMENLABORAL_VIEW", 10, "DL 276");
		database.insert("REGIMENLABORAL_VIEW", 20, "DL 728");
		database.insert("ENTIDADUEJECUTORA", 1, "Sede Central", "Nacional", "Educacion", "Ministerio de Educacion", "Educacion");
		database.insert("ENTIDADUEJECUTORA", 2, "UGEL Norte", "Nacional", "Educacion", "Ministerio de Educacion", "Educacion");
		// Entity 3 has the pliego "Ministerio de Salud", so its unit 300 and cargo 5 appear in no
		// expected row.
		database.insert("ENTIDADUEJECUTORA", 3, "Sede Salud", "Nacional", "Educacion", "Ministerio de Salud", "Salud");
		database.insert("UNIDADORGANICA", 100, 1);
		database.insert("UNIDADORGANICA", 200, 2);
		database.insert("UNIDADORGANICA", 300, 3);
		// Sede Central has cargos 1 and 2 under regime 10 and cargo 3 under regime 20, which gives
		// 1 for DL 728, 2 for DL 276 and 3 in total. UGEL Norte's single regime-20 cargo gives 1,
		// 0, 1, and the TOTAL row sums these to 2, 2, 4.
		database.insert("CARGO", 1, 100, 1, 10);
		database.insert("CARGO", 2, 100, 1, 10);
		database.insert("CARGO", 3, 100, 1, 20);
		database.insert("CARGO", 4, 200, 1, 20);
		database.insert("CARGO", 5, 300, 1, 10);
		String[] lines = TestDatabase.run(D6::main, database.directory, "Nacional", "Educacion", "Ministerio%20de%20Educacion")[0].split("\\R");
		assertArrayEquals(new String[] {
			"\"Nivel\",\"Clasificacion Funcional\",\"Pliego\",\"Unidad Ejecutora\", \"DL 728\",\"DL 276\",\"TOTAL\"",
			"\"Nacional\",\"Educacion\",\"Ministerio de Educacion\",\"Sede Central\", 1, 2, 3",
			"\"Nacional\",\"Educacion\",\"Ministerio de Educacion\",\"UGEL Norte\", 1, 0, 1",
			"\"Nacional\",\"Educacion\",\"Ministerio de Educacion\",\"TOTAL\", 2, 2, 4"
		}, lines);
		assertEquals("", TestDatabase.run(D6::main, database.directory, "Nacional", "Educacion")[0]);
	}
}
