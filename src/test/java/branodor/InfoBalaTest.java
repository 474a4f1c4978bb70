package branodor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

import robocode.Bullet;

public class InfoBalaTest {
	// bala de potencia 3 (velocidad 11) lanzada desde (0,0) en t = 0
	private static InfoBala lanzar(double[] angulos) {
		// Power 3 gives speed 20 - 3·3 = 11. Only the origin, power and launch tick matter here.
		return new InfoBala(new Bullet(0.0, 0.0, 0.0, 3.0, "branodor.Jorgito", null, true, 1), "enemigo", 0.0, 0.0, 0, angulos);
	}

	@Test
	public void angulosBuenosEsperaALaBalaYMarcaLasArmasQueApuntaban() {
		InfoBala info = lanzar(new double[] { 0.0, 0.5, 0.01, -0.01, 0.03, -0.5 });
		// enemigo a 110 al norte: en t = 9 la bala lleva 99
		assertNull(info.angulosBuenos(0.0, 110.0, 9));
		// At t = 10 the bullet has covered 110. Angles within 0.01 rad of north count as hits, but
		// 0.03 and 0.5 do not.
		assertArrayEquals(new boolean[] { true, false, true, true, false, false }, info.angulosBuenos(0.0, 110.0, 10));
	}

	@Test
	public void anguloMasAllaDePiQueApuntaAlEnemigoEsAcierto() {
		// rumbo 350º + marcación 5º: el enemigo está a 355º
		double angulo = Math.toRadians(350.0) + Math.toRadians(5.0);
		InfoBala info = lanzar(new double[] { angulo, angulo + 0.5, 0, 0, 0, 0 });
		// 355º is above pi, yet it must match an enemy whose direction is -5º when measured in
		// -pi..pi.
		boolean[] aciertos = info.angulosBuenos(100.0 * Math.sin(angulo), 100.0 * Math.cos(angulo), 10);
		assertArrayEquals(new boolean[] { true, false, false, false, false, false }, aciertos);
	}
}
