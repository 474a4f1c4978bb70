package branodor;

import java.util.HashMap;

/**
 * Esta clase contiene, para cada robot enemigo, el número de veces que se le ha disparado y las
 * veces que cada una de nuestras armas le habría alcanzado.
 */
public class InfoArmas {
	// constantes
	// número de armas
	private static final int ARMAS_NUMERO = 6;
	
	// variables miembro
	// número de veces que se ha disparado contra cada enemigo
	private HashMap vecesDisparado;	
	// número de veces que cada tipo de arma ha golpeado al robot, para cada uno de los enemigos
	private HashMap vecesGolpeado;

	/**
	 * Inicializa un nuevo objeto InfoArmas.
	 */
    public InfoArmas() {
    	// Both maps are keyed by enemy name. vecesDisparado holds an Integer, and vecesGolpeado
    	// holds an int[ARMAS_NUMERO] indexed in the weapon order listed below.
    	this.vecesDisparado = new HashMap();
    	this.vecesGolpeado = new HashMap();
    }
    
    /**
     * Registra un nuevo enemigo en el que se contabilizarán los datos acerca de su efectividad contra él.
     * 
     * @param nombre : el nombre del enemigo a añadir.
     */
    public void nuevoEnemigo(String nombre) {    	
    	// Registering a name that is already known does nothing, so counts kept from earlier
    	// rounds survive. Only vecesDisparado is checked, so both maps must always be filled
    	// together.
    	if (!this.vecesDisparado.containsKey(nombre)) {
    		this.vecesDisparado.put(nombre, 0);
    		this.vecesGolpeado.put(nombre, new int[ARMAS_NUMERO]);
    	}
    }
    
    /**
     * Actualiza el número de veces que se ha disparado contra el enemigo especificado.
     * 
     * @param nombre : el nombre del enemigo al cual se ha disparado.
     */
    public void actualizarDisparos(String nombre) {
    	// sacamos el valor antiguo y lo actualizamos
    	int valor_antiguo = (((Integer) this.vecesDisparado.get(nombre)).intValue());
    	// Precondition: nuevoEnemigo must already have run for this name. Otherwise get returns
    	// null and the unboxing throws NullPointerException.
    	this.vecesDisparado.put(nombre, new Integer(valor_antiguo + 1));
    }
    
    /**
     * Actualiza el número de veces que un tipo de arma ha golpeado al enemigo especificado.
     * 
     * @param nombre : el nombre del enemigo al cual se ha disparado.
     * @param aciertos : una lista que indica qué armas habrían alcanzado al robot. Las posiciones
     * de esta lista corresponden a las mismas armas que la de ángulos de lanzamiento:
     * 
     * 		0 = IMPACTO DIRECTO
     * 		1 = ÁNGULO ALEATORIO
     * 		2 = MOVIMIENTO RECTILÍNEO UNIFORME 
     * 		3 = MOVIMIENTO RECTILÍNEO UNIFORMEMENTE ACELERADO
     * 		4 = MOVIMIENTO CIRCULAR UNIFORME
     * 		5 = PATRONES
     */
    public void actualizarAciertos(String nombre, boolean[] aciertos) {
    	// sacamos los aciertos del historial y sumamos a los actuales
   		int aciertos_enemigo[] = ((int[]) this.vecesGolpeado.get(nombre));   		
   		// The array is changed in place inside the map, so no put is needed afterwards. aciertos
   		// must have at least ARMAS_NUMERO entries.
   		for (int arma = 0; arma < ARMAS_NUMERO; arma++) {
   			if (aciertos[arma]) aciertos_enemigo[arma]++;
   		}
    }
    
    /**
     * Calcula el porcentaje de aciertos contra el enemigo indicado para cada una de las armas.
     * 
     * @param nombre : el nombre del que se quiere conocer la información.
     */
    public double[] porcentajeAciertos(String nombre) {
    	// ESTRUCTURA DEL ARRAY:
   		// "0" = IMPACTO DIRECTO
   		// "1" = ÁNGULO ALEATORIO
   		// "2" = MOVIMIENTO RECTILÍNEO UNIFORME 
   		// "3" = MOVIMIENTO RECTILÍNEO UNIFORMEMENTE ACELERADO
   		// "4" = MOVIMIENTO CIRCULAR UNIFORME
   		// "5" = PATRONES
    	// inicializamos
    	double[] porcentaje_aciertos = new double[ARMAS_NUMERO];
    	
    	// recuperamos los datos del historial de armas
    	int veces_disparado = ((Integer) this.vecesDisparado.get(nombre)).intValue();
    	int[] aciertos = ((int[]) this.vecesGolpeado.get(nombre));
    	
    	// hacemos el porcentaje
    	for (int arma = 0; arma < ARMAS_NUMERO; arma++) {
    		// With no shots yet, every weapon reads 0.0 instead of dividing by zero. Values are
    		// fractions, not percentages: 3 hits out of 12 shots gives 0.25.
    		if (veces_disparado == 0) porcentaje_aciertos[arma] = 0.0;
    		else porcentaje_aciertos[arma] = ((double) aciertos[arma] / (double) veces_disparado);
    	}    	
    	
    	return porcentaje_aciertos;
    }
}
