package unnamed;

/**
 * Holds the callback FabImpl.show and hide report to.
 */
public class FabBaseImpl {

    /**
     * onShown runs when a show finishes and onHidden when a hide finishes; a cancelled hide calls
     * neither.
     */
    public interface VisibilityCallback {

        void onShown();

        void onHidden();
    }
}
