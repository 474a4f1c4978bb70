package branodor;

import java.awt.Color;
import java.util.HashMap;

import robocode.AdvancedRobot;
import robocode.Bullet;
import robocode.BulletHitBulletEvent;
import robocode.BulletHitEvent;
import robocode.BulletMissedEvent;
import robocode.RobotDeathEvent;
import robocode.Rules;
import robocode.ScannedRobotEvent;
import robocode.util.Utils;

/**
 * Tracks every enemy, picks one target by score, and aims with the weapon whose virtual shots have
 * hit that target most often. All six aims are stored with each real shot so every weapon can be
 * scored.
 */
public class Jorgito extends AdvancedRobot {
	// variables globales
	
	// diagonal del mapa, la vamos a usar principalmente para normalizar distancias
	// se inicializa en inicializar()
	private double mapaDiagonal;
	
	// variables para el escaneo del radar
	
	// factor por el que se multiplica el giro del radar al bloquear a un enemigo
	private static final double RADAR_FACTOR_BLOQUEO = 2.0;
	
	// umbral de temperatura del arma por debajo del cual bloquearemos al objetivo
	private static final double RADAR_UMBRAL_CALOR = 0.3;
	
	// posición en la que desplazar el radar para escanear de manera normal
	private static final int RADAR_POSICION_GIRO = 0;
	
	// posición en la que desplazar el radar para rastrear a un enemigo
	private static final int RADAR_POSICION_BLOQUEO = 1;
	
	// giro HORARIO
	private static final int RADAR_GIRO_HORARIO = 1;	
	
	// giro ANTIHORARIO
	private static final int RADAR_GIRO_ANTIHORARIO = -1;
	
	// modo en el que se encuentra el radar en el momento actual
	private int radarPosicion;
	
	// sentido del giro del radar (1 = horario, -1 = antihorario)
	private int radarSentidoGiro;
	
	// variables para el sistema de elección de objetivo
	
	// umbral en el que forzar el cambio de objetivo para evitar pasar demasiado tiempo fijado a él
	private static final long OBJETIVO_UMBRAL_TIEMPO = 30;
	
	// factores de importancia a la hora de elegir objetivo
	
	// penalización por la distancia a nosotros
	private static final double OBJETIVO_FACTOR_DISTANCIA = 1.0;
	
	// penalización por la distancia media al resto de enemigos
	private static final double OBJETIVO_FACTOR_INTERDISTANCIA = 2.5;
	
	// penalización por la energía del enemigo
	private static final double OBJETIVO_FACTOR_ENERGIA = 1.5;
	
	// nombre del objetivo actual, si es null no hay nadie al que fijar
	private String enemigoFijado;
	
	// momento en que fijamos al enemigo actual, sirve para calcular cuanto tiempo lleva fijado
	private long tiempoFijado;
	
	// variables para el disparo
	
	// potencia máxima de disparo
	private static final double ARMA_POTENCIA_MAXIMA = 3.0;
	
	// potencia mínima de disparo
	private static final double ARMA_POTENCIA_MINIMA = 0.1;	
	
	// reducción máxima de la potencia de disparo cuando nos queda poca energía
	private static final double ARMA_PENALIZACION_ENERGIA = 1.5;
	
	// número de iteraciones que haremos como máximo intentando acercarnos al objetivo para calcular aproximadamente un ángulo
	// de disparo para una estrategia
	private static final int ARMA_LIMITE_ITERACIONES = 5;

	// tamaño de la ventana de muestras a analizar al buscar el patrón de movimiento enemigo
	private static final int ARMA_VENTANA_PATRONES = 7;

	// identificadores de las estrategias de disparo (su índice en la posición del vector)	
	private static final int ARMAS_NUMERO = 6;
	
    /**
     * These indexes must stay in the same order as the arrays in InfoArmas and InfoBala, because
     * hits are counted by position.
     */
    private static final int ARMA_ANGULO_DIRECTO = 0;
    private static final int ARMA_ANGULO_ALEATORIO = 1;
    private static final int ARMA_ANGULO_MRU = 2;
    private static final int ARMA_ANGULO_MRUA = 3;
    private static final int ARMA_ANGULO_MCU = 4;
    private static final int ARMA_ANGULO_PATRONES = 5;
        
	// datos acerca de la efectividad de cada una de las armas contra un objetivo
	// es estática para conservarse entre rondas y así seleccionar la que mejor funciona
	private static InfoArmas infoArmas = null;
	
	// variables para el seguimiento de cada uno de los enemigos
	
	// enemigos rastreados, guardan datos acerca de su movimiento
	private HashMap enemigos = new HashMap();
	
	// balas disparadas, guardan datos acerca de su estado
	private HashMap balas = new HashMap();
	
