package branodor;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import robocode.ScannedRobotEvent;

public class InfoRobotTest {
	// escaneo desde (0,0) mirando al norte de un enemigo en (x,y)
	private static void escanear(InfoRobot info, double x, double y, double orientacion, long t) {
		// The bearing from atan2(x, y) is clockwise from north, so from (0,0) facing north the
		// enemy lands at (x, y).
		ScannedRobotEvent e = new ScannedRobotEvent("enemigo", 100.0, Math.atan2(x, y), Math.hypot(x, y), orientacion, 8.0);
		info.actualizar(e, t, 0.0, 0.0, 0.0);
	}

	@Test
	public void actualizarPasaAAbsolutasYGuardaLasUltimasCien() {
		InfoRobot info = new InfoRobot("enemigo");
		// nosotros en (100,100) mirando al este; el enemigo a 50 justo delante
		info.actualizar(new ScannedRobotEvent("enemigo", 90.0, 0.0, 50.0, 1.0, 8.0), 0, 100.0, 100.0, Math.PI / 2);
		assertEquals(150.0, info.datos[0].x, 1e-9);
		assertEquals(100.0, info.datos[0].y, 1e-9);
		assertEquals(90.0, info.datos[0].energia, 0.0);

		// 150 scans in all, but only the latest 100 are kept, newest in datos[0]. So datos[99] is
		// t = 149 - 99 = 50.
		for (int t = 1; t < 150; t++) escanear(info, t, 10.0, 0.0, t);
		assertEquals(100, info.datosGuardados);
		assertEquals(149, info.datos[0].t);
		assertEquals(149.0, info.datos[0].x, 1e-9);
		assertEquals(50, info.datos[99].t);
	}

	@Test
	public void tipoMovimiento() {
		InfoRobot info = new InfoRobot("enemigo");
		escanear(info, 100.0, 100.0, 1.0, 0);
		assertEquals(InfoRobot.MOVIMIENTO_INDETERMINADO, info.tipoMovimiento());
		// A 5-tick gap between scans is still not enough to classify.
		escanear(info, 105.0, 100.0, 1.0, 5);
		assertEquals(InfoRobot.MOVIMIENTO_INDETERMINADO, info.tipoMovimiento());
		escanear(info, 110.0, 100.0, 1.0, 6);
		assertEquals(InfoRobot.MOVIMIENTO_LINEAL, info.tipoMovimiento());
		// A heading change of 0.1 between consecutive ticks turns linear into circular.
		escanear(info, 115.0, 101.0, 1.1, 7);
		assertEquals(InfoRobot.MOVIMIENTO_CIRCULAR, info.tipoMovimiento());
	}

	@Test
	public void indicePatronEncuentraLaTrayectoriaQueSeRepite() {
		// pasos de periodo 8, todos distintos entre sí
		double[][] pasos = { {10, 0}, {10, 0}, {0, 10}, {5, 5}, {-3, 7}, {10, 0}, {0, -10}, {2, 2} };
		InfoRobot info = new InfoRobot("enemigo");
		double x = 200.0, y = 200.0;
		for (int t = 0; t < 30; t++) {
			escanear(info, x, y, 0.0, t);
			x += pasos[t % 8][0];
			y += pasos[t % 8][1];
			// con poco historial no hay patrón que buscar
			if (t == 9) assertEquals(-1, info.indicePatron(7));
		}
		// la ventana (t = 23..29) se repite en t = 7..13; lo que siguió fue t = 14, es decir datos[15]
		assertEquals(15, info.indicePatron(7));
		// The repeated steps are identical, so no rotation is needed to align them.
		assertEquals(0.0, info.anguloDiferenciaPatron, 1e-9);
	}
}
