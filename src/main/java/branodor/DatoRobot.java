/*
 * Immutable snapshot of one scan of an enemy, holding its absolute position, heading, energy,
 * speed and the game time of that scan.
 */
package branodor;

public class DatoRobot {
    public final double x;
    public final double y;
    /**
     * Heading in radians, as InfoRobot stores it from the scan event.
     */
    public final double orientacion;
    public final double energia;
    public final double velocidad;
    /**
     * Game turn of the scan; a gap greater than one between samples makes movement classification
     * indeterminate.
     */
    public final long t;

    public DatoRobot(
        double x,
        double y,
        double orientacion,
        double energia,
        double velocidad,
        long t
    ) {
        this.x = x;
        this.y = y;
        this.t = t;
        this.orientacion = orientacion;
        this.energia = energia;
        this.velocidad = velocidad;
    }

}
