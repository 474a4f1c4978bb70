package branodor;

import robocode.Bullet;
import robocode.util.Utils;

/**
 * Contiene información sobre el lanzamiento de una bala, incluidos los ángulos que calculó cada
 * arma, para poder comprobar después cuáles habrían acertado.
 */
public class InfoBala {
	// diferencia máxima (en radianes) entre el ángulo de un arma y el ángulo real del objetivo
	// para considerar que esa arma habría acertado
	public static final double BALA_UMBRAL_ANGULO = Math.PI / 128;	
	
    // variables miembro
    // bala que queremos monitorizar
	public final Bullet bala;
	
	// nombre del objetivo
	public final String objetivo;
	
	// coordenadas de lanzamiento
	public final double x_lanzamiento;
	/**
	 * The launch point is fixed here because hits are judged from where the shot left, not from
	 * where the bullet is now.
	 */
	public final double y_lanzamiento;
	
	// tiempo del lanzamiento
	public final long t_lanzamiento;
	
	// ángulos absolutos de disparo calculados por cada arma en el momento del lanzamiento
	// ESTRUCTURA DEL ARRAY (DEBE CORRESPONDER A InfoArmas):
	// "0" = IMPACTO DIRECTO
	// "1" = ÁNGULO ALEATORIO
	// "2" = MOVIMIENTO RECTILÍNEO UNIFORME 
	// "3" = MOVIMIENTO RECTILÍNEO UNIFORMEMENTE ACELERADO
	// "4" = MOVIMIENTO CIRCULAR UNIFORME
	// "5" = PATRONES
	public final double[] angulos_lanzamiento;

	/**
	 * Inicializa un nuevo objeto InfoBala.
	 * 
	 * @param bala : la bala disparada.
	 * @param objetivo : el nombre del enemigo al que se disparó.
	 * @param x_lanzamiento : la posición x en la que se realiza el lanzamiento.
	 * @param y_lanzamiento : la posición y en la que se realiza el lanzamiento.
	 * @param t_lanzamiento : el tiempo del juego en el que se realiza el lanzamiento.
	 * @param angulos_lanzamiento : los ángulos absolutos que calculó cada arma en el momento del disparo.
	 */
	public InfoBala(Bullet bala, String objetivo, double x_lanzamiento, double y_lanzamiento, long t_lanzamiento, double[] angulos_lanzamiento) {
		this.bala = bala;
		this.objetivo = objetivo;
		this.x_lanzamiento = x_lanzamiento;
		this.y_lanzamiento = y_lanzamiento;
		this.t_lanzamiento = t_lanzamiento;
		// The array is kept by reference, not copied, so the caller must not change it after
		// building this object.
		this.angulos_lanzamiento = angulos_lanzamiento;
	}
	
	/**
	 * Si la bala ya ha podido recorrer la distancia hasta la posición dada del enemigo, comprueba
	 * qué ángulos de lanzamiento apuntaban a esa posición.
	 * 
	 * @param x_enemigo : Coordenada x a la que se encuentra el enemigo.
	 * @param y_enemigo : Coordenada y a la que se encuentra el enemigo.
	 * @param t : tiempo del juego actual.
	 * @return : para cada arma, true si su ángulo habría alcanzado al enemigo; null si la bala
	 * todavía no ha recorrido la distancia hasta el enemigo.
	 */
	public boolean[] angulosBuenos(double x_enemigo, double y_enemigo, long t) {
		// si la bala todavía no ha llegado hasta la distancia del enemigo, no se puede comprobar nada
		double distancia = Math.sqrt(Math.pow(x_enemigo - this.x_lanzamiento, 2.0) + Math.pow(y_enemigo - this.y_lanzamiento, 2.0));		
		// Distance the bullet has covered is elapsed ticks times its speed. Example: speed 14 over
		// 10 ticks covers 140 units, so an enemy 150 units away still gives null and is checked
		// again on a later tick.
		if (distancia > (t - this.t_lanzamiento) * this.bala.getVelocity()) return null;
				
		// sacamos el ángulo
		double angulo_final = Math.atan2(x_enemigo - this.x_lanzamiento, y_enemigo - this.y_lanzamiento);
		
		// comprobamos que angulo ha dado en el blanco
		boolean[] angulos_buenos = new boolean[this.angulos_lanzamiento.length];
		// atan2(dx, dy) gives a Robocode angle (0 = north, growing clockwise), the same convention
		// as the stored weapon angles.
		for (int indice_angulo = 0; indice_angulo < this.angulos_lanzamiento.length; indice_angulo++) {
			// The difference is normalised to [-PI, PI), so angles on either side of the wrap,
			// such as 6.27 and 0.01, count as close. The threshold PI/128 is about 1.4 degrees on
			// each side.
			if (Math.abs(Utils.normalRelativeAngle(angulo_final - this.angulos_lanzamiento[indice_angulo])) < BALA_UMBRAL_ANGULO) {
				angulos_buenos[indice_angulo] = true;
			} else {
				angulos_buenos[indice_angulo] = false;
			}
		}
		
		return angulos_buenos;
	}	
}