	/**
	 * Inicializa todas las variables a sus valores predeterminados y alguna que otra configuración 
	 * necesaria para el funcionamiento de todo.
	 */
	private void inicializar() {
		// medimos la diagonal del mapa
		this.mapaDiagonal = Math.sqrt(Math.pow(this.getBattleFieldWidth(), 2.0) + Math.pow(this.getBattleFieldHeight(), 2.0));
		
		// configuración inicial del radar, controlado en el método run
		// ponemos que por defecto gire el radar sin enemigo definido y en sentido horario
		this.radarPosicion = RADAR_POSICION_GIRO;
		// In scan mode, run() turns the radar endlessly in this direction. onScannedRobot updates
		// the direction while locked, so a lost target is looked for on the side where it was last
		// seen.
		this.radarSentidoGiro = RADAR_GIRO_HORARIO;
		
		// liberamos al radar de los movimientos "forzosos" de la torreta y viceversa (común)		
		this.setAdjustRadarForGunTurn(true);
		// Together with the previous call, this lets radar, gun and body turn independently.
		// Otherwise turning the body or the gun would drag the radar and spoil the lock.
		this.setAdjustGunForRobotTurn(true);
		
		// NO hay enemigos
		this.enemigoFijado = null;
		
		// instanciamos el historial de armas
		if (infoArmas == null) infoArmas = new InfoArmas();
		
		// damos un color bonico
		this.setColors(Color.black, Color.red, Color.orange);
	}

	/**
	 * Disparo con una estrategia basada en MRU. Lo que se hace es asumir que el enemigo se mueve a velocidad constante.
	 * 
	 * INCONVENIENTES: si está quieto o muy lejos sin moverse esta estrategia es pésima.
	 * VENTAJAS: si se mueve, funciona bien.
	 * 
	 * @param e : evento de escaneado.
	 * @param potencia_disparo : la potencia de disparo elegida.
	 * @return un ángulo correspondiente a donde debemos girar el cañón.
	 */
	private double anguloRectificacionMRU(ScannedRobotEvent e, double potencia_disparo) {
		// potencia y velocidad de la bala
		double velocidad_disparo = Rules.getBulletSpeed(potencia_disparo);
    	
    	// aqui sacamos los datos importantes
    	double angulo_delta = Math.PI + this.getHeadingRadians() + e.getBearingRadians() - e.getHeadingRadians();
    	
    	// ángulo de corrección para que la bala cruce la trayectoria del enemigo
    	double angulo_rectificacion = Math.asin((e.getVelocity() * Math.sin(angulo_delta)) / velocidad_disparo);
    	
    	// Law of sines on the triangle us–enemy–impact point. angulo_delta is the angle at the
    	// enemy between its heading and the line back to us. Enemy speed is at most 8 and bullet
    	// speed at least 11 (power 3), so the asin argument stays within [-8/11, 8/11]. Example: 8
    	// units per tick crossing at a right angle against an 11-unit bullet gives asin(8/11),
    	// about 0.81 rad.
    	return angulo_rectificacion;
	}
	
