/*
 * Runs a real three-round Robocode battle on an 800x600 field between Jorgito and three sample
 * robots. It first builds a working directory whose development path points at the compiled
 * classes, and it passes if Jorgito dealt any bullet damage.
 */
package branodor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.Test;

import robocode.BattleResults;
import robocode.control.BattleSpecification;
import robocode.control.BattlefieldSpecification;
import robocode.control.RobocodeEngine;
import robocode.control.RobotSpecification;
import robocode.control.events.BattleAdaptor;
import robocode.control.events.BattleCompletedEvent;

/**
 * Batalla real en el motor de Robocode: Jorgito contra tres robots de ejemplo.
 */
public class JorgitoTest {
	@Test
	public void jorgitoEscaneaFijaObjetivoYAciertaEnBatallaCampal() throws Exception {
		// directorio de trabajo de Robocode: robots de ejemplo de Debian y Jorgito en desarrollo
		Path dir = Paths.get("target/robocode-test");
		Files.createDirectories(dir.resolve("config"));
		Files.createDirectories(dir.resolve("robots"));
		Path ejemplos = dir.resolve("robots/sample");
		// NOFOLLOW_LINKS makes an existing link count even if its target is missing, so reruns
		// skip recreating it.
		if (!Files.exists(ejemplos, LinkOption.NOFOLLOW_LINKS))
			Files.createSymbolicLink(ejemplos, Paths.get("/usr/share/games/robocode/robots/sample"));
		// The development path makes the engine load Jorgito from target/classes, so the classes
		// must already be compiled.
		Files.write(dir.resolve("config/robocode.properties"),
				("robocode.options.development.path=" + new File("target/classes").getAbsolutePath()).getBytes());

		RobocodeEngine motor = new RobocodeEngine(dir.toFile());
		// A one-element array lets the anonymous listener store the result, because captured
		// locals must be effectively final.
		final BattleResults[] jorgito = new BattleResults[1];
		motor.addBattleListener(new BattleAdaptor() {
			public void onBattleCompleted(BattleCompletedEvent e) {
				for (BattleResults r : e.getIndexedResults())
					if (r.getTeamLeaderName().startsWith("branodor.Jorgito")) jorgito[0] = r;
			}
		});
		RobotSpecification[] robots = motor.getLocalRepository("branodor.Jorgito*,sample.Walls,sample.SpinBot,sample.Crazy");
		assertEquals(4, robots.length);
		// Passing true waits until the battle ends, so the listener has run before the assertions.
		motor.runBattle(new BattleSpecification(3, new BattlefieldSpecification(800, 600), robots), true);
		motor.close();

		// Null means no reported result matched Jorgito's name.
		assertNotNull(jorgito[0]);
		assertTrue(jorgito[0].getBulletDamage() > 0);
	}
}
