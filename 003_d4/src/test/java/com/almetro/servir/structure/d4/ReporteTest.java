/*
 * Checks Reporte's per-unit counts for entity id 1 against an H2 fixture, and expects that a
 * percent-encoded argument which is not a plain number prints the header alone.
 */
package com.almetro.servir.structure.d4;

import static org.junit.Assert.*;

import com.almetro.jdbc.TestDatabase;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ReporteTest {

	/**
	 * Both runs use this header; the second trims its output before comparing, so trailing line
	 * breaks don't count.
	 */
	private static final String HEADER = "\"Entidad\",\"Unidad Organica\",\"Grupo Ocupacional\",\"DL 728\",\"DL 276\",\"TOTAL\"";

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void countsCargosPerUnitInFilaOrderForANumericId() throws Exception {
		TestDatabase database = new TestDatabase(folder.getRoot());
		database.insert("REGIMENLABORAL_VIEW", 10, "DL 276");
		database.insert("REGIMENLABORAL_VIEW", 20, "DL 728");
		database.insert("GRUPOOCUPACIONAL_VIEW", 1, "Funcionario");
		database.insert("ENTIDADUEJECUTORA", 1, "Sede Central", "Nacional", "Educacion", "Ministerio de Educacion", "Educacion");
		database.insert("ENTIDADUEJECUTORA", 2, "Sede Salud", "Nacional", "Salud", "Ministerio de Salud", "Salud");
		// The last value of each structure sets the expected row order. Oficina de Personal, with
		// 1, comes before Despacho Ministerial, with 2, even though its id is larger. Unit 300
		// belongs to entity 2 and is left out.
		database.insert("ESTRUCTURA", 100, "Despacho Ministerial", 1, 2);
		database.insert("ESTRUCTURA", 200, "Oficina de Personal", 1, 1);
		database.insert("ESTRUCTURA", 300, "Otra", 2, 1);
		database.insert("CARGO", 1, 100, 1, 10);
		database.insert("CARGO", 2, 100, 1, 10);
		database.insert("CARGO", 3, 100, 1, 20);
		database.insert("CARGO", 4, 200, 1, 20);
		database.insert("CARGO", 5, 300, 1, 10);
		// Despacho Ministerial's cargos 1 and 2 (regime 10) and cargo 3 (regime 20) give 1, 2, 3.
		// Oficina de Personal's cargo 4 (regime 20) gives 1, 0, 1.
		String[] lines = TestDatabase.run(Reporte::main, database.directory, "1")[0].split("\\R");
		assertArrayEquals(new String[] {
				HEADER,
				"\"Sede Central\", \"Oficina de Personal\", \"Funcionario\", 1,0,1",
				"\"Sede Central\", \"Despacho Ministerial\", \"Funcionario\", 1,2,3"
		}, lines);
		// a non-numeric id: the header alone
		assertEquals(HEADER, TestDatabase.run(Reporte::main, database.directory, "1%20OR%201%3D1")[0].trim());
	}
}