	/**
	 * Disparo con una estrategia basada en MRUA. Lo que se hace es ver el cambio de velocidad entre las dos últimas muestras almacenadas,
	 * y suponer que se siga moviendo con los mismos parámetros.
	 * 
	 * INCONVENIENTES: no predice bien los cambios bruscos de velocidad.
	 * VENTAJAS: más preciso en casos de que el enemigo pueda cambiar de velocidad de forma esporádica.
	 * 
	 * @param e : evento de escaneado.
	 * @param potencia_disparo : la potencia de disparo elegida.
	 * @return un ángulo correspondiente a donde debemos girar el cañón.
	 */
	private double anguloRectificacionMRUA(ScannedRobotEvent e, double potencia_disparo) {
		// 1) Averiguamos la aceleración del enemigo
    	// necesitamos recuperar el objeto del enemigo y sacar la aceleración de ese historial
    	InfoRobot enemigo = ((InfoRobot) this.enemigos.get(e.getName()));
    	
    	// no podemos conocer el movimiento con menos de 2 muestras
    	if (enemigo.datosGuardados < 2) return 0.0;
    	
    	// formula MRUA (es una simplificación en 1 dimensión)
    	double aceleracion = (enemigo.datos[0].velocidad - enemigo.datos[1].velocidad) / (enemigo.datos[0].t - enemigo.datos[1].t);

    	// el MRUA puede sustituirse por el MRU cuando la aceleración es nula
		if (aceleracion == 0) return this.anguloRectificacionMRU(e, potencia_disparo);
    	
    	// 2) Predecimos por donde estará a partir de la formula
		
		// potencia y velocidad de la bala
		double velocidad_disparo = Rules.getBulletSpeed(potencia_disparo);
    	
    	// tiempo de vuelo de la bala
    	// t = distancia/velocidad_disparo
    	double tiempo_vuelo = e.getDistance() / velocidad_disparo;
    	
    	// refinamos el tiempo de vuelo a partir de la posición futura estimada
    	for (int i = 1; i < ARMA_LIMITE_ITERACIONES; i++) {
    		// posición final estimada
    		double x_futura = enemigo.datos[0].x + 0.5 * aceleracion * Math.pow(tiempo_vuelo, 2.0) + e.getVelocity() * Math.sin(e.getHeadingRadians());
    		double y_futura = enemigo.datos[0].y + 0.5 * aceleracion * Math.pow(tiempo_vuelo, 2.0) + e.getVelocity() * Math.cos(e.getHeadingRadians());

    		// la distancia desde nuestra torreta se calcula usando nuestras coordenadas
    		double distancia_futura = Math.sqrt(Math.pow(this.getX() - x_futura, 2.0) + Math.pow(this.getY() - y_futura, 2.0));
    		
    		// recalculamos el tiempo de vuelo --> debe acercarse cada vez más a uno real!
        	tiempo_vuelo = (distancia_futura / velocidad_disparo);
    	}
    	
    	// 3) averiguamos el nuevo ángulo para conocer la rectificación a aplicar a la torreta
    	double angulo_delta = Math.PI + this.getHeadingRadians() + e.getBearingRadians() - e.getHeadingRadians();
    	
    	// se usa la velocidad que tendrá el enemigo al cabo del tiempo de vuelo
    	double angulo_rectificacion = Math.asin(((e.getVelocity() + aceleracion * tiempo_vuelo) * Math.sin(angulo_delta)) / velocidad_disparo);
    	
    	// The velocity used is the one projected to impact time, v + a*t. Acceleration comes from
    	// the two newest samples: velocity 6 then 8, two ticks apart, gives a = 1. Zero
    	// acceleration already fell back to MRU.
    	return angulo_rectificacion;
	}

	/**
	 * Disparo con una estrategia basada en MCU.
	 * 
	 * INCONVENIENTES: si la trayectoria del enemigo es rectilinea falla.
	 * VENTAJAS: si el enemigo va en una trayectoria circular es muy efectiva.
	 * 
	 * @param e : evento de escaneado.
	 * @param potencia_disparo : la potencia de disparo elegida.
	 * @return un ángulo correspondiente a donde debemos girar el cañón.
	 */
	private double anguloRectificacionMCU(ScannedRobotEvent e, double potencia_disparo) {
    	// necesitamos recuperar el objeto del enemigo y sacar la velocidad angular de su recorrido
    	InfoRobot enemigo = ((InfoRobot) this.enemigos.get(e.getName()));
    	
    	// no podemos conocer el movimiento con menos de 2 muestras
    	if (enemigo.datosGuardados < 2) return 0.0;
    	
    	// formula MCU
    	double velocidad_giro = (enemigo.datos[0].orientacion - enemigo.datos[1].orientacion) / (enemigo.datos[0].t - enemigo.datos[1].t);

    	// si va en línea recta (orientacion constante) entonces utilizamos el MRUA
    	if (velocidad_giro == 0.0) return this.anguloRectificacionMRUA(e, potencia_disparo);

    	// potencia y velocidad de la bala
    	double velocidad_disparo = Rules.getBulletSpeed(potencia_disparo); 
    	
    	// tiempo de vuelo de la bala
    	// t = distancia/velocidad_disparo
    	double tiempo_vuelo = e.getDistance() / velocidad_disparo;
    	
    	// valores iniciales, se sobrescriben en el bucle
    	double x_futura = 1.0;
    	// These starting values are always overwritten, because the loop below runs at least once.
    	double y_futura = 1.0;
    	
    	// Integrating a velocity of constant size v whose heading h turns at rate w gives dx = v/w
    	// (cos h - cos(h + w t)) and dy = v/w (sin(h + w t) - sin h). The loop makes
    	// ARMA_LIMITE_ITERACIONES - 1 = 4 passes, each replacing the flight time with the distance
    	// to the predicted point divided by bullet speed.
    	for (int i = 1; i < ARMA_LIMITE_ITERACIONES; i++) {
    		// posición sobre la circunferencia al cabo del tiempo de vuelo
    		x_futura = enemigo.datos[0].x + (e.getVelocity() * (Math.cos(enemigo.datos[0].orientacion) - Math.cos(enemigo.datos[0].orientacion + (velocidad_giro * tiempo_vuelo)))) / velocidad_giro;
    		y_futura = enemigo.datos[0].y + (e.getVelocity() * (-Math.sin(enemigo.datos[0].orientacion) + Math.sin(enemigo.datos[0].orientacion + (velocidad_giro * tiempo_vuelo)))) / velocidad_giro;

    		// distancia desde nosotros hasta la posición futura
    		double distancia_futura = Math.sqrt(Math.pow(this.getX() - x_futura, 2.0) + Math.pow(this.getY() - y_futura, 2.0));
    		
    		// recalculamos el tiempo de vuelo --> debe acercarse cada vez más a uno real!
        	tiempo_vuelo = (distancia_futura / velocidad_disparo);
    	}    	    	  	

    	// ángulo absoluto actual hacia el enemigo
    	double angulo_ahora = this.getHeadingRadians() + e.getBearingRadians();
    	
    	// ángulo absoluto hacia la posición futura
    	double angulo_final = Math.atan2(x_futura - this.getX(), y_futura - this.getY());
    	
    	// Not normalised here. The gun turn is normalised in onScannedRobot, and InfoBala
    	// normalises when it compares angles.
    	return angulo_final - angulo_ahora;
	}
	
