package branodor;

import robocode.ScannedRobotEvent;
import robocode.util.Utils;

/**
 * Guarda una serie de datos acerca del robot rastreado. La tabla de datos se va actualizando cada vez
 * que el enemigo es escaneado y automáticamente se encarga de almacenar los últimos valores
 * y borrar los mas antiguos.
 */
public class InfoRobot {
	// tipos de movimiento del robot
	public static final int MOVIMIENTO_LINEAL = 0;
	/**
	 * tipoMovimiento returns only these three values.
	 */
	public static final int MOVIMIENTO_CIRCULAR = 1;
	public static final int MOVIMIENTO_INDETERMINADO = 2;
	
	// constantes
	// número máximo de datos que almacenará el array
	private static final int DATOS_MAXIMOS_GUARDADOS = 100;
	
	// delta de tiempo para considerar que dos muestras son consecutivas
	private static final int DATOS_UMBRAL_TIEMPO = 1;
	
	// error máximo para considerar que un patrón se reproduce idéntico
	private static final double DATOS_UMBRAL_ERROR_PATRON = 1e-9;
	
	// variables miembro
	// array que contiene todos los datos del robot
	public DatoRobot[] datos;
	
	// número de datos guardados, se utiliza para ir actualizando el array
	public int datosGuardados;
	
	// nombre del robot
	public final String nombre;
	
	// desfase del patrón por el cual el enemigo sigue una trayectoria parecida
	public double anguloDiferenciaPatron;
	
    /**
     * Inicializa un nuevo objeto InfoRobot para el bot especificado.
     * 
     * @param nombre : nombre del bot del cual se guarda esta información.
     */
	public InfoRobot(String nombre) {
		// Index 0 always holds the newest sample and higher indexes hold older ones. Slots from
		// datosGuardados upwards are null, so readers must check datosGuardados first.
		this.datos = new DatoRobot[DATOS_MAXIMOS_GUARDADOS];
		this.datosGuardados = 0;
		this.nombre = nombre;
	}
	
	/**
	 * Actualiza la entrada de datos para este bot, calculando sus coordenadas y desplazando
	 * hacia atrás las entradas existentes.
	 * 
	 * @param e : el evento desde el cual se obtiene la información.
	 * @param tiempo : el tiempo del juego en el que se realizó el scan.
	 * @param x_yo : la pos x del robot propio en el momento de ejecutar el scan.
	 * @param y_yo : la pos y del robot propio en el momento de ejecutar el scan.
	 * @param direccion_yo : la dirección del robot propio en el momento de ejecutar el scan.
	 */
	public void actualizar(ScannedRobotEvent e, long tiempo, double x_yo, double y_yo, double direccion_yo) {
		// desplazamos los datos más antiguos hacia atrás
		for (int i = DATOS_MAXIMOS_GUARDADOS - 1; i > 0; i--) this.datos[i] = this.datos[i - 1];

		// notemos que nos da coordenadas relativas así que hay que convertirlas a absolutas
		// para ello, necesitamos conocer la posición y dirección del robot propio en ese momento
		double distanciaRobot = e.getDistance();
		// Absolute bearing is own heading plus relative bearing. Robocode angles start at north
		// and turn clockwise, so x uses sin and y uses cos. Example: heading 0, bearing PI/2 and
		// distance 100 put the enemy at (x_yo + 100, y_yo).
		double anguloRobot = Utils.normalRelativeAngle(direccion_yo + e.getBearingRadians());
		double x = x_yo + distanciaRobot * Math.sin(anguloRobot);
		double y = y_yo + distanciaRobot * Math.cos(anguloRobot);
		
		// creamos y almacenamos la info
		this.datos[0] = new DatoRobot(
				x,
				y,
				e.getHeadingRadians(),
				e.getEnergy(),
				e.getVelocity(),
				tiempo
				);
		
		// apuntamos que hemos guardado un dato más
		if (this.datosGuardados < DATOS_MAXIMOS_GUARDADOS) this.datosGuardados++;
	}
	
	/**
	 * Calcula el tipo de movimiento que sigue el robot a partir de sus últimas coordenadas registradas.
	 * 
	 * @return el tipo de movimiento que sigue el robot si hay datos para calcularlo o MOVIMIENTO_INDETERMINADO
	 * si no hay muestras suficientes o las muestras no corresponden a muestreos consecutivos.
	 */
	public int tipoMovimiento() {
		// hacen falta dos muestras consecutivas
		if (this.datosGuardados < 2 || Math.abs(this.datos[0].t - this.datos[1].t) > DATOS_UMBRAL_TIEMPO) return MOVIMIENTO_INDETERMINADO;
		
		// si la orientación no cambia, el movimiento es lineal
		if (this.datos[0].orientacion == this.datos[1].orientacion) return MOVIMIENTO_LINEAL;
		// Headings are compared exactly, so any change at all between two consecutive samples
		// counts as circular. Samples more than DATOS_UMBRAL_TIEMPO ticks apart already returned
		// MOVIMIENTO_INDETERMINADO above.
		return MOVIMIENTO_CIRCULAR;
	}

