package unnamed;

/**
 * The floating button that owns a FabImpl.
 */
public interface FabHost {

    /**
     * Given to FabImpl by its host; FabRotationImpl only passes it on.
     */
    interface VisibilityListener {
    }
}