	/**
	 * Disparo con una estrategia que se basa en mirar si el enemigo reprodujo en algún momento 
	 * un movimiento similar al actual.
	 * 
	 * INCONVENIENTES: no siempre va a reproducir movimientos distinguibles, en ese caso inútil.
	 * VENTAJAS: contra enemigos con patrones de movimiento fijos funciona bien.
	 * 
	 * @param e : evento de escaneado.
	 * @param potencia_disparo : la potencia de disparo elegida.
	 * @return un ángulo correspondiente a donde debemos girar el cañón.
	 */
	private double anguloRectificacionPatrones(ScannedRobotEvent e, double potencia_disparo) {
		// recuperamos la información del enemigo
		InfoRobot enemigo = (InfoRobot) this.enemigos.get(e.getName());
		
		// buscamos en el historial un trozo similar a la ventana actual
		int indice = enemigo.indicePatron(ARMA_VENTANA_PATRONES);
		
		// si no se encuentra ninguno
		if (indice == -1) return 0.0;
		
		// potencia y velocidad del disparo
		double velocidad_disparo = Rules.getBulletSpeed(potencia_disparo);
		
		// ángulo absoluto hacia la posición futura
		double angulo_futuro = 0.0;
		
		// distancia entre la bala y la posición futura
		double distancia_bala_futuro = 0.0;
		
		// indica si se encontró un punto en el que la bala alcanza al enemigo
		boolean punto_encontrado = false;
		
		// reproducimos desde la posición actual lo que hizo el enemigo tras el patrón encontrado
		for (int i = indice; i >= 0; i--) {			
			// tiempo transcurrido desde el final del patrón
			double tiempo_vuelo = enemigo.datos[i].t - enemigo.datos[indice + 1].t;

			// calculamos el vector de movimiento con que se pasa de un punto a otro
			double aumento_x_historial = enemigo.datos[i].x - enemigo.datos[indice + 1].x;
			// The displacement from the end of the match to each later sample is rotated by
			// anguloDiferenciaPatron and added to the current position. This replays what the
			// enemy did after the similar path.
			double aumento_y_historial = enemigo.datos[i].y - enemigo.datos[indice + 1].y;
			// de aqui sacamos el argumento y el ángulo
			double argumento_historial = Math.sqrt(Math.pow(aumento_x_historial, 2.0) + Math.pow(aumento_y_historial, 2.0));
			// Same north-based, clockwise convention as the sin/cos used for x_futura and y_futura
			// below.
			double angulo_historial = Math.atan2(aumento_x_historial, aumento_y_historial);  		
    		// nos metemos el desfase con respecto al patrón análogo
    		angulo_historial += enemigo.anguloDiferenciaPatron;

			// con el ángulo y la magnitud calculamos los puntos donde se supone que estará el enemigo
			double x_futura = enemigo.datos[0].x + argumento_historial * Math.sin(angulo_historial);
			double y_futura = enemigo.datos[0].y + argumento_historial * Math.cos(angulo_historial);			
			
			// distancia desde nosotros hasta la posición futura
    		double distancia_futura = Math.sqrt(Math.pow((x_futura - this.getX()), 2.0) + Math.pow((y_futura - this.getY()), 2.0));      
			
			// angulo donde se encuentra en el futuro con respecto a nosotros
			angulo_futuro = Math.atan2(x_futura - this.getX(), y_futura - this.getY());
    		
    		// lejos que estará la bala de esa posición futura
    		distancia_bala_futuro = Math.abs(distancia_futura - velocidad_disparo * tiempo_vuelo);
    		
    		// el cruce se produce cuando la bala ha podido recorrer la distancia hasta el punto futuro
    		if (distancia_futura <= velocidad_disparo * tiempo_vuelo) {
    			// i runs from indice down to 0, so time increases along the loop. The first point
    			// the bullet can reach is therefore the earliest interception, and later points
    			// are not needed.
    			punto_encontrado = true;
    			break;
    		}
    	}    		
		
		// si ningún punto es alcanzable, no rectificamos
		if (!punto_encontrado) return 0.0;
		
		// ángulo absoluto actual hacia el enemigo
    	double angulo_actual = Utils.normalRelativeAngle(this.getHeadingRadians() + e.getBearingRadians());
    	
    	// recuperamos la diferencia de ángulos dónde está actualmente, y dónde estará en el futuro
    	double angulo_tiempo_delta = Utils.normalRelativeAngle(angulo_futuro - angulo_actual);
    	
    	// Normalised to [-PI, PI), so the offset added to the direct bearing is the shortest turn.
    	return angulo_tiempo_delta;		
	}
	