    /**
     * Busca en el historial un patrón, es decir, un trayecto igual o similar al de las últimas
     * muestras. La idea es ver si el enemigo sigue una trayectoria similar.
     * 
     * @param longitud_ventana : el tamaño de muestras del patrón a analizar.
     * @return el índice del patrón, o -1 si no se encuentra.
     */
    public int indicePatron(int longitud_ventana) {
    	// índice a devolver, por defecto indica que no hay forma de hallar patrón
    	int mejor_indice = -1;
    	
    	// menor error (medido en pixels) encontrado hasta ahora
    	double mejor_error = Double.POSITIVE_INFINITY;
    	
    	// recorremos el historial buscando el trozo que más se parezca a la ventana
    	// formada por las últimas muestras
    	for (int i = this.datosGuardados - 1; i > longitud_ventana * 2 - 1; i--) {
    		// se almacenará aqui el error de translación entre los dos patrones
    		double error = 0.0;
    		
    		// se almacenará aqui la diferencia de ángulo entre las dos trayectorias
    		double angulo_diferencia = 0.0;
    		    		
    		// comparamos este trozo con la ventana
    		for (int j = 0; j < longitud_ventana - 1; j++) {
    			// la diferencia de tiempo entre dos datos cualesquiera consecutivos debe ser IDÉNTICA
    			// si no el patrón se pierde
    			if (this.datos[i - j - 1].t - this.datos[i - j].t != this.datos[longitud_ventana - j - 2].t - this.datos[longitud_ventana - j - 1].t) {
    				// If the sampling gaps differ, the candidate is ruled out. An infinite error
    				// stays infinite through the sums and the average, so it can never beat
    				// mejor_error.
    				error = Double.POSITIVE_INFINITY;
    				continue;
    			}    			
    			
    			// patrón del historial
    			// calculamos el vector de movimiento con que se pasa de un punto a otro
    			double aumento_x_historial = this.datos[i - j - 1].x - this.datos[i - j].x;
    			// Step vector from the older sample i-j to the newer sample i-j-1, because lower
    			// indexes are newer.
    			double aumento_y_historial = this.datos[i - j - 1].y - this.datos[i - j].y;
    			// de aqui sacamos el argumento y el ángulo
    			double argumento_historial = Math.sqrt(Math.pow(aumento_x_historial, 2.0) + Math.pow(aumento_y_historial, 2.0));
    			// atan2(dx, dy) measures from north, clockwise, so the sin/cos pair below rebuilds
    			// the vector in the same convention.
    			double angulo_historial = Math.atan2(aumento_x_historial, aumento_y_historial);  		
    			
    			// patrón de la ventana    	    			
    			// calculamos el vector de movimiento con que se pasa de un punto a otro
    			double aumento_x_ventana = this.datos[longitud_ventana - j - 2].x - this.datos[longitud_ventana - j - 1].x;
    			// The window is made of the newest longitud_ventana samples, indexes 0 to
    			// longitud_ventana-1. The bound i > 2*longitud_ventana - 1 keeps each candidate
    			// stretch (i down to i-longitud_ventana+1) clear of the window.
    			double aumento_y_ventana = this.datos[longitud_ventana - j - 2].y - this.datos[longitud_ventana - j - 1].y;
    			// de aqui sacamos el argumento y el ángulo
    			double argumento_ventana = Math.sqrt(Math.pow(aumento_x_ventana, 2.0) + Math.pow(aumento_y_ventana, 2.0));
    			double angulo_ventana = Math.atan2(aumento_x_ventana, aumento_y_ventana);   
    			
    			// ANGULOS iniciales
    			// al inicio se toma la diferencia de ángulo entre las dos trayectorias, ya que el enemigo
    			// podría estar reproduciendo el mismo patrón pero girado
    			if (j == 0) {
    				// The rotation is fixed from the first step only. Later steps are compared
    				// after the same rotation, so a path repeated at another heading still scores
    				// a low error. longitud_ventana must be at least 2, or the average below
    				// divides by zero.
    				angulo_diferencia = angulo_ventana - angulo_historial;
    			}
    			
    			// giramos el vector de la ventana según esa diferencia
    			// si estas al inicio será el mismo y la diferencia será 0    				    			
    			angulo_ventana -= angulo_diferencia;
    			
    			// acumulamos la distancia entre los dos vectores de movimiento
    			error += Math.sqrt( 
    					Math.pow((argumento_ventana * Math.sin(angulo_ventana)) - aumento_x_historial, 2.0) +
    					Math.pow((argumento_ventana * Math.cos(angulo_ventana)) - aumento_y_historial, 2.0)	
    					);
    		}
    		
    		// sacamos el error medio
    		error = error / (longitud_ventana - 1);
    		
    		// se guarda si el error es menor que el anterior
    		if (error < mejor_error) {
    			// The returned index is the sample just newer than the matched stretch. Example:
    			// window 7 and a match covering 20..14 returns 13, and the replay then measures
    			// from sample 14.
    			mejor_indice = i - longitud_ventana;
    			// The search runs from oldest to newest with a strict comparison, so on equal
    			// error the oldest match is kept. anguloDiferenciaPatron changes only when a
    			// better match is found, so callers must read it right after this call. With -1 it
    			// keeps its previous value.
    			mejor_error = error;
    			
    			// recuperamos la diferencia entre los ángulos
    			this.anguloDiferenciaPatron = angulo_diferencia;
    			
    			// si el error es prácticamente nulo no hace falta seguir buscando
    			if (mejor_error < DATOS_UMBRAL_ERROR_PATRON) return mejor_indice;
    		}
    	}
    	
    	// lo hemos visto todo, y ese ganador era el mas parecido a nuestro patrón
    	return mejor_indice;
    }
}
