/*
 * Checks that per-weapon hit ratios start at zero for a newly registered enemy, and that after
 * recorded shots and hit vectors they equal hits divided by shots for each weapon.
 */
package branodor;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;

public class InfoArmasTest {
	@Test
	public void porcentajeAciertosEsAciertosEntreDisparos() {
		InfoArmas armas = new InfoArmas();
		armas.nuevoEnemigo("enemigo");
		assertArrayEquals(new double[6], armas.porcentajeAciertos("enemigo"), 0.0);

		for (int i = 0; i < 4; i++) armas.actualizarDisparos("enemigo");
		armas.actualizarAciertos("enemigo", new boolean[] { true, false, true, false, false, false });
		armas.actualizarAciertos("enemigo", new boolean[] { true, false, false, false, false, true });
		// registrarlo otra vez no borra lo contado
		armas.nuevoEnemigo("enemigo");
		// Four shots: weapon 0 hit twice (2/4 = 0.5), weapons 2 and 5 once each (1/4 = 0.25).
		assertArrayEquals(new double[] { 0.5, 0.0, 0.25, 0.0, 0.0, 0.25 }, armas.porcentajeAciertos("enemigo"), 1e-12);
	}
}