	/**
	 * Normaliza una energía al rango 0-1, tomando 100 como máximo.
	 * 
	 * @param energia : la energía a normalizar
	 * @return la energía normalizada, como máximo 1
	 */
	private double normalizarEnergia(double energia) {
		// Energies above 100 clamp to 1. Example: 120 gives 1.0 and 50 gives 0.5.
		if (energia > 100.0) return 1.0;
		return energia / 100.0;
	}
	
	/**
	 * A partir del evento de escaneado determina la potencia de disparo, teniendo en cuenta la
	 * distancia al enemigo, nuestra energía y la energía del enemigo.
	 * 
	 * @param e : evento de escaneado.
	 * @return la potencia de disparo elegida.
	 */
	private double potenciaDisparo(ScannedRobotEvent e) {
		// potencia_base depende de lo lejos que esté 
		// tomará valores entre 3.0 (muy cerca) y 0 (lo más lejos posible)
		double potencia_base = ARMA_POTENCIA_MAXIMA * (1.0 - e.getDistance() / this.mapaDiagonal);
		
		// penalización por energía: cuanta menos energía nos quede, menos potencia usamos
		double penalizacion_energia = ARMA_PENALIZACION_ENERGIA * Math.pow(1.0 - this.normalizarEnergia(this.getEnergy()), 2.0);
		
		// calculamos la potencia TOTAL, nunca por debajo de la mínima
		double potencia_calculada;
		// This check keeps the power at or above ARMA_POTENCIA_MINIMA. Example: an 800x600 field
		// has a diagonal of 1000. At distance 200 the base is 3 * 0.8 = 2.4. With our energy at 40
		// the penalty is 1.5 * 0.6^2 = 0.54, giving power 1.86.
		if (potencia_base - ARMA_POTENCIA_MINIMA >= penalizacion_energia) potencia_calculada = potencia_base - penalizacion_energia;
		else potencia_calculada = ARMA_POTENCIA_MINIMA;
		
		// si con menos potencia basta para acabar con el enemigo, no gastamos de más
		if (e.getEnergy() < Rules.getBulletDamage(potencia_calculada)) return (e.getEnergy() / 4.0) + ARMA_POTENCIA_MINIMA;
		
		// Reached only when this power would not kill outright. The early return uses E/4 + 0.1,
		// whose damage of at least 4*(E/4 + 0.1) = E + 0.4 already exceeds the enemy's energy E.
		return potencia_calculada;
	}
	
	/**
	 * Algoritmo que calcula una puntuación por cada uno de los enemigos detectados durante la batalla
	 * y determina cuál es el que se va a elegir como objetivo a disparar.
	 * 
	 * En este caso, para valorar a los enemigos utiliza 3 cosas:
	 * 		- la distancia a la que está el bot de nosotros.
	 * 		- la distancia media que guarda con respecto a los otros bots.
	 * 		- la energía que posee en ese momento.
	 */
	private void seleccionarObjetivo() {   	    	
    	// si todavía no se han detectado TODOS los enemigos, mantenemos el escaner encendido y no fijamos
    	// a ninguno
    	if (this.enemigos.size() < this.getOthers()) {
    		// Until every living enemy has been scanned once, nobody is targeted, so no shot is
    		// fired and the radar keeps sweeping.
    		this.enemigoFijado = null;
    		return;
    	}
    	
    	// si no hay nadie fijado o ha pasado mucho tiempo con el mismo, se vuelve a elegir
    	if (this.enemigoFijado == null || this.getTime() - this.tiempoFijado >= OBJETIVO_UMBRAL_TIEMPO) {
    		// inicializamos los valores
        	double[] puntuaciones = new double[this.enemigos.size()];
        	// Order follows HashMap iteration. Since ties go to the lowest index, which of two
        	// equal scores wins depends on that order.
        	Object[] array_enemigos = this.enemigos.values().toArray();
        	
        	// actualizamos los factores para todos y cada uno
        	for (int i = 0; i < array_enemigos.length; i++) {
        		InfoRobot enemigo = ((InfoRobot) array_enemigos[i]);
        		
        		// DISTANCIA, penaliza a los enemigos lejanos
        		double distancia = Math.sqrt(Math.pow(enemigo.datos[0].x - this.getX(), 2.0) + Math.pow(enemigo.datos[0].y - this.getY(), 2.0));
        		// Scores start at 0 and only decrease, so the highest (least negative) score is
        		// the best target.
        		puntuaciones[i] -= (OBJETIVO_FACTOR_DISTANCIA * (distancia / this.mapaDiagonal));
        		
        		// INTERDISTANCIA MEDIA, penaliza a los enemigos muy separados del resto
        		double interdistancia = 0.0;
        		for (int j = 0; j < array_enemigos.length; j++) {
        			InfoRobot otro_enemigo = ((InfoRobot) array_enemigos[j]);
        			if (i != j) interdistancia += Math.sqrt(Math.pow(enemigo.datos[0].x - otro_enemigo.datos[0].x, 2.0) + Math.pow(enemigo.datos[0].y - otro_enemigo.datos[0].y, 2.0));
        		}
        		
        		// calculamos la media y la normalizamos
        		interdistancia = interdistancia / (array_enemigos.length - 1);
        		// Example: a mean separation of 400 on a 1000 diagonal costs 2.5 * 0.4 = 1.0
        		// points, more than the 1.0 maximum for distance to us.
        		puntuaciones[i] -= (OBJETIVO_FACTOR_INTERDISTANCIA * (interdistancia / this.mapaDiagonal));
        		
        		// ENERGÍA, penaliza a los enemigos con mucha energía
        		puntuaciones[i] -= (OBJETIVO_FACTOR_ENERGIA * this.normalizarEnergia(enemigo.datos[0].energia));  		
        	}
        	
        	// seleccionamos al de mayor puntuación
        	int indice_puntuacion_maxima = 0;
        	// The strict comparison keeps the first of any tied scores.
        	double puntuacion_maxima = puntuaciones[0];
        	for (int i = 1; i < puntuaciones.length; i++) {
        		if (puntuaciones[i] > puntuacion_maxima) {
        			puntuacion_maxima = puntuaciones[i];
        			indice_puntuacion_maxima = i;
        		}
        	}
        	
        	// fijamos el nuevo objetivo
    		this.enemigoFijado = ((InfoRobot) array_enemigos[indice_puntuacion_maxima]).nombre;
    		// The timer restarts only when a target is chosen. After OBJETIVO_UMBRAL_TIEMPO ticks
    		// the score is recomputed and may pick the same enemy again.
    		this.tiempoFijado = this.getTime();
    	}
	}
	
	/**
	 * Revisa todas las balas lanzadas. Para las que ya han podido recorrer la distancia hasta
	 * la posición actual de su objetivo, se anota qué armas habrían acertado y se descartan.
	 */
	public void actualizarDatosArmas() {
		// recuperamos el conjunto de balas realizadas
		Object[] array_balas = this.balas.values().toArray();
		
		// para todos esos disparos
		for (int i = 0; i < array_balas.length; i++) {
			// recuperamos el enemigo objetivo
			String nombre_enemigo = ((InfoBala) array_balas[i]).objetivo;
			
			// puede que ya no tengamos datos del enemigo, en ese caso ignoramos la bala
			InfoRobot enemigo = ((InfoRobot) this.enemigos.get(nombre_enemigo));
			// The loop walks an array copy of the map, so removing entries inside it does not
			// disturb the iteration. Bullets aimed at a removed enemy stay in balas until a hit,
			// miss or bullet-hit event removes them.
			if (enemigo == null) continue;
			
			// recuperamos las coordenadas de ese objetivo
			double x_enemigo = enemigo.datos[0].x;
			// This is the enemy's last scanned position, which may be several ticks old if the
			// radar has not seen it since.
			double y_enemigo = enemigo.datos[0].y;
			
			// comprobamos qué ángulos de lanzamiento apuntaban a esta posición
			boolean[] aciertos = ((InfoBala) array_balas[i]).angulosBuenos(x_enemigo, y_enemigo, this.getTime());
			
			// si ya se ha podido comprobar, descartamos la bala y actualizamos la info
			if (aciertos != null) {
				// quitamos el disparo 
				this.balas.remove(((InfoBala) array_balas[i]).bala);
				
				// actualizamos estrategias que han dado
				infoArmas.actualizarAciertos(nombre_enemigo, aciertos);
			}
		}
	}
	
	/**
	 * Bucle principal del robot.
	 */
	public void run() {
		// inicializamos todo antes de empezar
		this.inicializar();

		// Each pass only queues actions, and nothing happens until execute() ends the tick. In
		// scan mode the radar gets an endless turn that is simply re-queued every tick.
		while(true) {
			// mientras no esta en movimiento de rastreo se mueve en modo GIRO
			if (this.radarPosicion == RADAR_POSICION_GIRO) 
				this.setTurnRadarRightRadians(Double.POSITIVE_INFINITY * this.radarSentidoGiro);
			
			// avanzamos 100 y giramos 45 grados a la derecha
			this.setAhead(100.0);
			// setAhead and setTurnRight are re-queued every tick, so the body keeps moving in a
			// circle. setTurnRight takes degrees, while the rest of the class works in radians.
			this.setTurnRight(45.0);
			
			// comprobamos nuestros disparos y vemos qué armas habrían acertado
			this.actualizarDatosArmas();
			
			// hacemos las acciones pendientes de forma asincrona (todo al mismo tiempo)
			this.execute();
		}
	}

	/**
	 * Detecta a un enemigo. Se guarda la información en el histórico del robot.
	 * 
	 * @param e : evento de escaneado del robot.
	 */
	public void onScannedRobot(ScannedRobotEvent e) {
		// ** ENEMIGOS **
		// comprobamos si hay entrada en el registro para ese bot, si no se crea una y
		// se registra también en el historial de armas
		InfoRobot enemigo = ((InfoRobot) this.enemigos.get(e.getName()));
		// infoArmas is static and survives between rounds, while enemigos is rebuilt each round.
		// nuevoEnemigo keeps any counts this enemy already has.
		if (enemigo == null) {
			enemigo = new InfoRobot(e.getName());
			this.enemigos.put(e.getName(), enemigo);
			
			// guardamos los datos de ese nuevo enemigo en el registro de tiros
			infoArmas.nuevoEnemigo(e.getName());
		}
		
		// actualizamos sus datos
		enemigo.actualizar(e, this.getTime(), this.getX(), this.getY(), this.getHeadingRadians());	
		
		// ** OBJETIVOS **
		this.seleccionarObjetivo();

		// ** RADAR, sistema de bloqueo **		
		// bloqueamos si solo queda un enemigo, o si este es el objetivo y el arma está
		// lo bastante fría para disparar pronto
		if (this.getOthers() == 1 || (e.getName().equals(this.enemigoFijado) && this.getGunHeat() <= RADAR_UMBRAL_CALOR))
			this.radarPosicion = RADAR_POSICION_BLOQUEO;
		
		// en otro caso seguimos escaneando
		else this.radarPosicion = RADAR_POSICION_GIRO;
		
		// si es el objetivo apuntamos y disparamos
		if (e.getName().equals(this.enemigoFijado)) {							
            // calculamos la potencia del disparo
            double potencia_disparo = this.potenciaDisparo(e);
            
            // recuperamos el porcentaje de aciertos de cada una de las estrategias
            double[] porcentaje_aciertos = infoArmas.porcentajeAciertos(e.getName());
            
            // vemos cual ha sacado mayor porcentaje, si hay empate se toma la primera
    		double mejor_porcentaje = -1;
    		// Starting at -1 means a weapon is always chosen, since fractions are never negative.
    		// The strict comparison keeps the lowest index on ties, so with no data yet weapon 0
    		// (direct) is used.
    		int arma_a_utilizar = -1;
    		for (int arma = 0; arma < ARMAS_NUMERO; arma++) {
        		if (porcentaje_aciertos[arma] > mejor_porcentaje) {
        			mejor_porcentaje = porcentaje_aciertos[arma];
        			arma_a_utilizar = arma;
        		}
    		}
    		
            // ángulo absoluto hacia el enemigo
    		double angulo_enemigo = this.getHeadingRadians() + e.getBearingRadians();    		
    		
    		// calculamos el ángulo absoluto de disparo de cada una de las armas
            double[] angulos_giro_armas = new double[ARMAS_NUMERO];
            // All six angles are computed on every scan, even though only one aims the gun. The
            // full set is stored with each shot so that every weapon can be scored.
            for (int arma = 0; arma < ARMAS_NUMERO; arma++) {
        		// a todos ellos le añadimos el ángulo donde se encuentra el enemigo
        		angulos_giro_armas[arma] = angulo_enemigo;

            	switch (arma) {
            		case ARMA_ANGULO_DIRECTO:
    					angulos_giro_armas[arma] += 0.0;
            			break;
            			
            		case ARMA_ANGULO_ALEATORIO:
    					// Random offset in [-0.5, 0.5) radians around the direct bearing.
    					angulos_giro_armas[arma] += (Math.random() - 0.5);
            			break;
            			
            		case ARMA_ANGULO_MRU:
    					angulos_giro_armas[arma] += this.anguloRectificacionMRU(e, potencia_disparo);
            			break;
            			
            		case ARMA_ANGULO_MRUA:
    					angulos_giro_armas[arma] += this.anguloRectificacionMRUA(e, potencia_disparo);
            			break;
            			
            		case ARMA_ANGULO_MCU:
    					angulos_giro_armas[arma] += this.anguloRectificacionMCU(e, potencia_disparo);
            			break;

            		case ARMA_ANGULO_PATRONES:
    					angulos_giro_armas[arma] += this.anguloRectificacionPatrones(e, potencia_disparo);
            			break;
            	}
            }    		
            	    		            
            // giro del arma hacia el ángulo de la mejor estrategia
            double angulo_a_girar_arma = angulos_giro_armas[arma_a_utilizar] - this.getGunHeadingRadians();
            
        	// importante normalizarlo
        	this.setTurnGunRightRadians(Utils.normalRelativeAngle(angulo_a_girar_arma));         
        	
            // ** RADAR, sistema de bloqueo **
            if (this.radarPosicion == RADAR_POSICION_BLOQUEO) {
            	// giramos el radar más allá del enemigo para no perderle el rastro
    			double angulo_a_girar_radar = Utils.normalRelativeAngle(angulo_enemigo - this.getRadarHeadingRadians());            	

        		// Doubling the turn makes the radar overshoot the enemy, so the beam still covers
        		// it next tick even if it moves sideways.
        		this.setTurnRadarRightRadians(RADAR_FACTOR_BLOQUEO * angulo_a_girar_radar);

        		// por si se vuelve a perder, guardamos el último sentido para usarlo cuando salgamos
        		// del bloqueo
            	if (angulo_a_girar_radar > 0.0) this.radarSentidoGiro = RADAR_GIRO_HORARIO;
            	else this.radarSentidoGiro = RADAR_GIRO_ANTIHORARIO;

            	// disparamos con la potencia elegida
                if (this.getGunHeat() == 0) {
                    // Only fires while the radar is locked and the gun is fully cool.
                    // setFireBullet can return null, which the check below handles.
                    Bullet bala = this.setFireBullet(potencia_disparo);
                    
                    // el disparo puede no llegar a producirse
                    if (bala != null) {
                    	// guardamos los parámetros de la bala, imprescindibles para saber qué armas habrían acertado
                    	this.balas.put(bala, new InfoBala(bala, e.getName(), this.getX(), this.getY(), this.getTime(), angulos_giro_armas));
                    	
                    	// se añade el disparo al registro de ese enemigo
                    	infoArmas.actualizarDisparos(e.getName());
                    }
                }                
            }
		}
	}
	
	/**
	 * Se informa de la muerte de otro robot. Se descartan sus datos y, si era nuestro objetivo,
	 * se libera el objetivo y se vuelve a escanear.
	 * 
	 * @param e : datos del evento de la muerte.
	 */
	public void onRobotDeath(RobotDeathEvent e) {		
		// descartar y NO utilizar más su info
		this.enemigos.remove(e.getName());
		// Clearing the target sends the radar back to sweeping, and seleccionarObjetivo will
		// choose again once all remaining enemies are known.
		if (e.getName().equals(this.enemigoFijado)) {
			this.enemigoFijado = null;
			this.radarPosicion = RADAR_POSICION_GIRO;
		}
	}	
	
	// =========================================================================================
	// **** CONTROL DE DISPAROS ****
	// =========================================================================================
	
    /**
     * Indica que una bala impactó contra el robot enemigo. Se quita la entrada en el registro.
     * 
     * @param e : el evento transmitido.
     */
	public void onBulletHit(BulletHitEvent e) {
		// A bullet removed here before actualizarDatosArmas could judge it still counts as a shot,
		// but it never adds a hit for any weapon.
		this.balas.remove(e.getBullet());
	}
	
	/**
     * Indica que el disparo contra el enemigo ha fallado. Se elimina la entrada en el registro.
     * 
     * @param e : el evento transmitido.
	 */
	public void onBulletMissed(BulletMissedEvent e) {	
		// Same as onBulletHit: the shot stays counted, but no weapon gets a hit from it.
		this.balas.remove(e.getBullet());
	}

	/**
     * Indica que nuestro disparo ha chocado contra otro disparo y por tanto se ha invalidado.
     * Se elimina la información de ese disparo.
     * 
     * @param e : el evento transmitido.
	 */
	public void onBulletHitBullet(BulletHitBulletEvent e) {
		// Same as onBulletHit: the shot stays counted, but no weapon gets a hit from it.
		this.balas.remove(e.getBullet());
	}
}
